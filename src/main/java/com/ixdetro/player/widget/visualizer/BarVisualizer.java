package com.ixdetro.player.widget.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws bars rising from the bottom edge, one per slice of the waveform that an
 * android.media.audiofx.Visualizer captures on the given audio session. Capture runs only while
 * enabled; the view is hidden while disabled. Needs the RECORD_AUDIO permission.
 */
public class BarVisualizer extends View {

    private static final int BAR_COUNT = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;
    private boolean captureEnabled;

    public BarVisualizer(Context context) {
        this(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Replaces any earlier capture with one on this session, started at once if enabled.
     */
    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(captureEnabled);
    }

    public void enable() {
        captureEnabled = true;
        setVisibility(VISIBLE);
        if (visualizer != null) visualizer.setEnabled(true);
    }

    public void disable() {
        captureEnabled = false;
        setVisibility(INVISIBLE);
        if (visualizer != null) visualizer.setEnabled(false);
        waveform = null;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] bytes = waveform;
        if (bytes == null || bytes.length < BAR_COUNT) return;
        float barWidth = getWidth() / (float) BAR_COUNT;
        int step = bytes.length / BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Waveform samples are unsigned 8-bit with 128 as silence.
            int amplitude = Math.abs((bytes[i * step] & 0xFF) - 128);
            float top = getHeight() - amplitude * getHeight() / 128f;
            canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
