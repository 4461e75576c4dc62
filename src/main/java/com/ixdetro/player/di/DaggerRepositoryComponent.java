/*
 * Wires AppModule's provider methods into a chain that ends at a DatabaseCache repository.
 * initialize only creates providers, and nothing is built until getRepository calls get. That call
 * pulls the client builder from the common AppComponent, then builds the client, the Retrofit
 * builder, Retrofit and the database on demand. Every stage except the client builder is wrapped
 * in DoubleCheck, so each one is built once per component and reused. Repeated getRepository calls
 * therefore return the same instance.
 */
package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.di.component.AppComponent;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkDatabase;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRepositoryComponent implements RepositoryComponent {
    /**
     * Not memoized, so each get asks the common component again; here it is read only through the
     * memoized okHttpClientProvider.
     */
    private Provider<OkHttpClient.Builder> clientProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<LarkDatabase> databaseProvider;

    private Provider<DatabaseCache<LarkDatabase>> repositoryProvider;

    /**
     * Private; instances come only from Builder.build.
     */
    private DaggerRepositoryComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // The assignments follow the dependency order, because each factory receives a provider
        // field set above it. Moving a line up would hand a factory a null provider.
        this.clientProvider = new ClientProvider(builder.commonComponent);
        this.okHttpClientProvider =
                DoubleCheck.provider(
                        OkHttpClientFactory.create(builder.appModule, clientProvider));
        this.retrofitBuilderProvider =
                DoubleCheck.provider(
                        RetrofitBuilderFactory.create(builder.appModule, okHttpClientProvider));
        this.retrofitProvider =
                DoubleCheck.provider(
                        RetrofitFactory.create(builder.appModule, retrofitBuilderProvider));
        // The database provider does not depend on the network chain.
        this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.appModule));
        this.repositoryProvider =
                DoubleCheck.provider(
                        RepositoryFactory.create(builder.appModule, retrofitProvider, databaseProvider));
        AppComponent commonComponent = builder.commonComponent;
    }

    @Override
    public DatabaseCache<LarkDatabase> getRepository() {
        // The first call builds the whole chain; later calls return the cached repository.
        return repositoryProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private AppComponent commonComponent;

        private Builder() {
        }

        public RepositoryComponent build() {
            // AppModule is optional and defaults to a fresh instance.
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            // AppComponent has no default; if it is missing, build fails with an
            // IllegalStateException that names the class.
            if (commonComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName()
                        + " must be set");
            }
            return new DaggerRepositoryComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null argument throws a NullPointerException here rather than surfacing later in
            // build.
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }

        public Builder commonComponent(AppComponent commonComponent) {
            Preconditions.checkNotNull(commonComponent);
            this.commonComponent = commonComponent;
            return this;
        }
    }

    /**
     * Adapts the common component's getHttpClientBuilder to the Provider interface used by the
     * factories.
     */
    private static class ClientProvider implements Provider<OkHttpClient.Builder> {
        private final AppComponent commonComponent;

        ClientProvider(AppComponent commonComponent) {
            this.commonComponent = commonComponent;
        }

        @Override
        public OkHttpClient.Builder get() {
            // If the common component returns null, this throws a NullPointerException with the
            // message instead of passing null into the client factory.
            return Preconditions.checkNotNull(
                    commonComponent.getHttpClientBuilder(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
