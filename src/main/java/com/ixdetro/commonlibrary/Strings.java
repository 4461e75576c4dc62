/*
 * Exposes string resource ids as int constants named exactly after the resources they point to.
 */
package com.ixdetro.commonlibrary;

/**
 * Playlist titles and playlist toasts.
 */
public final class Strings {

    /**
     * The first four are titles of built-in playlists; playlist_favorite resolves to the same
     * resource as StringIds.FAVORITE_PLAYLIST_NAME.
     */
    public static final int playlist_recently_played = R.string.playlist_recently_played;
    public static final int playlist_recently_added = R.string.playlist_recently_added;
    public static final int playlist_favorite = R.string.playlist_favorite;
    public static final int playlist_vault = R.string.playlist_vault;
    /**
     * Result messages for playlist create, update and delete and for song delete; update has a
     * success message only, with no failure counterpart.
     */
    public static final int playlist_create_success = R.string.playlist_create_success;
    public static final int playlist_create_failed = R.string.playlist_create_failed;
    public static final int playlist_update_success = R.string.playlist_update_success;
    public static final int playlist_delete_success = R.string.playlist_delete_success;
    public static final int playlist_delete_failed = R.string.playlist_delete_failed;
    public static final int playlist_already_exists = R.string.playlist_already_exists;
    public static final int song_delete_success = R.string.song_delete_success;
    public static final int song_delete_failed = R.string.song_delete_failed;
}
