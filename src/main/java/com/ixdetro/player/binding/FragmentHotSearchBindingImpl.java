/*
 * Binds the hot search layout, whose root is itself the SwipeRefreshLayout. mapBindings returns
 * two slots: the root at 0 and the flow layout at 1, found by id. No variables exist, so
 * setVariable and onFieldChange change nothing and executeBindings only clears the flags; only the
 * initial invalidateAll produces a rebind.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.player.R;
import com.ixdetro.player.widget.flowlayout.TagFlowLayout;

public class FragmentHotSearchBindingImpl extends FragmentHotSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_fragment_hot_search_history, 1);
    }

    // variables
    private long mDirtyFlags = -1L;

    public FragmentHotSearchBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the single id above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentHotSearchBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TagFlowLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[0]
        );
        // The swipe layout is the root view from slot 0, so its lookup tag is the one cleared
        // here.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the sole flag, the full-refresh bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock pairs with hasPendingBindings, which reads the same field under
        // the same lock.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

/* flag mapping
    flag 0 (0x1L): null
    flag mapping end*/
}
