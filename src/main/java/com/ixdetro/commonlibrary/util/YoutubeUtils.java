/*
 * Helpers for YouTube input that arrives either as a full link or as a bare video id. They test
 * hosts and strings, turn a bare id into a short link or into a media item with a thumbnail cover,
 * pull the v parameter out of a query string, and read a whole stream as UTF-8 text. All methods
 * are static and keep no state. isYoutubeLinkOrId builds on isYoutubeUri, isYoutubeHost and
 * hostMatches, and readStreamAsText relies on closeQuietly to release its input.
 */
package com.ixdetro.commonlibrary.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okio.Okio;

public class YoutubeUtils {


    private static final String SEP_STR = ";";
    private static final String TAG_VIDEO_ID = "v";


    /**
     * Accepts null; an IOException from close is printed and swallowed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static MediaBean createVideoItem(String videoId) {
        MediaBean mediaItem = new MediaBean();
        mediaItem.setPath(videoId);
        // The video id replaces the word placeholder in the thumbnail template, which holds it
        // once.
        mediaItem.setCoverUrl("https://i.ytimg.com/vi/placeholder/hqdefault.jpg".replace("placeholder", videoId));
        return mediaItem;
    }

    /**
     * Matches the root itself or any subdomain: m.youtube.com passes for youtube.com, but
     * notyoutube.com fails because the dot is required; a null or empty host is false.
     */
    public static boolean hostMatches(String host, String root) {
        return !TextUtils.isEmpty(host) && (host.equals(root) || host.endsWith("." + root));
    }

    public static boolean isVideoId(String videoId) {
        // Input must be non-null; any string not starting with http and free of the file separator
        // counts, the empty string included.
        return !videoId.startsWith("http") && !videoId.contains(File.separator);
    }

    public static boolean isYoutubeHost(String host) {
        return hostMatches(host, "youtube.com") || hostMatches(host, "youtu.be");
    }

    public static boolean isYoutubeUri(Uri uri) {
        return uri != null && isYoutubeHost(uri.getHost());
    }

    public static boolean isYoutubeLinkOrId(String uriStringOrVideoId) {
        // An empty string skips URI parsing and still reaches isVideoId, which returns true for
        // it.
        return (!TextUtils.isEmpty(uriStringOrVideoId)
                && isYoutubeUri(Uri.parse(uriStringOrVideoId))) || isVideoId(uriStringOrVideoId);
    }

    public static String readStreamAsText(InputStream inputStream) {
        try {
            // The stream is closed in finally whether reading succeeds or not; any failure yields
            // an empty string.
            return Okio.buffer(Okio.source(inputStream)).readString(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return "";
    }

    public static String toShortUrl(String uriStringOrVideoId) {
        return isVideoId(uriStringOrVideoId) ?
                String.format("https://youtu.be/%s", uriStringOrVideoId) :
                uriStringOrVideoId;
    }

    /**
     * Every ? becomes ;, and only the text between the first and second ; is parsed, so
     * watch?v=abc&t=10 gives abc. No separator, nothing after it, or no v key gives empty; a bare
     * v gives empty; a repeated key keeps its last value.
     */
    public static String extractVideoId(String str) {
        Map<String, String> videoParams = new HashMap<String, String>();
        str = str.replace("?", SEP_STR);
        //no params
        if(!str.contains(SEP_STR)) return "";

        if (str.split(SEP_STR).length > 1) {
            String videoId = "";
            String[] params = str.split(SEP_STR)[1].split("&");
            for (String p : params) {
                String[] p2 = p.split("=");
                videoParams.put(p2[0], p2.length > 1 ? p2[1] : "");
            }
            if (videoParams.containsKey(TAG_VIDEO_ID)) {
                videoId = videoParams.get(TAG_VIDEO_ID);
                return videoId;
            }else{
                return "";
            }

        }else{
            return "";
        }

    }
}
