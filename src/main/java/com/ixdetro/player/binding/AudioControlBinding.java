/*
 * Locates the 23 views of the audio control layout and passes them to AudioControlBaseBinding. It
 * binds no variables, so its dirty flag only tracks whether the initial rebind has run. The
 * constructor fills a 23-slot array, casts each slot, clears the root's tag and schedules one
 * rebind, and that rebind's executeBindings only clears the flag.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;

public class AudioControlBinding extends AudioControlBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 22 are found by id, and slot 0 is the root layout. For example,
     * R.id.tv_view_audio_control_end_time maps to 16, and bindings[16] is cast to TextView and
     * lands in endTime.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_view_audio_control_image_bg, 1);
        sViewsWithIds.put(R.id.vp_view_audio_control_display, 2);
        sViewsWithIds.put(R.id.iv_view_audio_control_bg, 3);
        sViewsWithIds.put(R.id.lv_view_audio_control_lrc_bottom, 4);
        sViewsWithIds.put(R.id.iv_view_audio_control_back, 5);
        sViewsWithIds.put(R.id.vp_view_audio_control_viewpager_container, 6);
        sViewsWithIds.put(R.id.rl_view_audio_control_icon_container, 7);
        sViewsWithIds.put(R.id.riv_view_audio_control_mode, 8);
        sViewsWithIds.put(R.id.riv_view_audio_control_previous, 9);
        sViewsWithIds.put(R.id.riv_view_audio_control_play, 10);
        sViewsWithIds.put(R.id.riv_view_audio_control_next, 11);
        sViewsWithIds.put(R.id.riv_view_audio_control_list, 12);
        sViewsWithIds.put(R.id.ll_view_audio_control_seek_container, 13);
        sViewsWithIds.put(R.id.tv_view_audio_control_start_time, 14);
        sViewsWithIds.put(R.id.sb_view_audio_control_seek, 15);
        sViewsWithIds.put(R.id.tv_view_audio_control_end_time, 16);
        sViewsWithIds.put(R.id.ll_view_audio_control_bottom_container, 17);
        sViewsWithIds.put(R.id.riv_view_audio_control_lock, 18);
        sViewsWithIds.put(R.id.riv_view_audio_control_add_list, 19);
        sViewsWithIds.put(R.id.riv_view_audio_control_share, 20);
        sViewsWithIds.put(R.id.riv_view_audio_control_like, 21);
        sViewsWithIds.put(R.id.riv_view_audio_control_info, 22);
    }

    public AudioControlBinding(DataBindingComponent bindingComponent, View root) {
        // The slot count 23 must be larger than every index in sViewsWithIds, whose highest is 22,
        // or that view would have no slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private AudioControlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows AudioControlBaseBinding's parameter list, not the slot
        // numbers. A slot that holds a view of another type fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[13]
            , (com.ixdetro.player.widget.lrc.LyricView) bindings[4]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[19]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[22]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[21]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[12]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[18]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[8]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[11]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[10]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[9]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (com.ixdetro.commonlibrary.widget.CommonViewPager) bindings[2]
            , (com.ixdetro.commonlibrary.widget.CommonViewPager) bindings[6]
            );
        // The root is the only view not found by id, so it is the only one whose tag is cleared.
        // setRootTag then records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is a single flag, 0x1, which means the one full rebind
                // is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branch) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports every variable id as set without storing anything, because this class has no
        // setter to call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flags. hasPendingBindings then returns
        // false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x1. Either way,
     * hasPendingBindings reports true before the first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
