/*
 * Supports the home screen's header and navigation list. It exposes song and video counts, a
 * random color and the app name as observable fields, and a fixed list of navigation entries as
 * TrackMeta items. load registers the view model as a scan listener, a preference listener and a
 * bus subscriber for QueueItem. onCleared removes the first two, and the bus subscription goes
 * into the disposables. The header button handlers each look up the player panel and act on its
 * selected pages. Selection callbacks feed the single-shot live events.
 */
package com.ixdetro.player.mvvm.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ObservableField;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.theme.ThemeChangedEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseListViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.FragmentHelper;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.model.TrackMeta;
import com.ixdetro.player.mvvm.equalizer.EqualizerFragment;
import com.ixdetro.player.mvvm.scan.ScanFileFragment;
import com.ixdetro.player.mvvm.setting.SettingFragment;
import com.ixdetro.player.mvvm.sleep.SleepTimeFragment;
import com.ixdetro.player.mvvm.theme.ThemeChooseFragment;
import com.ixdetro.player.transition.TransitionStub;
import com.ixdetro.player.transition.ViewHolderStub;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeViewModel extends LarkBaseListViewModel<TrackMeta> implements AudioFileFilter.ScanListener, SharedPreferences.OnSharedPreferenceChangeListener,
        BaseListAdapter.SelectionListener<MediaBean> {

    /**
     * The four header fields are filled together by refreshHeaderTexts.
     */
    public ObservableField<String> videoCount = new ObservableField<>();
    public ObservableField<String> songCount = new ObservableField<>();
    public ObservableField<Object> randomColor = new ObservableField<>();
    public ObservableField<String> appName = new ObservableField<>();
    /**
     * Set to true in the constructor. Nothing in this class changes it afterwards.
     */
    public ObservableField<Boolean> showHeader;
    /**
     * These three single-shot events are set only by the selection callbacks at the end of the
     * class.
     */
    public SingleLiveEvent<Boolean> allSelected = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> selectedCount = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> selectable = new SingleLiveEvent<>();

    public HomeViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryProvider, Application application) {
        super(repositoryProvider, application);
        showHeader = new ObservableField<>();
        showHeader.set(true);
    }

    /**
     * Each entry holds a fragment class name, or null for the last three, plus a drawable id and a
     * label. onItemBindPayload reads the drawable id back through getCount. The list order places
     * support-us before feedback, which differs from the order they are created in. The entries
     * are appended to items.
     */
    private void addNavigationItems() {
        List<TrackMeta> list = new ArrayList<>();
        TrackMeta themeItem = new TrackMeta(ThemeChooseFragment.class.getCanonicalName(), R.drawable.ic_theme, AppUtils.getStringById(R.string.navigation_themes));
        TrackMeta eqItem = new TrackMeta(EqualizerFragment.class.getCanonicalName(), R.drawable.ic_equal, AppUtils.getStringById(R.string.navigation_equalizer));
        TrackMeta stItem = new TrackMeta(SleepTimeFragment.class.getCanonicalName(), R.drawable.ic_sleep_time, AppUtils.getStringById(R.string.navigation_sleep_timer));
        TrackMeta scanItem = new TrackMeta(ScanFileFragment.class.getCanonicalName(), R.drawable.ic_scan, AppUtils.getStringById(R.string.navigation_scan));
        TrackMeta settingItem = new TrackMeta(SettingFragment.class.getCanonicalName(), R.drawable.ic_settings, AppUtils.getStringById(R.string.navigation_settings));

        TrackMeta feedBack = new TrackMeta(null, R.drawable.ic_feedback, AppUtils.getStringById(R.string.feed_back));
        TrackMeta rateScore = new TrackMeta(null, R.drawable.ic_rate_score, AppUtils.getStringById(R.string.support_us));
        TrackMeta about = new TrackMeta(null, R.drawable.ic_about, AppUtils.getStringById(R.string.about));

        list.add(themeItem);
        list.add(eqItem);
        list.add(stItem);
        list.add(scanItem);
        list.add(settingItem);
        list.add(rateScore);
        list.add(feedBack);
        list.add(about);
        items.addAll(list);
    }

    private void onPlayerEvent(QueueItem queueItem) {
        // Every queue item is passed on to the music PlaylistManager first. Header counts are
        // refreshed only for type 2 with index 1, 2, 4 or 5. For example, type 2 with index 3 is
        // passed on but causes no refresh.
        PlaylistManager.getInstance().onPlaybackEvent(queueItem);
        if (queueItem.getType() != 2)
            return;
        if (queueItem.getIndex() == 2
                || queueItem.getIndex() == 1
                || queueItem.getIndex() == 5
                || queueItem.getIndex() == 4)
            refreshHeaderTexts();
    }

    /**
     * Uses the widget-manager PlaylistManager, named in full, not the imported music one. Type 2
     * is counted as songs and type 1 as videos, and the counts are turned into strings by
     * concatenation.
     */
    private void refreshHeaderTexts() {
        songCount.set("" + com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().countSongsByType(2));
        videoCount.set("" + com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().countSongsByType(1));
        randomColor.set(ThemeManager.getInstance().getRandomColor());
        appName.set(AppUtils.getStringById(R.string.app_name));
    }

    @Override
    protected void onCleared() {
        // Undoes the registrations made in load, so the scan filter and the preferences stop
        // calling into a cleared view model.
        super.onCleared();
        AudioFileFilter.getInstance().removeListener(this);
        BaseApplication.getAppComponent().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void load() {
        AudioFileFilter.getInstance().addListener(this);
        // Counts are skipped while a scan is running, because onScanFinished refreshes them when
        // it ends.
        if (!AudioFileFilter.getInstance().isScanning()) {
            refreshHeaderTexts();
        }

        addNavigationItems();
        // The QueueItem subscription is kept as a disposable, so it ends together with the view
        // model.
        addDisposable(RxBus.getInstance().subscribe(QueueItem.class, playbackEvent -> onPlayerEvent(playbackEvent)));
        BaseApplication.getAppComponent().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View view) {
        // Each header button looks up the player panel through FragmentHelper. Any view id not
        // listed falls to the default branch, which toggles the light theme.
        switch (view.getId()) {
            case R.id.iv_activity_home_header_more:
                PanelController pn1 = FragmentHelper.findPlayerFragment(view.getContext());
                // Needs a panel with a non-null, non-empty page list. Otherwise nothing is shown.
                if (pn1 != null && pn1.getPages() != null && pn1.getPages().size() > 0) {
                    List<com.ixdetro.player.model.ListItem> listItems = new ArrayList<>();
                    // The play-next entry is offered only when exactly one page is selected.
                    if (pn1.getPages().size() == 1) {
                        listItems.add(MenuItems.createNextPlayItem(pn1.getPages().get(0)));
                    }
                    com.ixdetro.player.model.ListItem addItem = MenuItems.createAddPlayItem(pn1.getPages());
                    // After this entry runs, the panel is reset too.
                    addItem.setAfterClickListener((v, v1) -> pn1.initialize());
                    listItems.add(addItem);
                    // The delete entry resets the panel through its dialog callback, where the add
                    // and lock entries use after-click listeners.
                    listItems.add(MenuItems.createDeleteItemWithListener(pn1.getPages(), dialog -> pn1.initialize()));
                    com.ixdetro.player.model.ListItem lockItems = MenuItems.createLockItems(pn1.getPages());
                    lockItems.setAfterClickListener((v, v1) -> pn1.initialize());
                    listItems.add(lockItems);
                    DialogUtils.showListPopup(view, listItems, false);
                }

                break;
            case R.id.iv_activity_home_header_share:
                PanelController pn2 = FragmentHelper.findPlayerFragment(view.getContext());
                if (pn2 != null && pn2.getPages() != null && pn2.getPages().size() > 0) {
                    // Collects the path of every selected page, shares the files and then resets
                    // the panel.
                    List<String> shareFiles = new LinkedList<>();
                    for (MediaBean b : pn2.getPages()) {
                        shareFiles.add(b.getPath());
                    }
                    AppUtils.shareFiles(view.getContext(), shareFiles);
                    pn2.initialize();
                }

                break;
            case R.id.iv_activity_home_header_add:
                PanelController pn3 = FragmentHelper.findPlayerFragment(view.getContext());
                if (pn3 != null)
                    DialogUtils.showSaveToMenuDialog(view.getContext(), pn3.getPages(), dialog -> pn3.initialize());

                break;
            case R.id.iv_activity_home_header_play:
                PanelController pn4 = FragmentHelper.findPlayerFragment(view.getContext());
                if (pn4 != null) {
                    List<MediaBean> medias = pn4.getPages();
                    // Passes a copy of the pages to the player, starting at index 0. The panel is
                    // reset only when there was at least one page.
                    PlaybackController.getInstance().play(new ArrayList<>(medias), 0);
                    if (medias.size() > 0)
                        pn4.initialize();
                }
                break;
            case R.id.iv_activity_home_header_back:
                PanelController pn5 = FragmentHelper.findPlayerFragment(view.getContext());
                if (pn5 != null)
                    pn5.initialize();
                break;
            case R.id.iv_activity_home_header_select:
                PanelController pn6 = FragmentHelper.findPlayerFragment(view.getContext());
                if (pn6 != null) {
                    // An expanded panel is cleared, and otherwise the panel is released.
                    if (pn6.isExpanded())
                        pn6.clear();
                    else
                        pn6.release();
                }
                break;
            default:
                // Flips between light and dark and then posts a ThemeChangedEvent with the current
                // theme item so that listeners restyle.
                ThemeManager.getInstance().setLight(!ThemeManager.getInstance().isLight());
                RxBus.getInstance().post(new ThemeChangedEvent(ThemeManager.getInstance().getCurrentItem(), true));
                break;
        }

    }

    @Override
    public void onScanStart() {

    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, TrackMeta item, List<Object> payloads) {
        // Both the icon and the label are tinted with the tertiary color on every bind, so items
        // bound after a theme change pick up the new color. The icon comes from the drawable id
        // stored in getCount.
        ImageView ivNavigation = (ImageView) holder.getView(R.id.iv_item_activity_home_navigation_image);
        ivNavigation.setColorFilter(ThemeManager.getInstance().getTertiaryColor());
        holder.setTextColor(R.id.tv_item_activity_home_navigation_name, ThemeManager.getInstance().getTertiaryColor());
        holder.setImageResource(R.id.iv_item_activity_home_navigation_image, item.getCount());
        holder.setText(R.id.tv_item_activity_home_navigation_name, item.getLabel());

    }

    @Override
    public void onScanFinished() {
        // Refreshes the header counts after the scan that load skipped over has ended.
        refreshHeaderTexts();
    }

    @Override
    public void onFileFound(String str) {

    }

    @Override
    public void onItemClick(TrackMeta item, int position, View view) {
        // Posts the clicked entry on the bus and leaves the handling to its subscribers.
        RxBus.getInstance().post(item);
    }

    @Override
    protected int getItemViewType(TrackMeta item) {
        // Every navigation entry uses the same row layout.
        return R.layout.item_activity_home_navigation;
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        this.selectable.setValue(selectable);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only two preference keys produce bus events: the visualizer switch posts a
        // TransitionStub and the control bar background switch posts a ViewHolderStub. Other keys
        // are ignored.
        if ("switch_visualizer".equals(key))
            RxBus.getInstance().post(new TransitionStub());

        else if ("switch_control_bar_bg".equals(key))
            RxBus.getInstance().post(new ViewHolderStub());
    }

    @Override
    public void onSelectionChanged(List<MediaBean> items, boolean selectable) {
        // The selected count is the list size, and allSelected takes the selectable flag
        // unchanged.
        selectedCount.setValue(items.size());
        allSelected.setValue(selectable);
    }
}
