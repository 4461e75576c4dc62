/*
 * List view model that fills its list by scanning local audio, through the subclass's performScan,
 * once storage permission is present. It registers with the global audio file scanner so
 * onScanFinished reloads the list after each scan, waits on the event bus for a storage permission
 * grant when permission is missing, and leaves whether to scan on load and whether to use global
 * rescans to the isScanRequired and isAutoRefreshEnabled hooks, which both default to false.
 */
package com.ixdetro.player.base;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.MessageEvent;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;

public abstract class ScanMediaViewModel<D> extends LarkBaseListViewModel<D> implements AudioFileFilter.ScanListener {

    public ScanMediaViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    /**
     * Reacts only to a granted WRITE_EXTERNAL_STORAGE message; a denial or any other permission is
     * ignored. The retry reloads first, then onLoadEnd is signalled.
     */
    private void onPermissionChanged(MessageEvent event) {
        if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, event.getMessage())
            && event.getFlag()) {
            onRetry();
            onLoadEnd.setNull();
        }
    }

    private void scanIfRequired() {
        if (isScanRequired()) {
            startScan();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AudioFileFilter.getInstance().addListener(this);
    }

    @Override
    public void load() {
        super.load();
        if (isAutoRefreshEnabled()) {
            AudioFileFilter.getInstance()
                    .addListener(this);
        }
        // Without permission, the bus subscription is added to the view model's disposables and
        // the view shows its load-start state instead of scanning.
        if (!Permissions.hasStoragePermission()) {
            addDisposable(RxBus.getInstance()
                    .subscribe(MessageEvent.class, this::onPermissionChanged));
            onLoadStart.setNull();
        } else {
            scanIfRequired();
        }
    }

    @Override
    protected void onCleared() {
        // The listener is removed before super.onCleared so the global scanner stops calling back
        // into a cleared view model.
        AudioFileFilter.getInstance().removeListener(this);
        super.onCleared();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        if (!isScanRequired()) {
            startScan();
        }
    }

    @Override
    public void onRetry() {
        loadingEvent.setNull();
        if (!Permissions.hasStoragePermission()) {
            onEmpty.setNull();
        } else {
            // With auto refresh, a global scan is started and performScan runs from onScanFinished.
            // Otherwise performScan is called directly.
            if (isAutoRefreshEnabled()) {
                AudioFileFilter.getInstance().scan();
            } else {
                performScan();
            }
        }
    }

    @Override
    public void onScanFinished() {
        // The list reloads once the scan has read the storage, so the fill holds the scan's own
        // adds and removes. The toast is posted to the main thread executor, so it fires there
        // whichever thread ends the scan.
        performScan();
        AppExecutors.getInstance()
                .getMainThreadExecutor()
                .execute(loadingEvent::setNull);
    }

    protected void startScan() {
        if (!Permissions.hasStoragePermission()) {
            onEmpty.setNull();
        } else {
            loadingEvent.setNull();
            // If a scan is already running, performScan is skipped here; for a registered
            // listener, onScanFinished runs it when that scan ends.
            if (!AudioFileFilter.getInstance().isScanning()) {
                performScan();
            }
        }
    }

    @Override
    public void onScanStart() {
    }

    public abstract void performScan();

    @Override
    public void onFileFound(String message) {
        Logger.logMessage(message);
    }

    protected boolean isScanRequired() {
        return false;
    }

    protected boolean isAutoRefreshEnabled() {
        return false;
    }
}
