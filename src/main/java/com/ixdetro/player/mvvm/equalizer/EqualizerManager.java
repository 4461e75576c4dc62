/*
 * Holds the app's one set of Android audio effects, an Equalizer, BassBoost, Virtualizer and
 * PresetReverb, bound to the player's current audio session, plus an EqualizerState read from and
 * saved to preferences as JSON. Every setter writes to the live effect when it exists and always
 * to the settings, so values wait there until createEffects builds the effects and reapplies them.
 * createEffects runs at construction and again on player events; it posts true on enabledState
 * once the effects exist, and the UI waits for that before enabling its controls. Band levels
 * cross this class in offset form, shifted so the band minimum is 0.
 */
package com.ixdetro.player.mvvm.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.EmptyEvent;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.player.R;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.model.EqualizerState;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EqualizerManager {
    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static EqualizerManager instance;
    private SingleLiveEvent<Boolean> enabledState;
    /**
     * Min and max band level in millibels, set only when the Equalizer is created; getLevelRange
     * needs it, and the level conversions use it only while the Equalizer exists.
     */
    private short[] bandLevelRange;

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private PresetReverb reverb;
    private Virtualizer virtualizer;

    private EqualizerState settings;

    public static EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    private EqualizerManager() {
        init();
    }

    /**
     * The preferences key matches save(). The player type at this moment decides what recreates
     * the effects: EmptyEvents for ExoVideoPlayer, otherwise player state changes.
     */
    private void init() {
        enabledState = new SingleLiveEvent<>();
        settings = AppPrefs.fromJson(
                BaseApplication.getAppComponent().getPreferences().getString("key_equalizer", null),
                EqualizerState.class);
        if (null == settings) {
            settings = new EqualizerState();
        }

        // recreate effects on player events
        if (PlayerManager.getInstance().getCurrentPlayer() instanceof ExoVideoPlayer) {
            RxBus.getInstance().subscribe(EmptyEvent.class, this::onConfigChanged);
        } else {
            RxBus.getInstance().subscribe(IntValue.class, this::onPlaybackStateChanged);
        }

        // Create effects instances
        createEffects();
    }

    /**
     * Does nothing without a current track or when its type is 1. Each effect is created only
     * while its field is null, so repeat calls keep existing effects and their session. A new
     * Equalizer restores either the saved custom band levels or the stored device preset.
     */
    private void createEffects() {
        int sessionId = PlaybackController.getInstance().getAudioSessionId();
        MediaBean media = PlaybackController.getInstance().getCurrentTrack();
        if (null == media) {
            return;
        }

        if (media.getType() == 1) {
            return;
        }

        if (null == equalizer) {
            equalizer = new Equalizer(0, sessionId);
            // read ranges
            bandLevelRange = equalizer.getBandLevelRange();
            // custom preset: apply saved band levels
            if (getPresetIndex() == 0) {
                for (short i = 0; i < settings.bandLevels.length; i++) {
                    setBandLevel(i, settings.bandLevels[i]);
                }
            } else {
                usePreset((short) (getPresetIndex() - 1));
            }
        }
        if (null == bassBoost) {
            bassBoost = new BassBoost(0, sessionId);
            setBassStrength(getBassStrength());
        }
        if (null == virtualizer) {
            virtualizer = new Virtualizer(0, sessionId);
            setVirtualizerStrength(getVirtualizerStrength());
        }
        if (null == reverb) {
            reverb = new PresetReverb(0, sessionId);
            setReverbPreset(getReverbPreset());
            // enabledState is posted only here, when the reverb, the last of the four effects, is
            // first created.
            enabledState.setValue(Boolean.TRUE);
        }
    }

    private void onConfigChanged(EmptyEvent emptyEvent) {
        createEffects();
    }

    private void onPlaybackStateChanged(IntValue playerState) {
        if (playerState.getValue() == 3) {
            // Create effects instances
            createEffects();
        }
    }

    // Getter/Setter

    public int getCenterFreq(short band) {
        // A live frequency is cached into settings, so later reads still work without the effect.
        if (null != equalizer) {
            int freq = equalizer.getCenterFreq(band);
            settings.bandFrequencies[band] = freq;
        }
        return settings.getBandFrequency(band);
    }

    /**
     * Fixed at five, matching the five sliders and labels on the screen.
     */
    int getBandCount() {
        return 5;
    }

    // preset
    List<String> getPresetNames() {
        // Position 0 is the custom entry, so device preset n sits at n + 1; usePreset and
        // getPresetIndex use the same shift. This needs the Equalizer to exist.
        List<String> presets = new ArrayList<>();
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presets.add(equalizer.getPresetName(i));
        }
        presets.add(0, AppUtils.getStringById(R.string.equalizer_custom));
        return presets;
    }

    public short getReverbPreset() {
        // A stored value below 0 means unset; then the live reverb's preset is read, or 0 if there
        // is none.
        return (settings.getGain() > -1) ? settings.getGain() : ((reverb == null) ? 0 : reverb.getPreset());
    }

    public short getBandLevel(short band) {
        if (null != equalizer) {
            // With a range of -1500..1500, a live level of -300 mB returns 1200.
            return (short) ((int) (equalizer.getBandLevel(band) - bandLevelRange[0]));
        } else {
            return settings.bandLevels[band];
        }
    }

    public int getLevelRange() {
        return bandLevelRange[1] - bandLevelRange[0];
    }

    public int getBassStrength() {
        int strength = 0;
        if (settings.getOffset() > -1) {
            // Maps stored strength 0..1000 to the UI scale 0..19 with rounding integer division:
            // 1000 gives 19. A stored -1 means unset. If reading from the effect throws, for
            // example when it is null, the result is 0.
            strength = (settings.getOffset() * 19 + 500) / 1000;
        } else {
            try {
                strength = (bassBoost.getRoundedStrength() * 19) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                strength = 0;
            }
        }
        return strength;
    }

    public int getPresetIndex() {
        // A getCurrentPreset() of -1 gives 0, and then the stored preset index is returned
        // instead. This needs the Equalizer to exist.
        int i = equalizer.getCurrentPreset() + 1;
        return (i == 0) ? settings.getPreset() : i;
    }

    public int getVirtualizerStrength() {
        int strength = 0;
        // Same 0..1000 to 0..19 mapping as getBassStrength, read from the volume field.
        if (settings.getVolume() > -1) {
            strength = (settings.getVolume() * 19 + 500) / 1000;
        } else {
            try {
                strength = (virtualizer.getRoundedStrength() * 19) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                strength = 0;
            }
        }
        return strength;
    }

    // 均衡器是否当前是启用的
    boolean isEnabledSetting() {
        return settings.isEnabled();
    }

    public SingleLiveEvent<Boolean> getEnabledState() {
        return enabledState;
    }

    // 持久化均衡器配置到 storage
    void save() {
        // Stored under the key that init() reads back.
        Gson gson = BaseApplication.getAppComponent().getJsonConverter();
        BaseApplication.getAppComponent().getPreferences().edit().putString("key_equalizer", gson.toJson(settings)).apply();
    }

    // 设置均衡器的音效 preset
    public void setReverbPreset(short preset) {
        // Kept in settings even without a live reverb, so createEffects can apply it later.
        if (null != reverb) {
            reverb.setPreset(preset);
        }
        settings.setGain(preset);
    }

    // 设置均衡器的 bass 强度
    public void setBassStrength(int strength) {
        // Scales a 0..19 step to 0..1000: 19 gives 1000 after truncation, and 10 gives 526, which
        // getBassStrength maps back to 10.
        final short s = (short) (strength * 52.63158F);
        if (null != bassBoost) {
            bassBoost.setStrength(s);
        }
        settings.setOffset(s);
    }

    public void setCurrentPreset(int preset) {
        settings.setPreset(preset);
    }

    // 设置均衡器的 virtualizer 强度
    public void setVirtualizerStrength(int strength) {
        // Same scaling as setBassStrength, kept in the volume field.
        final short s = (short) (strength * 52.63158F);
        if (null != virtualizer) {
            virtualizer.setStrength(s);
        }
        settings.setVolume(s);
    }

    // 启用/禁用音效，并保存该状态
    public void setEffectsEnabled(boolean enabled) {
        // Without an Equalizer nothing changes, not even the stored flag. BassBoost and reverb are
        // not null-checked because createEffects creates them in the same pass as the Equalizer.
        if (null == equalizer) {
            return;
        }

        equalizer.setEnabled(enabled);
        bassBoost.setEnabled(enabled);
        reverb.setEnabled(enabled);
        if (null != virtualizer) {
            virtualizer.setEnabled(enabled);
        }
        settings.setEnabled(enabled);
    }

    public void setBandLevel(short band, int level) {
        if (null != equalizer) {
            equalizer.setBandLevel(band, (short) ((int) (level + bandLevelRange[0])));
        }
        // Kept in offset form, as createEffects reapplies it and save() persists it.
        settings.bandLevels[band] = (short) level;
    }

    /**
     * Stores preset + 1 so that 0 stays reserved for custom; device preset 2 is stored as 3.
     */
    public void usePreset(short preset) {
        if (null != equalizer) {
            equalizer.usePreset(preset);
        }
        setCurrentPreset(preset + 1);
    }
}
