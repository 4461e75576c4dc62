/*
 * Binds the search results layout: ViewDataBinding.mapBindings fills a bindings array using the
 * static id table, the views go up to FragmentSearchBinding's constructor, and a bit mask records
 * what must be rebound. Setting the view model sets bit 0x1, invalidateAll sets 0x2, and
 * executeBindings takes the flags under the lock and hands the view model's adapter and layout
 * factory to the results RecyclerView.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.support.BindingAdapters;
import com.ixdetro.commonlibrary.widget.AutoEditText;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.search.SearchViewModel;

public class SearchBinding extends FragmentSearchBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 have no entry, so
     * mapBindings fills them from the views' binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout_id, 2);
        sViewsWithIds.put(R.id.et_fragment_home_search_input, 3);
        sViewsWithIds.put(R.id.fragment_back_container_id, 4);
    }
    public SearchBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 5 must be one more than the highest slot used, which is 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AutoEditText) bindings[3]
                , (FrameLayout) bindings[4]
                , (Toolbar) bindings[2]
                , (RecyclerView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        // Clears the tags that let mapBindings find these two views, now that the fields hold
        // them.
        this.rvSearchResult.setTag(null);
        this.llContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts at -1, but the invalidateAll call at the end of the constructor overwrites it,
     * because field initialisers run before the rest of the constructor body.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // 2 is the binding id of the view model variable
        if (2 == variableId) {
            setViewModel((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(SearchViewModel vm) {
        this.viewModel = vm;
        synchronized(this) {
            // Bit 0x1 records a new view model; it is ORed in so a pending 0x2 is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseListViewModel viewModel = this.viewModel;
        LayoutManagers.LayoutManagerFactory layoutManager = null;
        BaseListAdapter viewModelAdapter = null;

        // The mask 0x3 covers both bits, so either a new view model or a full invalidation rebinds
        // the list; with a null view model, setupRecyclerView receives a null adapter and layout
        // factory.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    layoutManager = viewModel.getLinearLayoutFactory();
                    viewModelAdapter = viewModel.adapter;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setupRecyclerView(this.rvSearchResult, viewModelAdapter, layoutManager);
        }
    }
}
