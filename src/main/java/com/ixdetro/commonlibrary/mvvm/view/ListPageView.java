/*
 * Read/write contract for page number and span count, implemented by both list fragment and view
 * model.
 */
package com.ixdetro.commonlibrary.mvvm.view;

public interface ListPageView {
    int getPage();

    int getSpanCount();

    void setSpanCount(int spanCount);

    void setPage(int page);
}
