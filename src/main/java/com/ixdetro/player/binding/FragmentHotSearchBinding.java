/*
 * Gives callers direct access to a TagFlowLayout and the SwipeRefreshLayout of the hot search
 * screen. A subclass passes both in, and they are stored after the ViewDataBinding base
 * constructor receives the binding component, root and local field count.
 */
package com.ixdetro.player.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.player.widget.flowlayout.TagFlowLayout;

public abstract class FragmentHotSearchBinding extends ViewDataBinding {
    @NonNull
    public final TagFlowLayout tagFlowLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected FragmentHotSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TagFlowLayout tagFlowLayout
            , SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tagFlowLayout = tagFlowLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
