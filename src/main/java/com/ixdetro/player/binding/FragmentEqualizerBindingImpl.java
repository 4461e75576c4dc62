/*
 * Connects the equalizer fragment's layout to an EqualizerViewModel. Seventeen non-root views are
 * found through the id table or by their tags and are cast into the base constructor; the two
 * RecyclerViews are then filled from the model's adapters and layout factories. setViewModel
 * stores the model, sets dirty bit 0 and requests a rebind. executeBindings reads and clears the
 * bits under the object lock and, if either bit is set, hands the adapters and factories to
 * BindingAdapters.setupRecyclerView. invalidateAll sets bit 1 to force that pass without a model
 * change.
 */
package com.ixdetro.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.view.LineChartView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.model.Choice;
import com.ixdetro.commonlibrary.support.BindingAdapters;
import com.ixdetro.player.R;
import com.ixdetro.player.model.TrackInfo;
import com.ixdetro.player.mvvm.equalizer.EqualizerViewModel;
import com.ixdetro.player.widget.AnalogController;

public class FragmentEqualizerBindingImpl extends EqualizerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 are absent because the two RecyclerViews have binding expressions and are
        // found by their tags; every other slot from 3 to 17 comes from this table.
        sViewsWithIds.put(R.id.header_layout_id, 3);
        sViewsWithIds.put(R.id.switch_fragment_equalizer_enable, 4);
        sViewsWithIds.put(R.id.lcv_fragment_equalizer_line, 5);
        sViewsWithIds.put(R.id.vsb_fragment_equalizer_seek_1, 6);
        sViewsWithIds.put(R.id.tv_fragment_equalizer_seek_title_1, 7);
        sViewsWithIds.put(R.id.vsb_fragment_equalizer_seek_2, 8);
        sViewsWithIds.put(R.id.tv_fragment_equalizer_seek_title_2, 9);
        sViewsWithIds.put(R.id.vsb_fragment_equalizer_seek_3, 10);
        sViewsWithIds.put(R.id.tv_fragment_equalizer_seek_title_3, 11);
        sViewsWithIds.put(R.id.vsb_fragment_equalizer_seek_4, 12);
        sViewsWithIds.put(R.id.tv_fragment_equalizer_seek_title_4, 13);
        sViewsWithIds.put(R.id.vsb_fragment_equalizer_seek_5, 14);
        sViewsWithIds.put(R.id.tv_fragment_equalizer_seek_title_5, 15);
        sViewsWithIds.put(R.id.controller_fragment_equalizer_bass, 16);
        sViewsWithIds.put(R.id.controller_fragment_equalizer_virtual, 17);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public FragmentEqualizerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: the root at 0, the two tagged lists at 1 and 2, and ids at 3 through 17.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private FragmentEqualizerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not the slot order; for
        // example, slot 16 is the first view argument.
        super(bindingComponent, root, 0
                , (AnalogController) bindings[16]
                , (AnalogController) bindings[17]
                , (Toolbar) bindings[3]
                , (LineChartView) bindings[5]
                , (RecyclerView) bindings[1]
                , (RecyclerView) bindings[2]
                , (SwitchCompat) bindings[4]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[11]
                , (TextView) bindings[13]
                , (TextView) bindings[15]
                , (VerticalSeekBar) bindings[6]
                , (VerticalSeekBar) bindings[8]
                , (VerticalSeekBar) bindings[10]
                , (VerticalSeekBar) bindings[12]
                , (VerticalSeekBar) bindings[14]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the lookup tags on the two lists that were found by tag rather than by id.
        this.bandList.setTag(null);
        this.presetList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (0x2) means refresh everything. executeBindings tests the mask 0x3, so this
            // bit alone reruns the list setup even if no model was ever set.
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
        // Id 2 is the only variable this layout takes; any other id returns false, so the caller
        // knows it was ignored.
        if (2 == variableId) {
            // The cast throws ClassCastException if an object that is not an EqualizerViewModel is
            // passed with id 2.
            setViewModel((EqualizerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable EqualizerViewModel viewModel) {
        // The model is stored before the flag is set, so the rebind this triggers reads the new
        // model.
        mViewModel = viewModel;
        synchronized (this) {
            // Bit 0 marks the model as changed; OR keeps a pending bit 1 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 2 changed, then schedules executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and then clearing under the lock means a change made while bindings run sets
            // a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseListAdapter<Choice<TrackInfo>> viewModelBuiltinPresetAdapter = null;
        BaseListAdapter<Choice<TrackInfo>> viewModelDevicePresetAdapter = null;
        LayoutManagers.LayoutManagerFactory viewModelGetDeviceDecoration = null;
        EqualizerViewModel viewModel = mViewModel;
        LayoutManagers.LayoutManagerFactory viewModelGetBuiltinDecoration = null;

        // 0x3 covers both the model bit and the full-refresh bit. With a null model every local
        // stays null, and both lists are set up with null values.
        if ((dirtyFlags & 0x3L) != 0) {


            if (viewModel != null) {
                // read viewModel.builtinPresetAdapter
                viewModelBuiltinPresetAdapter = viewModel.builtinPresetAdapter;
                // read viewModel.getBuiltinDecoration()
                viewModelGetBuiltinDecoration = viewModel.getBuiltinDecoration();
                // read viewModel.getDeviceDecoration()
                viewModelGetDeviceDecoration = viewModel.getDeviceDecoration();
                // read viewModel.devicePresetAdapter
                viewModelDevicePresetAdapter = viewModel.devicePresetAdapter;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // builtinPresetAdapter and its decoration go to bandList; devicePresetAdapter and its
            // decoration go to presetList.
            BindingAdapters.setupRecyclerView(this.bandList, viewModelBuiltinPresetAdapter, viewModelGetBuiltinDecoration);
            BindingAdapters.setupRecyclerView(this.presetList, viewModelDevicePresetAdapter, viewModelGetDeviceDecoration);
        }
    }

/* flag mapping
    flag 0 (0x1L): viewModel
    flag 1 (0x2L): null
    flag mapping end*/
}
