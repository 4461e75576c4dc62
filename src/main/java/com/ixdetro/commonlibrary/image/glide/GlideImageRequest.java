/*
 * Request type for the Glide loader. The Builder collects values, and build() passes the builder
 * to the private constructor. The constructor copies shared values into ImageRequest through its
 * setters, and the Glide-only values (gif, transformation, cacheStrategy, centerCrop) into its own
 * fields, which GlideImageLoader reads. Unset values keep Java defaults of 0, false or null, which
 * the loader treats as absent. Two exceptions: cacheStrategy 0 selects DiskCacheStrategy.ALL, and
 * centerCrop false selects fitCenter.
 */
package com.ixdetro.commonlibrary.image.glide;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.ixdetro.commonlibrary.image.core.ImageRequest;

public class GlideImageRequest extends ImageRequest {

    private boolean gif;
    private Transformation<Bitmap> transformation;
    private int cacheStrategy;
    private boolean centerCrop;

    /**
     * Reads every builder field at build time, so later builder changes do not affect a request
     * already built.
     */
    private GlideImageRequest(Builder builder) {
        setView(builder.view);
        setHeight(builder.height);
        setWidth(builder.width);
        this.gif = builder.gif;
        setModel(builder.model);
        setPlaceholderRes(builder.placeholderRes);
        setThumbnailMultiplier(builder.thumbnailMultiplier);
        this.transformation = builder.transformation;
        this.centerCrop = builder.centerCrop;
        setErrorRes(builder.errorRes);
        this.cacheStrategy = builder.cacheStrategy;
        boolean dontAnimate = builder.dontAnimate;
        boolean dontTransition = builder.dontTransition;
    }

    /**
     * Each call returns a fresh builder with all defaults.
     */
    public static Builder builder() {
        return new Builder();
    }

    public boolean isGif() {
        return gif;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getCacheStrategy() {
        return cacheStrategy;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    /**
     * Each setter stores one value and returns this for chaining. build() can be called more than
     * once, and each call gives a new request from the current values.
     */
    public static final class Builder {
        private View view;
        private int width;
        private int height;
        private boolean gif;
        private Object model;
        private int placeholderRes;
        private int errorRes;
        private float thumbnailMultiplier;
        private Transformation<Bitmap> transformation;
        private int cacheStrategy;
        private boolean centerCrop;
        private boolean dontAnimate;
        private boolean dontTransition;

        public GlideImageRequest build() {
            return new GlideImageRequest(this);
        }

        /**
         * Sets cache strategy.
         *
         * @param cacheStrategy the cache strategy
         * @return this builder
         */
        public Builder setCacheStrategy(int cacheStrategy) {

            // GlideImageLoader maps 0 to 3 onto ALL, AUTOMATIC, NONE and DATA; other values leave
            // Glide's default.
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        /**
         * Sets placeholder res.
         *
         * @param resId the res id
         * @return this builder
         */
        public Builder setPlaceholderRes(int resId) {
            // 0 leaves out the placeholder.
            this.placeholderRes = resId;
            return this;
        }

        /**
         * Sets view.
         *
         * @param imageView the image view
         * @return this builder
         */
        public Builder setView(View imageView) {
            // An ImageView receives the image; any other View gets it as its background.
            this.view = imageView;
            return this;
        }


        /**
         * Sets error res.
         *
         * @param resId the res id
         * @return this builder
         */
        public Builder setErrorRes(int resId) {
            this.errorRes = resId;
            return this;
        }

        /**
         * Sets thumbnail multiplier.
         *
         * @param value the value
         * @return this builder
         */
        public Builder setThumbnailMultiplier(float value) {
            // 0 turns off the thumbnail. Example: 0.25 loads a quarter-size preview first.
            this.thumbnailMultiplier = value;
            return this;
        }

        /**
         * Sets model.
         *
         * @param model the model
         * @return this builder
         */
        public Builder setModel(Object model) {
            this.model = model;
            return this;
        }

    }
}
