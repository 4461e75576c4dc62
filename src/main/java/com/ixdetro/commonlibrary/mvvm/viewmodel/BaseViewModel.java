/*
 * Base AndroidViewModel that talks to its view through public SingleLiveEvent fields for loading,
 * titles, errors, navigation, fragments and more. It also holds the RepositoryHolder it was built
 * with. Rx subscriptions registered through addDisposable are collected in one
 * CompositeDisposable, which onCleared disposes before releasing the repository. Subclasses supply
 * load; the remaining hooks do nothing by default.
 */
package com.ixdetro.commonlibrary.mvvm.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseViewModel<D extends DatabaseCache> extends AndroidViewModel {
    public SingleLiveEvent<String> loadingEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<String> toolbarTitleEvent;
    public SingleLiveEvent<Integer> titleColorEvent;
    public SingleLiveEvent<Integer> titleEvent;
    public SingleLiveEvent<Void> onLoadStart = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> onLoadEnd = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> onEmpty = new SingleLiveEvent<>();
    /**
     * Not assigned in this class; binding and arguments are public fields for callers to fill in.
     */
    public ViewDataBinding binding;
    public SingleLiveEvent<Exception> errorEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> homeButtonEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Map<String, Object>> dataEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Map<String, Object>> extrasEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Intent> intentEvent;
    public SingleLiveEvent<Void> refreshEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> retryEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> visibilityEvent;
    public SingleLiveEvent<Void> closeEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Fragment> fragmentEvent = new SingleLiveEvent<>();
    public Bundle arguments;
    private CompositeDisposable disposables;
    /**
     * Defaults to false and is only read and written through isFirstLoad and setFirstLoad here.
     */
    private boolean firstLoad = false;

    protected RepositoryHolder<D> repositoryProvider;

    public BaseViewModel(RepositoryHolder<D> repositoryProvider, Application application) {
        super(application);
        this.repositoryProvider = repositoryProvider;
        titleEvent = new SingleLiveEvent<>();
        toolbarTitleEvent = new SingleLiveEvent<>();
        titleColorEvent = new SingleLiveEvent<>();
        intentEvent = new SingleLiveEvent<>();
        visibilityEvent = new SingleLiveEvent<>();
        // Starts as VISIBLE; BaseListViewModel sets it to GONE right after this constructor
        // returns.
        visibilityEvent.setValue(View.VISIBLE);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Subscriptions are cleared and disposed before the repository is released, so none keeps
        // running against it. The field is then nulled, so this check skips on any later call.
        if (null != disposables) {
            if (!disposables.isDisposed()) {
                disposables.clear();
            }
            disposables.dispose();
            disposables = null;
        }
        repositoryProvider.release();
    }

    public void addDisposable(Disposable disposable) {
        // Null is ignored, and the composite is created on the first real subscription, so a view
        // model that never subscribes never allocates one.
        if (null == disposable) {
            return;
        }
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void onClickView(View v) {

    }

    public void onLongClickView(View v) {

    }

    public abstract void load();

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void onCreated() {

    }

    protected void onStart() {

    }
}
