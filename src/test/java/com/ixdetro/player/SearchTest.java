/*
 * Runs the search flow against a local SuggestServer whose URL is saved under "suggest_url" before
 * the app starts. Typed text brings suggestions that must all start with it. The search action
 * opens SearchHolderFragment, whose second tab lists the matching scanned songs and whose first
 * tab is a WebView of web results. The web client takes over a watch link and passes its id to
 * PlaybackController. Back presses then walk the WebView history and leave the results for
 * HotSearchFragment, whose history tag repeats the search. The server is stopped in finally even
 * when an assertion fails.
 */
package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixdetro.player.TestMedia.texts;
import static com.ixdetro.player.TestMedia.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.mvvm.search.SearchFragment;
import com.ixdetro.player.mvvm.search.holder.SearchHolderFragment;
import com.ixdetro.player.mvvm.search.hot.HotSearchFragment;
import com.ixdetro.stubs.SuggestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The search screen opened from the home toolbar's search item, asking the suggestion stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  /** Presses back (the player panel may take a press first) until done, at most three times. */
  private static void backUntil(FragmentActivity activity, BooleanSupplier done) throws InterruptedException {
    // Stops as soon as done holds and presses at most three times, idling 20 ms after each press;
    // it never asserts, so the caller must check the result.
    for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
      activity.onBackPressed();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  @Test public void suggestionsThenSongsTabHistoryTagsAndWatchLink() throws Exception {
    SuggestServer server = new SuggestServer();
    server.start();
    try {
      // The URL is set before launch so the search screen asks the local server.
      AppPrefs.getPreferences().edit().putString("suggest_url", server.getUrl()).apply();
      TestMedia.scanSongs("road_trip.wav", "country_road.wav", "rocket.wav");
      FragmentActivity activity = TestMedia.launch(); // home is up (the first start's theme chooser covers it)
      // Sends the search item through the activity's menu handling, as a tap on the toolbar would.
      activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_search)); // the toolbar's search item
      waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id) instanceof SearchFragment);
      SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id);
      EditText input = search.getView().findViewById(R.id.et_fragment_home_search_input);
      input.setText("ro");
      List<String> shown = new ArrayList<>();
      // The list is cleared and refilled on each poll so that the last poll's texts remain, and
      // the wait ends once the "road trip" suggestion is shown.
      waitFor(() -> { shown.clear(); shown.addAll(texts(search.getView())); return shown.contains("road trip"); });
      shown.remove("ro"); // the typed text
      assertTrue(shown.toString(), shown.contains("rock music"));
      // Every suggestion left must start with the typed prefix "ro".
      for (String s : shown) assertTrue(shown.toString(), s.startsWith("ro"));

      input.setText("road");
      // The "rock music" suggestion for "ro" disappearing shows that the list has refreshed for
      // "road".
      waitFor(() -> !texts(search.getView()).contains("rock music"));
      input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      waitFor(() -> search.getChildFragmentManager().findFragmentByTag(SearchHolderFragment.class.getCanonicalName()) != null);
      Fragment holder = search.getChildFragmentManager().findFragmentByTag(SearchHolderFragment.class.getCanonicalName());
      waitFor(() -> holder.getView() != null);
      TabLayout tabs = holder.getView().findViewById(R.id.tl_fragment_search_holder_tab);
      tabs.getTabAt(1).select();
      // Fragment order is taken as tab order: index 0 is the web page and index 1 is the songs
      // page.
      List<Fragment> pages = holder.getChildFragmentManager().getFragments();
      waitFor(() -> texts(pages.get(1).getView()).contains("road_trip"));
      List<String> songs = texts(pages.get(1).getView());
      // "road" matches road_trip and country_road but not rocket.
      assertTrue(songs.toString(), songs.contains("road_trip") && songs.contains("country_road") && !songs.contains("rocket"));

      // The Web tab: the results page asks its client before opening a watch link; the link plays in the panel.
      tabs.getTabAt(0).select();
      WebView web = pages.get(0).getView().findViewById(R.id.vw_fragment_search_web_display);
      waitFor(() -> web.getUrl() != null);
      assertTrue(web.getUrl(), web.getUrl().endsWith("search_query=road"));
      // A true result means the WebView does not load the link itself, and the client starts
      // playback of the id instead.
      assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=dQw4w9WgXcQ"));
      waitFor(() -> PlaybackController.getInstance().getCurrentMedia() != null);
      assertEquals("dQw4w9WgXcQ", PlaybackController.getInstance().getCurrentMedia().getPath());
      shadowOf(web).pushEntryToHistory(web.getUrl()); // the results page has loaded
      shadowOf(web).pushEntryToHistory("https://m.youtube.com/channel/road"); // a link the page opens itself
      backUntil(activity, () -> web.getUrl().endsWith("search_query=road")); // back walks the page history first
      assertTrue(web.getUrl() + " " + holder.isAdded(), web.getUrl().endsWith("search_query=road") && holder.isAdded());

      backUntil(activity, () -> !holder.isAdded()); // then leaves the results for the start page
      HotSearchFragment hot = (HotSearchFragment) search.getChildFragmentManager().findFragmentByTag(HotSearchFragment.class.getCanonicalName());
      waitFor(() -> texts(hot.getView()).contains("road"));
      // Only "road" was submitted, so it is the sole history tag; "ro" was typed but never
      // searched.
      assertEquals("[road]", texts(hot.getView()).toString());
      assertFalse(holder.isAdded());
      ((ViewGroup) hot.getView().findViewById(R.id.fl_fragment_hot_search_history)).getChildAt(0).performClick();
      waitFor(() -> search.getChildFragmentManager().findFragmentByTag(SearchHolderFragment.class.getCanonicalName()) != null);
      // The tag click puts its word back in the input field and reopens the results.
      assertEquals("road", input.getText().toString()); // tapping the tag searches it again
    } finally {
      server.stop();
    }
  }
}
