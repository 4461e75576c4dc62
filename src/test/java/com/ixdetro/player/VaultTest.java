/*
 * Hides a scanned song in the vault and brings it back, and drives the vault dialog's pattern lock
 * with touches. Each test starts from a bare AppCompatActivity with the app theme, and an RxBus
 * subscription records every FragmentTransition posted, so the test can count the screens the
 * dialog opens. settle() drains the disk executor and then the main looper, and the test calls it
 * after each step that touches files or the library. draw() turns dot ids into touch events on a
 * 300-pixel pattern view. Teardown ends the subscription and deletes the song, because the library
 * singletons outlive the test.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Vault;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.widget.PatternLockView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
  /**
   * The locked copy sits at Vault.vaultDir followed by this whole absolute path, so both moves can
   * be checked by whether each file exists.
   */
  private final File song = new File(Environment.getExternalStorageDirectory(), "Music/secret_song.wav");
  /**
   * Each FragmentTransition posted while the test runs; the vault dialog posts one when a pattern
   * is accepted, so the size of this list counts the times the vault list was opened.
   */
  private final List<FragmentTransition> opened = new ArrayList<>();
  private AppCompatActivity activity;
  private Disposable subscription;

  @Before public void setUp() {
    TestMedia.grantStorage();
    activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    activity.setTheme(R.style.AppTheme);
    subscription = RxBus.getInstance().subscribe(FragmentTransition.class, opened::add);
  }

  // The library outlives a test (singletons); the next scan drops the song deleted here.
  @After public void tearDown() {
    // RxBus is a singleton, so without this the subscription would keep adding later tests'
    // transitions to this list.
    subscription.dispose();
    song.delete();
  }

  /** Waits for the disk executor's queued work, then runs what it posted to the main thread. */
  private void settle() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // The count-down is queued last, so it runs after earlier disk work only if the executor takes
    // tasks one at a time and in order; the 30 s limit turns a hang into a failure.
    AppExecutors.getInstance().getDiskIO().execute(done::countDown);
    assertTrue(done.await(30, TimeUnit.SECONDS));
    // Work that the disk tasks posted to the main thread runs only when the looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Drags over the 3x3 grid through the given dots (ids 0-8) and lifts. */
  private void draw(int... dots) {
    PatternLockView view = ShadowDialog.getLatestDialog().findViewById(R.id.lv_view_dialog_vault_container);
    // Laying the view out at 300x300 gives each dot a 100-pixel cell; an unlaid test view has no
    // size and could not be hit.
    view.layout(0, 0, 300, 300);
    for (int i = 0; i < dots.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      // Dot n is in column n % 3 and row n / 3 and is touched at the cell's centre, e.g. dot 5 is
      // at (2*100+50, 1*100+50) = (250, 150).
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, dots[i] % 3 * 100 + 50, dots[i] / 3 * 100 + 50, 0));
    }
    // The lift is always at dot 8's centre, whatever the last dot drawn was.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 250, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private boolean inSongs(String path) {
    // Paths are compared as exact strings, so the vault copy and the original count as different
    // songs.
    for (MediaBean m : PlaylistManager.getInstance().getSongsByType(2)) if (m.getPath().equals(path)) return true;
    return false;
  }

  @Test public void lockedSongGoesToTheVaultAndUnlockPutsItBack() throws Exception {
    TestMedia.scanSongs(song.getName());
    // Drains the disk work queued by the scan before the library is read.
    settle();
    MediaBean scanned = PlaylistManager.getInstance().findSongByPath(song.getPath());
    assertNotNull(scanned);

    // Lock from the song's row menu.
    MenuItems.createLockItem(scanned).getClickListener().onItemClick(new TextView(activity), null);
    // Locking moves the file, but the old path stays in the library until onFileChanged reports
    // the change.
    settle();
    AudioFileFilter.getInstance().onFileChanged(song); // as FileWatcher reports the move out of Music/
    settle();
    // The original absolute path is appended to the vault folder, so songs with the same name in
    // different folders keep different paths there.
    File hidden = new File(Vault.vaultDir + song.getPath());
    assertTrue(hidden.isFile());
    assertFalse(song.exists());
    // A .nomedia file tells Android's media scanner to skip this folder.
    assertTrue(new File(Vault.vaultDir, ".nomedia").exists());
    // The test uses the playlist returned by getFavoritePlaylist as the vault: locked songs are
    // listed there, and the dialog is opened on it.
    PlaylistBean vault = PlaylistManager.getInstance().getFavoritePlaylist();
    // The only song locked so far, so it is at index 0.
    MediaBean locked = PlaylistManager.getInstance().getPlaylistSongsByType(vault, 2).get(0);
    assertEquals(hidden.getPath(), locked.getPath());
    assertTrue(locked.isLocked());
    assertFalse(inSongs(song.getPath()));
    assertFalse(inSongs(hidden.getPath()));

    // The Vault card: set the pattern twice, then enter it.
    DialogUtils.showVaultDialog(activity, vault);
    // With no pattern stored, the first drag sets it and the second confirms it; a match stores
    // the dot ids in order and opens the vault list once.
    draw(0, 1, 2, 5, 8);
    draw(0, 1, 2, 5, 8);
    assertEquals("01258", AppPrefs.getVaultPassword());
    assertEquals(1, opened.size());
    DialogUtils.showVaultDialog(activity, vault);
    // A wrong pattern opens nothing, so the count stays at 1.
    draw(0, 4, 8, 7, 6);
    assertEquals(1, opened.size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a wrong pattern holds input
    draw(0, 1, 2, 5, 8);
    assertEquals(2, opened.size());
    // The opened screen receives the vault playlist under the key "data".
    assertEquals(vault, opened.get(1).getFragment().getArguments().getSerializable("data"));

    // Changing it: the old pattern is asked first, and it stays until a new one is set.
    DialogUtils.showVaultDialog(activity, vault);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_vault_modify_pw).performClick();
    // Only the old pattern is drawn; dismissing before a new one is set must leave the stored
    // pattern unchanged.
    draw(0, 1, 2, 5, 8);
    ShadowDialog.getLatestDialog().dismiss();
    assertEquals("01258", AppPrefs.getVaultPassword());

    // Unlock from the vault list's row menu.
    MenuItems.createLockItem(locked).getClickListener().onItemClick(new TextView(activity), null);
    settle();
    assertTrue(song.isFile());
    assertFalse(hidden.exists());
    assertTrue(PlaylistManager.getInstance().getPlaylistSongsByType(vault, 2).isEmpty());
    assertTrue(inSongs(song.getPath()));
    assertNull(PlaylistManager.getInstance().findSongByPath(hidden.getPath())); // listed once, under its own path
  }
}
