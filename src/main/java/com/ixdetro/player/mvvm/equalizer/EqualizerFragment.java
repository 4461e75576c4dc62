/*
 * Drives the equalizer screen: five band sliders, a smoothed line chart of band gains, bass and
 * virtualizer dials, an enable switch and preset lists, all backed by the EqualizerManager
 * singleton. initView sizes the shared bandGains and bandSliders arrays and wires the sliders and
 * chart. It then calls setControlsEnabled, which builds the chart and fills labels and levels only
 * once the manager reports that its effects exist. Slider moves, RxBus TrackInfo preset events and
 * the manager's enabled state all go through EqualizerManager, and bandGains and the chart's
 * points are kept in step. Settings are written to storage in onDestroy.
 */
package com.ixdetro.player.mvvm.equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.EqualizerBaseBinding;
import com.ixdetro.player.model.TrackInfo;

public class EqualizerFragment extends ThemedFragment<EqualizerBaseBinding, EqualizerViewModel> {

    /**
     * Read once in initView; it sizes both arrays below, and every band loop in this class runs up
     * to it.
     */
    private int bandCount;
    /**
     * Current band levels in offset form (0 to getLevelRange()), indexed by band; the chart's
     * values are always replaced wholesale from this array.
     */
    private float[] bandGains;
    /**
     * Null until setControlsEnabled first succeeds. That null test makes chart and label setup run
     * once, and the size check against bandGains keeps updates away from a chart that has no
     * points yet.
     */
    private LineSet chartData;
    /**
     * One slider per band; entries past the fifth stay null, which is why the loops over it check
     * for null.
     */
    private SeekBar[] bandSliders;

    /**
     * Connects the two dials to the bass boost and virtualizer strengths; EqualizerManager treats
     * each reported value as a 0..19 step and scales it to the effect's 0..1000 range.
     */
    private void setupBassVirtualSliders() {
        int theme = ThemeManager.getInstance().getPrimaryTextColor();
        binding.leftAnalog.setLabel(AppUtils.getStringById(R.string.equalizer_bass_title));
        binding.leftAnalog.setOnProgressChangedListener(strength -> EqualizerManager.getInstance().setBassStrength(strength));

        binding.rightAnalog.setLabel(AppUtils.getStringById(R.string.equalizer_virtual_title));
        binding.rightAnalog.setLabelTextColor(theme);
        binding.rightAnalog.setOnProgressChangedListener(strength -> EqualizerManager.getInstance().setVirtualizerStrength(strength));
    }

