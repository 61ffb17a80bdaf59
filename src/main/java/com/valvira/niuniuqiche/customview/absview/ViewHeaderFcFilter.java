/*
 * Builds a four-tab filter header (standard, brand, area, search type) whose title and arrow views
 * are public so callers can drive them. Callers change a tab title through the setXText setters,
 * which also resize it, or through setTextStr, which falls back to the tab's default title;
 * setTextColor then shows default titles dark gray and any chosen condition orange.
 * setCurrentTabStatus swaps arrows and colors when a tab opens or all tabs close. All view helpers
 * need getView to have run first.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

public class ViewHeaderFcFilter extends AbsHeaderView<String>{

    private final String tab1Text = "规格";
    private final String tab2Text = "品牌";
    private final String tab3Text = "区域";
    private final String tab4Text = "寻车类型";

    private View line;
    public TextView standard_text;
    public TextView brands_text;
    public TextView area_text;
    public TextView type_text;
    public ImageView standard_arrow;
    public ImageView brands_arrow;
    public ImageView area_arrow;
    public ImageView type_arrow;

    public ViewHeaderFcFilter(Activity activity) {
        super(activity);
    }

    @Override
    protected void getView(String str, ListView listView) {
        View view = mInflate.inflate(R.layout.layout_fc_adv_tab, listView, false);
        standard_text = (TextView) view.findViewById(R.id.standard_text);
        brands_text = (TextView) view.findViewById(R.id.brands_text);
        area_text = (TextView) view.findViewById(R.id.area_text);
        type_text = (TextView) view.findViewById(R.id.type_text);

        standard_arrow = (ImageView) view.findViewById(R.id.standard_arrow);
        brands_arrow = (ImageView) view.findViewById(R.id.brands_arrow);
        area_arrow = (ImageView) view.findViewById(R.id.area_arrow);
        type_arrow = (ImageView) view.findViewById(R.id.type_arrow);

        line = view.findViewById(R.id.filter_line);
        // The divider starts hidden; setLineVisibility can show it later and does nothing before
        // the header exists.
        line.setVisibility(android.view.View.GONE);

        listView.addHeaderView(view);
    }

    public void setLineVisibility(int visibility) {
        if(line != null) {
            line.setVisibility(visibility);
        }
    }

    /**
     * These setters use the views found in getView, so fillView must have succeeded first.
     */
    public void setStandardText(String str) {
        standard_text.setText(str);
        resetMenuTitleWidth(standard_text);
    }

    public void setBrandText(String str) {
        brands_text.setText(str);
        resetMenuTitleWidth(brands_text);
    }

    public void setAreaText(String str) {
        area_text.setText(str);
        resetMenuTitleWidth(area_text);
    }

    public void setTypeText(String str) {
        type_text.setText(str);
        resetMenuTitleWidth(type_text);
    }

    // 刷新每个Item的宽度,以适应两侧的图标
    public void resetMenuTitleWidth(TextView textView) {
        int w = 0;
        int h = 0;
        // measure(0, 0) passes unspecified specs, so getMeasuredWidth gives the text's natural
        // width.
        textView.measure(w, h);
        w = textView.getMeasuredWidth();
        int screenWidthPixels = ViewUtils.getScreenWidthPixels(mActivity) / 4;
        LinearLayout.LayoutParams _paramsT = null;
        // Example: a 1080 px screen gives a 270 px quarter; if dip2px(11) is 33, a 250 px title
        // (283 > 270) is cut to 237 px, while a 200 px title keeps 200.
        if (w + ViewUtils.dip2px(mActivity, 11) > screenWidthPixels) {
            _paramsT = new LinearLayout.LayoutParams(screenWidthPixels - ViewUtils.dip2px(mActivity, 11), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            _paramsT = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        _paramsT.setMargins(0, 0, ViewUtils.dip2px(mActivity, 3.0F), 0);
        textView.setLayoutParams(_paramsT);
    }

    /**
     * 切换条件箭头、文字颜色
     * @param isStandard
     * @param standard_text
     * @param standard_arrow
     * @param isBrands
     * @param brands_text
     * @param brands_arrow
     * @param isArea
     * @param area_text
     * @param area_arrow
     * @param isType
     * @param type_text
     * @param type_arrow
     */
    public void setCurrentTabStatus(
            boolean isStandard, TextView standard_text, ImageView standard_arrow ,
            boolean isBrands, TextView brands_text, ImageView brands_arrow,
            boolean isArea, TextView area_text, ImageView area_arrow,
            boolean isType, TextView type_text, ImageView type_arrow){
        // The parameters shadow the fields of the same names, so the passed views are the ones
        // changed.
        if(isStandard) {
            standard_text.setTextColor(mActivity.getResources().getColor(R.color.colorOrange1));
            // setTextColor works the color out again from the text right after, so a tab still
            // showing its default title ends dark gray and only a chosen condition stays orange.
            setTextColor(standard_text);
            standard_arrow.setImageResource(R.drawable.arrow_enable_up);

            // The other three tabs get their text color reset and a disabled down arrow.
            setTextColor(brands_text);
            brands_arrow.setImageResource(R.drawable.arrow_disable_down);
            setTextColor(area_text);
            area_arrow.setImageResource(R.drawable.arrow_disable_down);
            setTextColor(type_text);
            type_arrow.setImageResource(R.drawable.arrow_disable_down);
        }else if(!isBrands && !isArea && !isType){
            setTextColor(standard_text);
            standard_arrow.setImageResource(R.drawable.arrow_disable_down);
        }
    }

    /**
     * 默认标题显示深灰色，已选条件显示橙色
     * @param view
     */
    private void setTextColor(TextView view) {
        int txtColor = mActivity.getResources().getColor(R.color.colorOrange1);
        // Example: the text 规格, 品牌, 区域 or 寻车类型 gives nnc_4A4A4A; any other text, such as a picked
        // brand, gives colorOrange1.
        view.setTextColor("规格".equals(view.getText()) ?
                mActivity.getResources().getColor(R.color.nnc_4A4A4A) : "品牌".equals(view.getText())
                ?
                mActivity.getResources().getColor(R.color.nnc_4A4A4A) : "区域".equals(view.getText())
                ?
                mActivity.getResources().getColor(R.color.nnc_4A4A4A) : "寻车类型".equals(view.getText())
                ? mActivity.getResources().getColor(R.color.nnc_4A4A4A) : txtColor);
    }

    /**
     * 数据重置
     * @param view
     */
    public void setTextStr(TextView view, String str, String appendStr) {
        // appendStr is the tab's default title and must not be null. Example: (brands_text, "",
        // "品牌") shows 品牌 in gray, while a picked brand name shows in orange. The width is not
        // worked out again here.
        if(TextUtils.isEmpty(str) || appendStr.equals(str)) {
            view.setText(appendStr);
        }else {
            view.setText(str);
        }
        setTextColor(view);
    }

    public TextView getBrands_text() {
        return brands_text;
    }

    public TextView getArea_text() {
        return area_text;
    }

    public TextView getType_text() {
        return type_text;
    }

    public ImageView getBrands_arrow() {
        return brands_arrow;
    }

    public ImageView getArea_arrow() {
        return area_arrow;
    }

    public ImageView getType_arrow() {
        return type_arrow;
    }
}
