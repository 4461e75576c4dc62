/*
 * Shows the user's playlists under one header that holds four fixed cards (favorite, recently,
 * mostly and vault), each found by its localized name through PlaylistManager. performScan loads
 * every playlist off the main thread and keeps only those that are neither favorite nor system
 * playlists. load subscribes to QueueItem events on RxBus, and onPlaylistChanged either edits
 * items directly or sends a payload to the header at adapter position 0. onHeaderBind uses that
 * payload to redraw just one card or just the playlist count title. Clicks on header cards and on
 * rows both go through onItemClick, which opens the vault dialog or posts a page transition.
 */
package com.ixdetro.player.mvvm.library;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;

import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistItemBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.base.ScanMediaViewModel;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.mvvm.localartist.ViewPageFragment;
import com.ixdetro.player.transition.FragmentTransition;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class LibraryViewModel extends ScanMediaViewModel<PlaylistBean> {

    public LibraryViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> database, Application application) {
        super(database, application);
    }

    /**
     * System playlists are drawn in the header, so they are refreshed by notifying position 0 with
     * the bean itself as payload, which onHeaderBind matches by title. Any other playlist is found
     * in items through equals and replaced in place. Null input and a playlist not in items (index
     * -1) are both ignored.
     */
    private void refreshItem(PlaylistBean playlistBean) {
        if (playlistBean == null)
            return;
        if (PlaylistManager.getInstance().isSystemPlaylist(playlistBean)) {
            adapter.notifyItemChanged(0, playlistBean);
        } else {
            int pos = items.indexOf(playlistBean);
            if (pos > -1)
                items.set(pos, playlistBean);
        }
    }

    private void bindRecentHeader(QuickViewHolder holder) {
        // The card shows nothing new when no playlist has the localized "recently" name. The
        // description substitutes the playlist's current song count into the song_number format.
        PlaylistBean recentPlaylistBean = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.recently));
        if (recentPlaylistBean == null)
            return;
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_recent_title, tertiaryColor);
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_recent_desc, tertiaryColor);
        holder.setText(R.id.tv_view_item_fragment_library_header_recent_title, recentPlaylistBean.title);
        holder.setText(R.id.tv_view_item_fragment_library_header_recent_desc, String.format(AppUtils.getStringById(R.string.song_number), PlaylistManager.getInstance().countSongsInPlaylist(recentPlaylistBean)));

        holder.loadImage(R.id.iv_view_item_fragment_library_header_recent_image, recentPlaylistBean.getCoverImage());
    }

    private void bindVaultHeader(QuickViewHolder holder) {
        // Follows the same pattern as the recent card, keyed by the localized vault title. A
        // missing playlist leaves the card's views as they were.
        PlaylistBean vaultPlaylistBean = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.title_vault));
        if (vaultPlaylistBean == null)
            return;
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_vault_title, tertiaryColor);
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_vault_desc, tertiaryColor);
        holder.setText(R.id.tv_view_item_fragment_library_header_vault_title, vaultPlaylistBean.title);
        holder.setText(R.id.tv_view_item_fragment_library_header_vault_desc, String.format(AppUtils.getStringById(R.string.song_number), PlaylistManager.getInstance().countSongsInPlaylist(vaultPlaylistBean)));

        holder.loadImage(R.id.iv_view_item_fragment_library_header_vault_image, vaultPlaylistBean.getCoverImage());
    }

    private String getPlaylistTitle() {
        // The user playlist count is recomputed on every call, so each redraw of the header title
        // picks up additions and removals.
        return String.format(AppUtils.getStringById(R.string.play_list), PlaylistManager.getInstance().countUserPlaylists());
    }

    @Override
    public void load() {
        // The event subscription is registered through addDisposable after the base load,
        // alongside the scan subscription that performScan also registers.
        super.load();
        addDisposable(RxBus.getInstance().subscribe(QueueItem.class, this::onPlaylistChanged));
    }

    private void onPlaylistChanged(QueueItem item) {
        // Type 2 events are dropped entirely. A type 4 event refreshes its playlist first and then
        // still goes through the index checks below. Index 2 with type 1 inserts a playlist, and
        // index 1 with type 1 removes one. Index 3 with type 1 refreshes the playlist. For any
        // other type at index 1 or 2, the playlist that owns the changed item is looked up by id
        // and refreshed.
        if (item.getType() == 2) {
            // type 2 events are ignored here
        } else {
            if (item.getType() == 4) {
                if (item.getPlaylist() != null) {
                    refreshItem(item.getPlaylist());
                }
            }

            if (item.getIndex() == 2) {
                PlaylistBean tmp;
                if (item.getType() == 1) {
                    // The new playlist goes to the top. The header is then notified with a plain
                    // Object payload, which onHeaderBind treats as "rewrite the count title only".
                    // For example, adding a third user playlist moves the title's count from 2 to
                    // 3.
                    items.add(0, item.getPlaylist());
                    adapter.notifyItemChanged(0, new Object());
                    return;
                } else {
                    PlaylistItemBean playlistItemBean = item.getPlaylistItem();
                    // findPlaylistById may return nothing. refreshItem ignores a null, so a change
                    // to an unknown playlist redraws nothing.
                    tmp = PlaylistManager.getInstance().findPlaylistById(playlistItemBean.getPlaylistId());
                }
                refreshItem(tmp);
            } else if (item.getIndex() == 3) {
                if (item.getType() == 1) {
                    refreshItem(item.getPlaylist());
                }
            } else if (item.getIndex() == 1) {
                if (item.getType() == 1) {
                    // The count title is redrawn only when the playlist was actually in items. A
                    // playlist that is not found falls through and nothing else happens.
                    if (items.remove(item.getPlaylist())) {
                        adapter.notifyItemChanged(0, new Object());
                        return;
                    }
                } else {
                    PlaylistItemBean playlistItemBean = item.getPlaylistItem();
                    // The owning playlist is refreshed so that its row or header card shows the
                    // updated song count.
                    final PlaylistBean refreshedPlaylist = PlaylistManager.getInstance().findPlaylistById(playlistItemBean.getPlaylistId());
                    refreshItem(refreshedPlaylist);
                }
            }
        }
    }

    private void onFavoriteClick(View view) {
        // Header cards resolve their playlist by localized name and reuse onItemClick with
        // position 0. This sends the vault card to its dialog and the others to the page
        // transition.
        PlaylistBean item = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.favorite));
        onItemClick(item, 0, view);
    }

    private void onRecentClick(View view) {
        // The recent card resolves its playlist by the localized "recently" name and takes the
        // same onItemClick path.
        PlaylistBean item = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.recently));
        onItemClick(item, 0, view);
    }

    private void onMostlyClick(View view) {
        // The mostly card resolves its playlist by the localized "mostly" name and takes the same
        // onItemClick path.
        PlaylistBean item = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.mostly));
        onItemClick(item, 0, view);
    }

    private void onVaultClick(View view) {
        // The vault card's lookup by title makes onItemClick's title check pick the vault dialog.
        PlaylistBean item = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.title_vault));
        onItemClick(item, 0, view);
    }

    private void bindMostlyHeader(QuickViewHolder holder) {
        // Binds the mostly card from the playlist named by the localized "mostly" string, with
        // title, song count, cover and tertiary text color.
        PlaylistBean mostlyPlaylistBean = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.mostly));
        if (mostlyPlaylistBean == null)
            return;
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_mostly_title, tertiaryColor);
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_mostly_desc, tertiaryColor);
        holder.setText(R.id.tv_view_item_fragment_library_header_mostly_title, mostlyPlaylistBean.title);
        holder.setText(R.id.tv_view_item_fragment_library_header_mostly_desc, String.format(AppUtils.getStringById(R.string.song_number), PlaylistManager.getInstance().countSongsInPlaylist(mostlyPlaylistBean)));

        holder.loadImage(R.id.iv_view_item_fragment_library_header_mostly_image, mostlyPlaylistBean.getCoverImage());
    }

    private void bindFavoriteHeader(QuickViewHolder holder) {
        // Binds the favorite card the same way as the other three, keyed by the localized favorite
        // name.
        PlaylistBean favoritePlaylistBean = PlaylistManager.getInstance().findPlaylistByName(AppUtils.getStringById(R.string.favorite));
        if (favoritePlaylistBean == null)
            return;
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_favorite_title, tertiaryColor);
        holder.setTextColor(R.id.tv_view_item_fragment_library_header_favorite_desc, tertiaryColor);
        holder.setText(R.id.tv_view_item_fragment_library_header_favorite_title, favoritePlaylistBean.title);
        holder.setText(R.id.tv_view_item_fragment_library_header_favorite_desc, String.format(AppUtils.getStringById(R.string.song_number), PlaylistManager.getInstance().countSongsInPlaylist(favoritePlaylistBean)));

        holder.loadImage(R.id.iv_view_item_fragment_library_header_favorite_image, favoritePlaylistBean.getCoverImage());
    }

    /**
     * With no payloads this is a full bind: all four cards, the count title and the add-button
     * tint. With payloads each one is examined, as changes merged into one bind carry one each. A
     * PlaylistBean rebinds the card whose title matches, and anything else rewrites only the count
     * title. Colors are reapplied only on the full bind.
     */
    @Override
    protected void onHeaderBind(QuickViewHolder holder, List<Object> payloads) {
        if (payloads.size() == 0) {
            // The color is read once and shared by the add button and the count title. The card
            // binders read it again on their own.
            int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
            bindFavoriteHeader(holder);
            bindRecentHeader(holder);
            bindMostlyHeader(holder);
            bindVaultHeader(holder);

            holder.setText(R.id.item_fragment_library_local_bottom_title, getPlaylistTitle());
            holder.setTextColor(R.id.item_fragment_library_local_bottom_title, tertiaryColor);

            holder.setImageColorFilter(R.id.btn_item_fragment_library_local_bottom_add, tertiaryColor);
        } else {
            for (Object data : payloads) {
                if (data instanceof PlaylistBean) {
                    PlaylistBean playlistBean = (PlaylistBean) data;
                    // Titles are compared with the current localized strings, so a bean whose
                    // title matches none of the four cards is skipped without any redraw.
                    if (TextUtils.equals(playlistBean.title, AppUtils.getStringById(R.string.favorite))) {
                        bindFavoriteHeader(holder);
                    } else if (TextUtils.equals(playlistBean.title, AppUtils.getStringById(R.string.recently))) {
                        bindRecentHeader(holder);
                    } else if (TextUtils.equals(playlistBean.title, AppUtils.getStringById(R.string.mostly))) {
                        bindMostlyHeader(holder);
                    } else if (TextUtils.equals(playlistBean.title, AppUtils.getStringById(R.string.title_vault))) {
                        bindVaultHeader(holder);
                    }
                } else {
                    holder.setText(R.id.item_fragment_library_local_bottom_title, getPlaylistTitle());
                }
            }
        }
        // The base header bind runs last, after the cards and title have been set.
        super.onHeaderBind(holder, payloads);
    }

    @Override
    protected int getDefaultPage() {
        // Supplies the header layout that onHeaderBind fills and whose click targets onItemCreated
        // wires up.
        return R.layout.view_item_fragment_library_header;
    }

    @Override
    protected void onItemCreated(QuickViewHolder holder) {
        super.onItemCreated(holder);
        // header view holder
        if (holder.getViewType() == Integer.MIN_VALUE + 1) {
            holder.setOnClickListenerIfAbsent(R.id.btn_item_fragment_library_local_bottom_add, view -> DialogUtils.showEditMenuDialog(view.getContext(), null));
            holder.setOnClickListenerIfAbsent(R.id.con_view_item_fragment_library_header_favorite, this::onFavoriteClick);
            holder.setOnClickListenerIfAbsent(R.id.con_view_item_fragment_library_header_recent, this::onRecentClick);
            holder.setOnClickListenerIfAbsent(R.id.con_view_item_fragment_library_header_mostly, this::onMostlyClick);
            holder.setOnClickListenerIfAbsent(R.id.con_view_item_fragment_library_header_vault, this::onVaultClick);
        }
        // A playlist row's more icon reaches onItemChanged, as in the album and folder lists.
        holder.bindClickHandler(R.id.iv_item_fragment_library_local_bottom_more);
    }

    @Override
    protected boolean isScanRequired() {
        // Asks the base class to run performScan to fill the list.
        return true;
    }

    @Override
    public void performScan() {
        // The playlists are read on the io scheduler and delivered on the main thread. onNext
        // fills items, onComplete then fires onEmpty, and any failure is wrapped in an Exception
        // and posted to errorEvent.
        Observable.fromCallable(() -> PlaylistManager.getInstance().getAllPlaylists()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PlaylistBean>>() {

            @Override
            public void onComplete() {
                onEmpty.setNull();
            }


            @Override
            public void onNext(List<PlaylistBean> playlistBeans) {
                {
                    // The list is rebuilt from scratch on every scan. For example, favorite,
                    // recently and "Road" give items = [Road] when the first two count as favorite
                    // or system playlists. notifyDataSetChanged then redraws every row and the
                    // header, so the count title matches as well.
                    items.clear();
                    final ObservableArrayList<PlaylistBean> filtered = new ObservableArrayList<>();
                    for (var playlist : playlistBeans) {
                        if (PlaylistManager.getInstance().isFavoritePlaylist(playlist) || PlaylistManager.getInstance().isSystemPlaylist(playlist))
                            continue;
                        filtered.add(playlist);
                    }
                    items.addAll(filtered);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                errorEvent.setValue(new Exception(e));
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        // Returns true to opt into the base class's auto refresh.
        return true;
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, PlaylistBean item, List<Object> payloads) {
        // Payloads are ignored, so every row bind redraws everything. The song count is recomputed
        // on each bind, which lets a plain notify after a song change refresh the description.
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();
        String desc = String.format(AppUtils.getStringById(R.string.song_number), PlaylistManager.getInstance().countSongsInPlaylist(item));


        holder.setTextColor(R.id.tv_item_fragment_library_local_bottom_title, tertiaryColor);
        holder.setTextColor(R.id.tv_item_fragment_library_local_bottom_desc, tertiaryColor);
        holder.setImageColorFilter(R.id.iv_item_fragment_library_local_bottom_more, tertiaryColor);

        holder.loadImage(R.id.iv_fragment_library_local_bottom_image, item.getCoverImage());
        holder.setText(R.id.tv_item_fragment_library_local_bottom_title, item.title);
        holder.setText(R.id.tv_item_fragment_library_local_bottom_desc, desc);
    }

    @Override
    protected int getItemViewType(PlaylistBean item) {
        // All playlist rows share one layout, and that layout is also the view type returned here.
        return R.layout.item_fragment_library_local_bottom_item;
    }

    @Override
    public void onItemChanged(PlaylistBean item, int position, View view, int adapterPosition) {
        // The adapterPosition argument is compared with view ids, so it carries the id of the
        // clicked child view. The more icon opens a popup with play all, play audio, play video
        // and delete entries built for this playlist.
        if (adapterPosition == R.id.btn_item_fragment_library_local_bottom_add) {
            DialogUtils.showEditMenuDialog(view.getContext(), null);
        } else if (adapterPosition == R.id.iv_item_fragment_library_local_bottom_more) {
            DialogUtils.showListPopup(view, Arrays.asList(MenuItems.createPlayAllCollectionItem(item), MenuItems.createPlayAudioCollectionItem(item), MenuItems.createPlayVideoCollectionItem(item), MenuItems.createDeleteCollectionItem(item)), false);
        }
    }

    @Override
    public void onItemClick(PlaylistBean item, int position, View view) {
        // The vault playlist is recognised by title and opens its own dialog. Every other playlist
        // posts a FragmentTransition to ViewPageFragment tagged "from_play_list".
        if (TextUtils.equals(item.title, AppUtils.getStringById(R.string.title_vault))) {
            DialogUtils.showVaultDialog(view.getContext(), item);
        } else {
            RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(item, "from_play_list")));
        }
    }
}
