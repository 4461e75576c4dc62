/*
 * Holds the recycler view and swipe-refresh layout handed in by a subclass constructor, plus a
 * view model field that a subclass setter writes and its binding pass reads.
 */
package com.ixdetro.commonlibrary.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;

/**
 * Base binding for list layouts with a recycler view and a swipe-refresh layout.
 */
public abstract class RecyclerListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Null until a subclass setter assigns it, so binding code must handle null.
     */
    protected BaseListViewModel viewModel;
    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }
}
