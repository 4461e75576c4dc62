package com.ixdetro.commonlibrary.support;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.ImageDefaults;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;
import com.ixdetro.commonlibrary.ui.layout.LayoutManagers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class BindingAdapters {

    public static void setRefreshEnabled(SwipeRefreshLayout swipeLayout, Boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    /**
     * If this adapter is already set, the layout manager is kept and only notifyDataSetChanged() is called on the
     * adapter. Without a factory, a vertical LinearLayoutManager is used.
     */
    public static <D> void setupRecyclerView(RecyclerView recyclerView, BaseListAdapter<D> adapter, LayoutManagers.LayoutManagerFactory layoutManagerFactory) {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().equals(adapter)) {
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        RecyclerView.LayoutManager layoutManager;
        if (layoutManagerFactory != null){
            layoutManager = layoutManagerFactory.create(recyclerView);
        } else {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        // The layout manager is set before the adapter because BaseListAdapter.onAttachedToRecyclerView reads it on
        // attach to install the grid span lookup.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The model type picks the path: a String goes through the app image loader, and anything else
     * goes through Glide. Non-String models need the view to be an ImageView, because of the casts.
     */
    public static void loadImage(View ImageView, Object mStringResourceUrl, int errorImg) {
        if (ImageView != null) {
            // A null model is neither a String nor an Integer, so it falls through to the last
            // branch.
            if (mStringResourceUrl instanceof String) {
                GlideImageRequest.Builder builder = GlideImageRequest.builder();
                builder.setView(ImageView);
                builder.setModel(mStringResourceUrl);
                builder.setErrorRes(errorImg);
                GlideImageRequest request = builder.build();
                BaseApplication.getAppComponent().getImageLoader().load(ImageView.getContext(), request);
            } else if (mStringResourceUrl instanceof Integer) {
                RequestBuilder requestBuilder = Glide.with(ImageView.getContext()).load((Integer) mStringResourceUrl);
                // Here an errorImg of 0 means no error image is set.
                if (errorImg != 0){
                    requestBuilder = requestBuilder.apply(RequestOptions.errorOf(errorImg));
                }
                requestBuilder.into((ImageView) ImageView);
            } else {
                RequestBuilder requestBuilder = Glide.with(ImageView.getContext()).load(mStringResourceUrl);
                // Here an errorImg of 0 falls back to ImageDefaults.ERROR_IMAGE instead.
                if (errorImg == 0) {
                    errorImg = ImageDefaults.ERROR_IMAGE;
                }
                requestBuilder = requestBuilder.apply(RequestOptions.errorOf(errorImg));
                requestBuilder.into((ImageView) ImageView);
            }
        }
    }

    public static void setVisible(View view, Boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
