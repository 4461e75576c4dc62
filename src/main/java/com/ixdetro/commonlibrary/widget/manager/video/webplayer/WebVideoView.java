/*
 * Hosts the web player page in a WebView and turns player commands into JavaScript calls.
 * setupWebView enables JavaScript and registers YouTubeJsBridge. loadPlayer loads the HTML
 * template from preferences with the player parameters filled in. cueVideo, play, pause and seek
 * post javascript: URLs through a main-looper Handler, so they may be called from any thread. Page
 * events come back through the bridge, which reads the listener set kept here. The view swallows
 * touches and always reports itself visible to the WebView base class. It sizes itself to the
 * video's aspect ratio, swapping width and height specs when rotated a quarter turn.
 */
package com.ixdetro.commonlibrary.widget.manager.video.webplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.widget.CustomWebView;

import java.util.HashSet;
import java.util.Set;

public class WebVideoView extends CustomWebView {

    /**
     * A HashSet stores a listener once however often it is added, and its notification order is
     * not defined.
     */
    private Set<PlayerListener> listeners = new HashSet<>();

    /**
     * Bound to the main looper so the JavaScript command methods run on the UI thread whichever
     * thread calls them.
     */
    private Handler handler;

    public WebVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        handler = new Handler(Looper.getMainLooper());

