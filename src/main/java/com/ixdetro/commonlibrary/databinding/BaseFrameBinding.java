/*
 * Base binding for layouts that include a frame; it passes the binding component, root and
 * observed-field count to ViewDataBinding and keeps the frame view for callers.
 */
package com.ixdetro.commonlibrary.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseFrameBinding extends ViewDataBinding {
  public final FrameLayout includeRoot;

  protected BaseFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout includeRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeRoot = includeRoot;
  }
}
