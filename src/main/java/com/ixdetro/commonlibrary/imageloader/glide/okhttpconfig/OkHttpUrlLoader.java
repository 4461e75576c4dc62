/*
 * Glide model loader that turns a GlideUrl into an InputStream by giving each request its own
 * OkHttpStreamFetcher built on the given OkHttp call factory. The nested factory is what Glide
 * registers, and it passes its call factory to each loader it builds.
 */
package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl glideUrl, int width, int height, Options options) {
        // The GlideUrl itself is the cache key; width, height and options have no effect here.
        return new ModelLoader.LoadData<>(glideUrl, new OkHttpStreamFetcher(callFactory, glideUrl));
    }

    @Override
    public boolean handles(GlideUrl glideUrl) {
        return false;
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private Call.Factory callFactory;

        public OkHttpUrlLoaderFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
        }
    }
}
