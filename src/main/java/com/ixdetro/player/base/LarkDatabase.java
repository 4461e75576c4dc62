/*
 * Lazily creates one process-wide Room database named lark-common-db and hands it out through two
 * getInstance overloads, one using the application context from BaseApplication and one using a
 * caller's context. A creation callback marks the database as initialized by posting true to a
 * LiveData flag.
 */
package com.ixdetro.player.base;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.support.AppExecutors;

public abstract class LarkDatabase extends RoomDatabase {

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile LarkDatabase instance;
    private final MutableLiveData<Boolean> initialized = new MutableLiveData<>();

    private static LarkDatabase buildDatabase(final Context context) {
        RoomDatabase.Builder builder = Room.databaseBuilder(
            context,
            LarkDatabase.class,
            "lark-common-db"
        );
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
                AppExecutors.getInstance().getDiskIO().execute(() -> {
                });
                // Room runs onCreate only when the database file is first created, so the flag is
                // posted only then; postValue lets this run from whichever thread opens the
                // database.
                LarkDatabase.getInstance(context).notifyInitialized();
            }
        });
        return (LarkDatabase) builder
            .build();
    }

    public static LarkDatabase getInstance() {
        if (instance == null) {
            synchronized (LarkDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Whichever overload runs first fixes the context used; a later call with another context gets
     * the existing instance.
     */
    public static LarkDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LarkDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    private void notifyInitialized() {
        initialized.postValue(true);
    }
}
