/*
 * Draws four bars whose vertical scale is animated like an equalizer, driven by player state
 * events taken from RxBus. On attach, when needAnimation is true, it subscribes to IntValue and
 * PlayerDismissEvent and starts the looping play animation if the controller already reports state
 * 4. State 4 events start or resume the loop, states 5, 6 and 7 pause it and settle the bars with
 * a short idle animation, and a dismissed event hides the view. On detach the subscriptions are
 * disposed and the bars are stopped.
 */
package com.ixdetro.player.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.AttrIds;
import com.ixdetro.player.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Random;

public class EqualizerView extends LinearLayout {

    /**
     * The four bars are children inflated from view_equalizer, looked up once in initView and
     * animated by both animator sets.
     */
    private View bar1;
    private View bar2;
    private View bar3;
    private View bar4;
    /**
     * playAnimator is the endless loop, built once and then paused or resumed; idleAnimator is a
     * one-shot 200 ms settle to random heights, also built once.
     */
    private AnimatorSet playAnimator, idleAnimator;
    private Disposable bindDisposable;
    /**
     * Created lazily by addDisposable and set to null on detach, because a disposed
     * CompositeDisposable would dispose anything added to it afterwards.
     */
    private CompositeDisposable disposables;

    /**
     * Length in milliseconds of one pass through the play keyframes, read from attributes with
     * 5000 as the default.
     */
    int duration;
    int foregroundColor;
    /**
     * When false, attach neither subscribes nor starts the loop and detach skips cleanup, so it
     * must be set before the view is attached to have effect.
     */
    private boolean needAnimation = true;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first because initView paints the bars with foregroundColor.
        readAttributes(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_equalizer, this, true);
        bar1 = findViewById(R.id.music_bar1);
        bar2 = findViewById(R.id.music_bar2);
        bar3 = findViewById(R.id.music_bar3);
        bar4 = findViewById(R.id.music_bar4);
        setForegroundColor(foregroundColor);
        setupPivots();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Values other than 4, 5, 6 and 7 are ignored and leave the bars as they are.
     */
    private void handlePlayState(IntValue val) {
        // 4 is the playing state, 5, 6 and 7 stop the bars
        if (val.getValue() == 5
                || val.getValue() == 7
                || val.getValue() == 6) {
            stopAnimation(true);
        } else if (val.getValue() == 4) {
            startAnimation();
        }
    }

    private void hideIfRequested(PlayerDismissEvent event) {
        if (event.isDismissed()) {
            EqualizerView.this.setVisibility(View.GONE);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.attrIdsGroup2, 0, 0);
        try {
            // Index 1 is the color and index 0 the loop duration in AttrIds.attrIdsGroup2;
            // the defaults are black and 5000 ms.
            foregroundColor = a.getColor(1, Color.BLACK);
            duration = a.getInt(0, 5000);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading a value throws.
            a.recycle();
        }
    }

