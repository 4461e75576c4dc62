/*
 * Drives HomeActivity under Robolectric: two test songs are scanned and played in title order,
 * then the bottom player panel is exercised. The song is paused first so that the play state stays
 * fixed while the panel is checked. The enclosing SlidingUpPanelLayout is expanded by calling
 * computeScroll by hand. The shown title, the next button and the like button are then checked in
 * turn against the PlaybackController and PlaylistManager singletons.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixdetro.player.TestMedia.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.mvvm.main.HomeActivity;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.widget.AudioControlView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sliding player panel (AudioControlView) that HomeActivity shows once a song plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelTest {
  /**
   * Reads the title from the panel's current child view, giving null while that view or any
   * ancestor is hidden, so the waits below keep polling until the title is visible.
   */
  private static String shownTitle(AudioControlView panel) {
    TextView title = panel.getCurrentView().findViewById(R.id.tv_view_audio_control_song_name);
    return title.isShown() ? title.getText().toString() : null;
  }

  @Test public void expandedPanelShowsPlaysNextAndLikes() throws Exception {
    TestMedia.framesFollowClock();
    // Lets any scan already in progress finish before the two files are added.
    waitFor(() -> !AudioFileFilter.getInstance().isScanning());
    TestMedia.put("first_song.wav");
    TestMedia.put("second_song.wav");
    HomeActivity activity = (HomeActivity) TestMedia.launch();
    // Waits for both the home fragment and the two scanned songs of type 2, because the panel and
    // the song list load separately.
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName()) != null
        && PlaylistManager.getInstance().getSongsByType(2).size() == 2);
    List<MediaBean> songs = new ArrayList<>(PlaylistManager.getInstance().getSongsByType(2));
    // Sorting by title fixes the order whatever the scan order: "first_song" sorts before
    // "second_song", so index 0 plays first and Next leads to the second song.
    songs.sort(Comparator.comparing(MediaBean::getTitle));

    PlaybackController.getInstance().play(songs, 0);
    TestMedia.waitPlaying("first_song");
    // The panel is the first child of the home activity's bottom container.
    AudioControlView panel = (AudioControlView) ((ViewGroup) activity.findViewById(R.id.fl_activity_home_bottom_container)).getChildAt(0);
    panel.findViewById(R.id.riv_view_audio_control_play).performClick(); // paused, the song can't end by itself
    assertEquals(5, PlaybackController.getInstance().getPlayState());
    // Climbs the parent chain to the nearest SlidingUpPanelLayout, because the activity wraps the
    // panel in it.
    View sliding = panel;
    while (!(sliding instanceof SlidingUpPanelLayout)) sliding = (View) sliding.getParent();
    SlidingUpPanelLayout slidingPanel = (SlidingUpPanelLayout) sliding;
    activity.setPanelState(PanelState.EXPANDED);
    // The panel slides in computeScroll, which the draw pass calls; Robolectric does not draw.
    waitFor(() -> { slidingPanel.computeScroll(); return slidingPanel.getPanelState() == PanelState.EXPANDED; });
    assertEquals(PanelState.EXPANDED, slidingPanel.getPanelState());
    assertEquals("first_song", shownTitle(panel));

    // The song change and the title refresh happen separately, so each gets its own wait.
    panel.findViewById(R.id.riv_view_audio_control_next).performClick();
    TestMedia.waitPlaying("second_song");
    waitFor(() -> "second_song".equals(shownTitle(panel)));
    assertEquals("second_song", shownTitle(panel));

    // Captures the song before the like click, so the favourite check targets the song that was
    // liked.
    MediaBean second = PlaybackController.getInstance().getCurrentMedia();
    panel.findViewById(R.id.riv_view_audio_control_like).performClick();
    waitFor(() -> PlaylistManager.getInstance().isFavoriteSong(second));
    assertTrue(PlaylistManager.getInstance().isFavoriteSong(second));
  }
}
