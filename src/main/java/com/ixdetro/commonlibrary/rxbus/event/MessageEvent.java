/*
 * Event carrying a message string and a boolean flag, both fixed at construction and exposed only
 * through getters.
 */
package com.ixdetro.commonlibrary.rxbus.event;

public class MessageEvent {
    private String message;
    private boolean flag;

    public MessageEvent(String message,boolean flag) {
        this.message = message;
        this.flag=flag;
    }

    public String getMessage() {
        return message;
    }

    public boolean getFlag(){
        return flag;
    }
}
