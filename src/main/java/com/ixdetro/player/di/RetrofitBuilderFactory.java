package com.ixdetro.player.di;

import k.x;

import n.s;

public final class RetrofitBuilderFactory implements g.a.b<s.b> {
    private final AppModule module;

    private final i.a.a<x> clientProvider;

    public RetrofitBuilderFactory(AppModule module, i.a.a<x> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    public static g.a.b<s.b> create(AppModule module, i.a.a<x> clientProvider) {
        return new RetrofitBuilderFactory(module, clientProvider);
    }

    @Override
    public s.b get() {
        // Resolves the client first, then asks the module for a new builder on every get().
        s.b result = module.provideRetrofitBuilder(clientProvider.get());
        g.a.c_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
