/*
 * Room DAO for the FileInfo table, keyed by url: insert keeps any existing row, update rewrites
 * one row, and updateStatus rewrites rows in bulk.
 */
package com.ixdetro.commonlibrary.net.download;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface DownloadDao {
    @Update
    void update(DownloadInfo info);

    @Query("update FileInfo Set status=:to where status=:from")
    void updateStatus(int from, int to);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(DownloadInfo info);
}
