/*
 * Wires the lock screen layout's views to its view model. The constructor locates eleven views,
 * and the first rebind attaches one click listener to each of three image views. Every click goes
 * through onItemClick to the current view model's onClickView. A dirty-flag word, guarded by the
 * object's monitor, records what changed: setViewModel and invalidateAll set bits and schedule a
 * rebind, and executeBindings takes the bits and clears them. The listeners read the viewModel
 * field at click time, so a new view model takes effect without reattaching anything.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;

public class ActivityLockScreenBinding extends LockScreenBinding implements com.ixdetro.player.click.ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots of the bindings array, and slots 4 to 10 come from this table.
     * Slots 0 to 3 are not listed here; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_activity_lock_screen_time, 4);
        sViewsWithIds.put(R.id.tv_activity_lock_screen_week, 5);
        sViewsWithIds.put(R.id.tv_activity_lock_screen_title, 6);
        sViewsWithIds.put(R.id.tv_activity_lock_screen_name, 7);
        sViewsWithIds.put(R.id.ll_activity_lock_screen_control_container, 8);
        sViewsWithIds.put(R.id.lv_activity_lock_screen_lrc, 9);
        sViewsWithIds.put(R.id.tv_activity_lock_screen_slide, 10);
    }
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public ActivityLockScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Fills an 11-slot array with the located views, then hands that array to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityLockScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects, so a layout whose view at
        // that slot has another type fails here with ClassCastException. The argument order must
        // match LockScreenBinding's parameter list; for example, slot 9
        // (lv_activity_lock_screen_lrc) is passed as a FrameLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (com.ixdetro.player.widget.GradientTextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags of the views that are not found by id. setRootTag then records this
        // binding on the root view.
        this.backgroundImage.setTag(null);
        this.avatarImage.setTag(null);
        this.iconImage.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.ixdetro.player.click.ItemClickListener(this, 3);
        mCallback1 = new com.ixdetro.player.click.ItemClickListener(this, 1);
        mCallback2 = new com.ixdetro.player.click.ItemClickListener(this, 2);
        // Replaces the all-ones initial flags with the full-rebind bit and schedules the first
        // pass, which attaches the listeners.
        invalidateAll();
    }

    /**
     * True while any dirty bit is set, that is, between a setViewModel or invalidateAll and the
     * next executeBindings.
     */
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
                // This is an assignment, not an OR, so a pending 0x1 bit is dropped; the full
                // rebind already covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int branch) {
        // No observable fields are bound, so field-change notifications never request a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted and routed to setViewModel, and any other id returns
        // false. A value of another type fails the cast with ClassCastException.
        if (2 == variableId) {
            setViewModel((com.ixdetro.player.mvvm.lock.LockScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ixdetro.player.mvvm.lock.LockScreenViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks for property 2, then schedules a pass.
        // executeBindings does nothing for bit 0x1 alone, because the clicks read the field
        // directly.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // All three sources call the same onClickView with the clicked view, so the view model
        // tells them apart only by that view. A click while viewModel is null is ignored.
        switch(sourceId) {
            case 1: {
                // viewModel is not null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClickView(view);
                }
                break;
            }
            case 2: {
                // viewModel is not null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClickView(view);
                }
                break;
            }
            case 3: {
                // viewModel is not null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClickView(view);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a setViewModel that
            // arrives during this pass sets a fresh bit and schedules another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full rebind attaches listeners. After the constructor the flags are 0x2, or 0x3
        // if setViewModel also ran, so the listeners are set. A later setViewModel alone yields
        // 0x1 and skips this block.
        if ((dirtyFlags & 0x2L) != 0) {
                this.backgroundImage.setOnClickListener(mCallback3);
                this.avatarImage.setOnClickListener(mCallback2);
                this.iconImage.setOnClickListener(mCallback1);
        }
    }
    // dirty flags: 0x1 view model changed, 0x2 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
