/*
 * Shows a row of tags with one highlighted, the first by default. A tap on a tag stores its
 * position and redraws the list, so only that tag gets the orange style. getTag returns the text
 * at the stored position.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.util.List;

/**
 * 资源详情中Tag标签适配器
 */
public class NNResTagAdapter extends WNBaseAdapter<String> {

    /**
     * Starts at 0, so the first tag counts as picked before any tap.
     */
    private int selectIndex = 0;

    public NNResTagAdapter(Context context, List<?> mDatas, int item_layout) {
        super(context, mDatas, item_layout);
    }

    @Override
    public void convertView(WNViewHolder holder, String item, final int position) {
        TextView tagTitle = holder.getView(R.id.tag_title);
        tagTitle.setText(item);
        // position is captured on each bind, so a recycled view reports the position it currently
        // shows.
        tagTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTags(position);
            }
        });
        if (selectIndex == position) {
            tagTitle.setBackgroundResource(R.drawable.btn_radius_orange_bg);
            tagTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_FFFFFF));
        } else {
            tagTitle.setBackgroundResource(R.drawable.btn_radius_3_line_1_gray);
            tagTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
        }
    }

    /**
     * 更新标签选中的索引
     */
    private void refreshTags(int selectIndex) {
        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();
    }

    /**
     * 获取选中的数据
     */
    public String getTag() {
        // Returns "" when the index is outside the list or the element is not a String, since
        // mDatas is untyped. With an empty list, index 0 fails the size check and "" is returned.
        String selectTag = "";
        if (selectIndex > -1) {
            if (selectIndex < mDatas.size()) {
                Object obj = mDatas.get(selectIndex);
                if (obj instanceof String) {
                    selectTag = String.valueOf(obj);
                }
            }
        }
        return selectTag;
    }
}
