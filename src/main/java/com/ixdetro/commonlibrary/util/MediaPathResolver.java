/*
 * Turns content and file URIs into filesystem paths by reading the MediaStore data column,
 * supplies comparators for ordering MediaBean lists, and launches an image picker. getRealPath
 * picks a strategy by API level. On KitKat and later, getDocumentPath inspects the URI's authority
 * and scheme and routes each case either to queryDataColumn or to the URI's own path.
 * queryDataColumn yields null rather than throwing when a query fails or finds no row.
 */
package com.ixdetro.commonlibrary.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import java.util.Comparator;

public class MediaPathResolver {
    /**
     * Reads only the first row's data column. Any exception, a null cursor or an empty result
     * gives null, and the cursor is closed on every path.
     */
    private static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        String[] projections = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(uri, projections, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(projections[0]));
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each comparator orders ascending by one long field: sortByAdded uses getModifiedTime,
     * sortBySize uses getPlayNumber and sortByDuration uses getUpdateTime.
     */
    public static final Comparator<MediaBean> sortByAdded =
            (a, b) -> {
                long ta = a.getModifiedTime();
                long tb = b.getModifiedTime();
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            };

    public static final Comparator<MediaBean> sortBySize =
            (a, b) -> {
                long ta = a.getPlayNumber();
                long tb = b.getPlayNumber();
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            };

    public static final Comparator<MediaBean> sortByDuration =
            (a, b) -> {
                long ta = a.getUpdateTime();
                long tb = b.getUpdateTime();
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            };

    /**
     * Codes 0 and 1 and any unlisted value map to sortByAdded, 2 maps to sortBySize and 3 maps to
     * sortByDuration.
     */
    public static Comparator<MediaBean> comparatorFor(int sortBy) {
        switch (sortBy) {
            default:
            case 0:
            case 1:
                return sortByAdded;
            case 2:
                return sortBySize;
            case 3:
                return sortByDuration;
        }
    }


    public static String getRealPath(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? getDocumentPath(context, uri)
                : getDataPath(context, uri);
    }

    @SuppressLint("NewApi")
    private static String getDocumentPath(final Context context, final Uri uri) {
        final boolean isDocument = DocumentsContract.isDocumentUri(context, uri);
        String filePath = null;
        // Document URIs are handled only for the media and downloads authorities; any other
        // document authority leaves filePath null.
        if (isDocument) {
            // DocumentProvider
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // MediaProvider
                final String[] split = docId.split(":");
                // The document id has the form type:id. For example, "video:42" selects the video
                // table and queries row 42. Types other than video or audio fall back to the
                // images table.
                final String id = split[1];
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = MediaStore.Images.Media._ID + "=?";
                filePath = queryDataColumn(context, contentUri, selection, new String[]{id});
            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                // The document id is parsed with Long.valueOf outside any try, so a non-numeric id
                // throws NumberFormatException to the caller.
                filePath = queryDataColumn(context, contentUri, null, null);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // MediaStore (and general)
            filePath = queryDataColumn(context, uri, null, null);
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * <p>Get data column for Uri</p>
     */
    private static String getDataPath(final Context context, final Uri uri) {
        // Used below KitKat, where the URI is queried directly without inspecting its authority.
        return queryDataColumn(context, uri, null, null);
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Below KitKat a generic content chooser filtered to images is opened; otherwise the user
     * picks directly from the images table. The result arrives in the fragment's onActivityResult
     * with requestCode.
     */
    public static void pickImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        fragment.startActivityForResult(intent,requestCode);
    }
}
