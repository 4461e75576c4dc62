/*
 * Base fragment that paints its background view from the theme, tints the toolbar navigation icon
 * and tells a theme-aware view model of theme changes, much like the themed activity. initView
 * finds the view and subscribes to ThemeChangedEvent, registering the subscription with the view
 * model's disposables, so initView needs viewModel already set. Each time the fragment becomes
 * visible it logs a screen view and, if it hosts a child fragment that has loaded, passes the
 * visible call on to it.
 */
package com.ixdetro.player.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.mvvm.view.BaseFragment;
import com.ixdetro.commonlibrary.mvvm.view.FragmentHost;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeChangedEvent;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AnalyticsReporter;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.theme.ThemeChangeListener;

import com.bumptech.glide.Glide;

public abstract class ThemedFragment<VDB extends ViewDataBinding, VM extends BaseViewModel<DatabaseCache<LarkDatabase>>> extends BaseFragment<DatabaseCache<LarkDatabase>, VDB, VM> {

    private ImageView rootBackground;

    private void subscribeTheme(ThemeItem theme) {
        // The subscription is handed to the view model's disposables instead of being kept in a
        // field on the fragment.
        viewModel.addDisposable(RxBus.getInstance()
                .subscribe(ThemeChangedEvent.class, this::onThemeChanged));
        applyBackground(theme, true);
    }

    private void onThemeChanged(ThemeChangedEvent event) {
        applyBackground(event.getTheme(), event.isLight());
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The analytics name falls back to the class's simple name when getScreenTitle returns
        // empty or null; with the default getScreenTitle both give the same name, so a subclass
        // named SongsFragment logs SongsFragment.
        String screenTitle = getScreenTitle();
        AnalyticsReporter.logScreenView(
                TextUtils.isEmpty(screenTitle) ? getClass().getSimpleName() : screenTitle,
                getClass().getCanonicalName(),
                getViewModelArgs());
        // Only a host whose child is a BaseFragment that has already loaded forwards the call, so
        // a child that has not loaded yet is skipped.
        if (this instanceof FragmentHost) {
            Fragment fragment = ((FragmentHost) this).getHostFragment();
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (baseFragment.isLoaded()) {baseFragment.onFragmentVisible();}
            }
        }
    }

    @Override
    protected DatabaseCache<LarkDatabase> createRepository() {
        return LarkApp.getLarkComponent().getRepository();
    }

    protected Bundle getViewModelArgs() {
        // Null before the view model is created, and the analytics call receives it as is.
        return viewModel != null ? viewModel.arguments : null;
    }

    protected String getScreenTitle() {
        return getClass().getSimpleName();
    }

    protected boolean isBackgroundEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        rootBackground = containerView.findViewById(R.id.iv_root_bg);
        subscribeTheme(ThemeManager.getInstance().getCurrentItem());
    }

    protected void applyThemeToViews() {
        // Only the navigation icon is tinted, with the theme's tertiary color; a toolbar without
        // one is left alone.
        if (toolbar != null) {
            int tintColor = ThemeManager.getInstance().getTertiaryColor();
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (viewModel instanceof ThemeChangeListener) {
            ((ThemeChangeListener) viewModel).onThemeChanged();
        }
    }

    protected void applyBackground(ThemeItem theme, boolean applyTheme) {
        if (rootBackground != null && isBackgroundEnabled()) {
            if (theme.getType() == 1) {
                Glide.with(this)
                        .load(new ColorDrawable(theme.getValue()))
                        .into(rootBackground);
            } else if (theme.getType() == 3) {
                // Unlike the activity version, type 3 sets no placeholder here, and type 2 takes
                // its context from the background view rather than the fragment.
                Glide.with(this)
                        .load(theme.getValue())
                        .into(rootBackground);
            } else if (theme.getType() == 2) {
                if (!TextUtils.isEmpty(theme.getText())) {
                    BaseApplication.getAppComponent().getImageLoader().load(
                            rootBackground.getContext(),
                            GlideImageRequest.builder()
                                    .setView(rootBackground)
                                    .setPlaceholderRes(theme.getValue())
                                    .setModel(theme.getText()).build());
                } else {
                    Glide.with(this)
                            .load(new ColorDrawable(theme.getValue()))
                            .into(rootBackground);
                }
            }
        }
        if (applyTheme) {
            applyThemeToViews();
        }
    }
}
