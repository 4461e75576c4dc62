/*
 * Dagger factory that builds a new ImageLoader on each get(). It takes the ImageLoadAction from
 * the injected provider at that moment, so that provider decides whether actions are shared.
 */
package com.ixdetro.commonlibrary.image;

import com.ixdetro.commonlibrary.image.core.ImageLoadAction;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<ImageLoader> {
    private final Provider<ImageLoadAction> loaderProvider;

    public ImageLoaderFactory(final Provider<ImageLoadAction> loaderProvider) {
        this.loaderProvider = loaderProvider;
    }

    public static Factory<ImageLoader> create(final Provider<ImageLoadAction> loaderProvider) {
        return new ImageLoaderFactory(loaderProvider);
    }

    @Override
    public ImageLoader get() {
        return new ImageLoader(loaderProvider.get());
    }
}
