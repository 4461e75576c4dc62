package com.ixdetro.player;

import static com.ixdetro.player.TestMedia.find;
import static com.ixdetro.player.TestMedia.first;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.util.TimeUtils;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.mvvm.main.HomeFragment;
import com.ixdetro.player.mvvm.sleep.SleepTimeFragment;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    TestMedia.framesFollowClock();
    TestMedia.put("night_song.wav");
    FragmentActivity activity = TestMedia.launch();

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

    // Play the song from the Songs tab.
    waitFor(() -> find(activity.getWindow().getDecorView(), "night_song") != null);
    View song = find(activity.getWindow().getDecorView(), "night_song");
    while (!song.isClickable()) song = (View) song.getParent();
    song.performClick();
    TestMedia.waitPlaying("night_song");

    // Drawer -> Sleep timer: one minute on the seek bar, start; the screen reopened shows it running.
    View screen = openSleepTimer(activity);
    first(screen, SeekBar.class).setProgress(1);
    first(screen, Button.class).performClick();
    activity.onBackPressed();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof HomeFragment);
    Thread.sleep(300); // a second tap on the same row within 200 ms is dropped as a double tap (AppUtils.isFastClick)
    View reopened = openSleepTimer(activity);
    Button button = first(reopened, Button.class);
    assertEquals(activity.getString(R.string.stop), button.getText().toString());
    long end = BaseApplication.getAppComponent().getSharedPreferences().getLong("sleep_time_current_time", 0);
    assertTrue(end > 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    long tick = SystemClock.uptimeMillis();
    Thread.sleep(1500); // the timer ticks each (real) second, here at this clock
    TextView left = (TextView) ((ViewGroup) first(reopened, SeekBar.class).getParent()).getChildAt(1);
    waitFor(() -> left.getText().toString().equals(TimeUtils.formatDuration(end - tick)));
    assertEquals(TimeUtils.formatDuration(end - tick), left.getText().toString()); // the remaining time
    TestMedia.waitPlaying("night_song"); // half way: still playing (the song replays after its 30 s)
    // 3 s before the end, Next starts the song afresh, so that it plays when the timer ends.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - 3000 - SystemClock.uptimeMillis()));
    PlaybackController.getInstance().next();
    TestMedia.waitPlaying("night_song");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    waitFor(() -> PlaybackController.getInstance().getPlayState() == 5);
    assertEquals(5, PlaybackController.getInstance().getPlayState());
    assertNull(crash.get()); // an uncaught exception on the timer's thread ends the app on a device
    waitFor(() -> button.getText().toString().equals(activity.getString(R.string.submit)));
    assertEquals(activity.getString(R.string.submit), button.getText().toString());
  }

  private static View openSleepTimer(FragmentActivity activity) throws InterruptedException {
    return TestMedia.openFromDrawer(activity, R.string.navigation_sleep_timer, SleepTimeFragment.class);
  }

  /** Glide hands the ImageView the shape drawable, or a bitmap of it. */
  private static int colour(ImageView view) {
    if (view.getDrawable() instanceof GradientDrawable) return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
    if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }
}
