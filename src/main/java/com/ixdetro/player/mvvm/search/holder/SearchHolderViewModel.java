/*
 * Sets up the search holder's toolbar on load: the title event gets the dark back-arrow drawable
 * and the visibility event is set to GONE. It keeps no state of its own.
 */
package com.ixdetro.player.mvvm.search.holder;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class SearchHolderViewModel extends LarkBaseViewModel {

    public SearchHolderViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> databaseRepository, Application application) {
        super(databaseRepository, application);
    }

    @Override
    public void load() {
        String from = arguments.getString("from");
        titleEvent.setValue(R.drawable.ic_back_dark);
        visibilityEvent.setValue(View.GONE);
    }


}
