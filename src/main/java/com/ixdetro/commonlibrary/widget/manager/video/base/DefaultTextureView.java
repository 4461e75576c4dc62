/*
 * A TextureView that sizes itself to the aspect ratio of the video it shows. setVideoSize records
 * the decoded size and requests a new layout only when that size changes. onMeasure then fits the
 * ratio inside the parent's limits. setRotation also lays the view out again on a change, because
 * a quarter turn swaps which limit applies to the width.
 */
package com.ixdetro.commonlibrary.widget.manager.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class DefaultTextureView extends TextureView {

    /**
     * Zero until setVideoSize is called; while either side is zero, onMeasure falls back to
     * default sizing.
     */
    private int videoWidth;
    private int videoHeight;

    public DefaultTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        float viewRotation = getRotation();
        // At 90 or 270 degrees the view is drawn sideways, so the width spec limits its height and
        // the height spec limits its width.
        if (viewRotation == 90 || viewRotation == 270) {
            int tempSpec = width;
            width = height;
            height = tempSpec;
        }
        // Default result, kept when the video size is still unknown.
        int finalWidth = getDefaultSize(videoWidth, width);
        int finalHeight = getDefaultSize(videoHeight, height);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(width);
            int widthSpecSize = MeasureSpec.getSize(width);
            int heightSpecMode = MeasureSpec.getMode(height);
            int heightSpecSize = MeasureSpec.getSize(height);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                finalWidth = widthSpecSize;
                finalHeight = heightSpecSize;
                // Both sides are fixed, so one side shrinks until the video fits inside. Example:
                // a 1080x1080 box with a 1920x1080 video gives 1920*1080 > 1080*1080, so the
                // height becomes 1080*1080/1920 = 607.
                if (videoWidth * finalHeight < finalWidth * videoHeight) {
                    finalWidth = finalHeight * videoWidth / videoHeight;
                } else if (videoWidth * finalHeight > finalWidth * videoHeight) {
                    finalHeight = finalWidth * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                finalWidth = widthSpecSize;
                // Integer division truncates: a width of 1080 for a 1920x1080 video gives a height
                // of 607.
                finalHeight = finalWidth * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
                    finalHeight = heightSpecSize;
                    finalWidth = finalHeight * videoWidth / videoHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                finalHeight = heightSpecSize;
                finalWidth = finalHeight * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && finalWidth > widthSpecSize) {
                    finalWidth = widthSpecSize;
                    finalHeight = finalWidth * videoHeight / videoWidth;
                }
            } else {
                // Neither side is fixed: start from the video's own size, then scale down to each
                // AT_MOST limit in turn.
                finalWidth = videoWidth;
                finalHeight = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
                    finalHeight = heightSpecSize;
                    finalWidth = finalHeight * videoWidth / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && finalWidth > widthSpecSize) {
                    finalWidth = widthSpecSize;
                    finalHeight = finalWidth * videoHeight / videoWidth;
                }
            }
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public void setRotation(float rotation) {
        // An unchanged rotation skips the layout pass.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
