/*
 * Room entity for the FileInfo table, one row per url, holding a download's file name and
 * directory, byte counts, speed and status code. Its static helpers turn these into notification
 * progress text and a percentage.
 */
package com.ixdetro.commonlibrary.net.download;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "FileInfo", primaryKeys = "url")
public class DownloadInfo {
    /**
     * Primary key; every insert and update locates the row by it.
     */
    @NonNull
    private String url;
    private String name;
    private String fileDir;
    private long totalBytes;
    private long loadBytes;
    private long speed;
    /**
     * Set to 0 on creation; DownloadObserver moves it through 2, 3, 4, 5 and 6.
     */
    private int status;

    public DownloadInfo(String url, String name, String fileDir) {
        this.url = url;
        this.name = name;
        this.fileDir = fileDir;
        this.status = 0;
    }


    /**
     * Integer division truncates: loadBytes 5,767,168, totalBytes 10,485,760 and speed 1,536 give
     * "5M/10M --- 1KB/s"; a null info gives an empty string.
     */
    public static String formatProgress(DownloadInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        content.append((int) (info.getLoadBytes() / (1024 * 1024))).append("M/").append((int) (info.getTotalBytes() / (1024 * 1024))).append("M");
        content.append(" --- ");
        if (info.getSpeed() >= 1024 * 1024) {
            content.append((int) info.getSpeed() / (1024 * 1024)).append("M/s");
        } else if (info.getSpeed() >= 1024) {
            content.append((int) info.getSpeed() / (1024)).append("KB/s");
        } else {
            content.append(info.getSpeed()).append("B/s");
        }
        return content.toString();
    }

    /**
     * Returns 0 for null or a total of 0; otherwise loaded*100/total truncated, so 250 of 1,000
     * bytes gives 25. Multiplying before dividing keeps precision.
     */
    public static int getPercent(DownloadInfo info) {
        if (info == null || info.getTotalBytes() == 0) {
            return 0;
        }
        return (int) (info.getLoadBytes() * 100 / info.getTotalBytes());
    }

    public String getFileDir() {
        return fileDir;
    }

    public long getLoadBytes() {
        return loadBytes;
    }

    public String getName() {
        return name;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setLoadBytes(long loadBytes) {
        this.loadBytes = loadBytes;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", fileDir='" + fileDir + '\'' +
                ", totalBytes=" + totalBytes +
                ", loadBytes=" + loadBytes +
                ", speed=" + speed +
                ", status=" + status +
                '}';
    }
}
