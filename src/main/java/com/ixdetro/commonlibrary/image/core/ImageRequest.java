/*
 * Mutable holder for load parameters that are not tied to one backend: target view, size, source
 * model, placeholder and error resources, and a thumbnail multiplier.
 */
package com.ixdetro.commonlibrary.image.core;

import android.view.View;

public class ImageRequest {


    private View view;

    /**
     * The Glide loader applies a size override only when width and height are both non-zero.
     */
    private int width;
    private int height;

    /**
     * The source handed to the backend; it is passed to Glide's load() as given.
     */
    private Object model;

    /**
     * 0 means no resource; the Glide loader then skips placeholder or error.
     */
    private int placeholderRes;
    private int errorRes;

    /**
     * 0 means no thumbnail request.
     */
    private float thumbnailMultiplier;

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getHeight() {
        return height;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public Object getModel() {
        return model;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setErrorRes(int errorRes) {
        this.errorRes = errorRes;
    }

    public void setThumbnailMultiplier(float thumbnailMultiplier) {
        this.thumbnailMultiplier = thumbnailMultiplier;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
