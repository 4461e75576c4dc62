package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import com.bumptech.glide.load.j_2;
import com.bumptech.glide.load.p.n_2;
import com.bumptech.glide.load.p.o;
import com.bumptech.glide.load.p.r;

import java.io.InputStream;

/**
 * Each URL gets a new OkHttpStreamFetcher, and all fetchers share one call factory.
 */
public class OkHttpUrlLoader implements n_2<com.bumptech.glide.load.p.g_2, InputStream> {

    private final k.e_2.a callFactory;

    public OkHttpUrlLoader(k.e_2.a callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public n_2.a<InputStream> a(com.bumptech.glide.load.p.g_2 glideUrl, int width, int height, j_2 options) {
        // The URL object itself is the first argument here, whereas AlbumArtLoader wraps its
        // model.
        return new n_2.a<>(glideUrl, new OkHttpStreamFetcher(callFactory, glideUrl));
    }

    @Override
    public boolean b(com.bumptech.glide.load.p.g_2 glideUrl) {
        return false;
    }

    /**
     * Every loader from this factory reuses the call factory given at registration. multiFactory
     * is not used.
     */
    public static class OkHttpUrlLoaderFactory implements o<com.bumptech.glide.load.p.g_2, InputStream> {
        private k.e_2.a callFactory;

        public OkHttpUrlLoaderFactory(k.e_2.a callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public n_2<com.bumptech.glide.load.p.g_2, InputStream> b(r multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }
    }
}
