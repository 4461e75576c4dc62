/*
 * Holds a fixed drawable id and aliases the raw resource web_yt_player.
 */
package com.ixdetro.commonlibrary;

public final class DrawableResIds {

    public static final int DEFAULT_DRAWABLE = 2131689472;

    public static final int web_yt_player = R.raw.web_yt_player;
}
