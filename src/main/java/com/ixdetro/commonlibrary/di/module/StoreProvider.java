/*
 * Supplies the ImageLoadAction from AppModule.provideStore, which is a new GlideImageLoader per
 * call. AppComponentImpl caches it and feeds it to ImageLoaderFactory to build the ImageLoader.
 */
package com.ixdetro.commonlibrary.di.module;

import com.ixdetro.commonlibrary.image.core.ImageLoadAction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StoreProvider implements Factory<ImageLoadAction> {
  private final AppModule module;

  public StoreProvider(AppModule module) {
    this.module = module;
  }

  public static Factory<ImageLoadAction> create(AppModule module) {
    return new StoreProvider(module);
  }

  @Override
  public ImageLoadAction get() {
    return Preconditions.checkNotNull(module.provideStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
