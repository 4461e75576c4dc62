/*
 * Popup menu whose item titles, including those in submenus, are drawn in one text color. The
 * color is applied as a foreground span each time show is called.
 */
package com.ixdetro.commonlibrary.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.ixdetro.commonlibrary.theme.ThemeManager;

public class ColoredPopupMenu extends PopupMenu {

    private int textColor;

    public ColoredPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr,
        int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
        // Uses the theme's secondary text color by default. Calling setTextColor before show()
        // overrides it.
        setTextColor(ThemeManager.getInstance().getSecondaryTextColor());
    }

    /**
     * Walks the menu depth first, recoloring submenu titles before the item's own title. Items
     * with a null or empty title are left unchanged.
     */
    private void colorMenuTitles(Menu menu) {
        final int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                colorMenuTitles(item.getSubMenu());
            }
            CharSequence title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                SpannableString s = new SpannableString(title);
                s.setSpan(new ForegroundColorSpan(textColor), 0, title.length(), 0);
                item.setTitle(s);
            }
        }
    }

    @Override
    public void show() {
        // Titles are recolored before super.show(), so the latest textColor applies on every call.
        colorMenuTitles(getMenu());
        super.show();
    }

    /**
     * Only stores the color; it takes effect at the next show().
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
