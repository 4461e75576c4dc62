/*
 * Lists albums in a two-column grid, either all albums or only those for the artist label taken
 * from the arguments. loadData reads that label and subscribes to QueueItem events, and
 * performScan fills items off the main thread using getAlbumList. onAlbumChanged then adds or
 * removes albums as songs appear or disappear. Tapping an album opens ViewPageFragment, and the
 * more icon opens a popup with a single play-all entry.
 */
package com.ixdetro.player.mvvm.localalbum;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;
import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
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

import java.util.Collections;
import java.util.List;

public class LocalAlbumViewModel extends ScanMediaViewModel<AlbumItemBean> {
    /**
     * A null value means all-albums mode. It is set once in loadData from the "data" argument.
     */
    private LabelCountBean labelCount;

    public LocalAlbumViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> database, Application application) {
        super(database, application);
    }

    /**
     * Chooses the artist-filtered query in artist mode and the full song reference list otherwise.
     * It runs on the io scheduler from performScan.
     */
    private List<AlbumItemBean> getAlbumList() {
        if (labelCount != null)
            return PlaylistManager.getInstance().getSongRefsByArtist(labelCount.getLabel());
        else
            return PlaylistManager.getInstance().getSongRefs();
    }

    /**
     * Only type 2 events with a song of media type 2 are handled. The album is rebuilt from the
     * song's provider, album name and cover URL, so contains and remove depend on how
     * AlbumItemBean.equals compares those fields. Index 2 adds an album for an unlocked song, and
     * index 1 removes one.
     */
    private void onAlbumChanged(QueueItem item) {
        if (item.getType() != 2)
            return;

        if (item.getSong().getMediaType() != 2)
            return;

        if (item.getIndex() == 2 && !item.getSong().isLocked()) {
            final AlbumItemBean albumItemBean = new AlbumItemBean();
            albumItemBean.setArtistName(item.getSong().getProvider());
            albumItemBean.setAlbumName(item.getSong().getAlbumName());
            albumItemBean.setCover(item.getSong().getCoverUrl());
            // In artist mode the song's artist must also match the label.
            // In either mode the album is added only if no equal one is already listed.
            if ((labelCount == null || TextUtils.equals(item.getSong().getProvider(), labelCount.getLabel())) && !items.contains(albumItemBean)) {
                items.add(0, albumItemBean);
            }
        } else if (item.getIndex() == 1) {
            final AlbumItemBean albumItemBean = new AlbumItemBean();
            albumItemBean.setArtistName(item.getSong().getProvider());
            albumItemBean.setAlbumName(item.getSong().getAlbumName());
            albumItemBean.setCover(item.getSong().getCoverUrl());
            if (labelCount != null) {
                if (TextUtils.equals(item.getSong().getProvider(), labelCount.getLabel())) {
                    items.remove(albumItemBean);
                    // In artist mode, emptying the list fires refreshEvent. All-albums mode
                    // removes the album without that check.
                    if (items.size() == 0)
                        refreshEvent.setNull();
                }
            } else {
                items.remove(albumItemBean);
            }
        }
    }

    @Override
    protected void loadData() {
        // The label must be read before the first scan so that getAlbumList picks the right query.
        // When no arguments are given, labelCount stays null.
        final var bundle = arguments;
        if (bundle != null) {
            labelCount = (LabelCountBean) bundle.getSerializable("data");
        }
        addDisposable(RxBus.getInstance().subscribe(QueueItem.class, this::onAlbumChanged));
    }

    @Override
    protected boolean isScanRequired() {
        return true;
    }

    @Override
    public LayoutManagers.LayoutManagerFactory getLinearLayoutFactory() {
        // Two columns, with both spacing values converted from 10dp to pixels for the current
        // screen density.
        return LayoutManagers.createGridLayout(2, ActivityUtils.dpToPx(10f), ActivityUtils.dpToPx(10f), true);
    }

    @Override
    public void performScan() {
        // The album list is built on the io scheduler and applied on the main thread. Failures are
        // wrapped and posted to errorEvent.
        Observable.fromCallable(() -> getAlbumList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AlbumItemBean>>() {

            @Override
            public void onComplete() {
            }


            @Override
            public void onNext(List<AlbumItemBean> albumItems) {
                // onEmpty fires on every delivered list, before items is replaced with the new
                // albums.
                onEmpty.setNull();
                items.clear();
                items.addAll(albumItems);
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
        return true;
    }

    @Override
    protected void onItemCreated(QuickViewHolder holder) {
        super.onItemCreated(holder);
        holder.bindClickHandler(R.id.iv_item_fragment_local_album_more);
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, AlbumItemBean item, List<Object> payloads) {
        // Payloads are ignored, so each bind redraws the title color, the more-icon tint, the
        // audio cover and the album name.
        int tertiaryColor = ThemeManager.getInstance().getTertiaryColor();

        holder.setTextColor(R.id.tv_item_fragment_local_album_title, tertiaryColor);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_album_more, tertiaryColor);

        holder.loadImage(R.id.iv_item_fragment_local_album_image, item.audioCover);
        holder.setText(R.id.tv_item_fragment_local_album_title, item.getAlbumName());
    }

    @Override
    protected int getItemViewType(AlbumItemBean item) {
        return R.layout.item_fragment_local_album_list;
    }

    @Override
    public void onItemChanged(AlbumItemBean item, int position, View view, int adapterPosition) {
        // Every click routed here, whichever view triggered it, shows the same single
        // play-all-group entry for the album.
        DialogUtils.showListPopup(view, Collections.singletonList(MenuItems.createPlayAllGroupItem(item)), false);
    }

    @Override
    public void onItemClick(AlbumItemBean item, int position, View view) {
        // Posts a FragmentTransition to ViewPageFragment for the album, tagged "from_album".
        RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(item, "from_album")));
    }
}
