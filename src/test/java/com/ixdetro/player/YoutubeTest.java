/*
 * Points the app at a local YouTubeStandIn server that returns two videos per page, opens the
 * online video list for a channel search by posting a FragmentTransition, and waits until all
 * three videos are listed. Next it scrolls to the end, checks the order and duration texts, and
 * taps the first row. The WebView player is then driven by calling its JavaScript bridge as the
 * page would, and PlaybackController's state is expected to follow. The server is stopped in
 * finally, even when an assertion fails.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixdetro.player.TestMedia.first;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.youtube.standin.YouTubeStandIn;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.video.webplayer.YouTubeJsBridge;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.mvvm.localvideo.LocalVideoFragment;
import com.ixdetro.player.transition.FragmentTransition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online videos: the YouTube search list against the API stand-in, and a tap played by the web player. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
  /**
   * Reads the texts of the given view id from the rows attached to the list, in child order; rows
   * that are not attached or lack that view are skipped, so the count depends on layout.
   */
  private static List<String> rows(RecyclerView list, int id) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(id);
      if (text != null) out.add(text.getText().toString());
    }
    return out;
  }

  @Test public void searchListsPagesAndPlaysInWebPlayer() throws Exception {
    YouTubeStandIn api = new YouTubeStandIn(2); // two per page, so the channel's three videos take two pages
    api.start();
    try {
      // Written before launch, so the search already points at the local server.
      AppPrefs.getPreferences().edit().putString("key_youtube_root_url", api.getRootUrl()).commit();
      FragmentActivity activity = TestMedia.launch(); // home is up (the first start's theme chooser covers it)

      SongItem query = new SongItem();
      query.setContent("UCa1harbourSessions0001"); // searched as the channel id
      // The screen is opened the same way the app switches screens: by a transition on RxBus,
      // which the launched activity shows in its back container.
      RxBus.getInstance().post(new FragmentTransition(LocalVideoFragment.newInstance(query, "content_type_online", "from_search")));
      waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof LocalVideoFragment);
      RecyclerView list = first(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id).getView(), RecyclerView.class);
      // Three titles mean the second page has also arrived, since the first page holds only two.
      waitFor(() -> rows(list, R.id.tv_item_fragment_local_video_title).size() == 3);
      // Scrolling to the last row is what would make the list ask for another page; the 3 s wait
      // lets any such request arrive before the rows are checked.
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      long settled = System.currentTimeMillis() + 3000; // past the end: no page is asked for again
      waitFor(() -> System.currentTimeMillis() > settled);
      // Most viewed first; the last one came with the second page.
      assertEquals(Arrays.asList("Tidewater", "Harbour Lights (live)", "Northern Pier, full set"),
          rows(list, R.id.tv_item_fragment_local_video_title));
      // Durations under an hour are shown as mm:ss with two-digit minutes; the third video is over
      // an hour and also gets an hours field.
      assertEquals(Arrays.asList("03:05", "04:13", "1:02:07"), rows(list, R.id.tv_item_fragment_local_video_list_time));

      list.getChildAt(0).performClick();
      // A one-element array, because the lambda can only assign to an element, not to a local
      // variable.
      WebView[] found = new WebView[1];
      waitFor(() -> (found[0] = first(activity.getWindow().getDecorView(), WebView.class)) != null
          && shadowOf(found[0]).getLastLoadDataWithBaseURL() != null);
      WebView web = found[0];
      // The player registers this object as the page's "YouTubePlayerBridge" interface; the test
      // calls it directly in place of the page's script.
      YouTubeJsBridge bridge = (YouTubeJsBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
      bridge.sendReady(); // the page has loaded
      waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("Zp4tWc9eHs1"));
      // Once the page is ready, the tapped video's id is loaded from position 0.0 through a
      // javascript: URL.
      assertEquals("javascript:loadVideo('Zp4tWc9eHs1', 0.0)", shadowOf(web).getLastLoadedUrl());
      bridge.sendStateChange("BUFFERING");
      // The state strings sent through the bridge map to PlaybackController states: BUFFERING
      // gives 3 and PLAYING gives 4.
      waitFor(() -> PlaybackController.getInstance().getPlayState() == 3);
      assertEquals(3, PlaybackController.getInstance().getPlayState());
      bridge.sendStateChange("PLAYING");
      waitFor(() -> PlaybackController.getInstance().getPlayState() == 4);
      assertEquals(4, PlaybackController.getInstance().getPlayState());
      // For web videos, the current media's path is the video id.
      assertEquals("Zp4tWc9eHs1", PlaybackController.getInstance().getCurrentMedia().getPath());
    } finally {
      api.stop();
    }
  }
}
