/*
 * Binds one list that mixes Section headers and RFSCYBaseCar entries into a row layout holding a
 * section label and three alternative cells. All four are hidden first, then at most one is shown.
 * A car with a price uses the default cell or the single-list cell, depending on the style given
 * to setStyle; a car without a price uses the second cell, with only name and count. The selection
 * is a string key, year_standard joined with base_car_name, and each car is compared against it to
 * colour it orange. lastClick remembers the key last chosen for one year so getLastClick can
 * restore it.
 */
package com.valvira.niuniuqiche.adaptor.resAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFSCYBaseCar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResFilterStyleRightAdapter extends WNBaseAdapter<Object> {
    public static final String STYLE_DEFAULT = "STYLE_DEFAULT";
    public static final String STYLE_SINGLE_LIST = "STYLE_SINGLE_LIST";
    /**
     * Only STYLE_DEFAULT and STYLE_SINGLE_LIST are recognised by convertView; any other value
     * shows no cell for a priced car.
     */
    private String curType = STYLE_DEFAULT;

    /**
     * Despite the name, this is not an index. It holds the selection key year_standard +
     * base_car_name; for example "2018" and "Deluxe" give "2018Deluxe".
     */
    private String checkItemPosition = "";
    /**
     * Holds at most one entry, because setCheckItemMemory clears the map before each put, so only
     * the most recent year's choice survives.
     */
    public Map<String, String> lastClick = new HashMap<>();

    public ResFilterStyleRightAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param position 位置
     */
    public void setCheckItem(String position) {
        this.checkItemPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param position 位置
     */
    public void setCheckItemMemory(String standard_year, String position) {
        // An empty year skips the memory update but still changes the current selection and
        // redraws.
        if (!TextUtils.isEmpty(standard_year)) {
            lastClick.clear();
            lastClick.put(standard_year, position);
        }
        setCheckItem(position);
    }

    public String getLastClick(String standard_year) {
        String lastClickResult = "";

        // Returns "" when nothing is remembered, the year is empty, or the stored entry belongs to
        // another year. For example, after setCheckItemMemory("2019", k), getLastClick("2018")
        // gives "".
        if (lastClick != null && !lastClick.isEmpty() && !TextUtils.isEmpty(standard_year)) {
            String cacheTmp = lastClick.get(standard_year);
            if (cacheTmp != null) {
                lastClickResult = cacheTmp;
            }
        }

        return lastClickResult;
    }

    /**
     * Does not redraw; visible rows change only at the next notifyDataSetChanged, such as the one
     * setCheckItem triggers.
     */
    public void setStyle(String type) {
        this.curType = type;
    }

    @Override
    public void convertView(WNViewHolder holder, Object o, int position) {
        LinearLayout defaultCell = holder.getView(R.id.style_cell);
        LinearLayout cell2 = holder.getView(R.id.style_cell2);
        LinearLayout singleCell = holder.getView(R.id.style_cell3);
        TextView section = holder.getView(R.id.style_section);

        // Every part is hidden first because row views are recycled across item kinds; without
        // this, a row could show a section label and a car cell at once.
        defaultCell.setVisibility(View.GONE);
        cell2.setVisibility(View.GONE);
        singleCell.setVisibility(View.GONE);
        section.setVisibility(View.GONE);

        if (o instanceof RFSCYBaseCar) {
            section.setVisibility(View.GONE);

            RFSCYBaseCar style = (RFSCYBaseCar) o;
            // The price decides the layout: a non-empty price picks a priced cell according to
            // curType, and an empty one falls through to cell2.
            if (!TextUtils.isEmpty(style.price)) {
                if (STYLE_DEFAULT.equals(curType)) {
                    defaultCell.setVisibility(View.VISIBLE);

                    TextView price = holder.getView(R.id.style_price);
                    TextView count = holder.getView(R.id.style_count);
                    TextView name = holder.getView(R.id.style_name);

                    // The historical price is appended in parentheses when present, so a price
                    // "12.5" with history "13.0" shows "12.5(13.0)".
                    price.setText(convertString(style.price + (!TextUtils.isEmpty(style.history_base_price_display) ? "(" + style.history_base_price_display + ")" : "")));
                    count.setText(convertString(style.count_display));
                    if (!TextUtils.isEmpty(style.base_car_name)) {
                        name.setVisibility(View.VISIBLE);
                        name.setText(style.base_car_name);
                    } else {
                        name.setVisibility(View.GONE);
                        name.setText("");
                    }
                    // A selected row paints price and name orange; an unselected row resets them
                    // to a dark price and a grey name, so recycled views lose an old highlight.
                    if (checkItemPosition.equals(style.year_standard + style.base_car_name)) {
                        price.setTextColor(0xFFFF8500);
                        name.setTextColor(0xFFFF8500);
                    } else {
                        price.setTextColor(0xFF030303);
                        name.setTextColor(0xFF9B9B9B);
                    }
                } else if (STYLE_SINGLE_LIST.equals(curType)) {
                    singleCell.setVisibility(View.VISIBLE);

                    TextView price3 = holder.getView(R.id.style_price3);
                    TextView count3 = holder.getView(R.id.style_count3);
                    TextView name3 = holder.getView(R.id.style_name3);
                    // Unlike the default cell, the single-list cell shows the historical price in
                    // its own view instead of appending it to the price.
                    TextView history_price3 = holder.getView(R.id.history_price3);

                    price3.setText(convertString(style.price));
                    count3.setText(convertString(style.count_display));

                    if (!TextUtils.isEmpty(style.base_car_name)) {
                        name3.setVisibility(View.VISIBLE);
                        name3.setText(style.base_car_name);
                    } else {
                        name3.setVisibility(View.GONE);
                        name3.setText("");
                    }

                    // 车款历史价
                    if (!TextUtils.isEmpty(style.history_base_price_display)) {
                        history_price3.setVisibility(View.VISIBLE);
                        history_price3.setText(style.history_base_price_display);
                    } else {
                        history_price3.setVisibility(View.GONE);
                        history_price3.setText("");
                    }

                    if (checkItemPosition.equals(style.year_standard + style.base_car_name)) {
                        price3.setTextColor(0xFFFF8500);
                        name3.setTextColor(0xFFFF8500);
                    } else {
                        price3.setTextColor(0xFF030303);
                        name3.setTextColor(0xFF9B9B9B);
                    }
                }
            } else {
                cell2.setVisibility(View.VISIBLE);

                TextView name2 = holder.getView(R.id.style_name2);
                TextView count2 = holder.getView(R.id.style_count2);

                if (!TextUtils.isEmpty(style.base_car_name)) {
                    name2.setVisibility(View.VISIBLE);
                    name2.setText(style.base_car_name);
                } else {
                    name2.setVisibility(View.GONE);
                    name2.setText("");
                }
                count2.setText(convertString(style.count_display));
                // cell2 has only a name to highlight, and an unselected name goes dark rather than
                // grey.
                if (checkItemPosition.equals(style.year_standard + style.base_car_name)) {
                    name2.setTextColor(0xFFFF8500);
                } else {
                    name2.setTextColor(0xFF030303);
                }
            }
        } else if (o instanceof Section) {
            // A Section entry shows only its title in the label, with all car cells left hidden.
            section.setVisibility(View.VISIBLE);
            section.setText(convertString(((Section) o).title));
        }
    }

    /**
     * Header entry placed in the adapter's Object list between cars; convertView recognises it by
     * type.
     */
    public static class Section implements Serializable {
        public String title;

        public Section(String title) {
            this.title = title;
        }
    }
}
