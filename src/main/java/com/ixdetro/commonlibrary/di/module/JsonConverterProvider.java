/*
 * Delegates get() to AppModule.provideJsonConverter, which builds a new Gson per call.
 * AppComponentImpl caches it, so Retrofit and getJsonConverter share one instance.
 */
package com.ixdetro.commonlibrary.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonConverterProvider implements Factory<Gson> {
  private final AppModule module;

  public JsonConverterProvider(AppModule module) {
    this.module = module;
  }

  public static Factory<Gson> create(AppModule module) {
    return new JsonConverterProvider(module);
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(module.provideJsonConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
