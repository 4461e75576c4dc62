/*
 * Builds every shared service lazily from one AppModule and hands each out as a single instance
 * per component. The Builder must get a module before build(), and the constructor then wires the
 * factories in initialize. Data flows from the module through the factories into cached providers.
 * The store feeds the image loader, the client builder feeds the client, and the client and Gson
 * feed the Retrofit builder, which feeds Retrofit. Retrofit and the database together feed the
 * database cache.
 */
package com.ixdetro.commonlibrary.di.component;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdetro.commonlibrary.AppHelper;
import com.ixdetro.commonlibrary.di.module.AppHelperProvider;
import com.ixdetro.commonlibrary.di.module.AppDatabaseProvider;
import com.ixdetro.commonlibrary.di.module.AppModule;
import com.ixdetro.commonlibrary.di.module.DatabaseRepositoryProvider;
import com.ixdetro.commonlibrary.di.module.HttpClientBuilderProvider;
import com.ixdetro.commonlibrary.di.module.HttpClientProvider;
import com.ixdetro.commonlibrary.di.module.JsonConverterProvider;
import com.ixdetro.commonlibrary.di.module.RetrofitBuilderProvider;
import com.ixdetro.commonlibrary.di.module.RetrofitProvider;
import com.ixdetro.commonlibrary.di.module.SharedPreferencesProvider;
import com.ixdetro.commonlibrary.di.module.StoreProvider;
import com.ixdetro.commonlibrary.image.ImageLoader;
import com.ixdetro.commonlibrary.image.ImageLoaderFactory;
import com.ixdetro.commonlibrary.image.core.ImageLoadAction;
import com.ixdetro.commonlibrary.http.AuthInterceptorProvider;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.ActivityStack;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
  /**
   * Cached ImageLoadAction from AppModule.provideStore; repositoryProvider is its only consumer.
   */
  private Provider<ImageLoadAction> storeProvider;

  private Provider<ImageLoader> repositoryProvider;

  private Provider<Gson> jsonConverterProvider;

  private Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<AppHelper> appHelperProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * No getter returns it; the database cache is its only consumer here.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<SharedPreferences> preferencesProvider;

  private Provider<DatabaseCache<AppDatabase>> databaseRepositoryProvider;

  /**
   * Created with the component rather than through a provider, so there is one stack per component
   * instance and getActivityStack never builds anything.
   */
  private final ActivityStack activityStack = new ActivityStack();

  private AppComponentImpl(Builder builder) {

    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }


  /**
   * Each DoubleCheck wrapper makes the first get() create the object and later calls return that
   * same one. Order matters: every provider passed as an argument must already be assigned, or the
   * factory would capture null and fail on its first get(). Nothing is built here; all
   * construction waits for the first getter call.
   */
  private void initialize(final Builder builder) {

    this.storeProvider = DoubleCheck.provider(StoreProvider.create(builder.appModule));

    this.repositoryProvider = DoubleCheck.provider(ImageLoaderFactory.create(storeProvider));

    this.jsonConverterProvider = DoubleCheck.provider(JsonConverterProvider.create(builder.appModule));

    // The interceptor factory is not wrapped in DoubleCheck, but the builder provider is, so the
    // interceptor is requested only when the builder is first created.
    this.httpClientBuilderProvider = DoubleCheck.provider(HttpClientBuilderProvider.create(builder.appModule, AuthInterceptorProvider.create()));

    this.httpClientProvider = DoubleCheck.provider(HttpClientProvider.create(builder.appModule, httpClientBuilderProvider));

    this.appHelperProvider = DoubleCheck.provider(AppHelperProvider.create(builder.appModule));

    this.databaseProvider = DoubleCheck.provider(AppDatabaseProvider.create(builder.appModule));

    this.retrofitBuilderProvider = DoubleCheck.provider(RetrofitBuilderProvider.create(builder.appModule, httpClientProvider, jsonConverterProvider));

    this.retrofitProvider = DoubleCheck.provider(RetrofitProvider.create(builder.appModule, retrofitBuilderProvider));

    this.preferencesProvider = DoubleCheck.provider(SharedPreferencesProvider.create(builder.appModule));

    this.databaseRepositoryProvider = DoubleCheck.provider(DatabaseRepositoryProvider.create(builder.appModule, retrofitProvider, databaseProvider));
  }

  @Override
  public ImageLoader getRepository() {
    return repositoryProvider.get();
  }

  @Override
  public OkHttpClient getHttpClient() {
    // This is the same client Retrofit was configured with, since both come from the one cached
    // httpClientProvider.
    return httpClientProvider.get();
  }

  @Override
  public SharedPreferences getPreferences() {
    return preferencesProvider.get();
  }

  @Override
  public AppHelper getAppHelper() {
    return appHelperProvider.get();
  }

  @Override
  public Gson getJsonConverter() {
    return jsonConverterProvider.get();
  }

  @Override
  public AppDatabase getDatabase() {
    return databaseProvider.get();
  }

  @Override
  public OkHttpClient.Builder getHttpClientBuilder() {
    // The builder is cached too; changes made to it after the client has been built do not alter
    // that client.
    return httpClientBuilderProvider.get();
  }

  @Override
  public ActivityStack getActivityStack() {
    return activityStack;
  }

  @Override
  public DatabaseCache<AppDatabase> getDatabaseRepository() {
    return databaseRepositoryProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when setModule was never called.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    public Builder setModule(AppModule appModule) {
      // A null module is rejected here with NullPointerException, so build() only sees null when
      // setModule was skipped.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
