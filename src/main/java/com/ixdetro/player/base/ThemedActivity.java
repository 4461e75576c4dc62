/*
 * Base activity that paints a full-screen background image view from the theme and keeps it in
 * step with theme changes. setupView finds the view and calls bindTheme, which subscribes to
 * ThemeChangedEvent on the bus and applies the current theme; each later event reapplies the
 * background and, when the event's light flag is true, forwards the change to a view model that
 * implements ThemeChangeListener. The repository comes from the app-level component, so
 * LarkApp.onCreate must have run first.
 */
package com.ixdetro.player.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.mvvm.view.BaseActivity;
import com.ixdetro.commonlibrary.mvvm.viewmodel.BaseViewModel;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.theme.ThemeChangedEvent;
import com.ixdetro.commonlibrary.theme.ThemeItem;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.R;
import com.ixdetro.player.mvvm.theme.ThemeChangeListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.disposables.Disposable;

public abstract class ThemedActivity<VDB extends ViewDataBinding, VM extends BaseViewModel<DatabaseCache<LarkDatabase>>> extends BaseActivity<DatabaseCache<LarkDatabase>, VDB, VM> {

    private ImageView rootBackground;

    private Disposable themeSubscription;

    private void onThemeChanged(ThemeChangedEvent event) {
        applyBackground(event.getTheme(), event.isLight());
    }

    protected void bindTheme(ThemeItem theme) {
        // The subscription is held by the activity and disposed in onDestroy, so it is tied to
        // the activity.
        themeSubscription = RxBus.getInstance()
                .subscribe(ThemeChangedEvent.class, this::onThemeChanged);
        applyBackground(theme, true);
    }

    /**
     * Subclasses return false to keep the background view as it is; the view model is still
     * notified.
     */
    protected boolean isBackgroundEnabled() {
        return true;
    }

    protected void notifyThemeChanged() {
        if (viewModel instanceof ThemeChangeListener) {
            ((ThemeChangeListener) viewModel).onThemeChanged();
        }
    }

    protected void applyBackground(ThemeItem theme, boolean applyTheme) {
        // A layout without iv_root_bg leaves rootBackground null, which skips painting but still
        // notifies the view model when applyTheme is true.
        if (rootBackground != null && isBackgroundEnabled()) {
            // Type 1 paints the value as a solid color; type 3 loads the value through Glide as a
            // resource and also uses it as placeholder; type 2 loads the text as an image model
            // through the shared image loader with the value as placeholder, falling back to the
            // solid color when the text is empty. Other types leave the view unchanged.
            if (theme.getType() == 1) {
                Glide.with(this)
                        .load(new ColorDrawable(theme.getValue()))
                        .into(rootBackground);
            } else if (theme.getType() == 3) {
                Glide.with(this)
                        .load(theme.getValue())
                        .apply(RequestOptions.placeholderOf(theme.getValue()))
                        .into(rootBackground);
            } else if (theme.getType() == 2) {
                if (!TextUtils.isEmpty(theme.getText())) {
                    BaseApplication.getAppComponent().getImageLoader().load(
                            this,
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
            notifyThemeChanged();
        }
    }

    @Override
    protected DatabaseCache<LarkDatabase> createRepository() {
        return LarkApp.getLarkComponent().getRepository();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        rootBackground = contentView.findViewById(R.id.iv_root_bg);
        bindTheme(ThemeManager.getInstance().getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (themeSubscription != null) {
            themeSubscription.dispose();
        }
        super.onDestroy();
    }
}
