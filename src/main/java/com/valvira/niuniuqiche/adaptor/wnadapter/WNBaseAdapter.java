package com.valvira.niuniuqiche.adaptor.wnadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * ListView adapter base. The list it is given may hold, besides rows of type T, ItemStatus
 * placeholders: status 0 (the default) shows getEmptyView(), status 2 shows getEndView(); every
 * other row is inflated from the layout id and bound through convertView.
 */
public abstract class WNBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;
    /**
     * The time rows measure "updated at" texts from; set when the adapter is made.
     */
    protected Date mCurrDate;

    @SuppressWarnings("unchecked")
    public WNBaseAdapter(Context context, List<?> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = (List<T>) datas;
        this.mLayoutId = layoutId;
        this.mCurrDate = new Date();
    }

    public abstract void convertView(WNViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The entry at position as the list holds it (a T or an ItemStatus).
     */
    public Object getBaseItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder rows are built fresh each time and never handed back for reuse.
        if (getBaseItem(position) instanceof ItemStatus) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getBaseItem(position);
        if (item instanceof ItemStatus) {
            return ((ItemStatus) item).status == ItemStatus.STATUS_END ? getEndView() : getEmptyView();
        }
        WNViewHolder holder = WNViewHolder.getViewHolder(mContext, convertView, parent, mLayoutId, position, getItemViewType(position));
        convertView(holder, (T) item, position);
        return holder.getConvertView();
    }

    /**
     * Row shown for an ItemStatus with the default status: the list has nothing to show.
     */
    public View getEmptyView() {
        TextView emptyView = statusText("暂无数据");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Row shown for an ItemStatus with status 2: every page has been loaded.
     */
    public View getEndView() {
        TextView endView = statusText("已经全部加载完毕");
        endView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return endView;
    }

    private TextView statusText(String text) {
        TextView view = new TextView(mContext);
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 30);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(0xff9b9b9b);
        view.setText(text);
        return view;
    }

    /**
     * str when it is not empty, else the first fallback when given and not empty, else "".
     */
    public String convertString(String str, String... strs) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        if (strs.length > 0 && !TextUtils.isEmpty(strs[0])) {
            return strs[0];
        }
        return "";
    }

    /**
     * Placeholder entry of a list: status 0 (default) = nothing to show, 2 = end of the list.
     */
    public static class ItemStatus {
        public static final int STATUS_EMPTY = 0;
        public static final int STATUS_END = 2;

        public int status = STATUS_EMPTY;
    }
}
