/*
 * Binds the web search layout: mapBindings finds the loading bar and web view by id and the root
 * LinearLayout by tag, and they go up to BaseSearchWebBinding. The view model variable is accepted
 * without being bound, so rebinding only resets the dirty flags.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.widget.CustomWebView;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.search.SearchWebViewModel;

public class SearchWebBinding extends BaseSearchWebBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 are found by id; slot 0, the root, is found by its binding tag.
        sViewsWithIds.put(R.id.pb_fragment_search_web_loading, 1);
        sViewsWithIds.put(R.id.vw_fragment_search_web_display, 2);
    }
    public SearchWebBinding(DataBindingComponent bindingComponent, View root) {
        // Array size 3 covers slots 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SearchWebBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[1]
                , (CustomWebView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's binding tag now that rootLayout holds the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks the whole layout stale, and requestRebind schedules executeBindings.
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
        // Id 2 returns true and every other id returns false, the same answers the other bindings
        // give.
        boolean variableSet = true;
        // 2 is the binding id of the view model variable
        if (2 == variableId) {
            setViewModel((SearchWebViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // The layout binds nothing from the view model.
    public void setViewModel(SearchWebViewModel vm) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag reset happens here, and it is what turns hasPendingBindings back to false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
