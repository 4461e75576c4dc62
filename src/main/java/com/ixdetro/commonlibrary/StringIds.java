/*
 * Exposes string resource ids as constants: player action labels, the app name and the favorite
 * playlist name.
 */
package com.ixdetro.commonlibrary;

/**
 * Strings of the player notification.
 */
public final class StringIds {

    public static final int PREVIOUS_LABEL = R.string.action_previous;
    public static final int PLAY_LABEL = R.string.action_play;
    public static final int PAUSE_LABEL = R.string.action_pause;
    public static final int NEXT_LABEL = R.string.action_next;
    public static final int ADD_FAVORITE_LABEL = R.string.action_add_favorite;
    public static final int REMOVE_FAVORITE_LABEL = R.string.action_remove_favorite;
    public static final int APP_NAME = R.string.app_name;
    /**
     * Resolves to the same resource as Strings.playlist_favorite.
     */
    public static final int FAVORITE_PLAYLIST_NAME = R.string.playlist_favorite;
}
