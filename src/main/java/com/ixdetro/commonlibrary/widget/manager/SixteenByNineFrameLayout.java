/*
 * Video container that keeps a 16:9 shape and turns drags on itself into player controls. Gestures
 * work only after setPlayer, and progress is reported to an optional GestureCallback set with
 * setOnControlVideoCallback. A press records its start point and clears the gesture flags; the
 * first move beyond the touch slop locks in one of seek, volume or brightness; later moves update
 * that value; and lifting the finger ends it. Seeking only shows a target while dragging and
 * applies it on release, whereas volume and brightness change live.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.commonlibrary.util.ActivityUtils;

public class SixteenByNineFrameLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Touch-down coordinates; every move is measured against them, not against the previous move.
     */
    private float downX, downY;
    /**
     * At most one of these is true during a gesture, and all are reset on each press.
     */
    private boolean seeking, volumeAdjusting, brightnessAdjusting;
    /**
     * Player position, volume and brightness are captured when a gesture is locked in, and each
     * delta is applied to these start values.
     */
    private long seekStartPosition;
    private long seekTarget;
    private MusicPlayer player;
    private float startBrightness;
    private int startVolume;
    private GestureCallback callback;
    /**
     * Platform minimum drag distance in pixels, scaled to the screen density, before a move counts
     * as a gesture.
     */
    private int touchSlop;

    public SixteenByNineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SixteenByNineFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view is its own touch listener, so gestures are handled before the layout's own
        // touch handling.
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Each notify method forwards to the callback if one is set and does nothing otherwise.
     */
    protected void notifyBrightnessEnd() {
        if (callback != null) {
            callback.onBrightnessEnd();
        }
    }

    protected void notifySeekEnd() {
        if (callback != null) {
            callback.onSeekEnd();
        }
    }

    protected void notifyVolumeEnd() {
        if (callback != null) {
            callback.onVolumeEnd();
        }
    }

    protected void notifyBrightnessChanged(float maxValue, float value) {
        if (callback != null) {
            callback.onBrightnessChanged(maxValue, value);
        }
    }

    protected void notifySeekChanged(long maxDuration, long duration) {
        if (callback != null) {
            callback.onSeek(maxDuration, duration);
        }
    }

    protected void notifyVolumeChanged(int maxVolume, int volume) {
        if (callback != null) {
            callback.onVolumeChanged(maxVolume, volume);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width and is capped at the screen height. Width 1080 gives 1080 * 9 / 16
        // = 607 with integer division, and the height is then forced with EXACTLY so children
        // measure against it.
        int height = width * 9 / 16;
        height = Math.min(ActivityUtils.getScreenHeight(getContext()), height);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // gestures are only handled in playback state 1 and outside statuses 1, 6 and 7
        if (player == null || player.getWindowState() != 1) {
            return false;
        }
        if (player.getStatus() != 6 && player.getStatus() != 7 && player.getStatus() != 1) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Returning false on the press lets the event continue to the view's own handling.
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x;
                seeking = false;
                volumeAdjusting = false;
                brightnessAdjusting = false;
                downY = y;
                return false;
            }
            // A release with no gesture locked in falls through and returns false.
            if (action == MotionEvent.ACTION_UP) {
                if (seeking) { //seek结束后才真正rewind/seek
                    notifySeekEnd();
                    player.seekTo((int) seekTarget);
                    return true;
                } else if (brightnessAdjusting) {
                    notifyBrightnessEnd();
                    return true;
                } else if (volumeAdjusting) {
                    notifyVolumeEnd();
                    return true;
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // A gesture is chosen only once per press, and only if the press began below the
                // top fifth of the view; with height 500, a press at y 80 never starts one. A move
                // wider than it is tall and past the slop starts a seek. Otherwise, a vertical
                // move past the slop adjusts volume on the right half and brightness on the left.
                if (!seeking && !brightnessAdjusting && !volumeAdjusting && downY > getHeight() / 5) {
                    if (dy < dx && dx > touchSlop) { //left-right scroll
                        seeking = true;
                        seekStartPosition = player.getPosition();
                        // Stops parent views from intercepting the rest of this drag.
                        requestDisallowInterceptTouchEvent(true);
                    } else if (dy > touchSlop) { //up-down scroll
                        requestDisallowInterceptTouchEvent(true);
                        if (x > getWidth() / 2) {
                            volumeAdjusting = true;
                            startVolume = player.getVolume();
                        } else {
                            brightnessAdjusting = true;
                            if (getContext() instanceof AppCompatActivity) {
                                startBrightness = ((AppCompatActivity) getContext()).getWindow().getAttributes().screenBrightness;
                                // A negative window brightness means no override, so it is treated
                                // as 0 for the start value.
                                if (startBrightness < 0) {
                                    startBrightness = 0;
                                }
                            }
                        }
                    }
                }
                if (seeking) {
                    long duration = player.getDuration();
                    // The full view width maps to the whole duration. Example: width 1000, dx 250
                    // and duration 200000 move the target 50000 from the start position. The
                    // result is then kept between 0 and the duration.
                    seekTarget = (long) (x - downX > 0 ? seekStartPosition + (duration * (dx / getWidth())) : seekStartPosition
                            - (duration * (dx / getWidth())));
                    seekTarget = Math.max(0, Math.min(duration, seekTarget));
                    notifySeekChanged(duration, seekTarget);
                }
                if (brightnessAdjusting) {
                    // Dragging a third of the view height changes brightness across its whole
                    // range. Height 600 and dy 100 give a delta of 0.5, which is subtracted when
                    // the finger moves down and added when it moves up, then kept within 0 to 1.
                    float delta = 3 * dy / getHeight();
                    float value = y - downY > 0 ? startBrightness - delta : startBrightness + delta;
                    value = Math.max(0f, Math.min(1f, value));
                    if (getContext() instanceof AppCompatActivity) {
                        WindowManager.LayoutParams params = ((AppCompatActivity) getContext()).getWindow().getAttributes();
                        params.screenBrightness = value;
                        ((AppCompatActivity) getContext()).getWindow().setAttributes(params);
                    }
                    notifyBrightnessChanged(1, value);
                }
                if (volumeAdjusting) {
                    float delta = 3 * dy / getHeight();
                    int maxVolume = player.getMaxVolume();
                    // Uses the same scale as brightness, multiplied by the maximum volume. Height
                    // 600, dy 100 and a maximum of 15 give 7.5, so from volume 5 an upward drag
                    // yields (int) 12.5 = 12, and a downward one gives -2, which is clamped to 0.
                    int targetVolume = y - downY > 0 ? (int) (startVolume - delta * maxVolume) : (int) (startVolume + delta * maxVolume);
                    targetVolume = (int) Math.max(0f, Math.min(maxVolume, targetVolume));
                    player.setVolume(targetVolume);
                    notifyVolumeChanged(maxVolume, targetVolume);
                }
            }
        }
        // Only the release of a seek, volume or brightness gesture consumes the event.
        return false;
    }

    public void setOnControlVideoCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setPlayer(MusicPlayer player) {
        this.player = player;
    }

    public interface GestureCallback {
        void onBrightnessChanged(float maxValue, float value);

        void onVolumeChanged(int maxValue, int value);

        void onSeek(long maxValue, long value);

        void onBrightnessEnd();

        void onVolumeEnd();

        void onSeekEnd();

    }
}
