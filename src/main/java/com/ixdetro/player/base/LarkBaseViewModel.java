/*
 * Base view model for screens backed by the app database cache; on a theme change it pushes the
 * theme's background color to titleEvent and its tertiary color to titleColorEvent so bound views
 * can recolor.
 */
package com.ixdetro.player.base;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.mvvm.theme.ThemeChangeListener;

public abstract class LarkBaseViewModel extends BaseViewModel<DatabaseCache<LarkDatabase>> implements ThemeChangeListener {

    public LarkBaseViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
    }

    /**
     * Reached through ThemeChangeListener from the themed activity and fragment.
     */
    @Override
    public void onThemeChanged() {
        titleEvent.setValue(ThemeManager.getInstance().getBackgroundColor());
        titleColorEvent.setValue(ThemeManager.getInstance().getTertiaryColor());
    }
}
