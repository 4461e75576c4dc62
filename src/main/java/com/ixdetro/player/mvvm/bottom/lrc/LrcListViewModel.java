/*
 * A view model that passes its repository holder and application to the base class. Its load step
 * does nothing, so it keeps no data of its own.
 */
package com.ixdetro.player.mvvm.bottom.lrc;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class LrcListViewModel extends LarkBaseViewModel {

  public LrcListViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
    super(repositoryHolder, application);
  }

  @Override public void load() {

  }
}
