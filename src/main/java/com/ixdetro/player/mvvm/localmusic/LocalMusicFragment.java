/*
 * Hosts the song list backed by LocalMusicViewModel and forwards each panel and play-mode call to
 * it. clear, initialize, release, isCollapsed, isExpanded and getPages all act on the adapter's
 * selection state through the view model, and onPositionChanged starts playback of the whole list.
 */
package com.ixdetro.player.mvvm.localmusic;

import android.os.Bundle;

import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.player.base.ThemedListFragment;
import com.ixdetro.player.callback.PanelController;
import com.ixdetro.player.callback.PositionListener;

import java.io.Serializable;
import java.util.List;

public class LocalMusicFragment extends ThemedListFragment<MediaBean, LocalMusicViewModel>
        implements PositionListener, PanelController {

    /**
     * Builds the bundle that LocalMusicViewModel.loadData reads: data holds the source object and
     * is left out when null, from names the opening page, and content_type decides scanning and
     * auto refresh. For example, content_type_local together with from_home makes isScanRequired
     * return true.
     */
    public static LocalMusicFragment newInstance(Serializable serializable, String type, String from) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        if(serializable != null) {
            bundle.putSerializable("data", serializable);
        }
        bundle.putString("from", from);
        bundle.putString("content_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void clear() {
        viewModel.clear();
    }

    @Override
    protected void initView() {
        super.initView();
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
