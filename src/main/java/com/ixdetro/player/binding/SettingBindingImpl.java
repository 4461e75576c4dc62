/*
 * Routes clicks on rootLayout to SettingViewModel.onClickView. No field of the view model is
 * observed, so the only events are setViewModel, which marks bit 0x1, and invalidateAll, which
 * marks 0x2. Either event makes executeBindings reattach the click listener. A single cached
 * ViewModelClickListener is repointed at whichever view model is current.
 */
package com.ixdetro.player.binding;

import android.view.View;

import com.ixdetro.player.R;

@SuppressWarnings("all")
public class SettingBindingImpl extends SettingBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 10 are found by these resource ids. Slots 0 and 1, cardLayout and rootLayout, are
     * the tagged views whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_fragment_setting_title_accent, 2);
        sViewsWithIds.put(R.id.tv_fragment_setting_subtitle_accent, 3);
        sViewsWithIds.put(R.id.riv_fragment_setting_color, 4);
        sViewsWithIds.put(R.id.tv_fragment_setting_title_visualizer, 5);
        sViewsWithIds.put(R.id.tv_fragment_setting_subtitle_visualizer, 6);
        sViewsWithIds.put(R.id.switch_fragment_setting_visualizer, 7);
        sViewsWithIds.put(R.id.tv_fragment_setting_title_control_bar, 8);
        sViewsWithIds.put(R.id.tv_fragment_setting_subtitle_control_bar, 9);
        sViewsWithIds.put(R.id.switch_fragment_setting_control_bar, 10);
    }
    // views
    private final android.widget.LinearLayout cardLayout;
    // variables
    private com.ixdetro.player.binding.SettingBindingImpl.ViewModelClickListener viewModelClickListener;

    public SettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 11 views indexed by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.ixdetro.player.widget.RoundAngleImageView) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout.setTag(null);
        // Slot 0 is kept only in this class, because SettingBinding has no field for it.
        this.cardLayout = (android.widget.LinearLayout) bindings[0];
        this.cardLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x2 lies inside the 0x3 mask that executeBindings tests, so a full invalidation reapplies
     * the listener even when no view model is set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
            setViewModel((com.ixdetro.player.mvvm.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 alone is enough to rebind the click listener. Passing null clears that listener on
     * the next pass.
     */
    public void setViewModel(com.ixdetro.player.mvvm.setting.SettingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * No slots are registered, so no field change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    /**
     * For example, setViewModel(vm) leaves 0x1. Then 0x1 & 0x3 is nonzero, the cached listener is
     * created on first use, setValue(vm) returns it, and rootLayout receives it. With a null view
     * model the first branch is skipped, the local stays null, and rootLayout's listener is
     * removed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixdetro.player.binding.SettingBindingImpl.ViewModelClickListener viewModelClickListener = null;
        com.ixdetro.player.mvvm.setting.SettingViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            // read viewModel::onClickView
            com.ixdetro.player.binding.SettingBindingImpl.ViewModelClickListener listener = this.viewModelClickListener;
            if (listener == null) {
                listener = new com.ixdetro.player.binding.SettingBindingImpl.ViewModelClickListener();
                this.viewModelClickListener = listener;
            }
            viewModelClickListener = listener.setValue(viewModel);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.rootLayout.setOnClickListener(viewModelClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    public static class ViewModelClickListener implements android.view.View.OnClickListener{
        private com.ixdetro.player.mvvm.setting.SettingViewModel value;
        /**
         * Returns null for a null value, so the caller installs no listener rather than one with
         * no target. Otherwise it returns this.
         */
        public ViewModelClickListener setValue(com.ixdetro.player.mvvm.setting.SettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reads value at click time, so a later setValue on this same instance redirects
            // clicks without reattaching the listener.
            this.value.onClickView(arg0); 
        }
    }
}
