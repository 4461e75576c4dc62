/*
 * Click listener that forwards each click to a ClickCallback, along with the view and a position
 * that is fixed when the listener is created.
 */
package com.ixdetro.player.click;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    final ClickCallback callback;
    final int position;

    public ItemClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
}
