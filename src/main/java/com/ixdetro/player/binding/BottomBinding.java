/*
 * Binds a layout made of its root FrameLayout alone: with no id table, the one-slot array holds
 * just the root, which becomes container. A BottomViewModel can be set, but nothing is bound from
 * it, so executeBindings only clears the dirty flags.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BottomBinding extends BottomBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public BottomBinding(DataBindingComponent bindingComponent, View root) {
        // With a null id table, mapBindings fills only slot 0, the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private BottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branch) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 2 returns true after calling setViewModel, which keeps nothing, and any other id
        // returns false. A value that is not a BottomViewModel fails the cast.
        if (2 == variableId) {
            setViewModel((com.ixdetro.player.mvvm.bottom.BottomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // the layout binds nothing from the view model
    public void setViewModel(com.ixdetro.player.mvvm.bottom.BottomViewModel viewModel) {
    }
    @Override
    protected void executeBindings() {
        // Clears the 0x2 bit set by invalidateAll; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces them with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
