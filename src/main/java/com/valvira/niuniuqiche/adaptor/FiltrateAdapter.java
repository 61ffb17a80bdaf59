/*
 * Draws a mixed filter list in which each row is a String, a Section header or a CarModel, chosen
 * by runtime type, and shows a padded no-conditions placeholder when the list is empty.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.io.Serializable;
import java.util.List;

public class FiltrateAdapter extends WNBaseAdapter<Object> {


    public FiltrateAdapter(Context context, List<Object> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public View getEmptyView() {
        // mContext is the inherited field, since this class declares none of its own.
        View view = new NNEmptyStateView(mContext,
                11);
        view.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        ((NNEmptyStateView) view).setTip("暂无筛选条件");
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void convertView(WNViewHolder helper, Object item, int position) {
        View sectionLine = helper.getView(R.id.section_line);
        TextView sectionTitle = helper.getView(R.id.section_title);
        TextView itemText = helper.getView(R.id.filtrate_item_text);

        // All three views are hidden first so a recycled row drops what it showed before; only the
        // views for the item's type are shown again, and an item of any other type leaves a blank
        // row.
        sectionLine.setVisibility(View.GONE);
        sectionTitle.setVisibility(View.GONE);
        itemText.setVisibility(View.GONE);

        if (item instanceof String){
            itemText.setVisibility(View.VISIBLE);
            itemText.setText((String) item);
        }else if (item instanceof Section){
            sectionLine.setVisibility(View.VISIBLE);
            sectionTitle.setVisibility(View.VISIBLE);
            sectionTitle.setText(((Section) item).title);
        }else if (item instanceof CarModel){
            itemText.setVisibility(View.VISIBLE);
            itemText.setText(((CarModel) item).carModel);
        }
    }




    /**
     * Header row type: its title is shown above a section line.
     */
    public static class Section{
        public String title;
        public Section(String title) {
            this.title = title;
        }
    }

    // 车型实体
    public static class CarModel implements Serializable {
        public String firm;
        public String carModel;

        public CarModel(String firm, String carModel) {
            this.firm = firm;
            this.carModel = carModel;
        }
    }


}
