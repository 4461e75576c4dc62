/*
 * Backs the equalizer screen with two horizontal single-choice lists. The first holds seven fixed
 * reverb presets, built in the constructor and marked from the current reverb preset. The second
 * holds the device's equalizer presets, read once from EqualizerManager and only while the
 * equalizer is enabled. In either list, tapping an unselected entry selects it, clears the
 * previous one, rebinds both rows and posts the entry's TrackInfo on the RxBus. onCreated fills
 * both adapters, and onThemeChanged rebinds them so colors are read again from ThemeManager.
 */
package com.ixdetro.player.mvvm.equalizer;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.media.audiofx.PresetReverb;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.model.Choice;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class EqualizerViewModel extends LarkBaseViewModel {

  /**
   * Stays null until a load succeeds; while the equalizer is disabled it remains null, so a later
   * call to loadDevicePresets can try again.
   */
  private List<Choice<TrackInfo>> devicePresets = null;
  /**
   * Written as a side effect of binding, then refreshed from the items before any selection change
   * uses it.
   */
  private int selectedBuiltinIndex = -1, selectedDeviceIndex = -1;

  /**
   * Public so the layout can bind these adapters to the lists.
   */
  public BaseListAdapter<Choice<TrackInfo>> builtinPresetAdapter, devicePresetAdapter;
  private List<Choice<TrackInfo>> builtinPresets;

  public LayoutManagers.LayoutManagerFactory getBuiltinDecoration() {
    return LayoutManagers.createHorizontalLayout(RecyclerView.HORIZONTAL, ActivityUtils.dpToPx(10f));
  }

  /**
   * Returns the first index whose flag is set, or -1 when the adapter is null or nothing is
   * selected.
   */
  public int getDeviceSelectedPosition() {
    if (devicePresetAdapter != null) {
      for (int i = 0; i < devicePresetAdapter.items.size(); i++) {
        if (devicePresetAdapter.items.get(i).getSelected()) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Same horizontal layout and 10dp spacing as the reverb list.
   */
  public LayoutManagers.LayoutManagerFactory getDeviceDecoration() {
    return LayoutManagers.createHorizontalLayout(RecyclerView.HORIZONTAL, ActivityUtils.dpToPx(10f));
  }

  public int getBuiltinSelectedPosition() {
    if (builtinPresetAdapter != null) {
      for (int i = 0; i < builtinPresetAdapter.items.size(); i++) {
        if (builtinPresetAdapter.items.get(i).getSelected()) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Fired after the device presets have been placed in their adapter.
   */
  public SingleLiveEvent<Void>          devicePresetsEvent  = new SingleLiveEvent<>();

  public EqualizerViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> holder, Application application) {
    super(holder, application);

    builtinPresets = new ArrayList<>();
    // Read once here, so a reverb change made elsewhere is not reflected until a new view model is
    // created.
    short currentPreset = EqualizerManager.getInstance().getReverbPreset();
    // Type 2 entries are reverb presets
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_NONE, AppUtils.getStringById(R.string.equalizer_item_preset_none)), currentPreset == PresetReverb.PRESET_NONE));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_SMALLROOM, AppUtils.getStringById(R.string.equalizer_item_preset_smallroom)), currentPreset == PresetReverb.PRESET_SMALLROOM));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_MEDIUMROOM, AppUtils.getStringById(R.string.equalizer_item_preset_mediumroom)), currentPreset == PresetReverb.PRESET_MEDIUMROOM));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_LARGEROOM, AppUtils.getStringById(R.string.equalizer_item_preset_largeroom)), currentPreset == PresetReverb.PRESET_LARGEROOM));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_MEDIUMHALL, AppUtils.getStringById(R.string.equalizer_item_preset_mediumhall)), currentPreset == PresetReverb.PRESET_MEDIUMHALL));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_LARGEHALL, AppUtils.getStringById(R.string.equalizer_item_largehall)), currentPreset == PresetReverb.PRESET_LARGEHALL));
    builtinPresets.add(new Choice(new TrackInfo(2, PresetReverb.PRESET_PLATE, AppUtils.getStringById(R.string.equalizer_item_preset_plate)), currentPreset == PresetReverb.PRESET_PLATE));
    builtinPresetAdapter = new BaseListAdapter<Choice<TrackInfo>>() {
      @Override protected void onBindItem(QuickViewHolder holder, Choice<TrackInfo> item, List<Object> payloads) {
        final GradientDrawable bg;
        if (item.getSelected()) {
          // Stored as a side effect of binding. The click handler refreshes it from the items.
          selectedBuiltinIndex = holder.getPosition();
          // A selected row is filled with the accent color; an unselected row gets a 1dp stroke in
          // the accent color instead.
          bg = (GradientDrawable) ContextCompat.getDrawable(holder.rootView.getContext(), R.drawable.custom_drawable_text_tab_bg_pressed);
          bg.setColor(ThemeManager.getInstance().getAccentColor());
        } else {
          bg = (GradientDrawable) ContextCompat.getDrawable(holder.rootView.getContext(), R.drawable.custom_drawable_text_tab_bg_normal);
          bg.setStroke(ActivityUtils.dpToPx(holder.rootView.getContext(), 1f), ThemeManager.getInstance().getAccentColor());
        }
        holder.setImageDrawable(R.id.tv_item_Fragment_equalizer_preset_reverb_title, bg);
        // The text color is the tertiary color whether or not the row is selected.
        int color = ThemeManager.getInstance().getTertiaryColor();
        holder.setText(R.id.tv_item_Fragment_equalizer_preset_reverb_title, item.getValue().getTitle());
        holder.setTextColor(R.id.tv_item_Fragment_equalizer_preset_reverb_title, color);
        holder.setOnClickListener(R.id.tv_item_Fragment_equalizer_preset_reverb_title, view -> onPresetClicked(item, holder, view));
      }

      private void onPresetClicked(Choice<TrackInfo> item, QuickViewHolder holder, View view) {
        // Clicking the selected entry does nothing. Otherwise the previously selected entry, if
        // any, is looked up in the items and cleared.
        if (!item.getSelected()) {
          selectedBuiltinIndex = getBuiltinSelectedPosition();
          item.setSelected(true);
          notifyItemChanged(holder.getPosition());
          // For example, if entry 0 was selected and entry 3 is tapped, entry 3 is flagged, entry
          // 0 is found and cleared, and both rows are rebound.
          if (selectedBuiltinIndex >= 0) {
            builtinPresetAdapter.items.get(selectedBuiltinIndex).setSelected(false);
            notifyItemChanged(selectedBuiltinIndex);
          }
          // Only the TrackInfo is posted; its type field, 2 here and 1 for device presets, tells
          // receivers which list it came from.
          RxBus.getInstance().post(item.getValue());
        }
      }

      @Override protected int getItemType(Choice<TrackInfo> trackInfoChoice) {
        return R.layout.item_fragment_equalizer_preset_reverb;
      }
    };
    // Same look as the reverb list, but a tap goes through selectDevicePreset so that code outside
    // the adapter can select a device preset the same way.
    devicePresetAdapter = new BaseListAdapter<Choice<TrackInfo>>() {
      @Override protected void onBindItem(QuickViewHolder holder, Choice<TrackInfo> item, List<Object> payloads) {
        final GradientDrawable bg;
        if (item.getSelected()) {
          selectedDeviceIndex = holder.getPosition();
          bg = (GradientDrawable) ContextCompat.getDrawable(holder.rootView.getContext(), R.drawable.custom_drawable_text_tab_bg_pressed);
          bg.setColor(ThemeManager.getInstance().getAccentColor());
        } else {
          bg = (GradientDrawable) ContextCompat.getDrawable(holder.rootView.getContext(), R.drawable.custom_drawable_text_tab_bg_normal);
          bg.setStroke(ActivityUtils.dpToPx(holder.rootView.getContext(), 1f), ThemeManager.getInstance().getAccentColor());
        }
        holder.setImageDrawable(R.id.tv_item_Fragment_equalizer_preset_reverb_title, bg);
        int color = ThemeManager.getInstance().getTertiaryColor();
        holder.setText(R.id.tv_item_Fragment_equalizer_preset_reverb_title, item.getValue().getTitle());
        holder.setTextColor(R.id.tv_item_Fragment_equalizer_preset_reverb_title, color);
        holder.setOnClickListener(R.id.tv_item_Fragment_equalizer_preset_reverb_title, view -> onPresetClicked(item, holder, view));
      }

      private void onPresetClicked(Choice<TrackInfo> item, QuickViewHolder holder, View view) {
        if (!item.getSelected()) {
          // The row position passes through the range and same-entry checks in selectDevicePreset
          // before the value is posted.
          selectDevicePreset(holder.getPosition());
          RxBus.getInstance().post(item.getValue());
        }
      }

      @Override protected int getItemType(Choice<TrackInfo> trackInfoChoice) {
        return R.layout.item_fragment_equalizer_preset_reverb;
      }
    };
  }

  @Override public void load() {
    // Only sets the toolbar title; the lists are filled in onCreated.
    toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.navigation_equalizer));
  }

  @Override public void onCreated() {
    super.onCreated();
    // The reverb list is cleared before it is refilled, so a repeated onCreated does not duplicate
    // its seven entries.
    loadDevicePresets();
    builtinPresetAdapter.items.clear();
    builtinPresetAdapter.items.addAll(builtinPresets);
  }

  /**
   * Nothing happens when the adapter is null, the position is out of range, or the position is
   * already selected. For example, with entry 2 selected, position 4 flags entry 4 and clears
   * entry 2, while position 2 changes nothing.
   */
  public void selectDevicePreset(int position) {
    // The selected row may not have been bound yet, so its index is read from the items.
    selectedDeviceIndex = getDeviceSelectedPosition();
    if (devicePresetAdapter != null && position >= 0 && position < devicePresetAdapter.items.size() && position != selectedDeviceIndex) {
      devicePresetAdapter.items.get(position).setSelected(true);
      devicePresetAdapter.notifyItemChanged(position);
      if (selectedDeviceIndex >= 0) {
        devicePresetAdapter.items.get(selectedDeviceIndex).setSelected(false);
        devicePresetAdapter.notifyItemChanged(selectedDeviceIndex);
      }
    }
  }

  /**
   * Builds the list at most once. It runs only when the enabled state holds TRUE; a null or false
   * value leaves devicePresets null and the event unfired.
   */
  public void loadDevicePresets() {
    if (devicePresets == null) {
      if (Boolean.TRUE == EqualizerManager.getInstance().getEnabledState().getValue()) {
        devicePresets = new ArrayList<>();
        List<String> devicePresetNames = EqualizerManager.getInstance().getPresetNames();
        // The entry whose index equals this value starts selected; a value that matches no name,
        // such as -1, leaves all entries unselected.
        int presetIndex = EqualizerManager.getInstance().getPresetIndex();
        // The counter is a short because it becomes the preset id stored in TrackInfo.
        for (short i = 0; i < devicePresetNames.size(); i++) {
          // Type 1 entries are the device's equalizer presets
          Choice<TrackInfo> preset = new Choice(new TrackInfo(1, i, devicePresetNames.get(i)),
              presetIndex == i);
          devicePresets.add(preset);
        }
        devicePresetAdapter.items.clear();
        devicePresetAdapter.items.addAll(devicePresets);
        // Fired only on the call that actually fills the list.
        devicePresetsEvent.setNull();
      }
    }
  }

  /**
   * Rebinds both lists so each row reads the accent and tertiary colors again from ThemeManager.
   */
  @Override public void onThemeChanged() {
    super.onThemeChanged();
    builtinPresetAdapter.notifyDataSetChanged();
    devicePresetAdapter.notifyDataSetChanged();
  }
}
