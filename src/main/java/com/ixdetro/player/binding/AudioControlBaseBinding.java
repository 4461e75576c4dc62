/*
 * Abstract holder for the views of the audio control screen. A subclass's constructor passes each
 * view by position, and this constructor stores them in public final fields that callers use
 * directly. No view model or dirty flags live here; rebinding is left to subclasses.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.widget.CommonViewPager;
import com.ixdetro.player.widget.RoundAngleImageView;
import com.ixdetro.player.widget.lrc.LyricView;

public abstract class AudioControlBaseBinding extends ViewDataBinding {
    /**
     * Each field refers to the view itself and is fixed once the constructor returns. It is null
     * only if the subclass passes null.
     */
    public final RoundAngleImageView addList;
    public final ImageView albumBg;
    public final LinearLayout controlsBottom;
    public final RoundAngleImageView info;
    public final RoundAngleImageView like;
    public final RoundAngleImageView list;
    public final RoundAngleImageView lock;
    public final RoundAngleImageView mode;
    public final RoundAngleImageView next;
    public final RoundAngleImageView play;
    public final RoundAngleImageView previous;
    public final RoundAngleImageView share;
    public final LinearLayout iconContainer;
    public final RelativeLayout rootLayout;
    public final LyricView lrcView;
    public final RelativeLayout seekContainer;
    public final SeekBar seekBar;
    public final TextView startTime;
    public final TextView endTime;
    public final CommonViewPager displayPager;
    public final CommonViewPager viewPager;

    /**
     * The parameters are positional and several share a type, so the compiler cannot catch a swap.
     * Ten RoundAngleImageView arguments run in a row, and endTime comes before startTime as two
     * TextViews. A subclass that passed them in field order instead of parameter order would
     * silently put the end-time view into startTime.
     */
    protected AudioControlBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView back
        , ImageView background
        , ImageView albumBg
        , LinearLayout controlsBottom
        , RelativeLayout seekContainer
        , LyricView lrcView
        , RoundAngleImageView addList
        , RoundAngleImageView info
        , RoundAngleImageView like
        , RoundAngleImageView list
        , RoundAngleImageView lock
        , RoundAngleImageView mode
        , RoundAngleImageView next
        , RoundAngleImageView play
        , RoundAngleImageView previous
        , RoundAngleImageView share
        , RelativeLayout rootLayout
        , LinearLayout iconContainer
        , SeekBar seekBar
        , TextView endTime
        , TextView startTime
        , CommonViewPager displayPager
        , CommonViewPager viewPager
        ) {
        // The local field count goes to ViewDataBinding, which sizes its tracking of observed
        // fields by it.
        super(_bindingComponent, _root, _localFieldCount);
        this.albumBg = albumBg;
        this.controlsBottom = controlsBottom;
        this.seekContainer = seekContainer;
        this.lrcView = lrcView;
        this.addList = addList;
        this.info = info;
        this.like = like;
        this.list = list;
        this.lock = lock;
        this.mode = mode;
        this.next = next;
        this.play = play;
        this.previous = previous;
        this.share = share;
        this.rootLayout = rootLayout;
        this.iconContainer = iconContainer;
        this.seekBar = seekBar;
        this.endTime = endTime;
        this.startTime = startTime;
        this.displayPager = displayPager;
        this.viewPager = viewPager;
    }
}
