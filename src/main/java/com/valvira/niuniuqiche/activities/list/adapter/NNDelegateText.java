/*
 * Renders an NNText item as a styled HTML text block, taking background color, padding, gravity,
 * text size, typeface and bottom spacing from the item. The custom font is loaded once in the
 * constructor and reused for every row it binds. Two private helpers map the item's font name and
 * alignment keyword onto Android typeface and Gravity values.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.Common.NNText;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateText implements ItemViewDelegate<Object> {

    private final Context mContext;

    /**
     * Loaded from assets once per delegate, so binding a row does not open the font file again.
     */
    private final Typeface typeface;

    public NNDelegateText(Context context) {
        mContext = context;
        typeface = Typeface.createFromAsset(mContext.getAssets(), TUtils.FONT_PANGMENZHENGDAO);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_text;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNText;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNText) {
            NNText model = (NNText) o;
            TextView nnText = holder.getView(R.id.text);
            LinearLayout nnTextRoot = holder.getView(R.id.text_root);
            // A non-empty value goes to Color.parseColor, which takes forms such as #RRGGBB or
            // #AARRGGBB and throws IllegalArgumentException for strings it cannot parse; null or
            // empty falls back to the nnc_FFFFFF color resource.
            if (!TextUtils.isEmpty(model.background_color)) {
                nnTextRoot.setBackgroundColor(Color.parseColor(model.background_color));
            } else {
                nnTextRoot.setBackgroundColor(mContext.getResources().getColor(R.color.nnc_FFFFFF));
            }
            // set padding
            nnTextRoot.setPadding(ViewUtils.dip2px(mContext, model.padding_horizontal), ViewUtils.dip2px(mContext, model.padding_top),
                    ViewUtils.dip2px(mContext, model.padding_horizontal), ViewUtils.dip2px(mContext, model.padding_bottom));

            // With no title_display the text is cleared, so a recycled row shows no old text; its
            // gravity, size and typeface stay as last set.
            if (model.title_display != null) {
                NNText.TitleDisplayBean titleDisplay = model.title_display;
                // LEFT is the fallback when the alignment keyword is null or not recognised.
                nnText.setGravity(getViewGravity(titleDisplay.text_horizontal_align, Gravity.LEFT));
                // TextView.setTextSize(float) reads the value as sp, so font_size_normal scales
                // with the user's font setting.
                nnText.setTextSize(titleDisplay.font_size_normal);
                setTextTypeface(nnText, titleDisplay.font_name);
                String htmlText = TUtils.convertString(titleDisplay.text_html);
                // Html.fromHtml turns text_html into styled Spanned text, so markup such as bold
                // tags renders as formatting rather than as literal tags.
                nnText.setText(Html.fromHtml(htmlText));
            } else {
                nnText.setText("");
            }
            //set bottom height
            ViewGroup.LayoutParams bottomSpaceLayoutParams = holder.getView(R.id.bottom_space).getLayoutParams();
            bottomSpaceLayoutParams.height = ViewUtils.dip2px(mContext, model.bottom_space_height);
        }
    }

    /**
     * Only the exact name "PangMenZhengDao" selects the asset font; any other name, null included,
     * resets to Typeface.DEFAULT, so a recycled view does not keep the custom font.
     */
    private void setTextTypeface(TextView nnText, String font_name) {
        if ("PangMenZhengDao".equals(font_name)) {
            if (typeface != null) {
                nnText.setTypeface(typeface);
            } else nnText.setTypeface(Typeface.DEFAULT);
        } else {
            nnText.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Maps an alignment keyword to one Gravity value, returning defaultGravity for null or unknown
     * input. For example "center" gives CENTER_HORIZONTAL and "middle" gives CENTER_VERTICAL; top,
     * middle and bottom give vertical values, and the result replaces the whole gravity, so only
     * one axis is ever set.
     */
    private int getViewGravity(String text_horizontal_align, int defaultGravity) {
        int gravity = defaultGravity;
        if ("left".equals(text_horizontal_align)) gravity = Gravity.LEFT;
        else if ("center".equals(text_horizontal_align)) gravity = Gravity.CENTER_HORIZONTAL;
        else if ("right".equals(text_horizontal_align)) gravity = Gravity.RIGHT;
        else if ("top".equals(text_horizontal_align)) gravity = Gravity.TOP;
        else if ("middle".equals(text_horizontal_align)) gravity = Gravity.CENTER_VERTICAL;
        else if ("bottom".equals(text_horizontal_align)) gravity = Gravity.BOTTOM;
        return gravity;
    }
}
