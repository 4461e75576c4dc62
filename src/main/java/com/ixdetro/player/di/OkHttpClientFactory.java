/*
 * Dagger Factory that turns the builder from its provider into a configured OkHttpClient through
 * AppModule.provideOkHttpClient. Nothing is cached here: each get fetches the builder value and
 * builds a new client. Reuse comes from the DoubleCheck wrapper in DaggerRepositoryComponent.
 */
package com.ixdetro.player.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;

    /**
     * Despite its name, DaggerRepositoryComponent passes clientProvider here. Its value is the OkHttpClient.Builder
     * handed to provideOkHttpClient.
     */
    private final Provider<OkHttpClient.Builder> retrofitBuilderProvider;

    public OkHttpClientFactory(
            AppModule module, Provider<OkHttpClient.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static Factory<OkHttpClient> create(
            AppModule module, Provider<OkHttpClient.Builder> retrofitBuilderProvider) {
        return new OkHttpClientFactory(module, retrofitBuilderProvider);
    }

    @Override
    public OkHttpClient get() {
        // The builder is fetched at get time, not at construction, so the common component is
        // first asked only when a client is actually needed.
        OkHttpClient result = module.provideOkHttpClient(retrofitBuilderProvider.get());
        // A null client throws a NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
