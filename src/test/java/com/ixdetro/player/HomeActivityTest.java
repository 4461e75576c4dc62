/*
 * Robolectric tests of the app's launcher screen, driven through the TestMedia helpers: put WAV
 * files in storage, launch, close the first-start theme chooser with back, then read the view
 * tree. The first test checks the home tab titles, that scanned songs are listed, that a later
 * scan keeps a single HomeFragment, the equalizer drawer entry, and the two-press back exit. The
 * second test calls scanSongs itself before launching, then checks that the More menu's play-all
 * starts playback in shuffle mode. AudioFileFilter and PlaybackController are singletons, so scan
 * and playback state carries from one test into the next.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.mvvm.equalizer.EqualizerFragment;
import com.ixdetro.player.mvvm.main.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  @Test public void launcherShowsHomeTabsSongsAndDrawerEntries() throws Exception {
    // The files are put only after this scan ends, so the launch below is the scan that brings
    // them into the library.
    TestMedia.waitFor(() -> !AudioFileFilter.getInstance().isScanning()); // LarkApp's scan, without permission
    TestMedia.put("first_song.wav");
    TestMedia.put("second_song.wav");
    FragmentActivity activity = TestMedia.launch();
    // The first start covers home with the theme chooser; back returns to home.
    TestMedia.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
    activity.onBackPressed();

    TabLayout tabs = activity.findViewById(R.id.tl_fragment_home_tab);
    List<String> titles = new ArrayList<>();
    // String.valueOf turns a tab with no text into "null" instead of throwing, so the list
    // comparison reports it.
    for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
    assertEquals(Arrays.asList("Videos", "Songs", "YouTube", "Playlists", "Artists", "Albums", "Folders"), titles);
    List<String> shown = new ArrayList<>();
    // waitFor retries this lambda; clearing first keeps only the latest snapshot, which the
    // assertion then prints on failure.
    TestMedia.waitFor(() -> { shown.clear(); shown.addAll(TestMedia.texts(activity.getWindow().getDecorView()));
      return shown.contains("first_song") && shown.contains("second_song"); });
    assertTrue(shown.toString(), shown.contains("first_song") && shown.contains("second_song"));
    // Every scan's end is announced; a later scan keeps the one home screen.
    AudioFileFilter.getInstance().scan();
    TestMedia.waitFor(() -> !AudioFileFilter.getInstance().isScanning());
    // Counting HomeFragment instances across the fragment manager catches a second home screen
    // added when the scan's end is announced.
    assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());

    TestMedia.tapDrawerEntry(activity, R.string.navigation_equalizer);
    // The drawer tap commits asynchronously, so this waits until the back container actually holds
    // the equalizer.
    TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof EqualizerFragment);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof EqualizerFragment);

    // Back leaves the equalizer; on home a first back only hints, a second one goes to the launcher.
    activity.onBackPressed();
    // Idling runs the pending back-stack pop, so the container check sees home again.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof HomeFragment);
    activity.onBackPressed();
    // No started activity after the first back on home: it only hints.
    assertNull(shadowOf(activity).getNextStartedActivity());
    activity.onBackPressed();
    // The second back starts an intent in the HOME category, which sends the user to the launcher.
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test public void morePlayAllPlaysTheSongsTabAsItsPlayButtonDoes() throws Exception {
    TestMedia.scanSongs("all_song.wav"); // HomeActivity scans only until a scan has searched the storage (here, in the test above)
    FragmentActivity activity = TestMedia.launch();
    // Both conditions are needed: the list can show the song before the scan reports its end.
    TestMedia.waitFor(() -> !AudioFileFilter.getInstance().isScanning() && TestMedia.find(activity.getWindow().getDecorView(), "all_song") != null);
    activity.onBackPressed(); // the first start's theme chooser
    // Selecting the menu_more item through the options panel does what tapping the toolbar button
    // does and opens the popup.
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_more));
    // The popup is a separate window, so the entry is found through tapPopupEntry rather than in
    // the activity's views.
    LibraryTest.tapPopupEntry(activity.getString(R.string.play_all));
    TestMedia.waitFor(() -> PlaybackController.getInstance().getCurrentMedia() != null);
    assertNotNull(PlaybackController.getInstance().getCurrentMedia());
    assertEquals(3, PlaybackController.getInstance().getPlayMode()); // shuffle, as the floating play button starts it
  }
}
