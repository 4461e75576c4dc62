/*
 * Supplies the home fragment's view model. load sets the toolbar title to the app name, and a
 * theme change pushes the theme's highlight color to the title event.
 */
package com.ixdetro.player.mvvm.main;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;

public class HomeFragmentViewModel extends LarkBaseViewModel {

    public HomeFragmentViewModel(
            RepositoryHolder<DatabaseCache<LarkDatabase>> databaseCache,
            Application application) {
        super(databaseCache, application);
    }

    @Override
    public void load() {
        // The toolbar title always shows the app name.
        toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.app_name));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Set after the base handler runs, so the title color follows the newly applied theme.
        titleEvent.setValue(ThemeManager.getInstance().getHighlightColor());
    }

}
