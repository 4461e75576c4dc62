/*
 * Backs the sleep timer screen. Seek bar progress sets a minute count, and the one button either
 * starts a countdown of that many minutes or stops the running one. It picks which by comparing
 * the button's current text to the submit string. The finish time is written to shared preferences
 * and handed to the shared SleepTimer, which calls back onTick and onFinished to update the text
 * and the button. load registers this object as a listener and onCleared removes it, so the
 * singleton stops calling a cleared view model.
 */
package com.ixdetro.player.mvvm.sleep;

import android.app.Application;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ObservableField;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

import java.util.Objects;

public class SleepTimeViewModel extends LarkBaseViewModel implements SeekBar.OnSeekBarChangeListener, SleepTimer.TimerListener {

    /**
     * Also serves as state: onClickView reads this text to choose between start and stop.
     */
    public ObservableField<String> buttonText = new ObservableField<>();
    public ObservableField<String> timerText = new ObservableField<>();
    /**
     * Set only by refreshButton: false while SleepTimer is running, true otherwise.
     */
    public ObservableField<Boolean> timerRunning = new ObservableField<>();

    /**
     * Raw seek bar progress taken as minutes, so progress 30 means 30 minutes.
     */
    private int sleepMinutes;

    public SleepTimeViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> holder, Application application) {
        super(holder, application);
    }

    private void startSleepTimer() {
        // Example: sleepMinutes 30 gives 30 * 60 * 1000 = 1,800,000 ms after now. The product is
        // computed in int before it is added to the long.
        long finishTime = System.currentTimeMillis() + (sleepMinutes * 60 * 1000);
        // Stored under sleep_time_current_time; stopSleepTimer writes 0 to the same key.
        BaseApplication.getAppComponent().getSharedPreferences().edit()
                .putLong("sleep_time_current_time", finishTime)
                .apply();
        // setEndTime stops any running timer first, so startTimer then schedules a fresh one
        // instead of returning early because running is set.
        SleepTimer.getInstance().setEndTime(finishTime);
        SleepTimer.getInstance().startTimer();
    }

    private void stopSleepTimer() {
        BaseApplication.getAppComponent().getSharedPreferences().edit()
                .putLong("sleep_time_current_time", 0)
                .apply();
        // stopTimer also resets the end time to 0, so a later startTimer with no new end time
        // schedules nothing.
        SleepTimer.getInstance().stopTimer();
    }

    private void refreshButton() {
        // The button follows the singleton's running flag, not this view model's own state, so a
        // timer that is still counting shows the stop label when the screen is reopened.
        if (SleepTimer.getInstance().isRunning()) {
            timerRunning.set(false);
            buttonText.set(AppUtils.getStringById(R.string.stop));
        } else {
            timerRunning.set(true);
            buttonText.set(AppUtils.getStringById(R.string.submit));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        SleepTimer.getInstance().removeListener(this);
    }

    @Override
    public void load() {
        buttonText.set(AppUtils.getStringById(R.string.submit));
        toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.navigation_timer));
        // addListener skips a listener already in the list, so calling load again does not
        // register twice.
        SleepTimer.getInstance().addListener(this);
        refreshButton();
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        // requireNonNull throws if buttonText was never set; load sets it before any click can
        // arrive.
        if (Objects.requireNonNull(buttonText.get()).equals(AppUtils.getStringById(R.string.submit))) {
            startSleepTimer();
        } else {
            stopSleepTimer();
        }
        refreshButton();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Resumes ticking only when an end time is already set and no timer runs; with endTime 0,
        // startTimer returns at once.
        SleepTimer.getInstance().startTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Runs for both user and programmatic changes, because the fromUser flag b is ignored.
        sleepMinutes = i;
        timerText.set(i + " min");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onFinished() {
        // tick calls this on the Timer thread after stopTimer has cleared running, so
        // refreshButton shows the submit state again.
        refreshButton();
    }

    @Override
    public void onTick(String value) {
        // While the timer runs, the remaining time formatted by TimeUtils.formatDuration replaces
        // the "N min" text.
        timerText.set(value);
    }
}
