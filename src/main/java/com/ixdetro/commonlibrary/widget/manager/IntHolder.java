/*
 * Wraps one int that is set only through the constructor.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
