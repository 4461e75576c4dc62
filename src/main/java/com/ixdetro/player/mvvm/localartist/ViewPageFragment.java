/*
 * Shows the detail page for one source taken from the arguments, with the view model supplying the
 * source, the origin tag and the cover. initView loads the cover, builds the tab pager and wires
 * the play-all fab, in that order. getHostFragment reads pagerAdapter, so the fab check has to
 * come after setupViewPager. The fab is shown only while the selected page implements
 * PositionListener, and it is rechecked on every page change. setFragmentVisible locks or unlocks
 * both swiping and tab taps together.
 */
package com.ixdetro.player.mvvm.localartist;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.Drawables;
import com.ixdetro.commonlibrary.adapter.FragmentTabAdapter;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentArtistDetailBaseBinding;
import com.ixdetro.player.callback.PositionListener;
import com.ixdetro.player.mvvm.localalbum.LocalAlbumFragment;
import com.ixdetro.player.mvvm.localmusic.LocalMusicFragment;
import com.ixdetro.player.mvvm.localvideo.LocalVideoFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for a playlist, album, folder or artist: a collapsing header with the cover, a
 * play-all button and tabs for the source's lists. Playlists and folders get songs and videos, an
 * artist gets songs and albums, and an album only songs.
 */
public class ViewPageFragment extends ThemedFragment<FragmentArtistDetailBaseBinding, ViewPageViewModel>
        implements FragmentHost {

    /**
     * Null until setupViewPager runs in initView; getHostFragment must not be called before then.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * data is one of PlaylistBean, AlbumItemBean, FolderBean or LabelCountBean; from is handed on
     * to the list pages.
     */
    public static ViewPageFragment newInstance(Serializable data, String from) {
        // The source and the tag go into the arguments bundle, so data must be Serializable and is
        // read back through ViewPageViewModel.
        ViewPageFragment fragment = new ViewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViewPager() {
        Serializable data = viewModel.getData();
        String from = viewModel.getFrom();
        // fragments and titles are parallel lists, and index i of each is one tab.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(LocalMusicFragment.newInstance(data, "content_type_local", from));
        titles.add(AppUtils.getStringById(R.string.title_song));
        // For example, a LabelCountBean gives songs and albums, an AlbumItemBean gives songs only,
        // and a PlaylistBean or FolderBean gives songs and videos.
        if (data instanceof LabelCountBean) {
            fragments.add(LocalAlbumFragment.newInstance((LabelCountBean) data));
            titles.add(AppUtils.getStringById(R.string.title_album));
        } else if (!(data instanceof AlbumItemBean)) {
            fragments.add(LocalVideoFragment.newInstance(data, "content_type_local", from));
            titles.add(AppUtils.getStringById(R.string.title_video));
        }

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        pagerAdapter.setData(titles, fragments);
        // TabLayout watches the pager for the adapter that is set a few lines below and builds its
        // tabs from that adapter's titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // An album has a single page, so its tab strip is hidden.
        binding.tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        // Keeps every page alive: two pages give a limit of 1, and an album's 0 is raised by
        // ViewPager to its minimum of 1.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The fab follows the page that is now selected.
                updateFabVisibility();
            }
        });
    }

    private void loadCover() {
        // getCover returns null for folders and artists; the placeholder is also set as the error
        // image, so those pages still show a picture.
        BaseApplication.getAppComponent().getImageLoader().load(getContext(),
                GlideImageRequest.builder()
                        .setView(binding.topImage)
                        .setModel(viewModel.getCover())
                        .setPlaceholderRes(Drawables.PLACEHOLDER)
                        .setErrorRes(Drawables.PLACEHOLDER)
                        .build());
    }

    /**
     * Play all is offered only on pages that can play their list (songs and videos).
     */
    private void updateFabVisibility() {
        if (getHostFragment() instanceof PositionListener) {
            binding.fab.show();
        } else {
            binding.fab.hide();
        }
    }

    private void onPlayAllClicked(View view) {
        // When the current page has no PositionListener, nothing happens; the fab is hidden in
        // that case anyway.
        Fragment hostFragment = getHostFragment();
        // The same code 3 as the home page's play-all button.
        if (hostFragment instanceof PositionListener) {
            ((PositionListener) hostFragment).onPositionChanged(3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_page;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        // The lists below refresh themselves; the outer refresh layout stays off.
        binding.refreshLayout.setEnabled(false);
        loadCover();
        // The pager has to exist before updateFabVisibility, which goes through pagerAdapter.
        setupViewPager();
        binding.fab.setImageResource(R.drawable.ic_play);
        binding.fab.setOnClickListener(this::onPlayAllClicked);
        updateFabVisibility();
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        int accentColor = ThemeManager.getInstance().getAccentColor();
        // Unselected tabs use the tertiary colour; the selected tab's text and its indicator use
        // the accent colour.
        binding.tabLayout.setTabTextColors(ThemeManager.getInstance().getTertiaryColor(), accentColor);
        binding.tabLayout.setSelectedTabIndicatorColor(accentColor);
        binding.fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    public Fragment getHostFragment() {
        // This is the fragment in the adapter's list at the pager's current index.
        return pagerAdapter.getItem(binding.viewPager.getCurrentItem());
    }

    @Override
    public void setFragmentVisible(boolean visible) {
        // Stops swiping between pages while the page is not visible.
        binding.viewPager.setScrollEnable(visible);
        // The tab views sit in TabLayout's first child; if there is no such child, there are no
        // tabs to lock.
        ViewGroup strip = (ViewGroup) binding.tabLayout.getChildAt(0);
        if (strip == null) return;
        for (int i = 0; i < strip.getChildCount(); i++)
            strip.getChildAt(i).setClickable(visible);
    }
}
