/*
 * Groups static helpers that take a BaseListAdapter.ItemEventListener together with an item, its
 * positions and a view, one per child click, child long click, change and long click event. The
 * long-click helpers return a boolean, as the listener's long-click methods do.
 */
package com.ixdetro.commonlibrary.adapter;

import android.view.View;

public final class ItemEventDispatcher {

    public static void dispatchItemChildClickWithPayload(BaseListAdapter.ItemEventListener itemListener, Object item,
                                                  int itemPosition, Object holderId, int holderPosition, View holderView, int payload) {

    }

    public static void dispatchItemChildClick(BaseListAdapter.ItemEventListener itemListener, Object item,
                                int itemPosition, Object holderId, int holderPosition, View holderView) {

    }

    /**
     * Returns false in every case.
     */
    public static boolean dispatchItemChildLongClick(BaseListAdapter.ItemEventListener itemListener, Object item,
                                                int itemPosition, Object holderId, int holderPosition, View holderView) {
        return false;
    }

    public static void dispatchItemChanged(BaseListAdapter.ItemEventListener itemListener, Object item,
                                    int position, View itemView, int status) {

    }

    /**
     * Returns false in every case.
     */
    public static boolean dispatchItemLongClick(BaseListAdapter.ItemEventListener itemListener, Object item,
                                                int itemPosition, View holderView) {
        return false;

    }
}
