/*
 * Stores MediaBean records in the BaseMediaBean table through Room. The constructor builds four
 * prepared statements once: an insert-or-replace, a delete by path, an update matched by path, and
 * a shared delete-by-path statement. Each bean field maps to one column in a fixed order; unset
 * strings are bound as NULL and the locked flag is stored as 1 or 0. getAllMedia reads every row
 * back, newest modification first.
 */
package com.ixdetro.commonlibrary.widget.manager.video.base;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for BaseMediaBean rows. Every write runs between beginTransaction() and endTransaction() on the database.
 */
public final class BaseMediaDaoImpl implements BaseMediaDao {
    /**
     * Every method first asserts that no suspending transaction is open on this database.
     */
    private final RoomDatabase database;

    /**
     * A second insert with the same path replaces the earlier row instead of failing.
     */
    private final EntityInsertionAdapter<MediaBean> insertAdapter;

    /**
     * Deletes by the bean's path only; the other fields play no part.
     */
    private final EntityDeletionOrUpdateAdapter<MediaBean> deleteAdapter;

    /**
     * UPDATE OR ABORT: a constraint violation aborts the statement.
     */
    private final EntityDeletionOrUpdateAdapter<MediaBean> updateAdapter;

    /**
     * One compiled statement, borrowed through acquire() and handed back through release() on each
     * call.
     */
    private final SharedSQLiteStatement deleteByPathStatement;

    public BaseMediaDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MediaBean>(database) {
            @Override
            public String createQuery() {
                // This column order fixes bind indexes 1 to 13 in bind() below. The cover column
                // holds coverUrl and the lock column holds locked.
                return "INSERT OR REPLACE INTO `BaseMediaBean` (`path`,`cover`,`title`,`provider`,`duration`,`updateTime`,`playNumber`,`resolution`,`albumName`,`modifiedTime`,`createTime`,`type`,`lock`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaBean value) {
                // Strings bind NULL when unset, while numeric fields always bind their primitive
                // value.
                if (value.path == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.path);
                }
                if (value.coverUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.coverUrl);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.provider == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.provider);
                }
                stmt.bindLong(5, value.duration);
                stmt.bindLong(6, value.updateTime);
                stmt.bindLong(7, value.playNumber);
                if (value.resolution == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.resolution);
                }
                if (value.albumName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.albumName);
                }
                stmt.bindLong(10, value.modifiedTime);
                stmt.bindLong(11, value.createTime);
                stmt.bindLong(12, value.type);
                final int _tmp;
                // The boolean is stored as an integer; getAllMedia maps any nonzero value back to
                // true.
                _tmp = value.locked ? 1 : 0;
                stmt.bindLong(13, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MediaBean>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BaseMediaBean` WHERE `path` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaBean value) {
                if (value.path == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.path);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaBean>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 to 13 set every column, path included, and parameter 14 is the path
                // in the WHERE clause. A row is therefore matched by the path the bean already
                // carries.
                return "UPDATE OR ABORT `BaseMediaBean` SET `path` = ?,`cover` = ?,`title` = ?,`provider` = ?,`duration` = ?,`updateTime` = ?,`playNumber` = ?,`resolution` = ?,`albumName` = ?,`modifiedTime` = ?,`createTime` = ?,`type` = ?,`lock` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaBean value) {
                if (value.path == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.path);
                }
                if (value.coverUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.coverUrl);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.provider == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.provider);
                }
                stmt.bindLong(5, value.duration);
                stmt.bindLong(6, value.updateTime);
                stmt.bindLong(7, value.playNumber);
                if (value.resolution == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.resolution);
                }
                if (value.albumName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.albumName);
                }
                stmt.bindLong(10, value.modifiedTime);
                stmt.bindLong(11, value.createTime);
                stmt.bindLong(12, value.type);
                final int _tmp;
                _tmp = value.locked ? 1 : 0;
                stmt.bindLong(13, _tmp);
                // The same path binds the WHERE clause; a null path binds NULL, which matches no
                // row.
                if (value.path == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.path);
                }
            }
        };
        this.deleteByPathStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from BaseMediaBean where path=?";
            }
        };
    }

    /**
     * No type converters are needed: every column is a string, a number, or the boolean stored as
     * an integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<MediaBean> getAllMedia() {
        final String _sql = "SELECT * FROM BaseMediaBean order by modifiedTime desc";
        // Pooled query object with zero bind arguments, handed back by release() in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // No cursor copy is made and no cancellation signal is passed.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once; a missing column throws instead of
            // reading the wrong slot.
            final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfProvider = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfPlayNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playNumber");
            final int _cursorIndexOfResolution = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final int _cursorIndexOfAlbumName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfModifiedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lock");
            // Sized to the row count up front. An empty table yields an empty list, not null.
            final List<MediaBean> _result = new ArrayList<MediaBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaBean _item;
                _item = new MediaBean();
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(_cursorIndexOfPath);
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.coverUrl = null;
                } else {
                    _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _item.provider = null;
                } else {
                    _item.provider = _cursor.getString(_cursorIndexOfProvider);
                }
                _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.playNumber = _cursor.getLong(_cursorIndexOfPlayNumber);
                if (_cursor.isNull(_cursorIndexOfResolution)) {
                    _item.resolution = null;
                } else {
                    _item.resolution = _cursor.getString(_cursorIndexOfResolution);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumName)) {
                    _item.albumName = null;
                } else {
                    _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
                }
                _item.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                final int _tmp;
                // Any nonzero value counts as locked.
                _tmp = _cursor.getInt(_cursorIndexOfLocked);
                _item.locked = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll(final List<MediaBean> categoryFileBeans) {
        // Every write below keeps this order: setTransactionSuccessful() is reached only if the
        // adapter call returns without throwing, and endTransaction() runs either way.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each bean is deleted by its path; a bean with no matching row removes nothing and
            // raises no error.
            deleteAdapter.handleMultiple(categoryFileBeans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteMedia(final MediaBean song) {
        int _total = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the number of rows removed, 0 when no row had this path.
            _total += deleteAdapter.handle(song);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateMedia(final MediaBean categoryFileBean) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter's row count is dropped; updating a path that is not in the table changes
            // nothing.
            updateAdapter.handle(categoryFileBean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertMedia(final MediaBean categoryFileBean) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result;
            // Returns the SQLite row id of the inserted or replacing row.
            _result = insertAdapter.insertAndReturnId(categoryFileBean);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<MediaBean> categoryFileBeans) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All beans go in one transaction, so a failure partway through leaves none of them
            // written.
            insertAdapter.insert(categoryFileBeans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByPath(final String path) {
        database.assertNotSuspendingTransaction();
        // The shared statement is bound before beginTransaction() and handed back through release()
        // in finally, even if execution throws. A null path binds NULL, which matches no row.
        final SupportSQLiteStatement _stmt = deleteByPathStatement.acquire();
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        database.beginTransaction();
        try {
            // The count of affected rows is not returned to the caller.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByPathStatement.release(_stmt);
        }
    }
}
