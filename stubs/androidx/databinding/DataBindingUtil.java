// Stand-in for the androidx data-binding runtime (not served): DataBindingUtil inflates a layout
// (or takes a view / an activity's content) and builds its binding through the app's mappers.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private static DataBinderMapper mapper;

  private static synchronized DataBinderMapper mapper() {
    if (mapper == null) {
      mapper = new DataBinderMapperImpl();
    }
    return mapper;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    boolean useChildren = parent != null && attachToParent;
    int startChildren = useChildren ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      return bindToAddedViews(parent, startChildren, layoutId);
    }
    return bind(null, view, layoutId);
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root) {
    T binding = (T) ViewDataBinding.getBinding(root);
    if (binding != null) {
      return binding;
    }
    Object tag = root.getTag();
    if (!(tag instanceof String)) {
      throw new IllegalArgumentException("View is not a binding layout");
    }
    int layoutId = mapper().getLayoutId((String) tag);
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
    // Where androidx's DataBindingUtil passes the default component set by setDefaultComponent,
    // this stub always passes null, and it has no setter for one.
    return (T) mapper().getDataBinder(null, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root,
      int layoutId) {
    return (T) mapper().getDataBinder(component, root, layoutId);
  }

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bindToAddedViews(content, 0, layoutId);
  }

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bindToAddedViews(ViewGroup parent,
      int startChildren, int layoutId) {
    int added = parent.getChildCount() - startChildren;
    if (added == 1) {
      return bind(null, parent.getChildAt(startChildren), layoutId);
    }
    View[] views = new View[added];
    for (int i = 0; i < added; i++) {
      views[i] = parent.getChildAt(startChildren + i);
    }
    return (T) mapper().getDataBinder(null, views, layoutId);
  }
}
