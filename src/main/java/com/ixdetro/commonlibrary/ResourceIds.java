package com.ixdetro.commonlibrary;

/**
 * Strings of the player.
 */
public final class ResourceIds {

    public static final int noCurrentMediaTip = R.string.no_current_media_tip;
}
