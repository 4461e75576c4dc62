/*
 * Shows the settings screen: an accent-color preview and two switches whose flags are stored in
 * AppPrefs under "switch_visualizer" and "switch_control_bar_bg". Initial values come from the
 * view model's events. Each switch gets its listener only after its first value is set, so loading
 * writes no preferences. Turning on the switch with id switch_fragment_setting_visualizer first
 * requests RECORD_AUDIO. The result then updates the stored flag or a switch state, whether it
 * arrives through the callback or as a MessageEvent on the RxBus.
 */
package com.ixdetro.player.mvvm.setting;

import android.Manifest;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.MessageEvent;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Permissions;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.SettingBinding;

public class SettingFragment extends ThemedFragment<SettingBinding,SettingViewModel> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Called with the RECORD_AUDIO request result. The result is stored as the flag, and a denial
     * also unchecks controlBarSwitch.
     */
    private void saveVisualizerSwitch(boolean isGranted) {
        AppPrefs.getPrefs().edit().putBoolean("switch_visualizer", isGranted).apply();
        if (!isGranted) {
            binding.controlBarSwitch.setChecked(false);
        }
    }

    private void applyBackgroundColor(Integer colorValue) {
        binding.colorImage.setBackgroundColor(colorValue);
    }

    /**
     * Sets controlBarSwitch from the event before attaching the listener. This initial value
     * therefore fires no onCheckedChanged, and so no permission request or preference write.
     */
    private void bindVisualizerSwitch(Boolean isChecked) {
        binding.controlBarSwitch.setChecked(isChecked);
        binding.controlBarSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Same order as bindVisualizerSwitch, applied to visualizerSwitch.
     */
    private void bindControlBarSwitch(Boolean isChecked) {
        binding.visualizerSwitch.setChecked(isChecked);
        binding.visualizerSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Only MessageEvents whose message equals RECORD_AUDIO are handled, and their flag becomes
     * controlBarSwitch's checked state. Other events are ignored.
     */
    private void onPermissionResult(MessageEvent messageEvent) {
        if (TextUtils.equals(messageEvent.getMessage(), Manifest.permission.RECORD_AUDIO)) {
            binding.controlBarSwitch.setChecked(messageEvent.getFlag());
        }
    }

    public static Fragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        viewModel.accentColorLiveData.observe(this, this::applyBackgroundColor);
        viewModel.visualizerEnabled.observe(this, this::bindVisualizerSwitch);
        viewModel.controlBarBgEnabled.observe(this, this::bindControlBarSwitch);
        // The RxBus subscription is handed to the view model through addDisposable instead of
        // being held here.
        viewModel.addDisposable(RxBus.getInstance().subscribe(MessageEvent.class, this::onPermissionResult));
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        // The six text views share the tertiary color, while both switch thumbs below use the
        // accent color.
        int textColor = ThemeManager.getInstance().getTertiaryColor();
        binding.accentTitle.setTextColor(textColor);
        binding.visualizerSubtitle.setTextColor(textColor);
        binding.controlBarTitle.setTextColor(textColor);
        binding.visualizerTitle.setTextColor(textColor);
        binding.visualizerSwitch.setTextColor(textColor);
        binding.accentSubtitle.setTextColor(textColor);

        int accentColor = ThemeManager.getInstance().getAccentColor();
        binding.visualizerSwitch.setThumbTintList(ColorStateList.valueOf(accentColor));
        binding.controlBarSwitch.setThumbTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Checking this switch stores nothing here; the flag is written by saveVisualizerSwitch
        // once the permission result arrives. Unchecking writes false at once, without any
        // request.
        if (id == R.id.switch_fragment_setting_visualizer) {
            if (isChecked) {
                viewModel.addDisposable(Permissions.requestPermissionWithCallback((AppCompatActivity) getActivity(),
                        Manifest.permission.RECORD_AUDIO,
                        this::saveVisualizerSwitch));
            } else {
                AppPrefs.getPrefs().edit().putBoolean("switch_visualizer", false).apply();
            }
        } else if (id == R.id.switch_fragment_setting_control_bar) {
            // This switch needs no permission, so its state is stored directly.
            AppPrefs.getPrefs().edit().putBoolean("switch_control_bar_bg", isChecked).apply();
        }
    }
}
