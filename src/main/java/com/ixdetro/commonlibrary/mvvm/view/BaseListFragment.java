/*
 * Base fragment for a swipe-to-refresh list screen whose view model owns the page number and span
 * count. initView wires the refresh gesture to the view model's onRetry and observes
 * spanCountLive, so a setSpanCount call that changes the value reaches updateLayoutManager and
 * swaps the RecyclerView's layout manager. The base class's status calls also drive the refresh
 * spinner: a loading status turns it on, and an error or a hide turns it off.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;
import com.ixdetro.commonlibrary.databinding.RecyclerListBinding;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.ActivityUtils;

public abstract class BaseListFragment<I, DB extends DatabaseCache, VM extends BaseListViewModel<DB, I>>
        extends BaseFragment<DB, RecyclerListBinding, VM> implements SwipeRefreshLayout.OnRefreshListener, ListPageView {

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_base_list;
    }

    @Override
    public int getPage() {
        return viewModel.getPage();
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh gesture is treated as a retry. The spinner stays on until hideStatus
        // or showError turns it off.
        viewModel.onRetry();
    }

    @Override
    public void hideStatus() {
        super.hideStatus();
        // The spinner is turned off through post, so it runs on the UI thread after the work
        // already queued on the refresh layout rather than inside this call.
        binding.refreshLayout.post(this::stopRefresh);
    }

    @Override
    protected void initView() {
        binding.refreshLayout.setOnRefreshListener(this);
        viewModel.spanCountLive.observe(this, this::updateLayoutManager);
    }

    // Rebuilds the layout manager only when the span count actually changes
    private void updateLayoutManager(Integer spanCount) {
        int current;
        // Any manager that is not a grid, including a linear one, counts as one span. A grid built
        // with one span also reads as 1, so it is not swapped for a linear layout.
        if (binding.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            current = ((GridLayoutManager) binding.recyclerView.getLayoutManager())
                    .getSpanCount();
        } else {
            current = 1;
        }
        if(current != spanCount) {
            int count = binding.recyclerView.getItemDecorationCount();
            // Decorations are removed from the last index down, so removing one never shifts the
            // indices still waiting to be removed.
            for (int i = count - 1; i >= 0; i--) {
                binding.recyclerView.removeItemDecorationAt(i);
            }
            // For example, going from 1 to 3: current is 1, decorations are cleared and a 3-column
            // grid with the two 10 dp spacing values is set. Going back to 1 installs a linear
            // layout.
            if (spanCount == 1) {
                binding.recyclerView
                        .setLayoutManager(LayoutManagers
                                .createLinearLayout()
                                .create(binding.recyclerView));
            } else {
                binding.recyclerView
                        .setLayoutManager(
                                LayoutManagers
                                        .createGridLayout(spanCount,
                                                ActivityUtils.dpToPx(10.0F),
                                                ActivityUtils.dpToPx(10.0F), true)
                                        .create(binding.recyclerView));
            }
            // Recycled holders are dropped so views laid out for the old span count are not
            // reused, and requestLayout makes the list measure again with the new manager.
            binding.recyclerView.getRecycledViewPool().clear();
            binding.recyclerView.requestLayout();
        }
    }

    @Override
    public int getSpanCount() {
        return viewModel.getSpanCount();
    }

    @Override
    public void setSpanCount(int spanCount) {
        viewModel.setSpanCount(spanCount);
    }

    private void stopRefresh() {
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(Exception e) {
        super.showError(e);
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingStatus(String msg) {
        super.showLoadingStatus(msg);
        binding.refreshLayout.setRefreshing(true);
    }

    @Override
    public void setPage(int page) {
        viewModel.setPage(page);
    }

}
