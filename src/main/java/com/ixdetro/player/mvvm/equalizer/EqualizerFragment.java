package com.ixdetro.player.mvvm.equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.db.chart.view.a;
import com.db.chart.view.b;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.PlayerController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.EqualizerBaseBinding;
import com.ixdetro.player.model.TrackInfo;

/**
 * Screen for the five-band equalizer, bass boost, virtualizer and reverb presets. Band slider
 * progress is the band level minus the device minimum, so it runs from 0 up to getLevelRange().
 */
public class EqualizerFragment extends ThemedFragment<EqualizerBaseBinding, EqualizerViewModel> {

    private int bandCount;
    private float[] bandGains;
    private f.d.a.c.c_2 chartData;
    private SeekBar[] bandSliders;

    private void setupBassVirtualSliders() {
        int theme = ThemeManager.getInstance().getTextColor();
        binding.bassBoostSlider.setLabel(AppUtils.getStringById(R.string.equalizer_bass_title));
        binding.bassBoostSlider.setOnProgressChangedListener(strength -> EqualizerManager.getInstance().setBassStrength(strength));

        binding.virtualizerSlider.setLabel(AppUtils.getStringById(R.string.equalizer_virtual_title));
        binding.virtualizerSlider.setLabelTextColor(theme);
        binding.virtualizerSlider.setOnProgressChangedListener(strength -> EqualizerManager.getInstance().setVirtualizerStrength(strength));
    }

