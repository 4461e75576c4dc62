package com.ixdetro.player.base;

import android.app.Application;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseListViewModel;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.mvvm.theme.ThemeChangeListener;

public abstract class LarkBaseListViewModel<D> extends BaseListViewModel<DatabaseCache<LarkDatabase>, D> implements ThemeChangeListener {

    public LarkBaseListViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> repositoryHolder, Application application) {
        super(repositoryHolder, application);
        // Only the title color is set at construction, so the first render uses the current theme.
        // The icon color is pushed only on a theme change.
        titleEvent.setValue(ThemeManager.getInstance().getBackgroundColor());
    }

    @Override
    public void onThemeChanged() {
        // Rows are rebound so they are rebuilt with the new colors; the items stay. An adapter
        // that is already empty is left alone.
        if (adapter.getItemCount() != 0) {
            adapter.notifyDataSetChanged();
        }
        titleEvent.setValue(ThemeManager.getInstance().getBackgroundColor());
        titleColorEvent.setValue(ThemeManager.getInstance().getTertiaryColor());
    }
}
