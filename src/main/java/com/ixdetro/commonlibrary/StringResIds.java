/*
 * Holds two consecutive fixed string ids, and aliases the light and dark popup menu styles as a
 * and b.
 */
package com.ixdetro.commonlibrary;

public final class StringResIds {

    public static final int FIRST_STRING = 2131820833;

    public static final int SECOND_STRING = 2131820834;

    public static final int a = R.style.PopupMenuLight;

    public static final int b = R.style.PopupMenuDark;
}
