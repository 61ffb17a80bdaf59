package com.valvira.niuniuqiche.customview.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.customview.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter around the current item, which
 * sits in the middle between two lines. Dragging turns the wheel row by row; when the finger
 * lifts it settles on the nearest row. Each change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends View {

    /** Shadow colours at the top and bottom edges, from the edge inwards. */
    public static final int[] SHADOWS_COLORS = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private int mItemHeight;
    /**
     * This is drag distance in pixels not yet turned into whole rows. A positive value means the
     * content moved down.
     */
    private int mScrollingOffset;
    private float mLastY;
    private LinearLayout mItemsLayout;
    /**
     * This is the adapter index of the first built row. It is negative when the current item is
     * near the start.
     */
    private int mFirstItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mLinePaint = new Paint();
    private GradientDrawable mTopShadow, mBottomShadow;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mScrollingOffset = 0;
        // Dropping the rows makes the next measure or draw rebuild them from the new adapter. The
        // current item is clamped to the new count, or to 0 when empty.
        mItemsLayout = null;
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Nothing happens when the list is empty or the index does not change, so listeners fire
        // only on a real change.
        if (count == 0) return;
        index = Math.max(0, Math.min(count - 1, index));
        if (index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        mScrollingOffset = 0;
        // The rows are rebuilt around the new item on the next draw.
        mItemsLayout = null;
        // Listeners run after the new index is stored, so getCurrentItem returns the new value
        // inside them.
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /** Builds the rows around the current item and measures them to the given width. */
    private void buildItems(int width) {
        mItemsLayout = new LinearLayout(getContext());
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        // One extra row is built on each side so a part-dragged wheel still has rows to show. With
        // 5 visible, half is 3, and the 7 rows run from current-3 to current+3.
        int half = mVisibleItems / 2 + 1;
        mFirstItem = mCurrentItem - half;
        for (int i = mFirstItem; i <= mCurrentItem + half; i++) {
            View item = null;
            if (mViewAdapter != null && i >= 0 && i < getItemsCount()) {
                item = mViewAdapter.getItem(i, null, mItemsLayout);
            }
            // Indexes outside the adapter get empty items so row positions stay aligned with
            // indexes. A plain View is the last fallback.
            if (item == null && mViewAdapter != null) {
                item = mViewAdapter.getEmptyItem(null, mItemsLayout);
            }
            if (item == null) item = new View(getContext());
            mItemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The width is exact and the height unbounded, so each row takes its natural height.
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
        View first = mItemsLayout.getChildCount() > 0 ? mItemsLayout.getChildAt(0) : null;
        // All rows are assumed to be as tall as the first one. A row that measures 0 falls back to
        // 40dp.
        mItemHeight = first != null && first.getMeasuredHeight() > 0 ? first.getMeasuredHeight()
                : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width);
        // This asks for visibleItems rows; for example, 5 rows of 48 px ask for 240 px, which the
        // parent's spec may override.
        setMeasuredDimension(width, resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemsLayout == null) buildItems(getWidth());
        int center = getHeight() / 2;
        // The current row (index half in the layout) is drawn centred, shifted by the drag.
        int half = mCurrentItem - mFirstItem;
        // Example: height 240, rows of 48, half 3, offset 0. Then top = 120 - 24 - 144 = -48, so
        // the current row spans 96 to 144, between the two lines.
        float top = center - mItemHeight / 2f - half * mItemHeight + mScrollingOffset;
        canvas.save();
        canvas.translate(0, top);
        mItemsLayout.draw(canvas);
        canvas.restore();
        float lineTop = center - mItemHeight / 2f, lineBottom = center + mItemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, mLinePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, mLinePaint);
        // Each shadow covers one and a half rows at its edge.
        int shadow = (int) (mItemHeight * 1.5f);
        mTopShadow.setBounds(0, 0, getWidth(), shadow);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed even when ignored, so the gesture does not pass to other views.
        if (!isEnabled() || getItemsCount() == 0) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // This keeps parent containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates each move, so moves of under one pixel per event add nothing.
                mScrollingOffset += (int) (event.getY() - mLastY);
                mLastY = event.getY();
                turnByOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a drag of more than half a row snaps one row on; a smaller drag
                // snaps back. At either end setCurrentItem clamps, and the offset is still cleared
                // below.
                if (Math.abs(mScrollingOffset) > mItemHeight / 2) {
                    int step = mScrollingOffset > 0 ? -1 : 1;
                    mScrollingOffset = 0;
                    setCurrentItem(mCurrentItem + step);
                }
                mScrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /** A drag of a whole row moves the current item by one (dragging down shows earlier rows). */
    private void turnByOffset() {
        // The loop handles moves of several rows in one event. The height check prevents an
        // endless loop while mItemHeight is 0.
        while (mItemHeight > 0 && Math.abs(mScrollingOffset) >= mItemHeight) {
            int step = mScrollingOffset > 0 ? -1 : 1;
            int next = mCurrentItem + step;
            // At either end the drag is dropped rather than moving past the first or last item.
            if (next < 0 || next >= getItemsCount()) {
                mScrollingOffset = 0;
                return;
            }
            // The part beyond a whole row is kept: an offset of 60 with 48 px rows moves to the
            // previous item and leaves 12.
            int rest = mScrollingOffset + step * mItemHeight;
            setCurrentItem(next);
            // setCurrentItem clears both the offset and the rows, so the rows are rebuilt at once
            // and the remainder is restored afterwards.
            buildItems(getWidth());
            mScrollingOffset = rest;
        }
    }
}
