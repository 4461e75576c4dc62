/*
 * Loads the device's folder list off the main thread, replaces the shared item list with it, then
 * themes and fills each folder row. performScan reads folders from PlaylistManager on the io
 * scheduler and delivers them on the main thread; failures go to errorEvent. Tapping a row posts a
 * fragment transition over RxBus to a page for that folder. onItemChanged shows a popup anchored
 * at the given view with four folder actions.
 */
package com.ixdetro.player.mvvm.localfolder;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.base.ScanMediaViewModel;
import com.ixdetro.player.dialog.DialogUtils;
import com.ixdetro.player.dialog.MenuItems;
import com.ixdetro.player.model.ListItem;
import com.ixdetro.player.mvvm.localartist.ViewPageFragment;
import com.ixdetro.player.transition.FragmentTransition;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class LocalFolderViewModel extends ScanMediaViewModel<FolderBean> {

    public LocalFolderViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    @Override
    protected void onItemCreated(QuickViewHolder holder) {
        super.onItemCreated(holder);
        // The more icon's click handler is bound here, once when the row is created, rather than in
        // onItemBindPayload.
        holder.bindClickHandler(R.id.iv_item_fragment_local_folder_list_more);
    }

    @Override
    public void performScan() {
        // getFolders runs on the io scheduler and its result is handled on the main thread; the
        // subscription is handed to addDisposable.
        Observable.fromCallable(() -> PlaylistManager.getInstance().getFolders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FolderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<FolderBean> bean) {
                        // Each emission clears onEmpty and then replaces the whole list, so a
                        // rescan replaces the earlier folders instead of appending to them.
                        onEmpty.setNull();
                        items.clear();
                        items.addAll(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is wrapped in a new Exception and posted to errorEvent;
                        // items keeps whatever it held before.
                        errorEvent.setValue(new Exception(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected boolean isScanRequired() {
        // Unlike the song list, where both depend on content_type, the folder list always asks for
        // a scan and always refreshes automatically.
        return true;
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, FolderBean item, List<Object> payloads) {
        // Every text and both icons are recolored with the tertiary theme color on each bind, so a
        // theme change appears once rows are rebound.
        int color = ThemeManager.getInstance().getTertiaryColor();
        holder.setTextColor(R.id.tv_item_fragment_local_folder_list_title, color);
        holder.setTextColor(R.id.tv_item_fragment_local_folder_list_number, color);
        holder.setTextColor(R.id.tv_item_fragment_local_folder_list_desc, color);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_folder_list_cover, color);
        holder.setImageColorFilter(R.id.iv_item_fragment_local_folder_list_more, color);
        holder.setText(R.id.tv_item_fragment_local_folder_list_title, item.folderName);
        // song_number is a format string filled with the folder's song count, for example a folder
        // with 12 songs gets 12 in the placeholder.
        holder.setText(R.id.tv_item_fragment_local_folder_list_number, String.format(AppUtils.getStringById(R.string.song_number), item.songNumber));
        holder.setText(R.id.tv_item_fragment_local_folder_list_desc, item.folderPath);
    }

    @Override
    public void onItemChanged(FolderBean item, int position, View anchor, int subPosition) {
        // The popup offers play all, play audio, play video and delete for this folder;
        // Arrays.asList gives a fixed-size list.
        List<ListItem> list = Arrays.asList(
                MenuItems.createPlayAllMediaItem(item),
                MenuItems.createPlayAudioItem(item),
                MenuItems.createPlayVideoItem(item),
                MenuItems.createDeleteMediaItem(item)
        );
        DialogUtils.showListPopup(anchor, list, false);
    }

    @Override
    public void onItemClick(FolderBean item, int position, View view) {
        Logger.logMessage(item.toString());
        // The folder is passed to ViewPageFragment tagged from_folder, and the transition is
        // posted over RxBus instead of being performed here; the item is only logged before that.
        RxBus.getInstance().post(new FragmentTransition(ViewPageFragment.newInstance(item, "from_folder")));
    }

    @Override
    protected int getItemViewType(FolderBean item) {
        return R.layout.item_fragment_local_folder_list;
    }
}
