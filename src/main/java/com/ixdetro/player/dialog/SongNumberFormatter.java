/*
 * Fills the song_number string resource's format placeholder with a song number, using
 * String.format.
 */
package com.ixdetro.player.dialog;

import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;

public class SongNumberFormatter {

    public static String formatSongNumber(int number) {
        return String.format(AppUtils.getStringById(R.string.song_number), number);
    }
}
