/*
 * Plain provider methods for the network and storage chain. They build an OkHttpClient from a
 * supplied builder, a Retrofit builder around that client with Gson conversion and RxJava2 call
 * adaptation, the built Retrofit, the database instance, and a DatabaseCache that combines
 * Retrofit and the database. The factory classes in this package call these methods, and any
 * caching of results happens in the component, not here.
 */
package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.http.AuthInterceptor;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.network.ProceedInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

    /**
     * Package-private, so it is reached through RetrofitBuilderFactory. Gson parses the response
     * bodies, and the RxJava2 adapter lets service methods return Rx types.
     */
    Retrofit.Builder provideRetrofitBuilder(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl("http://lyrics.kugou.com/") // 设置网络请求的Url地址
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()) // 设置数据解析器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()); // 设置请求适配器
    }

    /**
     * okhttp
     */
    public OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder) {
        // Logs on every call; under DaggerRepositoryComponent that is once per component.
        Logger.logMessage("OkHttpClient:lark");
        // OkHttp runs application interceptors in the order they are added, so ProceedInterceptor
        // sees each request before AuthInterceptor.
        builder.addInterceptor(new ProceedInterceptor());
        builder.addInterceptor(new AuthInterceptor());
        return builder.build();
    }

    /**
     * @return retrofit
     */
    public Retrofit provideRetrofit(Retrofit.Builder retrofitBuilder) {
        return retrofitBuilder.build();
    }

    /**
     *
     * @param retrofit api
     * @return 数据
     */
    public DatabaseCache<LarkDatabase> provideRepository(Retrofit retrofit, LarkDatabase database) {
        return new DatabaseCache<>(retrofit, database);
    }

    public LarkDatabase provideDatabase() {
      // DatabaseFactory rejects a null result from this call.
      return LarkDatabase.getInstance();
    }
}
