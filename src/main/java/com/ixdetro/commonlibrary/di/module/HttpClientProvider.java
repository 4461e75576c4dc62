/*
 * Turns the builder from httpClientBuilderProvider into an OkHttpClient through
 * AppModule.provideHttpClient, and fails with NullPointerException on a null result.
 */
package com.ixdetro.commonlibrary.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  public HttpClientProvider(AppModule module, Provider<OkHttpClient.Builder> httpClientBuilderProvider) {
    this.module = module;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
  }

  public static Factory<OkHttpClient> create(AppModule module, Provider<OkHttpClient.Builder> httpClientBuilderProvider) {
    return new HttpClientProvider(module, httpClientBuilderProvider);
  }

  @Override
  public OkHttpClient get() {
    // Each call builds a new client from the builder's current state. AppComponentImpl caches the
    // first client, so later changes to the builder are not picked up.
    return Preconditions.checkNotNull(module.provideHttpClient(httpClientBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
