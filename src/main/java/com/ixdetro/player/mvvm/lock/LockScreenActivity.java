/*
 * Shows a player page over the keyguard that follows the state held by PlaybackController.
 * setupView subscribes to IntValue play-state events on RxBus. It then replays the controller's
 * current state through the same onPlayerEvent handler, so the page starts in step with playback.
 * Each state either swaps the play/pause icon, reloads the song text and blurred artwork, fills in
 * a missing duration on a disk thread, or closes the page. On older platform versions a one-second
 * timer keeps the clock text current, and a Slidr attachment makes the page slidable from the top
 * position.
 */
package com.ixdetro.player.mvvm.lock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedActivity;
import com.ixdetro.player.binding.LockScreenBinding;
import com.ixdetro.player.dialog.BlurUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 锁屏界面
 */
public class LockScreenActivity extends ThemedActivity<LockScreenBinding, LockScreenViewModel> {

    /**
     * Song last read from the controller by loadSongInfo. It is null when nothing is playing, and
     * refreshSongIfEmpty changes its duration in place.
     */
    private MediaBean currentSong;
    /**
     * Handle returned by Slidr.attach. It stays null until setupView has run.
     */
    private SlidrInterface screenLock;

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    protected boolean isAsyncInflateEnabled() {
        return false;
    }

    @Override
    protected void notifyThemeChanged() {
        super.notifyThemeChanged();
        // The tertiary theme color tints every icon and text view here, so the page follows theme
        // changes.
        int contentTextColorSecondary = ThemeManager.getInstance().getTertiaryColor();
        binding.iconImage.setColorFilter(contentTextColorSecondary);
        binding.backgroundImage.setColorFilter(contentTextColorSecondary);
        binding.avatarImage.setColorFilter(contentTextColorSecondary);
        binding.titleText.setTextColor(contentTextColorSecondary);
        binding.timeText.setTextColor(contentTextColorSecondary);
        // Only dateText is guarded, so theming still goes ahead when the binding holds no such
        // view.
        if(binding.dateText != null){
            binding.dateText.setTextColor(contentTextColorSecondary);
        }
        binding.gradientTitle.setTextColor(contentTextColorSecondary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // The subscription is registered with the view model through addDisposable rather than
        // kept by the activity. Each event then reaches onPlayerEvent.
        viewModel.addDisposable(RxBus.getInstance().subscribe(
                IntValue.class, this::onPlayerEvent
        ));
        // Below API 17 the clock is driven here. interval emits 0, 1, 2 and so on each second, and
        // updateTime is observed on the main thread because it writes to views.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewModel.addDisposable(Observable
                    .interval(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateTime));
        }
        // The song is loaded before the current state is replayed, so a replayed state 3 can fill
        // in the duration of this song.
        loadSongInfo();
        ActivityUtils.init(this, null);

        //  按当前播放状态初始化界面
        onPlayerEvent(new IntValue(
                PlaybackController
                        .getInstance()
                        .getPlayState()
        ));

        // edge(false) lets the slide start anywhere rather than only near the edge. Slidr.attach
        // returns the interface kept in screenLock.
        SlidrConfig.Builder b = new SlidrConfig.Builder();
        b.primaryColor(0);
        b.secondaryColor(0);
        b.position(SlidrPosition.TOP);
        b.edge(false);
        screenLock = Slidr.attach(this, b.build());
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the page; it only locks the Slidr slide. Before setupView has
        // attached Slidr it does nothing.
        if (screenLock != null) {
            screenLock.lock();
        }
    }

    /**
     * 加载歌曲信息
     */
    private void loadSongInfo() {
        // When the controller returns null, the views keep their previous text and background.
        currentSong = PlaybackController.getInstance().getCurrentSong();
        Logger.logMessage(currentSong != null ? currentSong.toString() : "更新的音乐数据未空");
        if (null != currentSong) {
            // timeText gets the song title and titleText gets "provider-album". For example,
            // provider A and album B give "A-B".
            binding.timeText.setText(currentSong.getTitle());
            binding.titleText.setText(
                    String.format("%s-%s", currentSong.getProvider(),
                            currentSong.getAlbumName()));
            // Glide loads the play URL as a bitmap asynchronously. The callback passes it to
            // BlurUtils.blurBitmap with 20 and sets the result as the container background.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(currentSong.getPlayUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The load can complete after the page has started closing, so a
                            // finishing activity is left untouched.
                            if (!isFinishing()) {
                                binding.container.setBackground(
                                        BlurUtils.blurBitmap(resource,
                                                LockScreenActivity.this,
                                                20)
                                );
                            }
                        }
                    });
        }
    }

    /**
     * 监听播放状态事件
     *
     * @param event 播放状态事件。
     */
    private void onPlayerEvent(IntValue event) {
        // Branches on the raw state value: 4 shows the pause icon, 5 to 7 show the play icon, 2
        // reloads the song, 3 fills in a missing duration and 1 closes the page. Any other value
        // is ignored.
        if (event.getValue() == 4) {
            binding.avatarImage.setImageResource(R.drawable.ic_pause);
        } else if (event.getValue() == 2) {
            loadSongInfo();
        } else if (event.getValue() == 7
                || event.getValue() == 6
                || event.getValue() == 5) {
            binding.avatarImage.setImageResource(R.drawable.ic_play);
        } else if (event.getValue() == 3) {
            refreshSongIfEmpty();
        } else if (event.getValue() == 1) {
            finish();
        }
    }

    /**
     * 歌曲时长为空时补全并保存
     */
    private void refreshSongIfEmpty() {
        // Runs only when a song is loaded and its duration is still 0. The 0 is replaced by the
        // controller's current duration, so later calls skip the save unless the controller also
        // reported 0.
        if (currentSong != null && currentSong.getDuration() == 0) {
            long duration = PlaybackController.getInstance().getCurrentDuration();
            currentSong.setDuration(duration);
            // The reference is copied into a final local, so the disk task saves this song even if
            // a later reload replaces currentSong.
            final MediaBean song = currentSong;
            AppExecutors.getInstance().getDiskIO().execute(() -> saveSong(song));
        }
    }

    /**
     * Runs on the disk executor, off the main thread.
     */
    private void saveSong(MediaBean song) {
        PlaylistManager.getInstance().saveSong(song);
    }

    /**
     * 更新时间信息
     *
     * @param along 计时次数
     */
    @SuppressLint("SimpleDateFormat")
    private void updateTime(Long along) {
        // A new formatter is built on each tick. Splitting on the pattern's single '-' gives the
        // time for subtitleText and the month, day and weekday for dateText. hh is a 12-hour field
        // with no AM/PM marker, so 21:05 shows as 09:05.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("hh:mm-MM月dd日 E", Locale.CHINESE);
        Date date = new Date();
        String[] const_date = format.format(date).split("-");
        binding.subtitleText.setText(const_date[0]);
        binding.dateText.setText(const_date[1]);
    }

    /**
     * 通过PendingIntent启动锁屏界面
     */
    public static void showOnLockScreen(Context context) {
        // Builds an explicit intent limited to the app's own package. NEW_TASK allows a context
        // that is not an activity to start it, and EXCLUDE_FROM_RECENTS keeps the page out of the
        // recents list.
        Intent activityIntent = new Intent(context, LockScreenActivity.class);
        activityIntent.setPackage(context.getPackageName());
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_FROM_BACKGROUND);
        // The intent is wrapped with request code 0 and flags 0. send() starts the activity, and a
        // cancelled PendingIntent is only printed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page appear above the lock screen and asks the system to dismiss a keyguard
        // that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}
