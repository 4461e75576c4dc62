/*
 * Holds a fixed layout id and two aliases of the same launcher mipmap icon.
 */
package com.ixdetro.commonlibrary;

public final class LayoutResIds {

    public static final int DEFAULT_LAYOUT = 2131558401;

    public static final int notificationIcon = R.mipmap.ic_launcher;

    public static final int NOTIFICATION_ICON = R.mipmap.ic_launcher;
}
