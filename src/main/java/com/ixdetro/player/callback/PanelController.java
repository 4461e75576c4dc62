/*
 * Exposes a MediaBean page list, collapsed and expanded checks, and initialize, clear and release
 * calls.
 */
package com.ixdetro.player.callback;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import java.util.List;

public interface PanelController {

    List<MediaBean> getPages();
    boolean isCollapsed();
    boolean isExpanded();
    void initialize();
    void clear();
    void release();
}
