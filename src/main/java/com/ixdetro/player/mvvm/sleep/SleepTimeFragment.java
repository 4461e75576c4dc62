package com.ixdetro.player.mvvm.sleep;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedFragment;
import com.ixdetro.player.binding.SleepTimeBinding;

/**
 * Hosts the sleep timer screen. The view model acts as the seek bar's listener.
 */
public class SleepTimeFragment extends ThemedFragment<SleepTimeBinding, SleepTimeViewModel> {

    public static SleepTimeFragment newInstance() {
        return new SleepTimeFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After super.onDestroy(), the seek bar is detached from the view model so the bar keeps no
        // reference to it.
        binding.durationSeekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_time;
    }

    @Override
    protected void initView() {
        super.initView();
        // Progress changes go straight to the view model. This pairs with the null set in onDestroy.
        binding.durationSeekBar.setOnSeekBarChangeListener(viewModel);

    }

    @Override
    protected void applyThemeToViews() {
        super.applyThemeToViews();
        // SRC_IN fills the button's background shape with the accent colour. SRC_ATOP tints the
        // progress bar and thumb over their existing pixels.
        binding.sleepButton.getBackground().setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_IN);
        binding.durationSeekBar.getProgressDrawable().setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        Drawable drawable = ContextCompat.getDrawable(binding.durationSeekBar.getContext(), R.drawable.seek_thumb);
        drawable.setColorFilter(ThemeManager.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        binding.durationSeekBar.setThumb(drawable);
    }
}
