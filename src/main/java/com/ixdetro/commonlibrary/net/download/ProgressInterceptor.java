/*
 * OkHttp interceptor that swaps each response body for a ProgressResponseBody tagged with the
 * request URL string, so reading that body publishes progress events on RxBus.
 */
package com.ixdetro.commonlibrary.net.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), request.url().toString())).build();
    }
}
