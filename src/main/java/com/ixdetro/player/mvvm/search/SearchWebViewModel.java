/*
 * Gives SearchWebFragment the results-page URL for a query, first from the "data" argument in load
 * and later from each ItemHolder posted on RxBus. handleYoutubeUrl is the fragment's filter for
 * page links. A watch link with an extractable video id becomes a MediaBean, which is handed to
 * PlaybackController on the main thread. The player panel is then expanded through an RxBus event.
 */
package com.ixdetro.player.mvvm.search;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.transition.ItemHolder;
import com.ixdetro.player.transition.SlidingPanelHolder;

public class SearchWebViewModel extends LarkBaseViewModel {

    public SingleLiveEvent<String> urlLiveData = new SingleLiveEvent<>();

    public SearchWebViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder
            , Application application) {
        super(repositoryHolder, application);
    }

    @Override
    public void load() {
        visibilityEvent.setValue(View.GONE);

        final String data = arguments.getString( "data");
        // The query is URI-encoded into the search_query parameter so spaces and symbols survive.
        urlLiveData.setValue("https://m.youtube.com/results?app=m&theme=dark&search_query=" + Uri.encode(data));

        // Each ItemHolder posted on the bus after load replaces the page through urlLiveData.
        addDisposable(RxBus.getInstance().subscribe(ItemHolder.class,
                this::onSearchRequested));
    }

    private void onSearchRequested(ItemHolder itemHolder) {
        if (itemHolder == null) {
            return;
        }
        urlLiveData.setValue("https://m.youtube.com/results?app=m&theme=dark&search_query=" + Uri.encode(itemHolder.getItem().getPlainText()));
    }

    /**
     * Returns true only for a non-empty URL that contains the watch path and yields a video id. A
     * watch URL without an id returns false, so the WebView handles it normally. Playback is
     * posted to the main executor because the fragment may call this from a WebView background
     * thread.
     */
    public boolean handleYoutubeUrl(String url) {
        boolean intercept = false;

        if (!TextUtils.isEmpty(url)) {
            intercept = url.contains("youtube.com/watch");
        }

        if (intercept) {
            String videoid = YoutubeUtils.extractVideoId(url);
            if (TextUtils.isEmpty(videoid)) {
                return false;
            }
            AppExecutors.getInstance().getMainThreadExecutor().execute(() -> playVideo(videoid));
        }
        return intercept;
    }

    private MediaBean createVideoItem(String videoId) {
        MediaBean mediaBean = new MediaBean();
        mediaBean.setPath(videoId);
        // The thumbnail URL is built by putting the video id in place of the placeholder segment.
        mediaBean.setCoverUrl("https://i.ytimg.com/vi/placeholder/hqdefault.jpg".replace("placeholder", videoId));
        return mediaBean;
    }

    private void playVideo(String videoId) {

        // The video id itself is stored as the media path.
        PlaybackController.getInstance().playMedia(createVideoItem(videoId), true);
        // Expanding the sliding panel brings the player into view once playback has been
        // requested.
        RxBus.getInstance().post(new SlidingPanelHolder(SlidingPanelLayout.PanelState.EXPANDED));
    }
}
