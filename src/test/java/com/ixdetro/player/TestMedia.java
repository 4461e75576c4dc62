package com.ixdetro.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixdetro.commonlibrary.mvvm.view.HolderActivity;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerLayout;
import com.ixdetro.player.mvvm.main.HomeFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;

/** What the tests share: waiting on the main looper, songs in storage, the launcher, views, playback. */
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

  /** Idles the main looper (its clock stands) while the app's background work runs; waitFor also moves the clock. */
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 30000;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void grantStorage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /** A 30 s song (see writeWav) in emulated storage's Music folder. */
  static File put(String name) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Music");
    dir.mkdirs();
    return writeWav(new File(dir, name));
  }

  /**
   * A silent PCM WAV, 44.1 kHz 16-bit stereo, 30 s (over the scanner's 1 MiB and 6 s). ExoPlayer reads it and
   * reports "ready" by itself.
   */
  public static File writeWav(File file) throws Exception {
    int bytes = 44100 * 4 * 30;
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    header.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
        .putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16)
        .put("data".getBytes()).putInt(bytes);
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      out.write(header.array());
      out.setLength(44 + bytes);
    }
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

  /** Hosts a fragment as BaseActivity.startFragmentActivity does. */
  static FragmentActivity host(String fragment, Bundle data) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolderActivity.class).putExtra("fragment_name", fragment);
    if (data != null) intent.putExtra("data", data);
    return Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
  }

  /** Opens the drawer and taps the entry with that label. */
  static void tapDrawerEntry(FragmentActivity activity, int label) {
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // opens the drawer
    shadowOf(Looper.getMainLooper()).idle();
    View entry = find(activity.getWindow().getDecorView(), activity.getString(label));
    while (!entry.isClickable()) entry = (View) entry.getParent();
    entry.performClick();
  }

  /** Taps the drawer entry, waits until the screen shows and returns its view. */
  static View openFromDrawer(FragmentActivity activity, int label, Class<?> screen) throws InterruptedException {
    tapDrawerEntry(activity, label);
    waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id)));
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id).getView();
  }

  /** The first view of the type, depth-first. */
  static <T extends View> T first(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = first(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  /** The first TextView showing exactly the text. */
  static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  /** The non-empty texts of the visible views under view, depth-first (none for null). */
  static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view != null) texts(view, out);
    return out;
  }

  private static void texts(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
  }

  /**
   * Robolectric moves its clock a frame on for each frame an animation asks for, so the playing row's endless
   * EqualizerView would play songs through within one idle. Paused, frames wait for the clock that waitFor moves
   * (and with them what a pending layout holds back: idle alone is then not enough).
   */
  static void framesFollowClock() {
    ShadowChoreographer.setPaused(true);
  }

  /** Waits until the song of that title plays (state 4); fails if it never does. */
  public static void waitPlaying(String title) throws InterruptedException {
    AtomicBoolean seen = new AtomicBoolean();
    PlaybackController player = PlaybackController.getInstance();
    waitFor(() -> seen.get() || player.getPlayState() == 4 && player.getCurrentMedia() != null
        && title.equals(player.getCurrentMedia().getTitle()) && seen.compareAndSet(false, true));
    assertTrue(title + " never played", seen.get());
  }

  /**
   * A device's audio output, for every test (robolectric.properties): it plays the samples written to it in the time of
   * Robolectric's clock. Robolectric's own takes them at once, so a song would end as soon as ExoPlayer had read it.
   */
  @Implements(AudioTrack.class)
  public static class DeviceAudioTrack extends ShadowAudioTrack {
    @RealObject AudioTrack track;
    private long playedMs;
    private long startedAt = -1;

    @Implementation @Override protected void play() {
      super.play();
      startedAt = SystemClock.uptimeMillis();
    }

    @Implementation protected void native_pause() {
      if (startedAt >= 0) playedMs += SystemClock.uptimeMillis() - startedAt;
      startedAt = -1;
    }

    @Implementation @Override protected void flush() {
      super.flush();
      playedMs = 0;
    }

    @Implementation @Override protected int getPlaybackHeadPosition() {
      long ms = playedMs + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
      return (int) Math.min(super.getPlaybackHeadPosition(), ms * track.getSampleRate() / 1000);
    }
  }

  /** HomeActivity hands its player view over the same way; without one BasePlayer starts nothing. */
  public static class TestPlayerLayout extends PlayerLayout {
    public TestPlayerLayout(Context context) { super(context, null, 0); }
    @Override protected void onPlayerState(int state) {}
    @Override protected void onWindowState(int state) {}
    @Override public View getPlayerView() { return null; }
    @Override protected void initViews() {}
    @Override protected void onConfigChanged() {}
  }
}
