// Stand-in for the androidx data-binding runtime (not served): a per-module table from layout to
// binding class, as the project's DataBinderMapperImpl classes implement it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId);

  /** Layout id for a root tag such as "layout/activity_home_0", or 0 when unknown. */
  public abstract int getLayoutId(String tag);

  /** Mappers of the modules this one depends on. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
