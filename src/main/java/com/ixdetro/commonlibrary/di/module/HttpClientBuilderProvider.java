/*
 * Produces the configured OkHttpClient.Builder by passing the AuthInterceptor from contextProvider
 * to AppModule.provideHttpClientBuilder. A null result becomes a NullPointerException.
 */
package com.ixdetro.commonlibrary.di.module;

import com.ixdetro.commonlibrary.http.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpClientBuilderProvider implements Factory<OkHttpClient.Builder> {
  private final AppModule module;

  /**
   * Supplies the AuthInterceptor that each builder from this factory receives.
   */
  private final Provider<AuthInterceptor> contextProvider;

  public HttpClientBuilderProvider(AppModule module, Provider<AuthInterceptor> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static Factory<OkHttpClient.Builder> create(AppModule module, Provider<AuthInterceptor> contextProvider) {
    return new HttpClientBuilderProvider(module, contextProvider);
  }

  @Override
  public OkHttpClient.Builder get() {
    // Asks for an interceptor on each call; AppComponentImpl's DoubleCheck around this factory
    // limits that to the first call.
    return Preconditions.checkNotNull(module.provideHttpClientBuilder(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
