package com.ixdetro.player;

import static com.ixdetro.player.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.mvvm.sleep.SleepTimeFragment;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sleep timer and theme choice, opened from HomeActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
// SleepTimer counts down with System.currentTimeMillis; instrumenting its package makes that read
// Robolectric's clock, so a minute can pass without a minute of waiting.
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps hold real pixels
@Config(instrumentedPackages = "com.ixdetro.player.mvvm.sleep")
public class SleepThemeTest {
  @Test public void sleepTimerPausesSongAndThirdThemeRepaintsHome() throws Exception {
    AtomicReference<Throwable> crash = new AtomicReference<>();
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
    File dir = new File(Environment.getExternalStorageDirectory(), "Music");
    dir.mkdirs();
    try (RandomAccessFile out = new RandomAccessFile(new File(dir, "night_song.mp3"), "rw")) { out.setLength(2 << 20); }
    FragmentActivity activity = launchApp();

    // The first start opens the theme chooser over home: pick the third built-in theme (row 3).
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof ThemeChooseFragment);
    RecyclerView themes = first(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id).getView(), RecyclerView.class);
    waitFor(() -> themes.getAdapter().getItemCount() > 3);
    themes.scrollToPosition(3);
    waitFor(() -> themes.findViewHolderForAdapterPosition(3) != null);
    themes.findViewHolderForAdapterPosition(3).itemView.performClick();
    activity.onBackPressed();
    ImageView background = activity.findViewById(R.id.iv_root_bg);
    waitFor(() -> colour(background) == 0xFF009688); // theme_bg_02
    assertEquals(3, BaseApplication.getAppComponent().getPreferences().getInt("key_theme_position", -1));
    assertEquals(Integer.toHexString(0xFF009688), Integer.toHexString(colour(background)));

    // Play the song from the Songs tab; ExoPlayer does not decode here, so it reports ready itself.
    waitFor(() -> find(activity.getWindow().getDecorView(), "night_song") != null);
    View song = find(activity.getWindow().getDecorView(), "night_song");
    while (!song.isClickable()) song = (View) song.getParent();
    song.performClick();
    waitFor(() -> PlaybackController.getInstance().getPlayState() == 2);
    ExoVideoPlayer player = (ExoVideoPlayer) PlayerManager.getInstance().getCurrentPlayer();
    player.onPlayerStateChanged(false, Player.STATE_READY);
    player.onPlayerStateChanged(true, Player.STATE_READY);
    waitFor(() -> PlaybackController.getInstance().getPlayState() == 4);
    assertEquals(4, PlaybackController.getInstance().getPlayState());

    // Drawer -> Sleep timer: one minute on the seek bar, start; the screen reopened shows it running.
    View screen = openSleepTimer(activity);
    first(screen, SeekBar.class).setProgress(1);
    first(screen, Button.class).performClick();
    activity.onBackPressed();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof HomeFragment);
    screen = openSleepTimer(activity);
    Button button = first(screen, Button.class);
    SleepTimeFragment reopened = (SleepTimeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id);
    waitFor(() -> button.getText().length() > 0); // the binding may apply on a later pass
    assertEquals("shown by " + reopened + ", whose model says " + reopened.getViewModel().buttonText.get(),
        activity.getString(R.string.stop), button.getText().toString());
    assertTrue(BaseApplication.getAppComponent().getSharedPreferences().getLong("sleep_time_current_time", 0) > 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    Thread.sleep(1500); // the timer ticks each (real) second
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    SeekBar minutes = first(screen, SeekBar.class);
    String left = ((TextView) ((ViewGroup) minutes.getParent()).getChildAt(1)).getText().toString();
    assertTrue(left, left.equals("00:30") || left.equals("00:29")); // the remaining time, from the last tick
    assertEquals(4, PlaybackController.getInstance().getPlayState()); // half way: still playing
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    waitFor(() -> PlaybackController.getInstance().getPlayState() == 5);
    assertEquals(5, PlaybackController.getInstance().getPlayState());
    assertNull(crash.get()); // an uncaught exception on the timer's thread ends the app on a device
    waitFor(() -> button.getText().toString().equals(activity.getString(R.string.submit)));
    assertEquals(activity.getString(R.string.submit), button.getText().toString());
  }

  static FragmentActivity launchApp() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getCanonicalName()) != null);
    return activity;
  }

  private static View openSleepTimer(FragmentActivity activity) throws InterruptedException {
    return openFromDrawer(activity, R.string.navigation_sleep_timer, SleepTimeFragment.class);
  }

  static View openFromDrawer(FragmentActivity activity, int label, Class<?> screen) throws InterruptedException {
    activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home)); // opens the drawer
    shadowOf(Looper.getMainLooper()).idle();
    View entry = find(activity.getWindow().getDecorView(), activity.getString(label));
    while (!entry.isClickable()) entry = (View) entry.getParent();
    entry.performClick();
    waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id)));
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id).getView();
  }

  /** Glide hands the ImageView the shape drawable, or a bitmap of it. */
  private static int colour(ImageView view) {
    if (view.getDrawable() instanceof GradientDrawable) return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
    if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  static <T extends View> T first(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = first(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  private static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
