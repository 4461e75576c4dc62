/*
 * Builds a list fragment whose arguments carry an optional serializable source object, a content
 * type and a source tag, and hands each of its public overrides straight to its view model without
 * adding logic of its own.
 */
package com.ixdetro.player.mvvm.localvideo;

import android.os.Bundle;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.player.base.ThemedListFragment;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.callback.PositionListener;

import java.io.Serializable;
import java.util.List;

public class LocalVideoFragment extends ThemedListFragment<MediaBean, LocalVideoViewModel> implements PositionListener, PanelController {

    /**
     * The keys "data", "from" and "content_type" must match the ones LocalVideoViewModel.loadData
     * reads; when data is null the key is left out, so loadData finds no source object and sets
     * none of its folder, album, playlist or category fields.
     */
    public static LocalVideoFragment newInstance(Serializable data, String contentType, String from) {

        LocalVideoFragment fragment = new LocalVideoFragment();
        Bundle args = new Bundle();
        if (data != null) {
            args.putSerializable("data", data);
        }
        args.putString("from", from);
        args.putString("content_type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clear() {
        viewModel.clear();
    }

    @Override
    public void initialize() {
        viewModel.initialize();
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    public void release() {
        viewModel.release();
    }

    @Override
    public boolean isCollapsed() {
        return viewModel.isCollapsed();
    }

    @Override
    public boolean isExpanded() {
        return viewModel.isExpanded();
    }

    @Override
    public void onPositionChanged(int position) {
        viewModel.onPositionChanged(position);
    }

    @Override
    public List<MediaBean> getPages() {
        return viewModel.getPages();
    }
}