    /**
     * Each listener waits for a non-zero height, then puts pivotY at the bar's bottom edge so
     * scaleY shrinks toward the bottom; on API 16 and up it removes itself, while on older
     * versions it stays and resets the pivot on each layout.
     */
    private void setupPivots() {
        bar1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bar1.getHeight() > 0) {
                    bar1.setPivotY(bar1.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bar1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        bar2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bar2.getHeight() > 0) {
                    bar2.setPivotY(bar2.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bar2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        bar3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bar3.getHeight() > 0) {
                    bar3.setPivotY(bar3.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bar3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        bar4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bar4.getHeight() > 0) {
                    bar4.setPivotY(bar4.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bar4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    public void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    /**
     * Does nothing unless the view is visible. The first call builds four endless scaleY animators
     * of 26 keyframes each, run together with linear timing; with the default 5000 ms, the 25
     * steps take 200 ms each.
     */
    public void startAnimation() {
        if (getVisibility() != View.VISIBLE) return;
        if (playAnimator == null) {
            ObjectAnimator scaleYBar1 = ObjectAnimator.ofFloat(bar1, "scaleY", 0.2f, 0.8f, 0.1f, 0.1f, 0.3f, 0.1f, 0.2f, 0.8f, 0.7f, 0.2f, 0.4f, 0.9f, 0.7f, 0.6f, 0.1f, 0.3f, 0.1f, 0.4f, 0.1f, 0.8f, 0.7f, 0.9f, 0.5f, 0.6f, 0.3f, 0.1f);
            scaleYBar1.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYBar2 = ObjectAnimator.ofFloat(bar2, "scaleY", 0.2f, 0.5f, 1f, 0.5f, 0.3f, 0.1f, 0.2f, 0.3f, 0.5f, 0.1f, 0.6f, 0.5f, 0.3f, 0.7f, 0.8f, 0.9f, 0.3f, 0.1f, 0.5f, 0.3f, 0.6f, 1f, 0.6f, 0.7f, 0.4f, 0.1f);
            scaleYBar2.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYBar3 = ObjectAnimator.ofFloat(bar3, "scaleY", 0.6f, 0.5f, 1f, 0.6f, 0.5f, 1f, 0.6f, 0.5f, 1f, 0.5f, 0.6f, 0.7f, 0.2f, 0.3f, 0.1f, 0.5f, 0.4f, 0.6f, 0.7f, 0.1f, 0.4f, 0.3f, 0.1f, 0.4f, 0.3f, 0.7f);
            scaleYBar3.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYBar4 = ObjectAnimator.ofFloat(bar4, "scaleY", 0.3f, 0.7f, 0.2f, 0.3f, 0.5f, 1f, 0.1f, 0.3f, 0.6f, 0.1f, 0.3f, 0.1f, 0.4f, 0.1f, 0.4f, 0.3f, 0.4f, 0.6f, 0.7f, 0.1f, 0.8f, 0.7f, 0.1f, 0.4f, 0.1f, 0.4f);
            scaleYBar4.setRepeatCount(ValueAnimator.INFINITE);
            playAnimator = new AnimatorSet();
            playAnimator.playTogether(scaleYBar1, scaleYBar2, scaleYBar3, scaleYBar4);
            playAnimator.setDuration(duration);
            playAnimator.setInterpolator(new LinearInterpolator());
        } else {
            // On KitKat and later a built set is only resumed when paused and is never started
            // again; below KitKat, where pausing isn't available and stop ends the set, it is
            // started again unless it is still started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (playAnimator.isPaused())
                    playAnimator.resume();
                return;
            } else {
                if (playAnimator.isStarted())
                    return;
            }
        }
        playAnimator.start();
    }

    /**
     * Pauses the loop on KitKat and later, or ends it on older versions, if it is running. When
     * the view is visible and forceStop is set, it also plays idleAnimator; its random targets are
     * drawn only once, so every later settle goes to the same heights.
     */
    public void stopAnimation(boolean forceStop) {
        if (playAnimator != null && playAnimator.isRunning() && playAnimator.isStarted()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                playAnimator.end();
            } else {
                playAnimator.pause();
            }
        }

        if (getVisibility() == View.VISIBLE && forceStop) {
            if (idleAnimator == null) {
                // Each single-value animator runs from the bar's current scale to a random target
                // in the range 0 to 1.
                Random generator = new Random(System.currentTimeMillis());
                ObjectAnimator scaleYBar1 = ObjectAnimator.ofFloat(bar1, "scaleY", generator.nextFloat());
                ObjectAnimator scaleYBar2 = ObjectAnimator.ofFloat(bar2, "scaleY", generator.nextFloat());
                ObjectAnimator scaleYBar3 = ObjectAnimator.ofFloat(bar3, "scaleY", generator.nextFloat());
                ObjectAnimator scaleYBar4 = ObjectAnimator.ofFloat(bar4, "scaleY", generator.nextFloat());

                idleAnimator = new AnimatorSet();
                idleAnimator.playTogether(scaleYBar4, scaleYBar3, scaleYBar2, scaleYBar1);
                idleAnimator.setDuration(200);
            } else {
                // A settle that has already started is not restarted.
                if (idleAnimator.isStarted()) return;
            }
            idleAnimator.start();
        }
    }

    public void setBindData(final MediaBean mediaBean) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needAnimation) {
            // Both subscriptions go into the shared composite so detach can dispose them together.
            addDisposable(RxBus.getInstance().subscribe(IntValue.class, this::handlePlayState));
            addDisposable(RxBus.getInstance().subscribe(PlayerDismissEvent.class, this::hideIfRequested));
            // Catches up with a player that already reports state 4 at attach time.
            if (PlaybackController.getInstance().getPlayState() == 4) {
                startAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (needAnimation) {
            // The composite is disposed and dropped so the next attach gets a new one from
            // addDisposable.
            if (disposables != null) {
                if (!disposables.isDisposed())
                    disposables.dispose();
                disposables.clear();
                disposables = null;
            }
            if (bindDisposable != null) {
                if (!bindDisposable.isDisposed())
                    bindDisposable.dispose();
                bindDisposable = null;
            }

            // Forced stop pauses the loop and, if the view is still visible, plays the idle
            // settle.
            stopAnimation(true);
        }
        setBindData(null);
    }

    /**
     * Paints each bar's background, so it relies on initView having found the bars first.
     */
    public void setForegroundColor(int color) {
        this.foregroundColor = color;
        bar1.setBackgroundColor(foregroundColor);
        bar2.setBackgroundColor(foregroundColor);
        bar3.setBackgroundColor(foregroundColor);
        bar4.setBackgroundColor(foregroundColor);
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }
}
