/*
 * Abstract player view that binds to a MusicPlayer. While attached to a window, it listens on
 * RxBus for player-state (IntValue) and window-state (IntHolder) events and forwards them to the
 * subclass through onPlayerState and onWindowState. It also lets the user swipe its first child
 * sideways to dismiss it: onInterceptTouchEvent claims horizontal drags past the touch slop,
 * onTouchEvent moves the child, and settleSwipe animates it out or back. Dragging stays off unless
 * a subclass overrides isDragEnabled.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout;

import io.reactivex.disposables.Disposable;

public abstract class PlayerLayout extends FrameLayout
        implements SlidingPanelLayout.PanelListener, View.OnTouchListener {
    
    /**
     * Set by BasePlayer.setPlayerLayout and cleared by release or when the player detaches the
     * layout.
     */
    protected MusicPlayer player;
    /**
     * Captured from isDragEnabled at each ACTION_DOWN that onInterceptTouchEvent sees, then used
     * by onTouchEvent for the rest of the gesture.
     */
    private boolean dragEnabled;
    private float touchStartX;
    private int touchSlop;
    private Disposable stateSubscription;
    private Disposable windowSubscription;
    
    public PlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews is abstract and runs during this constructor, before the subclass's field
        // initializers have run. A subclass field that has an initializer and is set in initViews
        // is overwritten afterwards.
        initViews();
        initTouchSlop();
        setOnTouchListener(this);
    }
    
    private void settleSwipe(View view) {
        // Dismisses when the child has been dragged past a third of the width. With width 900, a
        // translation of 350 passes 300 and animates to 900, while 250 springs back to 0. Only
        // rightward drags can dismiss, since a negative translation never exceeds the threshold.
        boolean dismiss = view.getTranslationX() > view.getWidth() / 3f;
        final ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                        dismiss ? view.getWidth() : 0);
        objectAnimator.setDuration(300L);
        objectAnimator.addUpdateListener(animation -> {
            // The dismiss event is posted once the animation reaches its end fraction, and only in
            // the dismiss case.
            if (animation.getAnimatedFraction() == 1f && dismiss) {
                RxBus.getInstance()
                        .post(new PlayerDismissEvent(true));
            }
        });
        objectAnimator.start();
    }
    
    public void bindViewModel(BaseViewModel viewModel) {
    
    }
    
    protected boolean isDragEnabled() {
        // Returns false here, so by default onTouch consumes every touch and no drag starts.
        return false;
    }
    
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    
    }
    
    @Override
    public void onPanelStateChanged(View panel, SlidingPanelLayout.PanelState previousState,
                                    SlidingPanelLayout.PanelState newState) {
    
    }
    
    protected abstract void onPlayerState(int state);
    
    protected abstract void onWindowState(int state);
    
    public abstract View getPlayerView();
    
    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    public MusicPlayer getPlayer() {
        return player;
    }
    
    /**
     * Clears the player reference and disposes both bus subscriptions; BasePlayer.play calls it
     * after removing the view. Attaching the view again subscribes again.
     */
    public void release() {
        setPlayer(null);
        if (stateSubscription != null && !stateSubscription.isDisposed()) {
            stateSubscription.dispose();
        }
        stateSubscription = null;
        
        
        if (windowSubscription != null && !windowSubscription.isDisposed()) {
            windowSubscription.dispose();
        }
        windowSubscription = null;
    }
    
    private void onPlayerStateEvent(IntValue o) {
        onPlayerState(o.getValue());
    }
    
    protected abstract void initViews();
    
    private void onWindowStateEvent(IntHolder o) {
        onWindowState(o.getValue());
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachedHook();
        // Subscribes only when none is held or the held one is disposed, so repeated attaches do
        // not add listeners. onAttachedHook runs before subscribing and onConfigChanged after.
        if (stateSubscription == null || stateSubscription.isDisposed()) {
            stateSubscription = RxBus.getInstance()
                    .subscribe(IntValue.class, this::onPlayerStateEvent);
        }
        
        if (windowSubscription == null || windowSubscription.isDisposed()) {
            windowSubscription = RxBus.getInstance()
                    .subscribe(IntHolder.class, this::onWindowStateEvent);
        }
        onConfigChanged();
    }
    
    public void onAttachedHook() {
    
    }
    
    protected abstract void onConfigChanged();
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Subscriptions live only while the view is attached, so a detached view receives no state
        // events.
        if (stateSubscription != null && !stateSubscription.isDisposed()) {
            stateSubscription.dispose();
        }
        stateSubscription = null;
        
        if (windowSubscription != null && !windowSubscription.isDisposed()) {
            windowSubscription.dispose();
        }
        windowSubscription = null;
    }
    
    public void onDetachedHook() {
    
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                dragEnabled = isDragEnabled();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, truncated to whole pixels; vertical movement
                // never triggers interception.
                int deltaX = (int) (x - touchStartX);
                if (dragEnabled && Math.abs(deltaX) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true from an OnTouchListener stops onTouchEvent from being called, so with
        // dragging disabled the view swallows touches without moving. With dragging enabled,
        // events reach onTouchEvent.
        return !isDragEnabled();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (x - touchStartX);
                if (dragEnabled && Math.abs(deltaX) > touchSlop) {
                    // The first child follows the finger by the raw horizontal distance from the
                    // down position.
                    getChildAt(0).setTranslationX(deltaX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any release or cancel while dragging is enabled settles the child, even one that
                // never passed the slop and so still sits at 0.
                if (dragEnabled) {
                    settleSwipe(getChildAt(0));
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    public void setPlayer(MusicPlayer player) {
        this.player = player;
    }
}
