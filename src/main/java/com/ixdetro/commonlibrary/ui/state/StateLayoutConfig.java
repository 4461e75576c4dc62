/*
 * Overrides BaseStateLayout's layout id getters with ids from LayoutIds. The no-network state
 * reuses the error view's layout, so both states show the same view.
 */
package com.ixdetro.commonlibrary.ui.state;

import android.content.Context;

import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.ui.base.BaseStateLayout;

public class StateLayoutConfig extends BaseStateLayout {
    public StateLayoutConfig(Context context) {
        super(context);
    }

    @Override
    public int getErrorViewLayoutId() {
        return LayoutIds.errorView;
    }

    @Override
    public int getLoadingViewLayoutId() {
        return LayoutIds.loadingView;
    }

    @Override
    public int getNoDataViewLayoutId() {
        return LayoutIds.noDataView;
    }

    @Override
    public int getNoNetViewLayoutId() {
        return LayoutIds.errorView;
    }
}
