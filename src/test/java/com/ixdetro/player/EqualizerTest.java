/*
 * Opens the equalizer screen from HomeActivity's drawer, plays two generated WAV files through
 * PlaybackController, switches the equalizer on and drags band 1. It then checks that the level
 * reaches the Equalizer created on the player's audio session, that it holds for the next track,
 * and that it is written as JSON under key_equalizer when the screen is left. Two shadows act as a
 * device. DeviceEqualizer records each Equalizer with its session and answers the level range and
 * current preset, and DeviceReverb answers every PresetReverb query with a two-byte buffer.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.model.EqualizerState;
import com.ixdetro.player.mvvm.equalizer.EqualizerFragment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/** The equalizer screen opened from the drawer, then a song played through the app's controller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceReverb.class})
public class EqualizerTest {
  @Test public void bandLevelReachesThePlayersSessionIsSavedAndStaysForTheNextTrack() throws Exception {
    FragmentActivity activity = TestMedia.launch();
    // Waits until the theme chooser has been pushed on the back stack, so that the back press
    // below removes it.
    TestMedia.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
    activity.onBackPressed(); // the theme chooser of the first start
    TestMedia.tapDrawerEntry(activity, R.string.navigation_equalizer);
    TestMedia.waitFor(() -> screen(activity) != null);
    CompoundButton enable = screen(activity).getView().findViewById(R.id.switch_fragment_equalizer_enable);
    assertFalse(enable.isEnabled()); // nothing plays yet

    List<MediaBean> songs = new ArrayList<>();
    for (int i = 1; i <= 2; i++) {
      MediaBean song = new MediaBean();
      File file = TestMedia.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "song" + i + ".wav"));
      song.setPath(file.getPath());
      song.setType(2);
      song.setTitle("Song " + i);
      songs.add(song);
    }
    PlaybackController.getInstance().play(songs, 0);
    TestMedia.waitPlaying("Song 1");
    assertTrue(enable.isEnabled());
    enable.performClick();
    assertTrue(enable.isChecked());

    List<SeekBar> bands = new ArrayList<>();
    collect(screen(activity).getView(), bands);
    // The second SeekBar in depth-first order, which the test treats as band 1.
    SeekBar band1 = bands.get(1);
    assertTrue(band1.isEnabled());
    SeekBar.OnSeekBarChangeListener listener = shadowOf(band1).getOnSeekBarChangeListener();
    // The listener is called as a drag would call it: start, then the progress change, then stop.
    listener.onStartTrackingTouch(band1);
    band1.setProgress(2100); // offset from the device minimum -1500
    listener.onStopTrackingTouch(band1);
    // A progress of 2100 plus the device minimum of -1500 gives 600 mB.
    assertEquals(600, sessionEqualizer().getBandLevel((short) 1));
    assertTrue(sessionEqualizer().getEnabled());

    PlaybackController.getInstance().next();
    TestMedia.waitPlaying("Song 2");
    // sessionEqualizer looks the effect up by the current session id, so this checks the Equalizer
    // used for the second track.
    assertEquals(600, sessionEqualizer().getBandLevel((short) 1));

    activity.onBackPressed(); // leaving the screen saves the settings
    TestMedia.waitFor(() -> screen(activity) == null);
    EqualizerState saved = new Gson().fromJson(BaseApplication.getAppComponent().getPreferences()
        .getString("key_equalizer", null), EqualizerState.class);
    assertTrue(saved.isEnabled());
    // The saved band level is the raw progress, 2100, not the 600 mB applied to the effect.
    assertEquals(2100, saved.bandLevels[1]);
  }

  // Scans every Equalizer created so far and keeps the last one whose recorded session equals the
  // controller's, so a newer effect on the same session wins; returns null if none matches.
  private static Equalizer sessionEqualizer() {
    Equalizer found = null;
    for (Equalizer effect : DeviceEqualizer.created)
      if (((DeviceEqualizer) Shadow.extract(effect)).session == PlaybackController.getInstance().getAudioSessionId()) found = effect;
    return found;
  }

  private static EqualizerFragment screen(FragmentActivity activity) {
    Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id);
    return fragment instanceof EqualizerFragment ? (EqualizerFragment) fragment : null;
  }

  private static void collect(View view, List<SeekBar> out) {
    if (view instanceof SeekBar) out.add((SeekBar) view);
    // Visits the view itself and then its children in index order, so SeekBars are collected in
    // depth-first order.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
  }

  /** A device's equalizer: levels from -1500 to 1500 mB, and the custom preset (-1) when created. */
  @Implements(Equalizer.class)
  public static class DeviceEqualizer extends ShadowEqualizer {
    /**
     * Static and not cleared by this class, so it keeps every Equalizer built in the process.
     */
    static final List<Equalizer> created = new ArrayList<>();
    @RealObject Equalizer real;
    int session; // Robolectric's AudioEffect shadow does not record it under sdk 35

    /**
     * Records the session and the real object, then runs Equalizer's own constructor so the effect
     * is set up as usual.
     */
    @Implementation protected void __constructor__(int priority, int audioSession) {
      session = audioSession;
      created.add(real);
      Shadow.invokeConstructor(Equalizer.class, real, ClassParameter.from(int.class, priority), ClassParameter.from(int.class, audioSession));
    }

    @Override protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
      // Keys are matched as a four-byte native-order int; the level range answer is two shorts,
      // minimum -1500 then maximum 1500.
      ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
      if (key.equals(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
        return Optional.of(value.putShort(0, (short) -1500).putShort(2, (short) 1500));
      }
      if (key.equals(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, Equalizer.PARAM_CURRENT_PRESET))) {
        // The current preset comes back as a two-byte short, -1.
        return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) -1));
      }
      // Other keys fall through to ShadowEqualizer's defaults.
      return super.getDefaultParameter(key);
    }
  }

  /** The platform's reverb answers its preset as a short; Robolectric's default answer is an int. */
  @Implements(PresetReverb.class)
  public static class DeviceReverb extends ShadowAudioEffect {
    @Override protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
      // Returns a zeroed two-byte buffer for every key, so each query reads a short of 0.
      return Optional.of(ByteBuffer.allocate(2));
    }
  }
}
