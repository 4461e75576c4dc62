/*
 * Builds an immutable pair of maximum image dimensions through a fluent builder. build passes the
 * builder to the private constructor, which copies its current values.
 */
package com.ixdetro.commonlibrary.config;

/**
 * Size limits for loaded images.
 */
public class ImageConfig {

    private final int maxWidth;

    private final int maxHeight;

    private ImageConfig(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * A size that is never set stays 0, the default of an int field.
         */
        private int maxWidth;

        private int maxHeight;

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
