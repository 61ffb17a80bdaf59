/*
 * Renders a mixed list in which String items become section headers and MBaseCarsBean items become
 * car rows, both drawn from one row layout.
 */
package com.valvira.niuniuqiche.activities.market.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.market.MBaseCarsBean;
import com.valvira.niuniuqiche.utils.TUtils;

import java.util.List;

public class NNMarketBaseCarAdapter extends WNBaseAdapter<Object> {
    /**
     * The data is typed List<?> so that header strings and car entries can sit in one list, in the
     * order they are shown.
     */
    public NNMarketBaseCarAdapter(Context context, List<?> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder viewHolder, Object item, int position) {
        LinearLayout sectionView = (LinearLayout) viewHolder.getView(R.id.section_layout);
        LinearLayout itemView = (LinearLayout) viewHolder.getView(R.id.base_car_layout);
        // Each row holds both the section view and the car view, so each branch shows one and
        // hides the other; items of any other type leave both views as they were.
        if (item instanceof String) {
            sectionView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.GONE);
            viewHolder.setText(R.id.section_title, (String) item);
        } else if (item instanceof MBaseCarsBean) {
            sectionView.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
            MBaseCarsBean baseCarsBean = (MBaseCarsBean) item;
            // setText returns the holder, so the title and both subtitle fields are set in one
            // chain.
            viewHolder.setText(R.id.base_car_title, TUtils.convertString(baseCarsBean.title))
                    .setText(R.id.sub_title_key, TUtils.convertString(baseCarsBean.sub_title_key))
                    .setText(R.id.sub_title_value, TUtils.convertString(baseCarsBean.sub_title_value));
        }


    }
}
