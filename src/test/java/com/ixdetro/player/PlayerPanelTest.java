package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.player.mvvm.main.HomeActivity;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.widget.AudioControlView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sliding player panel (AudioControlView) that HomeActivity shows once a song plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelTest {
  private static void put(String name) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Music");
    dir.mkdirs();
    try (RandomAccessFile out = new RandomAccessFile(new File(dir, name), "rw")) { out.setLength(2 << 20); }
  }

  /** Runs the main looper and its clock (the panel refreshes 500 ms after it is shown). */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** ExoPlayer does not decode here; give ExoVideoPlayer the reports it would send once loaded. */
  private static void playerReady() throws InterruptedException {
    waitFor(() -> PlaybackController.getInstance().getPlayState() == 2);
    ExoVideoPlayer player = (ExoVideoPlayer) PlayerManager.getInstance().getCurrentPlayer();
    player.onPlayerStateChanged(false, Player.STATE_READY);
    player.onPlayerStateChanged(true, Player.STATE_READY);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String shownTitle(AudioControlView panel) {
    TextView title = panel.getCurrentView().findViewById(R.id.tv_view_audio_control_song_name);
    return title.isShown() ? title.getText().toString() : null;
  }

  @Test public void expandedPanelShowsPlaysNextAndLikes() throws Exception {
    waitFor(() -> !AudioFileFilter.getInstance().isScanning());
    put("first_song.mp3");
    put("second_song.mp3");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    HomeActivity activity = (HomeActivity) Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName()) != null
        && PlaylistManager.getInstance().getSongsByType(2).size() == 2);
    List<MediaBean> songs = new ArrayList<>(PlaylistManager.getInstance().getSongsByType(2));
    songs.sort(Comparator.comparing(MediaBean::getTitle));

    PlaybackController.getInstance().play(songs, 0);
    playerReady();
    AudioControlView panel = (AudioControlView) ((ViewGroup) activity.findViewById(R.id.fl_activity_home_bottom_container)).getChildAt(0);
    View sliding = panel;
    while (!(sliding instanceof SlidingUpPanelLayout)) sliding = (View) sliding.getParent();
    SlidingUpPanelLayout slidingPanel = (SlidingUpPanelLayout) sliding;
    activity.setPanelState(PanelState.EXPANDED);
    // The panel slides in computeScroll, which the draw pass calls; Robolectric does not draw.
    waitFor(() -> { slidingPanel.computeScroll(); return slidingPanel.getPanelState() == PanelState.EXPANDED; });
    assertEquals(PanelState.EXPANDED, slidingPanel.getPanelState());
    assertEquals("first_song", shownTitle(panel));

    panel.findViewById(R.id.riv_view_audio_control_next).performClick();
    playerReady();
    assertEquals(4, PlaybackController.getInstance().getPlayState());
    assertEquals("second_song", PlaybackController.getInstance().getCurrentMedia().getTitle());
    waitFor(() -> "second_song".equals(shownTitle(panel)));
    assertEquals("second_song", shownTitle(panel));

    panel.findViewById(R.id.riv_view_audio_control_like).performClick();
    MediaBean second = PlaybackController.getInstance().getCurrentMedia();
    waitFor(() -> PlaylistManager.getInstance().isFavoriteSong(second));
    assertTrue(PlaylistManager.getInstance().isFavoriteSong(second));
  }
}
