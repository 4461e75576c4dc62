/*
 * Fixes BaseViewModel's repository type to a DatabaseCache over AppDatabase, so subclasses get
 * that repository without naming the generic type.
 */
package com.ixdetro.commonlibrary.config;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

/**
 * 所有ViewModel的基类
 * <p>1、继承自{@link BaseViewModel}
 * <p>2、内部封装了数据缓存仓库{@link DatabaseCache}
 * <p>3、内部使用数据库{@link AppDatabase}
 *
 */
public abstract class DefaultBaseViewModel extends BaseViewModel<DatabaseCache<AppDatabase>> {
    /**
     * Passes the holder and application unchanged to BaseViewModel.
     */
    public DefaultBaseViewModel(RepositoryHolder<DatabaseCache<AppDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }
}
