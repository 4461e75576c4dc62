/*
 * Supplies RecyclerView setup strategies. Each static method captures its settings and returns a
 * LayoutManagerFactory lambda; applied to a view, the lambda adjusts that view's item decorations
 * and returns a new grid or linear layout manager. Setting that manager on the view is left to the
 * caller. The grid variant always replaces the decorations, while the linear ones replace them
 * only when spacing is positive.
 */
package com.ixdetro.commonlibrary.ui.layout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.decoration.DividerItemDecoration;
import com.ixdetro.commonlibrary.decoration.GridSpacingItemDecoration;

public class LayoutManagers {
    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView recyclerView);

    }
    public static LayoutManagerFactory createGridLayout(final int spanCount, final int spacing,
                                                        final int headerNum,
                                                        final boolean includeEdge) {
        return recyclerView -> {
            // Every existing decoration is removed, and this runs even when spacing is 0.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                recyclerView.removeItemDecorationAt(i);
            }

            // Replacing rather than adding means that applying the factory again to the same view
            // does not stack spacing.
            GridSpacingItemDecoration itemDecoration =
                    new GridSpacingItemDecoration(spanCount, spacing, headerNum, includeEdge);
            recyclerView.addItemDecoration(itemDecoration);
            return new GridLayoutManager(recyclerView.getContext(), spanCount);
        };
    }


    public static LayoutManagerFactory createLinearLayout() {
        // With spacing 0 nothing is removed or added, so any decorations already on the view stay.
        return createLinearLayoutWithSpacing(0);
    }

    public static LayoutManagerFactory createLinearLayoutWithSpacing(final int spacing) {
        return recyclerView -> {
            if (spacing > 0) {
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
                DividerItemDecoration itemDecoration =
                        new DividerItemDecoration(spacing);
                recyclerView.addItemDecoration(itemDecoration);
            }
            return new LinearLayoutManager(recyclerView.getContext());
        };
    }

    public static LayoutManagerFactory createHorizontalLayout(int rvMode, int spacing) {
        return recyclerView -> {
            if (spacing > 0) {
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
                DividerItemDecoration itemDecoration =
                        new DividerItemDecoration(spacing);
                recyclerView.addItemDecoration(itemDecoration);
            }
            // rvMode is passed as the orientation, so the result is horizontal only when it equals
            // RecyclerView.HORIZONTAL, and items are never laid out in reverse.
            return new LinearLayoutManager(recyclerView.getContext(), rvMode, false);
        };
    }
}
