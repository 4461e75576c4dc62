package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkDatabase;

import n.s;

public final class RepositoryFactory implements g.a.b<DatabaseCache<LarkDatabase>> {
    private final AppModule module;

    private final i.a.a<s> retrofitProvider;
    private final i.a.a<LarkDatabase> databaseProvider;

    public RepositoryFactory(
            AppModule module, i.a.a<s> retrofitProvider, i.a.a<LarkDatabase> databaseProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.databaseProvider = databaseProvider;
    }

    public static g.a.b<DatabaseCache<LarkDatabase>> create(
            AppModule module, i.a.a<s> retrofitProvider, i.a.a<LarkDatabase> databaseProvider) {
        return new RepositoryFactory(module, retrofitProvider, databaseProvider);
    }

    @Override
    public DatabaseCache<LarkDatabase> get() {
        // Java evaluates arguments left to right, so the Retrofit provider is resolved before the
        // database provider. Both are resolved again on every get().
        DatabaseCache<LarkDatabase> result =
                module.provideRepository(retrofitProvider.get(), databaseProvider.get());
        g.a.c_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
