/*
 * Static media helpers: one reads an album's art path from the MediaStore, the other classifies a
 * path as video or not.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.util.FileUtils;
import com.ixdetro.commonlibrary.util.YoutubeUtils;

public class MediaUtils {
    /**
     * Queries the album row for this id with only ALBUM_ART projected, and returns column 0 of the
     * first row, or null when no row comes back.
     */
    public static String getAlbumArt(long id) {
        String albumArt = null;
        Cursor cursor = null;
        String[] proj = {
                MediaStore.Audio.Albums.ALBUM_ART
        };
        cursor = BaseApplication.getInstance().getContentResolver().query(
                Uri.parse("content://media/external/audio/albums/" + id),
                proj, null, null, null);
        if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            cursor.moveToNext();
            albumArt = cursor.getString(0);
        }
        cursor.close();
        return albumArt;
    }

    /**
     * Returns 1 when the file name's type is video or the path is a recognised video id, otherwise
     * 2.
     */
    public static int getMediaType(String path) {
        if ("video".equals(FileUtils.getMediaType(FileUtils.getFileName(path)).type())
                || YoutubeUtils.isVideoId(path)) {
            return 1;
        }
        return 2;
    }
}
