/*
 * Serializable holder for a folder's name, path and song count, with a toString that prints all
 * three fields.
 */
package com.ixdetro.commonlibrary.widget.manager;

import java.io.Serializable;

public class FolderBean implements Serializable {
    public String folderName;
    public String folderPath;
    public int songNumber;

    @Override
    public String toString() {
        return "FolderBean{" +
                "folderName='" + folderName + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", songNumber=" + songNumber +
                '}';
    }
}
