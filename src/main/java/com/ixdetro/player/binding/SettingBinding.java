/*
 * Holds typed references to the settings screen's views and its SettingViewModel.
 * SettingBindingImpl fills them from the inflated layout and binds the view model to rootLayout's
 * click listener.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.mvvm.setting.SettingViewModel;
import com.ixdetro.player.widget.RoundAngleImageView;

@SuppressWarnings("all")
public abstract class SettingBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final RoundAngleImageView colorImage;

  public final SwitchCompat visualizerSwitch;

  public final SwitchCompat controlBarSwitch;

  public final TextView accentTitle;

  public final TextView accentSubtitle;

  public final TextView visualizerTitle;

  public final TextView visualizerSubtitle;

  public final TextView controlBarSubtitle;

  public final TextView controlBarTitle;

  /**
   * Assigned by SettingBindingImpl.setViewModel and read there during binding. It is null until
   * then.
   */
  protected SettingViewModel viewModel;

  /**
   * The superclass call comes first. SettingBindingImpl passes 0 observable slots because nothing
   * in this layout watches a field. Each view field is assigned once here.
   */
  protected SettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, RoundAngleImageView colorImage, SwitchCompat visualizerSwitch,
      SwitchCompat controlBarSwitch, TextView accentTitle, TextView accentSubtitle,
      TextView visualizerTitle, TextView visualizerSubtitle, TextView controlBarSubtitle,
      TextView controlBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.colorImage = colorImage;
    this.visualizerSwitch = visualizerSwitch;
    this.controlBarSwitch = controlBarSwitch;
    this.accentTitle = accentTitle;
    this.accentSubtitle = accentSubtitle;
    this.visualizerTitle = visualizerTitle;
    this.visualizerSubtitle = visualizerSubtitle;
    this.controlBarSubtitle = controlBarSubtitle;
    this.controlBarTitle = controlBarTitle;
  }
}
