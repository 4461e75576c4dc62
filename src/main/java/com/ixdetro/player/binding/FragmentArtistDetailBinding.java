/*
 * Locates the nine views of the artist detail layout and hands them to
 * FragmentArtistDetailBaseBinding. No variables are bound, so a single dirty bit marks the one
 * pending rebind, and executeBindings only clears it.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;

public class FragmentArtistDetailBinding extends FragmentArtistDetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 8 are found by id. Slot 0 is the root SwipeRefreshLayout and slot 1 the
     * CollapsingToolbarLayout, and neither is listed here. For example, R.id.header_layout_id maps
     * to 2, and bindings[2] is passed as a plain View into headerDivider.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header_layout_id, 2);
        sViewsWithIds.put(R.id.cl_fragment_artist_detail_container, 3);
        sViewsWithIds.put(R.id.al_fragment_artist_detail_bar, 4);
        sViewsWithIds.put(R.id.iv_fragment_top_image, 5);
        sViewsWithIds.put(R.id.tb_fragment_artist_detail_tab, 6);
        sViewsWithIds.put(R.id.wvp_fragment_artist_detail_display, 7);
        sViewsWithIds.put(R.id.fab_fragment_view_page_button, 8);
    }

    public FragmentArtistDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover indices 0 to 8, so every index in sViewsWithIds must stay below 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentArtistDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view of the wrong type at any slot fails its cast here with ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (com.ixdetro.commonlibrary.widget.CommonViewPager) bindings[7]
            );
        // Clears the tags of the two views not found by id. setRootTag then records this binding
        // on the root.
        this.toolbarLayout.setTag(null);
        this.refreshLayout.setTag(null);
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
                // Bit 0x1 is the only flag and means the full rebind is pending.
                mDirtyFlags = 0x1L;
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
            // Reports every variable id as set without storing anything.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces them with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
