/*
 * Base view model for lists that owns a BaseListAdapter and the page and span-count state. The
 * constructor builds an adapter whose binding, holder, layout-manager and view-type callbacks all
 * forward to overridable hooks here. A subclass therefore customizes the list by overriding those
 * hooks and getItemViewType, not by subclassing the adapter. Its items field is the adapter's own
 * list, so filling items feeds the adapter. A setSpanCount call that changes the value is
 * published on spanCountLive, which the list fragment observes to swap layouts.
 */
package com.ixdetro.commonlibrary.mvvm.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.adapter.ItemEventDispatcher;
import com.ixdetro.commonlibrary.adapter.QuickViewHolder;
import com.ixdetro.commonlibrary.mvvm.view.ListPageView;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;

import java.util.List;

public abstract class BaseListViewModel<DB extends DatabaseCache, I>
        extends BaseViewModel<DB> implements BaseListAdapter.ItemEventListener<I>, ListPageView {
    public BaseListAdapter<I> adapter;
    public ObservableList<I> items;
    protected int spanCount;
    protected int page;
    public ObservableField<Boolean> loading = new ObservableField<>();
    public SingleLiveEvent<Integer> spanCountLive;

    public BaseListViewModel(RepositoryHolder<DB> repositoryProvider, Application application) {
        super(repositoryProvider, application);
        // Overrides the VISIBLE value set by the base constructor, so list screens start with the
        // visibility event at GONE.
        visibilityEvent.setValue(View.GONE);
        spanCountLive = new SingleLiveEvent<>();
        adapter = new BaseListAdapter<I>() {
            @Override
            protected void onSelectionChanged(boolean selected, I item,
                                              QuickViewHolder holder) {
                BaseListViewModel.this.onItemBind(selected, item, holder);
            }

            @Override
            protected void onBindItem(QuickViewHolder holder, I item, List<Object> payloads) {
                BaseListViewModel.this.onItemBindPayload(holder, item, payloads);
            }

            @Override
            protected void onBindOther(QuickViewHolder holder, Object item, List<Object> payloads) {
                BaseListViewModel.this.onOtherBind(holder, item, payloads);
            }

            @Override
            protected void onBindHeader(QuickViewHolder holder, List<Object> payloads) {
                BaseListViewModel.this.onHeaderBind(holder, payloads);
            }

            @Override
            public RecyclerView.LayoutManager createLayoutManager(RecyclerView invokingView,
                                                                            int whichLevel) {
                return BaseListViewModel.this.createLayoutManager(invokingView, whichLevel);
            }

            @Override
            protected void resetHolder(QuickViewHolder holder) {
                super.resetHolder(holder);
                BaseListViewModel.this.onItemAttached(holder);
            }

            @Override
            protected void initHolder(QuickViewHolder holder) {
                super.initHolder(holder);
                BaseListViewModel.this.onItemCreated(holder);
            }

            @Override
            protected int getItemType(I item) {
                return BaseListViewModel.this.getItemViewType(item);
            }

            @Override
            protected int getExtraType(Object item) {
                return BaseListViewModel.this.getOtherViewType(item);
            }
        };
        // The adapter's load-more callback is routed to onRefreshed, which does nothing unless
        // overridden.
        adapter.setLoadMoreListener(this::onRefreshed);
        adapter.setItemListener(this);
        // getDefaultPage runs while this constructor runs, before the subclass's field
        // initializers and constructor body, so an override must not read subclass fields. Its
        // value, 0 by default, is passed as the header layout id.
        adapter.setHeaderLayoutId(getDefaultPage());

        loading.set(true);
        // items is the same list object as the adapter's, not a copy, so additions and removals go
        // straight to the adapter.
        items = adapter.items;
    }

    protected void onItemBind(boolean selected, I item, QuickViewHolder holder) {
    }

    protected void onItemBindPayload(QuickViewHolder holder, I item, List<Object> payloads) {
    }

    protected void onOtherBind(QuickViewHolder holder, Object item, List<Object> payloads) {

    }

    protected void onHeaderBind(QuickViewHolder holder, List<Object> payloads) {

    }

    /**
     * Default for every nesting level: a linear layout, with whichLevel ignored.
     */
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView invokingView, int whichLevel) {
        return LayoutManagers.createLinearLayout().create(invokingView);
    }

    @Override
    public void load() {
        loadData();
    }

    protected int getDefaultPage() {
        return 0;
    }

    public LayoutManagers.LayoutManagerFactory getLinearLayoutFactory() {
        return LayoutManagers.createLinearLayout();
    }

    public LayoutManagers.LayoutManagerFactory getHorizontalLayoutFactory(int orientation, int spacingDp) {
        return LayoutManagers.createHorizontalLayout(orientation, spacingDp);
    }

    protected void onItemAttached(QuickViewHolder holder) {

    }


    protected void onItemCreated(QuickViewHolder holder) {

    }

    public void onRefreshed() {

    }

    protected void loadData() {
    }

    public void onRetry() {

    }

    /**
     * Only switches the adapter's load-more on or off. The loading field keeps the value set in
     * the constructor.
     */
    public void setLoading(boolean loading) {
        adapter.setLoadMoreEnabled(loading);
    }


    /**
     * Required: maps each item to the view type the adapter binds it with. Extra entries use
     * getOtherViewType instead, which returns 0 by default.
     */
    protected abstract int getItemViewType(I item);

    protected int getOtherViewType(Object item) {
        return 0;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void onItemClick(I item, int position, View v) {

    }

    @Override
    public boolean onItemLongClick(I item, int position, View v) {
        return false;
    }

    /**
     * Child clicks, with or without a payload, and child long clicks are handed to
     * ItemEventDispatcher with this view model as the target.
     */
    @Override
    public void onItemChildClick(Object item, int position, Object childItem, int id, View v) {
        ItemEventDispatcher.dispatchItemChildClick(this, item, position, childItem, id, v);
    }

    @Override
    public void onItemChildClickWithPayload(Object item, int position, Object childItem, int id, View v, int payload) {
        ItemEventDispatcher.dispatchItemChildClickWithPayload(this, item, position, childItem, id, v, payload);
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public void setSpanCount(int spanCount) {
        // The guard publishes only real changes. spanCount starts at 0, so a first setSpanCount(2)
        // stores 2 and posts 2, while a second setSpanCount(2) posts nothing.
        if(this.spanCount != spanCount){
            this.spanCount = spanCount;
            spanCountLive.setValue(spanCount);
        }
    }

    @Override
    public boolean onItemChildLongClick(Object item, int position, Object childItem, int id, View v) {
        return ItemEventDispatcher.dispatchItemChildLongClick(this, item, position, childItem, id, v);
    }

    @Override
    public void setPage(int page) {
        // Stored as given, with no range check. The fragment's getPage and setPage read and write
        // this field.
        this.page = page;
    }

    @Override
    public void onItemChanged(I item, int position, View v, int payload) {
    }
}
