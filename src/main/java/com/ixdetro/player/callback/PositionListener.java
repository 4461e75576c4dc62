/*
 * Callback interface that is handed a new integer position.
 */
package com.ixdetro.player.callback;

public interface PositionListener {

    void onPositionChanged(int position);
}
