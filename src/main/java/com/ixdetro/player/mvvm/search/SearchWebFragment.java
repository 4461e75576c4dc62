/*
 * Shows a search results page in a WebView, loading whatever URL or HTML SearchWebViewModel puts
 * on urlLiveData. Each navigation and resource request is passed to the view model's
 * handleYoutubeUrl. When that method recognises a watch link, it starts playback, and the page is
 * stepped back a second later. Back presses walk the WebView history before leaving the fragment.
 * A chrome client drives the loading bar from page progress.
 */
package com.ixdetro.player.mvvm.search;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.BaseSearchWebBinding;

public class SearchWebFragment extends ThemedFragment<BaseSearchWebBinding, SearchWebViewModel> {

    /**
     * SearchWebViewModel.load reads the query back from the "data" key.
     */
    public static Bundle newArguments(String query) {
        Bundle bundle = new Bundle();
        bundle.putString("data", query);
        return bundle;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return super.shouldShowToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        super.initView();

        WebSettings settings = binding.webView.getSettings();

        // When offline, cached copies are used even if they are stale, with the network as a
        // fallback; when online, normal cache rules apply.
        if (AppUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Remote WebView debugging is on only when logging is enabled, and only in debuggable builds.
        if (Logger.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (binding.webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Secure pages may not load insecure subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (getActivity() != null) {
            // The path is set only while the fragment is attached to an activity; the cache is
            // enabled either way.
            settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath()
                    + "/webViewCache");
        }
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);

        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both branches give the WebView's default loading. The call matters only for what
                // handleUrl starts: playback and a scheduled go-back.
                if (handleUrl(request.getUrl().toString())) {
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (handleUrl(url)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation for a recognised watch link.
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides. Any lower value shows the bar again if it is hidden and
                // sets its progress, so a new load after a finished one brings the bar back.
                if (progress == 100) {
                    binding.loadingBar.setVisibility(View.GONE);
                } else {
                    if (binding.loadingBar.getVisibility() == View.GONE) {
                        binding.loadingBar.setVisibility(View.VISIBLE);
                    }

                    binding.loadingBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // Each new value from the view model, including values set from searches posted on RxBus,
        // reloads the page.
        viewModel.urlLiveData.observe(this, this::loadContent);

    }

    private boolean handleUrl(String url) {
        boolean intercept = viewModel.handleYoutubeUrl(url);
        if (intercept) {
            // shouldInterceptRequest runs off the main thread, so the go-back is posted to the
            // main executor before the WebView is touched.
            AppExecutors.getInstance().getMainThreadExecutor().execute(this::scheduleGoBack);
        }

        return intercept;
    }

    private void scheduleGoBack() {
        // Does nothing when there is no history, for example when the watch link was the first
        // page loaded; otherwise it goes back after 1000 ms.
        if (binding.webView.canGoBack()) {
            binding.webView.postDelayed(this::goBackInWebView, 1000);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back moves through the page history first; the base handler runs only from the first
        // page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return super.handleBackPressed();
    }

    private void goBackInWebView() {
        // This runs after the 1000 ms delay, and the null check guards against a WebView that is
        // no longer bound.
        if (binding.webView != null) {
            binding.webView.goBack();
        }
    }

    private void loadContent(String data) {
        // Strings starting with http, which includes https, load as URLs. Anything else, including
        // null, is rendered as HTML with an empty base URL.
        if (data != null && data.startsWith("http")) {
            binding.webView.loadUrl(data);
        } else {
            binding.webView.loadDataWithBaseURL("",
                    data,
                    "text/html",
                    "UTF-8",
                    "");
        }
    }

}
