/*
 * Creates the concrete services from one Application: database, database cache, helper, Gson,
 * image loader backend, OkHttp client and builder, Retrofit and its builder, and shared
 * preferences. Its package-private provide methods are called by the Factory classes in this
 * package. AppComponentImpl wires those factories so each result is built once.
 */
package com.ixdetro.commonlibrary.di.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixdetro.commonlibrary.AppHelper;
import com.ixdetro.commonlibrary.image.glide.GlideImageLoader;
import com.ixdetro.commonlibrary.image.core.ImageLoadAction;
import com.ixdetro.commonlibrary.http.AuthInterceptor;
import com.ixdetro.commonlibrary.http.LoggerAdapter;
import com.ixdetro.commonlibrary.repository.AppDatabase;
import com.ixdetro.commonlibrary.repository.DatabaseCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

  /**
   * The only state; every method here that needs a Context uses it.
   */
  private Application application;

  public AppModule(Application application) {
    this.application = application;
  }


  AppDatabase provideDatabase() {
    return AppDatabase.getDatabase(application);
  }

  DatabaseCache<AppDatabase> provideDatabaseRepository(Retrofit retrofit, AppDatabase database) {
    return new DatabaseCache<>(retrofit, database);
  }

  AppHelper provideAppHelper() {
    return new AppHelper(application);
  }

  /**
   * Lenient parsing accepts JSON that strict mode rejects, such as unquoted names; serializeNulls
   * writes null fields as explicit nulls instead of dropping them.
   */
  Gson provideJsonConverter() {
    GsonBuilder jsonConverterBuilder = new GsonBuilder();
    jsonConverterBuilder.setLenient();
    jsonConverterBuilder.serializeNulls();
    return jsonConverterBuilder.create();
  }

  ImageLoadAction provideStore() {
    return new GlideImageLoader();
  }


  OkHttpClient.Builder provideHttpClientBuilder(AuthInterceptor authInterceptor) {
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    // Connect and read each time out after 10 seconds; the write timeout stays at OkHttp's
    // default.
    httpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
    httpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
    // Added before the logging interceptor, so the logged request already carries whatever the
    // auth interceptor changed.
    httpClientBuilder.addInterceptor(authInterceptor);

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new LoggerAdapter());
    // BODY logs request and response lines, headers and full bodies through LoggerAdapter.
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    httpClientBuilder.addInterceptor(loggingInterceptor);
    return httpClientBuilder;
  }

  OkHttpClient provideHttpClient(OkHttpClient.Builder httpClientBuilder) {
    return httpClientBuilder.build();
  }

  Retrofit provideRetrofit(Retrofit.Builder builder) {
    return builder.build();
  }

  Retrofit.Builder provideRetrofitBuilder(OkHttpClient client, Gson jsonConverter) {
    Retrofit.Builder builder = new Retrofit.Builder();
    // Relative paths in service interfaces resolve against this base URL, and Retrofit requires it
    // to end with a slash, as this one does.
    builder.baseUrl("http://lyrics.kugou.com/");
    builder.client(client);
    // Lets service methods return RxJava 2 types such as Observable or Single.
    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    builder.addConverterFactory(GsonConverterFactory.create(jsonConverter));
    return builder;
  }

  SharedPreferences provideSharedPreferences() {
    // Opens the private preferences file named common; Android returns the same object for the
    // same name within a process.
    return application.getSharedPreferences("common", Context.MODE_PRIVATE);
  }


}
