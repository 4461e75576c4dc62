/*
 * Shows saved search keywords as clickable tags in a flow layout inside a pull-to-refresh
 * container. The view model's hotKeywords event fills the tags. A pull or the fragment becoming
 * visible triggers a refresh that re-reads them. Tapping a tag posts a SongItem carrying that
 * keyword on the RxBus. Loading and error states only drive the refresh spinner.
 */
package com.ixdetro.player.mvvm.search.hot;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentHotSearchBinding;
import com.ixdetro.player.dialog.SongItem;
import com.ixdetro.player.transition.ItemHolder;
import com.ixdetro.player.widget.flowlayout.FlowLayout;
import com.ixdetro.player.widget.flowlayout.TagAdapter;

import java.util.List;

public class HotSearchFragment extends ThemedFragment<FragmentHotSearchBinding,HotSearchViewModel>
        implements SwipeRefreshLayout.OnRefreshListener {

    public static HotSearchFragment newInstance() {
        return new HotSearchFragment();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        viewModel.refresh();
    }

    @Override
    public void showError(Exception e) {
        Logger.logException(e);
        ToastUtils.showToast(e.getMessage());
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingStatus(String msg) {
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected int getLayoutId()  {
        return R.layout.fragment_host_search;
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    @Override
    public void hideStatus() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Each new keyword list replaces the tags that are shown.
        viewModel.hotKeywords.observe(this, this::showTags);
        binding.tagFlowLayout.setOnTagClickListener((View view, int position, FlowLayout parent) ->{
            techaTagItem(view, position, parent);
            return true;
        });

    }

    /**
     * The first list creates the adapter, whose views are TextViews inflated from
     * view_tag_flow_layout_item. Later lists are handed to that same adapter through setData.
     */
    private void showTags(List list) {
        if (binding.tagFlowLayout.getAdapter() != null) {
            binding.tagFlowLayout.getAdapter().setData(list);
        } else {
            binding.tagFlowLayout.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_tag_flow_layout_item, null);
                    tv.setText(o);
                    return tv;
                }
            });
        }
    }

    /**
     * Reads the tapped keyword back from the adapter by position and sets it as the content of a
     * new SongItem. It then posts that item inside an ItemHolder with 1 on the RxBus. The click
     * listener returns true whatever this returns.
     */
    private boolean techaTagItem(View view, int position, FlowLayout parent) {
        String keywords = (String) binding.tagFlowLayout.getAdapter().getItem(position);
        SongItem searchItem = new SongItem();
        searchItem.setContent(keywords);
        RxBus.getInstance().post(new ItemHolder(searchItem, 1));
        return true;
    }
}
