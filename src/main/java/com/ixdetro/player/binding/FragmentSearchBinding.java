/*
 * Declares the search screen's fields: the AutoEditText input, a content FrameLayout, the result
 * RecyclerView, a LinearLayout container and a nullable SearchViewModel for a subclass to assign.
 * A subclass passes the views into the constructor, which hands the binding component, root and
 * local field count to ViewDataBinding first and then stores the views.
 */
package com.ixdetro.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.widget.AutoEditText;
import com.ixdetro.player.mvvm.search.SearchViewModel;

public abstract class FragmentSearchBinding extends ViewDataBinding {
    @NonNull
    public final AutoEditText etSearch;
    @NonNull
    public final FrameLayout flContent;
    @NonNull
    public final RecyclerView rvSearchResult;
    @NonNull
    public final LinearLayout llContainer;
    @Nullable
    protected SearchViewModel viewModel;

    protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AutoEditText etSearch
            , FrameLayout flContent
            , Toolbar toolbar
            , RecyclerView rvSearchResult
            , LinearLayout llContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.flContent = flContent;
        this.rvSearchResult = rvSearchResult;
        this.llContainer = llContainer;
    }

}
