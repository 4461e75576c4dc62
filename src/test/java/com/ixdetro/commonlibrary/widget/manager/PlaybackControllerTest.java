package com.ixdetro.commonlibrary.widget.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import com.ixdetro.commonlibrary.receiver.MediaButtonReceiver;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.widget.manager.music.base.MusicService;
import com.ixdetro.player.TestMedia;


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
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two audio files played through PlaybackController, PlayerManager and ExoVideoPlayer, with
 * MusicService handling its actions and notification. ExoPlayer reads the WAVs and reports by itself.
 */
@RunWith(RobolectricTestRunner.class)
// Players, RxBus and the clock are process-wide; a sandbox of its own keeps other tests' players,
// views and pending work out (instrumentedPackages sets the sandbox apart).
@Config(shadows = {PlaybackControllerTest.SessionShadow.class, PlaybackControllerTest.ControllerShadow.class},
        instrumentedPackages = "com.ixdetro.commonlibrary.widget.manager.exoplayer")
public class PlaybackControllerTest {
    private Application app;
    private ServiceController<MusicService> service;
    private final List<MediaBean> tracks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 2; i++) {
            MediaBean track = new MediaBean();
            track.setPath(TestMedia.writeWav(new File(app.getFilesDir(), "track" + i + ".wav")).getPath());
            track.setType(2);
            track.setTitle("Track " + i);
            tracks.add(track);
        }
        service = Robolectric.buildService(MusicService.class).create();
        // HomeActivity hands its player view over the same way; without one BasePlayer starts nothing.
        PlaybackController.getInstance().setPlayerView(new TestMedia.TestPlayerLayout(app));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void playsNextPausesAndResumesThroughTheService() throws Exception {
        PlaybackController controller = PlaybackController.getInstance();
        controller.play(tracks, 0);
        TestMedia.waitPlaying("Track 1");

        controller.next();
        TestMedia.waitPlaying("Track 2");

        service.withIntent(new Intent(app, MusicService.class).setAction("com.example.music.PLAY")).startCommand(0, 1);
        assertEquals(5, controller.getPlayState());
        service.withIntent(new Intent(app, MusicService.class).setAction("com.example.music.PLAY")).startCommand(0, 2);
        TestMedia.waitPlaying("Track 2"); // BasePlayer asked ExoPlayer to play again

        // Notifications are posted on the serial executor; a task queued behind them marks the end.
        CountDownLatch posted = new CountDownLatch(1);
        AppExecutors.getInstance().getSerialIO().execute(posted::countDown);
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Track 2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void mediaButtonNextPressPlaysTheNextTrackOnce() throws Exception {
        PlaybackController controller = PlaybackController.getInstance();
        controller.play(tracks, 0);
        TestMedia.waitPlaying("Track 1");

        shadowOf(app).clearStartedServices();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) // one press
            new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("com.example.music.NEXT", command.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        service.withIntent(command).startCommand(0, 1);
        TestMedia.waitPlaying("Track 2");

        // The pause key pauses; the play key reaches the service too and plays on.
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY}) {
            new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key)));
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, key);
        }
        TestMedia.waitPlaying("Track 2");
    }

    /**
     * Robolectric's MediaController does not see its session's metadata; these two carry it over, as
     * the platform does, so MusicService's notification can read the title back.
     */
    @Implements(MediaSession.class)
    public static class SessionShadow extends ShadowMediaSession {
        static MediaMetadata metadata;

        @Implementation
        protected void setMetadata(MediaMetadata value) {
            metadata = value;
        }
    }

    @Implements(MediaController.class)
    public static class ControllerShadow extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return SessionShadow.metadata;
        }
    }
}
