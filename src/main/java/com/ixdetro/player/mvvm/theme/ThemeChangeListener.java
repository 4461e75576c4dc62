/*
 * Callback with one method, onThemeChanged, for reacting to a theme switch.
 */
package com.ixdetro.player.mvvm.theme;

public interface ThemeChangeListener {
    void onThemeChanged();
}
