/*
 * Maps theme background images, playlist cover images and light or dark background and highlight
 * drawables to int constants with one-letter names.
 */
package com.ixdetro.commonlibrary;

/**
 * Theme background images, playlist cover images and the light/dark background and highlight
 * drawables.
 */
public final class ThemeColorIds {

    /**
     * The letters do not follow the numbering of the images: E to G are backgrounds 09 to 11, H to
     * J are 06 to 08, and K to O are 01 to 05.
     */
    public static final int E = R.drawable.theme_bg_09;
    public static final int F = R.drawable.theme_bg_10;
    public static final int G = R.drawable.theme_bg_11;
    public static final int H = R.drawable.theme_bg_06;
    public static final int I = R.drawable.theme_bg_07;
    public static final int J = R.drawable.theme_bg_08;
    public static final int K = R.drawable.theme_bg_01;
    public static final int L = R.drawable.theme_bg_02;
    public static final int M = R.drawable.theme_bg_03;
    public static final int N = R.drawable.theme_bg_04;
    public static final int O = R.drawable.theme_bg_05;

    /**
     * Covers 01 to 09 use a and e to l in order, while covers 10 to 12 use b, c and d.
     */
    public static final int a = R.drawable.playlist_cover_01;
    public static final int e = R.drawable.playlist_cover_02;
    public static final int f = R.drawable.playlist_cover_03;
    public static final int g = R.drawable.playlist_cover_04;
    public static final int h = R.drawable.playlist_cover_05;
    public static final int i = R.drawable.playlist_cover_06;
    public static final int j = R.drawable.playlist_cover_07;
    public static final int k = R.drawable.playlist_cover_08;
    public static final int l = R.drawable.playlist_cover_09;
    public static final int b = R.drawable.playlist_cover_10;
    public static final int c = R.drawable.playlist_cover_11;
    public static final int d = R.drawable.playlist_cover_12;

    /**
     * n and o are the dark and light backgrounds; s and t are the dark and light highlights.
     */
    public static final int n = R.drawable.theme_background_dark;
    public static final int o = R.drawable.theme_background_light;
    public static final int s = R.drawable.theme_highlight_dark;
    public static final int t = R.drawable.theme_highlight_light;
}
