/*
 * Backs a song list whose source is all songs, an artist label, a folder, a tag search, a playlist
 * or the base play list, chosen by the bundle read in loadData. loadData stores one source object
 * plus the from and content_type strings, sets up drag and swipe for local playlists opened from
 * the play list, then registers the RxBus subscriptions. performScan runs querySongs on the io
 * scheduler and fills items on the main thread. Queue, player-state and move events then edit
 * items in place, while selection, play-all and sort calls from the fragment act on the adapter
 * and items.
 */
package com.ixdetro.player.mvvm.localmusic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.ui.state.LoadCallback;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.ViewEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.SongSorter;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.base.ScanMediaViewModel;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.callback.PositionListener;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.mvvm.main.HomeActivity;
import com.ixdetro.player.transition.ItemHolder;
import com.ixdetro.player.transition.SlidingPanelHolder;
import com.ixdetro.player.widget.EqualizerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LocalMusicViewModel extends ScanMediaViewModel<MediaBean> implements PositionListener, PanelController {
    /**
     * loadData sets at most one of the five source fields from the serialized argument's type;
     * querySongs tests them in the order label, folder, albumSource, currentPlaylist, artist.
     */
    private LabelCountBean label;
    private FolderBean folder;
    private SongItem albumSource;
    private PlaylistBean currentPlaylist;
    private AlbumItemBean artist;
    private String fromPage;
    private String contentType;
    /**
     * Index in items of the playing media, or -1; set when the player reports state 2 and when a
     * playing row is bound, and read when the player panel is dismissed.
     */
    private int playingPosition = -1;

    public LocalMusicViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
        spanCount = 0;
        // The saved sort order for local audio; performScan applies it only to lists without a
        // source object, and setPage writes it back under the same key.
        page = AppPrefs.getSortPref("key_sort_local_audio");
    }

    /**
     * Runs after the remove menu action; when currentPlaylist is local, the whole current items
     * list is copied into the base PlaylistManager. The view and list item arguments are not used.
     */
    private void updateQueueOnClick(View view, ListItem listItem) {
        if (PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
            com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().updatePlaylist(items);
        }
    }

    /**
     * Receives ItemHolder events on the search page; a null holder is ignored, otherwise its item
     * becomes albumSource, so a later querySongs searches by its text unless label or folder is
     * set.
     */
    private void onSearchResult(ItemHolder holder) {
        if (holder != null) {
            albumSource = holder.getItem();
            onCreated();
        }
    }

    private boolean isPlaying(MediaBean item) {
        // Any play state other than 1 starts as playing; when there is current media the row must
        // also match it, by path for no playlist or a non-local one, and by equals for a local
        // playlist.
        boolean isPlaying = PlaybackController.getInstance().getPlayState() != 1;
        if (isPlaying && PlaybackController.getInstance().getCurrentMedia() != null) {
            if (currentPlaylist == null || !PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                isPlaying = TextUtils.equals(PlaybackController.getInstance().getCurrentMedia().getPath(), item.getPath());
            } else {
                isPlaying = PlaybackController.getInstance().getCurrentMedia().equals(item);
            }
        }
        return isPlaying;
    }

    /**
     * Must run after loadData has set fromPage and currentPlaylist, because the ViewEvent
     * subscription for moved songs depends on them; every subscription goes through addDisposable.
     */
    private void registerEvents() {
        addDisposable(RxBus.getInstance().subscribe(QueueItem.class, event -> onQueueChanged(event)));
        addDisposable(RxBus.getInstance().subscribe(IntValue.class, event -> onPlayerStateChanged(event)));

        if (TextUtils.equals(fromPage, "from_play_list") && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
            addDisposable(RxBus.getInstance().subscribe(ViewEvent.class, event -> onSongMoved(event)));
        }

        addDisposable(RxBus.getInstance().subscribe(PlayerDismissEvent.class, event -> onScrollToPlaying(event)));
    }

    /**
     * Returns the songs of the first non-null source, so the order of the checks decides which
     * branch runs. Tag search and the all-songs fallback both use type 2. For example, a folder
     * argument returns getSongsInFolder for its path even if albumSource is later set by a search
     * event.
     */
    private List<MediaBean> querySongs() {
        List<MediaBean> result = null;

        if (label != null) {
            return PlaylistManager.getInstance().getSongsByArtist(label.getLabel());
        }

        if (folder != null) {
            return PlaylistManager.getInstance().getSongsInFolder(folder.folderPath);
        }

        if (albumSource != null) {
            result = PlaylistManager.getInstance().searchSongsByTag(albumSource.getPlainText(), 2);
            if (currentPlaylist != null) {
                List<MediaBean> songs = PlaylistManager.getInstance().getPlaylistSongs(currentPlaylist);
                // removeAll uses MediaBean equality to drop songs already in currentPlaylist from
                // the search results; a null playlist song list leaves the results unchanged.
                if (songs != null) result.removeAll(songs);
            }
            return result;
        }

        if (currentPlaylist != null) {
            if (PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                result = PlaylistManager.getInstance().getPlaylistSongs(currentPlaylist);
                // Local playlist songs are sorted in place with order 2; non-local playlists are
                // instead filtered by type 2 without sorting.
                SongSorter.sortSongs(result, 2);
            } else {
                result = PlaylistManager.getInstance().getPlaylistSongsByType(currentPlaylist, 2);
            }
            return result;
        }

        if (artist != null) {
            return PlaylistManager.getInstance().getSongsOfArtistRef(artist);
        }

        // With no source object, the play list page shows the base PlaylistManager's list instead
        // of querying by type.
        if (TextUtils.equals(fromPage, "from_play_list")) {
            return com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().getPlaylist();
        }

        result = PlaylistManager.getInstance().getSongsByType(2);
        if (currentPlaylist != null) {
            List<MediaBean> songs = PlaylistManager.getInstance().getPlaylistSongs(currentPlaylist);
            if (songs != null) result.removeAll(songs);
        }
        return result;
    }

    /**
     * Applies queue changes to items without a rescan. Type 2 events carry a song and only type 2
     * songs are handled: index 2 inserts at the top, 1 removes, 3 replaces in place. Type 3 events
     * carry a playlist item and only touch this list when it belongs to currentPlaylist opened
     * from the play list.
     */
    private void onQueueChanged(QueueItem item) {
        if (item.getType() == 2) {
            if (item.getSong().getType() == 2) {
                if (item.getIndex() == 2) {
                    // The first clause requires an unlocked song, so only the second half of the
                    // or can hold: an unlocked song is added on from_home only when
                    // isFavoritePlaylist(currentPlaylist) is false, and a locked song is never
                    // added.
                    if (TextUtils.equals("from_home", fromPage) && !item.getSong().isLocked()
                            && (item.getSong().isLocked() && PlaylistManager.getInstance().isFavoritePlaylist(currentPlaylist)
                            || !item.getSong().isLocked() && !PlaylistManager.getInstance().isFavoritePlaylist(currentPlaylist))) {
                        items.add(0, item.getSong());
                    }
                } else if (item.getIndex() == 1) {
                    items.remove(item.getSong());
                } else if (item.getIndex() == 3) {
                    // indexOf matches by equals, so the row found can differ from the event's song
                    // in its locked flag; then the row is removed instead of replaced.
                    int index = items.indexOf(item.getSong());
                    if (index > -1 && index < items.size()) {
                        if (item.getSong().isLocked() != items.get(index).isLocked()) {
                            items.remove(index);
                        } else {
                            items.set(index, item.getSong());
                        }
                    }
                }
            }
        } else if (item.getType() == 3) {
            if (TextUtils.equals(fromPage, "from_play_list") && currentPlaylist != null
                    && item.getPlaylistItem().getPlaylistId() == currentPlaylist.id) {
                MediaBean mediaBean = PlaylistManager.getInstance().toSongInfo(item.getPlaylistItem());
                // For a local playlist only removals are mirrored; for other playlists the
                // converted song must be non-null and of type 2 before it is added at the top or
                // removed.
                if (PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                    if (item.getIndex() == 1) {
                        items.remove(mediaBean);
                    }
                } else {
                    if (mediaBean == null || mediaBean.getType() != 2) {
                        return;
                    }

                    if (item.getIndex() == 2) {
                        items.add(0, mediaBean);
                    } else if (item.getIndex() == 1) {
                        items.remove(mediaBean);
                    }
                }
            }
        }
    }

    /**
     * Only value 2 is handled. The current media's index becomes playingPosition, which is -1 when
     * that media is not in this list, and the rows of the current and the preparing media are
     * redrawn so onItemBindPayload updates their playing marks.
     */
    private void onPlayerStateChanged(IntValue event) {
        if (event.getValue() == 2) {
            MediaBean playing = PlaybackController.getInstance().getCurrentMedia();
            if (playing != null) {
                int index = items.indexOf(playing);
                playingPosition = index;
                if (index >= 0) adapter.notifyItemChanged(index);
            }
            MediaBean preparing = PlaybackController.getInstance().getPreparingMedia();
            if (preparing != null) {
                int index = items.indexOf(preparing);
                if (index >= 0) adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Moves the event's song to just after the current media, or inserts it there when it is not
     * in items. Equal indices, including both -1, mean nothing to move. Example: current at 1 and
     * song at 4 gives index1 2, swaps (4,3) and (3,2), song ends at 2. Current at 5 and song at 2
     * swaps up to 5, shifting the current song to 4, so the song again follows it.
     */
    private void onSongMoved(ViewEvent event) {
        int index1 = items.indexOf(PlaybackController.getInstance().getCurrentMedia());
        int index2 = items.indexOf(event.getView());

        if (index1 == index2) {
            return;
        }

        if (index1 > -1 && index2 > -1) {
            // The swaps run with the adapter's data observer unregistered, and a single
            // notifyItemMoved from the old to the new index is sent before it is registered again.
            adapter.unregisterDataObserver();
            if (index1 < index2) {
                index1++;
                for (int i = index2; i > index1; i--) {
                    Collections.swap(items, i, i - 1);
                }
            } else {
                for (int i = index2; i < index1; i++) {
                    Collections.swap(items, i, i + 1);
                }
            }
            adapter.notifyItemMoved(index2, index1);
            adapter.registerDataObserver();
        } else if (index1 > -1) {
            // A song not yet in the list goes after the current media, or is appended when that
            // media is last; with no current media in items nothing changes.
            index1++;
            if (index1 >= items.size()) {
                items.add(event.getView());
            } else {
                items.add(index1, event.getView());
            }
        }
    }

    /**
     * When the player panel is dismissed, the row at playingPosition is redrawn if that index is
     * still inside items.
     */
    private void onScrollToPlaying(PlayerDismissEvent event) {
        if (event.isDismissed()) {
            if (playingPosition > -1 && playingPosition < items.size()) {
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the selection listener, which onItemLongClick may have set to forward events to
        // the HomeActivity view model.
        adapter.setSelectionListener(null);
    }

    /**
     * Builds a popup anchored at the given view. Items of media type 1 whose path is not a YouTube
     * link or id get separate audio and video next-play entries; all other items get one. The
     * remaining entries follow in a fixed order, and share receives the item's path.
     */
    @Override
    public void onItemChanged(MediaBean item, int position, View anchor, int subPosition) {
        List<ListItem> lists = new ArrayList<>();
        // Remove is offered only for non-system playlists. After it runs, the rows are mirrored into
        // the queue.
        if (currentPlaylist != null && !PlaylistManager.getInstance().isSystemPlaylist(currentPlaylist)) {
            ListItem listItem = MenuItems.createRemoveItem(item, currentPlaylist);
            listItem.setAfterClickListener((anchor1, listItem1) -> updateQueueOnClick(anchor1, listItem1));
            lists.add(listItem);
        }

        if (item.getMediaType() == 1 && !YoutubeUtils.isYoutubeLinkOrId(item.getPath())) {
            lists.add(MenuItems.createAudioNextPlayItem(item));
            lists.add(MenuItems.createVideoNextPlayItem(item));
        } else {
            lists.add(MenuItems.createNextPlayItem(item));
        }

        lists.add(MenuItems.createSingleAddPlayingItem(item));
        lists.add(MenuItems.createDetailItem(item));
        lists.add(MenuItems.createLockItem(item));
        lists.add(MenuItems.createSingleDeleteItem(item));
        lists.add(MenuItems.createShareItem(item.getPath()));
        DialogUtils.showListPopup(anchor, lists, false);
    }

    @Override
    public void onItemClick(MediaBean item, int position, View view) {
        if (item.equals(PlaybackController.getInstance().getCurrentMedia())) {
            int state = PlaybackController.getInstance().getPlayState();
            if (state == 4) {
                RxBus.getInstance().post(new SlidingPanelHolder(SlidingPanelLayout.PanelState.EXPANDED));
                return;
            } else if (state == 5) {
                PlaybackController.getInstance().play();
                return;
            } else if (state != 1 && state != 7) {
                return;
            }
        }
        PlaybackController.getInstance().playList(items, position);
    }

    /**
     * Long press on a local playlist returns false and is not consumed. Elsewhere the first long
     * press turns on selection mode with that row selected and, inside HomeActivity, routes
     * selection events to its view model; a long press while selecting turns selection off. Every
     * handled press redraws all rows.
     */
    @Override
    public boolean onItemLongClick(MediaBean item, int position, View view) {
        if (currentPlaylist != null && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
            return false;
        }

        if (!adapter.isSelectable()) {
            Activity context = ActivityUtils.findActivity(view.getContext());
            if (context instanceof HomeActivity) {
                setPlaybackCallback((BaseListAdapter.SelectionListener) ((HomeActivity) context).viewModel);
            }
            adapter.setSelectable(true);
            adapter.toggleSelection(position);
        } else {
            adapter.setSelectable(false);
        }

        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Wraps callback so selection events reach it, a null callback being skipped, and when
     * selection mode toggles sets loading to the opposite of selectable.
     */
    public void setPlaybackCallback(BaseListAdapter.SelectionListener<MediaBean> callback) {
        adapter.setSelectionListener(new BaseListAdapter.SelectionListener<MediaBean>() {
            @Override
            public void onSelectableChanged(boolean selectable) {
                if (callback != null) {
                    callback.onSelectableChanged(selectable);
                }
                loading.set(!selectable);
            }

            @Override
            public void onSelectionChanged(List<MediaBean> selectedList, boolean selected) {
                if (callback != null) {
                    callback.onSelectionChanged(selectedList, selected);
                }
            }
        });
    }

    @Override
    protected int getItemViewType(MediaBean item) {
        return R.layout.item_fragment_local_music_list;
    }

    /**
     * Reads the bundle written by LocalMusicFragment.newInstance. Only the first matching
     * instanceof branch sets a source field; a missing or unknown data value leaves all five null,
     * so querySongs falls back to the play list or all type 2 songs. It ends by calling
     * registerEvents, which depends on the fields set here.
     */
    @Override
    protected void loadData() {
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("data");
            fromPage = arguments.getString("from");
            contentType = arguments.getString("content_type");

            if (serializable instanceof LabelCountBean) {
                label = (LabelCountBean) serializable;
            } else if (serializable instanceof FolderBean) {
                folder = (FolderBean) serializable;
            } else if (serializable instanceof SongItem) {
                albumSource = (SongItem) serializable;
            } else if (serializable instanceof PlaylistBean) {
                currentPlaylist = (PlaylistBean) serializable;
            } else if (serializable instanceof AlbumItemBean) {
                artist = (AlbumItemBean) serializable;
            }
        }

        // The search page gets its tag source later through ItemHolder events instead of from the
        // bundle.
        if (TextUtils.equals(fromPage, "from_search")) {
            addDisposable(RxBus.getInstance().subscribe(ItemHolder.class, event -> onSearchResult(event)));
        }

        // Same condition as the drag setup below and the ViewEvent subscription in registerEvents.
        if (TextUtils.equals(fromPage, "from_play_list") && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
            visibilityEvent.setValue(View.VISIBLE);
            toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.title_list));
            // A local playlist opened from the play list shows a visible toolbar title and is marked
            // for first load.
            setFirstLoad(true);
        }

        //Sorting and swiping.
        if (TextUtils.equals(fromPage, "from_play_list") && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
            adapter.setDragEnabled(true);
            adapter.setSwipeEnabled(true);
            // After a drag range change, items is copied into the base PlaylistManager and the
            // move is stored with moveItem. onDataLoaded syncs items the same way, hands the item
            // to addSongToPlaylistAsync and, for a local playlist, fires finishEvent once items is
            // empty.
            adapter.setDragSwipeListener(new LoadCallback<MediaBean>() {
                @Override
                public void onRangeChanged(int fromPosition, int toPosition) {
                    if (currentPlaylist != null && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                        com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().updatePlaylist(items);
                    }
                    PlaylistManager.getInstance().moveItem(currentPlaylist, fromPosition, toPosition);
                }

                @Override
                public void onDataLoaded(MediaBean item) {
                    if (PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                        com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager.getInstance().updatePlaylist(items);
                    }
                    PlaylistManager.getInstance().addSongToPlaylistAsync(currentPlaylist, item);
                    //Close playlist when all songs removed.
                    if (items.isEmpty() && PlaylistManager.getInstance().isLocalPlaylist(currentPlaylist)) {
                        finishEvent.setNull();
                    }
                }
            });
        }

        registerEvents();
    }

    @Override
    public void performScan() {
        // startTime is taken before the query and handed to AppUtils.runWithMinDelay with 500 ms
        // together with the step that fills items.
        long startTime = System.currentTimeMillis();
        Observable.fromCallable(() -> querySongs())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    private void fillItems(List<MediaBean> bean) {
                        onEmpty.setNull();
                        items.clear();
                        items.addAll(bean);
                    }

                    @Override
                    public void onNext(List<MediaBean> bean) {
                        // The saved sort order applies only to lists without a source object;
                        // source lists keep querySongs's order, which for local playlists is sort
                        // 2.
                        if (label == null && folder == null && albumSource == null && currentPlaylist == null && artist == null) {
                            SongSorter.sortSongs(bean, page);
                        }
                        AppUtils.runWithMinDelay(startTime, 500L, () -> fillItems(bean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorEvent.setValue(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected boolean isScanRequired() {
        // A scan is required only for local content opened from home, while auto refresh applies
        // to any local content; a null contentType disables both.
        return TextUtils.equals(contentType, "content_type_local") && TextUtils.equals(fromPage, "from_home");
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        return TextUtils.equals("content_type_local", contentType);
    }

    @Override
    public void clear() {
        // clear, initialize and release are the fragment's panel calls: deselect all, leave
        // selection mode and redraw if it was on, and select all.
        adapter.deselectAll();
    }

    @Override
    public void initialize() {
        if (adapter.isSelectable()) {
            adapter.setSelectable(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        adapter.selectAll();
    }

    @Override
    protected void onItemBind(boolean isSelected, MediaBean item, QuickViewHolder holder) {
        // Marks the selection background of the row from the adapter's selected state.
        holder.setSelected(R.id.view_item_fragment_local_music_list_bg, isSelected);
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, MediaBean item, List<Object> payloads) {
        EqualizerView equalizerView = (EqualizerView) holder.getView(R.id.ev_item_fragment_local_music_list_view);
        equalizerView.setBindData(item);
        boolean isPlaying = false;

        if (adapter.isSelectable()) {
            holder.setVisible(R.id.ev_item_fragment_local_music_list_view, false);
            holder.setVisible(R.id.view_item_fragment_local_music_list_bg, true);
            equalizerView.setNeedAnimation(false);
        } else {
            equalizerView.setForegroundColor(ThemeManager.getInstance().getAccentColor());
            isPlaying = isPlaying(item);
            equalizerView.setNeedAnimation(isPlaying && item.getType() == 2);
            holder.bindClickHandler(R.id.iv_item_fragment_local_music_list_more);
            holder.setVisible(R.id.cb_item_fragment_local_music_check, false);
            holder.setVisible(R.id.iv_item_fragment_local_music_list_more, true);
            holder.setVisible(R.id.view_item_fragment_local_music_list_bg, false);
            holder.setVisible(R.id.ev_item_fragment_local_music_list_view, isPlaying && item.getType() == 2);
        }

        int color = ThemeManager.getInstance().getTertiaryColor();

        if (isPlaying) {
            playingPosition = holder.getAdapterPosition();
        }
        holder.setTextColor(R.id.tv_item_fragment_local_music_list_title, isPlaying ? ThemeManager.getInstance().getAccentColor() : color);
        holder.setTextColor(R.id.tv_item_fragment_local_music_list_desc, color);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_music_list_more, color);

        holder.setText(R.id.tv_item_fragment_local_music_list_title, item.title);
        holder.setText(R.id.tv_item_fragment_local_music_list_desc, item.provider);

        EqualizerView videoView = (EqualizerView) holder.getView(R.id.ev_item_fragment_local_music_list_view_video);
        videoView.setForegroundColor(ThemeManager.getInstance().getAccentColor());

        if (item.getType() == 2) {
            holder.setVisible(R.id.riv_item_fragment_local_music_list_icon, false);
            holder.setVisible(R.id.ev_item_fragment_local_music_list_view_video, false);
            videoView.setNeedAnimation(false);
        } else {
            holder.setVisible(R.id.riv_item_fragment_local_music_list_icon, true);
            holder.loadImage(R.id.riv_item_fragment_local_music_list_icon, item.getPlayUrl());
            holder.setVisible(R.id.ev_item_fragment_local_music_list_view_video, isPlaying);
            videoView.setNeedAnimation(isPlaying);
        }
    }

    /**
     * The panel is collapsed while selection mode is on and expanded when every row is selected.
     */
    @Override
    public boolean isCollapsed() {
        return adapter.isSelectable();
    }

    @Override
    public boolean isExpanded() {
        return adapter.isAllSelected();
    }

    /**
     * The given value becomes the play mode; mode 3 starts at a random index from 0 to size minus
     * 1, every other mode at index 0. For example, 10 items in mode 3 start at a row from 0 to 9.
     * An empty list only shows a toast.
     */
    @Override
    public void onPositionChanged(int position) {
        if (items.size() == 0) {
            ToastUtils.showResourceToast(R.string.no_song_play);
            return;
        }

        PlaybackController.getInstance().setPlayMode(position);

        int next = 0;
        if (position == 3) {
            next = new Random().nextInt(items.size());
        }
        PlaybackController.getInstance().playList(items, next);
    }

    @Override
    public List<MediaBean> getPages() {
        return adapter.getSelectedItems();
    }

    /**
     * Sorts items in place, saves the order under the key the constructor reads, then redraws
     * every row since positions may all change.
     */
    @Override
    public void setPage(int page) {
        super.setPage(page);
        SongSorter.sortSongs(items, page);
        AppPrefs.setSortPref("key_sort_local_audio", page);
        adapter.notifyDataSetChanged();
    }
}
