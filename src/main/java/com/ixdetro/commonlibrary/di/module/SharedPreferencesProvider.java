/*
 * Delegates get() to AppModule.provideSharedPreferences and throws NullPointerException if the
 * module returns null. AppComponentImpl wraps this factory in DoubleCheck, so getPreferences hands
 * back one cached object.
 */
package com.ixdetro.commonlibrary.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesProvider implements Factory<SharedPreferences> {
  private final AppModule module;

  public SharedPreferencesProvider(AppModule module) {
    this.module = module;
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new SharedPreferencesProvider(module);
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(module.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
