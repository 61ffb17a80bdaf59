/*
 * Binds each auction demand group to a list row. The row gets one inflated sub-row per demand
 * inside demand_layout, an optional valuation text, a match/near button pair whose look reflects
 * the group's status, and a near-match remark line. Both buttons carry the row's AuctionDemandSup
 * as their tag. A click stores that item in demandItem, changes its status and redraws through
 * notifyDataSetChanged. The near button then opens NNProximityMatchAty, and setProximityMatchCon
 * later writes a remark into whichever item was clicked last. Status changes made by a match click
 * or by setProximityMatchCon are reported to the optional ChangeStatusListener.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.findcar.activities.NNProximityMatchAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.AuctionDemand;
import com.valvira.niuniuqiche.models.findcar.AuctionDemandSup;

import java.util.List;

public class AuctionAdapter extends WNBaseAdapter<AuctionDemandSup> {

    /**
     * Last item whose match or near button was clicked. It is shared by both click listeners and
     * setProximityMatchCon, and is null until the first click.
     */
    private AuctionDemandSup demandItem;
    private ChangeStatusListener changeStatusListener;
    /**
     * Status values compared against getStatus(); any other value, including the empty string,
     * leaves both buttons unhighlighted.
     */
    private final String MATCH = "match";
    private final String NEAR = "near";

    public AuctionAdapter(Context context, List<?> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, AuctionDemandSup itemBean, int position) {
        LinearLayout demandLayout = (LinearLayout) holder.getView(R.id.demand_layout);
        // Cleared first because the holder is reused across rows and would otherwise keep the
        // previous item's sub-rows as well as the new ones.
        demandLayout.removeAllViews();

        TextView aiValue = (TextView) holder.getView(R.id.ai_value);
        //默认状态下是隐藏估值的
        aiValue.setVisibility(View.GONE);

        for (AuctionDemand demand : itemBean.getValues()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_auction_item_demand, null);
            TextView label = (TextView) view.findViewById(R.id.label);
            TextView title = (TextView) view.findViewById(R.id.title);

            label.setText(convertString(demand.getName()));
            demandLayout.addView(view);

            //判断是ai估值还是正常的条件
            if ("top".equals(itemBean.getStyle()) && !TextUtils.isEmpty(demand.getValue())) {
                aiValue.setVisibility(View.VISIBLE);
                aiValue.setText(convertString(demand.getValue()));
            } else {
                title.setText(convertString(demand.getValue()));
            }
        }

        TextView matchBtn = (TextView) holder.getView(R.id.match_btn);
        TextView nearBtn = (TextView) holder.getView(R.id.near_btn);
        // Both buttons are reset to the unselected look on every bind so a recycled row never
        // keeps an earlier highlight; 0xFF787878 and 0xFFFFFFFF are opaque ARGB colours.
        matchBtn.setTextColor(0xFF787878);
        nearBtn.setTextColor(0xFF787878);

        matchBtn.setBackgroundResource(R.drawable.btn_radius_gray_up);
        nearBtn.setBackgroundResource(R.drawable.btn_radius_gray_up);

        if (MATCH.equals(itemBean.getStatus())) {
            matchBtn.setTextColor(0xFFFFFFFF);
            matchBtn.setBackgroundResource(R.drawable.btn_radius_blue_down);
        } else if (NEAR.equals(itemBean.getStatus())) {
            nearBtn.setTextColor(0xFFFFFFFF);
            nearBtn.setBackgroundResource(R.drawable.btn_radius_blue_down);
        }

        TextView proximityMatch = (TextView) holder.getView(R.id.proximity_match);
        // A non-empty remark is shown as "接近匹配：" followed by the remark, and the near button's
        // caption switches from "接近" to "修改".
        if (!TextUtils.isEmpty(itemBean.getRemark())) {
            proximityMatch.setVisibility(View.VISIBLE);
            proximityMatch.setText(String.format("接近匹配：%s", convertString(itemBean.getRemark())));
            nearBtn.setText("修改");
        } else {
            proximityMatch.setVisibility(View.GONE);
            proximityMatch.setText("");
            nearBtn.setText("接近");
        }

        // The tag is how the shared listener classes find which item was tapped.
        matchBtn.setTag(itemBean);
        nearBtn.setTag(itemBean);

        matchBtn.setOnClickListener(new matchOnclickListener());
        nearBtn.setOnClickListener(new nearOnclickListener());
    }

    class nearOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the status before opening the editor, so the near highlight is dropped until
            // setProximityMatchCon sets it again; the remark itself is kept.
            demandItem = (AuctionDemandSup) v.getTag();
            if (demandItem == null) return;

            demandItem.setStatus("");
            notifyDataSetChanged();

            Intent intent = new Intent(mContext, NNProximityMatchAty.class);
            intent.putExtra("M_CONTENT", demandItem);
            mContext.startActivity(intent);
        }
    }

    class matchOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            demandItem = (AuctionDemandSup) v.getTag();
            if (demandItem == null) return;

            // Choosing match also empties the remark, so on redraw the proximity line hides and
            // the near caption returns to "接近".
            demandItem.setStatus(MATCH);
            demandItem.setRemark("");
            notifyDataSetChanged();

            if (changeStatusListener != null) changeStatusListener.changed();
        }
    }

    /**
     * Example: after a near click, con "x" sets the remark to x and the status to near. An empty
     * con clears the remark and turns a near status into an empty one, while a match status stays.
     * Before any click, nothing changes and the listener is not called.
     */
    public void setProximityMatchCon(String con) {
        if (demandItem != null) {
            demandItem.setRemark(con);

            if (!TextUtils.isEmpty(con)) {
                demandItem.setStatus(NEAR);
            } else {
                if (NEAR.equals(demandItem.getStatus())) {
                    demandItem.setStatus("");
                }
            }
            notifyDataSetChanged();

            if (changeStatusListener != null) changeStatusListener.changed();
        }
    }

    public void setChangeStatusListener(ChangeStatusListener changeStatusListener) {
        this.changeStatusListener = changeStatusListener;
    }

    /**
     * Fired with no arguments after a status change, so the receiver has to read the new state
     * from the list items.
     */
    public interface ChangeStatusListener {
        void changed();
    }

}
