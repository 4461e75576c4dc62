/*
 * Exposes the library's status bar colour resource id as a single constant.
 */
package com.ixdetro.commonlibrary;

public final class ColorIds {

    public static final int status_bar = R.color.status_bar;
}
