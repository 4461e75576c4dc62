/*
 * Pulls a JSON array out from between parentheses in a string and turns it into a SongList of
 * SongItems, each labelled "VIDEOS". Gson parses the array into nested untyped lists, and every
 * inner list becomes one song, with its strings setting the content and its numbers setting the
 * index. The method returns null for empty input, when no parenthesised part is found, or when the
 * parse yields null.
 */
package com.ixdetro.player.dialog;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdetro.commonlibrary.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistParser {

    public static SongList parsePlaylist(String playlist) {
        if (TextUtils.isEmpty(playlist)) {
            return null;
        }

        // The JSON array is wrapped in parentheses
        Pattern pattern = Pattern.compile("\\((.*)\\)");
        // The greedy group runs from the first '(' to the last ')' on the same line, so
        // "cb([[...]])" yields "[[...]]".
        Matcher matcher = pattern.matcher(playlist);
        if (matcher.find()) {
            String listJson = matcher.group(1);
            Gson converter = BaseApplication.getAppComponent().getGson();
            // Malformed JSON throws JsonSyntaxException, which is not caught here; numbers in
            // untyped Gson lists arrive as Double values.
            List<Object> list = converter.fromJson(listJson, new TypeToken<List<Object>>() {
            }.getType());
            if (list == null) {
                return null;
            }
            SongList songList = new SongList();
            List<SongItem> songs = new ArrayList<>();
            for (Object item : list) {
                // Only top-level elements that are arrays are read, and each of their elements
                // must itself be an array or the cast below throws; [[["a",1],["b",2]]] gives two
                // songs, "a" with index 1 and "b" with index 2.
                if (item instanceof List) {
                    for (Object each : (List) item) {
                        List<Object> params = (List<Object>) each;
                        SongItem song = new SongItem();
                        // A later String or number overwrites an earlier one of the same kind.
                        for (Object param : params) {
                            if (param instanceof String) {
                                song.setContent((String) param);
                            } else if (param instanceof Number) {
                                // intValue truncates the parsed Double, so 2.0 becomes 2.
                                song.setIndex(((Number) param).intValue());
                            }
                        }
                        song.setLabel("VIDEOS");
                        songs.add(song);
                    }
                }
            }
            songList.setSongs(songs);
            return songList;
        }

        return null;
    }
}
