package com.ixdetro.player.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.model.LyricInfo;

import java.util.List;

/**
 * Draws lyric lines centred on the line playing at the current time, which is highlighted. A tap
 * on a line reports that line's start time through onPlayClick; a tap with no line under it, or
 * with no lyrics loaded, reports onLyricClick.
 */
public class LyricView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final int touchSlop;
    private final int normalColor = 0x99FFFFFF;
    private final int highlightColor = Color.WHITE;
    private List<LyricInfo.LyricLine> lines;
    private int currentLine = 0;
    private float downX, downY;
    private PlayerClickListener playerClickListener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        lineHeight = paint.getTextSize() * 1.8f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPlayerClickListener(PlayerClickListener listener) {
        playerClickListener = listener;
    }

    /**
     * Lines must be sorted by start time. Null or empty lyrics leave the view blank.
     */
    public void setLyricInfo(LyricInfo lyricInfo) {
        lines = lyricInfo != null ? lyricInfo.getSongLines() : null;
        currentLine = 0;
        invalidate();
    }

    /**
     * Highlights the last line whose start is not after the given time.
     */
    public void setCurrentTimeMillis(long time) {
        if (lines == null || lines.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).start <= time) index = i;
            else break;
        }
        if (index != currentLine) {
            currentLine = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null || lines.isEmpty()) return;
        float centerX = getWidth() / 2f;
        // The baseline is shifted so the text is centred vertically on its row.
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - currentLine) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            paint.setColor(i == currentLine ? highlightColor : normalColor);
            String content = lines.get(i).content;
            canvas.drawText(content != null ? content : "", centerX, y, paint);
        }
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
                    onTap(event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float y) {
        if (playerClickListener == null) return;
        int index = currentLine + Math.round((y - getHeight() / 2f) / lineHeight);
        if (lines != null && index >= 0 && index < lines.size()) {
            long time = lines.get(index).start;
            playerClickListener.onPlayClick(time, AppUtils.formatDuration(time));
        } else {
            playerClickListener.onLyricClick();
        }
    }

    public interface PlayerClickListener {
        void onLyricClick();

        void onPlayClick(long time, String thisTime);
    }
}
