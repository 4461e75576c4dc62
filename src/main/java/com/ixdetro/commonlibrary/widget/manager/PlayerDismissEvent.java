/*
 * Bus event with one flag: swiping the layout away posts true, and starting playback with no
 * layout posts false.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class PlayerDismissEvent {
    
    private boolean dismissed;
    
    public PlayerDismissEvent(boolean dismissed) {
        this.dismissed = dismissed;
    }
    
    public boolean isDismissed() {
        return dismissed;
    }
}
