/*
 * Abstract holder for the bottom layout binding, keeping the FrameLayout that a subclass passes in
 * as the public final container field.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BottomBaseBinding extends ViewDataBinding {
    public final FrameLayout container;

    protected BottomBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
