/*
 * Hosts a three-page search screen: a web search page, a local song list and a local video list,
 * all built from the same argument bundle and shown in a view pager with tabs. Back presses, the
 * select action in the menu and getHostFragment are all passed to whichever page is current.
 * setFragmentVisible can lock both swiping and tab clicks. initView builds the pager first, so
 * pagerAdapter is set before any of those paths run.
 */
package com.ixdetro.player.mvvm.search.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.adapter.FragmentTabAdapter;
import com.ixdetro.commonlibrary.mvvm.view.BaseFragment;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.BaseSearchHolderBinding;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.localvideo.LocalVideoFragment;
import com.ixdetro.player.mvvm.search.SearchWebFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHolderFragment extends ThemedFragment<BaseSearchHolderBinding, SearchHolderViewModel>
        implements FragmentHost {

    /**
     * Null until setupViewPager runs from initView; every method that looks up the current page
     * goes through it.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * Filled from the "data" argument; setupViewPager casts it to SongItem for the web page, so
     * callers must pass a SongItem there.
     */
    private Serializable mediaData;
    private String fromSource;

    public SearchHolderFragment() {
    }

    /**
     * Builds the bundle that setupViewPager reads back: the payload under "data" and the caller's
     * origin under "from". Both are passed unchanged to the song and video pages.
     */
    public static Bundle createArguments(Serializable data, String fromSource) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putString("from", fromSource);
        return args;
    }

    /**
     * Hides only the search input view; the tab layout stays visible.
     */
    private void hideTabBar() {
        binding.searchInput.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();

        if (getArguments() != null) {
            mediaData = getArguments().getSerializable("data");
            fromSource = getArguments().getString("from");
        }

        LocalVideoFragment.newInstance(mediaData, "content_type_online", fromSource);
        LocalMusicFragment localMusicFragment = LocalMusicFragment.newInstance(mediaData, "content_type_local", fromSource);
        LocalVideoFragment localVideoFragment = LocalVideoFragment.newInstance(mediaData, "content_type_local", fromSource);

        // The web page is looked up or created through FragmentHelper in the child fragment
        // manager under its canonical class name. Its arguments are built from the SongItem's
        // plain text.
        fragments.add(FragmentHelper.findOrInstantiateFragment(
                getChildFragmentManager(),
                SearchWebFragment.class.getCanonicalName(),
                SearchWebFragment.newArguments(((SongItem) mediaData).getPlainText())));

        fragments.add(localMusicFragment);
        fragments.add(localVideoFragment);

        // Titles must stay in the same order as the fragments list: index 0 is web, 1 is song and
        // 2 is video.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(AppUtils.getStringById(R.string.title_web));
        tabTitles.add(AppUtils.getStringById(R.string.title_song));
        tabTitles.add(AppUtils.getStringById(R.string.title_video));

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // The tabs are linked before the adapter is set; setupWithViewPager follows later adapter
        // changes, so the tabs are filled when setAdapter runs below.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        pagerAdapter.setData(tabTitles, fragments);
        // With three pages the limit is 2, so every page stays alive off screen and keeps its
        // state when the user switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        binding.viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Acts only when the current page implements PanelController; otherwise the click does
     * nothing. An expanded panel is cleared and the box unchecked, while a collapsed one is
     * released and the box checked.
     */
    private void toggleSelectAll(View view) {
        Fragment currentFragment = pagerAdapter.getItem(binding.viewPager.getCurrentItem());

        if (currentFragment instanceof PanelController) {
            PanelController panelController = (PanelController) currentFragment;
            boolean hasSelectItem = panelController.isExpanded();

            // view is the inflated action view passed by the click listener, so the check box is
            // looked up inside it rather than in the fragment layout.
            CheckBox checkBox = view.findViewById(R.id.cb_view_select_check);
            if (hasSelectItem) {
                checkBox.setChecked(false);
                panelController.clear();
            } else {
                checkBox.setChecked(true);
                panelController.release();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item has no title and always shows the custom view_select layout in the action bar;
        // clicks on that view go to toggleSelectAll.
        View selectActionView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_select, null, false);
        selectActionView.setOnClickListener(this::toggleSelectAll);
        MenuItem selectItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
        selectItem.setActionView(selectActionView);
        selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean handleBackPressed() {
        // The keyboard is hidden first, even when a page then consumes the press.
        AppUtils.hideKeyboard(binding.searchInput);
        Fragment currentFragment = pagerAdapter.getItem(binding.viewPager.getCurrentItem());
        // The current page gets the first chance. The default handling runs only if that page is
        // not a BaseFragment or declines the press.
        if (currentFragment instanceof BaseFragment &&
                ((BaseFragment) currentFragment).handleBackPressed()) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_holder;
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        // setupViewPager runs first so that pagerAdapter exists before the options menu is
        // requested, because the menu's click handler reads it.
        super.initView();
        setupViewPager();
        hideTabBar();
        setHasOptionsMenu(true);
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        // Unselected tab text uses the tertiary color; the selected tab text and its indicator use
        // the accent color.
        binding.tabLayout.setTabTextColors(
                ThemeManager.getInstance().getTertiaryColor(),
                ThemeManager.getInstance().getAccentColor());
        binding.tabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public Fragment getHostFragment() {
        int currentItem = binding.viewPager.getCurrentItem();
        return pagerAdapter.getItem(currentItem);
    }

    @Override
    public void setFragmentVisible(boolean enable) {
        // Turns swipe paging and tab clicks on or off together, so the current page cannot change
        // while they are disabled.
        binding.viewPager.setScrollEnable(enable);

        // The tab views are the children of the tab layout's first child, its tab strip. With no
        // strip, only the swipe setting changes.
        if (binding.tabLayout.getChildAt(0) != null) {
            ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
            if (tabStrip != null) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    tabView.setClickable(enable);
                }
            }
        }
    }
}