    /**
     * Returns false, after a toast, while the manager has not yet signalled that its effects
     * exist; then neither effects nor controls change, so callers such as onSwitchChecked must
     * roll their own state back. Otherwise it applies enabled to the effects, every slider and
     * both dials.
     */
    private boolean setControlsEnabled(boolean enabled) {
        if (Boolean.TRUE == EqualizerManager.getInstance().getEnabledState().getValue()) {
            EqualizerManager.getInstance().setEffectsEnabled(enabled);
        } else {
            ToastUtils.showResourceToast(R.string.please_play_song_firstly);
            return false;
        }

        for (SeekBar bandSlider : bandSliders) {
            if (null != bandSlider) {
                bandSlider.setEnabled(enabled);

                // The dials are toggled inside the loop, so they change only when at least one
                // slider exists.
                binding.leftAnalog.setEnabled(enabled);
                binding.rightAnalog.setEnabled(enabled);
            }
        }

        // first time only: build the chart data and fill band labels and sliders
        if (null == chartData) {
            // Device presets are loaded only on this first successful pass, when the effects exist
            // to report them.
            viewModel.loadDevicePresets();

            // Android's Equalizer reports centre frequencies in milliHertz, so dividing by 1000
            // shows Hz; for example 60000 becomes 60.
            binding.label5.setText(String.format(getString(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 4) / 1000)));
            binding.label4.setText(String.format(getString(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 3) / 1000)));
            binding.label3.setText(String.format(getString(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 2) / 1000)));
            binding.label2.setText(String.format(getString(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 1) / 1000)));
            binding.label1.setText(String.format(getString(R.string.equalizer_hz_title),
                    Integer.valueOf(EqualizerManager.getInstance().getCenterFreq((short) 0) / 1000)));

            binding.leftAnalog.setProgress(EqualizerManager.getInstance().getBassStrength());
            binding.rightAnalog.setProgress(EqualizerManager.getInstance().getVirtualizerStrength());

            // The chart follows the accent colour; the loop below adds one point per band,
            // labelled by its frequency in Hz.
            chartData = new LineSet();
            chartData.setColor(ThemeManager.getInstance().getAccentColor());
            chartData.setSmooth(true);
            chartData.setThickness(5f);

            for (short i = 0; i < bandCount; i++) {
                int bandFreq = EqualizerManager.getInstance().getCenterFreq(i);
                switch (i) {
                    case 0:
                        binding.label1.setText(String.format(getString(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 1:
                        binding.label2.setText(String.format(getString(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 2:
                        binding.label3.setText(String.format(getString(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 3:
                        binding.label4.setText(String.format(getString(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                    case 4:
                        binding.label5.setText(String.format(getString(R.string.equalizer_hz_title),
                                Integer.valueOf(bandFreq / 1000)));
                        break;
                }

                // The level comes back already shifted by the band minimum, so it fits the
                // slider's 0..range scale; with a range of -1500..1500, a flat 0 mB band reads
                // 1500.
                short level = EqualizerManager.getInstance().getBandLevel(i);
                bandGains[i] = level;
                chartData.addPoint(String.format(getString(R.string.equalizer_hz_title),
                        Integer.valueOf(bandFreq / 1000)
                ), bandGains[i]);

                // Max is set before progress, because a progress above the old max would be
                // clamped. The listeners are already attached, so these setProgress calls also
                // fire onProgressChanged and write the same level back to the manager.
                bandSliders[i].setMax(EqualizerManager.getInstance().getLevelRange());
                bandSliders[i].setProgress(level);
            }

            // The chart is added and shown only here; later changes go through updateValues and
            // notifyDataUpdate.
            binding.lineChart.addData(chartData);
            binding.lineChart.show();
        }

        return true;
    }

    /**
     * Hides axes, labels and grid; the fixed border values set the vertical span the band gains
     * are drawn against.
     */
    private void setupChart() {
        int accent = ThemeManager.getInstance().getAccentColor();

        Paint gridPaint = new Paint();
        gridPaint.setColor(accent);
        gridPaint.setStrokeWidth(1.1f);
        binding.lineChart.setXAxis(false);
        binding.lineChart.setYAxis(false);

        binding.lineChart.setYLabels(AxisController.LabelPosition.NONE);
        binding.lineChart.setXLabels(AxisController.LabelPosition.NONE);
        binding.lineChart.setGrid(ChartView.GridType.NONE, 7, 10, gridPaint);
        binding.lineChart.setAxisBorderValues(-300, 3300);
    }

    /**
     * Binds bands 0..4 to seekBar1..seekBar5. Each slider's id is set to its band index, and
     * onProgressChanged uses that id to index bandGains.
     */
    private void setupBandSliders() {
        int accent = ThemeManager.getInstance().getAccentColor();

        for (short i = 0; i < bandCount; i++) {
            switch (i) {
                case 0:
                    bandSliders[i] = binding.seekBar1;
                    break;
                case 1:
                    bandSliders[i] = binding.seekBar2;
                    break;
                case 2:
                    bandSliders[i] = binding.seekBar3;
                    break;
                case 3:
                    bandSliders[i] = binding.seekBar4;
                    break;
                case 4:
                    bandSliders[i] = binding.seekBar5;
                    break;
                default:
                    bandSliders[i] = null;
                    break;
            }

            SeekBar bandSlider = bandSliders[i];
            if (null != bandSlider) {
                if (null != bandSlider.getProgressDrawable()) {
                    // The track is dimmed to dark grey, while the thumb takes the accent colour.
                    bandSlider.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN));
                }
                bandSlider.getThumb().setColorFilter(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN));
                bandSlider.setId(i);
                final short band = i;
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is not checked, so programmatic setProgress calls also push the
                        // level to the manager and to the chart.
                        EqualizerManager.getInstance().setBandLevel(band, progress);
                        bandGains[seekBar.getId()] = progress;
                        // The size check skips chart updates until setControlsEnabled has added
                        // one point per band.
                        if (null != chartData && chartData.size() == bandGains.length) {
                            chartData.updateValues(bandGains);
                            binding.lineChart.notifyDataUpdate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Touching any slider switches to the custom preset, index 0, in both the
                        // manager and the view model, and scrolls the preset list to the top.
                        EqualizerManager.getInstance().setCurrentPreset(0);
                        viewModel.selectDevicePreset(0);
                        if (null != binding.presetList.getLayoutManager()) {
                            binding.presetList.getLayoutManager().scrollToPosition(0);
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

    /**
     * TrackInfo events carry preset choices; the subscription is handed to the view model through
     * addDisposable.
     */
    private void observePlaybackEvents() {
        viewModel.addDisposable(RxBus.getInstance().subscribe(TrackInfo.class, this::onEqualizerEvent));
    }

    /**
     * The switch is usable only while a current track exists and its type is 2.
     */
    private void updateSwitchEnabled() {
        if ((PlaybackController.getInstance().getCurrentTrack() != null)
                && (PlaybackController.getInstance().getCurrentTrack().type == 2))
            binding.enableSwitch.setEnabled(true);
        else
            binding.enableSwitch.setEnabled(false);
    }

    /**
     * Effects are requested only when the switch is also enabled. If setControlsEnabled refuses,
     * the switch is forced off. That re-enters here with false, which refuses again, but
     * setChecked(false) on an unchecked switch fires no further callback, so it stops there.
     */
    private void onSwitchChecked(CompoundButton view, boolean isChecked) {
        if (!setControlsEnabled(isChecked & binding.enableSwitch.isEnabled())) {
            binding.enableSwitch.setChecked(false);
        }
    }

    /**
     * On player state 3 the switch availability is rechecked; EqualizerManager also creates its
     * effects on this state when it listens to these events.
     */
    private void onPlayerStateChanged(IntValue playerState) {
        if (playerState.getValue() == 3) {
            updateSwitchEnabled();
        }
    }

    /**
     * True means the manager has just created its effects, so the stored on/off setting is applied
     * to them and to the controls now.
     */
    private void onEnabledChanged(Boolean enabled) {
        if (enabled) {
            setControlsEnabled(EqualizerManager.getInstance().isEnabledSetting() & binding.enableSwitch.isEnabled());
        }
    }

    /**
     * A position of -1 means nothing is selected in that list; otherwise each list scrolls to its
     * selected row if it has a layout manager.
     */
    private void scrollToSelectedPreset(Void v) {
        int position = viewModel.getDeviceSelectedPosition();
        if (position != -1) {
            if (null != binding.presetList.getLayoutManager()) {
                binding.presetList.getLayoutManager().scrollToPosition(position);
            }
        }

        position = viewModel.getBuiltinSelectedPosition();
        if (position != -1) {
            if (null != binding.bandList.getLayoutManager()) {
                binding.bandList.getLayoutManager().scrollToPosition(position);
            }
        }
    }

    /**
     * Index 1 picks an equalizer preset. Quality 0 means custom and changes nothing. Any other
     * quality selects device preset quality - 1, matching the custom entry at the head of
     * getPresetNames, and copies the new band levels into sliders, bandGains and the chart. Index
     * 2 passes quality straight on as the reverb preset.
     */
    private void onEqualizerEvent(TrackInfo trackInfo) {
        if (trackInfo.getIndex() == 1) {
            if (trackInfo.getQuality() != 0) {
                EqualizerManager.getInstance().usePreset((short) (trackInfo.getQuality() - 1));

                for (short i = 0; i < bandCount; i++) {
                    short level = EqualizerManager.getInstance().getBandLevel(i);
                    // Setting progress also fires the slider listener, which writes the same level
                    // back through setBandLevel.
                    bandSliders[i].setProgress(level);
                    bandGains[i] = level;
                    if (null != chartData && chartData.size() == bandGains.length) {
                        chartData.updateValues(bandGains);
                        binding.lineChart.notifyDataUpdate();
                    }
                }
            }
        } else if (trackInfo.getIndex() == 2) {
            EqualizerManager.getInstance().setReverbPreset(trackInfo.getQuality());
        }
    }

    public static Fragment newInstance() {
        return new EqualizerFragment();
    }

    private void refreshEqualizer() {
        // Acts on devicePresetsEvent, the event that initView routes to scrollToSelectedPreset.
        viewModel.devicePresetsEvent.setNull();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Persists everything changed on this screen: preset, band levels, strengths, reverb and
        // the enabled flag.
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
        // Posted on bandList with a 200 ms delay, so the refresh runs later on the main thread
        // rather than inside loadData.
        binding.bandList.postDelayed(this::refreshEqualizer, 200);
    }

    @Override
    protected void initView() {
        super.initView();

        // The arrays must exist before setupBandSliders and setControlsEnabled index them.
        bandCount = EqualizerManager.getInstance().getBandCount();
        bandGains = new float[bandCount];
        bandSliders = new SeekBar[bandCount];

        observePlaybackEvents();

        setupChart();
        setupBandSliders();
        setupBassVirtualSliders();

        // The switch is restored before its listener is attached, so restoring it does not call
        // onSwitchChecked.
        binding.enableSwitch.setChecked(EqualizerManager.getInstance().isEnabledSetting());
        binding.enableSwitch.setOnCheckedChangeListener(
                (view, isChecked) -> onSwitchChecked(view, isChecked)
        );

        viewModel.addDisposable(RxBus.getInstance().subscribe(IntValue.class, this::onPlayerStateChanged));

        updateSwitchEnabled();

        // Controls start disabled; the call below enables them only if the stored setting and the
        // switch both allow it and the effects exist.
        for (SeekBar slider : bandSliders) {
            if (null != slider) {
                slider.setEnabled(false);

                binding.leftAnalog.setEnabled(false);
                binding.rightAnalog.setEnabled(false);
            }
        }

        // On first success this also builds the chart; if the effects are not ready it only shows
        // a toast, and onEnabledChanged applies the setting once they are.
        setControlsEnabled(EqualizerManager.getInstance().isEnabledSetting() & binding.enableSwitch.isEnabled());

        EqualizerManager.getInstance().getEnabledState().observe(this, this::onEnabledChanged);

        // Every devicePresetsEvent, including the one refreshEqualizer triggers, scrolls both
        // lists to their selections.
        viewModel.devicePresetsEvent.observe(this, this::scrollToSelectedPreset);
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();

        // The slider tracks below use SRC_ATOP with the accent, replacing any colour filter
        // already set on their progress drawables.
        int accent = ThemeManager.getInstance().getAccentColor();
        binding.enableSwitch.setThumbTintList(ColorStateList.valueOf(accent));

        binding.leftAnalog.setProgressColor(accent);
        binding.rightAnalog.setProgressColor(accent);
        binding.leftAnalog.setLineColor(accent);
        binding.rightAnalog.setLineColor(accent);

        int theme = ThemeManager.getInstance().getPrimaryTextColor();
        binding.label1.setTextColor(theme);
        binding.label2.setTextColor(theme);
        binding.label3.setTextColor(theme);
        binding.label4.setTextColor(theme);
        binding.label5.setTextColor(theme);
        binding.leftAnalog.setLabelTextColor(theme);

        binding.seekBar1.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.seekBar2.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.seekBar3.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.seekBar4.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);

        binding.seekBar5.getProgressDrawable().setColorFilter(
                ThemeManager.getInstance().getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);
    }


}
