/*
 * Connects the message dialog layout to its base class. The static table maps each view id to a
 * slot index, and mapBindings fills a six-slot array from the root. The private constructor casts
 * slots 1 to 5 into the base fields and slot 0 into the root FrameLayout. No variables are bound,
 * so a rebind only clears the dirty flag.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;

public class DialogBaseMessageBindingImpl extends DialogBaseMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers here must match the casts in the private constructor; slot 0 is the root,
        // which is taken without an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_view_dialog_base_message_title, 1);
        sViewsWithIds.put(R.id.tv_view_dialog_base_message_message, 2);
        sViewsWithIds.put(R.id.ll_view_dialog_base_message_middle_container, 3);
        sViewsWithIds.put(R.id.btn_view_dialog_base_message_cancel, 4);
        sViewsWithIds.put(R.id.btn_view_dialog_base_message_ok, 5);
    }

    // views
    @NonNull
    private final FrameLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public DialogBaseMessageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the slot count: the root at 0 plus the five ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogBaseMessageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (Button) bindings[5]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's lookup tag; setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and asks for a rebind, so executeBindings runs once before the
        // first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag and stands for a full refresh, since this binding has no
            // variables.
            mDirtyFlags = 1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to push into views; clearing the flags under the lock makes
        // hasPendingBindings return false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

/* flag mapping
    flag 0 (0x1L): null
    flag mapping end*/
}
