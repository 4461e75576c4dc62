/*
 * Immutable holder for one integer position set at construction.
 */
package com.ixdetro.player.transition;

public class PositionHolder {

    private int position;

    public PositionHolder(int position){
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
