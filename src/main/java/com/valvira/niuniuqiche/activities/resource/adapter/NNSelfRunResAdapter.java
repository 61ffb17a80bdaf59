/*
 * Adapter for a list of self-run resources built on the WNBaseAdapter base. It supplies an
 * end-of-list footer view, an empty-state view, and the binding for each row. Rows whose item is a
 * SelfRunResource are passed to the NNViewResource4 cell found by resource_cell; any other item
 * type leaves the row unchanged.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.posts.NNViewResource4;
import com.valvira.niuniuqiche.models.SelfRunResource;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.List;

public class NNSelfRunResAdapter extends WNBaseAdapter<Object> {

    public NNSelfRunResAdapter(Context context, List<Object> datas,
            int emptyStateId) {
        super(context, datas, emptyStateId);
    }

    /**
     * Builds a new centred TextView on each call, reading "all loaded", with 10dp top and 70dp
     * bottom padding converted to pixels. The text size is read as a pixel dimension and set with
     * COMPLEX_UNIT_PX, so density is not applied twice.
     */
    @Override
    public View getEndView() {
        TextView tv = new TextView(mContext);
        tv.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0,
                DisplayUtil.dip2px(mContext, 70));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText("已经全部加载完毕");
        tv.setTextColor(mContext.getResources().getColor(R.color.nnc_D4D4D4));
        return tv;
    }

    /**
     * Empty state for when there are no self-run resources, with 30dp bottom padding and the same
     * grey tip colour as the footer.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_O);
        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyStateView.setTip("啊哦～暂无自营资源！");
        emptyStateView.setTipColor(mContext.getResources().getColor(R.color.nnc_D4D4D4));
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    /**
     * Items that are not SelfRunResource are skipped. A reused row therefore keeps whatever its
     * cell last rendered.
     */
    @Override
    public void convertView(WNViewHolder holder, Object o, int position) {
        if (o instanceof SelfRunResource) {
            SelfRunResource itemBean = (SelfRunResource) o;
            NNViewResource4 resource4View = holder.getView(R.id.resource_cell);
            resource4View.renderDataToView(itemBean);
        }
    }

}
