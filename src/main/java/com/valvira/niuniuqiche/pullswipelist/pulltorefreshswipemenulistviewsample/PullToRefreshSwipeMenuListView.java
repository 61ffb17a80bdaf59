package com.valvira.niuniuqiche.pullswipelist.pulltorefreshswipemenulistviewsample;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.pullswipelist.swipemenulistview.SwipeMenu;
import com.valvira.niuniuqiche.pullswipelist.swipemenulistview.SwipeMenuCreator;

/**
 * List whose rows slide left to reveal a menu made by the SwipeMenuCreator; a row opens when
 * dragged past half its menu, and tapping a menu button reports the row's data position, the
 * menu and the button index. The list carries a refresh header row (so list positions are one
 * more than data positions) and a "load more" footer, each shown only while enabled.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = infoRow(context, "下拉刷新");
        mFooterView = infoRow(context, "加载更多");
        addHeaderView(mHeaderView, null, false);
        addFooterView(mFooterView, null, false);
    }

    private static TextView infoRow(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setVisibility(GONE);
        return view;
    }

    public void setPullRefreshEnable(boolean enable) {
        mHeaderView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void hideFooterView() {
        mFooterView.setVisibility(GONE);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) return null;
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mTouchRow = rowAt(ev.getX(), ev.getY());
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.close();
                mOpenRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        return mTouchRow != null && mTouchRow.menuWidth() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
        }
        if (mSwiping && mTouchRow != null) {
            float dx = mDownX - ev.getX();
            int base = mTouchRow == mOpenRow ? mTouchRow.menuWidth() : 0;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchRow.slideTo((int) (base + dx));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) mOpenRow = null;
                    }
                    mSwiping = false;
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A row: the adapter's view at the list width, followed by its menu. */
    private class SwipeRow extends LinearLayout {
        private final SwipeMenu mMenu;
        private View mContent;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
        }

        int menuWidth() {
            return mMenu.getWidth();
        }

        void setContent(View content) {
            if (mContent == content) return;
            if (mContent != null) removeView(mContent);
            mContent = content;
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void slideTo(int x) {
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mContent.getMeasuredHeight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mContent) {
                    child.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mContent) {
                    child.layout(width, 0, width + child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }
    }

    private class SwipeAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        SwipeAdapter(ListAdapter adapter) {
            mAdapter = adapter;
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

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            View oldContent = null;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                oldContent = row.mContent;
                row.removeAllViews();
                row.mContent = null;
            }
            final SwipeMenu menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu, position);
            }
            row = new SwipeRow(parent.getContext(), menu);
            row.setContent(mAdapter.getView(position, oldContent, row));
            row.addView(menu.createView(parent.getContext(), new SwipeMenu.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    if (mOpenRow != null) {
                        mOpenRow.close();
                        mOpenRow = null;
                    }
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            }));
            return row;
        }
    }
}
