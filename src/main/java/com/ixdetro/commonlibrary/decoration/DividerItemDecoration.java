/*
 * Adds spacing between RecyclerView items in one of two modes chosen by the constructor. The
 * constructor with no arguments loads Drawables.DIVIDER, reserves its intrinsic height below every
 * item and paints it over the list. The int constructor leaves the drawable null and instead
 * insets the items after the headers by dividerSize. The size mode casts the adapter to
 * BaseListAdapter so it can skip header rows.
 */
package com.ixdetro.commonlibrary.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.Drawables;
import com.ixdetro.commonlibrary.adapter.BaseListAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerSize;

    public DividerItemDecoration() {
        divider = BaseApplication.getInstance().getResources().getDrawable(Drawables.DIVIDER);
    }

    /**
     * No drawable is loaded here, so getItemOffsets takes the size branch and onDrawOver draws
     * nothing.
     */
    public DividerItemDecoration(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            int position = parent.getChildAdapterPosition(view);
            // Header rows get no offset.
            if (((BaseListAdapter) parent.getAdapter()).getHeaderCount() > position)
                return;

            // This holds the header count, so column is the item's index after the headers; for
            // example, 2 headers and position 5 give column 3.
            int spanCount = ((BaseListAdapter) parent.getAdapter()).getHeaderCount();
            int column = position - spanCount;

            // This is true for the first item after the headers, with or without headers.
            boolean isFirstColumn = column == 0;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // grid layouts get no offsets here
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Horizontal lists get dividerSize after every item and before the first item as
                // well, so the gaps at both ends match the gaps between items. Vertical lists get
                // it only below each item.
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    outRect.right = dividerSize;
                    if (isFirstColumn) {
                        if (column == 0) {
                            outRect.left = outRect.right;
                        }
                    }
                } else {
                    outRect.bottom = dividerSize;
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < childCount; i++) {
                // With a single child nothing is drawn. Otherwise a divider is drawn under every
                // visible child, the last one included, across the padded width.
                if (childCount == 1) {
                    break;
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider sits in the space that getItemOffsets reserved, just below the
                // child's bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
