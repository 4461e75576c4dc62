package com.ixdetro.player.mvvm.localartist;

import com.ixdetro.commonlibrary.widget.manager.music.base.LabelCountBean;
import com.ixdetro.player.base.ThemedListFragment;

/**
 * Artists tab of the home page: one row per artist with the number of songs.
 */
public class LocalArtistFragment extends ThemedListFragment<LabelCountBean, LocalArtistViewModel> {

    @Override
    protected boolean isBackgroundEnabled() {
        // The artist list draws no background of its own.
        return false;
    }
}
