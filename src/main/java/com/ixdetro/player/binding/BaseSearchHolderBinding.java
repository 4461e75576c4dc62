/*
 * Abstract data-binding base for a search holder screen, keeping final references to the search
 * input, tab layout and view pager that a generated subclass finds in its inflated layout.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.commonlibrary.widget.AutoEditText;
import com.ixdetro.commonlibrary.widget.CommonViewPager;

public abstract class BaseSearchHolderBinding extends ViewDataBinding {
    public final AutoEditText searchInput;
    public final TabLayout tabLayout;
    public final CommonViewPager viewPager;

    /**
     * A subclass calls this with views it has already looked up; localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected BaseSearchHolderBinding(Object bindingComponent, View root, int localFieldCount, AutoEditText searchInput, FrameLayout fragmentContainerId, Toolbar headerLayoutId, TabLayout tabLayout, CommonViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.searchInput = searchInput;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
