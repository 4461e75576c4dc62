/*
 * Event carrying one MediaBean, set at construction and read back by getView.
 */
package com.ixdetro.commonlibrary.rxbus.event;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

public class ViewEvent {
    private MediaBean view;

    public ViewEvent(MediaBean view) {
        this.view = view;
    }

    public MediaBean getView() {
        return view;
    }
}
