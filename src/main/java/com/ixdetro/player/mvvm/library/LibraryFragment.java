/*
 * Shows the playlist library as a themed list backed by LibraryViewModel, with isBackgroundEnabled
 * returning false and no extra view setup.
 */
package com.ixdetro.player.mvvm.library;

import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.player.base.ThemedListFragment;

public class LibraryFragment extends ThemedListFragment<PlaylistBean, LibraryViewModel> {


    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
