/*
 * Checks that Robolectric starts the application as a BaseApplication with its component, that
 * LarkApp's component and repository exist, and that a playlist saved through AppDatabase's media
 * DAO can be read back.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.player.base.LarkApp;
import com.ixdetro.player.base.LarkDatabase;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test public void applicationStartsAndItsDatabaseKeepsPlaylists() throws Exception {
    assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
    assertNotNull(BaseApplication.getAppComponent());
    // LarkApp is found through the manifest's IModuleConfig meta-data and builds its component.
    assertNotNull(LarkApp.getLarkComponent().getRepository());
    // Room refuses the main thread, as the app's own callers know.
    PlaylistBean read = Executors.newSingleThreadExecutor().submit(() -> {
      // Opens LarkDatabase's writable database on the worker thread before AppDatabase is fetched.
      LarkDatabase.getInstance().getOpenHelper().getWritableDatabase();
      AppDatabase db = AppDatabase.getDatabase();
      db.getMediaDao().insert(new PlaylistBean("Road", null, 1L, 1L, 0));
      // The lookup passes the same string given as the first PlaylistBean argument, and the row
      // read back must carry it as its title.
      return db.getMediaDao().findByPath("Road");
    }).get();
    assertEquals("Road", read.title);
  }
}
