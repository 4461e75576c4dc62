/*
 * Tests menu items and dialogs on a plain AppCompatActivity themed with the app theme. It covers
 * the rate prompt's play count and one-day rule in AppPrefs, the two outcomes of the star dialog,
 * sharing files as content URIs, sharing a video id as a link, and the details and about dialogs.
 * Each menu item is invoked through its click listener and the main looper is then drained.
 * Results are read from ShadowDialog.getLatestDialog and from the shadow activity's queue of
 * started intents.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.widget.RateStarsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateShareTest {
  /**
   * Rebuilt by setUp before each test, so started intents and dialogs do not carry over between
   * tests.
   */
  private AppCompatActivity activity;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    // Applies the app theme so that dialogs inflated from this activity find the app's attributes.
    activity.setTheme(R.style.AppTheme);
  }

  private void click(ListItem item) {
    // A throwaway TextView stands in for the clicked view; the listener receives the item itself.
    item.getClickListener().onItemClick(new TextView(activity), item);
    // Runs the work the click posted, so the dialog or intent exists before it is read.
    ShadowLooper.idleMainLooper();
  }

  private Intent rateWithStarAt(float x) {
    click(MenuItems.createSupportUsItem(activity));
    RateStarsView stars = ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_rate_score_view);
    // Gives the stars a known 500 by 100 size; the test treats x = 499 (right edge) as five stars
    // and x = 1 (left edge) as one star.
    stars.layout(0, 0, 500, 100);
    // A single ACTION_UP at mid-height is enough to set the score.
    stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test public void ratePromptComesAfterThreePlaysAndADay() {
    AppPrefs.incrementRateScoreCount(); // as BasePlayer does on each prepared song
    AppPrefs.incrementRateScoreCount();
    // Two counted plays are not enough; the third one turns the prompt on.
    assertFalse(AppPrefs.shouldShowRateScore());
    AppPrefs.incrementRateScoreCount();
    assertTrue(AppPrefs.shouldShowRateScore());
    // Five stars open the store page; showing the dialog restarts the day rule.
    assertEquals("market", rateWithStarAt(499).getData().getScheme());
    // Showing the dialog resets the last time, so the prompt is off again straight away.
    assertFalse(AppPrefs.shouldShowRateScore());
    long hour = 3600_000L; // app code reads the real clock, so the last time is moved back instead
    // Twenty-three hours back is still inside the day and keeps the prompt off; twenty-four hours
    // back turns it on.
    AppPrefs.setLastRateScoreTime(System.currentTimeMillis() - 23 * hour);
    assertFalse(AppPrefs.shouldShowRateScore());
    AppPrefs.setLastRateScoreTime(System.currentTimeMillis() - 24 * hour);
    assertTrue(AppPrefs.shouldShowRateScore());
    // One star opens the feedback mail.
    Intent mail = rateWithStarAt(1);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals(Uri.parse("mailto:" + activity.getString(R.string.feedback_email)), mail.getData());
  }

  @Test public void shareOfTwoSongsSendsBothContentUris() throws Exception {
    File a = new File(Environment.getExternalStorageDirectory(), "Music/a.mp3");
    File b = new File(Environment.getExternalStorageDirectory(), "Music/b.mp3");
    a.getParentFile().mkdirs();
    // createNewFile gives false for a file that already exists, so both files must be new.
    assertTrue(a.createNewFile() && b.createNewFile());
    AppUtils.shareFiles(activity, Arrays.asList(a.getPath(), b.getPath()));
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
    ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // Each path under external storage is mapped to the app's file provider authority under the
    // "external" root, in the order given.
    assertEquals(Arrays.asList(
        Uri.parse("content://com.ixdetro.player.fileprovider/external/Music/a.mp3"),
        Uri.parse("content://com.ixdetro.player.fileprovider/external/Music/b.mp3")), uris);
    // Without the read grant the receiving app could not open the content URIs.
    assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // A YouTube id from the share menu item goes out as a youtu.be link.
    click(MenuItems.createShareItem("dQw4w9WgXcQ"));
    // The share item starts a chooser, and the text intent travels inside it as EXTRA_INTENT.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://youtu.be/dQw4w9WgXcQ", text.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test public void detailsAndAboutDialogsShowTheirFields() {
    MediaBean song = new MediaBean();
    song.setPath("/sdcard/Music/a.mp3");
    song.setTitle("Road");
    song.setProvider("Ana");
    song.setAlbumName("Roads");
    song.setDuration(61_000L);
    // The path has no file behind it, which is why the size reads "0 MB"; for the 61 s duration
    // only a non-empty text is required.
    click(MenuItems.createDetailItem(song));
    android.app.Dialog info = ShadowDialog.getLatestDialog();
    assertEquals("Road", ((TextView) info.findViewById(R.id.et_view_dialog_media_info_file_name)).getText().toString());
    assertEquals("Ana", ((TextView) info.findViewById(R.id.et_view_dialog_media_info_artist)).getText().toString());
    assertEquals("Roads", ((TextView) info.findViewById(R.id.et_view_dialog_media_info_album)).getText().toString());
    assertEquals(song.getPath(), ((TextView) info.findViewById(R.id.et_view_dialog_media_info_path)).getText().toString());
    assertEquals("0 MB", ((TextView) info.findViewById(R.id.tv_view_dialog_media_info_file_size)).getText().toString());
    assertFalse(((TextView) info.findViewById(R.id.tv_view_dialog_media_info_duration)).getText().toString().isEmpty());
    click(MenuItems.createAboutItem(activity));
    android.app.Dialog about = ShadowDialog.getLatestDialog();
    assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_dialog_about_version_name)).getText().toString());
    about.findViewById(R.id.tv_dialog_about_privacy).performClick();
    // The privacy link starts an intent whose data is the privacy policy URL string resource.
    assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), shadowOf(activity).getNextStartedActivity().getData());
  }
}
