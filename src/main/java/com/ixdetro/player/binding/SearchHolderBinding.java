/*
 * Binds the search holder layout: mapBindings places the toolbar, input, tab layout, view pager
 * and fragment container by id and the root CoordinatorLayout by tag, and the constructor passes
 * them to BaseSearchHolderBinding. The view model variable is accepted, but nothing from it is
 * bound, so each rebind only clears the dirty flags.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.AutoEditText;
import com.ixdetro.commonlibrary.widget.CommonViewPager;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.search.holder.SearchHolderViewModel;

public class SearchHolderBinding extends BaseSearchHolderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are found by id; slot 0, the root, is found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout_id, 1);
        sViewsWithIds.put(R.id.et_fragment_search_holder_input, 2);
        sViewsWithIds.put(R.id.tl_fragment_search_holder_tab, 3);
        sViewsWithIds.put(R.id.wvp_fragment_search_holder_display, 4);
        sViewsWithIds.put(R.id.fragment_container_id, 5);
    }
    public SearchHolderBinding(DataBindingComponent bindingComponent, View root) {
        // Array size 6 holds slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchHolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AutoEditText) bindings[2]
                , (FrameLayout) bindings[5]
                , (Toolbar) bindings[1]
                , (TabLayout) bindings[3]
                , (CommonViewPager) bindings[4]
        );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's binding tag once rootLayout holds the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for id 2 even though the setter keeps nothing, so callers see the variable
        // as accepted; any other id returns false.
        boolean variableSet = true;
        // 2 is the binding id of the view model variable
        if (2 == variableId) {
            setViewModel((SearchHolderViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // The layout binds nothing from the view model.
    public void setViewModel(SearchHolderViewModel vm) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags is all a rebind does here, so hasPendingBindings returns false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
