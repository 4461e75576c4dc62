package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.content.Context;

import com.ixdetro.commonlibrary.BaseApplication;

import f.c.a.j_2;

import java.io.InputStream;

/**
 * configuration for glide
 */
public class GlideConfig extends f.c.a.q.a {

    @Override
    public void a(Context context, f.c.a.e_2 glide, j_2 registry) {
        // The parent's setup runs before the two loaders below are registered.
        super.a(context, glide, registry);

        //load album art embedded in audio files
        registry.d(AudioSourceKey.class, InputStream.class,
                new AlbumArtLoader.AlbumArtLoaderFactory());
        //替换掉Glide自带的网路下载组件(如果需要替换掉)
        registry.d(com.bumptech.glide.load.p.g_2.class, InputStream.class,
                new OkHttpUrlLoader.OkHttpUrlLoaderFactory(BaseApplication.getInstance().getCallFactory()));
    }

}
