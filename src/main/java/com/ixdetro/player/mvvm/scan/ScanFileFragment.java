/*
 * Shows the scan screen and mirrors the scan state raised by ScanFileViewModel. A start event runs
 * the scan animation and locks the button. A finish event stops the animation, shows a toast and
 * unlocks the button.
 */
package com.ixdetro.player.mvvm.scan;

import android.graphics.PorterDuff;

import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.FragmentScanFileBinding;

public class ScanFileFragment extends ThemedFragment<FragmentScanFileBinding, ScanFileViewModel> {

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_file;
    }

    @Override
    protected void initView() {
        super.initView();

        viewModel.startScanEvent.observe(this, this::showScanLoading);
        viewModel.finishScanEvent.observe(this, this::showScanEnd);

    }

    private void showScanLoading(Void empty) {

        // Stopping first means a start that arrives while the view is still animating begins from
        // a stopped state.
        binding.scanView.stop();
        binding.scanView.start();
        binding.btnScan.setText(AppUtils.getStringById(R.string.scan_loading));
        // Disabling the button keeps a second scan from being launched from here until the finish
        // event enables it again.
        binding.btnScan.setEnabled(false);
    }

    private void showScanEnd(Void empty) {

        binding.scanView.stop();
        ToastUtils.showToast(AppUtils.getStringById(R.string.scan_end));
        binding.btnScan.setText(AppUtils.getStringById(R.string.scan));
        binding.btnScan.setEnabled(true);
    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        // SRC_IN replaces the colour of the button background with the theme accent while keeping
        // its alpha, so the button is re-tinted each time the theme is applied.
        binding.btnScan.getBackground().setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_IN);
    }
}
