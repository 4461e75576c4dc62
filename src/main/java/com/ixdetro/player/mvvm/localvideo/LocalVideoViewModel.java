/*
 * Backs a video list that is filled either from local song lists kept by PlaylistManager or from
 * the YouTube Data API, chosen by the content type and source tag that loadData reads from the
 * fragment arguments. loadData must run first: it sets from, contentType and at most one source
 * object (folder, album, playlist or category), then subscribes to bus events. performScan puts
 * the first page into items, and onRefreshed appends further online pages using nextPageToken,
 * which each parse method overwrites. Bus events for queue edits, playback state and player
 * dismissal keep items and the highlighted playingIndex row in step with the playback controller,
 * while the adapter's selection mode serves the panel callbacks.
 */
package com.ixdetro.player.mvvm.localvideo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.SongSorter;
import com.ixdetro.commonlibrary.util.TimeUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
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
import com.ixdetro.player.model.SongSearchResult;
import com.ixdetro.player.mvvm.main.HomeActivity;
import com.ixdetro.player.transition.ItemHolder;
import com.ixdetro.player.transition.SlidingPanelHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LocalVideoViewModel extends ScanMediaViewModel<MediaBean> implements AudioFileFilter.ItemClickListener, PositionListener, PanelController {

    /**
     * loadData sets at most one of folder, album, playlist and category, picked by the runtime
     * type of the "data" argument; album can also be replaced later by onAlbumSelected.
     */
    private FolderBean folder;
    private SongItem album;
    private PlaylistBean playlist;
    /**
     * Source tag such as "from_home", "from_search" or "from_play_list"; together with contentType
     * it decides between local and online loading, which bus events are subscribed and how a click
     * starts playback.
     */
    private String from;

    private String contentType;
    /**
     * Paging cursor for the online requests: the empty string asks for the first page, each parse
     * method stores the response's token, and a response without one leaves null, which
     * onRefreshed reads as the end of the list.
     */
    private String nextPageToken = "";
    private SongSearchResult.Candidate category;

    /**
     * Adapter position of the row drawn as playing, or -1; it is written during binding and by
     * onPlaybackStateChanged and bounds-checked before each use because items may have shrunk
     * since.
     */
    private int playingIndex = -1;

    /**
     * One client serves every request of this view model; it is built with no HTTP request
     * initializer, so each request carries only the API key set on that call.
     */
    private final YouTube youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), null)
            // The API's root URL, kept in "key_youtube_root_url" when a stand-in server replaces it.
            .setRootUrl(AppPrefs.getPreferences().getString("key_youtube_root_url", YouTube.DEFAULT_ROOT_URL))
            .setApplicationName(AppUtils.getStringById(R.string.app_name)).build();

    /**
     * Restores the saved sort order into page and the saved column count into spanCount; setPage
     * and setSpanCount write them back under the same keys.
     */
    public LocalVideoViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> holder, Application application) {
        super(holder, application);
        page = AppPrefs.getSortPref("key_sort_local_video");
        spanCount = AppPrefs.getLayoutPref("key_layout_local_video");
    }

    /**
     * Runs synchronously on whatever thread subscribes, the io scheduler here, and asks for up to
     * 20 videos of any duration ordered by view count, continuing from nextPageToken; no channel
     * filter is applied.
     */
    private SearchListResponse buildSearchRequest() throws IOException {
        YouTube.Search.List search = youtube
                .search()
                .list(Collections.singletonList("id,snippet"));
        search.setKey(AppUtils.getStringById(R.string.google_api_key));
        search.setType(Collections.singletonList("video"));
        search.setVideoDuration("any");
        search.setPageToken(nextPageToken);
        search.setChannelId(null);
        search.setOrder("viewCount");
        search.setFields("nextPageToken,items(id,snippet)");
        search.setMaxResults(20L);
        return search.execute();
    }

    /**
     * Same query as buildSearchRequest, but when an album is set the search is narrowed to the
     * channel id held in album.getPlainText(); with no album it spans all channels.
     */
    private SearchListResponse buildChannelSearchRequest() throws IOException {
        YouTube.Search.List search = youtube
                .search()
                .list(Collections.singletonList("id,snippet"));
        search.setKey(AppUtils.getStringById(R.string.google_api_key));
        search.setType(Collections.singletonList("video"));
        search.setVideoDuration("any");
        search.setPageToken(nextPageToken);
        if (album != null) {
            search.setChannelId(album.getPlainText());
        }
        search.setOrder("viewCount");
        search.setFields("nextPageToken,items(id,snippet)");
        search.setMaxResults(20L);
        return search.execute();
    }

    /**
     * Each result goes through toVideoItem, which makes one more network call per item, so a full
     * page of 20 results costs 21 requests. A response with no items returns an empty list and
     * leaves nextPageToken unchanged.
     */
    private List<MediaBean> parseSearchResults(SearchListResponse searchResponse) throws IOException {
        List<MediaBean> allItems = new ArrayList<>();
        if (searchResponse.getItems() == null) {
            return allItems;
        }
        for (SearchResult it : searchResponse.getItems()) {
            allItems.add(toVideoItem(it));
        }
        nextPageToken = searchResponse.getNextPageToken();
        return allItems;
    }

    /**
     * Applies queue and playlist changes posted on the bus to items in place. Type 4 reloads when
     * the changed playlist is the one shown, type 2 handles single songs of type 1, and type 3
     * handles playlist entries when the list was opened from a playlist. Index 2 inserts at the
     * top and index 1 removes.
     */
    private void handleQueueEvent(QueueItem event) {
        int index;
        switch (event.getType()) {
            case 4:
                if (playlist != null && playlist.id == event.getPlaylist().id) {
                    performScan();
                }
                break;

            case 2:
                if (event.getSong().getType() == 1) {
                    if (event.getIndex() == 2) {
                        // An added song is shown when it is locked and this is the favorites
                        // playlist, or when it is unlocked, this is not the favorites playlist,
                        // and its path kind matches the content type: a video id for online lists,
                        // any other path for local ones.
                        if ((event.getSong().isLocked() && PlaylistManager.getInstance().isFavoritePlaylist(playlist)) ||
                                (((TextUtils.equals(contentType, "content_type_online") && YoutubeUtils.isVideoId(event.getSong().getPath())) ||
                                        (TextUtils.equals(contentType, "content_type_local") && !YoutubeUtils.isVideoId(event.getSong().getPath()))) &&
                                        !event.getSong().isLocked() &&
                                        !PlaylistManager.getInstance().isFavoritePlaylist(playlist))) {
                            items.add(0, event.getSong());
                        }
                    } else if (event.getIndex() == 1) {
                        items.remove(event.getSong());
                    } else if (event.getIndex() == 3) {
                        // indexOf relies on MediaBean equality; when the matched row's lock state
                        // differs from the incoming song's, the row is removed instead of being
                        // replaced.
                        index = items.indexOf(event.getSong());
                        if (index > -1 && index < items.size()) {

                            if (event.getSong().isLocked() == items.get(index).isLocked()) {
                                items.set(index, event.getSong());

                            } else {
                                items.remove(index);
                            }
                        } else if (YoutubeUtils.isVideoId(event.getSong().getPath())
                                && TextUtils.equals(contentType, "content_type_online")
                                && !event.getSong().isLocked()) {
                            items.add(0, event.getSong());
                        }
                    }
                }
                break;

            case 3:
                if (TextUtils.equals(from, "from_play_list")) {
                    if (event.getPlaylistItem().getPlaylistId() == playlist.id) {
                        // The playlist entry is turned back into a MediaBean; a null result or a
                        // non-video entry ends the handling of this event.
                        MediaBean mediaBean = PlaylistManager.getInstance().toSongInfo(event.getPlaylistItem());
                        if (mediaBean == null || mediaBean.getType() != 1) {
                            break;
                        }
                        if (event.getIndex() == 2) {
                            items.add(0, mediaBean);
                        } else if (event.getIndex() == 1) {
                            items.remove(mediaBean);
                        } else {
                            // Any index other than 1 and 2 replaces the matching row, and a song
                            // not found in items is ignored.
                            index = items.indexOf(event.getSong());
                            if (index > -1 && index < items.size()) {
                                items.set(index, event.getSong());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * This handler is subscribed only for "from_search". It takes the selected item as the new
     * album, resets paging to the first page and calls onCreated again.
     */
    private void onAlbumSelected(ItemHolder holder) {
        if (holder == null) {
            return;
        }
        album = holder.getItem();
        nextPageToken = "";
        onCreated();
    }

    /**
     * On value 2, the rows of the previously playing, the current and the next song are redrawn so the accent highlight
     * follows playback. playingIndex becomes -1 when the current song is not a video.
     */
    private void onPlaybackStateChanged(IntValue value) {
        if (value.getValue() == 2) {
            // The old row is redrawn first so its highlight clears, and the bounds check covers a
            // list that changed since playingIndex was set.
            if (playingIndex > -1 && playingIndex < items.size()) adapter.notifyItemChanged(playingIndex);
            MediaBean currentPlayingSong = PlaybackController.getInstance().getCurrentSong();
            if (currentPlayingSong != null && currentPlayingSong.getType() == 1) {
                // indexOf returns -1 when the playing song is not in this list, which leaves no
                // row recorded as highlighted.
                playingIndex = items.indexOf(currentPlayingSong);
                if (playingIndex >= 0) adapter.notifyItemChanged(playingIndex);
            } else {
                playingIndex = -1;
            }
            MediaBean nextSong = PlaybackController.getInstance().getNextSong();
            if (nextSong != null && nextSong.getType() == 1) {
                int index = items.indexOf(nextSong);
                if (index >= 0) adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Redraws the row recorded as playing when the player is dismissed.
     */
    private void onScrollEvent(PlayerDismissEvent event) {
        if (event.isDismissed() && playingIndex > -1 && playingIndex < items.size())
            adapter.notifyItemChanged(playingIndex);
    }

    /**
     * Called once from loadData after from is known, because the ItemHolder subscription depends
     * on it; every subscription is registered through addDisposable.
     */
    private void registerEventListeners() {
        addDisposable(RxBus.getInstance().subscribe(QueueItem.class, this::handleQueueEvent));
        if (TextUtils.equals(from, "from_search")) {
            addDisposable(RxBus.getInstance().subscribe(ItemHolder.class, this::onAlbumSelected));
        }
        addDisposable(RxBus.getInstance().subscribe(IntValue.class, this::onPlaybackStateChanged));
        addDisposable(RxBus.getInstance().subscribe(PlayerDismissEvent.class, this::onScrollEvent));
    }

    @Override
    public void onCreated() {
        // The loading indicator is shown only for online lists not opened from home, which is the
        // same condition under which performScan fetches from the network.
        setLoading(TextUtils.equals("content_type_online", contentType) && !TextUtils.equals(from, "from_home"));
        super.onCreated();
    }

    /**
     * Online search results play one at a time; any other list hands the whole items list to the
     * queue, starting at index.
     */
    private void playAt(int index) {
        if (TextUtils.equals(contentType, "content_type_online") && TextUtils.equals(from, "from_search")) {
            PlaybackController.getInstance().playSingle(items.get(index), true);

        } else {
            PlaybackController.getInstance().playQueue(items, index);
        }
    }

    /**
     * Any play state other than 1 counts as playing, and with no current song the result is that
     * state check alone. Otherwise local playlists compare by equality and other lists by path, so
     * for a current song with path "abc" every item whose path is "abc" is marked.
     */
    private boolean isCurrentlyPlaying(MediaBean item) {
        boolean playing = PlaybackController.getInstance().getPlayState() != 1;
        if (playing && PlaybackController.getInstance().getCurrentSong() != null) {
            playing = (playlist != null && PlaylistManager.getInstance().isLocalPlaylist(playlist)) ?
                    PlaybackController.getInstance().getCurrentSong().equals(item) :
                    TextUtils.equals(PlaybackController.getInstance().getCurrentSong().getPath(), item.getPath());
        }
        return playing;
    }

    @Override
    public void onItemChanged(MediaBean item, int pos, View view, int childId) {
        if (childId == R.id.iv_item_fragment_local_video_more) {
            List<ListItem> menuItems = new ArrayList<>();
            if (playlist != null && !PlaylistManager.getInstance().isSystemPlaylist(playlist)) {
                menuItems.add(MenuItems.createRemoveItem(item, playlist));
            }

            if (YoutubeUtils.isYoutubeLinkOrId(item.getPath())) {
                menuItems.add(MenuItems.createNextPlayItem(item));
            } else {
                menuItems.add(MenuItems.createAudioNextPlayItem(item));
                menuItems.add(MenuItems.createVideoNextPlayItem(item));
            }

            menuItems.add(MenuItems.createSingleAddPlayingItem(item));
            menuItems.add(MenuItems.createDetailItem(item));
            menuItems.add(MenuItems.createLockItem(item));
            menuItems.add(MenuItems.createSingleDeleteItem(item));
            menuItems.add(MenuItems.createShareItem(item.getPath()));
            DialogUtils.showListPopup(view, menuItems, false);
        }
    }

    @Override
    public void onItemClick(MediaBean item, int pos, View view) {
        if (item.equals(PlaybackController.getInstance().getCurrentSong())) {
            switch (PlaybackController.getInstance().getPlayState()) {
                case 5:
                    PlaybackController.getInstance().togglePlayPause();
                    break;
                case 1:
                case 7:
                    playAt(pos);
                    break;
                case 4:
                    RxBus.getInstance().post(new SlidingPanelHolder(SlidingPanelLayout.PanelState.EXPANDED));
                    break;
            }
        } else {
            playAt(pos);
            RxBus.getInstance().post(new SlidingPanelHolder(SlidingPanelLayout.PanelState.EXPANDED));
        }
    }

    @Override
    public boolean onItemLongClick(MediaBean item, int pos, View view) {
        if (playlist != null && PlaylistManager.getInstance().isLocalPlaylist(playlist)) {
            return false;
        }
        if (!adapter.isSelectable()) {
            Activity activity = ActivityUtils.findActivity(view.getContext());
            if (activity instanceof HomeActivity) {
                attachSelectionCallback((BaseListAdapter.SelectionListener) ((HomeActivity) activity).viewModel);
            }
            adapter.setSelectable(true);
            adapter.toggleSelection(pos);
        } else {
            adapter.setSelectable(false);
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public LayoutManagers.LayoutManagerFactory getLinearLayoutFactory() {
        if (spanCount > 1) {
            return LayoutManagers.createGridLayout(spanCount, ActivityUtils.dpToPx(10.0F), ActivityUtils.dpToPx(10.0F), true);
        }

        return super.getLinearLayoutFactory();
    }

    @Override
    protected void onItemBind(boolean selected, final MediaBean item, final QuickViewHolder viewHolder) {
        // Reflects the row's selection state on its background view.
        viewHolder.setSelected(R.id.view_item_fragment_local_video_list_bg, selected);
    }

    @Override
    protected int getItemViewType(MediaBean item) {
        return R.layout.item_fragment_local_video_list;
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, MediaBean item, List<Object> payloads) {
        int defaultTextColor = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_item_fragment_local_video_title, defaultTextColor);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_video_more, defaultTextColor);
        // The thumbnail is loaded from getPlayUrl, not from the cover URL that the online parsers
        // set.
        holder.loadImage(R.id.iv_item_fragment_local_video_image, item.getPlayUrl());
        holder.setText(R.id.tv_item_fragment_local_video_list_time, TimeUtils.formatDuration(item.duration));
        holder.setText(R.id.tv_item_fragment_local_video_title, item.title);
        if (adapter.isSelectable()) {
            holder.setVisible(R.id.view_item_fragment_local_video_list_bg, true);
            holder.setVisible(R.id.iv_item_fragment_local_video_more, false);
        } else {
            // onItemBindPayload also records playingIndex as a side effect, so a later dismiss event can
            // redraw that row.
            boolean playing = isCurrentlyPlaying(item);
            if (playing) {
                playingIndex = holder.getAdapterPosition();
            }
            holder.bindClickHandler(R.id.iv_item_fragment_local_video_more);
            holder.setVisible(R.id.view_item_fragment_local_video_list_bg, false);
            holder.setTextColor(R.id.tv_item_fragment_local_video_title, playing ? ThemeManager.getInstance().getAccentColor() : defaultTextColor);
            holder.setVisible(R.id.iv_item_fragment_local_video_more, true);
        }
    }

    @Override
    protected void onItemCreated(QuickViewHolder itemHolder) {
        super.onItemCreated(itemHolder);
        // Holders of view type Integer.MAX_VALUE return before any row view is looked up.
        if (itemHolder.getViewType() == Integer.MAX_VALUE) {
            return;
        }
        // The casts require the bottom container to sit in a ConstraintLayout and the title in a
        // LinearLayout; changing those parents in the row layout would throw ClassCastException
        // here.
        ViewGroup.MarginLayoutParams bottomContainerLayoutParams = (ConstraintLayout.LayoutParams) itemHolder.getView(R.id.ll_item_fragment_local_video_list_bottom_container).getLayoutParams();
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) itemHolder.getView(R.id.tv_item_fragment_local_video_title).getLayoutParams();
        CardView imageContainer = (CardView) itemHolder.getView(R.id.cv_item_fragment_local_video_list_image_container);
        View moreView = itemHolder.getView(R.id.iv_item_fragment_local_video_more);
        if (spanCount == 2) {
            bottomContainerLayoutParams.topMargin = ActivityUtils.dpToPx(6.0F);
            bottomContainerLayoutParams.bottomMargin = ActivityUtils.dpToPx(6.0F);
            textLayoutParams.leftMargin = ActivityUtils.dpToPx(6.0F);
            textLayoutParams.rightMargin = ActivityUtils.dpToPx(6.0F);
            itemHolder.rootView.setBackgroundResource(R.drawable.custom_drawable_item_circle_bg);
            imageContainer.setRadius(ActivityUtils.dpToPx(4.0F));
        } else if (spanCount == 1) {
            bottomContainerLayoutParams.topMargin = ActivityUtils.dpToPx(12.0F);
            bottomContainerLayoutParams.bottomMargin = ActivityUtils.dpToPx(12.0F);
            textLayoutParams.leftMargin = ActivityUtils.dpToPx(12.0F);
            textLayoutParams.rightMargin = ActivityUtils.dpToPx(12.0F);
            itemHolder.rootView.setBackgroundColor(Color.parseColor("#4D000000"));
            imageContainer.setRadius(0.0F);
            ((FrameLayout.LayoutParams) moreView.getLayoutParams()).rightMargin = ActivityUtils.dpToPx(12.0F);
        }
    }

    @Override
    public void setSpanCount(int spanCount) {
        // Saves the column count under the key the constructor reads, so the next view model
        // starts with the same layout.
        super.setSpanCount(spanCount);
        AppPrefs.setLayoutPref("key_layout_local_video", spanCount);
    }

    public void attachSelectionCallback(BaseListAdapter.SelectionListener<MediaBean> listener) {
        adapter.setSelectionListener(listener);
    }

    @Override
    protected boolean isScanRequired() {
        // Only lists opened from home ask the base class for a scan.
        return TextUtils.equals(from, "from_home");
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        // Auto refresh is on for local lists and for the online list on home, which performScan
        // loads from local data rather than from the network.
        return TextUtils.equals("content_type_local", contentType) ||
                (TextUtils.equals("from_home", from) && TextUtils.equals("content_type_online", contentType));
    }

    @Override
    public void clear() {
        // These three panel callbacks act on adapter selection: clear deselects every row,
        // initialize leaves selection mode, and release selects every row.
        adapter.deselectAll();
    }

    @Override
    public void initialize() {
        adapter.setSelectable(false);
        // Redraws every row so the more buttons and playing highlights come back after selection
        // mode ends.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release() {
        adapter.selectAll();
    }

    /**
     * Most-popular chart continuing from nextPageToken, which the parse method overwrites after each page.
     */
    private VideoListResponse buildMostPopularRequest() throws IOException {
        YouTube.Videos.List list = youtube
                .videos()
                .list(Collections.singletonList("snippet, statistics, contentDetails"));
        // The fields mask limits the response to the snippet, content details and statistics parts
        // listed here, plus nextPageToken for paging.
        list.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, snippet/publishedAt,"
                + " snippet/title, snippet/channelId, snippet/channelTitle,"
                + "snippet/thumbnails, contentDetails/duration, statistics),nextPageToken");
        list.setKey(AppUtils.getStringById(R.string.google_api_key));
        list.setChart("mostPopular");
        list.setPageToken(nextPageToken);
        return list.execute();
    }

    /**
     * Follows the same paging rule as the search parsers: a response with no items leaves
     * nextPageToken as it was.
     */
    private List<MediaBean> parseMostPopularResponse(VideoListResponse response) {
        List<MediaBean> allItems = new ArrayList<>();
        if (response.getItems() == null) {
            return allItems;
        }
        for (Video video : response.getItems()) {
            allItems.add(toPlaylistItem(video));
        }
        nextPageToken = response.getNextPageToken();
        return allItems;
    }

    /**
     * Maps a chart video to a MediaBean. The bare video id becomes the path, the channel id
     * becomes the provider and the default thumbnail becomes the cover.
     */
    private MediaBean toPlaylistItem(Video video) {
        MediaBean item = new MediaBean();
        item.setDuration(TimeUtils.parseDurationMillis(video.getContentDetails().getDuration()));
        item.setProvider(video.getSnippet().getChannelId());
        item.setTitle(video.getSnippet().getTitle());
        item.setPath(video.getId());
        item.setCoverUrl(video.getSnippet().getThumbnails().getDefault().getUrl());
        return item;
    }

    /**
     * Search results carry no duration, so one videos call per result fetches it. When that call
     * returns no item, the duration is left unset.
     */
    private MediaBean toVideoItem(SearchResult it) throws IOException {
        YouTube.Videos.List videos = youtube
                .videos()
                .list(Collections.singletonList("contentDetails"))
                .setKey(AppUtils.getStringById(R.string.google_api_key))
                .setFields("items(contentDetails/duration)");
        videos.setId(Collections.singletonList(it.getId().getVideoId()));
        VideoListResponse response = videos.execute();
        List<Video> found = response.getItems();
        // Only the first returned video is used. The API reports duration as ISO 8601 text such as
        // PT4M13S, which parseDurationMillis converts.
        String duration = found == null || found.isEmpty() ? null : found.get(0).getContentDetails().getDuration();
        MediaBean item = new MediaBean();
        if (duration != null) {
            item.setDuration(TimeUtils.parseDurationMillis(duration));
        }
        item.setProvider(it.getSnippet().getChannelId());
        item.setTitle(it.getSnippet().getTitle());
        item.setPath(it.getId().getVideoId());
        item.setCoverUrl(it.getSnippet().getThumbnails().getDefault().getUrl());
        // When the default thumbnail has no URL, the cover URL is built from a fixed template by
        // putting the video id in place of the word placeholder.
        if (TextUtils.isEmpty(item.getCoverUrl())) {
            item.setCoverUrl("https://i.ytimg.com/vi/placeholder/hqdefault.jpg".replace("placeholder", item.getPath()));
        }
        return item;
    }

    @Override
    public void setPage(int page) {
        // Here page holds the sort order. items is re-sorted in place, the choice is saved under
        // the key the constructor reads, and every row is redrawn.
        super.setPage(page);
        SongSorter.sortSongs(items, page);
        AppPrefs.setSortPref("key_sort_local_video", page);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        from = arguments.getString("from");
        contentType = arguments.getString("content_type");

        Serializable data = arguments.getSerializable("data");
        if (data instanceof FolderBean) {
            folder = (FolderBean) data;

        } else if (data instanceof SongItem) {
            album = (SongItem) data;

        } else if (data instanceof PlaylistBean) {
            playlist = (PlaylistBean) data;

        } else if (data instanceof SongSearchResult.Candidate) {
            category = (SongSearchResult.Candidate) data;
        }
        registerEventListeners();
    }

    @Override
    public void onRetry() {
        // Sets nextPageToken to null before the base retry; onRefreshed reads null as having no
        // further pages.
        nextPageToken = null;
        super.onRetry();
    }

    @Override
    public void onRefreshed() {
        // The last page came without a next page token; asking again would restart at page one.
        if (nextPageToken == null) {
            adapter.setLoadMoreStatus(4);
            return;
        }
        // Fetches the next page from the same source as the first and appends it to items.
        // Load-more status 3 is set after each appended page, and failures are posted to
        // errorEvent.
        loadFromSource().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<MediaBean> items) {
                        // The field must be qualified because the callback parameter items hides
                        // it.
                        LocalVideoViewModel.this.items.addAll(items);
                        adapter.setLoadMoreStatus(3);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorEvent.postValue(new Exception(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A category chooses between the chart and the general search; without one, the channel search
     * runs, narrowed by album when one is set. fromCallable defers each request until
     * subscription.
     */
    private Observable<List<MediaBean>> loadFromSource() {
        if (category != null) {
            return loadByCategory(category);
        }
        return Observable.fromCallable(this::buildChannelSearchRequest)
                .map(this::parseSearchResults);
    }

    private Observable<List<MediaBean>> loadByCategory(SongSearchResult.Candidate category) {
        Observable<List<MediaBean>> observable;
        // Score 4 picks the most-popular chart; any other score runs the general view-count
        // search.
        if (category.getScore() == 4) {
            observable = Observable.fromCallable(LocalVideoViewModel.this::buildMostPopularRequest)
                    .map(LocalVideoViewModel.this::parseMostPopularResponse);

        } else {
            observable = Observable.fromCallable(LocalVideoViewModel.this::buildSearchRequest)
                    .map(LocalVideoViewModel.this::parseSearchResponse);
        }
        return observable;
    }

    /**
     * Same mapping and paging rule as parseSearchResults; this one serves category searches.
     */
    private List<MediaBean> parseSearchResponse(SearchListResponse response) throws IOException {
        List<MediaBean> allItems = new ArrayList<>();
        if (response.getItems() == null) {
            return allItems;
        }

        for (SearchResult it : response.getItems()) {
            allItems.add(toVideoItem(it));
        }
        nextPageToken = response.getNextPageToken();
        return allItems;
    }

    @Override
    public void performScan() {
        final long startTime = System.currentTimeMillis();
        Observable<List<MediaBean>> observable;
        if (TextUtils.equals(contentType, "content_type_online") && !TextUtils.equals(from, "from_home")) {
            observable = loadFromSource();
        } else {
            observable = Observable.fromCallable(LocalVideoViewModel.this::loadLocalVideos);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<MediaBean> songInfos) {
                        // Only the unfiltered home list is sorted here; folder, album and playlist
                        // lists keep the order their source returned.
                        if (TextUtils.equals(from, "from_home") && folder == null && album == null && playlist == null) {
                            SongSorter.sortSongs(songInfos, page);
                        }

                        // The update goes through runWithMinDelay with startTime and 500 ms, so
                        // its timing is measured from the start of the scan rather than from when
                        // the data arrived.
                        AppUtils.runWithMinDelay(startTime, 500L, new Runnable() {
                            @Override
                            public void run() {
                                updateItems(songInfos);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorEvent.postValue(new Exception(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Replaces the whole list after resetting onEmpty, so a scan discards any pages that
     * onRefreshed appended earlier.
     */
    private void updateItems(List<MediaBean> songInfos) {
        onEmpty.setNull();
        items.clear();
        items.addAll(songInfos);
    }

    /**
     * Picks the local query from the source that is set, checking folder, then album, then
     * playlist; the value 1 passed to the queries selects videos. When album and playlist are both
     * set, the album's matches are returned without the songs already in the playlist.
     */
    private List<MediaBean> loadLocalVideos() {
        List<MediaBean> songInfos;
        if (folder != null) {
            songInfos = PlaylistManager.getInstance().getSongsInFolderByType1(folder.folderPath);

        } else if (album != null) {
            songInfos = PlaylistManager.getInstance().searchSongsByTag(this.album.getPlainText(), 1);
            if (playlist != null) {
                List<MediaBean> playlistSongs = PlaylistManager.getInstance().getPlaylistSongs(playlist);
                if (playlistSongs != null) {
                    songInfos.removeAll(playlistSongs);
                }
            }
        } else if (playlist != null) {
            songInfos = PlaylistManager.getInstance().getPlaylistSongsByType(playlist, 1);
        } else {
            // With no source object, local lists get every video and any other content type gets
            // getMissingSongs.
            songInfos = TextUtils.equals(contentType, "content_type_local") ? PlaylistManager.getInstance().getSongsByType(1) : PlaylistManager.getInstance().getMissingSongs();
        }
        return songInfos;
    }

    @Override
    public boolean isCollapsed() {
        // Reports selection mode through the panel interface; isExpanded reports whether every
        // item is selected.
        return adapter.isSelectable();
    }

    @Override
    public boolean isExpanded() {
        return adapter.isAllSelected();
    }

    @Override
    public void onPositionChanged(int position) {
        // An empty list shows a toast and leaves the player untouched.
        if (items.size() == 0) {
            ToastUtils.showResourceToast(R.string.no_video_play);
            return;
        }
        // position is passed on as the playback mode. Mode 3 starts at a random row and any other
        // mode starts at row 0; with five items and mode 3, play starts at an index from 0 to 4.
        PlaybackController.getInstance().setPlaybackMode(position);
        int index = 0;
        if (position == 3) {
            index = new Random().nextInt(items.size());
        }
        PlaybackController.getInstance().playQueue(items, index);
    }

    @Override
    public List<MediaBean> getPages() {
        // Returns the adapter's selected items, not the whole list.
        return adapter.getSelectedItems();
    }
}
