/*
 * Callbacks for one download's lifecycle; each receives the shared DownloadInfo with its current
 * bytes, speed and status.
 */
package com.ixdetro.commonlibrary.net.download;

/**
 * 下载监听
 */
public interface DownloadListener {
    void onComplete(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onUpdate(DownloadInfo info);

    void onError(DownloadInfo info, String error);

    void onStop(DownloadInfo info);

}
