package com.ixdetro.commonlibrary.rxbus.event;

/**
 * Carries one int code; 1 = the screen went off (ScreenNotificationReceiver).
 */
public class IntEvent {
    private int value;

    public IntEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
