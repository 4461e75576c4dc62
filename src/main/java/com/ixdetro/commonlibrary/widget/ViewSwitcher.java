/*
 * Overlays state screens such as loading, empty or error on top of a content view. create builds
 * one StateViewHolder per content container. The holder picks a host layout that can stack
 * children, inflates one view per state code on first use, caches it, and adds or raises it in the
 * host. show(0) removes the overlay to reveal the content again.
 */
package com.ixdetro.commonlibrary.widget;

import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.commonlibrary.R;
import com.ixdetro.commonlibrary.theme.ThemeManager;

public class ViewSwitcher {

    private static ViewSwitcher instance;

    public static ViewSwitcher getInstance() {
        if (instance == null) {
            instance = new ViewSwitcher();
        }
        return instance;
    }

    /**
     * The listeners are stored before any state view exists, so every view inflated later by show
     * receives them.
     */
    public StateView create(ViewGroup parent, View.OnClickListener retryListener,
        View.OnClickListener emptyListener) {
        StateViewHolder holder = new StateViewHolder(parent);
        holder.setRetryListener(retryListener);
        holder.setEmptyListener(emptyListener);
        return holder;
    }

    public interface StateView {

        void show(int state);

        /**
         * 这个方法必须调用，防止内存泄漏
         */
        void clear();
    }

    private static class StateViewHolder implements StateView {

        ViewGroup parent;

        SparseArray<View> viewCache = new SparseArray<>();

        private View currentView;

        private View.OnClickListener retryListener;
        private View.OnClickListener emptyListener;

        private boolean wrapped;

        public StateViewHolder(ViewGroup parent) {
            this.parent = parent;

            // A FrameLayout or RelativeLayout grandparent can already stack views, so state views
            // are added there beside the container. Otherwise the container's first child moves
            // into a new FrameLayout, and state views go into that frame.
            if (parent.getParent() instanceof FrameLayout
                || parent.getParent() instanceof RelativeLayout) {
                this.parent = (ViewGroup) parent.getParent();
                this.wrapped = false;
            } else {
                this.wrapped = true;
                ViewGroup root = new FrameLayout(parent.getContext());
                View child = parent.getChildAt(0);
                parent.removeView(child);
                root.addView(child);
                parent.addView(root);
                this.parent = root;
            }
        }


        private void addChild(View child) {
            parent.addView(child);
            currentView = child;
        }

        /**
         * Maps state codes to layouts: 1 empty, 2 loading, 3 error, 4 not logged in, 5 no
         * permissions. Any other nonzero code falls back to loading, so show(9) shows the loading
         * layout.
         */
        private int layoutIdFor(int state) {
            switch (state) {
                case 1:
                    return R.layout.layout_state_empty;
                case 2:
                    return R.layout.layout_state_loading;
                case 3:
                    return R.layout.layout_state_error;
                case 4:
                    return R.layout.layout_state_not_logged_in;
                case 5:
                    return R.layout.layout_state_no_permissions;
                default:
                    return R.layout.layout_state_loading;
            }
        }

        private void removeCurrent() {
            if (currentView != null) {
                parent.removeView(currentView);
            }
        }

        @Override
        public void show(int state) {
            // 状态 0 表示显示内容本身
            if (state == 0) {
                removeCurrent();
                return;
            }

            // Each state view is inflated once and reused. Listeners and theme colors are applied
            // only at inflation, so later theme changes don't reach cached views.
            View view = viewCache.get(state);
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutIdFor(state), parent, false);

                View errorView = view.findViewById(R.id.retry);
                if (errorView != null && retryListener != null) {
                    errorView.setOnClickListener(retryListener);
                }

                View emptyView = view.findViewById(R.id.action);
                if (emptyView != null && emptyListener != null) {
                    emptyView.setOnClickListener(emptyListener);
                    emptyView.getBackground().setColorFilter(
                        ThemeManager.getInstance().getAccentColor(),
                        PorterDuff.Mode.SRC_IN
                    );
                }

                TextView emptyHint = (TextView) view.findViewById(R.id.empty_hint);
                if (emptyHint != null) {
                    emptyHint.setTextColor(ThemeManager.getInstance().getTertiaryColor());
                }

                viewCache.put(state, view);
            }

            // A view already in the host above index 0 is only raised to the top. An index of -1
            // or 0 goes to the else branch. Example: with host children [content, loading],
            // show(2) finds loading at index 1, the last index, and changes nothing.
            if (parent.indexOfChild(view) > 0) {
                if (parent.indexOfChild(view) != parent.getChildCount() - 1) {
                    view.bringToFront();
                }
            } else {
                removeCurrent();
                view.setVisibility(View.VISIBLE);
                addChild(view);

                parent.requestLayout();
            }
        }


        @Override
        public void clear(){
            // Also drops the cached state views, so none of them stays referenced once the holder
            // is discarded.
            reset();
            viewCache.clear();
        }

        public void reset(){
            if(wrapped){
                removeCurrent();
            }

            currentView = null;
            // With parent null, a later show would fail, so a holder can't be reused after reset
            // or clear.
            parent = null;
        }

        public StateViewHolder setEmptyListener(
            View.OnClickListener emptyListener) {
            this.emptyListener = emptyListener;
            return this;
        }

        public StateViewHolder setRetryListener(
            View.OnClickListener retryListener) {
            this.retryListener = retryListener;
            return this;
        }
    }
}
