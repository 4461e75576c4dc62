/*
 * Exposes the library's error image drawable id as a single constant.
 */
package com.ixdetro.commonlibrary;

public final class ImageDefaults {

    public static final int ERROR_IMAGE = R.drawable.image_error;
}
