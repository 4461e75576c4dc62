/*
 * Builds the database cache from a Retrofit instance and the AppDatabase, both taken from
 * providers that AppComponentImpl supplies. A null result is rejected with NullPointerException.
 */
package com.ixdetro.commonlibrary.di.module;

import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DatabaseRepositoryProvider implements Factory<DatabaseCache<AppDatabase>> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AppDatabase> databaseProvider;

  public DatabaseRepositoryProvider(AppModule module, Provider<Retrofit> retrofitProvider,
      Provider<AppDatabase> databaseProvider) {

    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.databaseProvider = databaseProvider;
  }

  public static Factory<DatabaseCache<AppDatabase>> create(AppModule module,
      Provider<Retrofit> retrofitProvider, Provider<AppDatabase> databaseProvider) {
    return new DatabaseRepositoryProvider(module, retrofitProvider, databaseProvider);
  }

  @Override
  public DatabaseCache<AppDatabase> get() {
    // Retrofit is fetched before the database. Through the cached providers, the first call can
    // set off building the HTTP client builder, the client, the Retrofit builder and Retrofit, and
    // later calls reuse them.
    return Preconditions.checkNotNull(module.provideDatabaseRepository(retrofitProvider.get(), databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
