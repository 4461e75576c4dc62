/*
 * Hosts a video detail screen and keeps the shared playback controller's screen mode in step with
 * device orientation, back presses and picture-in-picture. Mode 1 is set for landscape and on
 * entering picture-in-picture, and mode 2 for other orientations, on setup and on leaving
 * picture-in-picture. An orientation listener is started in setupView and stopped in onDestroy,
 * and the controller is released in finish.
 */
package com.ixdetro.player.mvvm.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.player.R;
import com.ixdetro.player.base.ThemedActivity;
import com.ixdetro.player.binding.VideoDetailBaseBinding;
import com.ixdetro.player.dialog.ScreenOrientationListener;

public class VideoDetailActivity extends ThemedActivity<VideoDetailBaseBinding, VideoDetailViewModel> implements ScreenOrientationListener.OrientationListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    private ScreenOrientationListener orientationHelper;

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        RelativeLayout videoView = binding.container;
        orientationHelper = new ScreenOrientationListener(this, this);
        orientationHelper.start();
        // Starts in mode 2, the same value onConfigurationChanged gives for any orientation other
        // than landscape.
        PlaybackController.getInstance().setScreenMode(2);
    }

    @Override
    public void finish() {
        super.finish();

        // The shared controller is released when the screen is closed through finish; onDestroy
        // only stops the orientation listener.
        PlaybackController.getInstance().release();
    }

    @Override
    public void onOrientationChanged2(ScreenOrientationListener.Orientation screenOrientation) {
        // Any reported sensor change hands orientation back to the user setting, which replaces
        // the portrait lock requested when entering picture-in-picture.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onBackPressed() {
        // In mode 1 a back press only switches to mode 2 and is consumed; the default back
        // handling runs only from other modes.
        if (PlaybackController.getInstance().getScreenMode() == 1) {
            PlaybackController.getInstance().setScreenMode(2);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape maps to 1; portrait and any other reported orientation map to 2.
        PlaybackController.getInstance().setScreenMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? 1
                : 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationHelper.stop();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Entering picture-in-picture hides the control view, sets mode 1 and requests portrait;
        // leaving shows the controls and sets mode 2 but keeps the portrait request until
        // onOrientationChanged2 runs.
        if (isInPictureInPictureMode) {
            PlaybackController.getInstance().getControlView().setVisibility(View.GONE);
            PlaybackController.getInstance().setScreenMode(1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            PlaybackController.getInstance().getControlView().setVisibility(View.VISIBLE);
            PlaybackController.getInstance().setScreenMode(2);
        }
    }
}
