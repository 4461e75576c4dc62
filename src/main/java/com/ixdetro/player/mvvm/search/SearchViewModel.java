/*
 * Loads search suggestions for the text typed in SearchFragment. Each call builds a GET request,
 * runs it on the io scheduler and parses the body with PlaylistParser. The songs are then added to
 * the shared items list on the main thread, and resultsReadyEvent is raised. Only the latest
 * request is tracked through suggestionDisposable. Clicking a suggestion posts it on RxBus as an
 * ItemHolder, which the fragment's subscription turns into a search.
 */
package com.ixdetro.player.mvvm.search;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseListViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.AppPrefs;
import com.ixdetro.player.dialog.PlaylistParser;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.dialog.SongList;
import com.ixdetro.player.transition.ItemHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class SearchViewModel extends LarkBaseListViewModel<SongItem> {

    /**
     * Raised after each batch of suggestions is added, including a batch with no songs.
     */
    public SingleLiveEvent<Void> resultsReadyEvent;

    /**
     * Holds the request currently in flight, which is disposed when newer text arrives.
     */
    private Disposable suggestionDisposable;

    public SearchViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder
            , Application application) {
        super(repositoryHolder, application);
        visibilityEvent.setValue(View.VISIBLE);

        resultsReadyEvent = new SingleLiveEvent<>();
    }

    /**
     * The typed text is URI-encoded so spaces and symbols survive in the q parameter; for example,
     * "a b" becomes "a%20b".
     */
    private String buildSuggestUrl(final CharSequence charSequence) {
        // The base URL can be pointed elsewhere (a stand-in server) with the "suggest_url" preference.
        return AppPrefs.getPreferences().getString("suggest_url", "https://clients1.google.com/complete/search") + "?nolabels=t" +
                "&client=youtube" +
                "&ds=yt" +
                "&q=" + Uri.encode(charSequence.toString());
    }

    @Override
    public void load() {
        toolbarTitleEvent.setValue("");
    }

    @Override
    protected void onItemBindPayload(QuickViewHolder holder, SongItem item, List<Object> payloads) {
        super.onItemBindPayload(holder, item, payloads);
        holder.setText(R.id.suggestion_item_name, item.getPlainText());

        // The text colour is reapplied on each bind, so rows follow the current tertiary theme
        // colour.
        holder.setTextColor(R.id.suggestion_item_name, ThemeManager.getInstance().getTertiaryColor());
    }

    public void loadSuggestions(CharSequence charSequence) {
        // The previous request is disposed before items are cleared, so its late result cannot
        // append old suggestions to the new list.
        if (suggestionDisposable != null) {
            suggestionDisposable.dispose();
        }
        items.clear();
        // Empty text leaves the list cleared and sends no request, so deleting the query empties
        // the suggestions.
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(buildSuggestUrl(charSequence));
        builder.get();
        Request request = builder.build();

        // A network or read failure is logged and leaves jsonStr null. That null body is passed to
        // PlaylistParser instead of going to onError.
        Observable.fromCallable(() -> {

            String jsonStr = null;
            try {
                Response response = FirebasePerfOkHttpClient.execute(BaseApplication.getAppComponent().getHttpClient().newCall(request));
                if (response.body() != null) {
                    jsonStr = response.body().string();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            return PlaylistParser.parsePlaylist(jsonStr);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SongList>() {
                    @Override
                    public void onComplete() {
                        // fromCallable emits once and then completes, so onEmpty fires after every
                        // request that gets past onNext.
                        onEmpty.setNull();
                    }

                    @Override
                    public void onNext(SongList songList) {
                        List<SongItem> temp = new ArrayList<>();
                        // A null list, a null songs field or zero songs all add nothing.
                        if (songList != null && songList.songs != null && songList.songs.size() > 0) {
                            temp.addAll(songList.songs);
                        }

                        items.addAll(temp);
                        resultsReadyEvent.setNull();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the callable or the parser throws; exceptions from the
                        // network call itself are caught inside the callable.
                        errorEvent.setValue(new Exception(e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next loadSuggestions call can cancel it, and also added to
                        // the view model's disposables.
                        suggestionDisposable = d;
                        addDisposable(d);
                    }
                });

    }


    @Override
    public void onItemClick(SongItem item, int position, View view) {
        // Posting here, instead of acting directly, lets the fragment's RxBus subscription handle
        // suggestion clicks the same way as submitted queries.
        RxBus.getInstance().post(new ItemHolder(item, 1));
    }

    @Override
    protected int getItemViewType(SongItem item) {
        // Every item uses the same row layout, and the layout id doubles as the view type.
        return R.layout.item_activity_search;
    }

}
