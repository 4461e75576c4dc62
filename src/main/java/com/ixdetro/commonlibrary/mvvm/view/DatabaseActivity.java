/*
 * Fixes BaseActivity's repository type to DatabaseCache<AppDatabase>. createRepository returns
 * what the application component's getDatabaseCache() provides, so each subclass's view model
 * factory receives that cache.
 */
package com.ixdetro.commonlibrary.mvvm.view;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

public abstract class DatabaseActivity<VDB extends ViewDataBinding, VM extends BaseViewModel<DatabaseCache<AppDatabase>>> extends BaseActivity<DatabaseCache<AppDatabase>, VDB, VM> {
    @Override
    protected DatabaseCache<AppDatabase> createRepository() {
        return BaseApplication.getAppComponent().getDatabaseCache();
    }
}
