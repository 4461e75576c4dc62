package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import f.c.a.l_2;
import f.c.a.p.h_2;
import f.c.a.p.m_2;

/**
 * Request manager that creates {@link GlideRequestBuilder}s and wraps options
 * into {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends l_2 {
    public GlideRequestManager(f.c.a.e_2 glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in the overrides below succeed only if the parent creates its builders through
     * this method.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> e(Class<ResourceType> resourceClass) {
        // a and b are fields of the parent, passed in the constructor's order: glide, this
        // manager, the class, then the context.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> h() {
        return (GlideRequestBuilder<Bitmap>) super.h();
    }

    @Override
    public GlideRequestBuilder<Drawable> n() {
        return (GlideRequestBuilder<Drawable>) super.n();
    }

    @Override
    public GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2> o() {
        return (GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2>) super.o();
    }

    @Override
    public GlideRequestBuilder<Drawable> s(Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.s(drawable);
    }

    @Override
    public GlideRequestBuilder<Drawable> t(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.t(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> u(Object model) {
        return (GlideRequestBuilder<Drawable>) super.u(model);
    }

    @Override
    protected void x(f.c.a.s.e_2 toSet) {
        // Options of any other type are first copied into a new GlideRequestOptions, so the parent
        // only ever stores this subtype.
        if (!(toSet instanceof GlideRequestOptions)) {
            toSet = new GlideRequestOptions().a(toSet);
        }
        super.x(toSet);
    }

}
