package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.di.component.AppComponent;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkDatabase;

import k.x;

import n.s;

/**
 * Builds the repository from two chains: client builder, then client, then Retrofit builder, then
 * Retrofit; and separately the database. Both chains feed RepositoryFactory.
 */
public final class DaggerRepositoryComponent implements RepositoryComponent {
    private i.a.a<x.b> clientProvider;

    private i.a.a<x> okHttpClientProvider;

    private i.a.a<s.b> retrofitBuilderProvider;

    private i.a.a<s> retrofitProvider;

    private i.a.a<LarkDatabase> databaseProvider;

    private i.a.a<DatabaseCache<LarkDatabase>> repositoryProvider;

    private DaggerRepositoryComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order matters. Each provider is built from the field assigned just before it, so moving
     * a line would pass a null provider into a factory.
     */
    private void initialize(final Builder builder) {
        // Unlike the fields below, this provider is not wrapped. Every get() asks commonComponent
        // for the builder again.
        this.clientProvider = new ClientProvider(builder.commonComponent);
        this.okHttpClientProvider =
                g.a.a.a(
                        OkHttpClientFactory.create(builder.appModule, clientProvider));
        this.retrofitBuilderProvider =
                g.a.a.a(
                        RetrofitBuilderFactory.create(builder.appModule, okHttpClientProvider));
        this.retrofitProvider =
                g.a.a.a(
                        RetrofitFactory.create(builder.appModule, retrofitBuilderProvider));
        this.databaseProvider = g.a.a.a(DatabaseFactory.create(builder.appModule));
        this.repositoryProvider =
                g.a.a.a(
                        RepositoryFactory.create(builder.appModule, retrofitProvider, databaseProvider));
        AppComponent commonComponent = builder.commonComponent;
    }

    @Override
    public DatabaseCache<LarkDatabase> getRepository() {
        // Resolves the whole provider chain through repositoryProvider.
        return repositoryProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private AppComponent commonComponent;

        private Builder() {
        }

        public RepositoryComponent build() {
            // appModule falls back to a new AppModule. commonComponent has no fallback, and
            // building without it throws IllegalStateException.
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (commonComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName()
                        + " must be set");
            }
            return new DaggerRepositoryComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            g.a.c_2.b(appModule);
            this.appModule = appModule;
            return this;
        }

        public Builder commonComponent(AppComponent commonComponent) {
            g.a.c_2.b(commonComponent);
            this.commonComponent = commonComponent;
            return this;
        }
    }

    private static class ClientProvider implements i.a.a<x.b> {
        private final AppComponent commonComponent;

        ClientProvider(AppComponent commonComponent) {
            this.commonComponent = commonComponent;
        }

        @Override
        public x.b get() {
            return g.a.c_2.c(
                    commonComponent.getHttpClientBuilder(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
