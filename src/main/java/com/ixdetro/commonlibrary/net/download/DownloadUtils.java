/*
 * Holds a main-thread Handler and extracts a file name from a URL.
 */
package com.ixdetro.commonlibrary.net.download;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载相关的工具方法
 */
public class DownloadUtils {
    /**
     * 发布在ui线程中
     */
    public static Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 从url中获取文件名
     *
     * @param url url
     * @return 获取文件的名字
     */
    public static String getFileNameFromUrl(String url) {
        int i = url.lastIndexOf("/");
        if (i != -1) {
            String name = url.substring(i + 1);
            return name.contains("?") ? name.substring(0, name.indexOf("?")) : name;
        }
        return null;
    }
}
