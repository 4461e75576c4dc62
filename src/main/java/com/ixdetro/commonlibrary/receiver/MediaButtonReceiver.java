/*
 * Turns media-button broadcasts into commands for MusicService. The key code picks an action
 * string on an explicit service intent. That intent is sent only on key-up, through a
 * PendingIntent, and PlaybackController receives the action if the PendingIntent is cancelled. The
 * play/pause and headset-hook keys share two static timestamps across calls, so a long press, a
 * single click and a quick double click map to different commands.
 */
package com.ixdetro.commonlibrary.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.music.base.MusicService;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;

/*
 * 监听所有多媒体按键广播并执行相应的命令
 */

public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Uptime of the first DOWN of the current play/pause press; static so it survives between
     * broadcasts in the same process.
     */
    private static long keyDownTime = 0;
    /**
     * Uptime of the last key-up that sent PLAY; another click within 500 ms of it becomes PRE
     * instead.
     */
    private static long lastClickTime = 0;

    public MediaButtonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, action)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        Intent i = new Intent(context, MusicService.class);
        int keycode = event.getKeyCode();
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                i.setAction("com.example.music.NEXT");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                i.setAction("com.example.music.PLAY");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                i.setAction("com.example.music.PRE");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // 播放键转发给服务
                i.setAction("com.example.music.PLAY");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // Timed on receipt with uptimeMillis, not the event's own time. Example: DOWN at
                // 10,000 and UP at 11,200 gives 1,200 ≥ 1,000, so NEXT; a short press whose UP is
                // at 10,300 gives PLAY if the last PLAY was before 9,800, else PRE.
                long eventTime = SystemClock.uptimeMillis();
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Repeats of a held key have repeatCount above 0 and are skipped, so the
                        // hold is measured from the first DOWN.
                        if (event.getRepeatCount() <= 0) {
                            // The first time the event is notifed.
                            keyDownTime = eventTime;
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        // Without a touchscreen every key-up is plain PLAY, so long-press and
                        // double-click detection apply only on touch devices.
                        if (!AppUtils.hasTouchscreenSupport()) {
                            i.setAction("com.example.music.PLAY");
                            lastClickTime = eventTime;
                            break;
                        }
                        if (eventTime - keyDownTime >= 1000) {
                            // 长按 下一首
                            i.setAction("com.example.music.NEXT");
                            break;
                        } else {
                            // 单击 播放/暂停
                            if (eventTime - lastClickTime > 500) {
                                i.setAction("com.example.music.PLAY");
                                lastClickTime = eventTime;
                                break;
                            }
                        }
                        // 双击 上一首
                        i.setAction("com.example.music.PRE");
                        break;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                i.setAction("com.example.music.CANCEL");
                break;
        }
        // A press is a DOWN and an UP: only the UP sends its action, so each press acts once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent matching
            // this intent and updates its extras.
            PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            Logger.logException(e);
            PlaybackController.getInstance().sendAction(context, i.getAction());
        }
    }
}
