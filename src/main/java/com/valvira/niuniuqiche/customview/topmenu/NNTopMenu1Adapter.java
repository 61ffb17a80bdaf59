/*
 * Draws rows of the first list. Only TopLeftMenu items are drawn; other item types leave the
 * recycled row as it was. Each bind resets the background and the subtitle colour, then applies
 * the selected, highlight and hidden states, because rows are reused.
 */
package com.valvira.niuniuqiche.customview.topmenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.TopLeftMenu;

import java.util.List;

public class NNTopMenu1Adapter extends WNBaseAdapter<Object> {

    public NNTopMenu1Adapter(Context context, List<?> list, int layout_item_id) {
        super(context, list, layout_item_id);
    }

    /**
     * A value of -1 means no selection. NNTopMenu.getList1Selected reads this field directly.
     */
    protected int selectedIndex = -1;
    private int hideIndex = -1;

    @Override
    public void convertView(WNViewHolder viewHolder, Object item, int position) {

        if (item instanceof TopLeftMenu) {
            TopLeftMenu obj = (TopLeftMenu) item;
            LinearLayout menu_item_layout = (LinearLayout) viewHolder.getView(R.id.menu_item_layout);
            // Rows are recycled, so a row collapsed earlier for hideIndex must be made visible
            // again here.
            menu_item_layout.setVisibility(View.VISIBLE);
            ((TextView) viewHolder.getView(R.id.menu_item_title)).setText(obj.getTitle());
            TextView tv = (TextView) viewHolder.getView(R.id.menu_item_subtitle);
            tv.setText(obj.getSubTitle());

            menu_item_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            tv.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            // The selected row gets a white background over the transparent default. The extra -1
            // check adds nothing, since position is never negative.
            if (selectedIndex != -1 && selectedIndex == position) {
                // 选中状态
                menu_item_layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }

            if (obj.isHighlight()) {
                tv.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
            }

            // With the default of -1, no position matches, so no row is collapsed.
            if (position == hideIndex) {
                menu_item_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each setter redraws the whole list so the new state reaches rows already on screen.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setHideIndex(int index) {
        hideIndex = index;
        notifyDataSetChanged();
    }

}
