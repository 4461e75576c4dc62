/*
 * Stores and reads playlist rows in the PlaylistBean table through Room, as the BaseMediaDao for
 * PlaylistBean. The constructor builds three statement adapters (insert-or-ignore, delete by id,
 * update by id), and the write methods reuse them. Each write opens its own transaction around a
 * single adapter call. Both reads acquire a pooled query, copy each cursor row into a PlaylistBean
 * column by column, and close the cursor and release the query in a finally block. The bean's
 * coverIndex field is stored in the randomCoverPosition column, so the field and column names
 * differ.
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

import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PlaylistBeanDaoImpl implements BaseMediaDao {
  /**
   * Every adapter and query in this class runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Both insert and saveAll use this adapter, so both skip a row that breaks a constraint instead
   * of failing on it.
   */
  private final EntityInsertionAdapter<PlaylistBean> __insertionAdapterOfPlaylistBean;

  private final EntityDeletionOrUpdateAdapter<PlaylistBean> __deletionAdapterOfPlaylistBean;

  private final EntityDeletionOrUpdateAdapter<PlaylistBean> __updateAdapterOfPlaylistBean;

  public PlaylistBeanDaoImpl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfPlaylistBean = new EntityInsertionAdapter<PlaylistBean>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a bean whose id is still 0 is inserted without an
        // explicit key; any other id, such as 7, is stored as given.
        return "INSERT OR IGNORE INTO `PlaylistBean` (`id`,`title`,`cover`,`createTime`,`updateTime`,`randomCoverPosition`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistBean value) {
        stmt.bindLong(1, value.id);
        // A null String is bound with bindNull, because Android's bindString does not accept null.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.createTime);
        stmt.bindLong(5, value.updateTime);
        // The coverIndex field goes to parameter 6, which the column list above names
        // randomCoverPosition.
        stmt.bindLong(6, value.coverIndex);
      }
    };
    this.__deletionAdapterOfPlaylistBean = new EntityDeletionOrUpdateAdapter<PlaylistBean>(database) {
      @Override
      public String createQuery() {
        // Only the id selects the row; the bean's other fields play no part in a delete.
        return "DELETE FROM `PlaylistBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPlaylistBean = new EntityDeletionOrUpdateAdapter<PlaylistBean>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. The calling method then never marks its
        // transaction successful, so the change is rolled back.
        return "UPDATE OR ABORT `PlaylistBean` SET `id` = ?,`title` = ?,`cover` = ?,`createTime` = ?,`updateTime` = ?,`randomCoverPosition` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistBean value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.createTime);
        stmt.bindLong(5, value.updateTime);
        stmt.bindLong(6, value.coverIndex);
        // Parameter 7 is the WHERE id. The same id is bound at 1, so the key itself never changes:
        // a bean with id 12 rewrites only row 12's other columns.
        stmt.bindLong(7, value.id);
      }
    };
  }

  /**
   * The table needs no type converters, because every column maps to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<PlaylistBean> getAll() {
    final String _sql = "SELECT * FROM PlaylistBean";
    // The 0 is the number of bind arguments. The query object comes from Room's pool and is handed
    // back by release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. A missing column throws, so no row
      // is read against a changed schema.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfRandomCoverPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "randomCoverPosition");
      // The list is sized to the row count up front. An empty table gives an empty list, not null.
      final List<PlaylistBean> _result = new ArrayList<PlaylistBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final int _tmpCoverIndex;
        _tmpCoverIndex = _cursor.getInt(_cursorIndexOfRandomCoverPosition);
        final PlaylistBean _item = new PlaylistBean(_tmpTitle,_tmpCover,_tmpCreateTime,_tmpUpdateTime,_tmpCoverIndex);
        // The id is set after construction because the constructor takes no id.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveAll(final List<PlaylistBean> files) {
    database.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful was reached, so an exception inside
    // the try rolls everything back.
    database.beginTransaction();
    try {
      // The beans are inserted one by one within one transaction. Conflicting beans are skipped,
      // but an exception partway through undoes the rows already inserted.
      __insertionAdapterOfPlaylistBean.insert(files);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Removes the row with this bean's id.
  @Override
  public int delete(final PlaylistBean file) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed: 1 if a row had this id, 0 if none did.
      _total += __deletionAdapterOfPlaylistBean.handle(file);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  // Writes all columns of this bean to the row with its id.
  @Override
  public int update(final PlaylistBean file) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // This returns 0 when no row has the bean's id, so nothing is written in that case.
      _total += __updateAdapterOfPlaylistBean.handle(file);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insert(final PlaylistBean file) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // This is the new row's id, or -1 when the OR IGNORE clause skipped the row.
      long _result = __insertionAdapterOfPlaylistBean.insertAndReturnId(file);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  // Looks the playlist up by its title.
  @Override
  public PlaylistBean findByPath(final String path) {
    final String _sql = "select * from PlaylistBean where title=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, but title = NULL is never true in SQL, so a null path
    // always yields a null result.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfRandomCoverPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "randomCoverPosition");
      final PlaylistBean _result;
      // Only the first row is read, and the query has no ORDER BY. If several playlists share a
      // title, the one returned is whichever row SQLite yields first; no match returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final int _tmpCoverIndex;
        _tmpCoverIndex = _cursor.getInt(_cursorIndexOfRandomCoverPosition);
        _result = new PlaylistBean(_tmpTitle,_tmpCover,_tmpCreateTime,_tmpUpdateTime,_tmpCoverIndex);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
