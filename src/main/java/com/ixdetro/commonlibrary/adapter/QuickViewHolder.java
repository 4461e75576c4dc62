/*
 * Holds one item view for BaseListAdapter, caches the child views it has looked up by id, and
 * offers chainable setters for text, images, visibility and listeners. Item clicks, child clicks
 * and long clicks become calls on the outer adapter's item listener, with the position moved past
 * the header rows and the item read from adapter.items. When the layout has a view with the id
 * ViewIds.RECYCLER_VIEW, the constructor fills it with a nested BaseListAdapter. That adapter
 * hands its binding back to the outer adapter and reports its clicks outward as child events of
 * this row.
 */
package com.ixdetro.commonlibrary.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.Drawables;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.image.ImageLoader;
import com.ixdetro.commonlibrary.image.glide.GlideImageRequest;
import com.ixdetro.commonlibrary.util.AppUtils;

import java.util.List;

public class QuickViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of views
     */
    private final SparseArray<View> viewCache;
    /**
     * The outer adapter supplies the items, the header count, selection handling and the item
     * listener that every click handler here relies on.
     */
    private final BaseListAdapter adapter;
    public View rootView;
    private final int viewType;
    /**
     * Set only when the item layout contains a view with the id ViewIds.RECYCLER_VIEW; otherwise
     * it stays null.
     */
    private BaseListAdapter nestedAdapter;

    public QuickViewHolder(View itemView, int viewType, BaseListAdapter adapter) {
        super(itemView);
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
        this.adapter = adapter;
        // rootView and viewCache are assigned first because setupRecycler finds the nested list
        // through getView.
        setupRecycler(viewType);
        this.viewType = viewType;
    }

    private void setupRecycler(int viewType) {
        // The cast expects any view with this id to be a RecyclerView; without one, the holder has
        // no nested list.
        RecyclerView view = (RecyclerView) getView(ViewIds.RECYCLER_VIEW);
        if (view == null)
            return;
        // The nested adapter does no binding of its own: binding, holder reset and item type go to
        // the outer adapter's onBindOther, resetHolder and getExtraType.
        nestedAdapter = new BaseListAdapter() {
            @Override
            protected void onBindItem(QuickViewHolder holder, Object item, List payloads) {
                adapter.onBindOther(holder, item, payloads);
            }

            @Override
            protected void initHolder(QuickViewHolder holder) {
                super.initHolder(holder);
                adapter.resetHolder(holder);
            }

            @Override
            protected int getItemType(Object item) {
                return adapter.getExtraType(item);
            }
        };
        view.setNestedScrollingEnabled(true);
        // Nested clicks reach the outer listener as child events, with adapter.getItem(getAdapterPosition()) and
        // getAdapterPosition() passed as the head item and head position.
        nestedAdapter.setItemListener(new BaseListAdapter.ItemEventListener() {
            @Override
            public void onItemClick(Object item, int position, View view) {
                if (adapter != null && adapter.getItemListener() != null)
                    adapter.getItemListener().onItemChildClick(adapter.getItem(getAdapterPosition()), getAdapterPosition(), item, position, view);
            }

            @Override
            public boolean onItemLongClick(Object item, int position, View view) {
                if (adapter != null && adapter.getItemListener() != null)
                    return adapter.getItemListener().onItemChildLongClick(adapter.getItem(getAdapterPosition()), getAdapterPosition(), item, position, view);
                return false;
            }

            @Override
            public void onItemChildClick(Object head, int headPosition, Object child, int position, View view) {
                // Child events raised inside the nested list go to ItemEventDispatcher and
                // are not forwarded to the outer listener.
                ItemEventDispatcher.dispatchItemChildClick(this, head, headPosition, child, position, view);
            }

            @Override
            public void onItemChildClickWithPayload(Object head, int headPosition, Object child, int position, View view, int payload) {
                ItemEventDispatcher.dispatchItemChildClickWithPayload(this, head, headPosition, child, position, view, payload);
            }

            @Override
            public boolean onItemChildLongClick(Object head, int headPosition, Object child, int position, View view) {
                return ItemEventDispatcher.dispatchItemChildLongClick(this, head, headPosition, child, position, view);
            }

            // A view change inside a nested row reaches the outer listener as
            // onItemChildClickWithPayload, with the nested view id passed as the payload.
            @Override
            public void onItemChanged(Object item, int position, View view, int viewId) {
                if (adapter != null && adapter.getItemListener() != null)
                    adapter.getItemListener().onItemChildClickWithPayload(adapter.getItem(QuickViewHolder.this.getAdapterPosition()), QuickViewHolder.this.getAdapterPosition(), item, position, view,viewId);
            }
        });
        // The outer adapter chooses the layout manager from this holder's view type, so each type
        // can lay out its nested list differently.
        view.setLayoutManager(adapter.createLayoutManager(view,viewType));
        view.setAdapter(nestedAdapter);
    }

    /**
     * Used by child views bound through bindClickHandler. It reports the click through
     * onItemChanged and passes the clicked view's id, so one listener can tell the child views of
     * a row apart.
     */
    private void handleChildClick(View v) {
        if (adapter != null && adapter.getItemListener() != null) {
            if (AppUtils.isFastClick(v)) return;
            // Header rows are left out of the index: with 2 headers and getAdapterPosition() of 1 the index is -1
            // and the listener gets a null item.
            int adapterPosition = getAdapterPosition() - adapter.getHeaderCount();
            Object o = adapterPosition > -1 ? adapter.items.get(adapterPosition) : null;
            adapter.getItemListener().onItemChanged(o, adapterPosition, v, v.getId());
        }
    }

    /**
     * toggleSelection runs first. When it returns true and a listener exists, the click is taken
     * as a selection change and onItemClick is skipped. With no listener nothing else happens, and
     * a fast click is dropped before onItemClick.
     */
    private void handleClick(View v) {
        if (adapter != null) {
            int adapterPosition = getAdapterPosition() - adapter.getHeaderCount();
            if (adapter.toggleSelection(adapterPosition) && adapter.getItemListener() != null) {
                return;
            }
            if (adapter.getItemListener() != null) {
                if (AppUtils.isFastClick(v)) return;
                Object o = adapterPosition > -1 ? adapter.items.get(adapterPosition) : null;
                adapter.getItemListener().onItemClick(o, adapterPosition, v);
            }
        }
    }

    /**
     * Returns the listener's answer, which tells the view whether the long click was consumed; it
     * returns false when there is no adapter or listener.
     */
    private boolean handleLongClick(View v) {
        if (adapter != null && adapter.getItemListener() != null) {
            // A click that AppUtils.isFastClick reports as fast returns false, so that long click
            // is left unconsumed.
            if (AppUtils.isFastClick(v)) return false;
            int adapterPosition = getAdapterPosition() - adapter.getHeaderCount();
            Object o = adapterPosition > -1 ? adapter.items.get(adapterPosition) : null;
            return adapter.getItemListener().onItemLongClick(o, adapterPosition, v);
        }
        return false;
    }

    public Context getContext() {
        return rootView.getContext();

    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Finds a view that was identified by the id attribute, caches,
     * and then returns it.
     */
    public View getView(int viewId) {
        // Views that are found are cached by id, so repeated setter calls for the same id skip
        // findViewById. A miss is searched again on the next call, unless the root's own id
        // matches, in which case the root is stored.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            if (view == null) {
                if (rootView.getId() == viewId) {
                    viewCache.put(viewId, rootView);
                }
            } else {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * Sets background color for the view
     */
    public QuickViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        // A missing view is skipped, so the call also works on layouts that lack this id.
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Sets the checked status of a checkable.
     *
     * @param viewId  The view id.
     * @param checked The checked status;
     * @return The ViewHolder for chaining.
     */
    public QuickViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not a CheckBox, or is missing, is left unchanged.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(checked);
        }
        return this;
    }

    /**
     * Sets a color filter on a specified ImageView
     *
     * @param viewId The id of ImageView
     * @param color  The filter color
     * @return The ViewHolder for chaining.
     */
    public QuickViewHolder setImageColorFilter(int viewId, int color) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        }
        return this;
    }

    /**
     * Sets the background for the view.
     */
    public QuickViewHolder setBackgroundResource(int viewId, int imageResId) {
        View view = getView(viewId);
        // There is no null check here, so the id must exist in the layout.
        view.setBackgroundResource(imageResId);
        return this;
    }

    public QuickViewHolder setImageDrawable(int viewId, Drawable drawable) {
        View view = getView(viewId);
        // ImageView targets load through the application's ImageLoader with the placeholder shown
        // while loading and on error. Any other view gets the drawable directly as its background.
        if (view instanceof ImageView) {
            ImageLoader imageLoader = BaseApplication.getAppComponent().getImageLoader();
            Context context = getContext();
            GlideImageRequest.Builder builder = GlideImageRequest.builder();
            builder.setView(getView(viewId));
            builder.setModel(drawable);
            builder.setErrorRes(Drawables.PLACEHOLDER);
            builder.setPlaceholderRes(Drawables.PLACEHOLDER);
            builder.setCacheStrategy(3);
            imageLoader.load(context, builder.build());
        } else {
            view.setBackground(drawable);
        }
        return this;
    }

    /**
     * Sets the image resource for the view.
     */
    public QuickViewHolder setImageResource(int viewId, int resId) {
        if (getView(viewId) != null) {
            if (getView(viewId) instanceof ImageView) {
                // Loads through Glide directly rather than through ImageLoader. It center-crops,
                // uses DiskCacheStrategy.DATA, shows the placeholder while loading and on error,
                // and cross-fades in over 300 ms.
                RequestOptions options = new RequestOptions().centerCrop();
                RequestOptions placeholderOptions = options
                        .error(Drawables.PLACEHOLDER)
                        .placeholder(Drawables.PLACEHOLDER)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                // Glide is bound to the application instance, so the request follows the
                // application's lifecycle rather than that of the hosting screen.
                Glide.with(BaseApplication.getInstance())
                        .load(resId)
                        .apply(placeholderOptions.centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into((ImageView) getView(viewId));
            } else {
                // A view that is not an ImageView gets the resource as its background.
                getView(viewId).setBackgroundResource(resId);
            }
        }
        return this;
    }

    public QuickViewHolder loadImage(int viewId, Object model) {
        // Passes a fixed thumbnail multiplier of 0.5.
        loadImageWithRatio(viewId, model, 0.5f);
        return this;
    }

    public QuickViewHolder loadImageWithRatio(int viewId, Object model, float ratio) {
        View view = getView(viewId);

        // Views that are not ImageViews, including missing ones, are left unchanged.
        if (view instanceof ImageView) {
            ImageLoader imageLoader = BaseApplication.getAppComponent().getImageLoader();
            Context context = getContext();
            GlideImageRequest.Builder builder = GlideImageRequest.builder();
            builder.setView(getView(viewId));
            builder.setModel(model);
            builder.setThumbnailMultiplier(ratio);
            builder.setErrorRes(Drawables.PLACEHOLDER);
            builder.setPlaceholderRes(Drawables.PLACEHOLDER);
            builder.setCacheStrategy(3);
            imageLoader.load(context, builder.build());
        }
        return this;
    }

    /**
     * Sets a on click event listener
     */
    public QuickViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        // There is no null check, so the id must exist in the layout.
        view.setOnClickListener(listener);
        return this;
    }

    public QuickViewHolder bindClickHandler(int viewId) {
        View view = getView(viewId);
        // A listener is attached only when the view has none yet, so binding a recycled holder
        // again keeps the first listener, including one that was set elsewhere earlier.
        if (view != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(v -> {
                handleChildClick(v);
            });
        }

        return this;
    }

    public QuickViewHolder setOnClickListenerIfAbsent(int viewId, View.OnClickListener callBack) {
        View view = getView(viewId);
        if (view != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(callBack);
        }
        return this;
    }

    public QuickViewHolder bindItemClick() {
        // Replaces any listener already on the root on every call, unlike bindClickHandler.
        rootView.setOnClickListener(v -> handleClick(v));
        return this;
    }

    public QuickViewHolder setItemClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
        return this;
    }

    public QuickViewHolder bindLongClick() {
        // The handler is attached only when the root is already long-clickable; otherwise long
        // presses on the row are ignored.
        if (rootView != null && rootView.isLongClickable()) {
            rootView.setOnLongClickListener(v -> handleLongClick(v));
        }
        return this;
    }

    /**
     * Sets the mSelected status of a mSelected view.
     *
     * @param viewId The view id.
     * @param mSelected The mSelected status;
     * @return The ViewHolder for chaining.
     */
    public QuickViewHolder setSelected(int viewId, boolean mSelected) {
        if (getView(viewId) != null) {
            View view = getView(viewId);
            view.setSelected(mSelected);
        }
        return this;
    }

    /**
     * Sets the text for a TextView.
     */
    public QuickViewHolder setText(int viewId, CharSequence value) {
        if (getView(viewId) instanceof TextView) {
            TextView view = (TextView) getView(viewId);
            view.setText(value);
        }
        return this;
    }

    /**
     * Sets the text color for a TextView.
     */
    public QuickViewHolder setTextColor(int viewId, int textColor) {
        if (getView(viewId) instanceof TextView) {
            TextView view = (TextView) getView(viewId);
            view.setTextColor(textColor);
        }
        return this;
    }


    /**
     * Will set the visibility of the view to VISIBLE or GONE .
     */
    public QuickViewHolder setVisible(int viewId, boolean value) {
        View view = getView(viewId);
        // GONE also removes the view from layout. With no null check, the view must exist.
        view.setVisibility(value ? View.VISIBLE : View.GONE);
        return this;
    }
}
