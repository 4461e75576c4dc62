package com.ixdetro.commonlibrary.rxbus.event;

/**
 * Has only the default constructor, so value starts at 0.
 */
public class IntEvent {
    private int value;

    public int getValue() {
        return value;
    }
}
