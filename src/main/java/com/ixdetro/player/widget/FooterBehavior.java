/*
 * CoordinatorLayout behavior that slides its child down out of view when nested content scrolls
 * one way and back when it scrolls the other. It accepts only nested scrolls with a vertical axis,
 * and onNestedScroll then chooses hide for a positive consumed dy and show for a negative one,
 * each a 200 ms translationY animation.
 */
package com.ixdetro.player.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static {
        new FastOutSlowInInterpolator();
    }

    /**
     * Moves translationY from its current value to the view's height, so a 56 px footer at 0 ends
     * at 56, just below its laid-out position; skipped when already fully hidden, so repeated
     * scroll events don't restart the animation.
     */
    private void hideFooter(View footer) {
        if (footer.getTranslationY() != footer.getHeight()) {
            ObjectAnimator footerLayoutObjectAnimator = ObjectAnimator.ofFloat(footer, "translationY",
                    new float[]{footer.getTranslationY(), footer.getHeight()});
            footerLayoutObjectAnimator.setDuration(200);

            footerLayoutObjectAnimator.start();
        }

    }

    /**
     * Moves translationY from its current value back to 0, and is skipped when the footer is
     * already there.
     */
    private void showFooter(View footer) {
        if (footer.getTranslationY() != 0) {
            ObjectAnimator footerLayoutObjectAnimator = ObjectAnimator.ofFloat(footer, "translationY",
                    new float[]{footer.getTranslationY(), 0});
            footerLayoutObjectAnimator.setDuration(200);

            footerLayoutObjectAnimator.start();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View t, View target, int nestedScrollAxes, int type) {
        // Horizontal-only scrolls are refused, so they never reach onNestedScroll.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * Leaves consumed untouched, so the scrolling view keeps the whole dy.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Positive consumed dy hides the footer, negative shows it, and zero leaves it where it
        // is.
        if (dyConsumed > 0) {
            hideFooter(child);
        } else if (dyConsumed < 0)
            showFooter(child);

    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
