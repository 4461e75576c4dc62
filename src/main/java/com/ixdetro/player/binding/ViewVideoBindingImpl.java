/*
 * Binds the video view layout, which includes a separate control layout under the panel. The
 * IncludedLayouts table tells mapBindings to put that include's binding into slot 2, and the
 * constructor registers it with setContainedBinding. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding and then on the included one, so the include's pending
 * work is found and run whenever this binding's is.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.databinding.VideoPlayerBaseBinding;
import com.ixdetro.player.R;

public class ViewVideoBindingImpl extends ViewVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eleven slots: the root at 0, the panel at 1, the included binding at 2 and ids at 3 to
        // 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The include sits inside the view at slot 1; its layout is named here, and its binding
        // object lands in slot 2.
        sIncludes.setIncludes(1, new String[]{"view_video_control"}, new int[]{2},
                new int[]{R.layout.view_video_control});
        sViewsWithIds = new SparseIntArray();
        // Slots here must match the casts in the private constructor; for example, slot 9 becomes
        // the play ImageView.
        sViewsWithIds.put(R.id.iv_view_video_control_container_bg, 3);
        sViewsWithIds.put(R.id.fl_view_video_control_ad_container, 4);
        sViewsWithIds.put(R.id.ll_view_video_control_title_container, 5);
        sViewsWithIds.put(R.id.tv_view_video_control_name, 6);
        sViewsWithIds.put(R.id.tv_view_video_control_provider, 7);
        sViewsWithIds.put(R.id.rl_view_video_control_control_container, 8);
        sViewsWithIds.put(R.id.iv_view_video_control_play, 9);
        sViewsWithIds.put(R.id.iv_view_video_control_play_list, 10);
    }

    // views
    @NonNull
    private final VideoPlayerBaseBinding viewVideoControl;
    // variables
    private long mDirtyFlags = -1L;

    public ViewVideoBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ViewVideoBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The argument order follows the base constructor; slot 0 is rlRoot and slot 1 is rlPanel,
        // the two views the base class keeps.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[3]
                , (ImageView) bindings[9]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[5]
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
        );
        this.viewVideoControl = (VideoPlayerBaseBinding) bindings[2];
        // Links the included binding to this one as its container.
        setContainedBinding(this.viewVideoControl);
        this.rlRoot.setTag(null);
        this.rlPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag here and means full refresh.
            mDirtyFlags = 0x1L;
        }
        // Invalidating the include as well makes its views refresh on the same pass.
        this.viewVideoControl.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, since this binding runs it.
        if (viewVideoControl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts any id and stores nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings right after this binding's own, so the included
        // views update in the same pass.
        ViewDataBinding.executeBindingsOn(viewVideoControl);
    }

/* flag mapping
    flag 0 (0x1L): null
    flag mapping end*/
}
