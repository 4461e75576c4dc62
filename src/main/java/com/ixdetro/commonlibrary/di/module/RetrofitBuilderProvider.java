/*
 * Creates the Retrofit.Builder by passing the HTTP client and Gson from their providers to
 * AppModule.provideRetrofitBuilder. That method sets the base URL, the client, the RxJava 2 call
 * adapter and the Gson converter.
 */
package com.ixdetro.commonlibrary.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitBuilderProvider implements Factory<Retrofit.Builder> {
  private final AppModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> jsonConverterProvider;

  public RetrofitBuilderProvider(AppModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  public static Factory<Retrofit.Builder> create(AppModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Gson> jsonConverterProvider) {
    return new RetrofitBuilderProvider(module, httpClientProvider, jsonConverterProvider);
  }

  @Override
  public Retrofit.Builder get() {
    // Both providers are called on each get(). With the cached providers from AppComponentImpl,
    // these are the same client and Gson that getHttpClient and getJsonConverter return.
    return Preconditions.checkNotNull(module.provideRetrofitBuilder(httpClientProvider.get(), jsonConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
