/*
 * Binds SleepTimeViewModel to the sleep-timer layout. timerText drives the timer text view,
 * buttonText drives the button's label, and timerRunning decides whether the seek bar is enabled.
 * Bits 0x1 to 0x4 mark changes to those three observed fields, 0x8 marks a new view model, and
 * 0x10 marks a full invalidation. executeBindings re-reads and updates only what the marked bits
 * cover. The button's click goes through an ItemClickListener back to onItemClick, which hands the
 * view to the current view model.
 */
package com.ixdetro.player.binding;

import android.view.View;

@SuppressWarnings("all")
public class SleepTimeBindingImpl extends SleepTimeBinding implements com.ixdetro.player.click.ItemClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view here is found by its binding tag, so none needs an id lookup.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener sleepClickListener;

    public SleepTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 4 views: the root layout in slot 0, the seek bar in 1, the timer
        // text in 2 and the button in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SleepTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots are used: 0 for timerText, 1 for buttonText and 2 for timerRunning.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.SeekBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each slot.
        this.sleepButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.durationSeekBar.setTag(null);
        this.timerText.setTag(null);
        setRootTag(root);
        // listeners
        sleepClickListener = new com.ixdetro.player.click.ItemClickListener(this, 1);
        // Runs after the listener with id 1, the only id this class creates, is assigned, because
        // the first pass attaches it.
        invalidateAll();
    }

    /**
     * 0x10 is part of every mask executeBindings tests, so one full pass re-reads all three fields
     * and reattaches the button listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((com.ixdetro.player.mvvm.sleep.SleepTimeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 makes the next pass re-read and re-register all three fields from the new view
     * model. It leaves the button listener as it is.
     */
    public void setViewModel(com.ixdetro.player.mvvm.sleep.SleepTimeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Each handler returns true only for fieldId 0, the whole-value change that an ObservableField
     * reports on set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTimerRunning((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimerRunning(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelTimerRunning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * For example, timerRunning.set(true) marks 0x4. Then 0x4 & 0x1c is nonzero, so the seek bar
     * is enabled. Meanwhile 0x4 & 0x19 and 0x4 & 0x1a are zero, so both texts stay unchanged.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixdetro.player.mvvm.sleep.SleepTimeViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelTimerRunning = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelSubtitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        boolean viewModelTimerRunningGet = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            // The local named viewModelSubtitle holds timerText, and viewModelTitle holds
            // buttonText. Registering a null field drops that slot's listener.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timerText
                        viewModelSubtitle = viewModel.timerText;
                    }
                    updateRegistration(0, viewModelSubtitle);


                    if (viewModelSubtitle != null) {
                        // read viewModel.timerText.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonText
                        viewModelTitle = viewModel.buttonText;
                    }
                    updateRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.buttonText.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timerRunning
                        viewModelTimerRunning = viewModel.timerRunning;
                    }
                    updateRegistration(2, viewModelTimerRunning);


                    // safeUnbox turns a null Boolean into false. With no view model or no value,
                    // the seek bar is therefore disabled.
                    if (viewModelTimerRunning != null) {
                        // read viewModel.timerRunning.get()
                        viewModelTimerRunningGet = safeUnbox(viewModelTimerRunning.get());
                    }
            }
        }
        // Within this class only invalidateAll sets 0x10, so the button listener is attached on
        // the first pass and after full invalidations.
        if ((dirtyFlags & 0x10L) != 0) {

            this.sleepButton.setOnClickListener(sleepClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The button's own text follows buttonText, while the timerText view follows timerText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sleepButton, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.durationSeekBar.setEnabled(viewModelTimerRunningGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerText, viewModelSubtitleGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.ixdetro.player.mvvm.sleep.SleepTimeViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Reads the view model once into a local so the check and the call see the same object. A
        // click before a view model is set is dropped, and sourceId goes unchecked because only id
        // 1 exists.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onClickView(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.timerText
        flag 1 (0x2L): viewModel.buttonText
        flag 2 (0x4L): viewModel.timerRunning
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
