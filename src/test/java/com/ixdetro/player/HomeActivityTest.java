package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.player.mvvm.equalizer.EqualizerFragment;
import com.ixdetro.player.mvvm.main.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  /** Idles the main looper (its clock stands) while the app's background work runs; TestMedia.waitFor also moves the clock. */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 30000;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void texts(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
  }

  @Test public void launcherShowsHomeTabsSongsAndDrawerEntries() throws Exception {
    TestMedia.waitFor(() -> !AudioFileFilter.getInstance().isScanning()); // LarkApp's scan, without permission
    TestMedia.put("first_song.mp3");
    TestMedia.put("second_song.mp3");
    FragmentActivity activity = TestMedia.launch();
    // The first start covers home with the theme chooser; back returns to home.
    TestMedia.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
    activity.onBackPressed();

    TabLayout tabs = activity.findViewById(R.id.tl_fragment_home_tab);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
    assertEquals(Arrays.asList("Videos", "Songs", "YouTube", "Playlists", "Artists", "Albums", "Folders"), titles);
    List<String> shown = new ArrayList<>();
    TestMedia.waitFor(() -> { shown.clear(); texts(activity.getWindow().getDecorView(), shown);
      return shown.contains("first_song") && shown.contains("second_song"); });
    assertTrue(shown.toString(), shown.contains("first_song") && shown.contains("second_song"));
    // Every scan's end is announced; a later scan keeps the one home screen.
    AudioFileFilter.getInstance().scan();
    TestMedia.waitFor(() -> !AudioFileFilter.getInstance().isScanning());
    assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());

    activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)); // opens the drawer
    shadowOf(Looper.getMainLooper()).idle();
    View equalizer = find(activity.getWindow().getDecorView(), activity.getString(R.string.navigation_equalizer));
    while (!equalizer.isClickable()) equalizer = (View) equalizer.getParent();
    equalizer.performClick();
    TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof EqualizerFragment);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof EqualizerFragment);

    // Back leaves the equalizer; on home a first back only hints, a second one goes to the launcher.
    activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof HomeFragment);
    activity.onBackPressed();
    assertNull(shadowOf(activity).getNextStartedActivity());
    activity.onBackPressed();
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
