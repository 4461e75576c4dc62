/*
 * Implements PlaylistItemDao over Room for the PlaylistItemBean table, where each row ties a path
 * to a playlist through playlistId. The constructor prepares four statement adapters: two inserts
 * that differ only in conflict handling (ignore versus replace), a delete by id and an update by
 * id. Each write wraps one adapter call in its own transaction. Each read acquires a pooled query,
 * fills beans through their setters, and closes the cursor and releases the query in a finally
 * block. The boolean asAudioPlay is stored as the integer 1 or 0.
 */
package com.ixdetro.commonlibrary.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PlaylistItemDaoImpl implements PlaylistItemDao {
  /**
   * Every adapter and query here runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * The insert-or-ignore adapter, shared by insert and insertAndReturnId.
   */
  private final EntityInsertionAdapter<PlaylistItemBean> __insertionAdapterOfPlaylistItemBean;

  /**
   * The insert-or-replace adapter, used only by insertOrReplaceAndReturnId.
   */
  private final EntityInsertionAdapter<PlaylistItemBean> __insertionAdapterOfPlaylistItemBean_1;

  private final EntityDeletionOrUpdateAdapter<PlaylistItemBean> __deletionAdapterOfPlaylistItemBean;

  private final EntityDeletionOrUpdateAdapter<PlaylistItemBean> __updateAdapterOfPlaylistItemBean;

  public PlaylistItemDaoImpl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfPlaylistItemBean = new EntityInsertionAdapter<PlaylistItemBean>(database) {
      @Override
      public String createQuery() {
        // nullif binds a getId() of 0 as NULL, so a new bean is inserted without an explicit key.
        // A row that breaks a constraint is skipped, not written.
        return "INSERT OR IGNORE INTO `PlaylistItemBean` (`id`,`playlistId`,`path`,`createTime`,`asAudioPlay`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItemBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPlaylistId());
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getCreateTime());
        final int _tmp;
        // true is stored as 1 and false as 0; the readers below turn any nonzero value back into
        // true.
        _tmp = value.isAsAudioPlay() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfPlaylistItemBean_1 = new EntityInsertionAdapter<PlaylistItemBean>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row the new one conflicts with and then inserts the new row. A
        // bean whose id already exists therefore overwrites that row instead of being skipped.
        return "INSERT OR REPLACE INTO `PlaylistItemBean` (`id`,`playlistId`,`path`,`createTime`,`asAudioPlay`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItemBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPlaylistId());
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getCreateTime());
        final int _tmp;
        _tmp = value.isAsAudioPlay() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfPlaylistItemBean = new EntityDeletionOrUpdateAdapter<PlaylistItemBean>(database) {
      @Override
      public String createQuery() {
        // Only the id selects the row; the playlistId and path play no part in a delete.
        return "DELETE FROM `PlaylistItemBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItemBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPlaylistItemBean = new EntityDeletionOrUpdateAdapter<PlaylistItemBean>(database) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint violation. The transaction in update then never reaches
        // setTransactionSuccessful and is rolled back.
        return "UPDATE OR ABORT `PlaylistItemBean` SET `id` = ?,`playlistId` = ?,`path` = ?,`createTime` = ?,`asAudioPlay` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItemBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPlaylistId());
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getCreateTime());
        final int _tmp;
        _tmp = value.isAsAudioPlay() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Parameter 6 is the WHERE id, and the same id is bound at 1. An item with id 40 therefore
        // rewrites row 40 and keeps its key.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  /**
   * No type converters are needed, because the boolean is converted to and from an int inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<PlaylistItemBean> getAll() {
    final String _sql = "SELECT * FROM PlaylistItemBean";
    // The query comes from Room's pool and is returned by release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop. A missing column throws at this
      // point.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfAsAudioPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "asAudioPlay");
      // The list is sized to the row count up front. An empty table returns an empty list, never
      // null.
      final List<PlaylistItemBean> _result = new ArrayList<PlaylistItemBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistItemBean _item;
        _item = new PlaylistItemBean();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setPath(_tmpPath);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final boolean _tmpAsAudioPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsAudioPlay);
        // Any nonzero value reads as true: 1 and 2 give true, 0 gives false.
        _tmpAsAudioPlay = _tmp != 0;
        _item.setAsAudioPlay(_tmpAsAudioPlay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<PlaylistItemBean> players) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All beans go in within one transaction. Beans that conflict are skipped, and an exception
      // partway through undoes the rows already inserted.
      __insertionAdapterOfPlaylistItemBean.insert(players);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteAll(final List<PlaylistItemBean> player) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple deletes each bean by id and adds up the rows removed. For three beans, one
      // of whose rows is already gone, the result is 2. A failure rolls back the earlier deletes
      // as well.
      _total += __deletionAdapterOfPlaylistItemBean.handleMultiple(player);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertOrReplaceAndReturnId(final PlaylistItemBean player) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // This returns the id of the row written; when a conflicting row was replaced, the new row
      // takes its place.
      long _result = __insertionAdapterOfPlaylistItemBean_1.insertAndReturnId(player);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertAndReturnId(final PlaylistItemBean player) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // This returns -1 when OR IGNORE skipped the bean because of a conflict.
      long _result = __insertionAdapterOfPlaylistItemBean.insertAndReturnId(player);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(final PlaylistItemBean player) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // This returns 1 if a row with this id existed, 0 otherwise.
      _total += __deletionAdapterOfPlaylistItemBean.handle(player);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public PlaylistItemBean getByPlaylistAndPath(final long playlistId, final String path) {
    // SQLite table names are case-insensitive, so playlistitembean names the same table as
    // elsewhere. A row matches only when both conditions hold.
    final String _sql = "select * from playlistitembean where playlistId=? and path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    _argIndex = 2;
    // A null path is bound as NULL, and path = NULL is never true in SQL, so this returns null.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfAsAudioPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "asAudioPlay");
      final PlaylistItemBean _result;
      // Only the first matching row is read, and the query has no ORDER BY; no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new PlaylistItemBean();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        _result.setPlaylistId(_tmpPlaylistId);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final boolean _tmpAsAudioPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsAudioPlay);
        _tmpAsAudioPlay = _tmp != 0;
        _result.setAsAudioPlay(_tmpAsAudioPlay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final PlaylistItemBean body) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count is discarded, so the caller cannot tell whether any row had this
      // id.
      __updateAdapterOfPlaylistItemBean.handle(body);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<PlaylistItemBean> getByPlaylistId(final long playlistId) {
    // Returns every item of one playlist, in no ordering the query fixes.
    final String _sql = "SELECT * FROM PlaylistItemBean where playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfAsAudioPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "asAudioPlay");
      // A playlist with no items gives an empty list, not null.
      final List<PlaylistItemBean> _result = new ArrayList<PlaylistItemBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistItemBean _item;
        _item = new PlaylistItemBean();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setPath(_tmpPath);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final boolean _tmpAsAudioPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsAudioPlay);
        _tmpAsAudioPlay = _tmp != 0;
        _item.setAsAudioPlay(_tmpAsAudioPlay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
