package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import android.content.Context;
import android.graphics.drawable.Drawable;

import f.c.a.k_2;
import f.c.a.l_2;
import f.c.a.m_2;

/**
 * Request builder whose chained calls return this type.
 * @param <TranscodeType> type of the loaded resource
 */
public class GlideRequestBuilder<TranscodeType> extends k_2<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private, so builders come from this package, as they do in
     * GlideRequestManager.e.
     */
    GlideRequestBuilder(f.c.a.e_2 glide, l_2 requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * a, v, y and A ignore the parent's result and return this, so chains stay on this builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(f.c.a.s.e_2 requestOptions) {
        super.a(requestOptions);
        return this;
    }

    /**
     * These overrides cast the parent's result, which must therefore be a GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> s(Drawable placeholder) {
        return (GlideRequestBuilder<TranscodeType>) super.s(placeholder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.u(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> v(Object model) {
        super.v(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> y(float sizeMultiplier) {
        super.y(sizeMultiplier);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> A(m_2<?, ? super TranscodeType> transitionOptions) {
        super.A(transitionOptions);
        return this;
    }
}
