package com.ixdetro.player.di;

import com.ixdetro.player.base.LarkDatabase;

public final class DatabaseFactory implements g.a.b<LarkDatabase> {
    private final AppModule module;

    public DatabaseFactory(AppModule module) {
        this.module = module;
    }

    public static g.a.b<LarkDatabase> create(AppModule module) {
        return new DatabaseFactory(module);
    }

    @Override
    public LarkDatabase get() {
        // Calls the module every time get() runs. The result is checked before it is returned.
        LarkDatabase result = module.provideDatabase();
        g.a.c_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
