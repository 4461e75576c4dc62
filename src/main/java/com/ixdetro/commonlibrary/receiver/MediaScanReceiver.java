/*
 * Reacts to single-file media scan broadcasts by handing the named local file to AudioFileFilter,
 * which first decides whether it accepts the file and only then scans it.
 */
package com.ixdetro.commonlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;

import java.io.File;

/**
 * Media scan广播接受者.
 */

public class MediaScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)){
            Uri uri = intent.getData();
            // A scan intent without data yields a null path and scheme, which the check below
            // rejects.
            String scanPath = uri != null ? uri.getPath() : null;
            String scanScheme = uri != null ? uri.getScheme() : null;
            // Only handle scan requests for local files
            if (!TextUtils.isEmpty(scanPath) && TextUtils.equals("file", scanScheme)) {
                File file = new File(scanPath);
                if (AudioFileFilter.getInstance().accept(file)) {
                    AudioFileFilter.getInstance().scanFile(new File(scanPath));
                }
            }
        }
    }
}
