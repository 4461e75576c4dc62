/*
 * Draws five stars in equal cells and turns the horizontal touch position into a rate that fills
 * the stars from the left. onTouchEvent passes x positions to updateRate, which stores the rate
 * and redraws only when it changes. onDraw colours star i as on when i is below the rate, building
 * each shape with buildStar in one reused path. The listener hears only when the finger lifts.
 */
package com.ixdetro.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixdetro.player.R;

/**
 * A row of five stars. Touching or dragging fills the stars up to the finger; lifting it reports
 * the rate, 1 to 5, to the listener.
 */
public class RateStarsView extends View {

    public interface OnRateSelectedListener {
        void onRateSelected(int rate);
    }

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int onColor;
    private int offColor;
    /**
     * It is 0 until the first touch, which shows every star as off; touches set 1 to 5, and a
     * cancel sets 0 again.
     */
    private int rate;
    private OnRateSelectedListener listener;

    public RateStarsView(Context context) {
        this(context, null);
    }

    public RateStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.rate_star_on);
        offColor = ContextCompat.getColor(context, R.color.rate_star_off);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnRateSelectedListener(OnRateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star takes a square cell as high as the view, so wrap_content is five cells wide.
        int height = resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        // At 48 dp, density 2 and no padding, the height is 96, which gives 96 px cells and a
        // wrap_content width of 480.
        int cell = height - getPaddingTop() - getPaddingBottom();
        int width = resolveSize(cell * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getCellWidth();
        float cellHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using 0.4 of the smaller side leaves a margin around each star; in a 100 x 96 cell the
        // radius is 38.4.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            float cy = getPaddingTop() + cellHeight / 2f;
            paint.setColor(i < rate ? onColor : offColor);
            // The shared path is rebuilt and drawn for each star, so each draw must follow its
            // build.
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five outer points, one every 72 degrees starting straight up, with inner points between them.
     */
    private void buildStar(float cx, float cy, float outerRadius) {
        // Inner points sit at 0.4 of the outer radius.
        float innerRadius = outerRadius * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outerRadius : innerRadius;
            // The ten vertices are 36 degrees apart, with the even ones outer; -90 degrees points
            // straight up because canvas y grows downward.
            double angle = Math.toRadians(-90 + i * 36);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateRate(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The up event repeats the update so a lift at a new x counts, and the rate is
                // reported even if it did not change.
                updateRate(event.getX());
                if (listener != null) {
                    listener.onRateSelected(rate);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the stars and tells no listener.
                rate = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The star under x and all stars left of it are filled; x beyond either end gives 1 or 5.
     */
    private void updateRate(float x) {
        // Ceil maps each cell's span to its star number: with 100 px cells and no padding, x 250
        // and x 300 both give 3, while x 0 gives 0 and is clamped to 1 on the next line.
        int newRate = (int) Math.ceil((x - getPaddingLeft()) / getCellWidth());
        newRate = Math.max(1, Math.min(STAR_COUNT, newRate));
        // The view redraws only when the number changes, so moving within one star costs nothing.
        if (newRate != rate) {
            rate = newRate;
            invalidate();
        }
    }
}
