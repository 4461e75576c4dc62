/*
 * Holds the two sharing string resource ids as constants.
 */
package com.ixdetro.commonlibrary;

public final class TextResIds {

    public static final int o = R.string.share_nothing;
    public static final int x = R.string.share_title;
}
