package com.ixdetro.commonlibrary.repository;

import android.content.Context;

import androidx.room.n0;
import androidx.room.o0;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.net.download.DownloadDao;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.video.base.VideoDao;

/**
 * 全局数据库定义
 */
public abstract class AppDatabase extends o0 {

    /**
     * Shared single instance, built lazily by either getDatabase overload under the class lock.
     */
    private static AppDatabase instance;
    public abstract DownloadDao getDownloadDao();
    public abstract VideoDao getVideoDao();
    public abstract BaseMediaDao getMediaDao();
    public abstract PlaylistItemDao getPlaylistDao();

    private final SingleLiveEvent<Boolean> databaseCreated = new SingleLiveEvent<>();

    private static AppDatabase buildDatabase(Context context) {
        o0.a<AppDatabase> builder = n0.a(
                context, AppDatabase.class, "app-common-db");
        	// The callback queues a change of download status 3 to 4 on the disk executor, so the
        	// update runs off the calling thread, then marks the database as created.
        	builder.a(new o0.b() {
            @Override
            public void a(d.s.a.b db) {
                super.a(db);
                AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        getDatabase().getDownloadDao().updateStatus(3, 4);
                    }
                });
                Logger.logMessage("创建数据库成功");
                AppDatabase.getDatabase(context).notifyCreated();
            }
        });
        builder.c();
        return builder.b();
    }

    public static AppDatabase getDatabase() {
        // Double-checked: the outer test skips the lock once built, and the inner test stops two
        // threads from building twice.
        if (AppDatabase.instance == null) {
            synchronized (AppDatabase.class) {
                if (AppDatabase.instance == null) {
                    AppDatabase.instance = buildDatabase(BaseApplication.getInstance());
                }
            }
        }
        return AppDatabase.instance;
    }

    /**
     * The given context is used only if no instance exists yet; once built, later calls ignore it.
     */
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
        // databaseCreated is a SingleLiveEvent and only ever receives true.
        databaseCreated.setValue(true);
    }
}
