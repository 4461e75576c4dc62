/*
 * Supplies the settings screen's initial values and handles the accent-color picker. load sets the
 * toolbar title and takes the current accent color from ThemeManager. It publishes that color
 * together with the two switch flags read from AppPrefs, both defaulting to false. A color chosen
 * in the theme dialog is kept in accentColor, published to the preview and applied to
 * ThemeManager.
 */
package com.ixdetro.player.mvvm.setting;

import android.app.Application;
import android.view.View;

import com.ixdetro.commonlibrary.model.base.RepositoryHolder;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.support.SingleLiveEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.LarkBaseViewModel;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.dialog.ThemeDialogs;

public class SettingViewModel extends LarkBaseViewModel {

    public SingleLiveEvent<Integer> accentColorLiveData = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> visualizerEnabled = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> controlBarBgEnabled = new SingleLiveEvent<>();

    /**
     * Copied from ThemeManager in load and replaced by setAccentColor. loadPreferences publishes
     * it, so load must set it first.
     */
    private int accentColor;

    public SettingViewModel(RepositoryHolder<DatabaseCache<LarkDatabase>> databaseRepository, Application application) {
        super(databaseRepository, application);
    }

    private void setAccentColor(int colorValue) {
        accentColor = colorValue;
        accentColorLiveData.setValue(colorValue);
        ThemeManager.getInstance().setAccentColor(accentColor);
    }

    private void loadPreferences() {
        accentColorLiveData.setValue(accentColor);

        visualizerEnabled.setValue(AppPrefs.getPrefs().getBoolean("switch_visualizer", false));
        controlBarBgEnabled.setValue(AppPrefs.getPrefs().getBoolean("switch_control_bar_bg", false));
    }

    @Override
    public void load() {
        toolbarTitleEvent.setValue(AppUtils.getStringById(R.string.title_settings));
        accentColor = ThemeManager.getInstance().getAccentColor();

        loadPreferences();
    }

    @Override
    public void onClickView(View view) {
        // Only the accent-color row opens the dialog, and the color picked there arrives in
        // setAccentColor.
        if (view.getId() == R.id.ll_fragment_setting_accent_color) {
            ThemeDialogs.show(view.getContext(), this::setAccentColor);
        }
    }
}
