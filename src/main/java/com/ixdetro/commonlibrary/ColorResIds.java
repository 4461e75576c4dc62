package com.ixdetro.commonlibrary;

public final class ColorResIds {

    // Default accent color.
    public static final int a = R.color.theme_accent_default;
    public static final int b = R.color.theme_text_soft;
    public static final int d = R.color.theme_text_bright;
    // Placeholder image of the custom theme slot.
    public static final int e = R.color.theme_custom_placeholder;
    public static final int f = R.color.theme_text_strong;
}
