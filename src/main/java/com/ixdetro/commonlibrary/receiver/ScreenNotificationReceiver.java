/*
 * Relays two system broadcasts to RxBus subscribers. A connectivity change becomes a StatusEvent
 * carrying the connection flag and network type. Screen-off becomes IntEvent(1), but only when the
 * playback controller reports state 4. Every action is logged before the null check, and other
 * actions are ignored.
 */
package com.ixdetro.commonlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.IntEvent;
import com.ixdetro.commonlibrary.rxbus.event.StatusEvent;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;

/**
 * 网络连接变化广播接收器.
 */
public class ScreenNotificationReceiver extends BroadcastReceiver {
    public ScreenNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logMessage("接收到的action" + action);
        if (action == null) return;
        switch (action) {
            case android.net.ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                RxBus rxBus = RxBus.getInstance();
                if (activeNetInfo != null) {
                    rxBus.post(new StatusEvent(activeNetInfo.isConnected(), activeNetInfo.getType()));
                } else {
                    // With no connectivity service or no active network the event is (false, 0);
                    // type 0 is also ConnectivityManager.TYPE_MOBILE, so subscribers must check
                    // the flag before reading the type.
                    rxBus.post(new StatusEvent(false, 0));
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                // Screen off while playing: LarkApp opens the lock-screen player on IntEvent(1).
                if (PlaybackController.getInstance().getPlayState() == 4) {
                    RxBus.getInstance().post(new IntEvent(1));
                }
                break;
        }
    }
}
