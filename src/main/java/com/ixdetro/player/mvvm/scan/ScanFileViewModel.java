/*
 * Drives the file scan screen. A click starts a scan on the shared AudioFileFilter instance and
 * raises startScanEvent, and the filter's finish callback raises finishScanEvent for the fragment
 * to observe. The view model registers itself as a scan listener in onCreated and removes itself
 * in onCleared.
 */
package com.ixdetro.player.mvvm.scan;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class ScanFileViewModel extends LarkBaseViewModel implements AudioFileFilter.ScanListener {

    /**
     * These events carry no payload: setNull fires them with no value, and the fragment only
     * reacts to the fact that they fired.
     */
    public SingleLiveEvent<Void> startScanEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> finishScanEvent = new SingleLiveEvent<>();

    public ScanFileViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder
            , Application application) {
        super(repositoryHolder, application);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // This registration is paired with removeListener in onCleared; without that, the filter
        // instance would keep a reference to this view model after the screen is gone.
        AudioFileFilter.getInstance().addListener(this);
        // Firing the finish event each time the data loads sends the fragment through its idle path, so the
        // button is enabled and shows the scan label again.
        finishScanEvent.setNull();
    }

    @Override
    public void load() {
        toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.navigation_scan));
    }

    @Override
    protected void onCleared() {
        AudioFileFilter.getInstance().removeListener(this);
        super.onCleared();
    }

    @Override
    public void onClickView(View view) {
        // A scan starts on each click of any view bound to this handler; repeats while a scan runs
        // are blocked only because the fragment disables its button.
        AudioFileFilter.getInstance().scan();
        startScanEvent.setNull();
    }

    /**
     * The start and per-file callbacks are ignored. The loading state is raised from the click
     * instead, and only completion is reported to the view.
     */
    @Override
    public void onScanStart() {

    }

    @Override
    public void onFileFound(String path) {

    }

    @Override
    public void onScanFinished() {
        finishScanEvent.setNull();
    }
}
