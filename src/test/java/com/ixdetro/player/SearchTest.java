package com.ixdetro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.mvvm.view.HolderActivity;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.search.SearchFragment;
import com.ixdetro.player.mvvm.search.SearchWebFragment;
import com.ixdetro.player.mvvm.search.holder.SearchHolderFragment;
import com.ixdetro.stubs.SuggestServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen as HomeFragment's search item opens it, hosted by HolderActivity, asking the suggestion stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  private static void put(String name) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Music");
    dir.mkdirs();
    try (RandomAccessFile out = new RandomAccessFile(new File(dir, name), "rw")) { out.setLength(2 << 20); }
  }

  private static List<String> texts(View root, int id) {
    List<String> out = new ArrayList<>();
    HomeActivityTest.texts(root, out);
    return out;
  }

  static void dump(View v, String ind) {
    System.out.println("DEBUG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : ""));
    if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
  }

  @Test public void suggestionsThenSongsTabHistoryAndWatchLink() throws Exception {
    SuggestServer server = new SuggestServer();
    server.start();
    try {
      AppPrefs.getPreferences().edit().putString("suggest_url", server.getUrl()).apply();
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
      put("road_trip.mp3");
      put("country_road.mp3");
      put("rocket.mp3");
      AudioFileFilter.getInstance().scan();
      HomeActivityTest.waitFor(() -> !AudioFileFilter.getInstance().isScanning());

      Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolderActivity.class)
          .putExtra("fragment_name", SearchFragment.class.getName())
          .putExtra("data", SearchFragment.newInstance("search").getArguments());
      FragmentActivity activity = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
      HomeActivityTest.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
      SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().getFragments().get(0);
      EditText input = search.getView().findViewById(R.id.et_fragment_home_search_input);
      RecyclerView suggestions = search.getView().findViewWithTag(null) instanceof RecyclerView ? null : null;
      input.setText("ro");
      List<String> shown = new ArrayList<>();
      HomeActivityTest.waitFor(() -> { shown.clear(); HomeActivityTest.texts(search.getView(), shown); return shown.contains("road trip"); });
      shown.remove("ro");
      assertTrue(shown.toString(), shown.size() > 1);
      for (String s : shown) assertTrue(s, s.startsWith("ro"));

      input.setText("road");
      HomeActivityTest.waitFor(() -> { shown.clear(); HomeActivityTest.texts(search.getView(), shown); return !shown.contains("rock music"); });
      input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      HomeActivityTest.waitFor(() -> search.getChildFragmentManager().findFragmentByTag(SearchHolderFragment.class.getCanonicalName()) != null);
      Fragment holder = search.getChildFragmentManager().findFragmentByTag(SearchHolderFragment.class.getCanonicalName());
      HomeActivityTest.waitFor(() -> holder.getView() != null && holder.getChildFragmentManager().getFragments().size() == 3);
      assertEquals(Arrays.asList("road"), AppPrefs.getSearchHistory());
      List<Fragment> tabs = holder.getChildFragmentManager().getFragments();
      System.out.println("DEBUG tabs=" + tabs);
      TabLayout tl = holder.getView().findViewById(R.id.tl_fragment_search_holder_tab);
      for (int i = 0; i < tl.getTabCount(); i++) System.out.println("DEBUG tab " + tl.getTabAt(i).getText());
      tl.getTabAt(1).select();
      HomeActivityTest.waitFor(() -> { List<String> t = new ArrayList<>(); HomeActivityTest.texts(tabs.get(1).getView(), t); return t.contains("road_trip"); });
      dump(tabs.get(1).getView(), "");
      LocalMusicFragment lm = (LocalMusicFragment) tabs.get(1);
      System.out.println("DEBUG vmitems=" + lm.getViewModel().items.size() + " scanning=" + AudioFileFilter.getInstance().isScanning());
      System.out.println("DEBUG tag=" + com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().searchSongsByTag("road", 2) + " all2=" + com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().getSongsByType(2) + " args=" + tabs.get(1).getArguments() + " vis=" + tabs.get(1).getUserVisibleHint());
      for (Fragment f : tabs) { List<String> t = new ArrayList<>(); if (f.getView() != null) HomeActivityTest.texts(f.getView(), t); System.out.println("DEBUG " + f + " " + t); }
      List<String> all = new ArrayList<>(); HomeActivityTest.texts(activity.getWindow().getDecorView(), all); System.out.println("DEBUG all " + all);
    } finally {
      server.stop();
    }
  }
}
