package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Replacement for a cover-flow UI library that no registry serves: a small working one with the
 * members the app calls. It lays the adapter's covers side by side (the centred one full size, the
 * others smaller), scrolls them with a drag or a fling, settles on the nearest cover and reports
 * it through {@link OnScrollPositionListener}; a tap on a cover goes to the item-click listener.
 */
public class FeatureCoverFlow extends AdapterView<Adapter> {

    public interface OnScrollPositionListener {
        void onScrolledToPosition(int position);

        void onScrolling();
    }

    private static final int FRAME_MS = 16;

    private Adapter mAdapter;
    private OnScrollPositionListener mScrollListener;
    /** Distance scrolled in pixels: cover i is centred when it equals i * spacing. */
    private int mOffset;
    private int mSpacing;
    private int mPendingSelection;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrX();
                positionChildren();
                if (mScrollListener != null) {
                    mScrollListener.onScrolling();
                }
                postDelayed(this, FRAME_MS);
            } else {
                mOffset = mScroller.getFinalX();
                mPendingSelection = getCentredPosition();
                positionChildren();
                if (mScrollListener != null) {
                    mScrollListener.onScrolledToPosition(getCentredPosition());
                }
            }
        }
    };

    public FeatureCoverFlow(Context context) {
        this(context, null);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                removeCallbacks(mSettle);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // This stub stops scrolling at the first and last covers. The library's cover flow
                // wraps around endlessly instead.
                mOffset = Math.max(0, Math.min(maxOffset(), mOffset + (int) distanceX));
                positionChildren();
                if (mScrollListener != null) {
                    mScrollListener.onScrolling();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                mScroller.setFinalX(nearestCover(mScroller.getFinalX()) * mSpacing);
                post(mSettle);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    getChildAt(i).getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollPositionListener(OnScrollPositionListener listener) {
        mScrollListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(getCentredPosition());
    }

    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        removeCallbacks(mSettle);
        mPendingSelection = position;
        mOffset = position * mSpacing;
        positionChildren();
    }

    private void fillChildren() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int spacing = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            spacing = Math.max(spacing, child.getMeasuredWidth());
        }
        if (spacing != mSpacing) {
            mSpacing = spacing;
            mOffset = mPendingSelection * mSpacing;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        positionChildren();
    }

    private void positionChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int centreX = getWidth() / 2 + i * mSpacing - mOffset;
            int childTop = (getHeight() - h) / 2;
            child.layout(centreX - w / 2, childTop, centreX - w / 2 + w, childTop + h);
            float away = mSpacing == 0 ? 0 : Math.min(1f, Math.abs(i * mSpacing - mOffset) / (float) mSpacing);
            child.setScaleX(1f - 0.3f * away);
            child.setScaleY(1f - 0.3f * away);
        }
        invalidate();
    }

    private int maxOffset() {
        return Math.max(0, getChildCount() - 1) * mSpacing;
    }

    private int nearestCover(int offset) {
        return mSpacing == 0 ? 0 : Math.round(offset / (float) mSpacing);
    }

    private int getCentredPosition() {
        return nearestCover(mOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGesture.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            // Released without a fling: glide to the nearest cover.
            mScroller.startScroll(mOffset, 0, nearestCover(mOffset) * mSpacing - mOffset, 0);
            post(mSettle);
        }
        return handled || super.onTouchEvent(event);
    }
}
