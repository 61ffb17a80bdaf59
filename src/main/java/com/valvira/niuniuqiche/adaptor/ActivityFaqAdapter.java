/*
 * Binds help-page entries to list rows by writing each NNHelper's title into the row's title text
 * view.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.helper.NNHelper;

import java.util.List;

/**
 * 帮助界面 ListView  Adapter
 */
public class ActivityFaqAdapter extends WNBaseAdapter<NNHelper> {

    public ActivityFaqAdapter(Context context, List<NNHelper> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, NNHelper obj, int position) {

        // The title is set as returned, with no null or empty check here.
        TextView titleTv = (TextView) holder.getView(R.id.faq_list_title);
        titleTv.setText(obj.getTitle()) ;
    }
}
