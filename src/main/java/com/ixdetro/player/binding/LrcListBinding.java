/*
 * Base for the lyrics list binding: the constructor receives a LyricView and passes the binding
 * component, root and local field count to ViewDataBinding.
 */
package com.ixdetro.player.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.widget.lrc.LyricView;

public abstract class LrcListBinding extends ViewDataBinding {

    protected LrcListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LyricView lycDisplay
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
