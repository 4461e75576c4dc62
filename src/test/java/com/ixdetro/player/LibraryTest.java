package com.ixdetro.player;

import static com.ixdetro.player.TestMedia.host;
import static com.ixdetro.player.TestMedia.scanSongs;
import static com.ixdetro.player.TestMedia.texts;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.mvvm.library.LibraryFragment;
import com.ixdetro.player.transition.FragmentTransition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  static void click(View root, String text) {
    ArrayList<View> found = new ArrayList<>();
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    View view = found.get(0);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
  }

  /** Room refuses the main thread. */
  static <T> T offMain(Callable<T> job) throws Exception {
    return Executors.newSingleThreadExecutor().submit(job).get();
  }

  /** Taps the entry with that text in the open popup menu, a window of its own. */
  static void tapPopupEntry(String text) {
    shadowOf(Looper.getMainLooper()).idle();
    for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
      ListView menu = TestMedia.first(window, ListView.class);
      for (int i = 0; menu != null && i < menu.getChildCount(); i++)
        if (TestMedia.find(menu.getChildAt(i), text) != null) {
          menu.performItemClick(menu.getChildAt(i), i, i);
          return;
        }
    }
    throw new AssertionError("no menu entry " + text);
  }

  @Test public void playlistIsCreatedFilledOpenedAndDeleted() throws Exception {
    scanSongs("first_song.wav", "second_song.wav");
    FragmentActivity library = host(LibraryFragment.class.getName(), null);
    View root = library.getWindow().getDecorView();
    // The four system playlists exist from the first start and show as cards.
    waitFor(() -> texts(root).containsAll(List.of("Favorites", "Recently added", "Recently played", "Vault", "Playlists (0)")));
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Favorites", "Recently added", "Recently played", "Vault", "0 songs")));

    // "add playlist" → name dialog → Submit
    root.findViewById(R.id.btn_item_fragment_library_local_bottom_add).performClick();
    Dialog nameDialog = ShadowDialog.getLatestDialog();
    ((EditText) nameDialog.findViewById(R.id.et_view_menu_song_edit_input)).setText("Road");
    click(nameDialog.getWindow().getDecorView(), library.getString(R.string.submit));
    waitFor(() -> texts(root).containsAll(List.of("Road", "Playlists (1)")));
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Road", "Playlists (1)")));

    // Save both songs through the save-to-playlist dialog.
    DialogUtils.saveSongsToMenu(library, PlaylistManager.getInstance().getSongsByType(2));
    View save = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    waitFor(() -> texts(save).contains("Road"));
    click(save, "Road");
    waitFor(() -> texts(root).containsAll(List.of("Road", "2 songs")));
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Road", "2 songs")));

    // Tapping the row asks for its detail page.
    List<FragmentTransition> opened = new ArrayList<>();
    RxBus.getInstance().subscribe(FragmentTransition.class, opened::add);
    click(root, "Road");
    waitFor(() -> !opened.isEmpty());
    FragmentActivity detail = host(opened.get(0).getFragment().getClass().getName(), opened.get(0).getFragment().getArguments());
    View page = detail.getWindow().getDecorView();
    waitFor(() -> texts(page).containsAll(List.of("Road", "first_song", "second_song")));
    assertTrue(texts(page).toString(), texts(page).containsAll(List.of("Road", "first_song", "second_song")));

    // Delete from the row's more menu: gone from the tab and from the database.
    PlaylistBean road = PlaylistManager.getInstance().findPlaylistByName("Road");
    root.findViewById(R.id.iv_item_fragment_library_local_bottom_more).performClick();
    tapPopupEntry(library.getString(R.string.menu_delete));
    waitFor(() -> !texts(root).contains("Road"));
    assertFalse(texts(root).toString(), texts(root).contains("Road") || !texts(root).contains("Playlists (0)"));
    List<PlaylistBean> stored = offMain(() -> AppDatabase.getDatabase().getMediaDao().getAll());
    for (PlaylistBean p : stored) assertFalse(p.title, p.title.equals(road.title));
    // The play queue is kept as a playlist once a song has played (here in another test of this class).
    assertEquals(4, stored.stream().filter(p -> !PlaylistManager.getInstance().isLocalPlaylist(p)).count());
  }

  @Test public void rescansDroppingGoneSongsNeverShowAPlaylistHalfRestored() throws Exception {
    List<File> songs = new ArrayList<>();
    for (int i = 0; i < 4; i++) songs.add(TestMedia.put("gone_" + i + ".wav"));
    scanSongs();
    PlaylistBean favorites = PlaylistManager.getInstance().findPlaylistByName(RuntimeEnvironment.getApplication().getString(R.string.favorite));
    for (File song : songs) { // each rescan drops a gone song and restores the library's caches
      song.delete();
      AudioFileFilter.getInstance().scan();
      while (AudioFileFilter.getInstance().isScanning())
        PlaylistManager.getInstance().countSongsInPlaylist(favorites); // as the Playlists tab binds its cards, on the main thread
    }
    for (File song : songs) assertNull(PlaylistManager.getInstance().findSongByPath(song.getAbsolutePath()));
  }

  @Test public void recentlyAddedCardCountsTheSongPlayedFirst() throws Exception {
    File song = TestMedia.put("first_play.wav");
    scanSongs(); // HomeActivity scans only until a scan has searched the storage (here, in an earlier test)
    FragmentActivity activity = TestMedia.launch();
    View root = activity.getWindow().getDecorView();
    waitFor(() -> !AudioFileFilter.getInstance().isScanning() && TestMedia.find(root, "first_play") != null);
    activity.onBackPressed(); // the first start's theme chooser
    View row = TestMedia.find(root, "first_play");
    while (!row.isClickable()) row = (View) row.getParent();
    row.performClick(); // its first play puts it in Recently added, after Recently played
    TextView recent = activity.findViewById(R.id.tv_view_item_fragment_library_header_recent_desc);
    waitFor(() -> recent.getText().toString().equals("1 songs"));
    assertEquals("1 songs", recent.getText().toString());
    PlaybackController.getInstance().release(); // the song would play on into the next test
    song.delete(); // the library outlives the test (singletons); the next test's scan drops it
  }
}
