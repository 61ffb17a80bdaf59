package com.valvira.niuniuqiche.adaptor.wnadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of WNBaseAdapter: inflates the row layout once, keeps itself as the row's tag and
 * caches the views looked up by id, so a recycled row is bound without new lookups.
 */
public class WNViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final int mLayoutId;
    private final int mViewType;

    private WNViewHolder(Context context, ViewGroup parent, int layoutId, int viewType) {
        mLayoutId = layoutId;
        mViewType = viewType;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder kept on convertView when it was made from the same layout and view type;
     * otherwise (no convertView, or a row of another kind) a new row is inflated.
     */
    public static WNViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position, int viewType) {
        if (convertView != null && convertView.getTag() instanceof WNViewHolder) {
            WNViewHolder holder = (WNViewHolder) convertView.getTag();
            if (holder.mLayoutId == layoutId && holder.mViewType == viewType) {
                return holder;
            }
        }
        return new WNViewHolder(context, parent, layoutId, viewType);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public WNViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
