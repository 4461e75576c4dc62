/*
 * Drives DownloadService through Robolectric against a local MockWebServer. The server answers
 * every request with a 206 body that starts at the offset named in its Range header, and it
 * throttles the body so a download lasts long enough to pause part-way. Each Range header is
 * recorded in ranges in arrival order, so ranges.get(0) is the first request and ranges.get(1) the
 * resumed one. Tests poll with await, which also idles the main looper, and read the FileInfo row
 * through rowStatus on the disk executor. Both download tests wait for status 6 at the end, and
 * status 4 is expected after a pause.
 */
package com.ixdetro.commonlibrary.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.R;
import com.ixdetro.commonlibrary.download.DownloadManager;
import com.ixdetro.commonlibrary.support.AppExecutors;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
  /**
   * 200 KiB, or 204800 bytes, filled from a fixed seed so each run serves the same content.
   */
  private final byte[] source = new byte[200 * 1024];
  private final List<String> ranges = new CopyOnWriteArrayList<>();
  private final MockWebServer server = new MockWebServer();

  @Before public void serveRanges() throws Exception {
    new Random(7).nextBytes(source);
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest request) {
        String range = request.getHeader("Range");
        ranges.add(range);
        // Expects the open-ended form bytes=N-: the prefix and the trailing dash are cut off, so
        // bytes=102400- gives 102400.
        int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
        // At 16 KiB per 40 ms the full 204800 bytes need 13 chunks, roughly half a second, which
        // leaves time to pause near the middle.
        return new MockResponse().setResponseCode(206).setBody(new Buffer().write(source, from, source.length - from))
            .throttleBody(16 * 1024, 40, TimeUnit.MILLISECONDS);
      }
    });
    // Port 0 lets the system pick a free port, and server.url then carries it.
    server.start(InetAddress.getLoopbackAddress(), 0);
  }

  @After public void stop() throws Exception {
    server.shutdown();
  }

  @Test public void wholeFileDownloadsWithDoneRowAndNotification() throws Exception {
    String url = server.url("/files/whole.bin").toString();
    ServiceController<DownloadService> service =
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("data", url)).create().startCommand(0, 1);
    DownloadInfo info = DownloadManager.getInstance().getTasks().get(url);
    await(() -> info.getStatus() == 6);
    service.get().onStartCommand(null, Service.START_FLAG_RETRY, 2); // sticky restart brings no intent
    assertEquals("bytes=0-", ranges.get(0));
    assertTrue(info.getFileDir().endsWith("/download/"));
    assertArrayEquals(source, Files.readAllBytes(new File(info.getFileDir(), "whole.bin").toPath()));
    assertEquals(6, rowStatus(url));
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is looked up with the URL's hashCode as its id.
    assertNotNull(shadowOf(nm).getNotification(url.hashCode()));
  }

  @Test public void pausedDownloadResumesFromSavedOffset() throws Exception {
    String url = server.url("/files/half.bin").toString();
    ServiceController<DownloadService> service =
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("data", url)).create().startCommand(0, 1);
    DownloadInfo info = DownloadManager.getInstance().getTasks().get(url);
    // Half the file is 102400 bytes, so the pause comes mid-download.
    await(() -> info.getLoadBytes() >= source.length / 2);
    service.startCommand(0, 2); // status 3 -> pause
    File file = new File(info.getFileDir(), "half.bin");
    long[] seen = {-1};
    // The file counts as settled once two reads 150 ms apart give the same length; seen starts at
    // -1, so the first read cannot match.
    await(() -> { // the cancelled stream has let go of the file
      long now = file.length();
      boolean still = now == seen[0];
      seen[0] = now;
      sleep(150);
      return still;
    });
    assertEquals(4, rowStatus(url));
    long offset = info.getLoadBytes();
    assertTrue(offset < source.length);
    service.startCommand(0, 3);
    await(() -> info.getStatus() == 6);
    // The resumed request must start at the saved offset, for example bytes=110000- after 110000
    // bytes.
    assertEquals("bytes=" + offset + "-", ranges.get(1));
    assertArrayEquals(source, Files.readAllBytes(file.toPath()));
    assertEquals(6, rowStatus(url));
  }

  @Test public void noNetworkShowsToast() {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    Robolectric.buildService(DownloadService.class, new Intent().putExtra("data", server.url("/x.bin").toString())).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    assertEquals(0, server.getRequestCount());
  }

  /**
   * Returns -1 when no row exists for the URL.
   */
  private int rowStatus(String url) throws Exception {
    FutureTask<Integer> read = new FutureTask<>(() -> {
      try (Cursor c = BaseApplication.getAppComponent().getDatabase().query("select status from FileInfo where url = ?", new Object[] {url})) {
        return c.moveToFirst() ? c.getInt(0) : -1;
      }
    });
    AppExecutors.getInstance().getDiskIO().execute(read); // queued after the observer's writes
    return read.get(5, TimeUnit.SECONDS);
  }

  /**
   * Polls up to 800 times, running due main-looper work and sleeping 25 ms each round, so about 20
   * s plus the time the work takes; the condition is checked once more so that a timeout fails the
   * test.
   */
  private static void await(BooleanSupplier done) {
    for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep(25);
    }
    assertTrue(done.getAsBoolean());
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // An interrupt fails the test instead of letting the wait end early.
      throw new AssertionError(e);
    }
  }
}
