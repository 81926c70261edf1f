/*
 * Draws a Drawable as a divider between RecyclerView children and reserves room for it. The
 * orientation value decides both the space in getItemOffsets and the drawing in onDraw. VERTICAL
 * puts a line below each item, HORIZONTAL puts one to the right, and any other value does both.
 */
package com.evmevik.b1s.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context, int orientation, int color)
    {
        // The third constructor argument goes to ContextCompat.getDrawable, so it must be a
        // drawable resource ID, not a color value.
        divider = ContextCompat.getDrawable(context, color);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent)
    {
        // A vertical list gets horizontal lines, so the draw method is named after the line's
        // direction, not the list's.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        }
        else if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVertical(c, parent);
        }
        else {
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
    {

        // The offsets equal the drawable's intrinsic size, so each line drawn in onDraw falls into
        // this reserved gap. With an intrinsic height of 2, every item gets 2 px at its bottom.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
        else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
        else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }

    }

    /**
     * Each line spans the parent's width inside its padding and starts just below the child's
     * bottom margin. For example, a child bottom of 100 with an 8 px margin and a 2 px drawable is
     * drawn from 108 to 110.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // getChildCount covers only attached children, so only items currently laid out get a
        // line.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    /**
     * Each line spans the parent's height inside its padding and starts just right of the child's
     * right margin. For example, right 200, margin 4 and width 1 give 204 to 205.
     */
    public void drawVertical(Canvas c, RecyclerView parent)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
