/*
 * Implements AppDatabase on top of Room. It builds each DAO on first use, clears the four tables,
 * tells the invalidation tracker which tables to watch, and supplies the open helper. That
 * helper's delegate creates, drops and validates the schema at version 3. Room drives the
 * delegate: a new file goes through createAllTables and then onCreate, which hands off to
 * AppDatabase's seeding callback, and every open runs onOpen. onValidateSchema compares the
 * on-disk tables with the expected ones, column by column.
 */
package com.ixdetro.commonlibrary.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixdetro.commonlibrary.net.download.DownloadDao;
import com.ixdetro.commonlibrary.net.download.DownloadDaoImpl;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseMediaDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile and set once inside synchronized(this), so after the first call the
  // getters return it without locking.
  private volatile DownloadDao downloadDao;

  private volatile com.ixdetro.commonlibrary.widget.manager.video.base.BaseMediaDao videoDao;

  private volatile BaseMediaDao mediaDao;

  private volatile PlaylistItemDao playlistDao;

  @Override
  public com.ixdetro.commonlibrary.widget.manager.video.base.BaseMediaDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      // A thread that lost the race finds the field already set inside the lock and returns that
      // impl instead of creating a second one.
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new BaseMediaDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  @Override
  public DownloadDao getDownloadDao() {
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          downloadDao = new DownloadDaoImpl(this);
        }
        return downloadDao;
      }
    }
  }

  @Override
  public BaseMediaDao getMediaDao() {
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        if(mediaDao == null) {
          mediaDao = new PlaylistBeanDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }

  @Override
  public PlaylistItemDao getPlaylistDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new PlaylistItemDaoImpl(this);
        }
        return playlistDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs commit together or not at all; rows seeded by AppDatabase's onCreate
      // callback, such as the system playlists, are removed as well, and nothing here inserts them
      // again.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FileInfo`");
      _db.execSQL("DELETE FROM `BaseMediaBean`");
      _db.execSQL("DELETE FROM `PlaylistBean`");
      _db.execSQL("DELETE FROM `PlaylistItemBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run even if a DELETE threw; VACUUM is skipped while an outer
      // transaction is open, because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are watched; a new entity table must be added here, or observers of
    // queries on it will not be told of changes.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "FileInfo","BaseMediaBean","PlaylistBean","PlaylistItemBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first string matches the hash createAllTables writes into room_master_table, so both must change
    // together whenever the schema does.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One download row per url, since url is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileInfo` (`url` TEXT NOT NULL, `name` TEXT, `fileDir` TEXT, `totalBytes` INTEGER NOT NULL, `loadBytes` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // path alone is the primary key, so it is already unique; the (path, type) index adds a
        // second unique constraint over both columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BaseMediaBean` (`path` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `provider` TEXT, `duration` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `playNumber` INTEGER NOT NULL, `resolution` TEXT, `albumName` TEXT, `modifiedTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lock` INTEGER NOT NULL, PRIMARY KEY(`path`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BaseMediaBean_path_type` ON `BaseMediaBean` (`path`, `type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `cover` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `randomCoverPosition` INTEGER NOT NULL)");
        // Unique titles: inserting a playlist whose title already exists fails, and that includes
        // the four system titles.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PlaylistBean_title` ON `PlaylistBean` (`title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistItemBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `path` TEXT, `createTime` INTEGER NOT NULL, `asAudioPlay` INTEGER NOT NULL)");
        // The same path can appear twice in one playlist only if the two rows have different
        // createTime values.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PlaylistItemBean_playlistId_path_createTime` ON `PlaylistItemBean` (`playlistId`, `path`, `createTime`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that Room reads back on open to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '853ce07466fdfc77639be4c7bafdadc5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all four tables, then calls onDestructiveMigration on every callback with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `FileInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `BaseMediaBean`");
        _db.execSQL("DROP TABLE IF EXISTS `PlaylistBean`");
        _db.execSQL("DROP TABLE IF EXISTS `PlaylistItemBean`");
        // mCallbacks holds the callbacks added on the builder, including AppDatabase's; they see a
        // database with none of these tables, and createAllTables runs afterwards.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker and before any callback sees the database, so both can rely
        // on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers Room created, before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Third argument is NOT NULL, fourth is the column's position in the primary key (0 if
        // outside it). Example: url is (true, 1), the only key column; name is (false, 0),
        // nullable and not in the key. FileInfo has no indices besides that key.
        final HashMap<String, TableInfo.Column> _columnsFileInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsFileInfo.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsFileInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("fileDir", new TableInfo.Column("fileDir", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("loadBytes", new TableInfo.Column("loadBytes", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileInfo = new TableInfo("FileInfo", _columnsFileInfo, _foreignKeysFileInfo, _indicesFileInfo);
        final TableInfo _existingFileInfo = TableInfo.read(_db, "FileInfo");
        // TableInfo.read loads the live table; any difference in columns, keys or indices makes
        // this return invalid with both descriptions, and Room then refuses to open the database.
        if (! _infoFileInfo.equals(_existingFileInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "FileInfo(com.ixdetro.commonlibrary.net.download.FileInfo).\n"
                  + " Expected:\n" + _infoFileInfo + "\n"
                  + " Found:\n" + _existingFileInfo);
        }
        // These 13 columns and the (path, type) index must match the CREATE statement in createAllTables. A
        // column added to one place must be added to the other too.
        final HashMap<String, TableInfo.Column> _columnsBaseMediaBean = new HashMap<String, TableInfo.Column>(13);
        _columnsBaseMediaBean.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
        _columnsBaseMediaBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("playNumber", new TableInfo.Column("playNumber", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBaseMediaBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBaseMediaBean = new HashSet<TableInfo.Index>(1);
        // The index is compared by uniqueness and column order, so changing the column list in
        // createAllTables alone breaks validation.
        _indicesBaseMediaBean.add(new TableInfo.Index("index_BaseMediaBean_path_type", true, Arrays.asList("path","type")));
        final TableInfo _infoBaseMediaBean = new TableInfo("BaseMediaBean", _columnsBaseMediaBean, _foreignKeysBaseMediaBean, _indicesBaseMediaBean);
        final TableInfo _existingBaseMediaBean = TableInfo.read(_db, "BaseMediaBean");
        if (! _infoBaseMediaBean.equals(_existingBaseMediaBean)) {
          return new RoomOpenHelper.ValidationResult(false, "BaseMediaBean(com.ixdetro.commonlibrary.widget.manager.BaseMediaBean).\n"
                  + " Expected:\n" + _infoBaseMediaBean + "\n"
                  + " Found:\n" + _existingBaseMediaBean);
        }
        // id is the only column with 1 as the fourth argument, matching its PRIMARY KEY in createAllTables,
        // plus the unique title index.
        final HashMap<String, TableInfo.Column> _columnsPlaylistBean = new HashMap<String, TableInfo.Column>(6);
        _columnsPlaylistBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistBean.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsPlaylistBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsPlaylistBean.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistBean.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistBean.put("randomCoverPosition", new TableInfo.Column("randomCoverPosition", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistBean = new HashSet<TableInfo.Index>(1);
        _indicesPlaylistBean.add(new TableInfo.Index("index_PlaylistBean_title", true, Arrays.asList("title")));
        final TableInfo _infoPlaylistBean = new TableInfo("PlaylistBean", _columnsPlaylistBean, _foreignKeysPlaylistBean, _indicesPlaylistBean);
        final TableInfo _existingPlaylistBean = TableInfo.read(_db, "PlaylistBean");
        if (! _infoPlaylistBean.equals(_existingPlaylistBean)) {
          return new RoomOpenHelper.ValidationResult(false, "PlaylistBean(com.ixdetro.commonlibrary.widget.manager.PlaylistBean).\n"
                  + " Expected:\n" + _infoPlaylistBean + "\n"
                  + " Found:\n" + _existingPlaylistBean);
        }
        // PlaylistItemBean has no foreign key to PlaylistBean; playlistId is a plain NOT NULL
        // integer, so removing a playlist row does not remove its items at the schema level.
        final HashMap<String, TableInfo.Column> _columnsPlaylistItemBean = new HashMap<String, TableInfo.Column>(5);
        _columnsPlaylistItemBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistItemBean.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItemBean.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsPlaylistItemBean.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItemBean.put("asAudioPlay", new TableInfo.Column("asAudioPlay", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItemBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistItemBean = new HashSet<TableInfo.Index>(1);
        _indicesPlaylistItemBean.add(new TableInfo.Index("index_PlaylistItemBean_playlistId_path_createTime", true, Arrays.asList("playlistId","path","createTime")));
        final TableInfo _infoPlaylistItemBean = new TableInfo("PlaylistItemBean", _columnsPlaylistItemBean, _foreignKeysPlaylistItemBean, _indicesPlaylistItemBean);
        final TableInfo _existingPlaylistItemBean = TableInfo.read(_db, "PlaylistItemBean");
        if (! _infoPlaylistItemBean.equals(_existingPlaylistItemBean)) {
          return new RoomOpenHelper.ValidationResult(false, "PlaylistItemBean(com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean).\n"
                  + " Expected:\n" + _infoPlaylistItemBean + "\n"
                  + " Found:\n" + _existingPlaylistItemBean);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "853ce07466fdfc77639be4c7bafdadc5", "c9588f27841dffa39201bd57907f4166");
    // Wraps the open callback in a SupportSQLiteOpenHelper created by the configured factory,
    // under the database file name given to the builder.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO interface, the type converters its implementation needs; the two
    // BaseMediaDao keys are distinct classes, and this package's one maps to PlaylistBeanDaoImpl,
    // as in getMediaDao.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(com.ixdetro.commonlibrary.widget.manager.video.base.BaseMediaDao.class, BaseMediaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BaseMediaDao.class, PlaylistBeanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistItemDao.class, PlaylistItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
