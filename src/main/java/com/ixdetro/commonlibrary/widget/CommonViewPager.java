/*
 * ViewPager whose manual paging can be switched off through setScrollEnable, using one of two
 * mechanisms. The mechanism depends on whether the parent is a CoordinatorLayout when the pager is
 * attached to a window. Inside a CoordinatorLayout it refuses touch events outright. Elsewhere
 * canScroll reports true, so drags are left to the child views instead of turning pages.
 */
package com.ixdetro.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager：解决滑动控制问题
 */
public class CommonViewPager extends ViewPager{

    private boolean scrollEnable = true;
    /**
     * ViewPager的父控件是否是 CoordinatorLayout
     */
    private boolean inCoordinatorLayout;

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        if(inCoordinatorLayout){
            return super.canScroll(v, checkV, dx, x, y);
        }

        // Outside a CoordinatorLayout, a disabled pager reports that the child can scroll, and an
        // enabled pager checks the child views normally.
        return !scrollEnable || super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected void onAttachedToWindow() {
        // The parent check runs on every attach. Before the first attach the flag stays false, so
        // the canScroll path is the one in effect.
        super.onAttachedToWindow();
        //判断ViewPager的父控件是否是 CoordinatorLayout
        inCoordinatorLayout = getParent()  instanceof CoordinatorLayout;

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false from both touch methods keeps a disabled pager from intercepting or
        // handling any gesture.
        if(inCoordinatorLayout&&!scrollEnable){
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(inCoordinatorLayout&&!scrollEnable){
            return false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置能否手动切换ViewPage的页面
     * @param scrollEnable scrollEnable
     */
    public void setScrollEnable(boolean scrollEnable) {
        // Read on every touch or scroll check, so a change applies to the next gesture.
        this.scrollEnable = scrollEnable;
    }
}
