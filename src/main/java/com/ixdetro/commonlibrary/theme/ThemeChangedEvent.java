/*
 * Carries a theme item and a boolean flag from ThemeManager to RxBus subscribers whenever the
 * accent colour or theme is changed.
 */
package com.ixdetro.commonlibrary.theme;

public class ThemeChangedEvent {

    private ThemeItem theme;
    private boolean light;

    public ThemeChangedEvent(ThemeItem theme, boolean light) {
        this.theme = theme;
        this.light = light;
    }

    public ThemeItem getTheme() {
        return theme;
    }

    public boolean isLight() {
        return light;
    }
}
