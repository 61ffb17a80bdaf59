/*
 * Binds a mixed list of objects, rendering only SelfRunResource entries as resource cards, with an
 * optional section header above each card. A flag set through setOfficialStore chooses between two
 * card layouts held in the same item view, so one is shown and the other hidden on each bind. The
 * adapter also supplies a full-size "no self-run resources" view and a "everything has been
 * loaded" footer view.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.posts.NNViewResource2;
import com.valvira.niuniuqiche.customview.posts.NNViewResource4;
import com.valvira.niuniuqiche.models.SelfRunResource;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.TUtils;

import java.util.List;

public class NNSelfRunResResultAapter extends WNBaseAdapter<Object> {

    public NNSelfRunResResultAapter(Context context, List<Object> mDatas, int itemLayoutResId) {
        super(context, mDatas, itemLayoutResId);
    }

    @Override
    public View getEmptyView() {
        // A new empty-state view is built on each call, with 30dp of bottom padding and a light
        // grey tip.
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_O);
        emptyView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyView.setTip("啊哦～暂无自营资源！");
        emptyView.setTipColor(mContext.getResources().getColor(R.color.nnc_D4D4D4));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public View getEndView() {
        // The footer is a centred grey text view sized from a dimension resource, with 10dp above
        // and 30dp below.
        TextView endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 30));
        endView.setGravity(Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endView;
    }

    //是否是官方店铺自营资源，两种不同布局
    private boolean isOfficialStore;

    /**
     * The flag is read during binding, so it only affects rows bound after it is set.
     */
    public void setOfficialStore(boolean officialStore) {
        isOfficialStore = officialStore;
    }

    @Override
    public void convertView(WNViewHolder holder, Object obj, final int position) {
        // Entries of any other type are not rendered by this method.
        if (obj instanceof SelfRunResource) {
            final SelfRunResource model = (SelfRunResource) obj;

            View topSpace = holder.getView(R.id.top_space);
            // The top spacer is hidden first because the holder may be reused from a row where it
            // was shown.
            topSpace.setVisibility(View.GONE);

            LinearLayout layoutSection = (LinearLayout) holder.getView(R.id.layout_section);
            if (TextUtils.isEmpty(model.section_header_title)) {
                layoutSection.setVisibility(View.GONE);
                // The spacer appears only when the first row has no section header, giving the
                // list a top gap that a header would otherwise provide.
                if (position == 0) {
                    topSpace.setVisibility(View.VISIBLE);
                }
            } else {
                layoutSection.setVisibility(View.VISIBLE);
                TextView textSectionTitle = (TextView) layoutSection.findViewById(R.id.text_section_title);
                textSectionTitle.setText(TUtils.convertString(model.section_header_title));
            }

            NNViewResource4 cell_4 = (NNViewResource4) holder.getView(R.id.resource_cell_4);
            NNViewResource2 cell_2 = (NNViewResource2) holder.getView(R.id.resource_cell_2);
            // Exactly one of the two cells is visible; only the visible one is given the model.
            if (!isOfficialStore) {
                cell_4.setVisibility(View.VISIBLE);
                cell_2.setVisibility(View.GONE);
                cell_4.renderDataToView(model);
            } else {
                cell_4.setVisibility(View.GONE);
                cell_2.setVisibility(View.VISIBLE);
                cell_2.renderDataToView(model);
            }
        }
    }

}
