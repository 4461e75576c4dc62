/*
 * A rotary knob with MAX + 1 = 20 dots on a 270 degree arc and the label drawn under it. onDraw
 * and updateFromTouch compute the same centre, so a touch lines up with what is drawn. A touch is
 * turned into an angle, then a point on the arc, then a step. Progress is stored, redrawn and
 * reported only when the step changes.
 */
package com.ixdetro.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob with a label under it. Progress runs from 0 to MAX over a 270 degree arc that starts
 * at the lower left; one dot per step marks the arc, lit up to the current progress. Only a drag
 * by the user reports to the listener; setProgress does not.
 */
public class AnalogController extends View {

    /**
     * 19 steps give 20 dots, spaced 270 / 19, which is about 14.2 degrees apart.
     */
    private static final int MAX = 19;
    /**
     * Canvas angles grow clockwise from three o'clock because y points down, so 135 is the lower
     * left and the arc ends at 45, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;
    private int progressColor = Color.WHITE;
    private String label = "";
    private OnProgressChangedListener onProgressChangedListener;

    public AnalogController(Context context) {
        this(context, null);
    }

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        knobPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The label size is in sp and follows the user's font scale.
        labelPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabel(String label) {
        this.label = label != null ? label : "";
        invalidate();
    }

    public void setLabelTextColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..MAX are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    private float labelSpace() {
        // Height kept free under the knob for the label.
        return labelPaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - labelSpace()) / 2f;
        // Example: a 200 by 220 view at density 2 with scaled density 2 has a text size of 26 and
        // a label space of 41.6. That gives cx 100, cy 89.2 and an outer radius of 89.2 - 8 =
        // 81.2.
        float outer = Math.min(cx, cy) - 4 * density;
        // A view too small for the knob draws nothing, not even the label.
        if (outer <= 0) return;
        float knob = outer * 0.7f;
        // The dot radius is 5% of the outer radius, but never less than 1.5 dp.
        float dotRadius = Math.max(1.5f * density, outer * 0.05f);

        for (int i = 0; i <= MAX; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / MAX);
            // The test is <=, so progress 0 still lights the first dot.
            dotPaint.setColor(i <= progress ? progressColor : Color.GRAY);
            // Dots are inset by their own radius so they stay inside the outer circle.
            canvas.drawCircle(cx + (float) Math.cos(angle) * (outer - dotRadius),
                    cy + (float) Math.sin(angle) * (outer - dotRadius), dotRadius, dotPaint);
        }

        canvas.drawCircle(cx, cy, knob, knobPaint);
        // Progress 19 gives 135 + 270 = 405 degrees, which is the same direction as 45.
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * progress / MAX);
        // The pointer runs from 30% to 85% of the knob radius.
        canvas.drawLine(cx + (float) Math.cos(angle) * knob * 0.3f, cy + (float) Math.sin(angle) * knob * 0.3f,
                cx + (float) Math.cos(angle) * knob * 0.85f, cy + (float) Math.sin(angle) * knob * 0.85f, linePaint);

        // The baseline is lifted by the descent so that letters with descenders fit at the bottom
        // edge.
        canvas.drawText(label, cx, getHeight() - labelPaint.descent(), labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob leaves the touch unconsumed.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag; up or cancel hands control
                // back to it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap already turns the knob to the touched point
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps the touch angle onto the arc. The 90 degree gap at the bottom snaps to the nearer end.
     */
    private void updateFromTouch(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = (getHeight() - labelSpace()) / 2f;
        // atan2 returns -180 to 180 degrees, measured clockwise from the right because y points
        // down.
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        // The double modulo keeps the result in 0 to 360. For a touch straight below the centre:
        // 90 - 135 = -45, which becomes 315.
        double onArc = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (onArc > SWEEP_ANGLE) {
            // The gap covers 270 to 360 and its middle is 315. Above 315 snaps to 0; from 270 up
            // to 315 snaps to the full sweep, so straight below gives MAX.
            onArc = onArc > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // Example: onArc 135 gives 135 / 270 * 19 = 9.5, which Math.round makes 10.
        int newProgress = (int) Math.round(onArc / SWEEP_ANGLE * MAX);
        // Moving within the same step neither redraws nor calls the listener.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(progress);
            }
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
