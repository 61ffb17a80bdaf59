/*
 * Fills search-result car listings: each row shows a title, exterior/interior colors, an asking
 * price, an optional subtitle, price status, remark and configuration note, and an update time.
 * Optional fields are shown or hidden in both branches so recycled rows never keep stale content.
 * The update time is compared against mCurrDate, and each bind overwrites the public mCreateDate
 * field, so after a pass it holds the last bound row's date. An empty list gets a centered gray
 * text placeholder.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class GeneralizeAdapter extends WNBaseAdapter<SearchCarItem> {

    private Context mContext;
    /**
     * Reassigned on every convertView call; it holds only the most recently bound item's parsed
     * update time.
     */
    public Date mCreateDate = null;
    /**
     * Always two decimals: 12.5 formats as "12.50" and 0.5 as "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public GeneralizeAdapter(Context context, List<?> datas, int layoutResId) {
        super(context, datas, layoutResId);
        mContext = context;
    }



    @Override
    public View getEmptyView() {
        TextView emptyView = new TextView(mContext);
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 20), 0, 0);
        emptyView.setGravity(Gravity.CENTER);
        // The size comes in raw pixels from a dimension resource, so COMPLEX_UNIT_PX keeps it from
        // being scaled a second time.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                .getResources().getDimensionPixelSize(
                        R.dimen.listview_item_empty_text_size));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("暂无资源");
        emptyView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder helper, SearchCarItem item, int position) {
        helper.getView(R.id.his_res_layout).setVisibility(View.VISIBLE);
        helper.getView(R.id.his_res_layout).setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        // 不管有无数据 都设置 出来
        helper.setText(R.id.his_detail_title, convertString(item.title, "暂无")).setText(R.id.his_outer_inner_color, convertString(item.outer_color, "暂无")
                + "/" + convertString(item.inner_color));

        TextView textView = (TextView) helper.getView(R.id.his_disount_way);
        // A price is shown only when discount_way is set and is not the phone-negotiation marker;
        // a zero expect_price also falls back to that marker, and otherwise the formatted price
        // gets the 万 suffix, e.g. 12.5 gives "12.50" before the suffix.
        if (item.discount_way != null && (item.discount_way == null || !item.discount_way.equals("电议"))) {
            if(item.expect_price == 0.0d){
                textView.setText("电议");
            }else {
                textView.setText(convertString("" + df.format(item.expect_price)
                        , "0") + "万");
            }
        } else {
            textView.setText("电议");
        }
        // An HTML subtitle wins over a plain subtitle; with neither, the subtitle view is hidden.
        if (!TextUtils.isEmpty(item.subtitle_html)) {
            TextView contentView = helper.getView(R.id.myres_standard_resource_type);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(item.subtitle_html));
        } else if (!TextUtils.isEmpty(item.subtitle)) {
            helper.getView(R.id.myres_standard_resource_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.myres_standard_resource_type, item.subtitle);
        } else {
            // This branch hides myres_standard_resource_type, the view the branches above show.
            helper.getView(R.id.myres_standard_resource_type).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.info_price)) {
            helper.getView(R.id.his_price_status).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.his_price_status).setVisibility(View.VISIBLE);
            helper.setText(R.id.his_price_status, item.info_price);
        }

        if (TextUtils.isEmpty(item.human_remark)) {
            helper.getView(R.id.his_remark).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.his_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.his_remark, item.human_remark);
        }

        // A missing configuration object is treated like an empty note, so the row hides the
        // config view instead of dereferencing null.
        if(item.configuration == null || TextUtils.isEmpty(item.configuration.human_remark)){
            helper.getView(R.id.his_config_info).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.his_config_info).setVisibility(View.VISIBLE);
            helper.setText(R.id.his_config_info, item.configuration.human_remark);
        }

        TextView updated_atView = helper.getView(R.id.his_updated_at);
        // An update on the same calendar day as mCurrDate shows only the time of day; any other
        // day shows the full date string.
        mCreateDate = DateConvert.strToDateNN(item.updated_at);
        if (DateConvert.isSameDay(mCurrDate, mCreateDate)) {
            updated_atView.setText(DateConvert.getHour2Time(mCreateDate));
        } else {
            updated_atView.setText(DateConvert.dateToStr(mCreateDate));
        }
    }
}
