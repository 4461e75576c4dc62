/*
 * Drives a sliding music-and-video player panel: a ViewPager of track pages, a row of main
 * transport buttons, a seek bar and a lyric view, plus per-page overlays for position, volume,
 * brightness, loading, error and finish states. initViews inflates the binding, wires the buttons
 * to onClick and builds the pager. The adapter's pages are bound through bindItemView, which
 * caches the current page's overlay views in fields that the player callbacks onPlayerState,
 * onWindowState and onSongChanged then update. onPanelSlide and applyItemLayout interpolate sizes
 * and offsets between the collapsed layout at offset 0 and the expanded one at offset 1, while
 * onPanelStateChanged records panelState for later checks. RxBus subscriptions for progress ticks,
 * pager rebuilds and favorite changes live in one CompositeDisposable that is created on demand
 * and dropped on detach.
 */
package com.ixdetro.player.widget;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.ClearEvent;
import com.ixdetro.commonlibrary.rxbus.event.ToggleEvent;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.TimeUtils;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.Placeholder;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.commonlibrary.widget.manager.SixteenByNineFrameLayout;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseVideoView;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.ixdetro.player.binding.AudioControlBaseBinding;
import com.ixdetro.player.dialog.BlurUtils;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.transition.SlidingPanelHolder;
import com.ixdetro.player.widget.lrc.LyricView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for both the main controls and each page's overlay buttons. It is
 * also the gesture callback of each page's video container, which reports seek, brightness and
 * volume drags through onSeek, onBrightnessChanged, onVolumeChanged and their end methods.
 */
public class AudioControlView extends BaseVideoView implements View.OnClickListener, SixteenByNineFrameLayout.GestureCallback {

    /**
     * 屏幕长宽
     */
    private int screenHeight;
    /**
     * Screen size in pixels, read once in initEvaluators. screenWidth is the expanded target width
     * in onPanelSlide and applyItemLayout, and screenHeight is the base for the vertical offsets
     * of the control rows.
     */
    private int screenWidth;
    /**
     * Icons indexed by play mode minus one, so the 1-based modes 1, 2 and 3 map to entries 0, 1
     * and 2. A mode outside that range would throw an ArrayIndexOutOfBoundsException.
     */
    private int[] playModeIcons;

    /**
     * Set from the switch_control_bar_bg preference in updateBackground. When true, onPanelSlide
     * fades the blurred album background in with the slide offset.
     */
    private boolean controlBarBgEnabled;

    /**
     * 顶部返回按钮
     */
    private ImageView topBackButton;
    /**
     * 全屏按钮
     */
    private ImageView bottomScreenButton;
    /**
     * 顶部标题
     */
    private TextView titleText;
    /**
     * Labels of the most recently bound page. bindItemView overwrites these and the other page
     * view fields each time it binds a page, so they follow the current page rather than every
     * page.
     */
    private TextView songNameText;
    private TextView artistNameText;
    /**
     * Shown in player states 1 and 6 and hidden in states 2 and 4.
     */
    private ImageView bgImage;
    /**
     * 播放完成图层
     */
    private LinearLayout finishLayout;
    /**
     * 播放失败图层
     */
    private LinearLayout errorLayout;
    /**
     * 缓冲中图层
     */
    private LinearLayout loadingLayout;
    /**
     * 缓冲中显示字
     */
    private TextView loadingText;
    /**
     * 滑动视频停靠的图层
     */
    private LinearLayout positionLayout;
    /**
     * 滑动时间改动的时间
     */
    private TextView positionTimeText;
    /**
     * 控制图层
     */
    private RelativeLayout displayContainer;
    /** 底部上一条 */
    private ImageView bottomPreButton;
    /** 底部播放 */
    private ImageView bottomPlayButton;
    /** 底部下一条 */
    private ImageView bottomNextButton;
    /**
     * 底部播放时间
     */
    private TextView startTimeText;
    /**
     * 底部总时长
     */
    private TextView endTimeText;
    /**
     * 滑动的时间进度条
     */
    private ProgressBar positionProgressBar;
    /**
     * Visible in window state 1; onWindowState hides it in state 2.
     */
    private TextView clarityText;
    /**
     * 进度条
     */
    private SeekBar bottomSeekBar;
    /**
     * Its bottom margin is switched between 12dp and 32dp by onWindowState.
     */
    private LinearLayout bottomControlContainer;
    /**
     * 亮度布局
     */
    private LinearLayout brightnessLayout;
    /**
     * 音量布局
     */
    private LinearLayout volumeLayout;

    /**
     * 滑动的亮度进度条
     */
    private ProgressBar brightnessBar;
    /**
     * 滑动的声音进度条
     */
    private ProgressBar volumeBar;
    /**
     * 更多按钮
     */
    private ImageView moreButton;
    /**
     * Created on first use by addSubscription. On detach it is disposed and set to null, and that
     * null tells onAttachedToWindow to subscribe the favorite listener again.
     */
    private CompositeDisposable disposables;
    /**
     * Countdown started by showControls that ends in onAutoHide. It is disposed when the controls
     * are shown again, when a drag starts on the bottom seek bar, and on detach, so at most one
     * countdown is pending.
     */
    private Disposable autoHideTimer;
    /**
     * Inflated in initViews. Every main control is reached through it, so it must exist before the
     * other methods here run.
     */
    AudioControlBaseBinding binding;

    /**
     * Only a Context constructor is declared, so this view is built in code.
     */
    public AudioControlView(Context context) {
        super(context);
    }

    /**
     * 显示播放图标
     */
    private void showPlayIcon() {
        binding.play.setImageResource(com.ixdetro.player.R.drawable.ic_play);
        binding.play.setColorFilter(ThemeManager.getInstance().getAccentColor());
    }

    /**
     * 刷新播放模式状态
     */
    private void refreshPlayModeIcon() {
        // Maps the controller's play mode to its icon; mode 3, for example, selects
        // playModeIcons[2].
        int index = PlaybackController.getInstance().getPlayMode();
        binding.mode.setImageResource(playModeIcons[index - 1]);
    }

    /**
     * 显示暂停图标
     */
    private void showPauseIcon() {
        binding.play.setImageResource(com.ixdetro.player.R.drawable.ic_pause);
        // Resets both seek bars to the player's duration whenever the pause icon is shown.
        setSeekMax(player.getDuration());
        binding.play.setColorFilter(ThemeManager.getInstance().getAccentColor());
    }

    /**
     * 刷新进度
     */
    private void refreshProgress() {
        // Position comes from PlaybackController rather than the player. It is cast to int because
        // SeekBar works in int, in the same unit that setSeekMax gives the maximum.
        long position = PlaybackController.getInstance().getPosition();
        binding.seekBar.setProgress((int) position);
        // The buffer percent is read as a percent of the bar's max. With 40 and a max of
        // 200000, the secondary progress is 80000.
        binding.seekBar.setSecondaryProgress((int) (player.getBufferPercent() * 1.0f / 100 * binding.seekBar.getMax()));
        // The bottom bar copies the main bar's values instead of computing its own. This keeps the
        // two in step as long as setSeekMax has given both the same maximum.
        bottomSeekBar.setProgress(binding.seekBar.getProgress());
        bottomSeekBar.setSecondaryProgress(binding.seekBar.getSecondaryProgress());
        // The page time label is formatted with TimeUtils, while the main seek bar listener
        // formats with AppUtils.
        startTimeText.setText(TimeUtils.formatDuration(position));
    }

