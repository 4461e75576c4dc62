package com.ixdetro.commonlibrary.widget.manager.video.base;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.u0;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;

import d.s.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for BaseMediaBean rows. Every write runs between c() and g() on the database.
 */
public final class BaseMediaDaoImpl implements BaseMediaDao {
    private final o0 database;

    private final c0<MediaBean> insertAdapter;

    private final b0<MediaBean> deleteAdapter;

    private final b0<MediaBean> updateAdapter;

    private final u0 deleteByPathStatement;

    public BaseMediaDaoImpl(final o0 database) {
        this.database = database;
        // On a unique-key conflict the insert replaces the existing row instead of failing.
        // Parameters 1 to 13 follow the column order of the SQL, so the two lists must change
        // together.
        this.insertAdapter = new c0<MediaBean>(database) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `BaseMediaBean` (`path`,`cover`,`title`,`provider`,`duration`,`updateTime`,`playNumber`,`resolution`,`albumName`,`modifiedTime`,`createTime`,`type`,`lock`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final f_2 stmt, final MediaBean value) {
                // Null strings are bound as SQL NULL. Numeric fields are always bound, so this
                // path never writes NULL into them.
                if (value.path == null) {
                    stmt.H(1);
                } else {
                    stmt.y(1, value.path);
                }
                if (value.coverUrl == null) {
                    stmt.H(2);
                } else {
                    stmt.y(2, value.coverUrl);
                }
                if (value.title == null) {
                    stmt.H(3);
                } else {
                    stmt.y(3, value.title);
                }
                if (value.provider == null) {
                    stmt.H(4);
                } else {
                    stmt.y(4, value.provider);
                }
                stmt.h0(5, value.duration);
                stmt.h0(6, value.updateTime);
                stmt.h0(7, value.playNumber);
                if (value.resolution == null) {
                    stmt.H(8);
                } else {
                    stmt.y(8, value.resolution);
                }
                if (value.albumName == null) {
                    stmt.H(9);
                } else {
                    stmt.y(9, value.albumName);
                }
                stmt.h0(10, value.modifiedTime);
                stmt.h0(11, value.createTime);
                stmt.h0(12, value.type);
                final int _tmp;
                // The boolean is stored as 1 or 0, and getAllMedia reads any nonzero value back as
                // true.
                _tmp = value.locked ? 1 : 0;
                stmt.h0(13, _tmp);
            }
        };
        this.deleteAdapter = new b0<MediaBean>(database) {
            @Override
            public String d() {
                // A bean with a null path binds NULL, and `path = NULL` matches no row, so nothing
                // is deleted.
                return "DELETE FROM `BaseMediaBean` WHERE `path` = ?";
            }

            @Override
            public void g(final f_2 stmt, final MediaBean value) {
                if (value.path == null) {
                    stmt.H(1);
                } else {
                    stmt.y(1, value.path);
                }
            }
        };
        this.updateAdapter = new b0<MediaBean>(database) {
            @Override
            public String d() {
                // Parameter 14 takes the same path as parameter 1, so this update can never move a
                // row to a new path. A bean whose path has no row changes nothing. OR ABORT makes
                // a constraint violation fail the statement.
                return "UPDATE OR ABORT `BaseMediaBean` SET `path` = ?,`cover` = ?,`title` = ?,`provider` = ?,`duration` = ?,`updateTime` = ?,`playNumber` = ?,`resolution` = ?,`albumName` = ?,`modifiedTime` = ?,`createTime` = ?,`type` = ?,`lock` = ? WHERE `path` = ?";
            }

            @Override
            public void g(final f_2 stmt, final MediaBean value) {
                if (value.path == null) {
                    stmt.H(1);
                } else {
                    stmt.y(1, value.path);
                }
                if (value.coverUrl == null) {
                    stmt.H(2);
                } else {
                    stmt.y(2, value.coverUrl);
                }
                if (value.title == null) {
                    stmt.H(3);
                } else {
                    stmt.y(3, value.title);
                }
                if (value.provider == null) {
                    stmt.H(4);
                } else {
                    stmt.y(4, value.provider);
                }
                stmt.h0(5, value.duration);
                stmt.h0(6, value.updateTime);
                stmt.h0(7, value.playNumber);
                if (value.resolution == null) {
                    stmt.H(8);
                } else {
                    stmt.y(8, value.resolution);
                }
                if (value.albumName == null) {
                    stmt.H(9);
                } else {
                    stmt.y(9, value.albumName);
                }
                stmt.h0(10, value.modifiedTime);
                stmt.h0(11, value.createTime);
                stmt.h0(12, value.type);
                final int _tmp;
                _tmp = value.locked ? 1 : 0;
                stmt.h0(13, _tmp);
                if (value.path == null) {
                    stmt.H(14);
                } else {
                    stmt.y(14, value.path);
                }
            }
        };
        this.deleteByPathStatement = new u0(database) {
            @Override
            public String d() {
                return "delete from BaseMediaBean where path=?";
            }
        };
    }

    /**
     * No type converters are needed, because every stored field is a String, a number or a
     * boolean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<MediaBean> getAllMedia() {
        // Ties in modifiedTime come back in no defined order.
        final String _sql = "SELECT * FROM BaseMediaBean order by modifiedTime desc";
        final r0 _statement = r0.k(_sql, 0);
        database.b();
        final Cursor _cursor = androidx.room.x0.c_2.b(database, _statement, false, null);
        try {
            // Columns are found by name, so their order in SELECT * doesn't matter.
            final int _cursorIndexOfPath = androidx.room.x0.b.e(_cursor, "path");
            final int _cursorIndexOfCoverUrl = androidx.room.x0.b.e(_cursor, "cover");
            final int _cursorIndexOfTitle = androidx.room.x0.b.e(_cursor, "title");
            final int _cursorIndexOfProvider = androidx.room.x0.b.e(_cursor, "provider");
            final int _cursorIndexOfDuration = androidx.room.x0.b.e(_cursor, "duration");
            final int _cursorIndexOfUpdateTime = androidx.room.x0.b.e(_cursor, "updateTime");
            final int _cursorIndexOfPlayNumber = androidx.room.x0.b.e(_cursor, "playNumber");
            final int _cursorIndexOfResolution = androidx.room.x0.b.e(_cursor, "resolution");
            final int _cursorIndexOfAlbumName = androidx.room.x0.b.e(_cursor, "albumName");
            final int _cursorIndexOfModifiedTime = androidx.room.x0.b.e(_cursor, "modifiedTime");
            final int _cursorIndexOfCreateTime = androidx.room.x0.b.e(_cursor, "createTime");
            final int _cursorIndexOfType = androidx.room.x0.b.e(_cursor, "type");
            final int _cursorIndexOfLocked = androidx.room.x0.b.e(_cursor, "lock");
            // Sized to the row count up front. An empty table gives an empty list, never null.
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
                _tmp = _cursor.getInt(_cursorIndexOfLocked);
                _item.locked = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.q();
        }
    }

    @Override
    public void deleteAll(final List<MediaBean> categoryFileBeans) {
        // Every write below keeps this order: y() is reached only if the adapter call returns
        // without throwing, and g() runs either way.
        database.b();
        database.c();
        try {
            deleteAdapter.i(categoryFileBeans);
            database.y();
        } finally {
            database.g();
        }
    }

    @Override
    public int deleteMedia(final MediaBean song) {
        int _total = 0;
        database.b();
        database.c();
        try {
            _total += deleteAdapter.h(song);
            database.y();
            return _total;
        } finally {
            database.g();
        }
    }

    @Override
    public void updateMedia(final MediaBean categoryFileBean) {
        database.b();
        database.c();
        try {
            updateAdapter.h(categoryFileBean);
            database.y();
        } finally {
            database.g();
        }
    }

    @Override
    public long insertMedia(final MediaBean categoryFileBean) {
        database.b();
        database.c();
        try {
            long _result;
            _result = insertAdapter.j(categoryFileBean);
            database.y();
            return _result;
        } finally {
            database.g();
        }
    }

    @Override
    public void insertAll(final List<MediaBean> categoryFileBeans) {
        database.b();
        database.c();
        try {
            insertAdapter.h(categoryFileBeans);
            database.y();
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteByPath(final String path) {
        database.b();
        // The shared statement is bound before c() and handed back through f() in finally, even if
        // execution throws. A null path binds NULL, which matches no row.
        final f_2 _stmt = deleteByPathStatement.a();
        if (path == null) {
            _stmt.H(1);
        } else {
            _stmt.y(1, path);
        }
        database.c();
        try {
            _stmt.B();
            database.y();
        } finally {
            database.g();
            deleteByPathStatement.f(_stmt);
        }
    }
}
