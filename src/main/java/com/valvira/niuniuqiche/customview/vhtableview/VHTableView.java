package com.valvira.niuniuqiche.customview.vhtableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Table with a header row above a list of rows. Header and rows scroll sideways together: the
 * row being touched (the current touch view) leads and every other row follows its offset.
 */
public class VHTableView extends LinearLayout {

    private VHBaseAdapter mAdapter;
    private ListView mListView;
    private SyncScrollView mHeaderScrollView;
    private HorizontalScrollView mCurrentTouchView;
    private final List<SyncScrollView> mScrollViews = new ArrayList<>();
    private boolean mListViewCanScroll = true;
    private RowAdapter mRowAdapter;

    public VHTableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(VHBaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        // The registry is cleared so rows of the previous table no longer follow scrolls.
        mScrollViews.clear();

        mHeaderScrollView = new SyncScrollView(getContext());
        LinearLayout titleRow = new LinearLayout(getContext());
        for (int column = 0; column < adapter.getContentColumn(); column++) {
            titleRow.addView(adapter.getTitleView(column, titleRow));
        }
        mHeaderScrollView.addView(titleRow);
        addView(mHeaderScrollView);

        mListView = new ListView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (!mListViewCanScroll) {
                    // AT_MOST with a huge size makes ListView measure every row at full height.
                    // The >> 2 keeps the size inside the 30 bits a MeasureSpec holds for size.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        View footer = adapter.getFooterView(mListView);
        if (footer != null) {
            mListView.addFooterView(footer);
        }
        mRowAdapter = new RowAdapter();
        mListView.setAdapter(mRowAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the content rows belong to the footer.
                if (position < mAdapter.getContentRows()) {
                    mAdapter.OnClickContentRowItem(position, view);
                }
            }
        });
        // This reads mListViewCanScroll, so setListViewCanScroll must come before setAdapter. When
        // scrollable, height 0 with weight 1 fills the space under the header.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, mListViewCanScroll ? 0 : LayoutParams.WRAP_CONTENT,
                mListViewCanScroll ? 1 : 0));
    }

    /** False lets the page scroll the table: the list then takes the full height of its rows. */
    public void setListViewCanScroll(boolean canScroll) {
        mListViewCanScroll = canScroll;
    }

    public HorizontalScrollView getFirstHListViewScrollView() {
        return mHeaderScrollView;
    }

    public void setCurrentTouchView(HorizontalScrollView view) {
        mCurrentTouchView = view;
    }

    public ListView getListView() {
        return mListView;
    }

    public void notifyContentDateChange() {
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    private void onScrolled(SyncScrollView source, int l) {
        // Only the touched view's scroll spreads. Scrolls made by syncing come from other views
        // and are ignored, which prevents a feedback loop.
        if (source != mCurrentTouchView) return;
        for (SyncScrollView view : mScrollViews) {
            // Views already at the offset are skipped, so no extra scroll callbacks fire.
            if (view != source && view.getScrollX() != l) {
                view.scrollTo(l, 0);
            }
        }
    }

    private class SyncScrollView extends HorizontalScrollView {
        SyncScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            // Header and every row view register here for syncing until the next setAdapter.
            mScrollViews.add(this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The view is marked in onInterceptTouchEvent too, since a cell may consume the touch
            // and keep onTouchEvent from running.
            mCurrentTouchView = this;
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            mCurrentTouchView = this;
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onScrolled(this, l);
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The footer is not counted here; ListView adds it separately.
            return mAdapter.getContentRows();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            SyncScrollView rowView;
            LinearLayout cells;
            // A recycled row is reused along with its cell container.
            if (convertView instanceof SyncScrollView) {
                rowView = (SyncScrollView) convertView;
                cells = (LinearLayout) rowView.getChildAt(0);
            } else {
                rowView = new SyncScrollView(getContext());
                cells = new LinearLayout(getContext());
                rowView.addView(cells);
            }
            int columns = mAdapter.getContentColumn();
            for (int column = 0; column < columns; column++) {
                View old = column < cells.getChildCount() ? cells.getChildAt(column) : null;
                View cell = mAdapter.getTableCellView(row, column, old, cells);
                // The adapter may reuse the old cell or return a new one; a new cell replaces the
                // old at the same index.
                if (cell != old) {
                    if (old != null) cells.removeViewAt(column);
                    cells.addView(cell, column);
                }
            }
            // Surplus cells are trimmed when the column count has dropped since the row was built.
            while (cells.getChildCount() > columns) {
                cells.removeViewAt(cells.getChildCount() - 1);
            }
            // A new row is not laid out yet, so it takes the header's offset once it is.
            final SyncScrollView target = rowView;
            rowView.post(new Runnable() {
                @Override
                public void run() {
                    // Recycled rows are also set to the header's offset, since they may still hold
                    // an older one.
                    target.scrollTo(mHeaderScrollView.getScrollX(), 0);
                }
            });
            return rowView;
        }
    }
}
