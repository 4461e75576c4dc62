/*
 * Calls AppModule.provideDatabase on every get() and turns a null result into a
 * NullPointerException with the given message. The single instance comes from the DoubleCheck
 * wrapper that AppComponentImpl puts around this factory.
 */
package com.ixdetro.commonlibrary.di.module;

import com.ixdetro.commonlibrary.repository.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDatabaseProvider implements Factory<AppDatabase> {
  private final AppModule module;

  public AppDatabaseProvider(AppModule module) {
    this.module = module;
  }

  public static Factory<AppDatabase> create(AppModule module) {
    return new AppDatabaseProvider(module);
  }

  @Override
  public AppDatabase get() {
    return Preconditions.checkNotNull(module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
