/*
 * Binds vehicle configuration rows to a list, drawing each item either as a grey section header or
 * as a white name/value row, and supplies a placeholder view for an empty list. Every visual
 * property that one branch of convertView changes is reset by the other branch, so a recycled row
 * that switches between header and value modes shows no leftover styling.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.NNConfiguratoins;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * 说明: 车型配置适配器
 */

public class ConfigurationAdapter extends WNBaseAdapter<NNConfiguratoins.Configuration> {

    /**
     * Kept for resource lookups and for building the empty-state view.
     */
    private Context mContext;

    public ConfigurationAdapter(Context context, List<?> datas,
                                int layoutResId) {
        super(context, datas, layoutResId);
        mContext = context;
    }

    @Override
    public View getEmptyView() {
        // The empty view is a no-data state whose tip says the model's parameters are being
        // updated.
        View view = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        ((NNEmptyStateView) view).setTip("此款车型参数更新中");
        // AbsListView.LayoutParams is needed because the view is placed directly inside the list.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void convertView(WNViewHolder helper, NNConfiguratoins.Configuration item, int position) {
        // A null item returns before any view is touched, so a recycled row keeps whatever it
        // showed last.
        if (item == null) {
            return;
        }
        TextView name = helper.getView(R.id.text_name);
        name.setText(convertString(item.name));
        TextView val = helper.getView(R.id.text_value);
        val.setText(convertString(item.val));
        View container = helper.getConvertView();
        // Section headers get a 39dp height, a name sized to its text and a hidden value; plain
        // rows get 42dp, a fixed 140dp name column and a visible value.
        if (item.isSection) {
            container.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.item_bg));
            container.getLayoutParams().height = ViewUtils.dip2px(mContext,
                    39);
            name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            name.setTextColor(mContext.getResources()
                    .getColor(R.color.nnc_4A4A4A));
            val.setVisibility(View.GONE);
        } else {
            name.getLayoutParams().width = ViewUtils.dip2px(mContext,
                    140);
            val.setVisibility(View.VISIBLE);
            container.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.colorWhite));
            container.getLayoutParams().height = ViewUtils.dip2px(mContext,
                    42);
            name.setTextColor(mContext.getResources()
                    .getColor(R.color.nnc_9B9B9B));
        }
        // 隐藏分割线
        helper.getView(R.id.divider)
                .setVisibility(item.hideDivider ? View.GONE : View.VISIBLE);
    }
}
