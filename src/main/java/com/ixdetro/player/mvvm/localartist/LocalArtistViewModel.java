/*
 * Loads the artist summaries from PlaylistManager on an io thread and publishes them on the main
 * thread, replacing the earlier list each time. Each row shows the label and a formatted song
 * count, coloured with the theme's tertiary colour on every payload bind. The more icon opens a
 * popup with a single play-all item. A row tap posts a FragmentTransition on RxBus that carries a
 * ViewPageFragment for the artist. Both isScanRequired and isAutoRefreshEnabled return true for
 * the base class.
 */
package com.ixdetro.player.mvvm.localartist;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.base.ScanMediaViewModel;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.dialog.SongNumberFormatter;
import com.ixdetro.player.transition.FragmentTransition;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * Lists the library's artists with their song counts. Tapping a row opens the artist page tagged
 * "from_artist"; the row menu plays all of the artist's songs.
 */
public class LocalArtistViewModel extends ScanMediaViewModel<LabelCountBean> {

    public LocalArtistViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    @Override
    protected void onItemCreated(QuickViewHolder holder) {
        super.onItemCreated(holder);
        // Registers the more icon of each created row for click handling.
        holder.bindClickHandler(R.id.iv_item_fragment_local_artist_list_more);
    }

    @Override
    public void performScan() {
        // fromCallable runs the query once per scan; it runs on the io scheduler, and the items
        // list and onEmpty are only touched on the main thread.
        Observable.fromCallable(() -> PlaylistManager.getInstance().getArtistSummaries())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LabelCountBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the disposable to the base lets it cancel a query that is still
                        // running.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<LabelCountBean> artists) {
                        // Each scan replaces the list instead of appending to it.
                        onEmpty.setNull();
                        // Clearing before addAll means a repeated scan, such as an auto refresh,
                        // never shows an artist twice.
                        items.clear();
                        items.addAll(artists);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorEvent takes an Exception, while RxJava reports a Throwable, so the
                        // error is wrapped.
                        errorEvent.setValue(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected boolean isScanRequired() {
        return true;
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, LabelCountBean item, List<Object> payloads) {
        // The colours are set on each bind, along with the text, so that rebinding a row after a
        // theme change recolours it.
        int color = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_item_fragment_local_artist_list_title, color);
        holder.setTextColor(R.id.tv_item_fragment_local_artist_list_number, color);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_artist_list_more, color);
        holder.setText(R.id.tv_item_fragment_local_artist_list_title, item.getLabel());
        holder.setText(R.id.tv_item_fragment_local_artist_list_number, SongNumberFormatter.formatSongNumber(item.getCount()));
    }

    @Override
    public void onItemChanged(LabelCountBean item, int position, View anchor, int subPosition) {
        // The menu holds one entry, built from this artist, that plays all of the artist's songs.
        DialogUtils.showListPopup(anchor, Collections.singletonList(MenuItems.createPlayAllSourceItem(item)), false);
    }

    @Override
    public void onItemClick(LabelCountBean item, int position, View view) {
        // With a LabelCountBean the detail page shows song and album tabs, and "from_artist" is
        // handed on to its song list.
        RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(item, "from_artist")));
    }

    @Override
    protected int getItemViewType(LabelCountBean item) {
        // The layout resource doubles as the view type, so all rows share the same type.
        return R.layout.item_fragment_local_artist_list;
    }
}
