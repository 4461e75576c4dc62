/*
 * Wraps one boolean flag that is fixed at construction and then only read.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
