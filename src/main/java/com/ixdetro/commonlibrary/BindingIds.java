/*
 * Integer ids for the binding variables _all, title and viewModel, plus three ordinal constants
 * with the same values, 0 to 2.
 */
package com.ixdetro.commonlibrary;

public class BindingIds {

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    public static final int _all = 0;
    public static final int title = 1;
    public static final int viewModel = 2;
}
