/*
 * Holds the process-wide Room database and its DAO accessors. The first getDatabase call builds it
 * under a class lock, using either the given context or the application instance. Later calls
 * return the same object, whichever overload they use. When the file is first created, a callback
 * queues a download-status update on the disk executor, seeds four system playlists and then
 * signals databaseCreated.
 */
package com.ixdetro.commonlibrary.repository;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.Strings;
import com.ixdetro.commonlibrary.net.download.DownloadDao;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.Logger;

/**
 * 全局数据库定义
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile so the unlocked null check in getDatabase sees a fully built instance.
     */
    private static volatile AppDatabase instance;
    public abstract DownloadDao getDownloadDao();
    public abstract com.ixdetro.commonlibrary.widget.manager.video.base.BaseMediaDao getVideoDao();
    public abstract BaseMediaDao getMediaDao();
    public abstract PlaylistItemDao getPlaylistDao();

    private final SingleLiveEvent<Boolean> databaseCreated = new SingleLiveEvent<>();

    private static AppDatabase buildDatabase(Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(
                context, AppDatabase.class, "app-common-db");
        	builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
                AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        getDatabase().getDownloadDao().updateStatus(3, 4);
                    }
                });
                // The system playlists (favorite, recently played and added, vault) exist from the start.
                for (int title : new int[]{Strings.playlist_favorite, Strings.playlist_recently_played, Strings.playlist_recently_added, Strings.playlist_vault}) {
                    // Titles come from string resources, so the seeded rows use the locale at
                    // creation time; the unique title index makes any later insert of one of these
                    // titles fail.
                    db.execSQL("INSERT INTO `PlaylistBean` (`title`,`cover`,`createTime`,`updateTime`,`randomCoverPosition`) VALUES (?,'',?,?,?)",
                            new Object[]{context.getString(title), System.currentTimeMillis(), System.currentTimeMillis(), ThemeManager.getInstance().nextRandomIndex()});
                }
                Logger.logMessage("创建数据库成功");
                // Room opens the database lazily, after build has returned and instance is set, so
                // this call returns the existing instance rather than building another.
                AppDatabase.getDatabase(context).notifyCreated();
            }
        });
        // A version change with no matching migration drops all tables and recreates them instead
        // of failing.
        builder.fallbackToDestructiveMigration();
        return builder.build();
    }

    public static AppDatabase getDatabase() {
        if (AppDatabase.instance == null) {
            synchronized (AppDatabase.class) {
                if (AppDatabase.instance == null) {
                    AppDatabase.instance = buildDatabase(BaseApplication.getInstance());
                }
            }
        }
        return AppDatabase.instance;
    }

    public static AppDatabase getDatabase(Context context) {
        if (AppDatabase.instance == null) {
            synchronized (AppDatabase.class) {
                if (AppDatabase.instance == null) {
                    AppDatabase.instance = buildDatabase(context);
                }
            }
        }
        return AppDatabase.instance;
    }

    private void notifyCreated() {
        // databaseCreated is a SingleLiveEvent and only ever receives true. It is posted, since the
        // database is first opened on the disk executor, where setValue would throw.
        databaseCreated.postValue(true);
    }
}
