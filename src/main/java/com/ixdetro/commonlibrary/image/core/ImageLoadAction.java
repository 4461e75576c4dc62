/*
 * Backend contract: load the image a request describes into that request's target, using the given
 * context.
 */
package com.ixdetro.commonlibrary.image.core;

import android.content.Context;

public interface ImageLoadAction<T extends ImageRequest> {
    void load(Context context, T request);
}
