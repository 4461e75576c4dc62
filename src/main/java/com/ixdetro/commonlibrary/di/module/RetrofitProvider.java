/*
 * Builds the Retrofit instance through AppModule.provideRetrofit, using the builder from
 * retrofitBuilderProvider, and rejects a null result with NullPointerException.
 */
package com.ixdetro.commonlibrary.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public RetrofitProvider(AppModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static Factory<Retrofit> create(AppModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new RetrofitProvider(module, retrofitBuilderProvider);
  }

  @Override
  public Retrofit get() {
    // Retrofit.Builder.build fails without a base URL; the builder from
    // AppModule.provideRetrofitBuilder has one set.
    return Preconditions.checkNotNull(module.provideRetrofit(retrofitBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
