/*
 * Lays out adapter item views in two columns of equal width. Each next item goes into whichever
 * column currently ends higher, and ties go to the left column. The footers are then stacked at
 * full inner width below the lower column end. measureItems computes every child's left and top
 * and stores them in mPlaces; layoutItems then places the children at those points in the same
 * order, items first and footers after.
 */
package com.zensavik.assistant.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A staggered list in two columns: each item goes below the shorter column, and the footer views
 * span both columns below the longer one.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int COLUMN_COUNT = 2;

    /** left, top of each child in item order, then the footers. */
    private final List<int[]> mPlaces = new ArrayList<>();

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int measureItems(int width) {
        mPlaces.clear();
        int left = getPaddingLeft();
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Integer division leaves any odd pixel unused on the right; an inner width of 301 gives
        // two columns of 150.
        int columnWidth = innerWidth / COLUMN_COUNT;
        int[] columnBottoms = new int[COLUMN_COUNT];
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnBottoms[c] = getPaddingTop();
        }
        for (View child : mItemViews) {
            measureChild(child, columnWidth);
            int column = 0;
            for (int c = 1; c < COLUMN_COUNT; c++) {
                // Strict less-than keeps the lower index on a tie. With heights 100, 60 and 30,
                // item 0 goes left, item 1 goes right, and item 2 goes right at top 60, because 60
                // is less than 100.
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            mPlaces.add(new int[]{left + column * columnWidth, columnBottoms[column]});
            columnBottoms[column] += child.getMeasuredHeight();
        }
        int top = getPaddingTop();
        for (int bottom : columnBottoms) {
            // The footers start below the longer column; with no items, top stays at the top
            // padding.
            top = Math.max(top, bottom);
        }
        for (View footer : mFooterViews) {
            measureChild(footer, innerWidth);
            mPlaces.add(new int[]{left, top});
            top += footer.getMeasuredHeight();
        }
        return top + getPaddingBottom();
    }

    private void measureChild(View child, int width) {
        if (child.getVisibility() == GONE) {
            // A GONE child is measured at zero height, so it takes no room in its column.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return;
        }
        int height = child.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : child.getLayoutParams().height;
        // A fixed height from the layout params is used exactly. MATCH_PARENT and WRAP_CONTENT are
        // negative, so the child picks its own height.
        int heightSpec = height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void layoutItems() {
        List<View> views = new ArrayList<>(mItemViews);
        views.addAll(mFooterViews);
        // Stops at the shorter of the two lists, in case the children changed since mPlaces was
        // filled.
        for (int i = 0; i < views.size() && i < mPlaces.size(); i++) {
            View child = views.get(i);
            int[] place = mPlaces.get(i);
            child.layout(place[0], place[1], place[0] + child.getMeasuredWidth(), place[1] + child.getMeasuredHeight());
        }
    }
}
