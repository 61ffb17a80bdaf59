/*
 * Renders each of the user's posted resources (MyResource) as a list row: title, asking price,
 * outer/inner colour, badges, status tags, update time and posted margin. convertView fills the
 * row first, then hands the title, photo icon and price views to reSetPostTitle. That method
 * measures them against the screen width stored at construction and narrows or shrinks the title
 * so it fits beside the price. Deals that are closed or have a deposit paid show the original
 * price struck through and the tender price in its place. The list footer is a centred "已经全部加载完毕"
 * (all loaded) text.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Paint;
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
import com.valvira.niuniuqiche.models.Tender;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class MyResAdapter extends WNBaseAdapter<MyResource> {
    /**
     * Two fixed decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Full screen width in pixels, the starting point for the title's width budget.
     */
    protected int screenWidth;
    public MyResAdapter(Context context, List<Object> datas, int row_id) {
        super(context, datas, row_id);
        screenWidth= ViewUtils.getScreenWidthPixels(context);
    }
    @Override
    public View getEndView() {
        TextView endTextView = new TextView(mContext);
        endTextView.setPadding(0, DisplayUtil.dip2px(mContext,10), 0, DisplayUtil.dip2px(mContext,10));
        endTextView.setGravity(Gravity.CENTER);
        endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endTextView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        endTextView.setText("已经全部加载完毕");
        endTextView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endTextView;
    }

    @Override
    public void convertView(WNViewHolder holder, MyResource data, int position) {
        // A price of zero or less reads "电议" (price on request); otherwise e.g. 12.5 becomes
        // "12.50万".
        String mTenderPrice = "电议";
        if(data.expect_price>0){
            mTenderPrice = df.format(data.expect_price) + "万";
        }
        TextView mTitleTextView = (TextView)holder.getView(R.id.myres_title);
        mTitleTextView.setText(convertString(data.title));
        holder.setText(R.id.myres_expect_price, mTenderPrice)
                .setText(R.id.myres_out_inner_color, convertString(data.outer_color,"暂无") + "/" + convertString(data.inner_color,"暂无"));
        holder.getView(R.id.is_member_price).setVisibility(data.is_member_price?View.VISIBLE:View.GONE);
        boolean mHasImg = data.has_photo;
        ImageView mHasImgImageView = (ImageView)holder.getView(R.id.myres_haveimg);
        if(mHasImg) {
            // The photo icon and its size come from the configured icon set; without a "res_photo"
            // entry the icon stays hidden even if the resource has photos.
            NNIconInfo timgBean = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
            if(timgBean != null){
                mHasImgImageView.setVisibility(View.VISIBLE);
                mHasImgImageView.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,timgBean.icon_width,timgBean.icon_height,3));
                Picasso.with(mContext).load(timgBean.icon_url).into(mHasImgImageView);
            }else{
                mHasImgImageView.setVisibility(View.GONE);
            }
        } else {
            mHasImgImageView.setVisibility(View.GONE);
        }
        //标准资源类型
        if(!TextUtils.isEmpty(data.subtitle)) {
            holder.getView(R.id.myres_standard_resource_type).setVisibility(View.VISIBLE);
            holder.setText(R.id.myres_standard_resource_type,data.subtitle);
        }else{
            holder.getView(R.id.myres_standard_resource_type).setVisibility(View.GONE);
        }
        //最新报价状态
        if(!TextUtils.isEmpty(data.info_price)) {
            holder.getView(R.id.myres_price_status).setVisibility(View.VISIBLE);
            holder.setText(R.id.myres_price_status,data.info_price);
        }else{
            holder.getView(R.id.myres_price_status).setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.human_remark)) {
            holder.getView(R.id.remark).setVisibility(View.VISIBLE);
            holder.setText(R.id.remark,data.human_remark);
        }else{
            holder.getView(R.id.remark).setVisibility(View.GONE);
        }
        if(data.configuration!=null && !TextUtils.isEmpty(data.configuration.human_remark)){
            holder.getView(R.id.config_info).setVisibility(View.VISIBLE);
            holder.setText(R.id.config_info,data.configuration.human_remark);
        }else{
            holder.getView(R.id.config_info).setVisibility(View.GONE);

        }
        // The price text is set again here, and its final value is what the struck-through old
        // price copies below.
        TextView expect_price = ((TextView) holder.getView(R.id.myres_expect_price));
        if(data.expect_price == 0.0) {
            expect_price.setText("电议");
        }else{
            expect_price.setText(df.format(data.expect_price) + "万");
        }

        String myres_price = expect_price.getText().toString();
        ((TextView) holder.getView(R.id.myres_updata_at)).setText(convertString(DateConvert.getNNData(mCurrDate,data.updated_at),""));
        // For a closed deal or paid deposit, the original price moves to res_old_price with a
        // strike-through and the main price shows the tender price. With several tenders each one
        // overwrites the text, so the last tender wins; e.g. asking 12.50万 with a tender of 11.8
        // shows 11.80万 next to a struck 12.50万.
        if("已成交".equals(data.status) || "已付定金".equals(data.status)) {
            holder.getView(R.id.deal_status).setVisibility(View.VISIBLE);
            TextView res_old_price = ((TextView) holder.getView(R.id.res_old_price));

            res_old_price.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's existing flags, so anti-aliasing is set again
            // alongside the strike-through.
            res_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            res_old_price.setText(myres_price);

            List<Tender> tenders = data.tenders;
            if(tenders!=null && tenders.size()>0){
                for (Tender tender : tenders) {
                    float  my_other_price=tender.getTender_price();
                    expect_price.setText(convertString(df.format(my_other_price) + "万","电议"));
                }
            }
            holder.getView(R.id.deal_status)
                    .setBackgroundResource("已成交".equals(data.status)?R.drawable.icon_4s_res_list_deal:R.drawable.icon_4s_res_list_deposit);
        } else {
            holder.getView(R.id.deal_status).setVisibility(View.GONE);
            // Both views are hidden for other statuses so a recycled row doesn't keep a previous
            // deal's badge.
            holder.getView(R.id.res_old_price).setVisibility(View.GONE);
        }
        final LinearLayout postmargin_seal = (LinearLayout)holder.getView(R.id.postmargin_seal);
        TextView postmargin_amount = (TextView)holder.getView(R.id.postmargin_amount);
        if(data.post_margin_amount > 0){
            postmargin_seal.setVisibility(View.VISIBLE);
            postmargin_amount.setText(String.valueOf(data.post_margin_amount));
        }else{
            postmargin_seal.setVisibility(View.GONE);
        }

        // Runs last because it measures the price text after the deal branch may have replaced it.
        reSetPostTitle(mTitleTextView,mHasImgImageView,expect_price);
    }
    /**
     * Budget for the title: screen width minus 20dp, minus the price's natural width plus 9dp,
     * minus 21dp when the photo icon is visible. At density 3 on a 1080px screen with a 150px
     * price and the icon shown: 1080 - 60 - (150 + 27) - 63 = 780px.
     */
    private void reSetPostTitle(TextView mTitleTextView,ImageView mHasImgImageView,TextView expect_price){
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
        // width.
        expect_price.measure(0, 0);
        int mExpectPricewidth = expect_price.getMeasuredWidth()+ViewUtils.dip2px(mContext,9);
        int mImgWidth = 0;
        if(mHasImgImageView.getVisibility() == View.VISIBLE){
            mImgWidth = ViewUtils.dip2px(mContext,21);
        }
        reSetPostTitle(mTitleTextView,screenWidth-ViewUtils.dip2px(mContext,20)-mExpectPricewidth-mImgWidth);
    }
    /**
     * Resets the size to 16sp on every bind because a recycled row may have been shrunk before. If
     * the title is too wide, it tries 16, 15 and 14sp and narrows the width to the first size that
     * fits. If even 14sp is too wide, the text stays at 14sp with its width fixed at maxWidth. A
     * title that fits at 16sp wraps its content.
     */
    private void reSetPostTitle(TextView postTitle,int maxWidth){
        postTitle.setTextSize(16);
        postTitle.measure(0, 0);
        int mTitleOldWidth = postTitle.getMeasuredWidth();
        if(mTitleOldWidth > maxWidth){
            postTitle.getLayoutParams().width = maxWidth;
            for(int m=16;m>=14;m--){
                postTitle.setTextSize(m);
                postTitle.measure(0, 0);
                int mTitleNewWidth = postTitle.getMeasuredWidth();
                if(mTitleNewWidth <= maxWidth){
                    postTitle.getLayoutParams().width = mTitleNewWidth;
                    break;
                }
            }
        }else{
            postTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
