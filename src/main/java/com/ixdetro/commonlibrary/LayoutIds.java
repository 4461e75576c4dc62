/*
 * Re-exports layout resource ids as int constants for code that refers to them through this class.
 */
package com.ixdetro.commonlibrary;

/**
 * Layout ids of the common library.
 */
public final class LayoutIds {

    public static final int ACTIVITY_HOLDER = R.layout.activity_holder;
    public static final int FRAGMENT_BASE_LIST = R.layout.fragment_base_list;
    public static final int VIEW_VIDEO_CONTROL = R.layout.view_video_control;

    /**
     * Two of these lower-case names repeat upper-case ones above: activity_holder and
     * fragment_base_list resolve to the same layouts as ACTIVITY_HOLDER and FRAGMENT_BASE_LIST.
     */
    public static final int activity_holder = R.layout.activity_holder;
    public static final int fragment_base_list = R.layout.fragment_base_list;
    public static final int layout_toolbar = R.layout.layout_toolbar;
    public static final int downloadNotification = R.layout.layout_download_notification;
    /**
     * These state layouts are separate resources from the load-more layouts that BaseStateLayout
     * inflates by default.
     */
    public static final int errorView = R.layout.layout_state_error;
    public static final int loadingView = R.layout.layout_state_loading;
    public static final int noDataView = R.layout.layout_state_empty;
    public static final int widgetLayout = R.layout.layout_app_widget;
}
