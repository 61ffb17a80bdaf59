/*
 * Binds each area row: its display name, its count text, and an optional tag image loaded with
 * Glide from the item's URL. The selected area is marked only by the name's text color, matched by
 * display string; unlike the left column, the background is not changed.
 */
package com.valvira.niuniuqiche.customview.doublelv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFAreasBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Description: <组合listview使用的adapter>
 */
public class RightLvAdapter extends WNBaseAdapter<RFAreasBean> {

    /**
     * Starts null, which the isEmpty check treats like an empty string, so nothing is highlighted.
     */
    private String selectedItem;
    private int selectedColor;
    private int unSelectedColor;

    public RightLvAdapter(Context context, List<RFAreasBean> data, int layoutId) {
        super(context, data, layoutId);
        selectedColor = context.getResources().getColor(R.color.nnc_FF8500);
        unSelectedColor = context.getResources().getColor(R.color.nnc_030303);
    }

    @Override
    public void convertView(WNViewHolder holder, RFAreasBean item, int position) {
        TextView areaNameTv = (TextView) holder.getView(R.id.area_item_tv);
        areaNameTv.setText(item.getArea_display());

        TextView areaCountTv = (TextView) holder.getView(R.id.area_count_item_tv);
        areaCountTv.setText(item.getCount_display());

        ImageView imageView = (ImageView) holder.getView(R.id.img_tag);
        // Visibility is set in both branches, so the image state always follows this item rather
        // than whatever the row view showed before.
        if (!TextUtils.isEmpty(item.getTag_url())) {
            imageView.setVisibility(View.VISIBLE);
            // centerCrop scales the image to fill the ImageView and crops any overflow.
            Glide.with(mContext).load(item.getTag_url()).centerCrop().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // If several areas share a display name, all of them are highlighted.
        if (!TextUtils.isEmpty(selectedItem) && selectedItem.equals(item.getArea_display())) {
            areaNameTv.setTextColor(selectedColor);
        } else {
            areaNameTv.setTextColor(unSelectedColor);
        }
    }

    /**
     * 设置当前选中项
     */
    public void setSelectItem(String item) {
        // Rebinds all rows so the new highlight appears at once.
        selectedItem = item;
        notifyDataSetChanged();
    }

}
