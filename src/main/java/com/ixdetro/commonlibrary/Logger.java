package com.ixdetro.commonlibrary;

/**
 * Toast strings of the play modes.
 */
public final class Logger {

    public static final int playModeList = R.string.play_mode_list;
    public static final int playModeSingle = R.string.play_mode_single;
    public static final int playModeShuffle = R.string.play_mode_shuffle;
}
