/*
 * Binds a layout whose root is a LinearLayout holding an included frame, which callers reach
 * through the base class field. The constructor maps the inflated views into two slots, clears the
 * root tag, and marks all bindings dirty so a first pass is scheduled. setVariable accepts the
 * title and viewModel ids and reports any other id as not set. executeBindings only clears the
 * dirty flags and writes no view.
 */
package com.ixdetro.commonlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.BindingIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.mvvm.viewmodel.HoldViewModel;

public class HoldViewBinding extends BaseFrameBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The view with the includeRoot id goes to slot 1 of the bindings array; slot 0 holds the
    // tagged root layout.
    sViewsWithIds.put(ViewIds.includeRoot, 1);
  }
  // views
  private final LinearLayout rootLayout;

  /**
   * Starts at -1, with all bits set, so hasPendingBindings reports true until the first
   * executeBindings; it is read and written under the instance lock.
   */
  private long dirtyFlags = -1;
  /**
   * Called by the data binding system with the inflated root view of the layout.
   *
   * @param bindingComponent The DataBindingComponent to use for this binding.
   * @param root The root View of the inflated binding layout.
   */
  public HoldViewBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots are requested: one for the root LinearLayout and one for the included frame.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private HoldViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[1]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Placed last so the first rebind is requested only after the views and root tag are in place.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to the base is 0, so no observable is registered and no change
    // needs handling.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BindingIds.title == variableId) {
    	setTitle((String) variable);
    }
    else if (BindingIds.viewModel == variableId) {
    	setViewModel((HoldViewModel) variable);
    }
    else {
        variableSet = false;
    }
    // False for an unknown id tells the caller this binding did not take the variable.
    return variableSet;
  }

  public void setTitle(String Title) {
  }
  public void setViewModel(HoldViewModel ViewModel) {

  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
