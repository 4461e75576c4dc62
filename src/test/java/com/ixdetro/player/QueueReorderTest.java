/*
 * Scans three songs, plays them sorted by title, opens the play-queue page with the panel's list
 * button and feeds its RecyclerView synthetic touch sequences. A long-press drag moves row 2 above
 * row 1, and a plain horizontal swipe removes row 3. The page is then closed and reopened, and the
 * new order must hold in three places: the rows shown, the playlist walked by the base
 * PlaylistManager, and the rows stored in AppDatabase for the playlist named
 * "local_play_list_name". The static activity field is shared by the helpers, so it must be set
 * before openQueue or queueList runs.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.main.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play queue page (the player panel's list button): drag to reorder and swipe to remove, saved. */
@RunWith(RobolectricTestRunner.class)
public class QueueReorderTest {
  /**
   * Static so that the static helpers can reach it; the test assigns it right after launch.
   */
  private static HomeActivity activity;

  /** Opens the queue as the panel's list button does and returns its list once it shows the songs. */
  private static RecyclerView openQueue(int rows) throws Exception {
    View panel = ((ViewGroup) activity.findViewById(R.id.fl_activity_home_bottom_container)).getChildAt(0);
    panel.findViewById(R.id.riv_view_audio_control_list).performClick();
    // Requiring the exact row count and no pending layout makes the row positions final before
    // drag reads getTop and getHeight.
    waitFor(() -> queueList() != null && queueList().getChildCount() == rows && !queueList().isLayoutRequested());
    return queueList();
  }

  private static RecyclerView queueList() {
    Fragment page = activity.getSupportFragmentManager().findFragmentByTag(LocalMusicFragment.class.getCanonicalName());
    // Gives null while the page fragment is absent or its view is gone, which also lets the test
    // wait for the page to close.
    return page == null || page.getView() == null ? null : TestMedia.first(page.getView(), RecyclerView.class);
  }

  private static List<String> titles(RecyclerView list) {
    List<String> out = new ArrayList<>();
    // Reads only laid-out children, and takes the first text in each row as that row's title.
    for (int i = 0; i < list.getChildCount(); i++) out.add(TestMedia.texts(list.getChildAt(i)).get(0));
    return out;
  }

  @Test public void queueRowsAreDraggedAndSwipedAndStaySaved() throws Exception {
    TestMedia.framesFollowClock();
    TestMedia.scanSongs("a_song.wav", "b_song.wav", "c_song.wav");
    activity = (HomeActivity) TestMedia.launch();
    waitFor(() -> PlaylistManager.getInstance().getSongsByType(2).size() == 3);
    List<MediaBean> songs = new ArrayList<>(PlaylistManager.getInstance().getSongsByType(2));
    songs.sort(Comparator.comparing(MediaBean::getTitle));
    PlaybackController.getInstance().play(songs, 0);
    TestMedia.waitPlaying("a_song");

    RecyclerView list = openQueue(3);
    assertEquals(List.of("a_song", "b_song", "c_song"), titles(list));
    View second = list.getChildAt(1);
    // With rows 100 px tall, the second row's centre at y=150 is moved by -110 to y=40, above the
    // first row's centre at 50, so the two rows swap.
    drag(list, second, 0, -second.getHeight() - 10, true); // long-press the second row, move it above the first
    assertEquals(List.of("b_song", "a_song", "c_song"), titles(list));
    // No hold, so the rows see a swipe rather than a drag; on a 1080 px wide row the finger moves
    // 864 px to the right.
    drag(list, list.getChildAt(2), second.getWidth() * 0.8f, 0, false); // swipe the third row away
    waitFor(() -> list.getChildCount() == 2);

    // The page is closed and reopened so that the rows are rebuilt from the saved queue rather
    // than from the adapter that was edited.
    activity.onBackPressed();
    waitFor(() -> queueList() == null);
    assertEquals(List.of("b_song", "a_song"), titles(openQueue(2)));
    List<String> playing = new ArrayList<>(); // the queue the player walks agrees
    // This is the base PlaylistManager, a different class from the imported one with the same
    // simple name, and it holds the queue the player walks.
    for (MediaBean m : com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist()) playing.add(m.getTitle());
    assertEquals(List.of("b_song", "a_song"), playing);
    PlaylistBean queue = PlaylistManager.getInstance().findPlaylistByName("local_play_list_name");
    // Room refuses queries on the main thread unless it is configured otherwise, so the DAO call
    // is made through LibraryTest.offMain.
    List<PlaylistItemBean> saved = LibraryTest.offMain(() -> AppDatabase.getDatabase().getPlaylistDao().getByPlaylistId(queue.id));
    // Newest first: the expected order puts b_song's path (songs index 1) first and a_song's path
    // (index 0) second.
    saved.sort(Comparator.comparing(PlaylistItemBean::getCreateTime).reversed());
    assertEquals(2, saved.size());
    assertEquals(songs.get(1).getPath(), saved.get(0).getPath());
    assertEquals(songs.get(0).getPath(), saved.get(1).getPath());
  }

  /** A finger on the row: down, (held for a long press), moved by dx/dy in steps, lifted. */
  private static void drag(RecyclerView list, View row, float dx, float dy, boolean hold) throws Exception {
    // The gesture starts at the row's centre; the row's left and top are relative to the
    // RecyclerView, which receives the events.
    float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
    // Every event in one gesture carries the same down time, as MotionEvent sequences require.
    long down = SystemClock.uptimeMillis();
    touch(list, down, MotionEvent.ACTION_DOWN, x, y);
    // Advances the looper clock 1000 ms with the finger down, long enough to trigger a long press
    // that starts the drag.
    if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    // Five moves of a fifth each, 16 ms apart: for dy = -110 the finger goes to -22, -44, -66, -88
    // and then -110.
    for (int i = 1; i <= 5; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      touch(list, down, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
    }
    touch(list, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    // Waits for the move or remove animation, then idles a further second so delayed work posted
    // after the drop also runs.
    waitFor(() -> list.getItemAnimator() == null || !list.getItemAnimator().isRunning());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
  }

  private static void touch(RecyclerView list, long down, int action, float x, float y) {
    // Builds each event with the gesture's down time and the current time as its event time; each
    // one is recycled after dispatch.
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    list.dispatchTouchEvent(event);
    event.recycle();
  }
}
