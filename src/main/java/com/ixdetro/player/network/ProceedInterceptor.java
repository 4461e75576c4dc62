package com.ixdetro.player.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes chain.request() straight to chain.proceed() and returns its result, adding nothing of its own.
 */
public class ProceedInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
