/*
 * Maps data binding layout ids and tags to the generated binding classes for three layouts.
 * getLayoutId turns a tag string into a layout id. getDataBinder turns that id into a private code
 * through a sparse array, checks the view's tag, and then constructs the matching binding.
 * collectDependencies adds the base adapters mapper, so bindings from that library are also found.
 */
package com.ixdetro.commonlibrary;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.databinding.HoldViewBinding;
import com.ixdetro.commonlibrary.databinding.ListViewBinding;
import com.ixdetro.commonlibrary.databinding.VideoPlayerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private codes start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYHOLDER = 1;

  private static final int LAYOUT_FRAGMENTBASELIST = 2;

  private static final int LAYOUT_VIEWVIDEOCONTROL = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.ACTIVITY_HOLDER, LAYOUT_ACTIVITYHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.FRAGMENT_BASE_LIST, LAYOUT_FRAGMENTBASELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.VIEW_VIDEO_CONTROL, LAYOUT_VIEWVIDEOCONTROL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unmapped id yields 0, skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must match the layout's tag exactly. For example, ACTIVITY_HOLDER maps to code 1
      // and accepts only "layout/activity_holder_0"; any other non-null tag throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOLDER: {
          if("layout/activity_holder_0".equals(tag)) {
            return new HoldViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASELIST: {
          if("layout/fragment_base_list_0".equals(tag)) {
            return new ListViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCONTROL: {
          if("layout/view_video_control_0".equals(tag)) {
            return new VideoPlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_video_control is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] is only read when it exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, instead of throwing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class: the table is built on the first call to getLayoutId(), not when the mapper class loads.
   */
  private static class LayoutTagLookup {
    /**
     * Keys match the tags checked in getDataBinder. Adding a layout needs an entry here, one in
     * the sparse array and one in the switch.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(3);

    static {
      tagToLayoutId.put("layout/activity_holder_0", LayoutIds.ACTIVITY_HOLDER);
      tagToLayoutId.put("layout/fragment_base_list_0", LayoutIds.FRAGMENT_BASE_LIST);
      tagToLayoutId.put("layout/view_video_control_0", LayoutIds.VIEW_VIDEO_CONTROL);
    }
  }
}
