/*
 * View model for the video detail screen; it hands its repository holder and application to
 * LarkBaseViewModel, and its load step is empty.
 */
package com.ixdetro.player.mvvm.video;

import android.app.Application;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class VideoDetailViewModel extends LarkBaseViewModel {

    public VideoDetailViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repository, Application application) {
        super(repository, application);
    }

    /**
     * Calling load here changes no state.
     */
    @Override
    public void load() {

    }
}
