/*
 * Binds each SearchCarItem of a historical resource list to one row: photo icon, extend text,
 * price, subtitle, price status, remarks, configuration differences, update time and a post-margin
 * seal. Rows are recycled, so every optional view is set to shown or hidden on each bind, not only
 * shown. Once the texts are set, setTitleWidth measures the title, icon and price together against
 * the screen width minus a fixed margin. It then shrinks or narrows the title so their sum fits.
 * The adapter also supplies its own empty and end-of-list views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HisResAdapter extends WNBaseAdapter<SearchCarItem> {

    /**
     * Screen width in pixels, read once in the constructor; setTitleWidth treats it, minus
     * preWidth, as the room for title, icon and price.
     */
    private int screenWidth;
    /**
     * 20dp converted to pixels and held back from screenWidth when fitting the title; at density 3
     * this is 60px.
     */
    private int preWidth;

    public HisResAdapter(final Context context, List<?> datas, int layoutId) {
        super(context, datas, layoutId);
        screenWidth = ViewUtils.getScreenWidthPixels(context);
        preWidth = ViewUtils.dip2px(mContext, 20f);
    }

    /**
     * Returned through the base adapter's empty-view hook; the 30dp bottom padding lifts the tip,
     * and MATCH_PARENT both ways lets the view fill the list.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView label = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        label.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        label.setTip("oh no,啥也没有...");
        label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return label;
    }

    /**
     * The text size comes from a dimension resource already converted to pixels, so it is applied
     * as COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }


    /**
     * Callers must set the title and price texts and sizes first, since all widths come from
     * measuring the views as they are. Example with wholeWidth 1020, price 200 and icon 57: a
     * 900px title gives 1157 and is too wide, so the title drops to 14sp and becomes about 840px.
     * That still gives 1097, so the title gets 1020 - 200 - 57 = 763px. An 800px title would reach
     * about 747px at 14sp, giving 1004, and keep WRAP_CONTENT.
     */
    private void setTitleWidth(TextView mPriceTV, boolean hasImg, ImageView imageView, TextView titleTV) {
        //计算标题的长度
        titleTV.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so each measured width is the view's natural
        // one-line width, not limited by its parent.
        int titleTVWidth = titleTV.getMeasuredWidth();
        //计算有图所需要的宽度
        imageView.measure(0, 0);
        int widthIv = imageView.getMeasuredWidth();
        int imgViewWidth = widthIv + ViewUtils.dip2px(mContext, 3);

        //计算数值的长度
        mPriceTV.measure(0, 0);
        int priceWidth = mPriceTV.getMeasuredWidth();

        // The icon's width, plus 3dp, counts only when the item has a photo.
        int countWidth = hasImg ? titleTVWidth + imgViewWidth : titleTVWidth;
        int wholeWidth = screenWidth - preWidth;

        if (countWidth + priceWidth > wholeWidth) {
            titleTV.getLayoutParams().width = (ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without a unit, setTextSize takes sp; the title is measured again at the smaller
            // size before deciding whether to fix its width.
            titleTV.setTextSize(14);
            titleTV.measure(0, 0);
            titleTVWidth = titleTV.getMeasuredWidth();
            countWidth = hasImg ? titleTVWidth + imgViewWidth : titleTVWidth;
            if (countWidth + priceWidth > wholeWidth) {
                //标题只占用价格和图标之外剩余的宽度
                int lastWidth = (wholeWidth - priceWidth - (hasImg ? imgViewWidth : 0));
                // The width goes straight into the existing layout params; convertView resets it
                // to WRAP_CONTENT on the next bind.
                titleTV.getLayoutParams().width = lastWidth;
            }
        }
    }

    /**
     * The step order matters: price text and font size are set before setTitleWidth measures them.
     * The title is put back to 15sp and WRAP_CONTENT first, because a recycled row may still carry
     * the smaller size or fixed width from a previous item.
     */
    @Override
    public void convertView(final WNViewHolder viewHolder, SearchCarItem item, final int position) {
        TextView mTitleTv = viewHolder.getView(R.id.his_detail_title);

        boolean hasImg = item.has_photo;
        ImageView imageView = viewHolder.getView(R.id.hisres_haveimg);
        if (hasImg) {
            NNIconInfo iconInfo = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
            if (iconInfo != null) {
                imageView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getOtherIconParams(mContext, iconInfo.icon_width, iconInfo.icon_height, 3);
                imageView.setLayoutParams(layoutParams);
                Picasso.with(mContext).load(iconInfo.icon_url).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        viewHolder.getView(R.id.his_res_layout).setVisibility(View.VISIBLE);
        //内外饰颜色显示
        TextView innerOuter = viewHolder.getView(R.id.his_outer_inner_color);
        // Hidden first, then shown only for a non-empty extend_info, so a recycled row never keeps
        // an earlier item's text visible.
        innerOuter.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.extend_info)) {
            innerOuter.setVisibility(View.VISIBLE);
            innerOuter.setText(item.extend_info);
        }

        TextView show_priceTV = viewHolder.getView(R.id.his_disount_way);
        // Concatenating with an empty string turns show_price into text whatever its type.
        show_priceTV.setText("" + item.show_price);
        // A non-positive font size leaves the view's current text size unchanged.
        if (item.show_price_font_size > 0)
            show_priceTV.setTextSize(item.show_price_font_size);

        if (item.show_price_font_size > 0)
            show_priceTV.setTextSize(item.show_price_font_size);

        //城市,cleritype,类型,处理方式
        if (!TextUtils.isEmpty(item.subtitle_html)) {
            TextView subtitleTV = (TextView) viewHolder.getView(R.id.his_standard_resource_type);
            subtitleTV.setVisibility(View.VISIBLE);
            subtitleTV.setText(Html.fromHtml(item.subtitle_html));
        } else if (!TextUtils.isEmpty(item.subtitle)) {
            viewHolder.getView(R.id.his_standard_resource_type).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.his_standard_resource_type, item.subtitle);
        } else {
            viewHolder.getView(R.id.his_standard_resource_type).setVisibility(View.GONE);
        }

        //处理价格状态
        if (!TextUtils.isEmpty(item.info_price)) {
            viewHolder.getView(R.id.his_price_status).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.his_price_status, item.info_price);
        } else {
            viewHolder.getView(R.id.his_price_status).setVisibility(View.GONE);
        }

        //车辆描述
        if (!TextUtils.isEmpty(item.human_remark)) {
            viewHolder.getView(R.id.his_remark).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.his_remark, item.human_remark);
        } else {
            viewHolder.getView(R.id.his_remark).setVisibility(View.GONE);
        }


        //配置差异
        if (item.configuration != null && !TextUtils.isEmpty(item.configuration.human_remark)) {
            viewHolder.getView(R.id.his_config_info).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.his_config_info, item.configuration.human_remark);
        } else {
            viewHolder.getView(R.id.his_config_info).setVisibility(View.GONE);
        }


        TextView timeTextView = viewHolder.getView(R.id.his_updated_at);
        // The update time is formatted relative to mCurrDate; a null result is passed through
        // convertString with an empty default.
        String updated_data = DateConvert.getNNData(mCurrDate, item.updated_at);
        timeTextView.setText(convertString(updated_data, ""));

        mTitleTv.setText(convertString(item.title, "暂无"));
        mTitleTv.setTextSize(15);
        mTitleTv.getLayoutParams().width = (ViewGroup.LayoutParams.WRAP_CONTENT);
        setTitleWidth(show_priceTV, hasImg, imageView, mTitleTv);
        viewHolder.getView(R.id.is_member_price).setVisibility(item.is_member_price ? View.VISIBLE : View.GONE);


        LinearLayout postmargin = viewHolder.getView(R.id.postmargin_seal);
        TextView amount = (TextView) postmargin.findViewById(R.id.postmargin_amount);
        // A positive post_margin_amount shows the seal in place of the update time; zero or less
        // does the reverse.
        if (item.post_margin_amount > 0) {
            postmargin.setVisibility(View.VISIBLE);
            amount.setText(String.valueOf(item.post_margin_amount));
            timeTextView.setVisibility(View.GONE);
        } else {
            postmargin.setVisibility(View.GONE);
            timeTextView.setVisibility(View.VISIBLE);
        }
    }
}
