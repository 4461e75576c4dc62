/*
 * Plays two songs through PlaybackController while a MusicService built by Robolectric is running,
 * and checks the home-screen widget and the lock screen. setUp writes two WAV files to the app's
 * files directory, wraps them in MediaBeans titled "Song 1" and "Song 2" with provider "Band",
 * creates the service and gives the controller a TestPlayerLayout as its view. tearDown destroys
 * the service and deletes the files. WidgetShadow, installed through @Config, applies the partial
 * widget updates that Robolectric would otherwise drop, so the widget's views reflect what the
 * service sends.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixdetro.commonlibrary.DrawableIds;
import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.widget.manager.CommonAppWidgetProvider;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.music.base.MusicService;
import com.ixdetro.player.mvvm.lock.LockScreenActivity;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Two songs played as in PlaybackControllerTest, seen from the home-screen widget and from the lock
 * screen that opens when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockWidgetTest.WidgetShadow.class)
public class LockWidgetTest {
  private Application app;
  private ServiceController<MusicService> service;
  /**
   * JUnit creates a fresh instance for each test, so this list holds only the two tracks from that
   * test's setUp.
   */
  private final List<MediaBean> tracks = new ArrayList<>();

  @Before public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    for (int i = 1; i <= 2; i++) {
      File file = TestMedia.writeWav(new File(app.getFilesDir(), "song" + i + ".wav"));
      MediaBean track = new MediaBean();
      track.setPath(file.getPath());
      track.setType(2);
      track.setTitle("Song " + i);
      track.setProvider("Band");
      tracks.add(track);
    }
    // create() runs only onCreate; the service stays alive for the test and is destroyed in
    // tearDown.
    service = Robolectric.buildService(MusicService.class).create();
    // The player view is set before any play call, since both tests start playback right away.
    PlaybackController.getInstance().setPlayerView(new TestMedia.TestPlayerLayout(app));
  }

  @After public void tearDown() {
    service.destroy();
    for (MediaBean track : tracks) new File(track.getPath()).delete();
  }

  @Test public void widgetShowsThePlayingSongAndPauseIcon() throws Exception {
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // Two widgets are made: ids[0] is checked, ids[1] is deleted later while ids[0] stays.
    int[] ids = widgets.createWidgets(CommonAppWidgetProvider.class, LayoutIds.widgetLayout, 2);
    int id = ids[0];
    PlaybackController.getInstance().play(tracks, 0);
    TestMedia.waitPlaying("Song 1");

    View widget = widgets.getViewFor(id);
    // The widget's title joins title and provider with a dash: "Song 1" + "-" + "Band".
    assertEquals("Song 1-Band", ((TextView) widget.findViewById(ViewIds.title)).getText().toString());
    ImageView play = widget.findViewById(ViewIds.play);
    // While playing, the play button shows the pause icon, matched by the resource id the drawable
    // was created from.
    assertEquals(DrawableIds.iconPause, shadowOf(play.getDrawable()).getCreatedFromResId());

    // Removing one of the two widgets leaves the other's progress running: no destroy action.
    shadowOf(app).clearStartedServices();
    new CommonAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
    // Null means the provider started no service, so the remaining widget's updates are left
    // running.
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test public void screenOffOpensTheLockScreenWhoseNextButtonPlaysTheNextSong() throws Exception {
    PlaybackController.getInstance().play(tracks, 0);
    TestMedia.waitPlaying("Song 1");
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    // Idling delivers the screen-off broadcast to its receiver, which starts the lock screen.
    shadowOf(Looper.getMainLooper()).idle();
    Intent lock = shadowOf(app).getNextStartedActivity();
    assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

    // setup() takes the lock screen through create, start and resume with the intent the app
    // started.
    LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Song 1", ((TextView) activity.findViewById(R.id.tv_activity_lock_screen_title)).getText().toString());
    // Next moves the playlist from index 0 to index 1, Song 2.
    activity.findViewById(R.id.iv_activity_lock_screen_next).performClick();
    TestMedia.waitPlaying("Song 2");
    // The same activity instance shows the new title, so it follows playback changes without being
    // recreated.
    assertEquals("Song 2", ((TextView) activity.findViewById(R.id.tv_activity_lock_screen_title)).getText().toString());
  }

  /** Robolectric's AppWidgetManager drops partial updates; this applies them as the launcher does. */
  @Implements(AppWidgetManager.class)
  public static class WidgetShadow extends ShadowAppWidgetManager {
    @Implementation protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
      // Each id's current view is taken from getViewFor and the RemoteViews are reapplied onto it,
      // merging the partial update into what the widget already shows.
      for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
    }
  }
}
