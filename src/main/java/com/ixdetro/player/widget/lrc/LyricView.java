package com.ixdetro.player.widget.lrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The lyric area of the player panel. Nothing in the app loads lyrics into it, so a tap on it
 * reports onLyricClick; the taps are consumed so that the panel's own click does not fire.
 */
public class LyricView extends View {

    private final int touchSlop;
    private float downX, downY;
    private PlayerClickListener playerClickListener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPlayerClickListener(PlayerClickListener listener) {
        playerClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    if (playerClickListener != null) playerClickListener.onLyricClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface PlayerClickListener {
        void onLyricClick();

        void onPlayClick(long time, String thisTime);
    }
}
