/*
 * Exception with a detail text and a numeric code. The first constructor joins them without a
 * separator, so ("timeout", 3) gives the message "timeout3"; the constructor that wraps a cause
 * leaves the code at -1.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class MediaException extends Exception {
    private int code = -1;
    private String detail;

    public MediaException(String detail, int code) {
        super(detail + code);
        this.code = code;
        this.detail = detail;
    }

    public MediaException(String message, Throwable e) {
        super(e);
        this.detail = message;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
