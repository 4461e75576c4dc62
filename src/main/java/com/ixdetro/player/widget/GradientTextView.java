/*
 * Text view whose text is painted with a grey-white-grey linear gradient that shifts sideways
 * roughly every 100 ms, giving a moving shine. The gradient and matrix are created on the first
 * size change and set on the text paint; onDraw then shifts the gradient's local matrix and
 * schedules the next redraw.
 */
package com.ixdetro.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    private static final String TAG = GradientTextView.class.getSimpleName();

    private Matrix matrix;
    private Paint fillPaint, textPaint;
    private int textWidth;
    private int offset;
    private LinearGradient gradient;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(android.R.color.holo_blue_dark));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // The offset steps by a fifth of the width and wraps: for a width of 500 it goes 100,
            // 200 up to 1000, and the next step, 1100, is over 1000 and resets to -500.
            offset += (textWidth / 5);
            if (offset > 2 * textWidth) {
                offset = -textWidth;
            }
            matrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(matrix);
        }
        // The next redraw is scheduled on every draw, even before the gradient exists.
        postInvalidateDelayed(100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A textWidth of 0 means setup hasn't happened yet, so the gradient is built once from the
        // first non-zero measured width and is not resized afterwards.
        if (textWidth == 0) {
            Log.e(TAG, "*********************");
            textWidth = getMeasuredWidth();
            textPaint = this.getPaint();
            gradient = new LinearGradient(0, // X
                    0, // Y
                    textWidth, // X
                    0, // Y
                    new int[] { 0xFF888888, 0xFFFFFFFF, 0xFF888888 }, new float[] { 0.3f, 0.5f, 1.0f },
                    Shader.TileMode.CLAMP);
            textPaint.setShader(gradient);
            matrix = new Matrix();
        }
    }

}
