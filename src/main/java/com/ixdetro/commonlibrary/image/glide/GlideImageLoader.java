/*
 * Glide backend for ImageLoadAction. It turns a GlideImageRequest into a Glide request and starts
 * it. It first drops loads for a destroyed or finishing Activity, then picks a gif or standard
 * builder and adds a 300 ms cross-fade and an optional thumbnail. Next it collects caching,
 * cropping, transform, placeholder, error and size options. Finally it loads into an ImageView, or
 * sets the result as the background of any other view.
 */
package com.ixdetro.commonlibrary.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdetro.commonlibrary.image.core.ImageLoadAction;

public class GlideImageLoader implements ImageLoadAction<GlideImageRequest> {

    @Override
    public void load(Context context, GlideImageRequest request) {
        // These null and Activity checks run only on API 17 and above. Returning early avoids
        // starting a Glide load for an Activity that is going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (request == null || context == null) {
                return;
            }
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return;
                }
            }

        }
        final boolean gif = request.isGif();
        final RequestManager glide = Glide.with(context);
        // gif
        RequestBuilder requestBuilder;
        // isGif chooses asGif(), which decodes the model as an animated GIF; otherwise Glide's
        // default drawable load is used.
        if (gif) {
            requestBuilder = glide.asGif().load(request.getModel() instanceof Integer ? (Integer) request.getModel() : request.getModel());
        } else {
            requestBuilder = glide.load(request.getModel() instanceof Integer ? (Integer) request.getModel() : request.getModel());
        }
        // 转场动画
        requestBuilder = requestBuilder.transition(DrawableTransitionOptions.withCrossFade(300));

        // 压缩 0-1的压缩比
        if (request.getThumbnailMultiplier() != 0F) {
            // Example: 0.1 first loads a thumbnail at a tenth of the target size and shows it
            // until the full image arrives.
            requestBuilder = requestBuilder.thumbnail(request.getThumbnailMultiplier());
        }

        //实例化 RequestOptions
        RequestOptions options = new RequestOptions();
        //缓存策略
        switch (request.getCacheStrategy()) {
            // 0 maps to ALL, 1 to AUTOMATIC, 2 to NONE and 3 to DATA. Any other value leaves
            // Glide's default. A builder that never sets the strategy keeps 0 and so caches ALL.
            case 0:
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case 1:
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            case 2:
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case 3:
                options.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
        }
        //裁剪模式
        if (request.isCenterCrop()) {
            // One of the two crop calls is always applied; false selects fitCenter(), not "no crop call".
            options = options.centerCrop();
        } else {
            options = options.fitCenter();
        }
        //自定义变换

        if (request.getTransformation() != null) {
            // A custom bitmap transformation is added only when the request carries one.
            options = options.transform(request.getTransformation());
        }

        if (request.getPlaceholderRes() != 0) {
            options = options.placeholder(request.getPlaceholderRes());
        }
        if (request.getErrorRes() != 0) {
            options = options.error(request.getErrorRes());
        }
        // Both sizes must be non-zero. Example: width 200 with height 0 sets no override, and
        // Glide sizes from the target.
        if (request.getHeight() != 0 && request.getWidth() != 0) {
            options = options.override(request.getWidth(), request.getHeight());
        }

        final boolean isImageView = request.getView() instanceof ImageView;
        final RequestBuilder b = requestBuilder.apply(options);
        if (isImageView) {
            b.into((ImageView) request.getView());
        } else {
            // For views that are not ImageViews, a SimpleTarget with no size loads at the original
            // size unless override was set. The callback checks for a null view again because the
            // request may carry none.
            b.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (request.getView() != null) {
                        request.getView().setBackground(resource);
                    }
                }
            });

        }
    }
}
