/*
 * Fills the home layout's base fields from a five-slot array built by mapBindings. The
 * CoordinatorLayout root sits at slot 0, and the AppBarLayout at slot 1 is kept privately. A
 * HomeFragmentViewModel can be passed under variable id 2, but setViewModel keeps nothing and
 * executeBindings only clears the dirty flags, so no view here is driven by a model.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.main.HomeFragmentViewModel;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1, the AppBarLayout, has no entry here and is found by its tag; slot 0 is the root.
        sViewsWithIds.put(R.id.wvp_fragment_main_display, 2);
        sViewsWithIds.put(R.id.tl_fragment_home_tab, 3);
        sViewsWithIds.put(R.id.fab_fragment_home_play_all, 4);
    }

    // views
    @NonNull
    private final AppBarLayout appBarLayout;
    // variables
    private long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, app bar, pager, tabs and button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FloatingActionButton) bindings[4]
                , (CoordinatorLayout) bindings[0]
                , (TabLayout) bindings[3]
                , (com.ixdetro.commonlibrary.widget.CommonViewPager) bindings[2]
        );
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.appBarLayout.setTag(null);
        // coordinatorLayout is the root view from slot 0; its lookup tag is cleared along with the
        // app bar's.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the full-refresh flag; bit 0 would mark the model, but setViewModel never
            // sets it.
            mDirtyFlags = 2L;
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
        boolean variableSet = true;
        // Returns true for id 2 even though the model is not kept.
        if (2 == variableId) {
            setViewModel((HomeFragmentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The body is empty: the model is dropped, no flag is set and no rebind is requested.
     */
    public void setViewModel(@Nullable HomeFragmentViewModel viewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, which is what lets hasPendingBindings turn false after the first
        // pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

/* flag mapping
    flag 0 (0x1L): viewModel
    flag 1 (0x2L): null
    flag mapping end*/
}
