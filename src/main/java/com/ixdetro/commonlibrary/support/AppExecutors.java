/*
 * Holds a lazily created process-wide set of four executors: single-thread executors for serial
 * and disk work, a fixed pool of three threads for network work, and one that posts to the main
 * Looper. postDelayed and removeCallbacks use that same main-thread Handler, so a delayed Runnable
 * can be cancelled by passing the same instance.
 */
package com.ixdetro.commonlibrary.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public static AppExecutors instance;
    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThreadExecutor;
    private final Executor serialIO;

    private AppExecutors(Executor serialIO, Executor diskIO, Executor networkIO, Executor mainThreadExecutor) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThreadExecutor = mainThreadExecutor;
        this.serialIO = serialIO;
    }

    private AppExecutors() {
        // The first argument is serialIO, matching the constructor's parameter order.
        this(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getSerialIO() {
        return serialIO;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    /**
     * The cast holds because every instance is built with a MainThreadExecutor.
     */
    public void postDelayed(Runnable runnable, long delay) {
        ((MainThreadExecutor) mainThreadExecutor).handler.postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        ((MainThreadExecutor) mainThreadExecutor).handler.removeCallbacks(runnable);
    }

    private static class MainThreadExecutor implements Executor {

        /**
         * Bound to the main Looper, so every command runs on the main thread whatever thread posts
         * it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
