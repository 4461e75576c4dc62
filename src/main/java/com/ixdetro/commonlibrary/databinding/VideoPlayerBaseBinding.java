/*
 * Base for the video player binding. The constructor receives every mapped view of the player
 * layout and passes the binding component, root and observed-field count on to ViewDataBinding.
 * Only mainContainer is kept as a field, so code holding this type reaches the other views through
 * that container rather than through fields of their own.
 */
package com.ixdetro.commonlibrary.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.widget.manager.SixteenByNineFrameLayout;
import com.ixdetro.commonlibrary.widget.manager.video.base.DefaultTextureView;
import com.ixdetro.commonlibrary.widget.manager.video.webplayer.WebVideoView;

public abstract class VideoPlayerBaseBinding extends ViewDataBinding {
  /**
   * The layout's root container; the subclass passes the view from slot 0 and clears its tag after
   * construction.
   */
  public final RelativeLayout mainContainer;

  protected VideoPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DefaultTextureView displayingVideoView, SixteenByNineFrameLayout layoutTop,
      ImageView back, ImageView buttonNext, ImageView buttonPause, ImageView buttonPlay,
      ImageView buttonPrevious, ImageView fullscreen, DefaultTextureView hideenView, ImageView lock,
      LinearLayout controlLayout, LinearLayout controlTextLayout, LinearLayout layoutBottom,
      LinearLayout layoutStart, LinearLayout loadingLayout, LinearLayout mProgressBar,
      TextView textView2, TextView textView3, LinearLayout timeLayout, ProgressBar topBottomPb,
      ProgressBar topPb, ProgressBar totalPb, RelativeLayout layoutRoot, RelativeLayout mainContainer,
      SeekBar pB_Seeker, TextView textView10, TextView textView11, TextView textView12,
      TextView textView13, TextView textView14, TextView textView15, TextView textView16,
      TextView currentTime, WebVideoView webVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContainer = mainContainer;
  }
}
