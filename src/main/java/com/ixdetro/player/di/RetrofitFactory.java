package com.ixdetro.player.di;

import n.s;

public final class RetrofitFactory implements g.a.b<s> {
    private final AppModule module;
    private final i.a.a<s.b> retrofitBuilderProvider;

    public RetrofitFactory(AppModule module, i.a.a<s.b> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static g.a.b<s> create(AppModule module, i.a.a<s.b> retrofitBuilderProvider) {
        return new RetrofitFactory(module, retrofitBuilderProvider);
    }

    @Override
    public s get() {
        // Resolves the builder, then calls the module on every get(). Reuse depends only on the
        // provider that is passed in.
        s result = module.provideRetrofit(retrofitBuilderProvider.get());
        g.a.c_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
