/*
 * Receives callbacks from the player page's JavaScript and relays them to the listeners of one
 * WebVideoView. The WebView calls @JavascriptInterface methods on a background thread, so each
 * method posts a Runnable to a main-looper Handler and iterates the view's live listener set
 * there. String values from the page are converted on the way: error, quality and state names
 * become integer codes, and times and fractions become numbers. Values that match no known name,
 * or fail to parse, are dropped instead of being reported.
 */
package com.ixdetro.commonlibrary.widget.manager.video.webplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class YouTubeJsBridge {
    /**
     * The bridge reads this view's listener set afresh on each event, so listeners added after
     * construction are included.
     */
    private final WebVideoView webView;
    private final Handler handler;

    YouTubeJsBridge(WebVideoView webView) {
        this.webView = webView;
        // Every listener call runs on the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void onVideoTitle(final String title) {
        // This name has no send prefix, so the page must call it as onVideoTitle; the title passes
        // through unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    listener.onVideoTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendApiChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    listener.onApiChange();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendError(final String errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    // -1 marks a code with no mapping, which is not reported.
                    int err = -1;
                    final String ERROR_NOT_FOUND = "100";

                    // Mapping: "2" to 10, "5" to 11, "100" to 12, "101" or "150" to 13. Any other
                    // code, e.g. "3", reaches no listener, and whole strings are compared, so "2 "
                    // with a trailing space is dropped too.
                    if ("2".equalsIgnoreCase(errorCode)) {
                        err = 10;
                    } else if ("5".equalsIgnoreCase(errorCode)) {
                        err = 11;
                    } else if (ERROR_NOT_FOUND.equalsIgnoreCase(errorCode)) {
                        err = 12;
                    } else if ("101".equalsIgnoreCase(errorCode) || "150".equalsIgnoreCase(errorCode))
                        err = 13;

                    if (err >= 0) listener.onError(err);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendPlaybackQualityChange(final String playbackQuality) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    int quality;

                    final String SMALL = "small";
                    final String MEDIUM = "medium";
                    final String LARGE = "large";
                    final String HD7 = "hd720";
                    final String HD10 = "hd1080";
                    final String HIGH_RES = "highres";
                    final String AUTO = "default";

                    // Case-insensitive mapping: small 0, medium 1, large 2, hd720 3, hd1080 4,
                    // highres 5, default -1; e.g. "HD720" gives 3.
                    if (SMALL.equalsIgnoreCase(playbackQuality)) {
                        quality = 0;
                    } else if (MEDIUM.equalsIgnoreCase(playbackQuality)) {
                        quality = 1;
                    } else if (LARGE.equalsIgnoreCase(playbackQuality)) {
                        quality = 2;
                    } else if (HD7.equalsIgnoreCase(playbackQuality)) {
                        quality = 3;
                    } else if (HD10.equalsIgnoreCase(playbackQuality)) {
                        quality = 4;
                    } else if (HIGH_RES.equalsIgnoreCase(playbackQuality)) {
                        quality = 5;
                    } else if (AUTO.equalsIgnoreCase(playbackQuality)) {
                        quality = -1;
                    } else {
                        // unknown quality values are not reported
                        continue;
                    }

                    listener.onPlaybackQualityChange(quality);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendPlaybackRateChange(final String playbackRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsed once inside the posted task; "1.5" gives 1.5, while unparsable text
                    // is logged and no listener is called.
                    final double speed = Double.parseDouble(playbackRate);
                    for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                        listener.onPlaybackRateChange(speed);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    // WebVideoPlayer reacts by removing its load timeout and cueing the current
                    // entry.
                    listener.onReady();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendStateChange(final String newState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    int state;

                    final String UNSTARTED = "UNSTARTED";
                    final String ENDED = "ENDED";
                    final String PLAYING = "PLAYING";
                    final String PAUSED = "PAUSED";
                    final String BUFFERING = "BUFFERING";
                    final String CUED = "CUED";

                    // Case-insensitive mapping: unstarted -1, ended 0, playing 1, paused 2,
                    // buffering 3, cued 5; code 4 is never produced, and
                    // WebVideoPlayer.onStateChange relies on these values.
                    if (UNSTARTED.equalsIgnoreCase(newState)) {
                        state = -1;
                    } else if (ENDED.equalsIgnoreCase(newState)) {
                        state = 0;
                    } else if (PLAYING.equalsIgnoreCase(newState)) {
                        state = 1;
                    } else if (PAUSED.equalsIgnoreCase(newState)) {
                        state = 2;
                    } else if (BUFFERING.equalsIgnoreCase(newState)) {
                        state = 3;
                    } else if (CUED.equalsIgnoreCase(newState)) {
                        state = 5;
                    } else {
                        // unknown states are not reported
                        continue;
                    }

                    listener.onStateChange(state);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendVideoCurrentTime(String jsTime) {
        float seconds;

        try {
            // Parsed on the bridge thread before posting, so a bad value is dropped without
            // queuing a task; "83.2" arrives as 83.2 seconds.
            seconds = Float.parseFloat(jsTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        final float second = seconds;

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    listener.onVideoCurrentTime(second);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendVideoDuration(final String jsDuration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                float duration;

                try {
                    // An empty or null duration counts as "0", so listeners receive 0; other
                    // unparsable text notifies no listener.
                    duration = Float.parseFloat(TextUtils.isEmpty(jsDuration) ? "0" : jsDuration);
                    for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                        listener.onVideoDuration(duration);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendVideoId(final String videoId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    listener.onVideoId(videoId);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendVideoLoadedFraction(String jsFraction) {
        float fraction;

        try {
            // Parsed early, as in sendVideoCurrentTime; a value such as 0.35 is a fraction of 1,
            // which WebVideoPlayer turns into 35 percent.
            fraction = Float.parseFloat(jsFraction);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        final float loadedFraction = fraction;

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    listener.onVideoLoadedFraction(loadedFraction);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendVideoTitleAndProvider(final String videoId, final String title, final String provider) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    // Forwarded unchanged; WebVideoPlayer compares the id with the current entry's
                    // path before using the title.
                    listener.onVideoTitleAndProvider(videoId, title, provider);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendYouTubeIFrameAPIReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WebVideoView.PlayerListener listener : webView.getListeners()) {
                    // Carries no data; every listener is simply notified.
                    listener.onYouTubeIFrameApiReady();
                }
            }
        });
    }
}
