/*
 * Builds the DatabaseCache repository by fetching Retrofit and the database from their providers
 * and passing both to AppModule.provideRepository. Both are resolved inside get, so the first get
 * triggers the whole network chain and the database lookup. DaggerRepositoryComponent wraps this
 * factory in DoubleCheck so that happens only once.
 */
package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkDatabase;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<DatabaseCache<LarkDatabase>> {
    private final AppModule module;

    private final Provider<Retrofit> retrofitProvider;
    private final Provider<LarkDatabase> databaseProvider;

    public RepositoryFactory(
            AppModule module, Provider<Retrofit> retrofitProvider, Provider<LarkDatabase> databaseProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.databaseProvider = databaseProvider;
    }

    public static Factory<DatabaseCache<LarkDatabase>> create(
            AppModule module, Provider<Retrofit> retrofitProvider, Provider<LarkDatabase> databaseProvider) {
        return new RepositoryFactory(module, retrofitProvider, databaseProvider);
    }

    @Override
    public DatabaseCache<LarkDatabase> get() {
        DatabaseCache<LarkDatabase> result =
                module.provideRepository(retrofitProvider.get(), databaseProvider.get());
        // A null repository throws a NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