    /**
     * Fetches the seek_thumb drawable, tints it with the accent color using SRC_ATOP so only its
     * drawn pixels change, and sets it as the main seek bar's thumb. Used when the panel expands,
     * on theme change and when the overlay controls appear.
     */
    private void applyThumbTint() {
        Drawable thumb = ContextCompat.getDrawable(binding.seekBar.getContext(), com.ixdetro.player.R.drawable.seek_thumb);
        thumb.setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        binding.seekBar.setThumb(thumb);
    }

    /**
     * 显示播放controller
     */
    private void showControls() {
        // Cancelling any pending countdown first means a second call restarts the auto-hide delay,
        // instead of leaving an earlier timer to hide the controls early.
        if (autoHideTimer != null && !autoHideTimer.isDisposed()) {
            autoHideTimer.dispose();
        }
        // The fade only starts from alpha exactly 0, so a call made while a fade is under way does
        // not restart the animation.
        if (displayContainer.getAlpha() == 0f) {
            displayContainer.setVisibility(VISIBLE);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(displayContainer, "alpha", 0f, 1f).setDuration(300);
            alphaAnim.addUpdateListener(animation -> {
            });
            alphaAnim.start();
        }
        setSeekBarStyle(false);
        // Restarts the hide countdown of 3 from TimeUtils, after which onAutoHide fades the
        // controls out.
        autoHideTimer = TimeUtils.countdown(3, this::onAutoHide);
    }

    /**
     * 隐藏播放controller
     */
    private void hideControls() {
        // Fades out only from alpha exactly 1. The container is made visible so the fade can be
        // seen, and onFadeOutEnd sets it GONE once the animation reaches its end.
        if (displayContainer.getAlpha() == 1f) {
            displayContainer.setVisibility(VISIBLE);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(displayContainer, "alpha", 1f, 0f).setDuration(300);
            alphaAnim.addUpdateListener(this::onFadeOutEnd);
            alphaAnim.start();
        }
        // Strips the bottom seek bar down to a thin bar without a thumb while the controls are
        // hidden.
        setSeekBarStyle(true);
    }

    /**
     * 处理controller显隐
     */
    private void toggleControls() {
        // Alpha values strictly between 0 and 1 mean a fade is in progress, and then a tap does
        // nothing.
        if (displayContainer.getAlpha() == 0f) {
            showControls();
        } else if (displayContainer.getAlpha() == 1f) {
            hideControls();
        }
    }

    /**
     * Must run before onPanelSlide or applyItemLayout uses the evaluators. The first onPanelSlide
     * call comes from the pre-draw listener that initViews registers, which fires only after
     * initViews has returned.
     */
    private void initEvaluators() {
        intEvaluator = new IntEvaluator();
        floatEvaluator = new FloatEvaluator();
        screenWidth = ActivityUtils.getScreenWidth(getContext());
        screenHeight = ActivityUtils.getScreenHeight(getContext());
    }

    /**
     * Favorite changes arrive as QueueItem events and are handled by onFavoriteChanged. The
     * subscription is added to disposables so that detach ends it.
     */
    private void subscribeFavoriteEvent() {
        addSubscription(RxBus.getInstance().subscribe(QueueItem.class, this::onFavoriteChanged));
    }

