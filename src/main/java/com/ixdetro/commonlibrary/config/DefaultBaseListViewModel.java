/*
 * Fixes the repository type of BaseListViewModel to a DatabaseCache over AppDatabase, so
 * subclasses only choose the list item type D.
 */
package com.ixdetro.commonlibrary.config;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

/**
 * 所有ViewModel的基类
 * <p>1、继承自{@link BaseListViewModel}
 * <p>2、内部封装了数据缓存仓库{@link DatabaseCache}
 * <p>3、内部使用数据库{@link AppDatabase}
 *
 * @param <D> 数据对象
 */
public abstract class DefaultBaseListViewModel<D> extends BaseListViewModel<DatabaseCache<AppDatabase>, D> {
    /**
     * Passes the holder and application unchanged to BaseListViewModel.
     */
    public DefaultBaseListViewModel(RepositoryHolder<DatabaseCache<AppDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }
}
