/*
 * Tracks one download: it subscribes to RxBus ProgressEvents for its url, accumulates bytes and
 * speed into the shared DownloadInfo, and maps RxJava lifecycle signals to status codes. Each
 * state change is written to the FileInfo table on the AppExecutors disk IO executor and then
 * reported to the optional listener. onNext ignores the body; progress comes only from events
 * posted while the body is read.
 */
package com.ixdetro.commonlibrary.net.download;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 订阅RxBus中的下载进度并更新下载信息
 */
public class DownloadObserver implements Observer<ResponseBody> {
    /**
     * Time of the last listener update in ms; 0 means none yet, which lets the first event through
     * and skips the speed calculation.
     */
    private long lastUpdateTime;
    private long lastBytes = 0;
    private DownloadInfo fileInfo;
    private DownloadListener listener;

    public DownloadObserver(DownloadInfo fileInfo, DownloadListener listener) {
        this.listener = listener;
        this.fileInfo = fileInfo;
        // Registers the progress subscription in RxBus under the url key, the same key onSubscribe
        // uses and each terminal path unregisters.
        RxBus.getInstance().register(fileInfo.getUrl(), RxBus.getInstance().subscribe(ProgressEvent.class, this::onProgressEvent));
    }

    private void onProgressEvent(ProgressEvent progress) {
        // Events for other downloads share the bus, so only exact url matches count.
        if (!progress.getUrl().equals(fileInfo.getUrl())) {
            return;
        }
        // Bytes are added on every event, even throttled ones; totalBytes takes the first event's
        // content length only while it is still 0.
        fileInfo.setLoadBytes(fileInfo.getLoadBytes() + progress.getBytesRead());
        if (fileInfo.getTotalBytes() == 0) {
            fileInfo.setTotalBytes(progress.getContentLength());
        }
        // 4：已停止
        if (fileInfo.getStatus() == 4) {
            // Once status is 4, the next event ends tracking: unregister, store the row, report
            // onStop.
            RxBus.getInstance().unregister(fileInfo.getUrl());
            AppExecutors.getInstance().getDiskIO().execute(this::persistStarted);
            if (listener != null) {
                listener.onStop(fileInfo);
            }
            return;
        }
        // Throttles updates to gaps over 200 ms. Speed is bytes per second: 500,000 bytes in 250
        // ms gives 1000*500000/250 = 2,000,000.
        if (lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > 200) {
            if (lastUpdateTime != 0 && System.currentTimeMillis() - lastUpdateTime != 0) {
                long speed = 1000 * (fileInfo.getLoadBytes() - lastBytes) / (System.currentTimeMillis() - lastUpdateTime);
                fileInfo.setSpeed(speed);
            }
            // 3：下载中
            fileInfo.setStatus(3);
            // The task reads fileInfo when it runs, so it stores whatever values are current then.
            AppExecutors.getInstance().getDiskIO().execute(this::persistProgress);
            lastUpdateTime = System.currentTimeMillis();
            lastBytes = fileInfo.getLoadBytes();
            if (listener != null) {
                listener.onUpdate(fileInfo);
            }
        }
    }

    private void persistStarted() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().update(fileInfo);
    }

    private void persistProgress() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().update(fileInfo);
    }

    private void persistCompleted() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().update(fileInfo);
    }

    private void persistPaused() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().update(fileInfo);
    }

    private void persistFailed() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().update(fileInfo);
    }

    private void persistSubscribed() {
        BaseApplication.getAppComponent().getDatabase().getDownloadDao().insert(fileInfo);
    }


    @Override
    public void onNext(ResponseBody s) {

    }

    @Override
    public void onComplete() {
        RxBus.getInstance().unregister(fileInfo.getUrl());
        // A body that ended short of the total counts as stopped, e.g. 600 of 1,000 bytes;
        // otherwise as completed.
        if (fileInfo.getTotalBytes() > fileInfo.getLoadBytes()) {
            // 4：已停止
            fileInfo.setStatus(4);
            AppExecutors.getInstance().getDiskIO().execute(this::persistCompleted);
            if (listener != null) {
                listener.onStop(fileInfo);
            }
        } else {
            // 6：已完成
            fileInfo.setStatus(6);
            AppExecutors.getInstance().getDiskIO().execute(this::persistPaused);
            if (listener != null) {
                listener.onComplete(fileInfo);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        RxBus.getInstance().unregister(fileInfo.getUrl());
        // 5：出错
        fileInfo.setStatus(5);
        AppExecutors.getInstance().getDiskIO().execute(this::persistFailed);
        if (listener != null) {
            listener.onError(fileInfo, e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        RxBus.getInstance().register(fileInfo.getUrl(), d);
        // 2：已开始
        fileInfo.setStatus(2);
        // Insert ignores conflicts, so an existing row for this url is left as it was.
        AppExecutors.getInstance().getDiskIO().execute(this::persistSubscribed);
        if (listener != null) {
            listener.onStart(fileInfo);
        }
    }
}
