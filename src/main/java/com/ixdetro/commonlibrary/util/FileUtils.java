/*
 * Static file helpers for deleting, sizing, naming, reading and writing files and for guessing an
 * HTTP media type from a name. Deletion renames the target first and then removes it, walking
 * directories breadth-first and removing folders deepest-first. The read and write helpers act
 * only on existing regular files and log an IOException through Logger instead of throwing it.
 */
package com.ixdetro.commonlibrary.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class FileUtils {

    public static void deleteFile(File file) {
        deleteWithRename(file);
    }

    public static void deleteFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File target = new File(path);
        deleteFile(target);
    }

    private static void deleteWithRename(File source) {
        if (source == null) {
            return;
        }
        if (!source.exists()) {
            return;
        }

        // Rename first, then delete the renamed file or directory
        File temp = new File(source.getPath() + System.currentTimeMillis());
        // Appending the current milliseconds gives a name that differs from the source; if the
        // rename fails, the original path is deleted instead.
        if (source.renameTo(temp)) {
            source = temp;
        }
        if (source.isDirectory()) {
            deleteDirectoryContents(source);
        } else {
            source.delete();
        }
    }

    public static boolean fileExists(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return false;
        }
        File file = new File(localUrl);
        return file.exists();
    }

    public static String getFileName(String path) {
        // Get rid of the ending '/' if the path is a directory
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        // Return the last part of the path
        int index = path.lastIndexOf("/");
        // Cuts only when a slash sits before the last character: a/b/c/ becomes c, and a path with
        // no slash is returned whole.
        if (index >= 0 && index < path.length() - 1) {
            path = path.substring(index + 1);
        }
        return path;
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        // Starts from the entry's own length and, for a directory, adds each child's size
        // recursively; a directory whose listing returns null counts only its own length.
        long fileSize = file.length();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return fileSize;
            }
            try {
                for (File child : children) {
                    fileSize += getFileSize(child.getAbsolutePath());
                }
            } catch (StackOverflowError e) {
                e.printStackTrace();
                return 0;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return 0;
            }
        }
        return fileSize;
    }

    public static MediaType getMediaType(String url) {

        // Every '#' is removed before the content type is looked up by file name; a name with no
        // known type falls back to application/octet-stream.
        String type = URLConnection.getFileNameMap().getContentTypeFor(url.replace("#", ""));
        if (type == null) {
            return MediaType.get("application/octet-stream");
        }

        return MediaType.get(type);
    }

    public static String readFileAsString(String filePath) {
        StringBuilder fileData = new StringBuilder();
        File file = new File(filePath);
        if (file.isFile()) {
            try (InputStream is = new FileInputStream(file)) {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // Each line gets a newline, so a non-empty result always ends with one; a
                    // missing file yields an empty string and a read error returns what was read
                    // before it.
                    fileData.append(temp).append("\n");
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        return fileData.toString();
    }

    private static void deleteDirectoryContents(File source) {
        if (source == null) {
            return;
        }
        if (!source.exists()) {
            return;
        }
        List<File> allDirectories = new ArrayList<>();
        allDirectories.add(source);
        // allDirectories grows while it is iterated, giving a breadth-first walk in which regular
        // files are deleted as they are found.
        for (int i = 0; i < allDirectories.size(); i++) {
            File[] list = allDirectories.get(i).listFiles();
            if (list == null || list.length == 0) {
                continue;
            }
            for (File temp : list) {
                if (temp.isDirectory()) {
                    allDirectories.add(temp);
                } else {
                    temp.delete();
                }

            }
        }
        // Directories are removed in reverse discovery order, so children found later go before
        // their parents, which can only be deleted once empty.
        for (int i = allDirectories.size() - 1; i >= 0; i--) {
            allDirectories.get(i).delete();
        }
    }

    public static void writeStringToFile(String filePath, String data) {
        File file = new File(filePath);
        // Writes only when the path already is a regular file, so a missing file is not created;
        // existing content is replaced, not appended.
        if (file.isFile()) {
            try (OutputStream os = new FileOutputStream(file)) {
                // Both this writer and the reader in readFileAsString use the platform default
                // charset.
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter writer = new BufferedWriter(osw);
                writer.write(data);
                writer.close();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }
}
