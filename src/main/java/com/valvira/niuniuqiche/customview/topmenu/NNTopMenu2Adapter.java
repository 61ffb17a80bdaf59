/*
 * Draws rows of the second list, which mixes Section headers, BaseCar rows showing style and base
 * price, and FilterName rows showing a name. Each bind first hides all four views, then shows only
 * the ones the item's type needs, so recycled rows carry nothing over. Matching rows turn orange,
 * chosen either by a selected key or by a selected position.
 */
package com.valvira.niuniuqiche.customview.topmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.filter.BaseCar;
import com.valvira.niuniuqiche.models.filter.FilterName;

import java.io.Serializable;
import java.util.List;

public class NNTopMenu2Adapter extends WNBaseAdapter<Object> {

    /**
     * Marker item for a heading row. NNTopMenu also reads its title for the header label.
     */
    public static class Section implements Serializable {
        public String title;
    }

    public NNTopMenu2Adapter(Context context, List<?> list, int layout_item_id) {
        super(context, list, layout_item_id);
    }

    /**
     * An empty key and an index of -1 each mean that no selection of that kind is set.
     */
    private String selectedKey = "";
    private int selectedIndexInt = -1;

    @Override
    public void convertView(WNViewHolder viewHolder, Object item, int position) {

        TextView menu2_title = (TextView) viewHolder.getView(R.id.menu2_title);
        LinearLayout menu2_item_layout = (LinearLayout) viewHolder.getView(R.id.menu2_item_layout);
        TextView tv1 = (TextView) viewHolder.getView(R.id.menu2_item_title);
        TextView tv2 = (TextView) viewHolder.getView(R.id.menu2_item_subtitle);

        menu2_title.setVisibility(View.GONE);
        menu2_item_layout.setVisibility(View.GONE);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);

        if (item instanceof BaseCar) {
            BaseCar obj = (BaseCar) item;

            menu2_item_layout.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv1.setText(obj.getStyle());
            tv1.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            // For BaseCar rows, a set index wins: the key is checked against getStyle() only while
            // the index is -1. For example, with the index at 3, the row at position 3 turns
            // orange even when its style differs from the key.
            if (selectedIndexInt == -1) {
                if (!TextUtils.isEmpty(selectedKey)
                        && selectedKey.equals(obj.getStyle())) {
                    tv1.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
                }
            } else if (selectedIndexInt != -1 && selectedIndexInt == position) {
                tv1.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
            }

            tv2.setText(obj.getBase_price());

        } else if (item instanceof Section) {
            Section obj = (Section) item;
            menu2_title.setVisibility(View.VISIBLE);
            menu2_title.setText(obj.title);

        } else if (item instanceof FilterName) {
            FilterName obj = (FilterName) item;

            menu2_item_layout.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(obj.getName());
            tv1.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            // FilterName rows always match by key and ignore the index.
            if (!TextUtils.isEmpty(selectedKey)
                    && selectedKey.equals(obj.getName())) {
                tv1.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
            }
        }

    }

    /**
     * Neither setter clears the other. Once an index is set, BaseCar rows ignore the key until the
     * index goes back to -1.
     */
    public void setSelected(String key) {
        selectedKey = key;
        notifyDataSetChanged();
    }

    public void setSelected(int index) {
        selectedIndexInt = index;
        notifyDataSetChanged();
    }
}
