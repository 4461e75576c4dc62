/*
 * Lazily created singleton that keeps thirteen theme items, a light flag and an accent colour,
 * loading them from preferences in its constructor and writing each change back. The colour, text
 * and icon getters branch on the light flag. setTheme and setAccentColor store the new choice and
 * post a ThemeChangedEvent on RxBus so listeners can restyle. The current item is found through
 * the position saved in preferences, so that stored position has to index into themeItems in the
 * same order as initThemeItems builds it.
 */
package com.ixdetro.commonlibrary.theme;

import android.graphics.Color;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.ColorResIds;
import com.ixdetro.commonlibrary.StringResIds;
import com.ixdetro.commonlibrary.ThemeColorIds;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeManager {

    /**
     * Order is fixed by initThemeItems: index 0 is the custom item, 1 the default colour and 2 to
     * 12 the eleven fixed colours; stored positions index into this list.
     */
    private List<ThemeItem> themeItems;

    private int accentColor;
    private boolean light = true;
    private List<Integer> colorList;

    private final Random random = new Random();

    private static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Any position outside the list, such as -1 or 13, gives null instead of throwing.
     */
    private ThemeItem getItemAt(int position) {
        if (position > -1 && position < themeItems.size()) {
            return themeItems.get(position);
        } else {
            return null;
        }
    }

    private void initThemeItems() {
        themeItems = new ArrayList<>();
        ThemeItem color1 = new ThemeItem(ThemeColorIds.K, 3);
        ThemeItem color2 = new ThemeItem(ThemeColorIds.L, 3);
        ThemeItem color3 = new ThemeItem(ThemeColorIds.M, 3);
        ThemeItem color4 = new ThemeItem(ThemeColorIds.N, 3);
        ThemeItem color5 = new ThemeItem(ThemeColorIds.O, 3);
        ThemeItem color6 = new ThemeItem(ThemeColorIds.H, 3);
        ThemeItem color7 = new ThemeItem(ThemeColorIds.I, 3);
        ThemeItem color8 = new ThemeItem(ThemeColorIds.J, 3);
        ThemeItem color9 = new ThemeItem(ThemeColorIds.E, 3);
        ThemeItem color10 = new ThemeItem(ThemeColorIds.F, 3);
        ThemeItem color11 = new ThemeItem(ThemeColorIds.G, 3);
        ThemeItem defaultColor = new ThemeItem(Color.parseColor("#ffc890"), 1);
        String url = AppPrefs.getThemeFileUrl();
        // The custom slot holds the saved theme file URL as text when one exists and a colour
        // resource id as value otherwise; both forms use type 2.
        ThemeItem custom = TextUtils.isEmpty(url) ? new ThemeItem(ColorResIds.e, 2)
                : new ThemeItem(url, 2);
        themeItems.add(custom);
        themeItems.add(defaultColor);
        themeItems.add(color1);
        themeItems.add(color2);
        themeItems.add(color3);
        themeItems.add(color4);
        themeItems.add(color5);
        themeItems.add(color6);
        themeItems.add(color7);
        themeItems.add(color8);
        themeItems.add(color9);
        themeItems.add(color10);
        themeItems.add(color11);


        // The light flag is read from the app component's preferences while the accent colour
        // comes from AppPrefs, defaulting to true and to a resource colour; setLight and
        // setAccentColor write back to the same respective stores.
        light = BaseApplication.getAppComponent().getPreferences().getBoolean("key_theme_is_light", true);
        accentColor = AppPrefs.getPrefs().getInt("key_accent_color", BaseApplication.getInstance().getResources().getColor(ColorResIds.a));
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return isLight() ? ThemeColorIds.o : ThemeColorIds.n;
    }

    public ThemeItem getCurrentItem() {
        // Can return null when the saved position lies outside the list.
        return getItemAt(getThemePosition());
    }

    public int getHighlightColor() {
        return isLight() ? ThemeColorIds.t : ThemeColorIds.s;
    }

    public List<ThemeItem> getItems() {
        // The returned list is a new copy, so callers adding or removing entries do not alter the
        // manager's list, although the items themselves are shared.
        if (themeItems == null) {
            initThemeItems();
        }
        return new ArrayList<>(themeItems);
    }

    public int getPrimaryTextColor() {
        return isLight() ? BaseApplication.getInstance().getResources().getColor(ColorResIds.f) :
                BaseApplication.getInstance().getResources().getColor(ColorResIds.d);
    }

    public int getSecondaryTextColor() {
        return isLight() ? BaseApplication.getInstance().getResources().getColor(ColorResIds.b) :
                BaseApplication.getInstance().getResources().getColor(ColorResIds.f);
    }

    public int getTertiaryColor() {
        return isLight() ? BaseApplication.getInstance().getResources().getColor(ColorResIds.f) :
                BaseApplication.getInstance().getResources().getColor(ColorResIds.b);
    }

    public int getIconRes() {
        return isLight() ? StringResIds.a : StringResIds.b;
    }

    public int getThemePosition() {
        // Without a saved position the default 11 selects the tenth fixed colour, since fixed
        // colours start at index 2.
        return BaseApplication.getAppComponent().getPreferences().getInt("key_theme_position", 11);
    }

    public boolean isLight() {
        return light;
    }

    public void loadColorList() {
        // Clearing first keeps the list at exactly twelve entries on every call instead of growing
        // by twelve each time.
        colorList.clear();
        colorList.add(ThemeColorIds.a);
        colorList.add(ThemeColorIds.e);
        colorList.add(ThemeColorIds.f);
        colorList.add(ThemeColorIds.g);
        colorList.add(ThemeColorIds.h);
        colorList.add(ThemeColorIds.i);
        colorList.add(ThemeColorIds.j);
        colorList.add(ThemeColorIds.k);
        colorList.add(ThemeColorIds.l);
        colorList.add(ThemeColorIds.b);
        colorList.add(ThemeColorIds.c);
        colorList.add(ThemeColorIds.d);
    }

    private ThemeManager() {
        colorList = new ArrayList<>();

        initThemeItems();
    }

    public int getColorAt(int index) {
        // The list is refilled on each call, since the constructor only creates it empty; an
        // out-of-range index yields 0.
        loadColorList();
        if (index > -1 && index < colorList.size()) {
            return colorList.get(index);
        } else {
            return 0;
        }
    }

    public int getRandomColor() {
        return getColorAt(nextRandomIndex());
    }

    public int nextRandomIndex() {
        // (12 - 1) + 1 is 12, so the index runs from 0 to 11 inclusive, matching the twelve
        // entries of colorList.
        return random.nextInt((12 - 1) + 1);
    }

    public boolean setLight(boolean light) {
        // Only a real change is written; the return value lets setTheme report whether the light
        // mode flipped.
        if (this.light != light) {
            this.light = light;
            BaseApplication.getAppComponent().getPreferences().edit().putBoolean("key_theme_is_light", this.light).apply();
            return true;
        }
        return false;
    }

    public void setAccentColor(int color) {
        // Nothing is saved or posted when the colour is unchanged; otherwise the event always
        // carries true as its flag.
        if (accentColor != color) {
            accentColor = color;
            AppPrefs.getPrefs().edit().putInt("key_accent_color", color).apply();
            RxBus.getInstance().post(new ThemeChangedEvent(getCurrentItem(), true));
        }
    }

    public void setTheme(ThemeItem theme, int position, boolean isNightMode) {
        // Saved first because getThemePosition below reads it back to pick the slot to replace.
        BaseApplication.getAppComponent().getPreferences().edit().putInt("key_theme_position", position).apply();
        // Only a type 2 item with non-empty text updates the stored theme file URL, which
        // initThemeItems uses for the custom slot the next time the manager is built.
        if (theme.getType() == 2 && !TextUtils.isEmpty(theme.getText())) {
            AppPrefs.setThemeFileUrl(theme.getText());
        }
        // position must lie within 0 to 12, because List.set throws IndexOutOfBoundsException
        // otherwise, and the position preference has already been written by then.
        themeItems.set(getThemePosition(), theme);
        // Night mode maps to light false; the event's flag reports whether the light mode changed,
        // not which mode is active.
        boolean isChanged = setLight(!isNightMode);
        RxBus.getInstance().post(new ThemeChangedEvent(theme, isChanged));
    }
}
