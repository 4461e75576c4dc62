/*
 * Mutable pair of a scroll offset and a maximum offset, both starting at 0; the setters store
 * values as given, without clamping.
 */
package com.ixdetro.player.transition;

public class ScrollState {

    private int offset;
    private int maxOffset;

    public int getMaxOffset() {
        return maxOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
