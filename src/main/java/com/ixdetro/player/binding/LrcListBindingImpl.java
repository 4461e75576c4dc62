/*
 * Binds the lyrics list layout, a ConstraintLayout root holding one LyricView found by id.
 * mapBindings fills two slots; slot 1 goes to the base constructor and slot 0 is kept as the root.
 * An LrcListViewModel may be passed under id 2, but setViewModel keeps nothing, so executeBindings
 * only clears the dirty flags.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.bottom.lrc.LrcListViewModel;

public class LrcListBindingImpl extends LrcListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the LyricView; slot 0 is the root.
        sViewsWithIds.put(R.id.lyc_fragment_lrc_list_display, 1);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public LrcListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the lyric view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LrcListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.ixdetro.player.widget.lrc.LyricView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's lookup tag; setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1, the full-refresh flag, keeps hasPendingBindings true until the first pass.
            mDirtyFlags = 2L;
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
        boolean variableSet = true;
        // Id 2 is accepted and cast; any other id returns false.
        if (2 == variableId) {
            setViewModel((LrcListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The body is empty, so the model reaches no view.
     */
    public void setViewModel(@Nullable LrcListViewModel viewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass, since no expression reads a model.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

/* flag mapping
    flag 0 (0x1L): viewModel
    flag 1 (0x2L): null
    flag mapping end*/
}
