// Stand-in for the androidx data-binding runtime (not served): ViewDataBinding, the base of the
// project's generated bindings. It finds the bound views (mapBindings), listens to the observables
// (ObservableField) the bindings register, and re-runs executeBindings on the main thread when one
// of them changes.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
  private static final String BINDING_TAG_PREFIX = "binding_";
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
  /** root view -> its binding. The root keeps the binding alive through its attach listener. */
  private static final Map<View, WeakReference<ViewDataBinding>> ROOT_BINDINGS = new WeakHashMap<>();

  private final View mRoot;
  private final Registration[] mLocalFieldObservers;
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private ViewDataBinding mContainingBinding;

  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      // androidx first checks whether the root is attached to a window and, if not, waits for
      // reattachment before binding; this stub binds at once, even for a detached root.
      executePendingBindings();
    }
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
    mLocalFieldObservers = new Registration[localFieldCount];
  }

  public View getRoot() {
    return mRoot;
  }

  public abstract boolean setVariable(int variableId, Object value);

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  /** Schedules executePendingBindings on the main thread; an included binding asks its parent. */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    // androidx skips the request while a lifecycle owner is below STARTED and, on API 16 and up,
    // posts a Choreographer frame callback; this stub has no lifecycle check and always posts to a
    // main-looper Handler.
    MAIN_HANDLER.post(mRebindRunnable);
  }

  /** Runs the pending bindings now. Must be called on the main thread. */
  public void executePendingBindings() {
    if (mContainingBinding == null) {
      executeBindingsInternal();
    } else {
      mContainingBinding.executePendingBindings();
    }
  }

  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    // androidx also notifies OnRebindCallback listeners around executeBindings and lets them halt
    // the rebind; this stub has no such hooks.
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  protected void setContainedBinding(ViewDataBinding included) {
    if (included != null) {
      included.mContainingBinding = this;
    }
  }

  protected void setRootTag(View view) {
    synchronized (ROOT_BINDINGS) {
      ROOT_BINDINGS.put(view, new WeakReference<>(this));
    }
    view.addOnAttachStateChangeListener(new RootHolder(this));
  }

  static ViewDataBinding getBinding(View view) {
    if (view == null) {
      return null;
    }
    synchronized (ROOT_BINDINGS) {
      WeakReference<ViewDataBinding> ref = ROOT_BINDINGS.get(view);
      return ref == null ? null : ref.get();
    }
  }

  protected boolean updateRegistration(int localFieldId, Observable observable) {
    if (observable == null) {
      return unregisterFrom(localFieldId);
    }
    Registration registration = mLocalFieldObservers[localFieldId];
    if (registration != null && registration.target == observable) {
      return false;
    }
    unregisterFrom(localFieldId);
    registration = new Registration(this, localFieldId, observable);
    mLocalFieldObservers[localFieldId] = registration;
    registration.register();
    return true;
  }

  private boolean unregisterFrom(int localFieldId) {
    Registration registration = mLocalFieldObservers[localFieldId];
    if (registration == null) {
      return false;
    }
    registration.unregister();
    mLocalFieldObservers[localFieldId] = null;
    return true;
  }

  private void handleFieldChange(int localFieldId, Object object, int fieldId) {
    if (onFieldChange(localFieldId, object, fieldId)) {
      requestRebind();
    }
  }

  public static boolean safeUnbox(Boolean boxed) {
    return boxed != null && boxed;
  }

  /**
   * Collects the views of a bound layout: the root ("layout/name_N" tag), views tagged
   * "binding_N" and views whose id is in viewsWithIds go to their slot; roots of included
   * layouts get their own binding in the slot the includes table gives.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    Object tag = view.getTag();
    String tagString = tag instanceof String ? (String) tag : null;
    int index = -1;
    if (tagString != null && isRoot && tagString.startsWith("layout")) {
      index = parseIndex(tagString, tagString.lastIndexOf('_') + 1);
    } else if (tagString != null && tagString.startsWith(BINDING_TAG_PREFIX)) {
      index = parseIndex(tagString, BINDING_TAG_PREFIX.length());
    }
    if (index >= 0) {
      if (bindings[index] == null) {
        bindings[index] = view;
      }
    } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
      int idIndex = viewsWithIds.get(view.getId(), -1);
      if (idIndex >= 0 && bindings[idIndex] == null) {
        bindings[idIndex] = view;
      }
    }
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup group = (ViewGroup) view;
    int indexInIncludes = includes != null && index >= 0 ? index : -1;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (indexInIncludes >= 0
          && bindInclude(bindingComponent, child, bindings, includes, indexInIncludes)) {
        continue;
      }
      mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
    }
  }

  /** Binds child if it is the root of a layout included under slot parentIndex. */
  private static boolean bindInclude(DataBindingComponent bindingComponent, View child,
      Object[] bindings, IncludedLayouts includes, int parentIndex) {
    String[] layouts = includes.layouts[parentIndex];
    Object tag = child.getTag();
    if (layouts == null || !(tag instanceof String)) {
      return false;
    }
    for (int k = 0; k < layouts.length; k++) {
      int index = includes.indexes[parentIndex][k];
      // Only an include whose root view is tagged layout/name_0 is bound, as one view; androidx
      // also binds merge-layout includes that span several consecutive tagged children.
      if (bindings[index] == null && tag.equals("layout/" + layouts[k] + "_0")) {
        bindings[index] = DataBindingUtil.bind(bindingComponent, child,
            includes.layoutIds[parentIndex][k]);
        return true;
      }
    }
    return false;
  }

  private static int parseIndex(String tag, int start) {
    if (start <= 0 || start >= tag.length()) {
      return -1;
    }
    int value = 0;
    for (int i = start; i < tag.length(); i++) {
      char c = tag.charAt(i);
      if (c < '0' || c > '9') {
        return -1;
      }
      value = value * 10 + (c - '0');
    }
    return value;
  }

  /** The layouts included in a bound layout, per slot of the including view. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }

  /** Keeps the binding reachable for as long as its root view is. */
  private static class RootHolder implements View.OnAttachStateChangeListener {
    final ViewDataBinding binding;

    RootHolder(ViewDataBinding binding) {
      this.binding = binding;
    }

    /**
     * Both callbacks are empty, so attaching never triggers a deferred rebind as it does in
     * androidx; the listener serves only to hold a reference to the binding.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
  }

  /** A listener on one observable; it holds the binding weakly so a view model cannot leak it. */
  private static class Registration {
    final WeakReference<ViewDataBinding> bindingRef;
    final int localFieldId;
    final Observable target;
    private final Observable.OnPropertyChangedCallback callback =
        new Observable.OnPropertyChangedCallback() {
          @Override
          public void onPropertyChanged(Observable sender, int propertyId) {
            changed(propertyId);
          }
        };

    Registration(ViewDataBinding binding, int localFieldId, Observable target) {
      this.bindingRef = new WeakReference<>(binding);
      this.localFieldId = localFieldId;
      this.target = target;
    }

    void register() {
      target.addOnPropertyChangedCallback(callback);
    }

    void unregister() {
      target.removeOnPropertyChangedCallback(callback);
    }

    void changed(int fieldId) {
      ViewDataBinding binding = bindingRef.get();
      if (binding == null) {
        unregister();
      } else if (binding.mLocalFieldObservers[localFieldId] == this) {
        binding.handleFieldChange(localFieldId, target, fieldId);
      }
    }
  }
}