        setupWebView();
    }

    private void runJavascript(String javascript) {
        try {
            // A javascript: URL makes the WebView run the script inside the loaded page instead of
            // navigating away.
            loadUrl(javascript);
        } catch (NullPointerException e) {
            String message = "WebView 'origin url is : " + getOriginalUrl();
        }
    }

    private void loadVideoJs(String videoId, float startSeconds) {
        // Example: id abc at start 0 produces javascript:loadVideo('abc', 0.0), since a float is
        // concatenated with its decimal part.
        runJavascript("javascript:loadVideo('" + videoId + "', " + startSeconds + ")");
    }

    private void pauseVideoJs() {
        runJavascript("javascript:pauseVideo()");
    }

    private void playVideoJs() {
        runJavascript("javascript:playVideo()");
    }

    private void seekToJs(int seconds) {
        runJavascript("javascript:seekTo(" + seconds + ")");
    }

    protected boolean addListener(PlayerListener listener) {
        // Returns false when the listener was already registered.
        return listeners.add(listener);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void setupWebView() {
        // Remote debugging of the page is switched on only for debuggable builds, on API 19 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Every load goes to the network, never to the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page scripts start media without a user gesture; touches never reach the page,
            // because dispatchTouchEvent swallows them.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // The page calls the bridge under this name; renaming it on one side only cuts off every
        // event callback.
        addJavascriptInterface(new YouTubeJsBridge(this), "YouTubePlayerBridge");

        setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap bitmap = null;
                try {
                    bitmap = super.getDefaultVideoPoster();
                } catch (Exception e) {
                }
                // Falls back to a 1x1 bitmap when the default poster is missing or its lookup
                // threw.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
                return bitmap;
            }
        });
        // A plain client keeps any navigation inside this view.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Don't allow touch events to reach the WebView.
        return false;
    }

    protected Set<PlayerListener> getListeners() {
        // Returns the live set, not a copy; the bridge iterates it on the main thread.
        return listeners;
    }

    public void loadPlayer() {
        String baseUrl = "https://www.youtube.com";
        String html = AppPrefs.getWebPlayerData();
        // Every load uses the Builder defaults; the JSON text replaces the <<injectedPlayerVars>>
        // marker in the stored template.
        html = html.replace("<<injectedPlayerVars>>", new PlayerVars.Builder().build().toString());

        // The base URL gives the page the same origin that the origin player var names.
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    protected void cueVideo(final String videoId, final float startSeconds) {
        // Posted to the main thread; the JavaScript runs later, not before this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadVideoJs(videoId, startSeconds);
            }
        });
    }

    protected void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pauseVideoJs();
            }
        });
    }

    protected void play() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playVideoJs();
            }
        });
    }

    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
        int width;
        int height;
        float rotation = getRotation();

        // a quarter-turn rotation swaps the width and height specs
        if (rotation == 90 || rotation == 270) {
            width = origHeightMeasureSpec;
            height = origWidthMeasureSpec;
        } else {

            width = origWidthMeasureSpec;
            height = origHeightMeasureSpec;
        }

        // default to the max possible size allowed by the parent (according to specs)
        int widthToSet = WebView.getDefaultSize(videoWidth, width);
        int heightToSet = WebView.getDefaultSize(videoHeight, height);
        // Aspect fitting needs both video dimensions positive; otherwise the default sizes from
        // the specs stand.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(width);
            int widthVal = View.MeasureSpec.getSize(width);
            int heightMode = View.MeasureSpec.getMode(height);
            int heightVal = View.MeasureSpec.getSize(height);
            widthToSet = widthVal;
            heightToSet = heightVal;
            // adjust size based on the video's aspect ratio
            if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                // Products are compared to avoid division. Example: exact 1000x500 box, video
                // 1920x1080: 1920*500 = 960000 < 1000*1080 = 1080000, so the width shrinks to
                // 1920*500/1080 = 888 and the height stays 500.
                if (videoWidth * heightVal < widthVal * videoHeight) {
                    widthToSet = videoWidth * heightVal / videoHeight;
                } else if (videoWidth * heightVal > widthVal * videoHeight) {
                    heightToSet = videoHeight * widthVal / videoWidth;
                }
            } else if (widthMode == View.MeasureSpec.EXACTLY) {
                // the width is fixed
                int scaledHeight = widthVal * videoHeight / videoWidth;
                // Example: width exactly 1080, height at most 500, video 1920x1080: the scaled
                // height 607 is over the limit, so the height stays 500 and the width becomes
                // 1920*500/1080 = 888.
                if (heightMode == View.MeasureSpec.AT_MOST && scaledHeight > heightVal) {
                    widthToSet = videoWidth * heightVal / videoHeight;
                } else {
                    heightToSet = scaledHeight;
                }
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                // the height is fixed
                int scaledWidth = heightVal * videoWidth / videoHeight;
                if (widthMode == View.MeasureSpec.AT_MOST && scaledWidth > widthVal) {
                    heightToSet = videoHeight * widthVal / videoWidth;
                } else {
                    widthToSet = scaledWidth;
                }
            } else {
                // neither is fixed: use the video size, shrunk to fit the limits
                int scaledWidth;
                // Example: video 1920x1080, height at most 540, width unspecified: scaledWidth =
                // 540*1920/1080 = 960, and the height keeps the spec value 540.
                if (heightMode == View.MeasureSpec.AT_MOST && videoHeight > heightVal) {
                    scaledWidth = heightVal * videoWidth / videoHeight;
                } else {
                    scaledWidth = videoWidth;
                    heightToSet = videoHeight;
                }
                if (widthMode == View.MeasureSpec.AT_MOST && scaledWidth > widthVal) {
                    heightToSet = videoHeight * widthVal / videoWidth;
                } else {
                    widthToSet = scaledWidth;
                }
            }
        }

        // set the dimensions
        setMeasuredDimension(widthToSet, heightToSet);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Always forwards VISIBLE, so the WebView base class never learns that the window was
        // hidden.
        super.onWindowVisibilityChanged(View.VISIBLE);
    }

    protected boolean removeListener(PlayerListener listener) {
        return listeners.remove(listener);
    }

    protected void seek(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekToJs(seconds);
            }
        });
    }

    /**
     * Both start at 0, and while either is 0 onMeasure keeps the default size.
     */
    private int videoWidth, videoHeight;

    @Override
    public void setRotation(float rotation) {
        // Only a real change triggers a relayout, so onMeasure runs again with the specs swapped
        // for 90 or 270 degrees.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    /**
     * Receives page events on the main thread, posted there by YouTubeJsBridge; integer arguments
     * use the codes that class maps from the page's strings.
     */
    public interface PlayerListener {

        void onVideoTitle(String title);

        void onYouTubeIFrameApiReady();

        void onApiChange();

        void onReady();

        void onError(int error);

        /**
         * state uses the bridge codes: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5
         * cued.
         */
        void onStateChange(int state);

        void onVideoCurrentTime(float second);

        /**
         * Seconds, not milliseconds; an empty value from the page arrives as 0.
         */
        void onVideoDuration(float second);

        void onVideoLoadedFraction(float loadedFraction);

        void onPlaybackQualityChange(int playbackQuality);

        void onPlaybackRateChange(double playbackRate);

        void onVideoId(String videoId);

        void onVideoTitleAndProvider(String videoId, String title, String provider);
    }
}
