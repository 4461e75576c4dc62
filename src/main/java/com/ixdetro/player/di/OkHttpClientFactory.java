package com.ixdetro.player.di;

import k.x;

public final class OkHttpClientFactory implements g.a.b<x> {
    private final AppModule module;

    /**
     * Despite its name, DaggerRepositoryComponent passes clientProvider here. Its value is the x.b
     * handed to provideOkHttpClient.
     */
    private final i.a.a<x.b> retrofitBuilderProvider;

    public OkHttpClientFactory(
            AppModule module, i.a.a<x.b> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static g.a.b<x> create(
            AppModule module, i.a.a<x.b> retrofitBuilderProvider) {
        return new OkHttpClientFactory(module, retrofitBuilderProvider);
    }

    @Override
    public x get() {
        // The builder is resolved and the module is called on every get().
        x result = module.provideOkHttpClient(retrofitBuilderProvider.get());
        g.a.c_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
