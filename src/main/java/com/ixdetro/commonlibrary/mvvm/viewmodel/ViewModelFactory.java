/*
 * Creates view models that need a repository. Each BaseViewModel subclass is built through its
 * public constructor taking a RepositoryHolder and an Application, and any other ViewModel falls
 * back to the no-argument creation of NewInstanceFactory. Factories are cached statically per
 * repository object, so screens sharing a repository share a factory.
 */
package com.ixdetro.commonlibrary.mvvm.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    // One factory per repository
    @SuppressLint("StaticFieldLeak")
    private static Map<DatabaseCache, ViewModelFactory> instances = new HashMap<>();

    private final Application application;
    private final RepositoryHolder repositoryProvider;

    private ViewModelFactory(Application application, RepositoryHolder repositoryProvider) {
        this.application = application;
        this.repositoryProvider = repositoryProvider;
    }

    public static ViewModelFactory getInstance(Application application, RepositoryHolder repositoryProvider) {
        // The key is the holder's repository, compared by equals and hashCode. On a hit, the
        // application and holder passed now are ignored and the first factory's are kept. The
        // shown code never removes entries.
        if (null == instances.get(repositoryProvider.getRepository())) {
            ViewModelFactory factory = new ViewModelFactory(application, repositoryProvider);
            instances.put(repositoryProvider.getRepository(), factory);
        }
        return instances.get(repositoryProvider.getRepository());
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds only a public constructor with exactly these parameter
                // types. Any reflection failure, including an exception thrown inside the
                // constructor, is rethrown as a RuntimeException.
                Constructor<T> constructor = modelClass.getConstructor(RepositoryHolder.class, Application.class);
                return constructor.newInstance(repositoryProvider, application);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
        return super.create(modelClass);
    }
}
