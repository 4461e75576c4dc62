/*
 * Holds typed references to the lock screen's views and its LockScreenViewModel, for a binding
 * subclass to fill and bind.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.mvvm.lock.LockScreenViewModel;
import com.ixdetro.player.widget.GradientTextView;

@SuppressWarnings("all")
public abstract class LockScreenBinding extends ViewDataBinding {
  public final ImageView backgroundImage;

  public final ImageView avatarImage;

  public final ImageView iconImage;

  public final RelativeLayout container;

  public final TextView titleText;

  public final GradientTextView gradientTitle;

  public final TextView subtitleText;

  public final TextView timeText;

  public final TextView dateText;

  /**
   * Stays null until it is assigned; this class never reads it.
   */
  protected LockScreenViewModel viewModel;

  /**
   * Runs the ViewDataBinding constructor before any field is assigned, passing along the number of
   * observable slots the subclass watches. Each view field is then set once and never replaced.
   */
  protected LockScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImage, ImageView avatarImage, ImageView iconImage,
      LinearLayout bottomSheet, FrameLayout metadataContainer, RelativeLayout container,
      TextView titleText, GradientTextView gradientTitle, TextView subtitleText, TextView timeText,
      TextView dateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.container = container;
    this.titleText = titleText;
    this.gradientTitle = gradientTitle;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.dateText = dateText;
  }
}
