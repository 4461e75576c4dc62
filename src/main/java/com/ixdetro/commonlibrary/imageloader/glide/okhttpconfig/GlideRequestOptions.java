package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.graphics.Bitmap;

import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.o.i_2;
import com.bumptech.glide.load.q.c.j_2;

/**
 * Request options whose chained calls return this type.
 */
public final class GlideRequestOptions extends f.c.a.s.e_2 implements Cloneable {
    /**
     * Every override here only narrows the return type so chained calls stay on
     * GlideRequestOptions. Each cast throws ClassCastException if the parent returns another type.
     */
    @Override
    public final GlideRequestOptions a(f.c.a.s.e_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Cloneable is declared so that clones keep this type, and the result is cast back to it.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions f(Class<?> clazz) {
        return (GlideRequestOptions) super.f(clazz);
    }

    @Override
    public final GlideRequestOptions h(i_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    public final GlideRequestOptions l(j_2 downsampleStrategy) {
        return (GlideRequestOptions) super.l(downsampleStrategy);
    }

    @Override
    public final GlideRequestOptions m(int resourceId) {
        return (GlideRequestOptions) super.m(resourceId);
    }

    @Override
    public final GlideRequestOptions r() {
        return (GlideRequestOptions) super.r();
    }

    /**
     * This one does not cast: it drops the parent's result and returns this instance.
     */
    @Override
    public final GlideRequestOptions a0() {
        super.a0();
        return this;
    }

    @Override
    public final GlideRequestOptions b0() {
        return (GlideRequestOptions) super.b0();
    }

    @Override
    public final GlideRequestOptions c0() {
        return (GlideRequestOptions) super.c0();
    }

    @Override
    public final GlideRequestOptions d0() {
        return (GlideRequestOptions) super.d0();
    }

    @Override
    public final GlideRequestOptions g0(int width, int height) {
        return (GlideRequestOptions) super.g0(width, height);
    }

    @Override
    public final GlideRequestOptions h0(int resourceId) {
        return (GlideRequestOptions) super.h0(resourceId);
    }

    @Override
    public final GlideRequestOptions j0(f.c.a.i_2 priority) {
        return (GlideRequestOptions) super.j0(priority);
    }

    /**
     * T ties the option to its value type, so a mismatched pair does not compile.
     */
    @Override
    public final <T> GlideRequestOptions n0(com.bumptech.glide.load.i_2<T> option, T value) {
        return (GlideRequestOptions) super.n0(option, value);
    }

    @Override
    public final GlideRequestOptions o0(com.bumptech.glide.load.g_2 signature) {
        return (GlideRequestOptions) super.o0(signature);
    }

    @Override
    public final GlideRequestOptions r0(float sizeMultiplier) {
        return (GlideRequestOptions) super.r0(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions t0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.t0(skipMemoryCache);
    }

    @Override
    public final GlideRequestOptions u0(m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.u0(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions y0(m_2<Bitmap>... transformations) {
        return (GlideRequestOptions) super.y0(transformations);
    }

    @Override
    public final GlideRequestOptions A0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.A0(isTransformationRequired);
    }
}
