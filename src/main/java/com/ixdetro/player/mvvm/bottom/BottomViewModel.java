/*
 * A view model that loads no data. Its constructor sets the visibility event to GONE, so any view
 * observing it starts hidden until something else changes that value.
 */
package com.ixdetro.player.mvvm.bottom;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class BottomViewModel extends LarkBaseViewModel {

  public BottomViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
    super(repositoryHolder, application);

    visibilityEvent.setValue(View.GONE);
  }

  /**
   * Left empty, so loading this view model fetches nothing.
   */
  @Override public void load() {

  }
}
