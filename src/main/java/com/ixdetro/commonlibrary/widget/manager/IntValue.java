/*
 * Wraps one int that is set only through the constructor and read back unchanged.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
