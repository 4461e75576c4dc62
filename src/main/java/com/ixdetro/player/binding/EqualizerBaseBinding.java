/*
 * Abstract holder for the equalizer screen's views, plus a protected slot for its
 * EqualizerViewModel. A subclass's constructor passes the views in parameter order, and they are
 * stored in public final fields. mViewModel starts null and nothing here assigns it, so a
 * subclass's setter must fill it and request a rebind.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.view.LineChartView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.ixdetro.player.mvvm.equalizer.EqualizerViewModel;
import com.ixdetro.player.widget.AnalogController;

public abstract class EqualizerBaseBinding extends ViewDataBinding {
    /**
     * leftAnalog and rightAnalog share a type and are matched only by argument position, so
     * swapping them compiles without error.
     */
    public final AnalogController leftAnalog;
    public final AnalogController rightAnalog;
    public final LineChartView lineChart;
    public final RecyclerView bandList;
    public final RecyclerView presetList;
    public final SwitchCompat enableSwitch;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    /**
     * The numbered fields are matched only by argument position. label1 to label5 and seekBar1 to
     * seekBar5 each share a type, so passing the second seek bar where the first belongs compiles
     * and silently swaps the views.
     */
    public final VerticalSeekBar seekBar1;
    public final VerticalSeekBar seekBar2;
    public final VerticalSeekBar seekBar3;
    public final VerticalSeekBar seekBar4;
    public final VerticalSeekBar seekBar5;
    protected EqualizerViewModel mViewModel;

    /**
     * Takes seventeen views in this fixed order and passes the local field count to
     * ViewDataBinding.
     */
    protected EqualizerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AnalogController leftAnalog
        , AnalogController rightAnalog
        , Toolbar toolbar
        , LineChartView lineChart
        , RecyclerView bandList
        , RecyclerView presetList
        , SwitchCompat enableSwitch
        , TextView label1
        , TextView label2
        , TextView label3
        , TextView label4
        , TextView label5
        , VerticalSeekBar seekBar1
        , VerticalSeekBar seekBar2
        , VerticalSeekBar seekBar3
        , VerticalSeekBar seekBar4
        , VerticalSeekBar seekBar5
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftAnalog = leftAnalog;
        this.rightAnalog = rightAnalog;
        this.lineChart = lineChart;
        this.bandList = bandList;
        this.presetList = presetList;
        this.enableSwitch = enableSwitch;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.seekBar1 = seekBar1;
        this.seekBar2 = seekBar2;
        this.seekBar3 = seekBar3;
        this.seekBar4 = seekBar4;
        this.seekBar5 = seekBar5;
    }
}
