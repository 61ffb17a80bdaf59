package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.MineMenuInfo;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * One row per menu catalog of the mine tab: the catalog name, then its items four to a line. A
 * tap on an item opens its scheme; the blank cells that pad a line do nothing.
 */
public class MineMenuAdapter extends WNBaseAdapter<MineMenuInfo.FeaturesBean> {

    private static final int ITEMS_PER_LINE = 4;

    public MineMenuAdapter(Context context, List<MineMenuInfo.FeaturesBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, MineMenuInfo.FeaturesBean item, int position) {
        TextView catalogName = (TextView) holder.getView(R.id.mine_menu_catalog_name);
        catalogName.setText(convertString(item.catalog_name));
        catalogName.setVisibility(TextUtils.isEmpty(item.catalog_name) ? View.GONE : View.VISIBLE);

        LinearLayout itemsLayout = (LinearLayout) holder.getView(R.id.mine_menu_items_layout);
        itemsLayout.removeAllViews();
        if (item.items == null) {
            return;
        }
        LinearLayout line = null;
        for (int i = 0; i < item.items.size(); i++) {
            if (i % ITEMS_PER_LINE == 0) {
                line = new LinearLayout(mContext);
                line.setOrientation(LinearLayout.HORIZONTAL);
                itemsLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            line.addView(getItemView(item.items.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int j = item.items.size() % ITEMS_PER_LINE; j > 0 && j < ITEMS_PER_LINE; j++) {
            line.addView(new View(mContext), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View getItemView(final MineMenuInfo.FeaturesBean.ItemsBean menuItem) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ViewUtils.dip2px(mContext, 10);
        cell.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(mContext);
        int iconSize = ViewUtils.dip2px(mContext, 28);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(mContext);
        title.setTextSize(12);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        title.setText(convertString(menuItem.title));
        cell.addView(title);

        if (TextUtils.isEmpty(menuItem.icon)) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            ImageUtils.getInstance().loadEmpty(mContext, menuItem.icon, icon);
        }
        if (!TextUtils.isEmpty(menuItem.scheme_url)) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(mContext, menuItem.scheme_url).schemeProcessing();
                }
            });
        }
        return cell;
    }
}
