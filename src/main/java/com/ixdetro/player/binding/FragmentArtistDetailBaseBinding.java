/*
 * Abstract holder for the artist detail fragment's views. The subclass passes nine views by
 * position, and seven of them are kept in public final fields for callers to use directly. It
 * holds no view model and no rebinding logic.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.CommonViewPager;

public abstract class FragmentArtistDetailBaseBinding extends ViewDataBinding {
    public final CollapsingToolbarLayout toolbarLayout;
    public final FloatingActionButton fab;
    public final View headerDivider;
    public final ImageView topImage;
    public final SwipeRefreshLayout refreshLayout;
    public final TabLayout tabLayout;
    public final CommonViewPager viewPager;

    /**
     * The parameter order differs from the field order; for example, toolbarLayout is third and
     * viewPager last. A subclass must follow this list, and mismatched types fail at its casts
     * rather than here.
     */
    protected FragmentArtistDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout bar
        , CoordinatorLayout container
        , CollapsingToolbarLayout toolbarLayout
        , FloatingActionButton fab
        , View headerDivider
        , ImageView topImage
        , SwipeRefreshLayout refreshLayout
        , TabLayout tabLayout
        , CommonViewPager viewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarLayout = toolbarLayout;
        this.fab = fab;
        this.headerDivider = headerDivider;
        this.topImage = topImage;
        this.refreshLayout = refreshLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
