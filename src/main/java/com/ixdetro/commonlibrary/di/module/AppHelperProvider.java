/*
 * Calls AppModule.provideAppHelper on each get(), so without AppComponentImpl's DoubleCheck
 * wrapper every call would create a new AppHelper. A null result throws NullPointerException.
 */
package com.ixdetro.commonlibrary.di.module;

import com.ixdetro.commonlibrary.AppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppHelperProvider implements Factory<AppHelper> {
  private final AppModule module;

  public AppHelperProvider(AppModule module) {
    this.module = module;
  }

  public static Factory<AppHelper> create(AppModule module) {
    return new AppHelperProvider(module);
  }

  @Override
  public AppHelper get() {
    return Preconditions.checkNotNull(module.provideAppHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
