/*
 * OkHttp interceptor that adds the saved user token as an Authorization header to requests whose
 * URL starts with a fixed prefix. Requests that don't match, or that are sent when no token is
 * saved, go through unchanged.
 */
package com.ixdetro.commonlibrary.http;

import com.ixdetro.commonlibrary.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 请求歌词api时在header里面加auth信息
 */

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = null;
        // The match is on the whole URL string, scheme included, so an https URL to the same host
        // does not match.
        if (chain.request().url().toString().startsWith("http://lyrics.kugou.com/")) {

            // The token is read from preferences on every request, so a changed token applies to
            // the next call.
            String userAuth = BaseApplication.getAppComponent().getPreferences().getString("user_token", null);
            if (userAuth != null) {
                Request.Builder builder = chain.request().newBuilder();
                builder.url(chain.request().url());
                // header() replaces any Authorization value the request already had.
                builder.header("Authorization", userAuth);
                request = builder.build();
            }
        }

        return request != null ? chain.proceed(request) : chain.proceed(chain.request());
    }
}
