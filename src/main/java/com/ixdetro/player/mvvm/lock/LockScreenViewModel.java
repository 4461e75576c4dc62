/*
 * Handles the lock screen's three control buttons by forwarding previous, play/pause and next
 * clicks to the shared PlaybackController. The view model loads nothing itself; the activity reads
 * song data straight from the controller.
 */
package com.ixdetro.player.mvvm.lock;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

/**
 * 锁屏
 */
public class LockScreenViewModel extends LarkBaseViewModel {

    /**
     * Hands the repository holder and application unchanged to the base view model.
     */
    public LockScreenViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    @Override
    public void load() {

    }

    @Override
    public void onClickView(View view) {
        // A click on any other view id falls through with no action.
        int viewId = view.getId();
        if (viewId == R.id.iv_activity_lock_screen_pre) {
            PlaybackController.getInstance().previous();
        } else if (viewId == R.id.iv_activity_lock_screen_play) {
            // One button toggles playback: state 4 pauses and any other state calls play. This
            // matches the activity, which shows the pause icon for state 4.
            if (PlaybackController.getInstance().getPlayState() == 4) {
                PlaybackController.getInstance().pause();
            } else {
                PlaybackController.getInstance().play();
            }
        } else if (viewId == R.id.iv_activity_lock_screen_next) {
            PlaybackController.getInstance().next();
        }
    }
}
