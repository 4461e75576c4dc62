/*
 * Declares the shared services the app reads from one place: the database cache, image loader,
 * HTTP client and its builder, preferences, helper, JSON converter, database and activity stack.
 * Implementations supply the nine abstract getters, and the default methods below inherit their
 * results, so the two names for a service can never disagree.
 */
package com.ixdetro.commonlibrary.di.component;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdetro.commonlibrary.AppHelper;
import com.ixdetro.commonlibrary.image.ImageLoader;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.ActivityStack;

import okhttp3.OkHttpClient;

public interface AppComponent {
  DatabaseCache<AppDatabase> getDatabaseRepository();
  ImageLoader getRepository();
  OkHttpClient getHttpClient();
  SharedPreferences getPreferences();
  AppHelper getAppHelper();
  Gson getJsonConverter();
  AppDatabase getDatabase();
  OkHttpClient.Builder getHttpClientBuilder();
  ActivityStack getActivityStack();

  // Names other callers read; each returns the same object as the getter above it.
  default DatabaseCache<AppDatabase> getDatabaseCache() {
    return getDatabaseRepository();
  }

  default ImageLoader getImageLoader() {
    return getRepository();
  }

  default SharedPreferences getSharedPreferences() {
    return getPreferences();
  }

  default Gson getGson() {
    return getJsonConverter();
  }
}
