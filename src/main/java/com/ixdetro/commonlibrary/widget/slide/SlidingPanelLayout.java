package com.ixdetro.commonlibrary.widget.slide;

import android.content.Context;
import android.util.AttributeSet;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The sliding player panel. Panel states, the slide listener and panel height come from
 * SlidingUpPanelLayout, so SlidingPanelLayout.PanelState and SlidingPanelLayout.PanelSlideListener
 * are the library's types.
 */
public class SlidingPanelLayout extends SlidingUpPanelLayout {

    /**
     * A view that follows the panel; it is added with addPanelSlideListener.
     */
    public interface PanelListener extends PanelSlideListener {
    }

    public SlidingPanelLayout(Context context) {
        super(context);
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
