package com.ixdetro.commonlibrary.widget.manager;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Tells media files apart from other files by their extension.
 */
public class MediaScanner {

    private static MediaScanner instance;

    public static MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    /**
     * A regular file whose extension maps to an audio or video MIME type.
     */
    public boolean isMediaFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return mimeType != null && (mimeType.startsWith("audio/") || mimeType.startsWith("video/"));
    }
}
