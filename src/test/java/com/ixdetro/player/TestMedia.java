package com.ixdetro.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.Player;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.player.mvvm.main.HomeFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting on the main looper, songs in storage, the launcher, ExoPlayer's reports. */
public final class TestMedia {
  /**
   * Runs the main looper and moves its clock on (the app posts delayed work: lists fill at least
   * 500 ms after their query starts) until done or 30 s, then runs what is due.
   */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void grantStorage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /** A 2 MB file in emulated storage's Music folder. */
  static File put(String name) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Music");
    dir.mkdirs();
    File file = new File(dir, name);
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) { out.setLength(2 << 20); }
    return file;
  }

  /** Puts songs in Music and scans them as LarkApp does. */
  static void scanSongs(String... names) throws Exception {
    grantStorage();
    for (String name : names) put(name);
    AudioFileFilter.getInstance().scan();
    waitFor(() -> !AudioFileFilter.getInstance().isScanning());
  }

  /** Starts the manifest's launcher activity, storage permission granted, and waits for the home screen. */
  static FragmentActivity launch() throws Exception {
    grantStorage();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName()) != null);
    return activity;
  }

  /** ExoPlayer does not decode here: give ExoVideoPlayer the reports it sends once loaded (ready, then ready while playing). */
  public static void playerReady() {
    ExoVideoPlayer player = (ExoVideoPlayer) PlayerManager.getInstance().getCurrentPlayer();
    player.onPlayerStateChanged(false, Player.STATE_READY);
    player.onPlayerStateChanged(true, Player.STATE_READY);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
