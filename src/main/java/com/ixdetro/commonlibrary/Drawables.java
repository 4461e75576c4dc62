/*
 * Exposes the image placeholder and list divider drawable ids as constants.
 */
package com.ixdetro.commonlibrary;

public final class Drawables {

    public static final int PLACEHOLDER = R.drawable.image_placeholder;
    public static final int DIVIDER = R.drawable.list_divider;
}
