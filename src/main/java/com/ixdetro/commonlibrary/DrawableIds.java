/*
 * Holds drawable resource ids as int constants so code outside the library's R class can reach the
 * player icons and the default cover.
 */
package com.ixdetro.commonlibrary;

/**
 * Drawables of the player notification and the home-screen widget.
 */
public final class DrawableIds {

    public static final int iconPlay = R.drawable.ic_player_play;
    public static final int iconPause = R.drawable.ic_player_pause;
    public static final int iconPrevious = R.drawable.ic_player_previous;
    public static final int iconNext = R.drawable.ic_player_next;
    public static final int defaultCover = R.drawable.ic_default_cover;

    /**
     * The upper-case names point to the same resources as the camel-case ones above, so both sets
     * hold identical ids. Only this set adds the favorite and unfavorite icons.
     */
    public static final int DEFAULT_COVER = R.drawable.ic_default_cover;
    public static final int PREVIOUS_ICON = R.drawable.ic_player_previous;
    public static final int PLAY_ICON = R.drawable.ic_player_play;
    public static final int PAUSE_ICON = R.drawable.ic_player_pause;
    public static final int NEXT_ICON = R.drawable.ic_player_next;
    public static final int FAVORITE_ICON = R.drawable.ic_player_favorite;
    public static final int UNFAVORITE_ICON = R.drawable.ic_player_unfavorite;
}
