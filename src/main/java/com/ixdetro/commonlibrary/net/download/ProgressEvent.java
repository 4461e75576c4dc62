package com.ixdetro.commonlibrary.net.download;

/**
 * Posted on RxBus for each read of a download body; bytesRead is the count of that one read.
 */
public class ProgressEvent {
    private long contentLength;
    private long bytesRead;
    private String url;

    public ProgressEvent(long contentLength, long bytesRead, String url) {
        this.contentLength = contentLength;
        this.bytesRead = bytesRead;
        this.url = url;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public String getUrl() {
        return url;
    }
}
