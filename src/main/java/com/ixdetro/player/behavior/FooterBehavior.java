/*
 * CoordinatorLayout behavior that slides its child view off the bottom when nested content scrolls
 * one way and brings it back when it scrolls the other. Only vertical nested scrolls are accepted.
 * onNestedScroll checks the sign of the vertical distance the scrolling view consumed and starts a
 * 200 ms translationY animation that shares one fast-out-slow-in interpolator. The pre-scroll hook
 * consumes nothing, so the scrolling view keeps all the movement.
 */
package com.ixdetro.player.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FooterBehavior  extends CoordinatorLayout.Behavior<View> {

    /**
     * Shared by every instance and every animation, since the interpolator holds no per-animation
     * state.
     */
    private final static Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor when the behavior is
     * declared in a layout file.
     */
    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Returning false for a horizontal-only scroll means no further nested-scroll callbacks
        // arrive for that gesture.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * Left empty, so the consumed array stays at zero and the scrolling view handles the whole
     * distance.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Positive dyConsumed hides the view and negative shows it. Zero does nothing, for example
        // at the end of a list where the whole distance is unconsumed.
        if(dyConsumed > 0) {
            // 当向上滑动时，隐藏，
            hide(child);
        } else if(dyConsumed < 0) {
            // 当向下滑动时，显示
            show(child);
        }
    }

    /**
     * 隐藏底部控制栏
     */
    private void hide(View child) {
        if (child.getTranslationY() != child.getHeight()) {
            // The end point is the height plus the bottom margin, so the margin space also leaves
            // the screen. Starting from the current translation lets an interrupted animation
            // continue without a jump. The cast holds because a behavior's child always has
            // CoordinatorLayout.LayoutParams.
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), child.getHeight() + ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin);
            animator.setInterpolator(interpolator);
            animator.setDuration(200).start();
        }
    }


    /**
     * 显示底部控制栏
     */
    private void show(View child) {
        // Skipped when the view already rests at zero, so repeated scroll events do not restart
        // the animation.
        if (child.getTranslationY() != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), 0);
            animator.setInterpolator(interpolator);
            animator.setDuration(200).start();
        }
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

}