    /**
     * Binds one page and caches its overlay views in this view's fields, so after the call the
     * fields point at this page. It ends by applying theme colors and the player's current window
     * state to the new views. A null page or track returns without change.
     */
    private void bindItemView(View itemView, MediaBean current) {
        if (itemView == null || current == null) {
            return;
        }
        if (pagerAdapter != null) {
            // bindPageView returns at once if the page is already tagged with this track.
            pagerAdapter.bindPageView(itemView, current);
        }
        //控制器容器
        itemView.findViewById(com.ixdetro.player.R.id.fl_view_video_control_video_container).setOnClickListener(this::onVideoContainerClick);

        bgImage = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_bg);
        //top
        topBackButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_top_back);
        moreButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_more);
        bottomScreenButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_bottom_screen);

        //finish
        finishLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_finish);

        //brightness
        brightnessLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_brightness);
        //volume
        volumeLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_volume);
        //error
        errorLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_error);
        //brightness
        brightnessBar = itemView.findViewById(com.ixdetro.player.R.id.pb_view_video_control_brightness);
        //volume
        volumeBar = itemView.findViewById(com.ixdetro.player.R.id.pb_view_video_control_volume);
        //position
        positionProgressBar = itemView.findViewById(com.ixdetro.player.R.id.pb_view_video_control_position_progress);

        bottomControlContainer = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_bottom_control_container);
        //bottom seekBar
        bottomSeekBar = itemView.findViewById(com.ixdetro.player.R.id.sb_view_video_control_bottom_seek);
        // Zero padding lets the thumbless bottom bar span the full width of the page.
        bottomSeekBar.setPadding(0, 0, 0, 0);
        songNameText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_song_name);
        artistNameText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_artist_name);
        titleText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_top_title);
        // Only user drags move the position overlay, through onSeek, which also stops the player
        // timer. On release the player seeks, a ClearEvent is posted, and onSeekEnd hides the
        // overlay, shows the controls and restarts the timer.
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onSeek(seekBar.getMax(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the countdown keeps the controls from fading out while the bar is
                // being dragged.
                if (autoHideTimer != null && !autoHideTimer.isDisposed()) {
                    autoHideTimer.dispose();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
                RxBus.getInstance().post(new ClearEvent());
                onSeekEnd();
            }
        });
        //error retry
        TextView retryButton = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_error_retry);
        retryButton.setOnClickListener(this);
        //position
        positionLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_position);
        //loading
        loadingLayout = itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_loading);
        loadingText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_loading_content);
        positionTimeText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_position_time);
        startTimeText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_bottom_start);
        endTimeText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_bottom_end);
        clarityText = itemView.findViewById(com.ixdetro.player.R.id.tv_view_video_control_bottom_clarity);
        displayContainer = itemView.findViewById(com.ixdetro.player.R.id.rl_view_video_control_display_container);
        bottomPreButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_bottom_pre);
        bottomPlayButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_bottom_play);
        bottomNextButton = itemView.findViewById(com.ixdetro.player.R.id.iv_view_video_control_bottom_next);

        topBackButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        bottomPreButton.setOnClickListener(this);
        bottomNextButton.setOnClickListener(this);
        bottomScreenButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        itemView.findViewById(com.ixdetro.player.R.id.ll_view_video_control_share).setOnClickListener(this);

        // The container gets this view as its gesture callback and the shared player; destroyItem
        // clears both when the page is removed.
        SixteenByNineFrameLayout videoContainer = itemView.findViewById(com.ixdetro.player.R.id.fl_view_video_control_video_container);
        videoContainer.setOnControlVideoCallback(this);
        videoContainer.setPlayer(player);

        applyThemeColors();
        // Brings the freshly bound views in line with the player's present window state.
        onWindowState(player.getWindowState());
    }


    /**
     * Rebuilds the pager with a new adapter filled from the music PlaylistManager's playlist. The
     * old listener is removed first so it is not left attached alongside the new one. The
     * PlaylistManager imported at the top, used for favorites, is a different class.
     */
    private void setupViewPager() {
        binding.viewPager.removeOnPageChangeListener(pageChangeListener);
        pagerAdapter = new ControlPagerAdapter();
        pagerAdapter.setControlView(this);
        pagerAdapter.setItems(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist());
        binding.viewPager.setAdapter(pagerAdapter);
        // Keeps one page loaded on each side of the current one.
        binding.viewPager.setOffscreenPageLimit(1);
        // The same listener instance is kept in pageChangeListener, because the remove and add
        // listener calls use it around page moves made in code elsewhere.
        binding.viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            // 是否向前一页滑动
            boolean scrollingBack = false;
            // -1 marks that no offset has been seen yet, so the first onPageScrolled call sets no
            // direction. After that, a falling offset means a backward swipe: 0.6 followed by 0.4
            // gives 0.6 - 0.4 = 0.2 > 0, so scrollingBack becomes true.
            float lastOffset = -1f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (lastOffset != -1f) {
                    scrollingBack = lastOffset - positionOffset > 0f;
                }
                lastOffset = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (player == null) {
                    return;
                }
                // A page whose track already equals the player's current track triggers no track
                // change. This covers a swipe that settles back on the playing song.
                if (player.getCurrentTrack() != null && player.getCurrentTrack().equals(pagerAdapter.getItem(position))) {
                    return;
                }
                // Marks that the track change came from a swipe.
                userSwitchedPage = true;
                // 根据滑动方向切换上一首或下一首
                if (scrollingBack) {
                    player.release();
                } else {
                    player.next();
                }
            }
        });
        // Opens on the index the playlist reports as current.
        binding.viewPager.setCurrentItem(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getCurrentIndex());
    }

    /**
     * Width of the mode button, measured on the first onPanelSlide call that sees a non-zero
     * width. 0 means not yet measured, and the check is retried on each slide. It scales the
     * button offsets in the collapsed layout.
     */
    private int buttonWidth;
    private IntEvaluator intEvaluator;
    private FloatEvaluator floatEvaluator;

    /**
     * Slide offset runs from 0 for collapsed to 1 for expanded, and each IntEvaluator call gives
     * start + offset × (end − start), truncated to int. With screenWidth 1080 and offset 0.5, the
     * pager width is 756 + 0.5 × 324 = 918.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (buttonWidth == 0) {
            buttonWidth = binding.mode.getWidth();
        }
        binding.viewPager.getLayoutParams().width = intEvaluator.evaluate(slideOffset, (int) (screenWidth * 0.7f), screenWidth);
        // Height grows from 60dp to the screen height less 3.5 control-row heights. With a 2000 px
        // screen and a 100 px row, that end value is 1650.
        binding.viewPager.getLayoutParams().height = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(60f), (int) (screenHeight - binding.controlsBottom.getHeight() * 3.5));
        // At full expansion the width switches to MATCH_PARENT, so the pager follows its parent
        // instead of a fixed pixel count.
        if (slideOffset == 1f) {
            binding.viewPager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        binding.viewPager.requestLayout();
        // Buttons start shifted by multiples of buttonWidth and reach 0 at full expansion. With
        // buttonWidth 100, play sits 140 px right when collapsed and 70 px right at offset 0.5.
        binding.mode.setTranslationX(intEvaluator.evaluate(slideOffset, -buttonWidth, 0));
        binding.next.setTranslationX(intEvaluator.evaluate(slideOffset, -buttonWidth * 2, 0));
        binding.play.setTranslationX(intEvaluator.evaluate(slideOffset, (int) (buttonWidth * 1.4f), 0));
        binding.addList.setTranslationX(intEvaluator.evaluate(slideOffset, buttonWidth * 2, 0));
        // bgAlpha equals slideOffset, so the mode button and seek row are invisible when collapsed
        // and opaque when expanded.
        float bgAlpha = floatEvaluator.evaluate(slideOffset, 0, 1);
        // With forcedAlpha false, only the page showing the current song follows the slide.
        updateItemsAlpha(slideOffset, false);
        binding.mode.setAlpha(bgAlpha);
        binding.seekContainer.setAlpha(bgAlpha);
        // The time labels start 50dp away from their expanded spots, end time to the right and
        // start time to the left, and reach their resting place at offset 1.
        int padding = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(50), 0);
        binding.endTime.setTranslationX(padding);
        binding.startTime.setTranslationX(-padding);
        // The three rows move down toward the bottom of the screen as the panel opens. They end 2,
        // 3 and 4.5 row heights above the bottom, so they stack in that order.
        binding.controlsBottom.setTranslationY(intEvaluator.evaluate(slideOffset, 0, (int) (screenHeight - binding.controlsBottom.getHeight() * 2)));
        binding.iconContainer.setTranslationY(intEvaluator.evaluate(slideOffset, 0, (int) (screenHeight - binding.controlsBottom.getHeight() * 3)));
        binding.seekContainer.setTranslationY(intEvaluator.evaluate(slideOffset, 0, (int) (screenHeight - binding.controlsBottom.getHeight() * 4.5)));
        // The seek bar narrows from full screen width to 150dp less, leaving room for the time
        // labels beside it.
        binding.seekBar.getLayoutParams().width = intEvaluator.evaluate(slideOffset, screenWidth, screenWidth - ActivityUtils.dpToPx(150));
        binding.iconContainer.requestLayout();
        // Without the preference, the background stays at the alpha updateBackground set.
        if (controlBarBgEnabled)
            binding.albumBg.setAlpha(slideOffset);
    }

    @Override
    public void onSeek(long duration, long position) {
        positionLayout.setVisibility(VISIBLE);
        displayContainer.setVisibility(GONE);
        positionTimeText.setText(TimeUtils.formatDuration(position));
        positionProgressBar.setProgress((int) position);
        bottomSeekBar.setProgress((int) position);
        if (player != null) {
            player.stopTimer();
        }
    }

    @Override
    public void onBrightnessChanged(float maxBrightness, float currentBrightness) {
        brightnessLayout.setVisibility(VISIBLE);
        int brightnessProgress = (int) (currentBrightness / (maxBrightness * 1f) * 100);
        brightnessBar.setProgress(brightnessProgress);
        displayContainer.setVisibility(GONE);
    }

    @Override
    public void onVolumeChanged(int maxVolume, int currentVolume) {
        volumeLayout.setVisibility(VISIBLE);
        displayContainer.setVisibility(GONE);
        // A volume of 7 out of 15 gives 46.67, truncated to 46.
        int volumeProgress = (int) (currentVolume / (maxVolume * 1f) * 100);
        volumeBar.setProgress(volumeProgress);
    }

    /**
     * Hides only the brightness overlay. The control container, hidden in onBrightnessChanged,
     * stays hidden until showControls runs.
     */
    @Override
    public void onBrightnessEnd() {
        brightnessLayout.setVisibility(GONE);
    }

    /**
     * Last state reported to onPanelStateChanged, starting as COLLAPSED. canAutoPlay,
     * onVideoContainerClick and the adapter's instantiateItem read it.
     */
    private SlidingPanelLayout.PanelState panelState = SlidingPanelLayout.PanelState.COLLAPSED;

    /**
     * Only four transitions change the view, all into or out of DRAGGING. Any other pair, such as
     * collapsed straight to expanded, only records the new state.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingPanelLayout.PanelState previousState, SlidingPanelLayout.PanelState newState) {
        if (previousState == SlidingPanelLayout.PanelState.COLLAPSED && newState == SlidingPanelLayout.PanelState.DRAGGING) {
            binding.mode.setVisibility(View.VISIBLE);
            binding.seekContainer.setVisibility(View.VISIBLE);
        } else if (previousState == SlidingPanelLayout.PanelState.DRAGGING && newState == SlidingPanelLayout.PanelState.COLLAPSED) {
            binding.mode.setVisibility(View.INVISIBLE);
            binding.seekContainer.setVisibility(View.INVISIBLE);
            // In collapsed form the main bar is a plain strip with no thumb, no offset and no
            // padding, so it spans the full width.
            binding.seekBar.setThumb(null);
            binding.seekBar.setThumbOffset(0);
            binding.seekBar.setPadding(0, 0, 0, 0);
            binding.seekBar.requestLayout();
            // Forced mode lays out the pages that do not show the current song, since the current
            // page already followed onPanelSlide; offset 0 puts them in collapsed form.
            updateItemsAlpha(0f, true);
        } else if (previousState == SlidingPanelLayout.PanelState.EXPANDED && newState == SlidingPanelLayout.PanelState.DRAGGING) {
            binding.displayPager.setVisibility(View.GONE);
            // The hidden display pager is reset to page 1 without animation, so it reopens there.
            if (binding.displayPager.getCurrentItem() != 1)
                binding.displayPager.setCurrentItem(1, false);
        } else if (previousState == SlidingPanelLayout.PanelState.DRAGGING && newState == SlidingPanelLayout.PanelState.EXPANDED) {
            binding.displayPager.setVisibility(View.VISIBLE);
            applyThumbTint();
            // Padding equal to the thumb offset on both sides keeps the thumb inside the bar at 0
            // and at the maximum.
            binding.seekBar.setPadding(binding.seekBar.getThumbOffset(), 0, binding.seekBar.getThumbOffset(), 0);
            binding.seekBar.requestLayout();
            updateItemsAlpha(1f, true);
        }
        panelState = newState;
    }

    /**
     * Despite the name, runs applyItemLayout on the loaded pages, chosen by whether their
     * song-name label matches the current song's title. The condition is true when the match and
     * forcedAlpha differ: false picks matching pages, true picks the others. Two tracks with the
     * same title both count as matching. With no current song nothing is laid out, because
     * applyItemLayout returns early.
     */
    private void updateItemsAlpha(float slideOffset, boolean forcedAlpha) {
        int childCount = binding.viewPager.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = binding.viewPager.getChildAt(i);
            boolean songMatched = currentSong != null && TextUtils.equals(((TextView) childAt.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_song_name)).getText().toString(), currentSong.getTitle());
            if (!songMatched ? forcedAlpha : !forcedAlpha) {
                applyItemLayout(currentSong, childAt, slideOffset);
            }
        }
    }

    /**
     * Hides the position overlay, brings back the controls with a new countdown, and restarts the
     * player timer stopped in onSeek.
     */
    @Override
    public void onSeekEnd() {
        positionLayout.setVisibility(GONE);
        showControls();
        if (player != null) {
            player.startTimer();
        }
    }

    /**
     * Returns the control container of the page tagged with the current song, or null when no
     * loaded page carries that tag.
     */
    @Override
    public RelativeLayout getContainer() {
        View currentView = getCurrentView();
        if (currentView != null) {
            return currentView.findViewById(com.ixdetro.player.R.id.view_video_control_container);
        }
        return null;
    }

    /**
     * findViewWithTag compares tags with equals. bindPageView sets a page's tag only after filling
     * it, so a page still being bound is not found.
     */
    public View getCurrentView() {
        View currentView = binding.viewPager.findViewWithTag(currentSong);
        return currentView;
    }

    /**
     * YouTube links or ids play in the web-view container and everything else in the other
     * container. The unused one is hidden, so only one shows on the page. Returns null when the
     * current page is not loaded.
     */
    @Override
    public View getPlayerView() {
        View currentView = getCurrentView();
        if (currentView != null) {
            if (YoutubeUtils.isYoutubeLinkOrId(currentSong.getPath())) {
                currentView.findViewById(com.ixdetro.player.R.id.dtv_view_video_control_play_container).setVisibility(View.GONE);
                currentView.findViewById(com.ixdetro.player.R.id.wv_view_video_control_play_container).setVisibility(View.VISIBLE);
                return currentView.findViewById(com.ixdetro.player.R.id.wv_view_video_control_play_container);
            } else {
                currentView.findViewById(com.ixdetro.player.R.id.dtv_view_video_control_play_container).setVisibility(View.VISIBLE);
                currentView.findViewById(com.ixdetro.player.R.id.wv_view_video_control_play_container).setVisibility(View.GONE);
                return currentView.findViewById(com.ixdetro.player.R.id.dtv_view_video_control_play_container);
            }
        }
        return null;
    }

    @Override
    public void onVolumeEnd() {
        volumeLayout.setVisibility(GONE);
    }

    /**
     * True only while the panel is collapsed, a player exists and its status is not 4.
     */
    protected boolean canAutoPlay() {
        return panelState == SlidingPanelLayout.PanelState.COLLAPSED && player != null && player.getStatus() != 4;
    }

    // PlayerLayout names these hooks isDragEnabled, onAttachedHook and onDetachedHook.
    @Override
    protected boolean isDragEnabled() { return canAutoPlay(); }

    @Override
    public void onAttachedHook() { onThemeChanged(); }

    /**
     * Re-reads the background preference when detached.
     */
    @Override
    public void onDetachedHook() { updateBackground(); }

    /**
     * Order matters: the binding must exist before the listeners, the play-mode icon and the pager
     * are set. setupViewPager, initEvaluators and the favorite subscription follow at the end.
     */
    @Override
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, com.ixdetro.player.R.layout.view_audio_control_b, this, true);
        binding.addList.setOnClickListener(this);
        binding.next.setOnClickListener(this);
        binding.play.setOnClickListener(this);
        binding.list.setOnClickListener(this);
        binding.mode.setOnClickListener(this);
        binding.lock.setOnClickListener(this);
        binding.previous.setOnClickListener(this);
        binding.share.setOnClickListener(this);
        binding.info.setOnClickListener(this);
        binding.like.setOnClickListener(this);
        // The view itself also forwards clicks to onClick, whose switch ignores ids it has no case
        // for.
        setOnClickListener(this);
        binding.lrcView.setOnPlayerClickListener(new LyricView.PlayerClickListener() {
            @Override
            public void onLyricClick() {
            }

            @Override
            public void onPlayClick(long time, String thisTime) {
                // Tapping a lyric line seeks to that line's time and posts a ClearEvent, as a
                // seek-bar release does.
                player.seekTo(time);
                RxBus.getInstance().post(new ClearEvent());
            }

        });
        playModeIcons = new int[]{com.ixdetro.player.R.drawable.ic_compare_arrows_white_24dp, com.ixdetro.player.R.drawable.ic_repeat_one_white_24dp, com.ixdetro.player.R.drawable.ic_shuffle_white_24dp};
        // Restores the saved play mode; the default of 1 picks the first icon when nothing is
        // stored.
        int playMode = BaseApplication.getAppComponent().getPreferences().getInt("key_current_play_mode", 1);
        binding.mode.setImageResource(playModeIcons[playMode - 1]);

        binding.seekBar.setPadding(0, 0, 0, 0);

        // Runs once, on the first draw after layout, so onPanelSlide(null, 0) sees measured widths
        // and heights and puts everything in collapsed form. Removing the listener first keeps it
        // one-shot, and returning true lets the frame draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                onPanelSlide(null, 0);
                return true;
            }
        });

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start time follows every progress change, including those refreshProgress
                // sets, not only user drags.
                binding.startTime.setText(AppUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // The timer is stopped during the drag and restarted on release.
                    player.stopTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
                RxBus.getInstance().post(new ClearEvent());
                if (player != null) {
                    player.startTimer();
                }
            }
        });
        // setupViewPager needs the binding inflated above.
        setupViewPager();
        initEvaluators();
        subscribeFavoriteEvent();
    }


    /**
     * Track the control shows, replaced in refreshCurrentItem from the player. It is also the tag
     * that getCurrentView looks up.
     */
    private MediaBean currentSong;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (disposables == null) {
            subscribeFavoriteEvent();
        }
        addSubscription(RxBus.getInstance().subscribe(Placeholder.class, this::onProgressUpdate));
        addSubscription(RxBus.getInstance().subscribe(ToggleEvent.class, this::onVisibilityEvent));
        // The cast relies on the adapter set in setupViewPager, which is the same object as
        // pagerAdapter.
        ControlPagerAdapter adapter = (ControlPagerAdapter) binding.viewPager.getAdapter();
        adapter.setControlView(this);
        binding.viewPager.removeOnPageChangeListener(pageChangeListener);
        pagerAdapter.setItems(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist());
        binding.viewPager.addOnPageChangeListener(pageChangeListener);
        binding.viewPager.setCurrentItem(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getCurrentIndex());
    }

    /**
     * Set to true in onPageSelected when a swipe changes track.
     */
    boolean userSwitchedPage;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ControlPagerAdapter pagerAdapter;

    /**
     * Ids of main buttons and of page overlay buttons that do the same thing share one case, so
     * both controls act alike.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case com.ixdetro.player.R.id.riv_view_audio_control_play:
            case com.ixdetro.player.R.id.iv_view_video_control_bottom_play:
                // Play state 4 leads to pause, any other state to play.
                if (PlaybackController.getInstance().getPlayState() == 4) {
                    PlaybackController.getInstance().pause();
                } else {
                    PlaybackController.getInstance().play();
                }
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_next:
            case com.ixdetro.player.R.id.iv_view_video_control_bottom_next:
                PlaybackController.getInstance().next();
                break;
            case com.ixdetro.player.R.id.iv_view_video_control_bottom_pre:
            case com.ixdetro.player.R.id.riv_view_audio_control_previous:
                PlaybackController.getInstance().previous();
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_mode:
                // Cycles the mode 1 → 2 → 3 → 1: for mode 3, 3 % 3 + 1 = 1.
                int mode = PlaybackController.getInstance().getPlayMode() % 3 + 1;
                PlaybackController.getInstance().setPlayMode(mode);
                refreshPlayModeIcon();
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_list:
                // The panel is asked to collapse first. If the home fragment tag is not the
                // LocalMusicFragment class name, the transition to the local playlist is posted
                // 100 ms later, with four animation resources.
                RxBus.getInstance().post(new SlidingPanelHolder(SlidingPanelLayout.PanelState.COLLAPSED));
                if (!TextUtils.equals(LocalMusicFragment.class.getCanonicalName(), FragmentHelper.homeFragmentTag)) {
                    view.postDelayed(() -> RxBus.getInstance().post(new FragmentTransition(LocalMusicFragment.newInstance(PlaylistManager.getInstance().findPlaylistByName("local_play_list_name"), "content_type_local", "from_play_list"),
                            new int[]{com.ixdetro.player.R.anim.slide_bottom_in, com.ixdetro.player.R.anim.fragment_open_exit, com.ixdetro.player.R.anim.fragment_close_enter, com.ixdetro.player.R.anim.slide_bottom_out})), 100);
                }
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_like:
                // The favorite playlist is found by its localized name string.
                PlaylistBean favoritePlaylist = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(com.ixdetro.player.R.string.favorite));
                if (PlaylistManager.getInstance().isFavoriteSong(currentSong)) {
                    PlaylistManager.getInstance().addSongToPlaylistAsync(favoritePlaylist, currentSong);
                } else {
                    PlaylistManager.getInstance().addSongToPlaylist(favoritePlaylist, currentSong);
                }
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_add_list:
                DialogUtils.saveSongToMenu(view.getContext(), currentSong);
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_lock:
                // The message text depends on whether the track is already locked. Confirming
                // opens the lock progress dialog for this one track through onConfirmLock.
                DialogUtils.showConfirmDialogById(view.getContext(),
                        com.ixdetro.player.R.string.comfirm_lock_title,
                        currentSong.isLocked() ?
                                AppUtils.getFormattedString(com.ixdetro.player.R.string.comfirm_unlock_message, currentSong.getTitle())
                                : AppUtils.getFormattedString(com.ixdetro.player.R.string.comfirm_lock_message, currentSong.getTitle()),
                        (dialog, which) -> onConfirmLock(view, dialog, which));
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_info:
                DialogUtils.showMediaInfoDialog(view.getContext(), currentSong);
                break;
            case com.ixdetro.player.R.id.riv_view_audio_control_share:
            case com.ixdetro.player.R.id.ll_view_video_control_share:
                // Shares only the current track's path, wrapped in a one-element list.
                AppUtils.shareFiles(view.getContext(), Collections.singletonList(currentSong.getPath()));
                break;
            case com.ixdetro.player.R.id.iv_view_video_control_top_back:
                // Back is passed to the activity only when the context is an AppCompatActivity;
                // otherwise the tap does nothing.
                if (getContext() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getContext()).onBackPressed();
                }
                break;
            case com.ixdetro.player.R.id.iv_view_video_control_more:
                List<ListItem> items = new ArrayList<>();
                // The menu is built from the player's current track, which may differ from
                // currentSong until refreshCurrentItem runs.
                MediaBean mediaBean = player.getCurrentTrack();
                items.add(MenuItems.createShareItem(mediaBean.getPath()));
                items.add(MenuItems.createSingleAddPlayingItem(mediaBean));
                items.add(MenuItems.createDetailItem(mediaBean));
                items.add(MenuItems.createSingleDeleteItem(mediaBean));
                DialogUtils.showListPopup(view, items, false);
                break;
            case com.ixdetro.player.R.id.iv_view_video_control_bottom_screen:
                toggleScreenMode();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingTimer != null && !pendingTimer.isDisposed()) {
            pendingTimer.dispose();
        }
        pendingTimer = null;
        if (secondaryTimer != null && !secondaryTimer.isDisposed()) {
            secondaryTimer.dispose();
        }
        if (autoHideTimer != null && !autoHideTimer.isDisposed()) {
            autoHideTimer.dispose();
        }
        autoHideTimer = null;
        secondaryTimer = null;
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
            disposables.clear();
            disposables = null;
        }
        ControlPagerAdapter adapter = (ControlPagerAdapter) binding.viewPager.getAdapter();
        adapter.detach();
    }

    @Override
    protected void onPlayerState(int state) {
        if (errorLayout == null) {
            return;
        }
        if (state == 4) {
            bgImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(GONE);
            bottomPlayButton.setColorFilter(ThemeManager.getInstance().getAccentColor());
            bottomPlayButton.setImageResource(com.ixdetro.player.R.drawable.ic_pause);
            showPauseIcon();
        } else if (state == 2) {
            // In state 2 the current item is refreshed first, so a new track is bound before its
            // loading overlay appears.
            refreshCurrentItem();
            bgImage.setVisibility(View.GONE);
            errorLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
            loadingText.setText("加载资源中...");
        } else if (state == 5) {
            loadingLayout.setVisibility(GONE);
            bottomPlayButton.setColorFilter(ThemeManager.getInstance().getAccentColor());
            bottomPlayButton.setImageResource(com.ixdetro.player.R.drawable.ic_play);
            showPlayIcon();
        } else if (state == 3) {
            // State 3 refreshes progress and song details.
            refreshProgress();
            refreshSongInfo();
        } else if (state == 1) {
            // State 1 clears every overlay and shows the background image.
            errorLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);
            finishLayout.setVisibility(GONE);
            displayContainer.setVisibility(GONE);
            positionLayout.setVisibility(GONE);
            volumeLayout.setVisibility(GONE);
            brightnessLayout.setVisibility(GONE);
            bgImage.setVisibility(View.VISIBLE);
        } else if (state == 6) {
            bgImage.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(VISIBLE);
            displayContainer.setVisibility(GONE);
        } else if (state == 7) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onWindowState(int state) {
        Logger.logMessage("windowState:" + state);
        if (state == 3) {
            displayContainer.setVisibility(GONE);
            positionLayout.setVisibility(GONE);
            volumeLayout.setVisibility(GONE);
            brightnessLayout.setVisibility(GONE);
        } else if (state == 2) {
            bottomScreenButton.setImageResource(com.ixdetro.player.R.drawable.ic_player_enlarge);
            clarityText.setVisibility(GONE);
            RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) bottomSeekBar.getLayoutParams();
            seekLayoutParams.bottomMargin = ActivityUtils.dpToPx(-8);
            seekLayoutParams.leftMargin = 0;
            seekLayoutParams.rightMargin = 0;
            RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) bottomControlContainer.getLayoutParams();
            controlLayoutParams.bottomMargin = ActivityUtils.dpToPx(12);
            hideControls();
            bottomSeekBar.setVisibility(GONE);
            titleText.setVisibility(View.INVISIBLE);
            songNameText.setVisibility(View.VISIBLE);
            artistNameText.setVisibility(View.VISIBLE);
            binding.viewPager.setScrollEnable(true);
        } else if (state == 1) {
            binding.viewPager.setScrollEnable(false);
            titleText.setVisibility(View.VISIBLE);
            songNameText.setVisibility(View.GONE);
            artistNameText.setVisibility(View.GONE);
            bottomScreenButton.setImageResource(com.ixdetro.player.R.drawable.ic_player_shrink);
            clarityText.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) bottomSeekBar.getLayoutParams();
            seekLayoutParams.bottomMargin = ActivityUtils.dpToPx(12);
            seekLayoutParams.leftMargin = ActivityUtils.dpToPx(24);
            seekLayoutParams.rightMargin = ActivityUtils.dpToPx(24);
            RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) bottomControlContainer.getLayoutParams();
            controlLayoutParams.bottomMargin = ActivityUtils.dpToPx(32);
            hideControls();
            bottomSeekBar.setVisibility(VISIBLE);

        }
    }

    /**
     * Swaps window states 1 and 2; any other state is left as it is.
     */
    public void toggleScreenMode() {
        if (player.getWindowState() == 1) {
            player.setWindowState(2);
        } else if (player.getWindowState() == 2) {
            player.setWindowState(1);
        }
    }

    private Disposable pendingTimer;

    private Disposable secondaryTimer;

    /**
     * Tints the main buttons and the seek bar's progress with the accent color and the time labels
     * with the tertiary color, then colors the bound page's overlay. notifyDataSetChanged makes
     * the adapter re-check each page's position.
     */
    public void onThemeChanged() {
        int primaryText = ThemeManager.getInstance().getTertiaryColor();
        int accentColor = ThemeManager.getInstance().getAccentColor();
        binding.play.setColorFilter(accentColor);
        binding.next.setColorFilter(accentColor);
        binding.addList.setColorFilter(accentColor);
        binding.list.setColorFilter(accentColor);
        binding.mode.setColorFilter(accentColor);
        binding.addList.setColorFilter(accentColor);
        binding.share.setColorFilter(accentColor);
        binding.previous.setColorFilter(accentColor);
        binding.lock.setColorFilter(accentColor);
        binding.info.setColorFilter(accentColor);
        binding.like.setColorFilter(accentColor);
        binding.viewPager.getAdapter().notifyDataSetChanged();
        binding.startTime.setTextColor(primaryText);
        binding.endTime.setTextColor(primaryText);
        binding.seekBar.getProgressDrawable().setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        // Re-tints the thumb only when one is present, since the collapsed layout removes it and
        // adding it back would change that look.
        if (binding.seekBar.getThumb() != null) {
            applyThumbTint();
        }
        applyThemeColors();
    }

    /**
     * Checks only bottomPlayButton, because bindItemView sets it together with the other five
     * views tinted here. Before any page is bound, the method does nothing.
     */
    private void applyThemeColors() {
        int textColor = ThemeManager.getInstance().getTertiaryColor();
        int accentColor = ThemeManager.getInstance().getAccentColor();
        if (bottomPlayButton != null) {
            bottomPlayButton.setColorFilter(accentColor);
            bottomNextButton.setColorFilter(accentColor);
            bottomPreButton.setColorFilter(accentColor);
            topBackButton.setColorFilter(textColor);
            moreButton.setColorFilter(textColor);
            bottomScreenButton.setColorFilter(textColor);
        }
    }

    /**
     * Static nested adapter, so it holds this view only through controlView, which is set on
     * attach and cleared by detach. Each page's key is its inflated view, and items is its own
     * copy of the playlist.
     */
    private static class ControlPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private AudioControlView controlView;
        private final List<MediaBean> items = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;
            SixteenByNineFrameLayout videoContainer = itemView.findViewById(com.ixdetro.player.R.id.fl_view_video_control_video_container);
            videoContainer.setOnControlVideoCallback(null);
            videoContainer.setPlayer(null);
            container.removeView(itemView);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof View) {
                View itemView = (View) object;
                if (itemView.getTag() instanceof MediaBean) {
                    int selected = items.indexOf((MediaBean) itemView.getTag());
                    if (selected > -1) {
                        return selected;
                    } else {
                        return -2;
                    }
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.ixdetro.player.R.layout.item_audio_viewpager, parent, false);
            MediaBean playing = null;
            if (controlView != null) {
                int currentIndex = com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getCurrentIndex();
                if (currentIndex > position) {
                    playing = com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPreviousSong(true);
                } else if (currentIndex < position) {
                    playing = com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getNextSong(true);
                }
            }
            if (playing == null) {
                List<MediaBean> songs = com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist();
                // An out-of-range position leaves the track null, and the page is added blank.
                if (position >= 0 && position < songs.size()) {
                    playing = songs.get(position);
                }
                controlView.bindItemView(itemView, playing);
            }
            // While dragging, neither branch matches, and the page keeps its inflated layout until
            // the next slide or forced pass.
            if (playing != null) {
                if (controlView != null) {
                    if (controlView.panelState == SlidingPanelLayout.PanelState.EXPANDED) {
                        controlView.applyItemLayout(playing, itemView, 1f);
                    } else if (controlView.panelState == SlidingPanelLayout.PanelState.COLLAPSED) {
                        controlView.applyItemLayout(playing, itemView, 0f);
                    }
                }
                bindPageView(itemView, playing);
            }
            parent.addView(itemView);
            return itemView;
        }

        /**
         * Fills a page for a track unless the page is already tagged with it. Media type 2 shows
         * album art loaded by Glide from the play URL, with the launcher foreground as placeholder
         * and error image. Any other type shows the video container and sets its top title.
         */
        private void bindPageView(View view, MediaBean track) {
            if (view != null && track != null) {
                if (track.equals(view.getTag())) {
                    return;
                }
                if (track.getMediaType() == 2) {
                    view.findViewById(com.ixdetro.player.R.id.view_video_control_container).setVisibility(GONE);
                    view.findViewById(com.ixdetro.player.R.id.riv_view_audio_control_album).setVisibility(View.VISIBLE);
                    Glide.with(BaseApplication.getInstance()).load(track.getPlayUrl())
                            .apply(RequestOptions.errorOf(com.ixdetro.player.R.drawable.ic_launcher_foreground).placeholder(com.ixdetro.player.R.drawable.ic_launcher_foreground))
                            .into((ImageView) view.findViewById(com.ixdetro.player.R.id.riv_view_audio_control_album));
                } else {
                    view.findViewById(com.ixdetro.player.R.id.view_video_control_container).setVisibility(View.VISIBLE);
                    view.findViewById(com.ixdetro.player.R.id.riv_view_audio_control_album).setVisibility(GONE);
                    ((TextView) view.findViewById(com.ixdetro.player.R.id.tv_view_video_control_top_title)).setText(track.getTitle());
                }

                ((TextView) view.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_song_name)).setText(track.getTitle());
                ((TextView) view.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_artist_name)).setText(track.getProvider());
                // The tag is set last. The check above, getCurrentView and getItemPosition() therefore treat the
                // page as bound only once all its fields are filled.
                view.setTag(track);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page identity is the view itself, because instantiateItem() returns the inflated view as the key.
            return view == object;
        }

        /**
         * Set when the pager is built and on each attach.
         */
        public void setControlView(AudioControlView controlView) {
            this.controlView = controlView;
        }

        /**
         * Clears the link to the control view on detach; instantiateItem then uses its fallback
         * track lookup.
         */
        public void detach() {
            controlView = null;
        }

        /**
         * Throws IndexOutOfBoundsException for positions outside items. onPageSelected passes
         * pager positions, which lie within getCount.
         */
        public MediaBean getItem(int position) {
            return items.get(position);
        }

        /**
         * Copies the entries, so later changes to the caller's list do not reach the adapter until
         * setItems runs again. notifyDataSetChanged then re-checks each page through
         * getItemPosition.
         */
        public void setItems(List<MediaBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Interpolates a page between collapsed (0) and expanded (1) form. For media type 2 the album
     * image grows from 50dp to 200dp square and moves right by half the screen less 100dp, half
     * its final size, which centers it once its left margin reaches 0. Other tracks widen the
     * video container from 120dp to full width and push the text below a 16:9 video: with
     * screenWidth 1080 that is 1080 × 9 / 16 = 607 px plus 10dp.
     */
    private void applyItemLayout(MediaBean current, View view, float slideOffset) {
        if (current == null) {
            return;
        }
        int leftIconSize = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(50), ActivityUtils.dpToPx(200));
        int leftMargin = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(10), 0);
        View songNameText = view.findViewById(com.ixdetro.player.R.id.tv_view_audio_control_song_name);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) songNameText.getLayoutParams();
        if (current.getMediaType() == 2) {
            ImageView albumImage = (ImageView) view.findViewById(com.ixdetro.player.R.id.riv_view_audio_control_album);
            albumImage.getLayoutParams().width = leftIconSize;
            albumImage.getLayoutParams().height = leftIconSize;
            ((RelativeLayout.LayoutParams) albumImage.getLayoutParams()).leftMargin = leftMargin;
            albumImage.setTranslationX(intEvaluator.evaluate(slideOffset, 0, ActivityUtils.getScreenWidth(getContext()) / 2 - ActivityUtils.dpToPx(100)));
            albumImage.setTranslationY(intEvaluator.evaluate(slideOffset, 0, ActivityUtils.dpToPx(100)));
            textParams.leftMargin = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(80), ActivityUtils.dpToPx(30));
            textParams.topMargin = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(8), screenHeight / 2);
        } else {
            textParams.leftMargin = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(120), ActivityUtils.dpToPx(30));
            //顶部控制栏
            textParams.topMargin = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(8), screenWidth * 9 / 16 + ActivityUtils.dpToPx(10));
            View containerView = view.findViewById(com.ixdetro.player.R.id.view_video_control_container);
            containerView.getLayoutParams().width = intEvaluator.evaluate(slideOffset, ActivityUtils.dpToPx(120), screenWidth);
            if (slideOffset == 1f) {
                containerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            containerView.requestLayout();
        }
        // The right margin opens from 0 to 30dp for both kinds of track.
        textParams.rightMargin = intEvaluator.evaluate(slideOffset, 0, ActivityUtils.dpToPx(30));
        songNameText.requestLayout();
    }

    /**
     * Writes the current track through the video DAO; refreshSongInfo runs it on the disk IO
     * executor, off the main thread.
     */
    private void saveCurrentSong() {
        BaseApplication.getAppComponent().getDatabase().getVideoDao().updateMedia(currentSong);
    }

    /**
     * Fills a missing duration (0) from the player and saves it in the background. The seek
     * maximum is set before refreshProgress, since SeekBar clamps progress to its current maximum
     * and an older, smaller one would cut it off.
     */
    private void refreshSongInfo() {
        if (currentSong.getDuration() == 0) {
            currentSong.setDuration(player.getDuration());
            AppExecutors.getInstance().getDiskIO().execute(this::saveCurrentSong);
        }
        binding.endTime.setText(AppUtils.formatDuration(currentSong.getDuration()));
        binding.startTime.setText(AppUtils.formatDuration(0));
        saveLyricCache(AppPrefs.getPrefs().getString(currentSong.getPath(), null));
        setSeekMax(player.getDuration());
        refreshProgress();
    }

    /**
     * Stores the string under the track's path as key, so each track has its own entry.
     */
    private void saveLyricCache(String lyricCache) {
        AppPrefs.getPrefs().edit().putString(currentSong.getPath(), lyricCache).apply();
    }

    /**
     * With the switch on, the background starts transparent and onPanelSlide fades it in; with it
     * off, the background stays opaque.
     */
    public void updateBackground() {
        controlBarBgEnabled = AppPrefs.getPrefs().getBoolean("switch_control_bar_bg", false);
        binding.albumBg.setAlpha(controlBarBgEnabled ? 0f : 1f);
    }

    @Override
    protected void onConfigChanged() {
        updateBackground();
    }

    /**
     * Casts to int for SeekBar. The bottom bar is set only once a page has been bound.
     */
    private void setSeekMax(long max) {
        binding.seekBar.setMax((int) max);
        if (bottomSeekBar != null) bottomSeekBar.setMax((int) max);
    }

    @Override
    public void onSongChanged() {
        refreshCurrentItem();
        if (titleText != null)
            titleText.setText(currentSong.getTitle());
        if (songNameText != null)
            songNameText.setText(currentSong.getTitle());
        if (artistNameText != null)
            artistNameText.setText(currentSong.getProvider());
    }

    /**
     * Syncs the view to the player's current track. Tracks are compared by path, and the page is
     * rebound only when the path changes. Then the song details, a blurred background, and the
     * lock, mode and like icons are refreshed, and the pager is moved to the playlist index.
     */
    private void refreshCurrentItem() {
        MediaBean seleted = player.getCurrentTrack();
        if (seleted == null)
            return;
        if (currentSong == null || !currentSong.getPath().equals(seleted.getPath())) {
            currentSong = seleted;
            // getCurrentView finds the page tagged with the new track; if none is loaded yet, it
            // returns null and bindItemView does nothing.
            bindItemView(getCurrentView(), currentSong);
        }
        currentSong = seleted;
        Logger.logMessage(seleted.toString());
        if (currentSong != null) {
            refreshSongInfo();
            // Blurs the track artwork with radius 20 into the panel background. If the artwork
            // fails to load, a bundled album image is blurred instead.
            Glide.with(this).asBitmap().load(currentSong.getPlayUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    if (getContext() != null)
                        Glide.with(binding.albumBg)
                                .load(BlurUtils.blurBitmap(BitmapFactory.decodeResource(getContext().getResources(), com.ixdetro.player.R.drawable.beats_album_art_1), getContext(), 20))
                                .into(binding.albumBg);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (getContext() != null)
                        Glide.with(binding.albumBg)
                                .load(BlurUtils.blurBitmap(bitmap, getContext(), 20))
                                .into(binding.albumBg);
                }
            });
            if (endTimeText != null)
                endTimeText.setText(TimeUtils.formatDuration(currentSong.getDuration()));
            binding.lock.setImageResource(currentSong.isLocked() ? com.ixdetro.player.R.drawable.ic_unlock : com.ixdetro.player.R.drawable.ic_lock);
            refreshPlayModeIcon();
            binding.like.setImageResource(PlaylistManager.getInstance().isFavoriteSong(currentSong) ? com.ixdetro.player.R.drawable.ic_like : com.ixdetro.player.R.drawable.ic_unlike);
        }
        // Jumps without animation and with the listener removed, so the move in code does not
        // count as a swipe and change the track again.
        if (binding.viewPager.getCurrentItem() != com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getCurrentIndex()) {
            binding.viewPager.removeOnPageChangeListener(pageChangeListener);
            binding.viewPager.setCurrentItem(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getCurrentIndex(), false);
            binding.viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * An enabled event rebuilds the pager and its adapter. Otherwise only the items are reloaded,
     * with the page listener off meanwhile.
     */
    private void onVisibilityEvent(ToggleEvent e) {
        if (e.getEnabled()) {
            setupViewPager();
        } else {
            binding.viewPager.removeOnPageChangeListener(pageChangeListener);
            pagerAdapter.setItems(com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist());
            binding.viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }


    /**
     * Opens the lock progress dialog with the current track as a one-element list.
     */
    private void onConfirmLock(View view, DialogInterface dialog, int which) {
        List<MediaBean> medias = Collections.singletonList(currentSong);
        DialogUtils.showLockProgressDialog(view.getContext(), medias);
    }


    /**
     * Each Placeholder event on RxBus refreshes both seek bars and the time label.
     */
    private void onProgressUpdate(Placeholder value) {
        refreshProgress();
    }

    /**
     * Taps change the overlay only when the panel is expanded and player status is 5 or 4.
     */
    private void onVideoContainerClick(View view) {
        if (panelState == SlidingPanelLayout.PanelState.EXPANDED && (player.getStatus() == 5 || player.getStatus() == 4)) {
            toggleControls();
        }
    }

    /**
     * Creates the composite on first use, including after detach has set it to null.
     */
    public void addSubscription(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Hidden controls leave the bottom bar as a thumbless strip with no padding and no bottom
     * margin. Shown controls call applyThumbTint, set the bottom margin to -8dp in window state 2
     * and 12dp otherwise, and pad the bar by its thumb offset.
     */
    public void setSeekBarStyle(boolean isControllerHidden) {
        if (isControllerHidden) {
            bottomSeekBar.setThumbOffset(0);
            bottomSeekBar.setThumb(null);
            bottomSeekBar.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) bottomSeekBar.getLayoutParams();
            seekLayoutParams.bottomMargin = 0;
        } else {
            applyThumbTint();
            if (player.getWindowState() == 2) {
                RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) bottomSeekBar.getLayoutParams();
                seekLayoutParams.bottomMargin = ActivityUtils.dpToPx(-8);
            } else {
                RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) bottomSeekBar.getLayoutParams();
                seekLayoutParams.bottomMargin = ActivityUtils.dpToPx(12);
            }
            bottomSeekBar.setPadding(bottomSeekBar.getThumbOffset(), 0, bottomSeekBar.getThumbOffset(), 0);
        }
        bottomSeekBar.requestLayout();
    }

    /**
     * The countdown value is ignored; reaching the end is the trigger.
     */
    private void onAutoHide(Long l) {
        hideControls();
    }

    /**
     * Called on every animation frame. Only the final frame, at fraction 1, sets the container
     * GONE, so the fade stays visible until then and the invisible container stops taking taps
     * afterwards.
     */
    private void onFadeOutEnd(ValueAnimator animation) {
        if (animation.getAnimatedFraction() == 1f) {
            displayContainer.setVisibility(GONE);
        }
    }

    /**
     * Handles QueueItem type 3 with index 1 or 2, and type 4. The playlist id comes from the
     * event's playlist when present, or else from its playlist item. Only changes to the favorite
     * playlist refresh the like icon.
     */
    private void onFavoriteChanged(QueueItem queueItem) {
        if ((queueItem.getType() == 3 && (queueItem.getIndex() == 2 || queueItem.getIndex() == 1)) || queueItem.getType() == 4) {
            long favoriteId = queueItem.getPlaylist() != null ? queueItem.getPlaylist().id : queueItem.getPlaylistItem().getPlaylistId();
            if (favoriteId == PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(com.ixdetro.player.R.string.favorite)).id) {
                binding.like.setImageResource(PlaylistManager.getInstance().isFavoriteSong(currentSong) ? com.ixdetro.player.R.drawable.ic_like : com.ixdetro.player.R.drawable.ic_unlike);
            }
        }
    }
}
