/*
 * Data binding mapper for this module that turns a layout resource id and an inflated root view
 * into the matching generated binding object. A static SparseIntArray first maps each known
 * R.layout id to a small local code from 1 to 20, and a switch on that code checks the root view's
 * tag before constructing the binding. getLayoutId runs the reverse direction, from a tag string
 * to the R.layout id, through a lazily loaded map. collectDependencies names two further mappers,
 * and layouts unknown here make the lookups return null or 0.
 */
package com.ixdetro.player;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.binding.ActivityLockScreenBinding;
import com.ixdetro.player.binding.AudioControlBinding;
import com.ixdetro.player.binding.BottomBinding;
import com.ixdetro.player.binding.DialogBaseMessageBindingImpl;
import com.ixdetro.player.binding.FragmentArtistDetailBinding;
import com.ixdetro.player.binding.FragmentEqualizerBindingImpl;
import com.ixdetro.player.binding.FragmentHomeBindingImpl;
import com.ixdetro.player.binding.FragmentHotSearchBindingImpl;
import com.ixdetro.player.binding.FragmentScanFileBindingImpl;
import com.ixdetro.player.binding.FragmentThemeChooseBinding;
import com.ixdetro.player.binding.HomeBindingImpl;
import com.ixdetro.player.binding.LibraryFragmentBindingImpl;
import com.ixdetro.player.binding.LrcListBindingImpl;
import com.ixdetro.player.binding.SearchBinding;
import com.ixdetro.player.binding.SearchHolderBinding;
import com.ixdetro.player.binding.SearchWebBinding;
import com.ixdetro.player.binding.SettingBindingImpl;
import com.ixdetro.player.binding.SleepTimeBindingImpl;
import com.ixdetro.player.binding.VideoDetailBinding;
import com.ixdetro.player.binding.ViewVideoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes must stay distinct and above zero, since SparseIntArray.get returns 0 for a
   * missing key and 0 therefore means not handled.
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_ACTIVITYLOCKSCREEN = 2;

  private static final int LAYOUT_ACTIVITYVIDEODETAIL = 3;

  private static final int LAYOUT_FRAGMENTBOTTOM = 4;

  private static final int LAYOUT_FRAGMENTEQUALIZER = 5;

  private static final int LAYOUT_FRAGMENTHOME = 6;

  private static final int LAYOUT_FRAGMENTHOSTSEARCH = 7;

  private static final int LAYOUT_FRAGMENTLIBRARY = 8;

  private static final int LAYOUT_FRAGMENTLRCLIST = 9;

  private static final int LAYOUT_FRAGMENTSCANFILE = 10;

  private static final int LAYOUT_FRAGMENTSEARCH = 11;

  private static final int LAYOUT_FRAGMENTSEARCHHOLDER = 12;

  private static final int LAYOUT_FRAGMENTSEARCHWEB = 13;

  private static final int LAYOUT_FRAGMENTSETTING = 14;

  private static final int LAYOUT_FRAGMENTSLEEPTIME = 15;

  private static final int LAYOUT_FRAGMENTTHEMECHOOSE = 16;

  private static final int LAYOUT_FRAGMENTVIEWPAGE = 17;

  private static final int LAYOUT_VIEWAUDIOCONTROLB = 18;

  private static final int LAYOUT_VIEWDIALOGBASE = 19;

  private static final int LAYOUT_VIEWVIDEOCONTROLB = 20;

  /**
   * Filled once in the static block and only read afterwards; each of the 20 layouts gets exactly
   * one code.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Adding a layout needs an entry here, a LAYOUT_ constant, a switch case and a tag in
    // InnerLayoutIdLookup, or it falls through to null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lock_screen, LAYOUT_ACTIVITYLOCKSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_detail, LAYOUT_ACTIVITYVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom, LAYOUT_FRAGMENTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_equalizer, LAYOUT_FRAGMENTEQUALIZER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_host_search, LAYOUT_FRAGMENTHOSTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_library, LAYOUT_FRAGMENTLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lrc_list, LAYOUT_FRAGMENTLRCLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_file, LAYOUT_FRAGMENTSCANFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_holder, LAYOUT_FRAGMENTSEARCHHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_web, LAYOUT_FRAGMENTSEARCHWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_time, LAYOUT_FRAGMENTSLEEPTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_theme_choose, LAYOUT_FRAGMENTTHEMECHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_page, LAYOUT_FRAGMENTVIEWPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_audio_control_b, LAYOUT_VIEWAUDIOCONTROLB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_dialog_base, LAYOUT_VIEWDIALOGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_video_control_b, LAYOUT_VIEWVIDEOCONTROLB);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0 and skip straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag marks which layout and variant the view was inflated from; every accepted tag has
      // the form layout/name_0.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root carries no tag cannot be matched, so this fails at once
        // instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own layout's _0 tag and otherwise throws
      // IllegalArgumentException quoting the received tag, so a view from another layout or
      // variant fails loudly.
      switch(localizedLayoutId) {
        // Binding class names do not always follow layout names, so read the constructor in each
        // case rather than deriving it.
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCKSCREEN: {
          if ("layout/activity_lock_screen_0".equals(tag)) {
            return new ActivityLockScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lock_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEODETAIL: {
          if ("layout/activity_video_detail_0".equals(tag)) {
            return new VideoDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOTTOM: {
          if ("layout/fragment_bottom_0".equals(tag)) {
            return new BottomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEQUALIZER: {
          if ("layout/fragment_equalizer_0".equals(tag)) {
            return new FragmentEqualizerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_equalizer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        // fragment_host_search is bound by FragmentHotSearchBindingImpl, a class name that differs
        // from the layout name.
        case  LAYOUT_FRAGMENTHOSTSEARCH: {
          if ("layout/fragment_host_search_0".equals(tag)) {
            return new FragmentHotSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIBRARY: {
          if ("layout/fragment_library_0".equals(tag)) {
            return new LibraryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLRCLIST: {
          if ("layout/fragment_lrc_list_0".equals(tag)) {
            return new LrcListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lrc_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCANFILE: {
          if ("layout/fragment_scan_file_0".equals(tag)) {
            return new FragmentScanFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new SearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHHOLDER: {
          if ("layout/fragment_search_holder_0".equals(tag)) {
            return new SearchHolderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHWEB: {
          if ("layout/fragment_search_web_0".equals(tag)) {
            return new SearchWebBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new SettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLEEPTIME: {
          if ("layout/fragment_sleep_time_0".equals(tag)) {
            return new SleepTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHEMECHOOSE: {
          if ("layout/fragment_theme_choose_0".equals(tag)) {
            return new FragmentThemeChooseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme_choose is invalid. Received: " + tag);
        }
        // fragment_view_page is bound by FragmentArtistDetailBinding, so a search by layout name
        // will not find this class.
        case  LAYOUT_FRAGMENTVIEWPAGE: {
          if ("layout/fragment_view_page_0".equals(tag)) {
            return new FragmentArtistDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_page is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAUDIOCONTROLB: {
          if ("layout/view_audio_control_b_0".equals(tag)) {
            return new AudioControlBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_control_b is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDIALOGBASE: {
          if ("layout/view_dialog_base_0".equals(tag)) {
            return new DialogBaseMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_dialog_base is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCONTROLB: {
          if ("layout/view_video_control_b_0".equals(tag)) {
            return new ViewVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_video_control_b is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since every known code
    // either returns or throws in the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which guards the views[0] access
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; for a known layout a missing tag throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload yields null for all 20 layouts,
    // including known ones with a valid tag.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 instead of reaching the HashMap, so the result is 0 for every unknown
    // input.
    if (tag == null) {
      return 0;
    }
    // Touching sKeys here loads the nested class, so the tag map is built on the first call and
    // reused afterwards.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored R.layout id; 0 is the agreed value for a tag that names no layout here,
    // e.g. layout/fragment_home_1.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below; the list is freshly built on each call.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The first added mapper comes from the androidx data binding base adapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The second added mapper is the common library module's own DataBinderMapperImpl, distinct
    // from this class despite sharing its simple name.
    result.add(new com.ixdetro.commonlibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class so the tag map is only created when getLayoutId first needs it, not when
   * the outer mapper loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings checked in getDataBinder; both tables must list the same 20
     * layouts with matching names.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Each tag maps back to its R.layout id, the reverse of the tag check in the switch; a tag
      // changed in one place but not the other breaks the round trip.
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_lock_screen_0", R.layout.activity_lock_screen);
      sKeys.put("layout/activity_video_detail_0", R.layout.activity_video_detail);
      sKeys.put("layout/fragment_bottom_0", R.layout.fragment_bottom);
      sKeys.put("layout/fragment_equalizer_0", R.layout.fragment_equalizer);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_host_search_0", R.layout.fragment_host_search);
      sKeys.put("layout/fragment_library_0", R.layout.fragment_library);
      sKeys.put("layout/fragment_lrc_list_0", R.layout.fragment_lrc_list);
      sKeys.put("layout/fragment_scan_file_0", R.layout.fragment_scan_file);
      sKeys.put("layout/fragment_search_0", R.layout.fragment_search);
      sKeys.put("layout/fragment_search_holder_0", R.layout.fragment_search_holder);
      sKeys.put("layout/fragment_search_web_0", R.layout.fragment_search_web);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_sleep_time_0", R.layout.fragment_sleep_time);
      sKeys.put("layout/fragment_theme_choose_0", R.layout.fragment_theme_choose);
      sKeys.put("layout/fragment_view_page_0", R.layout.fragment_view_page);
      sKeys.put("layout/view_audio_control_b_0", R.layout.view_audio_control_b);
      sKeys.put("layout/view_dialog_base_0", R.layout.view_dialog_base);
      sKeys.put("layout/view_video_control_b_0", R.layout.view_video_control_b);
    }
  }
}
