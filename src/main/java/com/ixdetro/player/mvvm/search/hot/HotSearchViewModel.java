/*
 * Publishes the saved keyword list through hotKeywords whenever refresh runs, first from onCreated
 * and then on each call from the fragment. load does no work, and the constructor sets
 * visibilityEvent to GONE.
 */
package com.ixdetro.player.mvvm.search.hot;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.AppPrefs;

import java.util.List;

/**
 * Hot-search tags come from the saved search history in AppPrefs.
 */
public class HotSearchViewModel extends LarkBaseViewModel {

    public SingleLiveEvent<List<String>> hotKeywords = new SingleLiveEvent<>();

    public HotSearchViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> databaseRepository, Application application) {
        super(databaseRepository, application);
        visibilityEvent.setValue(View.GONE);
    }

    @Override
    public void load() {

    }

    @Override
    public void onCreated() {
        // Resets the loading event before the first load.
        loadingEvent.setNull();
        refresh();
    }

    public void loadHotKeywords() {
        List<String> keywords = AppPrefs.getSearchHistory();
        hotKeywords.setValue(keywords);
        // onEmpty is reset on every load, including when the list is empty.
        onEmpty.setNull();
    }

    /**
     * 重新获取数据
     */
    public void refresh() {
        // Only delegates; the preferences are read synchronously, so the keywords are published
        // before this returns.
        loadHotKeywords();
    }

}
