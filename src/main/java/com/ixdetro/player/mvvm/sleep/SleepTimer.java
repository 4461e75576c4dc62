/*
 * Lazily created singleton that counts down to an absolute end time in wall-clock milliseconds.
 * startTimer schedules tick once a second on a java.util.Timer thread. Each tick computes the time
 * left and sends it, formatted, to every listener. When the time left reaches zero, tick stops the
 * timer, pauses playback on the main thread and calls onFinished instead of onTick. Listeners sit
 * in a CopyOnWriteArrayList, so they can be added or removed while a tick is iterating.
 */
package com.ixdetro.player.mvvm.sleep;

import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.TimeUtils;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class SleepTimer {
    private static SleepTimer instance;
    private long endTime;
    private List<TimerListener> listeners = new CopyOnWriteArrayList<>();
    private Timer timer;
    private boolean running;

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        if (instance == null) {
            instance = new SleepTimer();
        }
        return instance;
    }

    private void tick() {
        // Example: endTime 10,500 ms after now gives remaining 10500, which is sent through
        // onTick; once it is 0 or below, the finish path runs.
        long remaining = endTime - System.currentTimeMillis();
        if (remaining <= 0) {
            // Stopping before notifying means listeners already see isRunning() as false inside
            // onFinished.
            stopTimer();
            // The player may only be used on the main thread, and this runs on the Timer thread.
            AppExecutors.getInstance().getMainThreadExecutor().execute(() -> PlaybackController.getInstance().pause());
        }
        for (TimerListener listener : listeners) {
            if (remaining <= 0) {
                listener.onFinished();
            } else {
                listener.onTick(TimeUtils.formatDuration(remaining));
            }
        }
    }

    public void addListener(TimerListener listener) {
        // contains compares by equals, so the same listener is never stored twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void stopTimer() {
        if (null != timer) {
            // A cancelled java.util.Timer cannot schedule again, so the field is nulled below and
            // startTimer creates a new Timer.
            timer.cancel();
        }
        running = false;
        timer = null;
        // With endTime at 0, startTimer does nothing until setEndTime supplies a new time.
        endTime = 0;
    }

    public boolean isRunning() {
        return running;
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    public void setEndTime(long endTime) {
        stopTimer();
        this.endTime = endTime;
    }

    public void startTimer() {
        // Needs both a set end time and no active schedule; a second call while running does not
        // add a second task.
        if (endTime == 0 || running) {
            return;
        }
        if (timer == null) timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        };
        running = true;
        // The delay of 0 runs the first tick at once, then every 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(tt, 0, 1000);
    }

    public interface TimerListener {
        void onFinished();

        void onTick(String value);
    }
}
