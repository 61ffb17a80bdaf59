/*
 * Binds a mixed list of area entries and section headers into one row layout. Each row hides both
 * the header text and the content block, then reveals whichever matches the item's runtime type.
 * Area rows show a name and, when the count is positive, that count. The adapter also supplies the
 * message view shown when the list is empty.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.io.Serializable;
import java.util.List;

public class NNFilterSubListAdapter extends WNBaseAdapter<Object> {
    private Context mContext;

    public NNFilterSubListAdapter(Context context, List<?> list, int resLayout) {
        super(context, list, resLayout);
        this.mContext = context;
    }

    @Override
    public View getEmptyView() {
        TextView emptyView = new TextView(mContext);
        // A top padding of 120 dp pushes the empty message well below the top of the list. The
        // text size is passed in raw pixels because getDimensionPixelSize has already converted
        // it.
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 120), 0, 0);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        emptyView.setText("暂无该品牌车源");
        emptyView.setTextColor(mContext.getResources().getColor(R.color.colorGray2));
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object t, int position) {
        TextView sectionText = (TextView) holder.getView(R.id.section_title);
        FrameLayout layout = (FrameLayout) holder.getView(R.id.content_layout);

        // Resetting both parts to GONE first matters for recycled rows. An item that is neither
        // ResourceAreas nor Section ends up as a blank row.
        sectionText.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);

        if (t instanceof ResourceAreas) {
            layout.setVisibility(View.VISIBLE);
            ResourceAreas subItem = (ResourceAreas) t;
            TextView titleText = (TextView) holder.getView(R.id.sbl_title);
            titleText.setText(convertString(subItem.getName() + "", ""));
            TextView countText = (TextView) holder.getView(R.id.sbl_sub_title);
            countText.setVisibility(View.GONE);
            // The count line is hidden first and shown only for a count above zero: 12 gives "12
            // 条", while 0 leaves it hidden.
            if (subItem.getCount() > 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(subItem.getCount() + " 条");
            }
        } else if (t instanceof Section) {
            sectionText.setVisibility(View.VISIBLE);
            sectionText.setText(((Section) t).title);
        }
    }

    /**
     * A plain header item placed in the list alongside ResourceAreas entries; convertView reads
     * only its title.
     */
    public static class Section implements Serializable {
        public String title;
    }
}
