/*
 * Room DAO implementation for the FileInfo table. Each write first asserts it is not inside a
 * suspending transaction, then opens a transaction, runs one prepared statement and marks the
 * transaction successful; endTransaction in finally rolls the work back if the statement threw.
 * The adapters bind DownloadInfo fields to placeholders by position, so their order must match the
 * column order in the SQL strings.
 */
package com.ixdetro.commonlibrary.net.download;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<DownloadInfo> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<DownloadInfo> updateAdapter;

    // Reused statement for bulk status changes; each acquire must be paired with a release.
    private final SharedSQLiteStatement statusUpdateQuery;

    public DownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE means inserting a url that already exists leaves the old row untouched
                // and raises no error.
                return "INSERT OR IGNORE INTO `FileInfo` (`url`,`name`,`fileDir`,`totalBytes`,`loadBytes`,`speed`,`status`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // Strings are bound with bindNull when null; the numeric fields are primitives and
                // are always bound.
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getFileDir() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileDir());
                }
                stmt.bindLong(4, value.getTotalBytes());
                stmt.bindLong(5, value.getLoadBytes());
                stmt.bindLong(6, value.getSpeed());
                stmt.bindLong(7, value.getStatus());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // Positions 1 to 7 set every column and position 8 selects the row, so the update
                // matches by the object's own url; if no row has that url, nothing changes.
                return "UPDATE OR ABORT `FileInfo` SET `url` = ?,`name` = ?,`fileDir` = ?,`totalBytes` = ?,`loadBytes` = ?,`speed` = ?,`status` = ? WHERE `url` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getFileDir() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileDir());
                }
                stmt.bindLong(4, value.getTotalBytes());
                stmt.bindLong(5, value.getLoadBytes());
                stmt.bindLong(6, value.getSpeed());
                stmt.bindLong(7, value.getStatus());
                if (value.getUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUrl());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from FileInfo where url=?";
            }
        };
        this.statusUpdateQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update FileInfo Set status=? where status=?";
            }
        };
    }

    @Override
    public void update(DownloadInfo info) {
        // handle runs the UPDATE and returns the changed-row count, which is ignored, so a missing
        // row goes unreported.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(info);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateStatus(int from, int to) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statusUpdateQuery.acquire();
        // SET comes before WHERE in the SQL, so to binds at 1 and from at 2: updateStatus(3, 4)
        // turns every row with status 3 into status 4.
        _stmt.bindLong(1, to);
        _stmt.bindLong(2, from);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release sits in finally so the shared statement is returned even when the update
            // throws.
            statusUpdateQuery.release(_stmt);
        }
    }

    @Override
    public void insert(DownloadInfo info) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(info);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Every column is a string or an integer, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
