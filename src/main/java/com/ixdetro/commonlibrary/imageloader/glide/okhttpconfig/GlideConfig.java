/*
 * Glide module that, after the default registration, replaces the InputStream loaders for two
 * model types. AudioSourceKey goes to AlbumArtLoader, and GlideUrl goes to OkHttpUrlLoader, built
 * on the call factory from BaseApplication. replace removes any loaders registered earlier for the
 * same pair, so these are the only ones left.
 */
package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.content.Context;

import com.ixdetro.commonlibrary.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * configuration for glide
 */
public class GlideConfig extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        //load album art embedded in audio files
        registry.replace(AudioSourceKey.class, InputStream.class,
                new AlbumArtLoader.AlbumArtLoaderFactory());
        //替换掉Glide自带的网路下载组件(如果需要替换掉)
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.OkHttpUrlLoaderFactory(BaseApplication.getInstance().getCallFactory()));
    }

}
