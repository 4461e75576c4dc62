/*
 * Serializable holder for one song's HTML content, with a plain-text view of it.
 */
package com.ixdetro.player.dialog;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;

public class SongItem implements Serializable {

    private String content;

    public SongItem() {
    }

    /**
     * Html.fromHtml strips the markup; null or empty content is returned unchanged.
     */
    public String getPlainText() {
        if (!TextUtils.isEmpty(content)) {
            return Html.fromHtml(content).toString();
        }

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLabel(String label) {
    }

    public void setIndex(int index) {
    }
}
