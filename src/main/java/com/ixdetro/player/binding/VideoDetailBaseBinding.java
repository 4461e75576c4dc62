/*
 * Abstract holder for the video detail layout binding, storing the RelativeLayout passed by a
 * subclass in the public final container field.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class VideoDetailBaseBinding extends ViewDataBinding {
    public final RelativeLayout container;

    protected VideoDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
