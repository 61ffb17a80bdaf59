/*
 * Binds each standard option to a row showing its name and a selection icon.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.FcSettings;

import java.util.List;

public class FCSetStandardsAdapter extends WNBaseAdapter<FcSettings.StandardsBean.OptionsBeanXX> {
    public FCSetStandardsAdapter(Context context, List<FcSettings.StandardsBean.OptionsBeanXX> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, FcSettings.StandardsBean.OptionsBeanXX itemBean, int position) {
        ImageView selectImg = (ImageView) holder.getView(R.id.select_img);
        TextView standardName = (TextView) holder.getView(R.id.standard_name);

        // The icon is chosen from isSelected on every bind, btn_receive_s when selected and
        // btn_receive_p otherwise, so a recycled row always reflects its current item.
        selectImg.setImageResource(itemBean.isSelected() ? R.drawable.btn_receive_s : R.drawable.btn_receive_p);

        standardName.setText(convertString(itemBean.getName()));
    }
}
