/*
 * Dagger Factory that fetches the OkHttpClient from its provider and passes it to
 * AppModule.provideRetrofitBuilder. A new builder is made on each get, and memoization comes from
 * the component's DoubleCheck wrapper.
 */
package com.ixdetro.player.di;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final AppModule module;

    private final Provider<OkHttpClient> clientProvider;

    public RetrofitBuilderFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static Factory<Retrofit.Builder> create(AppModule module, Provider<OkHttpClient> clientProvider) {
        return new RetrofitBuilderFactory(module, clientProvider);
    }

    @Override
    public Retrofit.Builder get() {
        // The client is resolved first, so asking for a builder also triggers construction of the
        // client.
        Retrofit.Builder result = module.provideRetrofitBuilder(clientProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
