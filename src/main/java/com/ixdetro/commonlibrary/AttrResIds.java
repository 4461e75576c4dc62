/*
 * Holds four consecutive fixed attribute ids, and aliases the fragment enter, exit, pop enter and
 * pop exit animations from R.anim.
 */
package com.ixdetro.commonlibrary;

public final class AttrResIds {

    public static final int FIRST_ATTR = 2130772021;

    public static final int SECOND_ATTR = 2130772022;

    public static final int THIRD_ATTR = 2130772023;

    public static final int FOURTH_ATTR = 2130772024;

    public static final int fragment_enter = R.anim.fragment_enter;

    public static final int fragment_exit = R.anim.fragment_exit;

    public static final int fragment_pop_enter = R.anim.fragment_pop_enter;

    public static final int fragment_pop_exit = R.anim.fragment_pop_exit;
}
