/*
 * Tests the Songs tab, hosted directly and as it appears inside the launcher. The first test scans
 * three songs with staggered modification times, creates one user playlist and stores sort
 * preference 4. It then reads the visible row order, switches the sort, plays a row, selects two
 * rows and saves them to the playlist through the save dialog. Finally it removes the fragment and
 * checks that the scanner's listener list drops the page's view model. The second test launches
 * the app, changes the files on disk, rescans from the scan screen and checks that the Songs tab
 * matches the new files.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.mvvm.scan.ScanFileFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/** The Songs tab (LocalMusicFragment as HomeFragment opens it), hosted by the app's HolderActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
  /**
   * Reads the title of each child the RecyclerView has attached, in screen order; only rows laid
   * out are counted, which covers all three songs here.
   */
  private static List<String> titles(RecyclerView list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++)
      out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_fragment_local_music_list_title)).getText().toString());
    return out;
  }

  @Test public void songsTabSortsPlaysAndAddsSelectionToPlaylist() throws Exception {
    long now = System.currentTimeMillis();
    // Modification times: bravo now, alpha 20 s earlier, charlie 40 s earlier, so newest first
    // gives bravo, alpha, charlie, the order expected after setPage(3).
    TestMedia.put("alpha.wav").setLastModified(now - 20000);
    TestMedia.put("bravo.wav").setLastModified(now);
    TestMedia.put("charlie.wav").setLastModified(now - 40000);
    TestMedia.scanSongs();
    PlaylistManager.getInstance().createPlaylistAsync("Road");
    // The save dialog later waits for exactly one row, so Road has to exist before the page opens.
    waitFor(() -> PlaylistManager.getInstance().getUserPlaylists().size() == 1);
    AppPrefs.setSortPref("key_sort_local_audio", 4); // title (the app sorts it Z to A), chosen earlier

    Bundle data = new Bundle();
    data.putString("from", "from_home");
    data.putString("content_type", "content_type_local");
    FragmentActivity activity = TestMedia.host(LocalMusicFragment.class.getName(), data);
    waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
    // The host adds only the songs page, so the first fragment is it.
    LocalMusicFragment songs = (LocalMusicFragment) activity.getSupportFragmentManager().getFragments().get(0);
    RecyclerView list = TestMedia.first(songs.getView(), RecyclerView.class);
    // Waiting for three attached rows makes sure the scanned songs are bound before their order is
    // read.
    waitFor(() -> list.getChildCount() == 3);
    // Sorted by title Z to A: charlie, bravo, alpha.
    assertEquals(Arrays.asList("charlie", "bravo", "alpha"), titles(list));

    songs.setPage(3); // date added, as the sort menu does through HomeFragment
    waitFor(() -> titles(list).get(0).equals("bravo"));
    assertEquals(Arrays.asList("bravo", "alpha", "charlie"), titles(list));
    // setPage also stores the new choice under the same preference key, now 3.
    assertEquals(3, AppPrefs.getSortPref("key_sort_local_audio"));

    // In date order child 1 is alpha, so alpha becomes the current media.
    list.getChildAt(1).performClick();
    waitFor(() -> PlaybackController.getInstance().getCurrentMedia() != null);
    assertEquals("alpha", PlaybackController.getInstance().getCurrentMedia().getTitle());

    // A long click on bravo starts selection mode; clicking charlie then adds it, giving two
    // selected songs.
    list.getChildAt(0).performLongClick();
    waitFor(() -> songs.isCollapsed());
    list.getChildAt(2).performClick();
    waitFor(() -> songs.getPages().size() == 2);
    // The header's "add to playlist" button hands the selection to this dialog.
    DialogUtils.showSaveToMenuDialog(activity, songs.getPages(), dialog -> songs.initialize());
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView playlists = dialog.findViewById(R.id.rcv_view_dialog_menu_song_save_display);
    waitFor(() -> playlists.getChildCount() == 1);
    playlists.getChildAt(0).performClick();
    // Road is the only user playlist, so index 0 is the one the dialog row saved into.
    PlaylistBean road = PlaylistManager.getInstance().getUserPlaylists().get(0);
    waitFor(() -> PlaylistManager.getInstance().getPlaylistSongs(road).size() == 2);
    List<String> saved = new ArrayList<>();
    for (MediaBean song : PlaylistManager.getInstance().getPlaylistSongs(road)) saved.add(song.getTitle());
    // Sorted because only the saved set is checked, not its order.
    saved.sort(null);
    assertEquals(Arrays.asList("bravo", "charlie"), saved);
    assertFalse(songs.isCollapsed());

    // Closing the page lets go of the library scanner's callbacks to its view model.
    List<?> listeners = ReflectionHelpers.getField(AudioFileFilter.getInstance(), "listeners");
    assertTrue(listeners.contains(songs.getViewModel()));
    // commitNow removes the fragment synchronously, so the listener has gone before the next
    // assertion runs.
    activity.getSupportFragmentManager().beginTransaction().remove(songs).commitNow();
    assertFalse(listeners.contains(songs.getViewModel()));
  }

  @Test public void songsTabShowsTheLibraryAsARescanFromTheScanScreenLeftIt() throws Exception {
    File moonlight = TestMedia.put("moonlight.wav");
    File zephyr = TestMedia.put("zephyr.wav");
    FragmentActivity activity = TestMedia.launch();
    // HomeFragment is added under its canonical class name as tag.
    HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName());
    RecyclerView list = TestMedia.first(home.getHostFragment().getView(), RecyclerView.class); // the Songs tab
    // Titles are sorted before comparing, so the check does not depend on the tab's sort setting.
    waitFor(() -> !AudioFileFilter.getInstance().isScanning() && sorted(titles(list)).equals(List.of("moonlight", "zephyr")));
    activity.onBackPressed(); // the first start's theme chooser

    zephyr.delete();
    // After zephyr is deleted and these two are added, the expected library is breeze, cascade,
    // moonlight.
    List<File> added = List.of(TestMedia.put("breeze.wav"), TestMedia.put("cascade.wav"));
    // Opens the scan screen from the drawer and presses its first Button to start the rescan.
    TestMedia.first(TestMedia.openFromDrawer(activity, R.string.navigation_scan, ScanFileFragment.class), Button.class).performClick();
    while (AudioFileFilter.getInstance().isScanning()) shadowOf(Looper.getMainLooper()).idle(); // the main thread stays free, as on a device
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the lists fill at least 500 ms after their query
    // Back leaves the scan screen and returns to home, whose Songs list is then checked.
    activity.onBackPressed();
    waitFor(() -> sorted(titles(list)).equals(List.of("breeze", "cascade", "moonlight")));
    assertEquals(List.of("breeze", "cascade", "moonlight"), sorted(titles(list)));
    // The library outlives the test (singletons); the next test's scan drops these songs.
    moonlight.delete();
    for (File file : added) file.delete();
  }

  /**
   * Sorts in place and returns the same list; titles() builds a new list on each call, so nothing
   * shared is reordered.
   */
  private static List<String> sorted(List<String> titles) {
    titles.sort(null);
    return titles;
  }
}
