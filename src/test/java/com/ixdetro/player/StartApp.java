package com.ixdetro.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.api.services.youtube.standin.YouTubeStandIn;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.stubs.SuggestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The README's start command (not a test: its name escapes surefire's *Test pattern):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Opens the manifest's launcher activity as a user would, with storage permission granted, and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test public void start() throws Exception {
    // The app's servers can't be reached here: their stand-ins from stubs/ run on loopback.
    SuggestServer suggest = new SuggestServer();
    suggest.start();
    YouTubeStandIn youtube = new YouTubeStandIn();
    youtube.start();
    AppPrefs.getPreferences().edit().putString("suggest_url", suggest.getUrl())
        .putString("key_youtube_root_url", youtube.getRootUrl()).commit();
    // Permission answer and media scan run in the background; the home screen follows them.
    FragmentActivity activity = TestMedia.launch();
    System.out.println("== " + activity.getClass().getName() + " ==");
    print(activity.getWindow().getDecorView());
    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
      activity.onBackPressed();
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("== after back ==");
      print(activity.getWindow().getDecorView());
    }
    // The toolbar's "more" item opens the popup menu in a window of its own.
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_more));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("== more ==");
    for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
      if (window != activity.getWindow().getDecorView()) print(window);
    }
    suggest.stop();
    youtube.stop();
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TabLayout) {
      TabLayout tabs = (TabLayout) view;
      for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab: " + tabs.getTabAt(i).getText());
      return;
    }
    if (view instanceof Toolbar) {
      Toolbar toolbar = (Toolbar) view;
      if (toolbar.getTitle() != null) System.out.println("toolbar: " + toolbar.getTitle());
      Menu menu = toolbar.getMenu();
      for (int i = 0; i < menu.size(); i++) {
        if (menu.getItem(i).isVisible()) System.out.println("menu: " + menu.getItem(i).getTitle());
      }
    } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
