/*
 * Abstract PlayerLayout base. The one- and two-argument constructors chain to the three-argument
 * one, passing null attributes and style 0 when those are absent. getPlayerView is declared
 * abstract again, so every concrete subclass must override it.
 */
package com.ixdetro.commonlibrary.widget.manager.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdetro.commonlibrary.widget.manager.PlayerLayout;

/**
 * Subclasses must supply the player view and the container and implement onSongChanged.
 */
public abstract class BaseVideoView extends PlayerLayout {
    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract View getPlayerView();
    public abstract RelativeLayout getContainer();
    public abstract void onSongChanged();
}
