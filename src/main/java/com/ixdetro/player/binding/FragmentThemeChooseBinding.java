/*
 * Binds the theme chooser layout: it locates three views, keeps a ThemeChooseViewModel, and on
 * each rebind hands the view model's adapter and a horizontal layout-manager factory to the theme
 * RecyclerView through BindingAdapters.setupRecyclerView. setViewModel and invalidateAll set dirty
 * bits and schedule a pass. executeBindings takes and clears the bits and sets up the list again
 * when either bit is set.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.support.BindingAdapters;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.player.R;

public class FragmentThemeChooseBinding extends FragmentThemeChooseBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slot 2, the cover, is found by id. Slot 0 is the root container and slot 1 is the theme
     * list.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_fragment_theme_choose_cover, 2);
    }

    public FragmentThemeChooseBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentThemeChooseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tags of the two views not found by id. setRootTag then records this binding
        // on the root.
        this.themeList.setTag(null);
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
        // Id 2 goes to setViewModel and returns true, and any other id returns false. A value of
        // another type fails the cast.
        if (2 == variableId) {
            setViewModel((com.ixdetro.player.mvvm.theme.ThemeChooseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ixdetro.player.mvvm.theme.ThemeChooseViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks for property 2 and schedules a pass with bit 0x1 set, which
        // executeBindings handles the same way as a full rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together under the lock keeps a setViewModel that arrives
            // mid-pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The assignment to a BaseListViewModel local compiles because ThemeChooseViewModel is
        // one. The adapter and factory are read once per pass, so a later change to
        // viewModel.adapter is not seen until the next rebind.
        BaseListViewModel viewModel = mViewModel;
        BaseListAdapter viewModelAdapter = null;
        LayoutManagers.LayoutManagerFactory viewModelLayoutFactory;
        // The mask 0x3 covers both bits. For example, setViewModel(vm) before the first pass
        // leaves 0x2|0x1 = 0x3 with vm not null, so the factory is built from
        // RecyclerView.HORIZONTAL and ActivityUtils.dpToPx(15.0F), and vm.adapter is used. A later
        // setViewModel(null) leaves 0x1, and both values stay null.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            viewModelLayoutFactory = viewModel.getHorizontalLayoutFactory(RecyclerView.HORIZONTAL, ActivityUtils.dpToPx(15.0F));
            viewModelAdapter = viewModel.adapter;
        } else {
            viewModelLayoutFactory = null;
        }
        // the list is set up even without a view model, then with empty values
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setupRecyclerView(this.themeList, viewModelAdapter, viewModelLayoutFactory);
        }
    }
    // dirty flags: 0x1 view model changed, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
