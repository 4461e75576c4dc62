/*
 * Reads audio and video entries from the device MediaStore into MediaBean lists. All song queries
 * go through querySongs, which adds fixed filters, and then readSongs, which maps each row with
 * cursorToSong, keeps only paths that AudioFileFilter allows and closes the cursor. getVideos runs
 * its own query, plus a second query per video for a thumbnail.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.music.base.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaQuery {
    /**
     * Reads the row the cursor is on without moving it. The album id becomes a cover URL through
     * MediaUtils, and DATE_MODIFIED is stored as the creation time. getColumnIndexOrThrow throws
     * if a column is missing, so every column read here must stay in the querySongs projection.
     */
    private static MediaBean cursorToSong(Cursor c) {
        MediaBean song = new MediaBean();
        Logger.logWithTag("data", c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        song.setPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        song.setTitle(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        song.setProvider(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        song.setAlbumName(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
        long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        song.setCoverUrl(MediaUtils.getAlbumArt(id));
        song.setDuration(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
        song.setCreateTime(c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
        return song;
    }

    /**
     * A null cursor or one with no rows yields an empty list. The cursor is closed after reading,
     * so callers must not reuse it.
     */
    private static List<MediaBean> readSongs(Cursor cursor) {
        List<MediaBean> songs = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MediaBean song = cursorToSong(cursor);
                if (AudioFileFilter.getInstance().isAllowed(song.getPath())) {
                    songs.add(song);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return songs;
    }

    public static List<MediaBean> getAllSongs() {
        // No extra selection is passed, so only the fixed filters in querySongs apply.
        Cursor cursor = querySongs(BaseApplication.getInstance(), null, null);
        return readSongs(cursor);
    }

    static MediaBean findSongByPath(String path) {
        // The path is passed as a bound argument rather than spliced into the SQL. If several rows
        // match, the first in title order is returned; if none matches or the filter rejects it,
        // the result is null.
        List<MediaBean> songs = readSongs(querySongs(BaseApplication.getInstance(), MediaStore.Audio.Media.DATA + " = ? ", new String[]{path}));
        if (songs != null && songs.size() > 0) {
            return songs.get(0);
        }
        return null;
    }

    private static Cursor querySongs(Context context, String selection, String[] selectionArgs) {
        // Every query starts from "1=1" so each further condition can be appended with a leading
        // "and". Songs need a non-empty title, a size above 1048576 bytes and a duration above
        // 6000 ms, so a 5 s clip or a 900 KB file is left out. Results are ordered by the title
        // sort key.
        StringBuilder where = new StringBuilder(
                " 1=1 and " + MediaStore.Audio.Media.TITLE + " != ''");
        where.append(" and " + MediaStore.Audio.Media.SIZE + " > " + 1024 * 1024);
        where.append(" and " + MediaStore.Audio.Media.DURATION + " > " + 1000 * 6);
        // The caller's selection goes after the fixed filters, and its placeholders line up with
        // selectionArgs.
        if (!TextUtils.isEmpty(selection)) {
            where.append(" and ");
            where.append(selection);
        }

        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DATE_MODIFIED
                },
                where.toString(), selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
    }

    public static List<MediaBean> getVideos(Context context) {
        List<MediaBean> videoItems = new ArrayList<>();
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_MODIFIED};

        // Sorted by _id, highest first.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaColumns, null, null, "_id desc");
        // A null cursor gives an empty list.
        if (cursor == null) {
            return videoItems;
        }

        if (cursor.moveToFirst()) {
            do {
                MediaBean videoItem = new MediaBean();
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Video.Media._ID));
                // One thumbnail query per video, matched by video id; the file path in the first
                // row becomes the cover.
                Cursor thumbCursor = context.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null,
                        null);

                if (thumbCursor != null) {
                    if (thumbCursor.moveToFirst()) {
                        videoItem.setCoverUrl(thumbCursor.getString(thumbCursor
                                .getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                    }
                    thumbCursor.close();
                }

                videoItem.setPath(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

                // Without a thumbnail, the video file itself serves as the cover source.
                if (TextUtils.isEmpty(videoItem.getCoverUrl())) {
                    videoItem.setCoverUrl(videoItem.getPath());
                }

                videoItem.setDuration(cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

                videoItem.setResolution(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));

                videoItem.setTitle(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));

                videoItem.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));

                videoItem.setProvider(null);

                // Videos pass through the same AudioFileFilter check as songs before being kept.
                if (AudioFileFilter.getInstance().isAllowed(videoItem.getPath())) {
                    videoItems.add(videoItem);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoItems;
    }
}
