/*
 * Wraps one SlidingPanelLayout.PanelState value, fixed at construction and read back through
 * getListener.
 */
package com.ixdetro.player.transition;

import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;

public class SlidingPanelHolder {

    private SlidingPanelLayout.PanelState listener;

    public SlidingPanelHolder(SlidingPanelLayout.PanelState listener) {
        this.listener = listener;
    }

    public SlidingPanelLayout.PanelState getListener() {
        return listener;
    }
}
