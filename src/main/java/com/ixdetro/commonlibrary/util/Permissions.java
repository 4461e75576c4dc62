/*
 * Checks and requests runtime permissions, sending a request either to the in-app dialog via
 * RxPermissions or to the system app-settings screen. askedPermissions records which permissions
 * were already requested in this process. requestedPermissions holds a per-permission flag that
 * the settings branch and setPermissionMarked write and isMarkedDenied reads. A granted request is
 * also announced on RxBus as a MessageEvent. Below Android M every permission counts as granted.
 */
package com.ixdetro.commonlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.R;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.MessageEvent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Permissions {
    public static boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordAudio() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }


    public static boolean hasStoragePermission() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * Holds the flag that isMarkedDenied reads. setPermissionMarked(p, true) and the settings
     * branch of requestPermissionWithCallback both store true.
     */
    public static Map<String, Boolean> requestedPermissions = new HashMap<>();

    /** Permissions already requested in-app during this process. */
    private static final Set<String> askedPermissions = new HashSet<>();


    /**
     * FLAG_ACTIVITY_NEW_TASK starts settings in its own task. The hint is shown as a plain toast
     * because the snack argument is false.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        ToastUtils.showResourceToast(R.string.feed_back_perm_tips, false);
    }


    /**
     * The autoboxed true stored by put is Boolean.TRUE, so the identity check matches it; a
     * missing entry or false gives false.
     */
    public static boolean isMarkedDenied(String permission) {
        Boolean denied = requestedPermissions.get(permission);
        return denied == Boolean.TRUE;
    }


    public static Disposable requestPermission(AppCompatActivity activity, String permission) {
        return requestPermissionWithCallback(activity, permission, null);
    }


    /**
     * The callback receives the current state when there is no activity, and true when already
     * granted. On the request branch it receives the request outcome; otherwise it receives
     * false. Only the request branch returns non-null.
     */
    public static Disposable requestPermissionWithCallback(AppCompatActivity activity, String permission, PermissionCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onResult(isGranted(permission));
            }
            return null;
        }
        if (isGranted(permission)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return null;
        }
        // The request is made in-app on the first request or when a rationale is due; otherwise
        // the user is sent to system settings.
        if (askedPermissions.add(permission)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // requestEach emits one result for the single permission. It is delivered on the main
            // thread, where both the RxBus post and the callback run.
            Disposable disposable = new RxPermissions(activity)
                    .requestEach(permission)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permission1 -> {
                        if (permission1.granted) {
                            RxBus.getInstance().post(new MessageEvent(permission1.name, true));
                        }
                        if (callback != null) {
                            callback.onResult(permission1.granted);
                        }
                    });
            // Disposing this before the result arrives drops both the RxBus post and the callback.
            return disposable;
        } else {
            // The callback gets false before settings open, because the outcome there is not
            // observed.
            if (callback != null) {
                callback.onResult(false);
            }
            openAppSettings(activity);
            // Marks the permission so isMarkedDenied returns true for it from now on.
            requestedPermissions.put(permission, true);
        }
        return null;
    }


    public static Disposable requestStoragePermission(AppCompatActivity activity) {
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setPermissionMarked(String permission, boolean granted) {
        requestedPermissions.put(permission, granted);
    }
}
