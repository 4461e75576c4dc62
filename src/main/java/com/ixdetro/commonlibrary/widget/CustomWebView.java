/*
 * WebView that runs ActivityHelper's refresh on its hosting Activity whenever its over-scroll mode
 * is set.
 */
package com.ixdetro.commonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixdetro.commonlibrary.helper.ActivityHelper;

public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        ActivityHelper.getInstance().refresh((Activity) getContext());
    }
}
