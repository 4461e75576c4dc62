/*
 * Re-exports view id resources as int constants, so callers find views through this class rather
 * than through R directly. Most constants carry the same name as their resource id, so a search
 * for either name usually finds both. A few differ, and those are noted below. Because each
 * constant reads R.id at compile time, removing or renaming an id in the layouts breaks the build
 * here until the matching constant is changed.
 */
package com.ixdetro.commonlibrary;

/**
 * View ids of the common layouts.
 */
public final class ViewIds {

    public static final int toolbar = R.id.toolbar;
    public static final int content_layout = R.id.content_layout;
    // The container that activity_home and fragment_search hold for their fragments.
    public static final int fragment_container = R.id.fragment_back_container_id;
    public static final int overlay_container = R.id.overlay_container;
    public static final int includeRoot = R.id.includeRoot;
    /**
     * RECYCLER_VIEW is the only upper-case name in this class; it points to recycler_view.
     */
    public static final int RECYCLER_VIEW = R.id.recycler_view;
    // Tag key for the last click time of a view.
    public static final int b = R.id.tag_click_time;

    /**
     * From here on, each constant has the same name as its resource id.
     */
    public static final int icon = R.id.icon;
    public static final int fileName = R.id.fileName;
    public static final int appName = R.id.appName;
    public static final int progressText = R.id.progressText;
    public static final int progressBar = R.id.progressBar;

    public static final int cover = R.id.cover;
    public static final int title = R.id.title;
    public static final int prev = R.id.prev;
    public static final int play = R.id.play;
    public static final int next = R.id.next;

    /**
     * The names from layoutTop to the end are copied unchanged from the resources. They include
     * generic ones such as textView14, so the layout file is the only way to see which view each
     * one is.
     */
    public static final int layoutTop = R.id.layoutTop;
    public static final int displayingVideoView = R.id.displayingVideoView;
    public static final int webVideoView = R.id.webVideoView;
    public static final int back = R.id.back;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int textView14 = R.id.textView14;
    public static final int mProgressBar = R.id.mProgressBar;
    public static final int textView15 = R.id.textView15;
    public static final int topPb = R.id.topPb;
    public static final int controlTextLayout = R.id.controlTextLayout;
    public static final int topBottomPb = R.id.topBottomPb;
    public static final int timeLayout = R.id.timeLayout;
    public static final int totalPb = R.id.totalPb;
    public static final int layoutStart = R.id.layoutStart;
    public static final int textView2 = R.id.textView2;
    public static final int textView3 = R.id.textView3;
    public static final int layoutBottom = R.id.layoutBottom;
    public static final int textView13 = R.id.textView13;
    public static final int layoutRoot = R.id.layoutRoot;
    public static final int controlLayout = R.id.controlLayout;
    public static final int textView12 = R.id.textView12;
    public static final int textView16 = R.id.textView16;
    public static final int textView11 = R.id.textView11;
    public static final int textView10 = R.id.textView10;
    public static final int buttonPrevious = R.id.buttonPrevious;
    public static final int buttonNext = R.id.buttonNext;
    public static final int buttonPause = R.id.buttonPause;
    public static final int buttonPlay = R.id.buttonPlay;
    public static final int lock = R.id.lock;
    public static final int currentTime = R.id.currentTime;
    public static final int fullscreen = R.id.fullscreen;
    public static final int pB_Seeker = R.id.pB_Seeker;
    public static final int hideenView = R.id.hideenView;
}
