/*
 * Wraps one ImageLoadAction and passes each load call to it, so callers depend on ImageLoader
 * while the backend is chosen where the action is supplied.
 */
package com.ixdetro.commonlibrary.image;

import android.content.Context;

import com.ixdetro.commonlibrary.image.core.ImageLoadAction;
import com.ixdetro.commonlibrary.image.core.ImageRequest;

/**
 * 用来加载图片的
 */

public class ImageLoader {
    private ImageLoadAction loader;

    public ImageLoader(ImageLoadAction loader) {
        this.loader = loader;
    }

    /**
     * The request must be of the type the wrapped action expects; the raw field type means this is
     * only checked at run time.
     */
    public <T extends ImageRequest> void load(Context context, T request){
        loader.load(context, request);
    }
}
