package com.ixdetro.commonlibrary.http;

import com.ixdetro.commonlibrary.BaseApplication;

import k.a0;
import k.c0;
import k.u;

/**
 *
 * 请求歌词api时在header里面加auth信息
 */

public class AuthInterceptor implements u {
    @Override
    public c0 a(u.a chain) {
        a0 request = null;
        // Only URLs starting with this exact prefix get the header. DownloadManager uses the same
        // base URL.
        if (chain.n().h().toString().startsWith("http://lyrics.kugou.com/")) {

            String userAuth = BaseApplication.getAppComponent().sharedPreferences().getString("user_token", null);
            // With no stored user_token, the original request proceeds unchanged.
            if (userAuth != null) {
                a0.a builder = chain.n().g();
                builder.j(chain.n().h());
                builder.d("Authorization", userAuth);
                request = builder.b();
            }
        }

        return request != null ? chain.d(request) : chain.d(chain.n());
    }
}
