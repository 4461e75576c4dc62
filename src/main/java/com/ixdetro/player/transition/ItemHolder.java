/*
 * Wraps a single SongItem, which is exposed both as a public field and through getItem.
 */
package com.ixdetro.player.transition;

import com.ixdetro.player.dialog.SongItem;

public class ItemHolder {

    public SongItem item;

    public ItemHolder(SongItem item, int position) {
        this.item = item;
    }

    public SongItem getItem() {
        return item;
    }
}
