/*
 * Binds the scan layout and routes taps on the scan button to the view model. The constructor
 * creates one ItemClickListener with source id 1 that calls back into this class. executeBindings
 * attaches it to the button on a full refresh, and onItemClick then forwards the clicked view to
 * ScanFileViewModel.onClickView if a model is set. Setting the model only stores it and marks bit
 * 0, because the listener reads the field at click time, not at bind time.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdetro.player.R;
import com.ixdetro.player.click.ItemClickListener;
import com.ixdetro.player.click.ItemClickListener.ClickCallback;
import com.ixdetro.player.mvvm.scan.ScanFileViewModel;

public class FragmentScanFileBindingImpl extends FragmentScanFileBinding implements ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the ScanView needs an id; the button at slot 1 is found by its tag because it
        // carries a click binding.
        sViewsWithIds.put(R.id.sv_fragment_scan_file_display, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private final View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public FragmentScanFileBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the button and the scan view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentScanFileBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (com.ixdetro.player.widget.ScanView) bindings[2]
        );
        this.btnScan.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Created once after the views are in place and reused on every bind; 1 is the source id
        // passed back to onItemClick.
        mCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 makes executeBindings set the button's listener; bit 0 alone, as set by
            // setViewModel, does not.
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
        // Id 2 is the model; any other id returns false.
        if (2 == variableId) {
            setViewModel((ScanFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ScanFileViewModel viewModel) {
        // A new model needs no rebind of the listener, because onItemClick reads this field when
        // the tap happens.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View callbackView) {
        // Copying to a local means the null check and the call use the same model, even if
        // setViewModel runs in between.
        ScanFileViewModel viewModelVar = viewModel;

        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModelVar) != (null);
        // A tap with no model set is ignored.
        if (viewModelJavaLangObjectNull) {



            viewModelVar.onClickView(callbackView);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means changes arriving during this pass set new
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-refresh bit sets the listener; a model change (bit 0) leaves the button as
        // it is.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnScan.setOnClickListener(mCallback);
        }
    }

/* flag mapping
    flag 0 (0x1L): viewModel
    flag 1 (0x2L): null
    flag mapping end*/
}
