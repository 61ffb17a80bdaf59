/*
 * Binds a browse-history row for a SearchCarItem. NNViewResource0 fills the post cell, and a date
 * header appears only on the first row of each view date. getPositionForSection finds that first
 * row and caches it per date in sectionIndexMap. isFirstRowForDate re-checks a cached row against
 * list_data before it is used, because list_data is the caller's list and can change between
 * binds.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.posts.NNViewResource0;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNDelegateBrowseRecord implements ItemViewDelegate<Object> {

    private Context mContext;
    /**
     * The caller's list, held by reference, so row lookups see items the owner later adds or
     * removes.
     */
    private List<Object> list_data;
    /**
     * Maps a date string to the index of its first SearchCarItem in list_data, or to -1 when the
     * last scan found none. Entries are only hints and are re-validated on use.
     */
    private Map<String, Integer> sectionIndexMap = new HashMap<>();

    public NNDelegateBrowseRecord(Context mContext, List<Object> list_data) {
        this.mContext = mContext;
        this.list_data = list_data;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof SearchCarItem) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof SearchCarItem) {
            SearchCarItem searchCarItem = (SearchCarItem) data;
            NNViewResource0 viewResource0 = (NNViewResource0) holder.getView(R.id.post_cell);
            viewResource0.renderDataToView(searchCarItem);

            LinearLayout section_date_layout = (LinearLayout) holder.getView(R.id.section_date_layout);
            // Header and spacer are hidden first, so a recycled view never keeps them from another
            // row.
            section_date_layout.setVisibility(View.GONE);
            View section_date_space = holder.getView(R.id.section_date_space);
            section_date_space.setVisibility(View.GONE);
            TextView tv_section_date = (TextView) holder.getView(R.id.section_date);
            // A header belongs here only if this row is the first with its date. For example,
            // dates [d1, d1, d2] give headers at positions 0 and 2. An empty date yields -1, so no
            // header.
            int section_row = getPositionForSection(searchCarItem.view_date);
            if (position == section_row) {
                section_date_layout.setVisibility(View.VISIBLE);
                tv_section_date.setText(searchCarItem.getView_date());
                // The spacer above the header appears only for the very first row of the list.
                if (position == 0) {
                    section_date_space.setVisibility(View.VISIBLE);
                }
            } else {
                section_date_layout.setVisibility(View.GONE);
                tv_section_date.setText("");
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_browse_record;
    }

    /**
     * Scratch reference used only by the scan in getPositionForSection.
     */
    private SearchCarItem tempSearchCarItem;

    /**
     * 得到第一次匹配的位置索引，更新sectionIndexMap
     */
    private int getPositionForSection(String date_str) {
        if (TextUtils.isEmpty(date_str)) return -1;
        Integer row = sectionIndexMap.get(date_str);
        // A missing entry, a cached -1, or a row that is no longer the first match forces a full
        // linear scan from index 0. Otherwise the cached row is returned without scanning.
        if (row == null || row == -1 || !isFirstRowForDate(row, date_str)) {
            int count = list_data.size();
            Object tempData;
            for (int i = 0; i < count; i++) {
                tempData = list_data.get(i);
                if (tempData instanceof SearchCarItem) {
                    tempSearchCarItem = (SearchCarItem) tempData;
                    if (date_str.equals(tempSearchCarItem.getView_date())) {
                        sectionIndexMap.put(date_str, i);
                        return i;
                    }
                }
            }
            // Records the miss; a -1 entry is rescanned on the next call anyway.
            sectionIndexMap.put(date_str, -1);
            return -1;
        } else {
            return row;
        }
    }

    /**
     * Walks rows 0 to row and stops at the first SearchCarItem with this date, returning true only
     * if that match is row itself. If the list is now [d2, d1, d2], a cached 2 for d2 fails
     * because index 0 matches first. A row past the end of the list gives false.
     */
    private boolean isFirstRowForDate(int row, String date_str) {
        if (row >= list_data.size()) return false;
        for (int i = 0; i <= row; i++) {
            Object o = list_data.get(i);
            if (o instanceof SearchCarItem && date_str.equals(((SearchCarItem) o).getView_date())) {
                return i == row;
            }
        }
        return false;
    }
}
