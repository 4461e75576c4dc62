/*
 * Creates sized empty files under external storage folders, runs AudioFileFilter's scan to
 * completion and checks what PlaylistManager then holds. The .mp3 files are expected as type 2 and
 * the .mp4 as type 1, with titles lacking the extension and with per-folder counts, and a deleted
 * file must be gone after a rescan. The songs are made 2 MiB, while the video is only 4096 bytes
 * and is still expected to be found.
 */
package com.ixdetro.commonlibrary.widget.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioFileFilterTest {
  private static final int TWO_MIB = 2 * 1024 * 1024; // songs must be over 1 MiB
  private final List<File> files = new ArrayList<>();

  @Before public void grantStorage() {
    // Both storage permissions are granted before any test scans.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  // The library outlives a test (singletons); the next scan drops what is deleted here.
  @After public void deleteFiles() {
    // Results of delete are ignored, so a file that a test already removed is simply passed over.
    for (File file : files) file.delete();
  }

  private File put(String folder, String name, int size) throws IOException {
    File dir = new File(Environment.getExternalStorageDirectory(), folder);
    dir.mkdirs();
    File file = new File(dir, name);
    // setLength gives the file its size without writing any content.
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) { out.setLength(size); }
    files.add(file);
    return file;
  }

  /** Starts a scan as LarkApp.onCreate does, waits for it and runs its callbacks on the main thread. */
  private void scan() throws InterruptedException {
    AudioFileFilter.getInstance().scan();
    long deadline = System.currentTimeMillis() + 30000;
    // Polls every 20 ms for up to 30 s, idling the main looper so scan callbacks posted there can
    // run.
    while (AudioFileFilter.getInstance().isScanning() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Runs anything posted to the main thread just as scanning ended.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(AudioFileFilter.getInstance().isScanning());
  }

  @Test public void scanStoresSongsAndVideoWithTitlesAndFolders() throws Exception {
    put("Music", "first_song.mp3", TWO_MIB);
    put("Music", "second_song.mp3", TWO_MIB);
    put("Movies", "holiday.mp4", 4096);
    scan();

    PlaylistManager library = PlaylistManager.getInstance();
    assertEquals(2, library.countSongsByType(2));
    assertEquals(1, library.countSongsByType(1));
    List<String> titles = new ArrayList<>();
    for (MediaBean song : library.getSongsByType(2)) titles.add(song.getTitle());
    // Sorted so the check does not depend on scan order.
    titles.sort(null);
    assertEquals(Arrays.asList("first_song", "second_song"), titles);
    assertEquals("holiday", library.getSongsByType(1).get(0).getTitle());
    Map<String, Integer> folders = new HashMap<>();
    // Maps each folder name to its songNumber; Music should hold two songs and Movies the one
    // video.
    for (FolderBean folder : library.getFolders()) folders.put(folder.folderName, folder.songNumber);
    assertEquals(Integer.valueOf(2), folders.get("Music"));
    assertEquals(Integer.valueOf(1), folders.get("Movies"));
  }

  @Test public void fileRemovedBetweenScansIsGoneAfterTheNextScan() throws Exception {
    File kept = put("Music", "kept.mp3", TWO_MIB);
    File removed = put("Music", "removed.mp3", TWO_MIB);
    scan();
    assertNotNull(PlaylistManager.getInstance().findSongByPath(removed.getAbsolutePath()));

    removed.delete();
    scan();
    // The rescan must drop the deleted path and keep the other, which leaves one type-2 song.
    assertNull(PlaylistManager.getInstance().findSongByPath(removed.getAbsolutePath()));
    assertNotNull(PlaylistManager.getInstance().findSongByPath(kept.getAbsolutePath()));
    assertEquals(1, PlaylistManager.getInstance().countSongsByType(2));
  }
}
