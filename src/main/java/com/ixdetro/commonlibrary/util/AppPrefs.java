/*
 * Wraps the app's SharedPreferences in static accessors for a vault password, a rating-prompt
 * counter and timestamp, a persisted user id, a theme file URL and cached player data. Every
 * accessor goes through getPrefs, which fetches the preferences from the application component on
 * first use and reuses them afterwards. The user id and the web player data are derived on first
 * read and written back, so later reads return the stored copy.
 */
package com.ixdetro.commonlibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.DrawableResIds;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AppPrefs {
    private static SharedPreferences prefs;

    /**
     * Caches the instance in a static field, so BaseApplication's component must be ready before
     * the first call.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = BaseApplication.getAppComponent().getPreferences();
        }
        return prefs;
    }

    public static String getVaultPassword() {
        return getPrefs().getString("key_vault_pass_word", null);
    }

    public static void setVaultPassword(String password) {
        getPrefs().edit().putString("key_vault_pass_word", password).apply();
    }

    /**
     * The stored count plus one is written with apply, which updates the in-memory value at once,
     * so the next getInt sees it.
     */
    public static void incrementRateScoreCount() {
        int count = getPrefs().getInt("key_rate_score_show_count", 0);
        getPrefs().edit().putInt("key_rate_score_show_count", ++count).apply();
    }


    private static long getLastRateScoreTime() {
        return getPrefs().getLong("key_last_show_rate_score_time", 0);
    }

    /**
     * True only once the count has reached 3 and at least 24 hours have passed since the stored
     * time. With no time stored it defaults to 0, so a count of 3 is then enough on its own.
     */
    public static boolean shouldShowRateScore() {
        int count = getPrefs().getInt("key_rate_score_show_count", 0);
        boolean result = count >= 3
                && System.currentTimeMillis() - getLastRateScoreTime() >= TimeUnit.DAYS.toMillis(1);
        return result;
    }

    public static void setLastRateScoreTime(long time) {
        getPrefs().edit().putLong("key_last_show_rate_score_time", time).apply();
    }

    /**
     * A missing or empty stored id is replaced by the MD5 hex of the device id and saved, so only
     * the first call reads device identifiers.
     */
    public static String getUserId() {
        String userId = getPrefs().getString("key_user_id", null);
        if (TextUtils.isEmpty(userId)) {
            userId = Md5.md5(getDeviceId2());
            getPrefs().edit().putString("key_user_id", userId).apply();
        }

        return userId;
    }


    @SuppressLint("HardwareIds")
    private static String getDeviceId2() {
        // Falls back to the telephony device id and then to a random UUID, so the result is never
        // empty. The random case differs on each call, and only the stored user id keeps it
        // stable.
        String uuid = Settings.System.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(uuid)) {
            try {
                TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                uuid = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(e);
            }
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }

        return uuid;
    }

    public static String getThemeFileUrl() {
        return getPrefs().getString("key_theme_file_url", null);
    }

    public static void setThemeFileUrl(String url) {
        getPrefs().edit().putString("key_theme_file_url", url).apply();
    }

    /**
     * The raw resource is read once and stored; after that the preference copy is returned even if
     * the resource changes.
     */
    public static String getWebPlayerData() {
        String data = getPrefs().getString("key_web_yt_player_data", null);
        if (TextUtils.isEmpty(data)) {
            data = YoutubeUtils.readStreamAsText(BaseApplication.getInstance().getResources().openRawResource(DrawableResIds.web_yt_player));
            getPrefs().edit().putString("key_web_yt_player_data", data).apply();
        }
        return data;
    }
}
