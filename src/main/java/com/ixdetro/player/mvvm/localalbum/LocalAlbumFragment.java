/*
 * Shows local albums as a themed list backed by LocalAlbumViewModel, optionally limited to one
 * artist label.
 */
package com.ixdetro.player.mvvm.localalbum;

import android.os.Bundle;

import com.ixdetro.commonlibrary.widget.manager.music.base.AlbumItemBean;
import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.base.ThemedListFragment;

public class LocalAlbumFragment extends ThemedListFragment<AlbumItemBean, LocalAlbumViewModel> {
    /**
     * Puts the label under the "data" key, the same key LocalAlbumViewModel.loadData reads from
     * its arguments to switch into artist mode.
     */
    public static LocalAlbumFragment newInstance(LabelCountBean labelCountBean) {
        final var fragment = new LocalAlbumFragment();
        final var bundle = new Bundle();
        bundle.putSerializable("data", labelCountBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // When arguments are present, the loading flag is cleared right after the base view setup.
        if (getArguments() != null) {
            viewModel.loading.set(false);
        }
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }
}
