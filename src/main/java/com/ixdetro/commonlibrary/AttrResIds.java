package com.ixdetro.commonlibrary;

/**
 * Four consecutive ids, one apart; as compile-time constants they are inlined into their users.
 */
public final class AttrResIds {

    public static final int FIRST_ATTR = 2130772021;

    public static final int SECOND_ATTR = 2130772022;

    public static final int THIRD_ATTR = 2130772023;

    public static final int FOURTH_ATTR = 2130772024;
}
