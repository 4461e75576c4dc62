/*
 * Binds HomeViewModel to the home layout by keeping a bit set of what changed, so that
 * executeBindings re-reads and updates only the views those bits cover. A new view model marks bit
 * 0x20, and invalidateAll marks 0x40. A change reported by one of the five watched observable
 * fields marks that field's own bit, from 0x1 to 0x10. Each field read during binding is also
 * registered in its slot, so later changes to it come back through onFieldChange and mark its bit
 * again. Seven click listeners, each tagged with an id, all end in onItemClick, which hands the
 * tapped view to the current view model.
 */
package com.ixdetro.player.binding;

import android.view.View;

import com.ixdetro.player.R;

/**
 * Acts as the callback for its own click listeners, so those listeners hold this binding rather
 * than a view model. A view model swapped in later is therefore reached on the next click without
 * re-creating the listeners.
 */
@SuppressWarnings("all")
public class HomeBindingImpl extends HomeBinding implements com.ixdetro.player.click.ItemClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots 13 to 21 of the array that mapBindings returns. Slots 0 to 12 are
     * the tagged views whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_back_container_id, 13);
        sViewsWithIds.put(R.id.ll_activity_home_header_container, 14);
        sViewsWithIds.put(R.id.tv_activity_home_header_title, 15);
        sViewsWithIds.put(R.id.view_fragment_home_visualizer, 16);
        sViewsWithIds.put(R.id.fl_activity_home_bottom_container, 17);
        sViewsWithIds.put(R.id.nav_view, 18);
        sViewsWithIds.put(R.id.nav_bg_view, 19);
        sViewsWithIds.put(R.id.tv_activity_home_song_desc, 20);
        sViewsWithIds.put(R.id.tv_activity_home_video_desc, 21);
    }
    // listeners
    private final android.view.View.OnClickListener coverClickListener;
    /**
     * These listeners are created once in the constructor and attached only when bit 0x40 is set.
     * A view model swap therefore leaves them in place.
     */
    private final android.view.View.OnClickListener toggleClickListener;
    private final android.view.View.OnClickListener searchClickListener;
    private final android.view.View.OnClickListener shareClickListener;
    private final android.view.View.OnClickListener closeClickListener;
    private final android.view.View.OnClickListener settingsClickListener;
    private final android.view.View.OnClickListener menuClickListener;

    /**
     * mapBindings walks the inflated tree once and returns 22 views indexed by slot. The private
     * constructor then only casts and stores them.
     */
    public HomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 passed here is the number of updateRegistration slots used, 0 to 4. The casts decide
     * which slot becomes which field; for example, slot 8 becomes coverImage and slot 5 becomes
     * toggleButton.
     */
    private HomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (com.ixdetro.commonlibrary.widget.slide.SlidingPanelLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (com.ixdetro.player.widget.visualizer.BarVisualizer) bindings[16]
            );
        // Clears the binding tags that mapBindings used to locate slots 0 to 12.
        this.drawerLayout.setTag(null);
        this.coverImage.setTag(null);
        this.toggleButton.setTag(null);
        this.menuButton.setTag(null);
        this.shareButton.setTag(null);
        this.settingsButton.setTag(null);
        this.searchButton.setTag(null);
        this.closeButton.setTag(null);
        this.songList.setTag(null);
        this.slidingPanel.setTag(null);
        this.videoText.setTag(null);
        this.songText.setTag(null);
        this.bottomText.setTag(null);
        // Links root to this binding so the binding can be found from the view later.
        setRootTag(root);
        // listeners
        coverClickListener = new com.ixdetro.player.click.ItemClickListener(this, 7);
        // The ids tell the listeners apart: menu is 1, search 2, settings 3, toggle 4, close 5,
        // share 6 and cover 7.
        toggleClickListener = new com.ixdetro.player.click.ItemClickListener(this, 4);
        searchClickListener = new com.ixdetro.player.click.ItemClickListener(this, 2);
        shareClickListener = new com.ixdetro.player.click.ItemClickListener(this, 6);
        closeClickListener = new com.ixdetro.player.click.ItemClickListener(this, 5);
        settingsClickListener = new com.ixdetro.player.click.ItemClickListener(this, 3);
        menuClickListener = new com.ixdetro.player.click.ItemClickListener(this, 1);
        // Runs after every listener field is assigned, because the first pass reads them. It
        // replaces the all-ones starting value of mDirtyFlags with 0x40.
        invalidateAll();
    }

    /**
     * Assigning instead of OR-ing loses nothing, because 0x40 is part of every mask
     * executeBindings tests. One full pass therefore re-reads all fields and reattaches the
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Stays true while any bit waits for a pass; only executeBindings resets the bits to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than 2, so the caller learns that this layout has no such
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((com.ixdetro.player.mvvm.main.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is part of every data mask, so the next pass re-reads all five fields, the adapter
     * and the layout factory, and re-registers each slot. Null is accepted: the fields then read
     * as null and the slots are unregistered.
     */
    public void setViewModel(com.ixdetro.player.mvvm.main.HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Returns true only when a bit was marked, which is what tells the base class that a rebind is
     * needed. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Slots 0 to 4 map to showHeader,
        // randomColor, songCount, videoCount and appName, which set flags 0x1 to 0x10.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCover((androidx.databinding.ObservableField<java.lang.Object>) object, fieldId);
            case 2 :
                return onChangeViewModelSongTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelVideoTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelBottomText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-value change that ObservableField.set reports. Any other id leaves
     * the bits alone, and the four handlers below follow the same rule.
     */
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCover(androidx.databinding.ObservableField<java.lang.Object> ViewModelCover, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSongTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSongTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVideoTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelVideoTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBottomText(androidx.databinding.ObservableField<java.lang.String> ViewModelBottomText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the bits under the lock first, so a change reported during this pass sets
     * fresh bits and causes another pass instead of being lost. For example, songCount.set marks
     * 0x4. Then 0x4 & 0x64 is nonzero, so songText is refilled, while 0x4 & 0x61 is zero, so the
     * header visibility is left untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ixdetro.player.mvvm.main.HomeViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelVideoTitle = null;
        androidx.databinding.ObservableField<java.lang.Object> viewModelCover = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelBottomText = null;
        com.ixdetro.commonlibrary.adapter.BaseListAdapter<com.ixdetro.player.model.TrackMeta> viewModelAdapter = null;
        java.lang.String viewModelBottomTextGet = null;
        java.lang.Boolean viewModelVisibilityGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSongTitle = null;
        java.lang.String viewModelVideoTitleGet = null;
        java.lang.Object viewModelCoverGet = null;
        java.lang.String viewModelSongTitleGet = null;
        com.ixdetro.commonlibrary.ui.layout.LayoutManagers.LayoutManagerFactory viewModelLinearLayoutFactory = null;

        // 0x7f is the union of all seven bits, so this skips reading only when nothing was marked.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showHeader
                        viewModelVisibility = viewModel.showHeader;
                    }
                    // Registers even a null field. Passing null drops slot 0's listener, so an old
                    // view model's field stops triggering rebinds.
                    updateRegistration(0, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        // read viewModel.showHeader.get()
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.randomColor
                        viewModelCover = viewModel.randomColor;
                    }
                    updateRegistration(1, viewModelCover);


                    if (viewModelCover != null) {
                        // read viewModel.randomColor.get()
                        viewModelCoverGet = viewModelCover.get();
                    }
            }
            // The adapter and layout factory are plain reads with no registration. They are
            // re-read only under 0x20 or 0x40, so new ones on the same view model are not picked
            // up by this binding until setViewModel or invalidateAll.
            if ((dirtyFlags & 0x60L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.adapter;
                        // read viewModel.getLinearLayoutFactory()
                        viewModelLinearLayoutFactory = viewModel.getLinearLayoutFactory();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.songCount
                        viewModelSongTitle = viewModel.songCount;
                    }
                    updateRegistration(2, viewModelSongTitle);


                    if (viewModelSongTitle != null) {
                        // read viewModel.songCount.get()
                        viewModelSongTitleGet = viewModelSongTitle.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoCount
                        viewModelVideoTitle = viewModel.videoCount;
                    }
                    updateRegistration(3, viewModelVideoTitle);


                    if (viewModelVideoTitle != null) {
                        // read viewModel.videoCount.get()
                        viewModelVideoTitleGet = viewModelVideoTitle.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appName
                        viewModelBottomText = viewModel.appName;
                    }
                    updateRegistration(4, viewModelBottomText);


                    if (viewModelBottomText != null) {
                        // read viewModel.appName.get()
                        viewModelBottomTextGet = viewModelBottomText.get();
                    }
            }
        }
        // Within this class only invalidateAll sets 0x40. The listeners are therefore attached on
        // the first pass and after full invalidations, never on a view model change alone.
        if ((dirtyFlags & 0x40L) != 0) {

            this.coverImage.setOnClickListener(coverClickListener);
            this.toggleButton.setOnClickListener(toggleClickListener);
            this.menuButton.setOnClickListener(menuClickListener);
            this.shareButton.setOnClickListener(shareClickListener);
            this.settingsButton.setOnClickListener(settingsClickListener);
            this.searchButton.setOnClickListener(searchClickListener);
            this.closeButton.setOnClickListener(closeClickListener);
        }
        // Bit 0x2 comes from slot 1, randomColor, so setting that field reloads coverImage.
        if ((dirtyFlags & 0x62L) != 0) {

            com.ixdetro.commonlibrary.support.BindingAdapters.loadImage(this.coverImage, viewModelCoverGet, 0);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // This passes the boxed value, which stays null when the view model or field is
            // absent. The button's parent holds it and its word, so both show and hide together.
            com.ixdetro.commonlibrary.support.BindingAdapters.setVisible((View) this.toggleButton.getParent(), viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Both values are null when no view model is set.
            com.ixdetro.commonlibrary.support.BindingAdapters.setupRecyclerView(this.songList, viewModelAdapter, viewModelLinearLayoutFactory);
        }
        // videoText follows videoCount, songText follows songCount, and bottomText follows
        // appName.
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.videoText, viewModelVideoTitleGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.songText, viewModelSongTitleGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bottomText, viewModelBottomTextGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // only the listeners 1 to 7 are handled
        if (sourceId < 1 || sourceId > 7) {
            // Ids outside 1 to 7 come from no listener created here, so they are ignored.
            return;
        }
        // localize variables for thread safety
        com.ixdetro.player.mvvm.main.HomeViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Reads the view model once into a local so the check and the call see the same object. A
        // click before any view model is set is dropped.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // All seven buttons reach the same onClickView. Only the view passed in distinguishes
            // which button was tapped.
            viewModel.onClickView(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.showHeader
        flag 1 (0x2L): viewModel.randomColor
        flag 2 (0x4L): viewModel.songCount
        flag 3 (0x8L): viewModel.videoCount
        flag 4 (0x10L): viewModel.appName
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
