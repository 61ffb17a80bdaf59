package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Each header or footer takes a whole row of
 * cells: its first cell holds the view stretched over the grid's width, the others stay empty.
 * Item clicks report positions in the data adapter (header cells are not counted).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private ListAdapter mOriginalAdapter;
    private OnItemClickListener mOnItemClickListener;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        mHeaders.add(v);
        // Re-wraps the current adapter so the new fixed view is counted. Views added before
        // setAdapter need no re-wrap.
        if (mOriginalAdapter != null) setAdapter(mOriginalAdapter);
    }

    public void addFooterView(View v) {
        mFooters.add(v);
        if (mOriginalAdapter != null) setAdapter(mOriginalAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        // Wraps only when there are fixed views; otherwise grid positions equal data positions.
        if (adapter != null && (mHeaders.size() > 0 || mFooters.size() > 0)) {
            super.setAdapter(new FixedViewsAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each header takes a full row. E.g. 2 headers and 3 columns put data item 1 at
                // grid position 7. A negative result is a header cell, and that click is dropped.
                int dataPosition = position - mHeaders.size() * columns();
                if (dataPosition >= 0) {
                    mOnItemClickListener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    private int columns() {
        int n = getNumColumns();
        // getNumColumns can be zero or negative, e.g. auto-fit before the first layout. Counting 1
        // keeps every division and row count valid.
        return n > 0 ? n : 1;
    }

    /** Holds a header or footer at the grid's full width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The holder takes the grid's inner width. Before the grid has been measured that
            // width is 0 or less, and the given spec is used instead.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fills the other cells of a header or footer row at the fixed view's height. */
    private static class PlaceholderView extends View {
        private final View mFixed;

        PlaceholderView(Context context, View fixed) {
            super(context);
            mFixed = fixed;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The spare cells of a fixed row take the fixed view's height, so the whole row lines
            // up with it.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mFixed.getMeasuredHeight());
        }
    }

    private class FixedViewsAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        FixedViewsAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards data changes, so counts and positions are worked out again when the wrapped
            // adapter changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int dataCells() {
            int count = mAdapter.getCount();
            // With footers, the data is padded to whole rows so each footer starts at column 0.
            // E.g. 7 items in 3 columns take 9 cells, 2 of them empty. Without footers the last
            // row may stay partial.
            if (mFooters.isEmpty()) return count;
            int cols = columns();
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // E.g. 1 header, 1 footer, 3 columns and 7 items give 3 + 3 + 9 = 15 cells.
            return (mHeaders.size() + mFooters.size()) * columns() + dataCells();
        }

        private View fixedViewAt(int position) {
            int cols = columns();
            int headerCells = mHeaders.size() * cols;
            // position / cols picks the header row, e.g. position 4 with 3 columns is header 1.
            if (position < headerCells) return mHeaders.get(position / cols);
            int footerStart = headerCells + dataCells();
            if (position >= footerStart) return mFooters.get((position - footerStart) / cols);
            // Null means a data cell or an empty padding cell.
            return null;
        }

        private int dataPosition(int position) {
            return position - mHeaders.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            if (fixedViewAt(position) != null) return null;
            int data = dataPosition(position);
            // Padding cells past the data have no item.
            return data < mAdapter.getCount() ? mAdapter.getItem(data) : null;
        }

        @Override
        public long getItemId(int position) {
            if (fixedViewAt(position) != null) return -1;
            int data = dataPosition(position);
            return data < mAdapter.getCount() ? mAdapter.getItemId(data) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (fixedViewAt(position) != null) return false;
            int data = dataPosition(position);
            return data < mAdapter.getCount() && mAdapter.isEnabled(data);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Fixed and padding cells use IGNORE, so they are never recycled into data views or
            // handed to the wrapped adapter.
            if (fixedViewAt(position) != null) return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            int data = dataPosition(position);
            return data < mAdapter.getCount() ? mAdapter.getItemViewType(data) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View fixed = fixedViewAt(position);
            if (fixed != null) {
                // Only the first cell of a row holds the view itself, since a view can have just
                // one parent. The other cells get placeholders.
                if (position % columns() != 0) {
                    return new PlaceholderView(parent.getContext(), fixed);
                }
                // getView makes a new holder each time, so the view is first removed from its old
                // holder. Adding a view that still has a parent throws IllegalStateException.
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                holder.addView(fixed);
                return holder;
            }
            int data = dataPosition(position);
            if (data >= mAdapter.getCount()) {
                // An invisible filler for the empty cells that pad the last data row.
                View empty = new View(parent.getContext());
                empty.setVisibility(View.INVISIBLE);
                return empty;
            }
            return mAdapter.getView(data, convertView, parent);
        }
    }
}
