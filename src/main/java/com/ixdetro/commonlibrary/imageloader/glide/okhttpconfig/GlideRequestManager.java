/*
 * Returns GlideRequestBuilder instances from as() and keeps its stored options as
 * GlideRequestOptions. The asBitmap, asDrawable, asGif and load overrides only narrow the parent's
 * return type with a cast. That cast depends on the parent creating its builders through as().
 * setRequestOptions wraps plain options before passing them to the parent.
 */
package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link GlideRequestBuilder}s and wraps options
 * into {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are fields of the parent, passed in the constructor's order: glide, this
        // manager, the class, then the context.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The cast holds while the parent's asBitmap builds through the overridden as(); the same
     * applies to asDrawable, asGif and the load overloads below.
     */
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Copies a plain RequestOptions onto a new GlideRequestOptions with apply. For example,
     * options with centerCrop and a placeholder arrive as a GlideRequestOptions carrying both,
     * while options that already have this type pass through unchanged.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (!(toSet instanceof GlideRequestOptions)) {
            toSet = new GlideRequestOptions().apply(toSet);
        }
        super.setRequestOptions(toSet);
    }

}
