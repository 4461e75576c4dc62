package com.ixdetro.commonlibrary.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.o.i_2;
import com.bumptech.glide.load.q.e.c_2;
import com.ixdetro.commonlibrary.image.core.ImageLoadAction;

import f.c.a.e_2;
import f.c.a.k_2;
import f.c.a.l_2;
import f.c.a.s.i.f_2;
import f.c.a.s.j.d_2;

public class GlideImageLoader implements ImageLoadAction<GlideImageRequest> {

    @Override
    public void load(Context context, GlideImageRequest request) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the finishing and
        // destroyed guard runs only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (request == null || context == null) {
                return;
            }
            if (context instanceof Activity) {
                // A load aimed at a finishing or destroyed Activity is dropped silently.
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return;
                }
            }

        }
        final boolean gif = request.isGif();
        final l_2 glide = e_2.t(context);
        // gif
        k_2 requestBuilder;
        if (gif) {
            requestBuilder = glide.o().v(request.getModel() instanceof Integer ? (Integer) request.getModel() : request.getModel());
        } else {
            requestBuilder = glide.u(request.getModel() instanceof Integer ? (Integer) request.getModel() : request.getModel());
        }
        // 转场动画
        requestBuilder = requestBuilder.A(c_2.j(300));

        // 压缩 0-1的压缩比
        if (request.getThumbnailMultiplier() != 0F) {
            requestBuilder = requestBuilder.y(request.getThumbnailMultiplier());
        }

        //实例化 RequestOptions
        f.c.a.s.e_2 options = new f.c.a.s.e_2();
        //缓存策略
        switch (request.getCacheStrategy()) {
            // Codes outside 0 to 3 match no case, and the strategy stays at the options default.
            case 0:
                options.h(i_2.a_4);
                break;
            case 1:
                options.h(i_2.b);
                break;
            case 2:
                options.h(i_2.d);
                break;
            case 3:
                options.h(i_2.c);
                break;
        }
        //裁剪模式
        if (request.isCenterCrop()) {
            // One of the two crop calls is always applied; false selects c(), not "no crop call".
            options = options.r();
        } else {
            options = options.c();
        }
        //自定义变换

        if (request.getTransformation() != null) {
            options = options.y0(request.getTransformation());
        }

        if (request.getPlaceholderRes() != 0) {
            options = options.m(request.getPlaceholderRes());
        }
        if (request.getErrorRes() != 0) {
            options = options.h0(request.getErrorRes());
        }
        // The size is overridden only when both sides are set, so 200x0 keeps the default size.
        if (request.getHeight() != 0 && request.getWidth() != 0) {
            options = options.g0(request.getWidth(), request.getHeight());
        }

        // A null view is not an ImageView, so it takes the target path and the result is dropped
        // there.
        final boolean isImageView = request.getView() instanceof ImageView;
        final k_2 b = requestBuilder.a(options);
        if (isImageView) {
            b.o((ImageView) request.getView());
        } else {
            // Other views get the drawable as their background; the view is read again when the
            // image arrives.
            b.j(new f_2<Drawable>() {
                @Override
                public void f(Drawable resource, d_2<? super Drawable> transition) {
                    if (request.getView() != null) {
                        request.getView().setBackground(resource);
                    }
                }
            });

        }
    }
}
