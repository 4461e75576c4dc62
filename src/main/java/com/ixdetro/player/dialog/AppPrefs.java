/*
 * Static helpers that read and write small app settings through one SharedPreferences instance
 * from the application component, cached on first use. Layout and sort choices are ints stored
 * under keys the caller supplies, and the first-launch flag is a boolean. The search history is a
 * Gson-serialized list of strings under "search_history", newest first and capped at 20 entries.
 * Both history methods fetch the preferences from the component on every call instead of using the
 * cached field.
 */
package com.ixdetro.player.dialog;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixdetro.commonlibrary.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     * Filled by getPreferences on first call and reused afterwards.
     */
    private static SharedPreferences preferences;

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson converter = BaseApplication.getAppComponent().getGson();
        return converter.fromJson(json, classOfT);
    }

    public static int getLayoutPref(String key) {
        // Falls back to 2 when nothing has been stored under the key.
        return getPreferences().getInt(key, 2);
    }

    public static List<String> getSearchHistory() {
        Gson converter = BaseApplication.getAppComponent().getGson();
        String history = BaseApplication.getAppComponent().getPreferences().getString("search_history", "");
        List<String> historyList = null;
        try {
            // Raw List.class lets Gson choose element types, which gives strings for a JSON string
            // array; a parse failure is logged and an empty list is returned instead.
            historyList = converter.fromJson(history, List.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return historyList != null ? historyList : new ArrayList<String>();
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = BaseApplication.getAppComponent().getPreferences();
        }
        return preferences;
    }

    public static int getSortPref(String key) {
        // Falls back to 3 when nothing has been stored under the key.
        return getPreferences().getInt(key, 3);
    }

    public static boolean isFirstTimeEnter() {
        // Reads true until setFirstTimeEnter(false) has been saved.
        return getPreferences().getBoolean("key.first_time_enter_app", true);
    }

    public static void setFirstTimeEnter(boolean value) {
        getPreferences().edit().putBoolean("key.first_time_enter_app", value).apply();
    }

    public static void setLayoutPref(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void setSortPref(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void addSearchHistory(String keyword) {
        List<String> history = getSearchHistory();
        // Removing before inserting moves a repeated keyword to the front instead of duplicating
        // it: ["a","b"] plus "b" becomes ["b","a"].
        history.remove(keyword);
        history.add(0, keyword);
        // Adding one keyword to a list of 20 gives 21, and the loop drops the entry at index 20,
        // which is the oldest.
        int maxCount = 20;
        if (history.size() > maxCount) {
            for (int index = maxCount; index < history.size(); index++) {
                history.remove(index);
            }
        }

        Gson converter = BaseApplication.getAppComponent().getGson();
        String json = converter.toJson(history);
        // apply() commits to memory at once and writes to disk in the background.
        BaseApplication.getAppComponent().getPreferences().edit().putString("search_history", json).apply();
    }
}
