/*
 * Keeps one inflated child that matches an integer status. setStatus clears the frame, asks
 * layoutIdFor for the status's layout and inflates it into the frame. Subclasses change what
 * appears by overriding the four getters.
 */
package com.ixdetro.commonlibrary.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import android.widget.FrameLayout;

import com.ixdetro.commonlibrary.R;

/**
 * Shows one layout per status: 0 loading, 2 no network, 3 error, 4 no data. Any other status
 * shows nothing. Subclasses pick the layouts; the defaults suit a list footer.
 */
public class BaseStateLayout extends FrameLayout {

    /**
     * Starts at -1, so the first call with any real status counts as a change and inflates;
     * calling setStatus(-1) first does nothing.
     */
    private int status = -1;

    public BaseStateLayout(Context context) {
        super(context);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Repeating the current status returns early, so the existing child stays in place and is
        // not inflated again.
        if (this.status == status) {
            return;
        }
        this.status = status;
        removeAllViews();
        int layoutId = layoutIdFor(status);
        // A zero id means there is no layout: status 1, for example, leaves the frame empty after
        // removeAllViews.
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
    }

    private int layoutIdFor(int status) {
        switch (status) {
            case 0:
                return getLoadingViewLayoutId();
            case 2:
                return getNoNetViewLayoutId();
            case 3:
                return getErrorViewLayoutId();
            case 4:
                return getNoDataViewLayoutId();
            default:
                return 0;
        }
    }

    public int getErrorViewLayoutId() {
        return R.layout.layout_load_more_error;
    }

    public int getLoadingViewLayoutId() {
        return R.layout.layout_load_more_loading;
    }

    public int getNoDataViewLayoutId() {
        return R.layout.layout_load_more_end;
    }

    /**
     * Reuses the error layout, so statuses 2 and 3 look the same unless a subclass overrides one
     * of the two getters.
     */
    public int getNoNetViewLayoutId() {
        return R.layout.layout_load_more_error;
    }
}
