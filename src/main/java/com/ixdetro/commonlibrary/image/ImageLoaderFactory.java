package com.ixdetro.commonlibrary.image;

import com.ixdetro.commonlibrary.image.core.ImageLoadAction;

public final class ImageLoaderFactory implements g.a.b<ImageLoader> {
    private final i.a.a<ImageLoadAction> loaderProvider;

    public ImageLoaderFactory(final i.a.a<ImageLoadAction> loaderProvider) {
        this.loaderProvider = loaderProvider;
    }

    public static g.a.b<ImageLoader> create(final i.a.a<ImageLoadAction> loaderProvider) {
        return new ImageLoaderFactory(loaderProvider);
    }

    @Override
    public ImageLoader get() {
        // Each get() builds a new ImageLoader around whatever loaderProvider returns at that
        // moment.
        return new ImageLoader(loaderProvider.get());
    }
}
