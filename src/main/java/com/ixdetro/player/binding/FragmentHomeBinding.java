/*
 * Exposes the home screen's play-all floating button, the coordinator layout at its root, the tab
 * strip and the view pager as public final fields. A subclass finds these views and passes them
 * in. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding, then stores each view.
 */
package com.ixdetro.player.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final FloatingActionButton fabPlayAll;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final TabLayout tlHomeTab;
    @NonNull
    public final com.ixdetro.commonlibrary.widget.CommonViewPager viewPager;

    protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FloatingActionButton fabPlayAll
            , CoordinatorLayout coordinatorLayout
            , TabLayout tlHomeTab
            , com.ixdetro.commonlibrary.widget.CommonViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabPlayAll = fabPlayAll;
        this.coordinatorLayout = coordinatorLayout;
        this.tlHomeTab = tlHomeTab;
        this.viewPager = viewPager;
    }

}
