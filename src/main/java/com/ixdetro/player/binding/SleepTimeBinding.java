/*
 * Holds typed references to the sleep-timer screen's button, seek bar and timer text, plus its
 * SleepTimeViewModel, for SleepTimeBindingImpl to fill and bind.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.mvvm.sleep.SleepTimeViewModel;

@SuppressWarnings("all")
public abstract class SleepTimeBinding extends ViewDataBinding {
  public final Button sleepButton;

  public final SeekBar durationSeekBar;

  public final TextView timerText;

  protected SleepTimeViewModel viewModel;

  /**
   * Runs the ViewDataBinding constructor first, then stores each view once.
   */
  protected SleepTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button sleepButton, SeekBar durationSeekBar, TextView timerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sleepButton = sleepButton;
    this.durationSeekBar = durationSeekBar;
    this.timerText = timerText;
  }
}
