/*
 * Dagger Factory that takes a Retrofit.Builder from its provider and returns
 * AppModule.provideRetrofit's built Retrofit. It does no caching itself and relies on the
 * component's DoubleCheck wrapper.
 */
package com.ixdetro.player.di;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final AppModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public RetrofitFactory(AppModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static Factory<Retrofit> create(AppModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new RetrofitFactory(module, retrofitBuilderProvider);
    }

    @Override
    public Retrofit get() {
        // Fetching the builder pulls in the client chain behind it; a null result throws a
        // NullPointerException.
        Retrofit result = module.provideRetrofit(retrofitBuilderProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
