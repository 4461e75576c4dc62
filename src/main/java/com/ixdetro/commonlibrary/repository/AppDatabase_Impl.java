package com.ixdetro.commonlibrary.repository;

import androidx.room.g0;
import androidx.room.o0;
import androidx.room.q0;
import androidx.room.x0.f_2;
import androidx.room.z;

import com.ixdetro.commonlibrary.net.download.DownloadDao;
import com.ixdetro.commonlibrary.net.download.DownloadDaoImpl;
import com.ixdetro.commonlibrary.widget.manager.video.base.VideoDao;
import com.ixdetro.commonlibrary.widget.manager.video.base.VideoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked first read in each getter sees a DAO fully built by another thread.
  private volatile DownloadDao downloadDao;

  private volatile VideoDao videoDao;

  private volatile BaseMediaDao mediaDao;

  private volatile PlaylistItemDao playlistDao;

  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      // Locks on this database; the second null test keeps one DAO even when two threads both miss
      // the first test.
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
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
          // BaseMediaDao is backed by PlaylistBeanDaoImpl, and all its methods take PlaylistBean.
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
  protected g0 e() {
    // Both maps are empty: there are no shadow tables and no views, only the four tables named
    // below.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new g0(this, shadowTablesMap, viewTables, "FileInfo","BaseMediaBean","PlaylistBean","PlaylistItemBean");
  }

  @Override
  protected d.s.a.c_2 f(z config) {
    // The first string matches the hash a() writes into room_master_table, so both must change
    // together whenever the schema does.
    final q0 _openCallback = new q0(config, new q0.a(3) {
      @Override
      public void a(d.s.a.b _db) {
        // IF NOT EXISTS lets these statements run on a file that already holds some of the tables.
        _db.x("CREATE TABLE IF NOT EXISTS `FileInfo` (`url` TEXT NOT NULL, `name` TEXT, `fileDir` TEXT, `totalBytes` INTEGER NOT NULL, `loadBytes` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        _db.x("CREATE TABLE IF NOT EXISTS `BaseMediaBean` (`path` TEXT NOT NULL, `cover` TEXT, `title` TEXT, `provider` TEXT, `duration` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `playNumber` INTEGER NOT NULL, `resolution` TEXT, `albumName` TEXT, `modifiedTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lock` INTEGER NOT NULL, PRIMARY KEY(`path`))");
        // path alone is already the primary key, so this (path, type) unique index allows no fewer
        // rows than the key does.
        _db.x("CREATE UNIQUE INDEX IF NOT EXISTS `index_BaseMediaBean_path_type` ON `BaseMediaBean` (`path`, `type`)");
        _db.x("CREATE TABLE IF NOT EXISTS `PlaylistBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `cover` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `randomCoverPosition` INTEGER NOT NULL)");
        // Playlist titles are unique, so inserting a second playlist with an existing title fails
        // on this index.
        _db.x("CREATE UNIQUE INDEX IF NOT EXISTS `index_PlaylistBean_title` ON `PlaylistBean` (`title`)");
        _db.x("CREATE TABLE IF NOT EXISTS `PlaylistItemBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `path` TEXT, `createTime` INTEGER NOT NULL, `asAudioPlay` INTEGER NOT NULL)");
        // One path may appear twice in a playlist only with a different createTime. path is
        // nullable, and SQLite treats NULLs as distinct here, so rows with a null path never
        // conflict.
        _db.x("CREATE UNIQUE INDEX IF NOT EXISTS `index_PlaylistItemBean_playlistId_path_createTime` ON `PlaylistItemBean` (`playlistId`, `path`, `createTime`)");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed id 42 with INSERT OR REPLACE keeps exactly one hash row however often this runs.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '853ce07466fdfc77639be4c7bafdadc5')");
      }

      @Override
      public void b(d.s.a.b _db) {
        // Drops all four tables, then calls b on every entry of g with the same database.
        _db.x("DROP TABLE IF EXISTS `FileInfo`");
        _db.x("DROP TABLE IF EXISTS `BaseMediaBean`");
        _db.x("DROP TABLE IF EXISTS `PlaylistBean`");
        _db.x("DROP TABLE IF EXISTS `PlaylistItemBean`");
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(d.s.a.b _db) {
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.s.a.b _db) {
        // a_4 is set before p(_db) and before any entry of g sees the database, so both can rely
        // on it.
        a_4 = _db;
        p(_db);
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(d.s.a.b _db) {
      }

      @Override
      public void f(d.s.a.b _db) {
        androidx.room.x0.c_2.a(_db);
      }

      @Override
      protected q0.b g(d.s.a.b _db) {
        // Expected FileInfo layout. The fourth argument is 1 only for url, the column the CREATE
        // statement makes PRIMARY KEY. There are no foreign keys or indexes.
        final HashMap<String, f_2.a> _columnsFileInfo = new HashMap<String, f_2.a>(7);
        _columnsFileInfo.put("url", new f_2.a("url", "TEXT", true, 1, null, 1));
        _columnsFileInfo.put("name", new f_2.a("name", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("fileDir", new f_2.a("fileDir", "TEXT", false, 0, null, 1));
        _columnsFileInfo.put("totalBytes", new f_2.a("totalBytes", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("loadBytes", new f_2.a("loadBytes", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("speed", new f_2.a("speed", "INTEGER", true, 0, null, 1));
        _columnsFileInfo.put("status", new f_2.a("status", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysFileInfo = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesFileInfo = new HashSet<f_2.d_2>(0);
        final f_2 _infoFileInfo = new f_2("FileInfo", _columnsFileInfo, _foreignKeysFileInfo, _indicesFileInfo);
        final f_2 _existingFileInfo = f_2.a(_db, "FileInfo");
        // The first mismatching table ends the check with false, and the message holds both the
        // expected and found layouts. Later tables are not compared.
        if (! _infoFileInfo.equals(_existingFileInfo)) {
          return new q0.b(false, "FileInfo(com.ixdetro.commonlibrary.net.download.FileInfo).\n"
                  + " Expected:\n" + _infoFileInfo + "\n"
                  + " Found:\n" + _existingFileInfo);
        }
        // These 13 columns and the (path, type) index must match the CREATE statement in a(). A
        // column added to one place must be added to the other too.
        final HashMap<String, f_2.a> _columnsBaseMediaBean = new HashMap<String, f_2.a>(13);
        _columnsBaseMediaBean.put("path", new f_2.a("path", "TEXT", true, 1, null, 1));
        _columnsBaseMediaBean.put("cover", new f_2.a("cover", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("title", new f_2.a("title", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("provider", new f_2.a("provider", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("duration", new f_2.a("duration", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("updateTime", new f_2.a("updateTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("playNumber", new f_2.a("playNumber", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("resolution", new f_2.a("resolution", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("albumName", new f_2.a("albumName", "TEXT", false, 0, null, 1));
        _columnsBaseMediaBean.put("modifiedTime", new f_2.a("modifiedTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("createTime", new f_2.a("createTime", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("type", new f_2.a("type", "INTEGER", true, 0, null, 1));
        _columnsBaseMediaBean.put("lock", new f_2.a("lock", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysBaseMediaBean = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesBaseMediaBean = new HashSet<f_2.d_2>(1);
        _indicesBaseMediaBean.add(new f_2.d_2("index_BaseMediaBean_path_type", true, Arrays.asList("path","type")));
        final f_2 _infoBaseMediaBean = new f_2("BaseMediaBean", _columnsBaseMediaBean, _foreignKeysBaseMediaBean, _indicesBaseMediaBean);
        final f_2 _existingBaseMediaBean = f_2.a(_db, "BaseMediaBean");
        if (! _infoBaseMediaBean.equals(_existingBaseMediaBean)) {
          return new q0.b(false, "BaseMediaBean(com.ixdetro.commonlibrary.widget.manager.BaseMediaBean).\n"
                  + " Expected:\n" + _infoBaseMediaBean + "\n"
                  + " Found:\n" + _existingBaseMediaBean);
        }
        // id is the only column with 1 as the fourth argument, matching its PRIMARY KEY in a(),
        // plus the unique title index.
        final HashMap<String, f_2.a> _columnsPlaylistBean = new HashMap<String, f_2.a>(6);
        _columnsPlaylistBean.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistBean.put("title", new f_2.a("title", "TEXT", true, 0, null, 1));
        _columnsPlaylistBean.put("cover", new f_2.a("cover", "TEXT", false, 0, null, 1));
        _columnsPlaylistBean.put("createTime", new f_2.a("createTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistBean.put("updateTime", new f_2.a("updateTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistBean.put("randomCoverPosition", new f_2.a("randomCoverPosition", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysPlaylistBean = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesPlaylistBean = new HashSet<f_2.d_2>(1);
        _indicesPlaylistBean.add(new f_2.d_2("index_PlaylistBean_title", true, Arrays.asList("title")));
        final f_2 _infoPlaylistBean = new f_2("PlaylistBean", _columnsPlaylistBean, _foreignKeysPlaylistBean, _indicesPlaylistBean);
        final f_2 _existingPlaylistBean = f_2.a(_db, "PlaylistBean");
        if (! _infoPlaylistBean.equals(_existingPlaylistBean)) {
          return new q0.b(false, "PlaylistBean(com.ixdetro.commonlibrary.widget.manager.PlaylistBean).\n"
                  + " Expected:\n" + _infoPlaylistBean + "\n"
                  + " Found:\n" + _existingPlaylistBean);
        }
        // Five columns. path is the only nullable one, and the unique index spans playlistId, path
        // and createTime in that order.
        final HashMap<String, f_2.a> _columnsPlaylistItemBean = new HashMap<String, f_2.a>(5);
        _columnsPlaylistItemBean.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistItemBean.put("playlistId", new f_2.a("playlistId", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItemBean.put("path", new f_2.a("path", "TEXT", false, 0, null, 1));
        _columnsPlaylistItemBean.put("createTime", new f_2.a("createTime", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItemBean.put("asAudioPlay", new f_2.a("asAudioPlay", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysPlaylistItemBean = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesPlaylistItemBean = new HashSet<f_2.d_2>(1);
        _indicesPlaylistItemBean.add(new f_2.d_2("index_PlaylistItemBean_playlistId_path_createTime", true, Arrays.asList("playlistId","path","createTime")));
        final f_2 _infoPlaylistItemBean = new f_2("PlaylistItemBean", _columnsPlaylistItemBean, _foreignKeysPlaylistItemBean, _indicesPlaylistItemBean);
        final f_2 _existingPlaylistItemBean = f_2.a(_db, "PlaylistItemBean");
        if (! _infoPlaylistItemBean.equals(_existingPlaylistItemBean)) {
          return new q0.b(false, "PlaylistItemBean(com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean).\n"
                  + " Expected:\n" + _infoPlaylistItemBean + "\n"
                  + " Found:\n" + _existingPlaylistItemBean);
        }
        // Reached only when all four tables match.
        return new q0.b(true, null);
      }
    }, "853ce07466fdfc77639be4c7bafdadc5", "c9588f27841dffa39201bd57907f4166");
    // The open helper is built from config fields together with _openCallback, so every open runs
    // the create, validate and open steps above.
    final d.s.a.c_2.b.a _sqliteConfigBuilder = d.s.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final d.s.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final d.s.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> k() {
    // Each DAO interface maps to the converters of the class returned by its getter; BaseMediaDao
    // maps to PlaylistBeanDaoImpl, as in getMediaDao.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BaseMediaDao.class, PlaylistBeanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistItemDao.class, PlaylistItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
