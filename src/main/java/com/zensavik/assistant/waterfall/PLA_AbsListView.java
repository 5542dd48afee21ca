/*
 * Holds one child view per adapter position plus the footers, and scrolls them with scrollTo over
 * a content height that the subclass reports. Setting an adapter, adding a footer or an observer
 * notification sets mDataChanged and requests layout. The next measure or layout pass then
 * rebuilds the children through populate before measureItems and layoutItems run. Touch handling
 * is split between onInterceptTouchEvent and onTouchEvent. A move past the touch slop starts a
 * drag, and the release either flings through an OverScroller stepped by mFlingRunnable or goes
 * idle. A release without a drag clicks the item under the finger. Changes of scroll state and the
 * visible range go to the OnScrollListener.
 */
package com.zensavik.assistant.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling list of adapter items followed by footer views. Subclasses measure and
 * place the item views; this class keeps them, scrolls them by touch and fling, reports item clicks
 * and tells an {@link OnScrollListener} about scrolling.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    /**
     * Told when the list scrolls, like android.widget.AbsListView.OnScrollListener.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        /**
         * @param firstVisibleItem  index of the first visible view, counting headers, items and footers
         * @param visibleItemCount  number of views from the first to the last visible one
         * @param totalItemCount    headers + adapter items + footers
         */
        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected ListAdapter mAdapter;
    /** The view of each adapter position, in order. */
    protected final List<View> mItemViews = new ArrayList<>();
    protected final List<View> mFooterViews = new ArrayList<>();
    /**
     * Set by every data change and cleared only at the end of populate, so the children are
     * rebuilt once per change even if measure and layout both check it.
     */
    private boolean mDataChanged;
    /**
     * The height of all items and footers plus padding, as returned by measureItems; it bounds
     * both the scroll range and the scroll bar.
     */
    private int mContentHeight;

    private OnScrollListener mOnScrollListener;
    /**
     * The last state told to the listener; reportScrollStateChange compares with it so that each
     * change is sent once.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mSmoothScrollbarEnabled = true;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * mDownY is where the touch began and is used for the slop test. mLastY is the previous drag
     * position and is used for the scroll step of each move.
     */
    private float mDownY;
    private float mLastY;
    private boolean mIsBeingDragged;

    /**
     * An invalidation is treated like a change, so either way every item view is fetched again on
     * the next pass.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the fling is over, and the state then goes
            // idle. Each position is clamped in case the content height changed during the fling.
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, clampScroll(mScroller.getCurrY()));
                if (!mScroller.isFinished()) {
                    // Runs again on the next animation frame until the scroller finishes.
                    postOnAnimation(this);
                    return;
                }
            }
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        }
    };

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The platform's touch slop and fling speed limits, scaled for the screen density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setVerticalScrollBarEnabled(true);
    }

    /**
     * Measures the item and footer views for this width.
     *
     * @return the height of the whole content
     */
    protected abstract int measureItems(int width);

    /** Lays out the item and footer views where {@link #measureItems(int)} placed them. */
    protected abstract void layoutItems();

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Views made by another adapter are not handed back as convert views.
        mItemViews.clear();
        // A new adapter starts at the top, and any fling in progress is stopped.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    public void addFooterView(View v) {
        // The footer becomes a child on the next populate, after all the adapter items.
        mFooterViews.add(v);
        mDataChanged = true;
        requestLayout();
    }

    /** This list has no header views. */
    public int getHeaderViewsCount() {
        return 0;
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
        // Reports the current visible range right away, so the new listener does not wait for the
        // next scroll.
        invokeOnItemScrollListener();
    }

    /** Headers + adapter items + footers. */
    private int getTotalCount() {
        return getHeaderViewsCount() + (mAdapter == null ? 0 : mAdapter.getCount()) + mFooterViews.size();
    }

    /** Gets a view for every adapter position, reusing the views shown before, and adds the footers. */
    private void populate() {
        // Detaches every child, footers included, without requesting layout, because this runs
        // inside measure or layout.
        removeAllViewsInLayout();
        List<View> old = new ArrayList<>(mItemViews);
        mItemViews.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A view is reused by position only: position i gets the view last shown at i, and a
            // position beyond the old count gets null, so the adapter makes a new view.
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            addChild(child);
            mItemViews.add(child);
        }
        for (View footer : mFooterViews) {
            addChild(footer);
        }
        mDataChanged = false;
    }

    private void addChild(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        // Index -1 appends the child. The true flag keeps this from requesting another layout from
        // inside the current pass.
        addViewInLayout(child, -1, params, true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's own size comes only from the parent's specs, not from its content; the
        // content height is kept separately for scrolling.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mDataChanged) {
            populate();
        }
        // Runs on every measure pass, which also refills the subclass's placement data.
        mContentHeight = measureItems(width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            // The data changed after the last measure pass.
            populate();
            mContentHeight = measureItems(getWidth());
        }
        layoutItems();
        // Clamps the old offset again after a relayout. For example, content 1200 tall in a view
        // 800 tall limits the offset to between 0 and 400.
        scrollTo(0, clampScroll(getScrollY()));
        invokeOnItemScrollListener();
    }

    private int getMaxScroll() {
        // This is 0 when the content fits, and that also stops any fling from starting.
        return Math.max(0, mContentHeight - getHeight());
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, getMaxScroll()));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnItemScrollListener();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The scroll range is at least the view height, so a short list shows a full-length thumb.
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, getScrollY());
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /** Tells the listener which views are on screen: the first and the last one that show. */
    private void invokeOnItemScrollListener() {
        if (mOnScrollListener == null) {
            return;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        int first = -1;
        int last = -1;
        // Counting starts after the headers, matching the way the listener counts headers, items
        // and footers.
        int index = getHeaderViewsCount();
        List<View> views = new ArrayList<>(mItemViews);
        views.addAll(mFooterViews);
        for (View v : views) {
            // Counts only children attached here that touch the visible band. The edges are
            // inclusive, so a view whose bottom equals the scroll top still counts.
            if (v.getParent() == this && v.getBottom() >= top && v.getTop() <= bottom) {
                if (first < 0) {
                    first = index;
                }
                first = Math.min(first, index);
                last = Math.max(last, index);
            }
            index++;
        }
        // The count spans from first to last, including any gaps between them: visible indices 2,
        // 3 and 5 report first 2 with a count of 4. When nothing is visible, the listener gets
        // first 0 and a count of 0.
        int visible = first < 0 ? 0 : last - first + 1;
        mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getTotalCount());
    }

    private void reportScrollStateChange(int newState) {
        // A repeated report of the same state is dropped.
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds the velocity tracker here too, so a drag taken over from a child still includes
        // its early moves.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A touch during a fling stops it and goes on scrolling.
                mIsBeingDragged = !mScroller.isFinished();
                if (mIsBeingDragged) {
                    mScroller.abortAnimation();
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement beyond the slop counts; smaller moves leave the events
                // with the child.
                if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child: the child gets a cancel,
        // and later events go to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    mIsBeingDragged = true;
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                // The down is consumed even when no drag starts, so the rest of the gesture comes
                // here for either scrolling or a click.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag(ev.getY());
                }
                if (mIsBeingDragged) {
                    // A finger moving up scrolls the content down: a last y of 500 and a new y of
                    // 470 add 30 to the offset. The int cast drops any fraction of a pixel on each
                    // move.
                    scrollTo(0, clampScroll(getScrollY() + (int) (mLastY - ev.getY())));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Pixels per second, capped at the platform maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity && getMaxScroll() > 0) {
                        // The velocity is negated because a finger moving up has a negative y
                        // velocity but must scroll the content down. The min and max y keep the
                        // fling between 0 and the maximum scroll.
                        mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                        postOnAnimation(mFlingRunnable);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // A release that never became a drag counts as a tap on an item.
                    clickItemAt(ev.getX(), ev.getY());
                }
                // Recycles the tracker; the next event gets a new one.
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endDrag();
                return true;
        }
        return true;
    }

    private void startDrag(float y) {
        mIsBeingDragged = true;
        mLastY = y;
        if (getParent() != null) {
            // Stops ancestors, such as a scrolling parent, from taking the gesture once this list
            // is scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /** Clicks the item under this point of the view, if there is one. */
    private void clickItemAt(float x, float y) {
        // Children sit in content coordinates, so the scroll offset is added: a tap at y 100 with
        // a scroll of 400 hits content y 500. x needs no change because nothing scrolls sideways.
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < mItemViews.size(); i++) {
            View child = mItemViews.get(i);
            // Only item views are searched, so a tap on a footer reports no item click.
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a fling step that is still posted, so it cannot run on a detached view.
        removeCallbacks(mFlingRunnable);
        mScroller.abortAnimation();
    }
}
