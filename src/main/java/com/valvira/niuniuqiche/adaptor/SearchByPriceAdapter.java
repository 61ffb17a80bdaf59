/*
 * Binds BaseCarResource rows for a price search. Each row shows a line built from the car's
 * standard, brand, model and style names plus an optional history price line, the base price with
 * trailing zeros trimmed, and the brand icon. The adapter also supplies a no-result empty view and
 * an end-of-list footer on the default activity background.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SearchByPriceAdapter extends WNBaseAdapter<Object> {
    DecimalFormat df = new DecimalFormat("#0.0");

    public SearchByPriceAdapter(Context context, List<Object> maResObject, int liseViewlayout) {
        super(context, maResObject, liseViewlayout);
    }

    /**
     *使用java正则表达式去掉多余的.与0
     */
    private static String subZeroAndDot(String s){
        // Only strings with a dot after the first character are trimmed: first every trailing zero
        // goes, then a dot left at the end, so "12.50" becomes "12.5", "12.0" becomes "12", and
        // "100" keeps its zeros because it has no dot.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Shown when there are no rows: a TYPE_NO_DATA_B state view with the no-result tip, sized to
     * fill the list.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyStateView.setTip("无结果");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    /**
     * Footer placed after the last row, with 10dp padding above and below and the text size taken
     * from a dimension resource.
     */
    @Override
    public View getEndView() {
        TextView noResult = new TextView(mContext);
        noResult.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        noResult.setGravity(Gravity.CENTER);
        noResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        noResult.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noResult.setText("已经全部加载完毕");
        noResult.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        noResult.setBackgroundColor(mContext.getResources().getColor(R.color.default_activity_bg));

        return noResult;
    }

    @Override
    public void convertView(WNViewHolder myHolder, Object tempObject, int position) {
        // Only BaseCarResource items are bound; other objects leave the row's views unchanged.
        if (tempObject instanceof BaseCarResource) {
            BaseCarResource tempRes = (BaseCarResource) tempObject;
            //车系
            String standard_name = convertString(tempRes.getStandard_name());
            String brand_name = convertString(tempRes.getBrand_name());
            String car_model = convertString(tempRes.getCar_model_name());
            String style = convertString(tempRes.getStyle());

            // The history price is added on its own line only when it is non-empty; otherwise the
            // car info is just the four names.
            String year = TextUtils.isEmpty(tempRes.history_base_price_display) ? "" : ("\n" + tempRes.history_base_price_display);
            // The names are joined with single spaces, in standard, brand, model, style order.
            myHolder.setText(R.id.car_info, standard_name + " " + brand_name + " " + car_model + " " + style + year);

            //车价格
            String car_price = String.valueOf(tempRes.base_price);
            // The text form of base_price goes through subZeroAndDot, so a price whose text is
            // "15.00" shows as "15".
            car_price = TextUtils.isEmpty(car_price) ? "" : car_price;
            myHolder.setText(R.id.car_price, subZeroAndDot(car_price));

            ImageView car_brand_img = (ImageView) myHolder.getView(R.id.fc_car_tag_img);
            // ImageUtils loads the brand_icon value into the tag image view.
            ImageUtils.getInstance().loadBrand(mContext, tempRes.brand_icon, car_brand_img);
        }
    }
}
