/*
 * Adapts AppModule.provideDatabase to a Dagger Factory. Each get calls the module again, and
 * DaggerRepositoryComponent wraps this factory in DoubleCheck so the call runs once per component.
 */
package com.ixdetro.player.di;

import com.ixdetro.player.base.LarkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<LarkDatabase> {
    private final AppModule module;

    public DatabaseFactory(AppModule module) {
        this.module = module;
    }

    public static Factory<LarkDatabase> create(AppModule module) {
        return new DatabaseFactory(module);
    }

    @Override
    public LarkDatabase get() {
        LarkDatabase result = module.provideDatabase();
        // A null result throws a NullPointerException with this message instead of reaching the
        // repository.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
