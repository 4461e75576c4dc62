package com.ixdetro.commonlibrary.mvvm.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.model.base.RepositoryHolder;

/**
 * Hosts the fragment named in the arguments, hands it the "data" bundle, and shows that bundle's
 * "title" as the toolbar title.
 */
public class HoldViewModel<D extends DatabaseCache> extends BaseViewModel<D> {
    public HoldViewModel(RepositoryHolder<D> repositoryProvider, Application application) {
        super(repositoryProvider, application);
    }

    @Override
    public void load() {
        // arguments must be set before load(); it is dereferenced without a null check.
        Bundle data = arguments.getBundle("data");
        String fragmentName = arguments.getString("fragment_name", null);
        String title = null;
        if (null != data) {
            title = data.getString("title", null);
        }
        // A missing or empty title sets visibility to GONE instead of posting a toolbar title.
        if(TextUtils.isEmpty(title)){
            visibilityEvent.setValue(View.GONE);
        } else{
            toolbarTitleEvent.setValue(title);
        }
        if (TextUtils.isEmpty(fragmentName)) {
            finishEvent.setNull();
        } else {
            Fragment fragment = null;
            try {
                // The class needs a public no-arg constructor. A reflection failure is
                // printed, no fragment is posted and the screen is finished.
                fragment = (Fragment) Class.forName(fragmentName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if (null != fragment) {
                // data may be null here and is passed on unchanged.
                fragment.setArguments(data);
                fragmentEvent.setValue(fragment);
            } else {
                finishEvent.setNull();
            }
        }
    }
}
