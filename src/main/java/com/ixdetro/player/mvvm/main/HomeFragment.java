/*
 * Hosts the home screen's seven-page tab pager and sends toolbar, floating-button and bus events
 * to whichever page is current. setupViewPager builds index-aligned lists of pages and titles and
 * binds them to the pager and its tab layout. getHostFragment then returns the page at the pager's
 * current index. Most handlers check which interfaces that page implements (ListPageView,
 * PositionListener) and do nothing when it lacks them. initView turns on the options menu,
 * subscribes to the bus and then builds the pager, so anything that calls getHostFragment relies
 * on initView having run first.
 */
package com.ixdetro.player.mvvm.main;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.commonlibrary.adapter.FragmentTabAdapter;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.mvvm.view.ListPageView;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.MessageEvent;
import com.ixdetro.commonlibrary.rxbus.event.StringEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentHomeBinding;
import com.ixdetro.player.callback.PositionListener;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.mvvm.library.LibraryFragment;
import com.ixdetro.player.mvvm.localalbum.LocalAlbumFragment;
import com.ixdetro.player.mvvm.localartist.LocalArtistFragment;
import com.ixdetro.player.mvvm.localfolder.LocalFolderFragment;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.localvideo.LocalVideoFragment;
import com.ixdetro.player.mvvm.search.SearchFragment;
import com.ixdetro.player.transition.FragmentTransition;
import com.ixdetro.player.transition.PositionHolder;
import com.ixdetro.player.transition.ScrollState;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ThemedFragment<FragmentHomeBinding, HomeFragmentViewModel> implements FragmentHost {
    /**
     * Created in setupViewPager and null before it, so getHostFragment and every handler that uses
     * it depend on initView having run.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * Builds the overflow popup entries for the current page, with source as the popup anchor
     * whose context some entries need. A play-all entry comes first on a LocalMusicFragment, then
     * seven fixed entries, then layout and sort entries only when the page reports a positive span
     * count or page. For example, a ListPageView page with span count 2 and page 0 gets the seven
     * fixed entries plus a layout entry, eight in all.
     */
    private List<ListItem> buildMenuItems(View source) {
        List<ListItem> listItems = new ArrayList<>();
        Fragment fragment = getHostFragment();
        if (fragment instanceof LocalMusicFragment) {
            // The cast assumes that LocalMusicFragment implements PositionListener, and Java
            // throws ClassCastException at run time if it does not.
            listItems.add(MenuItems.createPlayAllItem((PositionListener) fragment));
        }

        listItems.add(MenuItems.createSleepTimerItem());
        listItems.add(MenuItems.createThemesItem());
        listItems.add(MenuItems.createEqualizerItem());
        listItems.add(MenuItems.createSettingsItem());
        listItems.add(MenuItems.createFeedbackItem(source.getContext()));
        listItems.add(MenuItems.createSupportUsItem(source.getContext()));
        listItems.add(MenuItems.createAboutItem(source.getContext()));

        if (fragment instanceof ListPageView) {
            ListPageView listPageView = (ListPageView) fragment;
            // A value of zero or below means the page offers no such choice, so no entry is added
            // for it.
            if (listPageView.getSpanCount() > 0) {
                listItems.add(MenuItems.createLayoutItem(source, listPageView.getSpanCount()));
            }
            if (listPageView.getPage() > 0) {
                listItems.add(MenuItems.createSortItem(source, listPageView.getPage()));
            }
        }

        return listItems;
    }

    private void bindEvents() {
        // Each subscription goes into the view model's disposables, so it lives as long as the
        // view model does. The event class picks the handler: StringEvent for navigation,
        // ScrollState for layout and sort changes, PositionHolder for page switches and
        // MessageEvent for permission results.
        viewModel.addDisposable(RxBus.getInstance().subscribe(StringEvent.class, event -> onNavigationEvent(event)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(ScrollState.class, playbackEvent -> onPlaybackEvent(playbackEvent)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(PositionHolder.class, pageEvent -> onSwitchPageEvent(pageEvent)));
        viewModel.addDisposable(RxBus.getInstance().subscribe(MessageEvent.class, permissionEvent -> onPermissionEvent(permissionEvent)));
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        // Pages and titles are matched by index, so tab i shows title i for page i. A new page
        // needs its title added at the same position.
        List<Fragment> listPage = new ArrayList<>();
        listPage.add(LocalVideoFragment.newInstance(null, "content_type_local", "from_home"));
        listPage.add(LocalMusicFragment.newInstance(null, "content_type_local", "from_home"));
        listPage.add(LocalVideoFragment.newInstance(null, "content_type_online", "from_home"));
        listPage.add(FragmentHelper.instantiateFragment(getChildFragmentManager(), LibraryFragment.class.getCanonicalName()));
        listPage.add(FragmentHelper.instantiateFragment(getChildFragmentManager(), LocalArtistFragment.class.getCanonicalName()));
        listPage.add(FragmentHelper.instantiateFragment(getChildFragmentManager(), LocalAlbumFragment.class.getCanonicalName()));
        listPage.add(FragmentHelper.instantiateFragment(getChildFragmentManager(), LocalFolderFragment.class.getCanonicalName()));

        List<String> listTitle = new ArrayList<>();
        listTitle.add(AppUtils.getStringById(R.string.title_video));
        listTitle.add(AppUtils.getStringById(R.string.title_song));
        listTitle.add(AppUtils.getStringById(R.string.title_youtube));
        listTitle.add(AppUtils.getStringById(R.string.title_play_list));
        listTitle.add(AppUtils.getStringById(R.string.title_artist));
        listTitle.add(AppUtils.getStringById(R.string.title_album));
        listTitle.add(AppUtils.getStringById(R.string.title_folder));

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Checking again on every scroll-state change lets the button follow the page that
                // becomes current after a swipe or a tab tap.
                updateFabVisibility();
            }
        });
        pagerAdapter.setData(listTitle, listPage);
        binding.tlHomeTab.setupWithViewPager(binding.viewPager);
        // A limit of 10 is above the seven pages, so no page is destroyed for being off screen
        // once it has been created.
        binding.viewPager.setOffscreenPageLimit(10);
        binding.viewPager.setAdapter(pagerAdapter);
        // The pager drops a current item set before it has an adapter.
        if (viewModel.arguments != null)
            binding.viewPager.setCurrentItem(viewModel.arguments.getInt("position", 1));
        binding.fabPlayAll.setOnClickListener(view -> onAddClicked(view));

        // Sets the button for the starting page, since the scroll-state listener only fires after
        // the first scroll.
        updateFabVisibility();
    }

    private void onNavigationEvent(StringEvent navigationEvent) {
        // Only an event that carries this class's canonical name while the host is an
        // AppCompatActivity takes effect. It reinstalls this toolbar as the action bar, sends the
        // highlight color through titleEvent and may show the rate dialog.
        if (navigationEvent.getText().equals(HomeFragment.class.getCanonicalName()) && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            viewModel.titleEvent.setValue(ThemeManager.getInstance().getHighlightColor());
            if (AppPrefs.shouldShowRateScore()) {
                DialogUtils.showRateDialog(getContext());
            }
        }
    }

    /**
     * Offset 1 passes maxOffset to the current page's setPage, and offset 2 passes it to
     * setSpanCount. Any other offset is ignored. For example, offset 2 with maxOffset 3 sets a
     * span count of 3 when the page is a ListPageView.
     */
    private void onPlaybackEvent(ScrollState playbackEvent) {
        Fragment hostFragment = getHostFragment();
        if (playbackEvent.getOffset() == 1) {
            if (hostFragment instanceof ListPageView) {
                ((ListPageView) hostFragment).setPage(playbackEvent.getMaxOffset());
            }
        } else if (playbackEvent.getOffset() == 2) {
            if (hostFragment instanceof ListPageView) {
                ((ListPageView) hostFragment).setSpanCount(playbackEvent.getMaxOffset());
            }
        }
    }

    private void onSwitchPageEvent(PositionHolder pageEvent) {
        // Returns early when the fragment is not attached to an activity, so no back press or page
        // change happens then.
        if (getActivity() == null) return;
        Fragment topFragment = FragmentHelper.findHomeFragment(getActivity());
        // When something other than this fragment is on top, a back press is sent first to leave
        // it. The requested tab is then selected.
        if (!(topFragment instanceof HomeFragment)) {
            getActivity().onBackPressed();
        }
        binding.viewPager.setCurrentItem(pageEvent.getPosition());
    }

    private void onPermissionEvent(MessageEvent event) {
        // Only the write-storage permission message matters here, because the button depends on
        // storage permission. Other messages are ignored.
        if (TextUtils.equals(event.getMessage(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            updateFabVisibility();
        }
    }

    private void onAddClicked(View view) {
        Fragment hostFragment = getHostFragment();
        // Sends the fixed code 3 to the current page. Pages that are not PositionListener ignore
        // the click, and updateFabVisibility already hides the button on them.
        if (hostFragment instanceof PositionListener) {
            ((PositionListener) hostFragment).onPositionChanged(3);
        }
    }

    /**
     * Stores pos under "position" for setupViewPager to read. Indexes 0 to 6 match the seven
     * pages.
     */
    public static Fragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("position", pos);
        Fragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The button is shown only with storage permission and a PositionListener page. The
     * translation is reset to 0 so it reappears in place. Its word beside it follows it.
     */
    private void updateFabVisibility() {
        boolean dataAvaiable = Permissions.hasStoragePermission();
        Fragment fragment = getHostFragment();
        if (dataAvaiable && fragment instanceof PositionListener) {
            binding.fabPlayAll.setTranslationY(0f);
            binding.fabPlayAll.show();
            binding.getRoot().findViewById(R.id.tv_fragment_home_play_all).setVisibility(View.VISIBLE);
        } else {
            binding.fabPlayAll.hide();
            binding.getRoot().findViewById(R.id.tv_fragment_home_play_all).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        super.initView();
        // The options menu is turned on before setup so that onCreateOptionsMenu and
        // onPrepareOptionsMenu get called. The bus handlers are subscribed before the pager
        // exists.
        setHasOptionsMenu(true);
        bindEvents();
        setupViewPager();
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        // Invalidating the menu makes onPrepareOptionsMenu run again and tint the icons with the
        // new tertiary color.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();

        int accentColor = ThemeManager.getInstance().getAccentColor();
        // Unselected tabs use the tertiary color and the selected tab uses the accent color, which
        // also colors the indicator and the button.
        binding.tlHomeTab.setTabTextColors(ThemeManager.getInstance().getTertiaryColor(), accentColor);
        binding.tlHomeTab.setSelectedTabIndicatorColor(accentColor);
        binding.fabPlayAll.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    public Fragment getHostFragment() {
        // Looks up the adapter item at the pager's current index, so the result changes as soon as
        // the selection does.
        return pagerAdapter.getItem(binding.viewPager.getCurrentItem());
    }

    @Override
    public void setFragmentVisible(boolean visible) {
        // When visible is false, swiping is turned off and each tab view stops taking clicks. The
        // first child of the tab layout is treated as the strip that holds one view per tab, and a
        // missing strip ends the method early.
        binding.viewPager.setScrollEnable(visible);
        ViewGroup strip = (ViewGroup) binding.tlHomeTab.getChildAt(0);
        if (strip == null) return;
        for (int i = 0; i < strip.getChildCount(); i++)
            strip.getChildAt(i).setClickable(visible);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Search and more are added as submenus shown as action icons at all times.
        // onPrepareOptionsMenu tints them and sets whether they are visible.
        menu.addSubMenu(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.menu_sort).setIcon(R.drawable.ic_search_light)
                .getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.addSubMenu(Menu.NONE, R.id.menu_more, Menu.NONE, R.string.menu_sort).setIcon(R.drawable.ic_more_light)
                .getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // Posts a transition carrying a new search page on the bus for whichever subscriber
            // opens fragments.
            RxBus.getInstance().post(new FragmentTransition(SearchFragment.newInstance("search")));
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
            // The list is rebuilt on each tap so it matches the current page. It is anchored on
            // the toolbar view for the more item.
            List<ListItem> listItems = buildMenuItems(toolbar.findViewById(R.id.menu_more));
            DialogUtils.showListPopup(toolbar.findViewById(R.id.menu_more), listItems, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();

        // The icons stay visible unless the back container holds a fragment of another class. With
        // no activity, an empty container or a HomeFragment there, homePage stays true.
        boolean homePage = true;
        if (getActivity() != null) {
            Fragment backFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_back_container_id);

            String canonicalName = HomeFragment.class.getCanonicalName();

            if (canonicalName != null && backFragment != null) {
                homePage = canonicalName.equals(backFragment.getClass().getCanonicalName());
            }
        }

        // setVisible returns the item, which lets the tint be chained. The tint is applied even
        // when the item is hidden.
        menu.findItem(R.id.menu_more).setVisible(homePage).getIcon().setColorFilter(tertiaryColor, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.menu_search).setVisible(homePage).getIcon().setColorFilter(tertiaryColor, PorterDuff.Mode.SRC_ATOP);
    }
}
