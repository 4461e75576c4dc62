/*
 * Static Android helpers covering click debouncing, running an action after a minimum wait, a
 * main-thread check, resource lookups, reflection on generic superclasses, duration formatting,
 * cached version info, keyboard show and hide, a connectivity check and sharing files or text by
 * intent. Version code and name are read from PackageInfo on first use and kept in static fields,
 * while touchscreen support is read once in the static initializer. Sharing sends YouTube ids as
 * text and local paths as stream URIs, through FileProvider from Android N on.
 */
package com.ixdetro.commonlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.TextResIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.support.AppExecutors;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    /**
     * 0 means not yet read; a failed lookup leaves it 0, so the next call tries again.
     */
    private static int cachedVersionCode;
    /**
     * null until a PackageInfo lookup succeeds.
     */
    private static String cachedVersionName;
    private static boolean hasTouchscreen;

    static {
        // Runs once when the class loads; a NullPointerException during the lookup is treated as
        // no touchscreen.
        try {
            PackageManager mPackageManager = BaseApplication.getInstance().getPackageManager();
            hasTouchscreen = mPackageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        } catch (NullPointerException e) {
            hasTouchscreen = false;
        }
    }

    public static boolean isFastClick(View v) {
        // The last click time is kept on the view under a tag id, so each view is debounced on its
        // own; the first click compares against 0 and is never fast.
        Object o = v.getTag(ViewIds.b);
        long lastClickTime = o != null ? (long) o : 0;
        long currentClickTime = System.currentTimeMillis();
        // The time is stored even for a rejected click, so taps arriving every 150 ms keep being
        // treated as fast.
        v.setTag(ViewIds.b, currentClickTime);
        // A click within 200 ms of the previous one, inclusive, is fast: a previous click at 1000
        // and this one at 1200 gives true, at 1201 gives false.
        return currentClickTime - lastClickTime <= 200;
    }

    public static void runWithMinDelay(long startTime, long minimumDelay, Runnable action) {
        // delay is the time already elapsed since startTime; with start 1000, now 1300 and minimum
        // 500 the action is posted for 200 ms later, while 600 ms elapsed runs it at once on the
        // calling thread.
        long delay = System.currentTimeMillis() - startTime;
        if (delay > minimumDelay) {
            action.run();
        } else {
            AppExecutors.getInstance().postDelayed(action, minimumDelay - delay);
        }
    }

    public static void checkMainThread() {
        // Any thread other than the main looper's thread makes this throw.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("You must only modify the ObservableList on the main thread.");
        }
    }

    public static int getColorById(int id) {
        return BaseApplication.getInstance().getResources().getColor(id);
    }

    /**
     * 解析事件出集合中的数据，以便得到该类型，如要解析List<String> 未得到String则T=String.class
     */
    public static Class resolveTypeArgument(Object object, Class superclass) {
        // The object's runtime class must extend a parameterized superclass, as in an anonymous
        // subclass new Base<String>() {}; otherwise the given superclass is returned unchanged.
        Type genericSuperclass = object.getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) { // getClass returns the Class object for
            // the class, interface, enum, or array
            ParameterizedType parameterized = (ParameterizedType) genericSuperclass;
            int typeArgLength = parameterized.getActualTypeArguments().length;
            // With two or more type arguments the second is taken, otherwise the first, so
            // Base<Key, Value> yields Value and Base<String> yields String.
            Type type = parameterized.getActualTypeArguments()[typeArgLength > 1 ? 1 : 0];
            return getRawClass(type);
        }
        return superclass;
    }

    public static PackageInfo getPackageInfo2() {
        try {
            return BaseApplication.getInstance().getPackageManager().getPackageInfo(
                    BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        // Reached only when the package is not found; both version getters check for this null.
        return null;
    }

    /**
     * Reduces a reflective Type to a Class: parameterized types give their raw type, generic
     * arrays the class of a zero-length array of the raw component, type variables Object and
     * wildcards their first upper bound; any other type, including null, throws
     * IllegalArgumentException.
     */
    private static Class<?> getRawClass(final Type type) {
        if (type instanceof Class)
            return (Class<?>) type;
        else if (type instanceof ParameterizedType)
            return (Class<?>) ((ParameterizedType) type).getRawType();
        else if (type instanceof GenericArrayType) {
            final Type component = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(getRawClass(component), 0).getClass();
        } else if (type instanceof TypeVariable)
            return Object.class;
        else if (type instanceof WildcardType)
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);

        else
            throw new IllegalArgumentException(
                    "Expected a Class, ParameterizedType, or " + "GenericArrayType, but <" + type + "> is of type "
                            + (type == null ? "null" : type.getClass().getName()));
    }

    public static String formatDuration(long duration) {
        String hoursString;
        String minutesString;
        // A millisecond value is split by 60000 and the remaining whole seconds, giving a
        // minutes:seconds text: 125000 becomes 02:05, and 6000000 becomes 100:00 since the first
        // part is not capped at two digits.
        long hours = duration / 60000;
        long minutes = duration % 60000 / 1000;

        hoursString = (hours < 10) ? "0" + hours : String.valueOf(hours);
        minutesString = (minutes < 10) ? "0" + minutes : String.valueOf(minutes);
        return hoursString + ":" + minutesString;
    }

    public static String getStringById(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return BaseApplication.getInstance().getString(id, args);
    }

    public static int getVersionCode() {
        // Because 0 doubles as the not-cached marker, lookups repeat until a non-zero code is
        // read.
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }

        PackageInfo packageInfo = getPackageInfo2();
        if (packageInfo != null) {
            cachedVersionCode = packageInfo.versionCode;
        }

        return cachedVersionCode;
    }

    public static String getVersionName() {
        if (cachedVersionName == null) {
            PackageInfo packageInfo = getPackageInfo2();
            if (packageInfo != null) {
                cachedVersionName = packageInfo.versionName;
            }
        }

        return cachedVersionName;
    }

    public static boolean hasTouchscreenSupport() {
        return hasTouchscreen;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is cleared before hiding, so the view also stops taking input.
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected(BaseApplication.getInstance());
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Both isConnected and the CONNECTED state must hold; any exception from the
                // system service counts as no connection.
                if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void shareFile(Context context, String path) {
        // A YouTube video id is shared as its short URL text instead of as a file.
        if (YoutubeUtils.isVideoId(path)) {
            shareText(context, YoutubeUtils.toShortUrl(path));
        } else {
            sendFileIntent(context, Collections.singletonList(path));
        }
    }

    public static void shareFiles(Context context, List<String> paths) {
        // A single path goes through shareFile so a video id is still shared as text; with several
        // paths, YouTube links and ids are dropped and the rest sent as files, and an empty list
        // or one with only YouTube entries ends in a toast.
        if (paths.size() == 1) {
            shareFile(context, paths.get(0));
        } else {
            List<String> targetList = new ArrayList<>();
            for (String path : paths) {
                if (!YoutubeUtils.isYoutubeLinkOrId(path)) {
                    targetList.add(path);
                }
            }
            if (targetList.size() > 0) {
                sendFileIntent(context, targetList);
            } else {
                ToastUtils.showResourceToast(TextResIds.o);
            }
        }
    }

    public static void sendFileIntent(Context context, List<String> paths) {
        if (paths == null) {
            return;
        }
        if (paths.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // From Android N a file URI handed to another app is rejected, so content URIs come from
        // the FileProvider authority there, while older releases use plain file URIs.
        boolean isAboveN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (paths.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (isAboveN) {
                uri = FileProvider.getUriForFile(context, "com.ixdetro.player.fileprovider",
                        new File(paths.get(0)));
            } else {
                uri = Uri.fromFile(new File(paths.get(0)));
            }
            intent.setType(context.getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths) {
                File file = new File(path);

                Uri uri;

                if (isAboveN) {
                    uri = FileProvider.getUriForFile(context, "com.ixdetro.player.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uris.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
        }

        // The share intent is started directly, without the chooser that shareText uses.
        context.startActivity(intent);
    }

    public static void shareText(Context context, String value) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, value);
        // The chooser title comes from a string resource, and the text is sent as text/plain.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(TextResIds.x)));
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Posting defers focus and the keyboard request to the view's message queue, so they run
        // after the work already pending on it; a view whose context is null by then is skipped.
        view.post(() -> {
            Context context = view.getContext();
            if (context == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }
}
