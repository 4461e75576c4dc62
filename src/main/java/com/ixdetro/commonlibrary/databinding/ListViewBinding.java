/*
 * Binds a list layout whose root is a swipe-refresh layout around a recycler view, both taken from
 * tagged slots since there is no id table. Three dirty bits drive executeBindings: 0x1 when the
 * observed loading field changes, 0x2 when setViewModel runs, and 0x4 from invalidateAll. The
 * recycler view is set up from the model's adapter and layout factory when bit 0x2 or 0x4 is set,
 * while the refresh state is recomputed for any of the three bits. The loading field is observed
 * through local field slot 0, which executeBindings re-registers on each pass that reads it.
 */
package com.ixdetro.commonlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.BindingIds;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.support.BindingAdapters;

public class ListViewBinding extends RecyclerListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private long dirtyFlags = -1;
  public ListViewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ListViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[1]
        , (SwipeRefreshLayout) bindings[0]
        );
    this.recyclerView.setTag(null);
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Sets bit 0x1 only when the loading field reports a whole-object change; any other field id
   * leaves the flags alone and returns false, so no rebind is asked for.
   */
  private boolean onLoadingChanged(ObservableField<Boolean> LoadingFlag, int fieldId) {
    if (fieldId == BindingIds._all) {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  public void invalidateAll() {
    synchronized (this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }
  /**
   * Slot 0 is the only observed field, the loading flag registered in executeBindings.
   */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
        return onLoadingChanged((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((BaseListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
  /**
   * Stores the model in the field shared with the base class, sets bit 0x2 so the adapter, factory
   * and loading flag are reread, and notifies viewModel property listeners.
   */
  public void setViewModel(BaseListViewModel ViewModel) {
    viewModel = ViewModel;
    synchronized (this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingIds.viewModel);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock, so changes that arrive while views are
    // updated set fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    BaseListViewModel viewModel = this.viewModel;
      ObservableField<Boolean> viewModelLoadingFlag = null;
      BaseListAdapter viewModelAdapter = null;
    LayoutManagers.LayoutManagerFactory viewModelGetFactory = null;
    Boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingFlag = null;

        // For example, a loading change alone gives flags 0x1; 0x1 & 0x6 is 0, so the recycler
        // view is left alone, while 0x1 & 0x7 is nonzero and the refresh state is updated.
        if ((dirtyFlags & 0x6L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getLinearLayoutFactory()
                        viewModelGetFactory = viewModel.getLinearLayoutFactory();
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.adapter;
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoadingFlag = viewModel.loading;
                    }
            // Registering slot 0 to the current loading field, or to null, moves the listener off
            // any earlier model's field, so onFieldChange only hears the live model.
            updateRegistration(0, viewModelLoadingFlag);


                    // read viewModel.loadingFlag.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingFlag = viewModelLoadingFlag != null ? viewModelLoadingFlag.get() : null;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs with null adapter and factory when the view model is null.
            BindingAdapters.setupRecyclerView(this.recyclerView, viewModelAdapter, viewModelGetFactory);
        }
        // A null view model or flag passes null to setRefreshEnabled.
        if ((dirtyFlags & 0x7L) != 0) {

            BindingAdapters.setRefreshEnabled(this.refreshLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingFlag);
        }
  }
}
