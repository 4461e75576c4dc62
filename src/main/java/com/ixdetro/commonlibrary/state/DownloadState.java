/*
 * Interface exposing a status code and cancelled, finished and running flags.
 */
package com.ixdetro.commonlibrary.state;

public interface DownloadState {
    int getStatus();

    boolean isCancelled();

    boolean isFinished();

    boolean isRunning();
}