    /**
     * Shows a toast and returns false when the audio effects have not been created yet;
     * onSwitchChecked then unchecks the switch. The first successful call also builds the chart
     * and loads the band labels and sliders.
     */
    private boolean setControlsEnabled(boolean enabled) {
        if (Boolean.TRUE == EqualizerManager.getInstance().getEnabledState().e()) {
            EqualizerManager.getInstance().setEffectsEnabled(enabled);
        } else {
            ToastUtils.showResourceToast(R.string.please_play_song_firstly);
            return false;
        }

        // Bass and virtualizer follow the band sliders here, so they are only touched when at
        // least one band slider exists.
        for (SeekBar bandSlider : bandSliders) {
            if (null != bandSlider) {
                bandSlider.setEnabled(enabled);

                binding.bassBoostSlider.setEnabled(enabled);
                binding.virtualizerSlider.setEnabled(enabled);
            }
        }

        // first time only: build the chart data and fill band labels and sliders
        if (null == chartData) {
            viewModel.loadDevicePresets();

            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz: 60000 becomes 60.
            // These five labels are set unconditionally, and the loop below sets them again for
            // bands below bandCount.
            binding.bandLabel4.setText(String.format(Z(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 4) / 1000)));
            binding.bandLabel3.setText(String.format(Z(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 3) / 1000)));
            binding.bandLabel2.setText(String.format(Z(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 2) / 1000)));
            binding.bandLabel1.setText(String.format(Z(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 1) / 1000)));
            binding.bandLabel0.setText(String.format(Z(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 0) / 1000)));

            binding.bassBoostSlider.setProgress(EqualizerManager.getInstance().getBassStrength());
            binding.virtualizerSlider.setProgress(EqualizerManager.getInstance().getVirtualizerStrength());

            chartData = new f.d.a.c.c_2();
            chartData.G(ThemeManager.getInstance().getAccentColor());
            chartData.H(true);
            chartData.I(5f);

            for (short i = 0; i < bandCount; i++) {
                int bandFreq = EqualizerManager.getInstance().getCenterFreq(i);
                switch (i) {
                    case 0:
                        binding.bandLabel0.setText(String.format(Z(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 1:
                        binding.bandLabel1.setText(String.format(Z(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 2:
                        binding.bandLabel2.setText(String.format(Z(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 3:
                        binding.bandLabel3.setText(String.format(Z(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 4:
                        binding.bandLabel4.setText(String.format(Z(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                }

                short level = EqualizerManager.getInstance().getBandLevel(i);
                // This is the offset level. For a range of [-1500, 1500] and a device level of
                // -300, it is 1200.
                bandGains[i] = level;
                chartData.n(String.format(Z(R.string.equalizer_hz_title),
                        Integer.valueOf(bandFreq / 1000)
                ), bandGains[i]);

                // Set max before progress, or setProgress would be clamped to the previous
                // maximum. That value also reaches onProgressChanged, which writes it back to the
                // equalizer.
                bandSliders[i].setMax(EqualizerManager.getInstance().getLevelRange());
                bandSliders[i].setProgress(level);
            }

            // The chart receives its data only once. Later changes go through l(bandGains) in the
            // slider and preset handlers.
            binding.lineChart.x(chartData);
            binding.lineChart.U();
        }

        return true;
    }

    private void setupChart() {
        int accent = ThemeManager.getInstance().getAccentColor();

        Paint gridPaint = new Paint();
        gridPaint.setColor(accent);
        gridPaint.setStrokeWidth(1.1f);
        binding.lineChart.Q(false);
        binding.lineChart.S(false);

        binding.lineChart.T(a.a_2.NONE);
        com.ixdetro.player.R(a.a_2.NONE);
        binding.lineChart.P(b.c_2.NONE, 7, 10, gridPaint);
        binding.lineChart.O(-300, 3300);
    }

    /**
     * Only five slider views exist, so any band from index 5 up stays null; that is why the null
     * checks appear elsewhere.
     */
    private void setupBandSliders() {
        int accent = ThemeManager.getInstance().getAccentColor();

        for (short i = 0; i < bandCount; i++) {
            switch (i) {
                case 0:
                    bandSliders[i] = binding.bandSeekBar0;
                    break;
                case 1:
                    bandSliders[i] = binding.bandSeekBar1;
                    break;
                case 2:
                    bandSliders[i] = binding.bandSeekBar2;
                    break;
                case 3:
                    bandSliders[i] = binding.bandSeekBar3;
                    break;
                case 4:
                    bandSliders[i] = binding.bandSeekBar4;
                    break;
                default:
                    bandSliders[i] = null;
                    break;
            }

            SeekBar bandSlider = bandSliders[i];
            if (null != bandSlider) {
                if (null != bandSlider.getProgressDrawable()) {
                    bandSlider.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN));
                }
                bandSlider.getThumb().setColorFilter(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN));
                // The view id equals the band index, which lets onProgressChanged index bandGains
                // through getId().
                bandSlider.setId(i);
                final short band = i;
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        EqualizerManager.getInstance().setBandLevel(band, progress);
                        bandGains[seekBar.getId()] = progress;
                        if (null != chartData && chartData.k() == bandGains.length) {
                            chartData.l(bandGains);
                            binding.lineChart.K();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        EqualizerManager.getInstance().setCurrentPreset(0);
                        viewModel.selectDevicePreset(0);
                        if (null != binding.presetList.getLayoutManager()) {
                            binding.presetList.getLayoutManager().y1(0);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                };
                bandSlider.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }
        }
    }

    private void observePlaybackEvents() {
        viewModel.addDisposable(RxBus.getInstance().subscribe(TrackInfo.class, this::onEqualizerEvent));
    }

    /**
     * The switch is usable only while the current track has type 2. With no track it is disabled.
     */
    private void updateSwitchEnabled() {
        if ((PlayerController.PlaybackController.getInstance().getCurrentTrack() != null)
                && (PlayerController.PlaybackController.getInstance().getCurrentTrack().type == 2))
            binding.equalizerSwitch.setEnabled(true);
        else
            binding.equalizerSwitch.setEnabled(false);
    }

    private void onSwitchChecked(CompoundButton view, boolean isChecked) {
        // Uses non-short-circuit &, so both operands are evaluated. A disabled switch always
        // passes false.
        if (!setControlsEnabled(isChecked & binding.equalizerSwitch.isEnabled())) {
            binding.equalizerSwitch.setChecked(false);
        }
    }

    private void onPlayerStateChanged(IntValue playerState) {
        // Player state 3 is the same value that makes EqualizerManager create its effects, so the
        // switch is re-evaluated at that point.
        if (playerState.getValue() == 3) {
            updateSwitchEnabled();
        }
    }

    private void onEnabledChanged(Boolean enabled) {
        // Only a TRUE value reapplies the stored setting; a FALSE value changes nothing here.
        if (enabled) {
            setControlsEnabled(EqualizerManager.getInstance().isEnabledSetting() & binding.equalizerSwitch.isEnabled());
        }
    }

    private void scrollToSelectedPreset(Void v) {
        int position = viewModel.getDeviceSelectedPosition();
        // -1 means no selected entry, and the list is left where it is.
        if (position != -1) {
            if (null != binding.presetList.getLayoutManager()) {
                binding.presetList.getLayoutManager().y1(position);
            }
        }

        position = viewModel.getReverbSelectedPosition();
        if (position != -1) {
            if (null != binding.reverbPresetList.getLayoutManager()) {
                binding.reverbPresetList.getLayoutManager().y1(position);
            }
        }
    }

    private void onEqualizerEvent(TrackInfo trackInfo) {
        // Index 1 comes from the device preset list, where position 0 is the custom entry, so the
        // device preset is quality - 1. Quality 0 leaves the levels untouched.
        if (trackInfo.getIndex() == 1) {
            if (trackInfo.getQuality() != 0) {
                EqualizerManager.getInstance().usePreset((short) (trackInfo.getQuality() - 1));

                for (short i = 0; i < bandCount; i++) {
                    short level = EqualizerManager.getInstance().getBandLevel(i);
                    // Each setProgress also writes the level back through onProgressChanged.
                    bandSliders[i].setProgress(level);
                    bandGains[i] = level;
                    if (null != chartData && chartData.k() == bandGains.length) {
                        chartData.l(bandGains);
                        binding.lineChart.K();
                    }
                }
            }
        } else if (trackInfo.getIndex() == 2) {
            // For index 2, quality is passed as the reverb preset unchanged.
            EqualizerManager.getInstance().setReverbPreset(trackInfo.getQuality());
        }
    }

    public static Fragment newInstance() {
        return new EqualizerFragment();
    }

    private void refreshEqualizer() {
        viewModel.scrollToPresetEvent.call();
    }

    @Override
    public void D0() {
        super.D0();

        // Persists the settings after the superclass callback has run.
        EqualizerManager.getInstance().save();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equalizer;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs scrollToSelectedPreset 200 ms later through scrollToPresetEvent instead of
        // scrolling immediately.
        binding.reverbPresetList.postDelayed(this::refreshEqualizer, 200);
    }

    @Override
    protected void initView() {
        super.initView();

        // The arrays must be sized before setupBandSliders fills bandSliders.
        bandCount = EqualizerManager.getInstance().getBandCount();
        bandGains = new float[bandCount];
        bandSliders = new SeekBar[bandCount];

        observePlaybackEvents();

        setupChart();
        setupBandSliders();
        setupBassVirtualSliders();

        // The checked state is set before the listener is attached, so restoring it does not call
        // onSwitchChecked.
        binding.equalizerSwitch.setChecked(EqualizerManager.getInstance().isEnabledSetting());
        binding.equalizerSwitch.setOnCheckedChangeListener(
                (view, isChecked) -> onSwitchChecked(view, isChecked)
        );

        viewModel.addDisposable(RxBus.getInstance().subscribe(IntValue.class, this::onPlayerStateChanged));

        // Must run before setControlsEnabled below, which reads the switch's enabled state.
        updateSwitchEnabled();

        // Everything starts disabled, and setControlsEnabled then enables it if the effects exist
        // and the setting allows.
        for (SeekBar slider : bandSliders) {
            if (null != slider) {
                slider.setEnabled(false);

                binding.bassBoostSlider.setEnabled(false);
                binding.virtualizerSlider.setEnabled(false);
            }
        }

        setControlsEnabled(EqualizerManager.getInstance().isEnabledSetting() & binding.equalizerSwitch.isEnabled());

        EqualizerManager.getInstance().getEnabledState().g(this, this::onEnabledChanged);

        viewModel.scrollToPresetEvent.g(this, this::scrollToSelectedPreset);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        int accent = ThemeManager.getInstance().getAccentColor();
        binding.equalizerSwitch.setThumbTintList(ColorStateList.valueOf(accent));

        binding.bassBoostSlider.setProgressColor(accent);
        binding.virtualizerSlider.setProgressColor(accent);
        binding.bassBoostSlider.setLineColor(accent);
        binding.virtualizerSlider.setLineColor(accent);

        int theme = ThemeManager.getInstance().getTextColor();
        binding.bandLabel0.setTextColor(theme);
        binding.bandLabel1.setTextColor(theme);
        binding.bandLabel2.setTextColor(theme);
        binding.bandLabel3.setTextColor(theme);
        binding.bandLabel4.setTextColor(theme);
        binding.bassBoostSlider.setLabelTextColor(theme);

        // Assumes all five slider views exist. This replaces any progress filter that
        // setupBandSliders set if it runs afterwards.
        binding.bandSeekBar0.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.bandSeekBar1.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.bandSeekBar2.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.bandSeekBar3.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.bandSeekBar4.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);
    }


}
