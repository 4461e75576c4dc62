/*
 * Base for the library screen binding: it exposes no views and only forwards its constructor
 * arguments to ViewDataBinding.
 */
package com.ixdetro.player.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LibraryFragmentBinding extends ViewDataBinding {

    protected LibraryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
