/*
 * Checks that scanned songs are grouped by artist, folder and album. artist() registers ARTIST
 * metadata with Robolectric's ShadowMediaMetadataRetriever for a file's path under external
 * storage's Music folder, so it must run before scanSongs reads those files. Before any tab is
 * opened, a song outside the library is played so that Recently played holds an entry with no
 * artist. The tabs are then hosted one at a time. A row tap is captured as the FragmentTransition
 * posted on RxBus, and that fragment, with its arguments, is hosted to show the artist's page.
 */
package com.ixdetro.player;

import static com.ixdetro.player.LibraryTest.click;
import static com.ixdetro.player.TestMedia.host;
import static com.ixdetro.player.TestMedia.scanSongs;
import static com.ixdetro.player.TestMedia.texts;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.mvvm.localalbum.LocalAlbumFragment;
import com.ixdetro.player.mvvm.localartist.LocalArtistFragment;
import com.ixdetro.player.mvvm.localfolder.LocalFolderFragment;
import com.ixdetro.player.transition.FragmentTransition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class LibraryArtistsTest {
  /**
   * The path is built the same way for every song, so the metadata attaches to the file with that
   * name in Music.
   */
  private static void artist(String song, String artist) {
    String path = new File(Environment.getExternalStorageDirectory(), "Music/" + song).getAbsolutePath();
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
  }

  /** The count shown in the artist's row. */
  private static String countOf(View root, String artist) {
    ArrayList<View> found = new ArrayList<>();
    // FIND_VIEWS_WITH_TEXT matches case-insensitively on containing text; the first match is taken
    // as the artist's name view.
    root.findViewsWithText(found, artist, View.FIND_VIEWS_WITH_TEXT);
    View row = (View) found.get(0).getParent();
    while (row.findViewById(R.id.tv_item_fragment_local_artist_list_number) == null) row = (View) row.getParent();
    return ((TextView) row.findViewById(R.id.tv_item_fragment_local_artist_list_number)).getText().toString();
  }

  @Test public void artistsFoldersAndAlbumsTabsGroupTheScannedSongs() throws Exception {
    artist("ann_one.wav", "Ann");
    artist("ann_two.wav", "Ann");
    artist("bob_one.wav", "Bob");
    // untagged.wav has no metadata registered, so it has no artist and appears under neither Ann
    // nor Bob.
    scanSongs("ann_one.wav", "ann_two.wav", "bob_one.wav", "untagged.wav");
    // A song played from outside the library joins it with no artist; the artist pages still open.
    MediaBean outside = new MediaBean();
    // Written into the app's files directory rather than Music, so the scan never sees it and it
    // reaches the library only by being played.
    outside.setPath(TestMedia.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "outside.wav")).getPath());
    outside.setType(2);
    outside.setTitle("outside");
    // Launching first gives PlaybackController a player to play through.
    TestMedia.launch(); // the app's start brings up its player
    PlaybackController.getInstance().play(List.of(outside), 0);
    TestMedia.waitPlaying("outside");
    // Releasing before the song reaches Recently played would leave the no-artist case untested.
    waitFor(() -> PlaylistManager.getInstance().getRecentlyPlayed().contains(outside));
    PlaybackController.getInstance().release(); // the song would play on into the next test

    FragmentActivity activity = host(LocalArtistFragment.class.getName(), null);
    View root = activity.getWindow().getDecorView();
    waitFor(() -> texts(root).containsAll(List.of("Ann", "Bob")));
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Ann", "Bob")));
    // Ann has two tagged songs, so "2 songs"; Bob has one and the app still writes "1 songs".
    assertEquals("2 songs", countOf(root, "Ann"));
    assertEquals("1 songs", countOf(root, "Bob"));

    List<FragmentTransition> opened = new ArrayList<>();
    // Subscribing before the click means the transition posted by the tap is caught in the list.
    RxBus.getInstance().subscribe(FragmentTransition.class, opened::add);
    click(root, "Ann");
    waitFor(() -> !opened.isEmpty());
    // The detail fragment is rebuilt from its class name and arguments in a host of its own, so it
    // shows the same artist the tap chose.
    FragmentActivity detail = host(opened.get(0).getFragment().getClass().getName(), opened.get(0).getFragment().getArguments());
    View page = detail.getWindow().getDecorView();
    waitFor(() -> texts(page).containsAll(List.of("Ann", "ann_one", "ann_two")));
    assertTrue(texts(page).toString(), texts(page).containsAll(List.of("Ann", "ann_one", "ann_two")));
    // bob_one's absence shows that the page filters by artist and does not list the whole library.
    assertFalse(texts(page).contains("bob_one"));

    // The folders tab counts the folder's songs; the albums tab groups by album (the folder when untagged).
    View folders = host(LocalFolderFragment.class.getName(), null).getWindow().getDecorView();
    // "4 songs" counts the four files put in Music; outside.wav, kept in the files directory, is
    // not among them.
    waitFor(() -> texts(folders).containsAll(List.of("Music", "4 songs")));
    assertTrue(texts(folders).toString(), texts(folders).containsAll(List.of("Music", "4 songs")));
    View albums = host(LocalAlbumFragment.class.getName(), null).getWindow().getDecorView();
    waitFor(() -> texts(albums).contains("Music"));
    assertTrue(texts(albums).toString(), texts(albums).contains("Music"));
  }
}
