/*
 * Draws three concentric rings and, while an animator runs, a rotating gradient disc over them.
 * start creates a repeating animator that writes angle and invalidates on each frame; stop cancels
 * it and drops it. onDraw draws the sweep only while the animator field is set. onSizeChanged
 * centres the gradient on the view, and detaching from the window stops the scan.
 */
package com.ixdetro.player.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Radar-style scan animation: three rings with a sweep that turns while the scan runs. start()
 * begins the turn and stop() ends it, leaving the rings without the sweep.
 */
public class ScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null exactly while scanning; start, stop and onDraw use it as the running flag.
     */
    private ValueAnimator animator;
    private float angle;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x80FFFFFF);
    }

    public void start() {
        // A second start while running does nothing, so animators never stack.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn every 1.5 s at a steady speed, repeated until cancelled.
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Cleared so onDraw drops the sweep and a later start builds a fresh animator.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A gradient's centre is fixed when it is created, so a new one is made for each size; it
        // runs from transparent to white around the circle.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, 0xAAFFFFFF));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the animator from invalidating a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring is at 0.8 of half the smaller side; for 200 x 300 that is 80, giving
        // rings at about 26.7, 53.3 and 80.
        float radius = Math.min(cx, cy) * 0.8f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (animator != null) {
            // Save and restore keep the rotation to the sweep alone.
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
        }
    }
}
