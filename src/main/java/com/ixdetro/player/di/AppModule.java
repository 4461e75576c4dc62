package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.http.AuthInterceptor;
import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.player.base.LarkDatabase;
import com.ixdetro.player.network.ProceedInterceptor;

import k.x;

import n.s;

public class AppModule {

    s.b provideRetrofitBuilder(x client) {
        // The base address is fixed here. The client passed in is the one built by
        // provideOkHttpClient.
        return new s.b()
                .c("http://lyrics.kugou.com/") // 设置网络请求的Url地址
                .g(client)
                .b(n.w.a.a.f()) // 设置数据解析器
                .a(n.v.a.h_2.d()); // 设置请求适配器
    }

    /**
     * okhttp
     */
    public x provideOkHttpClient(x.b builder) {
        Logger.logMessage("OkHttpClient:lark");
        // Each call adds both interceptors to the builder it is given, ProceedInterceptor first
        // and AuthInterceptor second.
        builder.a(new ProceedInterceptor());
        builder.a(new AuthInterceptor());
        return builder.b();
    }

    /**
     * @return retrofit
     */
    public s provideRetrofit(s.b retrofitBuilder) {
        return retrofitBuilder.e();
    }

    /**
     *
     * @param retrofit api
     * @return 数据
     */
    public DatabaseCache<LarkDatabase> provideRepository(s retrofit, LarkDatabase database) {
        return new DatabaseCache<>(retrofit, database);
    }

    public LarkDatabase provideDatabase() {
      // Delegates to LarkDatabase.getInstance(). No database is built in this module.
      return LarkDatabase.getInstance();
    }
}
