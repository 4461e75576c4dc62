/*
 * Shows folder entries in a themed list driven by LocalFolderViewModel, with the screen background
 * turned off.
 */
package com.ixdetro.player.mvvm.localfolder;

import com.ixdetro.commonlibrary.widget.manager.FolderBean;
import com.ixdetro.player.base.ThemedListFragment;

public class LocalFolderFragment extends ThemedListFragment<FolderBean, LocalFolderViewModel> {

    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }
}
