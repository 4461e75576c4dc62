/*
 * Binds the video player layout by finding its views once at construction. A static table maps
 * each view id to a slot from 1 to 33 in the bindings array, with slot 0 holding the root
 * container. The constructor casts each slot to its widget type and hands all of them to the base
 * class in its parameter order. With no variables and no observed fields, a binding pass only
 * clears the single dirty bit.
 */
package com.ixdetro.commonlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.widget.manager.SixteenByNineFrameLayout;
import com.ixdetro.commonlibrary.widget.manager.video.base.DefaultTextureView;
import com.ixdetro.commonlibrary.widget.manager.video.webplayer.WebVideoView;

/**
 * Binding for the video player layout; it has no variables.
 */
public class VideoPlayerBinding extends VideoPlayerBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table read by mapBindings; slots must be distinct and below 34, the array size
     * requested in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.layoutTop, 1);
        sViewsWithIds.put(ViewIds.displayingVideoView, 2);
        sViewsWithIds.put(ViewIds.webVideoView, 3);
        sViewsWithIds.put(ViewIds.back, 4);
        sViewsWithIds.put(ViewIds.loadingLayout, 5);
        sViewsWithIds.put(ViewIds.textView14, 6);
        sViewsWithIds.put(ViewIds.mProgressBar, 7);
        sViewsWithIds.put(ViewIds.textView15, 8);
        sViewsWithIds.put(ViewIds.topPb, 9);
        sViewsWithIds.put(ViewIds.controlTextLayout, 10);
        sViewsWithIds.put(ViewIds.topBottomPb, 11);
        sViewsWithIds.put(ViewIds.timeLayout, 12);
        sViewsWithIds.put(ViewIds.totalPb, 13);
        sViewsWithIds.put(ViewIds.layoutStart, 14);
        sViewsWithIds.put(ViewIds.textView2, 15);
        sViewsWithIds.put(ViewIds.textView3, 16);
        sViewsWithIds.put(ViewIds.layoutBottom, 17);
        sViewsWithIds.put(ViewIds.textView13, 18);
        sViewsWithIds.put(ViewIds.layoutRoot, 19);
        sViewsWithIds.put(ViewIds.controlLayout, 20);
        sViewsWithIds.put(ViewIds.textView12, 21);
        sViewsWithIds.put(ViewIds.textView16, 22);
        sViewsWithIds.put(ViewIds.textView11, 23);
        sViewsWithIds.put(ViewIds.textView10, 24);
        sViewsWithIds.put(ViewIds.buttonPrevious, 25);
        sViewsWithIds.put(ViewIds.buttonNext, 26);
        sViewsWithIds.put(ViewIds.buttonPause, 27);
        sViewsWithIds.put(ViewIds.buttonPlay, 28);
        sViewsWithIds.put(ViewIds.lock, 29);
        sViewsWithIds.put(ViewIds.currentTime, 30);
        sViewsWithIds.put(ViewIds.fullscreen, 31);
        sViewsWithIds.put(ViewIds.pB_Seeker, 32);
        sViewsWithIds.put(ViewIds.hideenView, 33);
    }

    /**
     * Starts at -1 so hasPendingBindings stays true until the first executeBindings zeroes it.
     */
    private long dirtyFlags = -1;

    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // 34 is one slot for the root plus the 33 ids in the table; adding a view means raising
        // this count and adding the slot both to the table and to the cast list below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 2
        // (displayingVideoView) comes first and slot 1 (layoutTop) second, while slot 0, the root,
        // is passed as mainContainer. The observed-field count is 0, and a slot cast to the wrong
        // widget type throws ClassCastException.
        super(bindingComponent, root, 0
                , (DefaultTextureView) bindings[2]
                , (SixteenByNineFrameLayout) bindings[1]
                , (ImageView) bindings[4]
                , (ImageView) bindings[26]
                , (ImageView) bindings[27]
                , (ImageView) bindings[28]
                , (ImageView) bindings[25]
                , (ImageView) bindings[31]
                , (DefaultTextureView) bindings[33]
                , (ImageView) bindings[29]
                , (LinearLayout) bindings[20]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[14]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (LinearLayout) bindings[12]
                , (ProgressBar) bindings[11]
                , (ProgressBar) bindings[9]
                , (ProgressBar) bindings[13]
                , (RelativeLayout) bindings[19]
                , (RelativeLayout) bindings[0]
                , (SeekBar) bindings[32]
                , (TextView) bindings[24]
                , (TextView) bindings[23]
                , (TextView) bindings[21]
                , (TextView) bindings[18]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[22]
                , (TextView) bindings[30]
                , (WebVideoView) bindings[3]
        );
        // The root's layout tag is no longer needed once mapping is done; setRootTag then records
        // this binding on the root view.
        this.mainContainer.setTag(null);
        setRootTag(root);
        // Requests a first pass, which with nothing to bind only clears the flag.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit covers the whole layout, as there are no variables or observed fields to
            // track separately.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is no change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without reading or storing the variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flags under the lock is what lets hasPendingBindings report the pass as
            // done.
            this.dirtyFlags = 0;
        }
    }
}
