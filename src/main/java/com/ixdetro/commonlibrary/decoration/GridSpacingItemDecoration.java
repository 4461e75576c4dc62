/*
 * Gives grid items after the header rows a top gap of topSpacing and horizontal gaps based on
 * their column. The column is the item's index after the headers, modulo spanCount, and header
 * rows get no offset.
 */
package com.ixdetro.commonlibrary.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.adapter.BaseListAdapter;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private boolean includeEdge;
    private int spacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerCount = ((BaseListAdapter)parent.getAdapter()).getHeaderCount();
        if (headerCount > position)
            return;
        int column = (position- headerCount) % spanCount;
        outRect.top = topSpacing;
        // For example, with spanCount 3, spacing 10 and one header, position 4 gives column 0:
        // right is 5, and left is 10 only with includeEdge. Position 3 gives column 2, the last
        // column, which is the mirror image. Middle columns get 5 on each side.
        if (column == spanCount - 1) {
            if (includeEdge)
                outRect.right = spacing;
            outRect.left = spacing / 2;
        } else if (column == 0) {
            if (includeEdge)
                outRect.left = spacing;
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
