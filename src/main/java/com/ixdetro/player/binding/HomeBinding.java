/*
 * Holds typed references to the home screen's views and its HomeViewModel, so other code can reach
 * them without looking views up. HomeBindingImpl fills these fields from one scan of the inflated
 * layout and reads viewModel when it binds. This class only stores the references it is given.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.ixdetro.player.mvvm.main.HomeViewModel;
import com.ixdetro.player.widget.visualizer.BarVisualizer;

/**
 * Every view field is final and is set once in the constructor, so a binding always refers to the
 * views of the one layout it was built from.
 */
@SuppressWarnings("all")
public abstract class HomeBinding extends ViewDataBinding {
  public final DrawerLayout drawerLayout;

  public final FrameLayout bottomContainer;

  public final ImageView coverImage;

  public final ImageView toggleButton;

  public final ImageView menuButton;

  public final ImageView shareButton;

  public final ImageView settingsButton;

  public final ImageView searchButton;

  public final ImageView closeButton;

  public final LinearLayout headerContainer;

  public final ImageView navBackground;

  public final RecyclerView songList;

  public final SlidingPanelLayout slidingPanel;

  public final TextView headerTitle;

  public final TextView videoText;

  public final TextView songDesc;

  public final TextView songText;

  public final TextView videoDesc;

  public final TextView bottomText;

  public final BarVisualizer visualizer;

  /**
   * Stays null until the subclass's setViewModel assigns it. The subclass's binding and click code
   * both check for that null before using it.
   */
  protected HomeViewModel viewModel;

  /**
   * The superclass call must come first. _localFieldCount is the number of observable slots the
   * subclass watches, which is five for this layout. The views arrive already cast by
   * HomeBindingImpl, in the order it read them from the layout array.
   */
  protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FrameLayout bottomContainer, FrameLayout backContainer,
      ImageView coverImage, ImageView toggleButton, ImageView menuButton, ImageView shareButton,
      ImageView settingsButton, ImageView searchButton, ImageView closeButton,
      LinearLayout headerContainer, ImageView navBackground, ConstraintLayout navView,
      RecyclerView songList, SlidingPanelLayout slidingPanel, TextView headerTitle,
      TextView videoText, TextView songDesc, TextView songText, TextView videoDesc,
      TextView bottomText, BarVisualizer visualizer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.bottomContainer = bottomContainer;
    this.coverImage = coverImage;
    this.toggleButton = toggleButton;
    this.menuButton = menuButton;
    this.shareButton = shareButton;
    this.settingsButton = settingsButton;
    this.searchButton = searchButton;
    this.closeButton = closeButton;
    this.headerContainer = headerContainer;
    this.navBackground = navBackground;
    this.songList = songList;
    this.slidingPanel = slidingPanel;
    this.headerTitle = headerTitle;
    this.videoText = videoText;
    this.songDesc = songDesc;
    this.songText = songText;
    this.videoDesc = videoDesc;
    this.bottomText = bottomText;
    this.visualizer = visualizer;
  }
}
