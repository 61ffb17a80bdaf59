/*
 * Binds promotion cards: a title, an HTML tip and subtitle, a price with an enlarged bold part, a
 * struck-through original price, an optional corner icon loaded by Picasso, and a bottom link.
 * Each optional part is hidden when its text is empty, and the price row disappears when both
 * prices are hidden. A tap on the card goes to the listener set by setOnItemClickListener. A tap
 * on the bottom link opens its scheme URL through SchemeUtil.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 跳转渠道
 */
public class NNResPromotionAdapter extends WNBaseAdapter<NNResPromotion> {

    /**
     * Read at click time, so it may be set before or after rows are bound. While it is null, card
     * taps are ignored.
     */
    private ICallBackListener<NNResPromotion> iCallBackListener;

    public NNResPromotionAdapter(Context context, List<?> mDatas, int item_layout) {
        super(context, mDatas, item_layout);
    }

    @Override
    public void convertView(WNViewHolder holder, final NNResPromotion resPromotion, int position) {
        LinearLayout promotionLayout = holder.getView(R.id.promotion_layout);
        TextView promotionTitle = holder.getView(R.id.promotion_title);
        TextView promotionTip = holder.getView(R.id.promotion_tip);
        TextView promotionSubTitle = holder.getView(R.id.promotion_sub_title);
        LinearLayout promotionPriceLayout = holder.getView(R.id.promotion_price_layout);
        TextView promotionPrice = holder.getView(R.id.promotion_price);
        TextView promotionOriginPrice = holder.getView(R.id.promotion_origin_price);
        TextView promotionDesc = holder.getView(R.id.promotion_desc);
        ImageView ivTopRight = holder.getView(R.id.img_top_right);

        // A new listener is set on every bind, so a recycled view reports the item it now shows.
        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NNResPromotionAdapter.this.iCallBackListener != null) {
                    NNResPromotionAdapter.this.iCallBackListener.onSuccess(resPromotion);
                }
            }
        });
        promotionTitle.setText(convertString(resPromotion.title));
        // Visibility is set in both cases because a recycled view may carry the state of another
        // item.
        promotionTitle.setVisibility(!TextUtils.isEmpty(resPromotion.title) ? View.VISIBLE : View.GONE);
        promotionTip.setText(Html.fromHtml(convertString(resPromotion.tip_html)));
        promotionTip.setVisibility(!TextUtils.isEmpty(resPromotion.tip_html) ? View.VISIBLE : View.GONE);
        promotionSubTitle.setText(Html.fromHtml(convertString(resPromotion.subtitle_html)));
        promotionSubTitle.setVisibility(!TextUtils.isEmpty(resPromotion.subtitle_html) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(resPromotion.price_text)) {
            promotionPrice.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(resPromotion.price_text_large_str)) {
                // Only the first occurrence of price_text_large_str becomes 20sp bold. For
                // example, price_text "Now 99" with "99" gives start 4 and end 6. When it is not
                // found, indexOf returns -1 and the plain text is shown. Math.min keeps the end
                // inside the text.
                int startIndex = resPromotion.price_text.indexOf(resPromotion.price_text_large_str);
                int endIndex = startIndex + resPromotion.price_text_large_str.length();
                endIndex = Math.min(endIndex, resPromotion.price_text.length());
                if (startIndex > -1) {
                    SpannableString builder = new SpannableString(resPromotion.price_text);
                    builder.setSpan(new AbsoluteSizeSpan(ViewUtils.sp2px(mContext, 20)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    promotionPrice.setText(builder);
                } else {
                    promotionPrice.setText(resPromotion.price_text);
                }
            } else {
                promotionPrice.setText(resPromotion.price_text);
            }
        } else {
            promotionPrice.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(resPromotion.right_top_icon)) {
            ivTopRight.setVisibility(View.VISIBLE);
            // RGB_565 stores each pixel in 2 bytes instead of 4 and drops transparency.
            Picasso.with(mContext).load(resPromotion.right_top_icon).config(Bitmap.Config.RGB_565).into(ivTopRight);
        } else {
            ivTopRight.setVisibility(View.GONE);
        }
        promotionOriginPrice.setText(Html.fromHtml(convertString(resPromotion.origin_price)));
        // setFlags replaces all of the paint's flags rather than adding one, which clears
        // anti-aliasing, so it is turned back on next.
        promotionOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        promotionOriginPrice.getPaint().setAntiAlias(true);
        promotionOriginPrice.setVisibility(!TextUtils.isEmpty(resPromotion.origin_price) ? View.VISIBLE : View.GONE);
        // This reads back the visibilities set above, so it must stay after both prices are bound.
        if (promotionPrice.getVisibility() == View.GONE
                && promotionOriginPrice.getVisibility() == View.GONE) {
            promotionPriceLayout.setVisibility(View.GONE);
        } else {
            promotionPriceLayout.setVisibility(View.VISIBLE);
        }
        if (resPromotion.bottom_info != null) {
            promotionDesc.setVisibility(View.VISIBLE);
            // A bottom_info without a title still shows a default link text.
            if (!TextUtils.isEmpty(resPromotion.bottom_info.title)) {
                promotionDesc.setText(convertString(resPromotion.bottom_info.title));
            } else {
                promotionDesc.setText("了解详情");
            }
            // With no scheme_url the listener is cleared, so a recycled view does not keep the
            // click listener from an earlier item.
            if (!TextUtils.isEmpty(resPromotion.bottom_info.scheme_url)) {
                promotionDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNResPromotionAdapter.this.mContext, resPromotion.bottom_info.scheme_url).schemeProcessing();
                    }
                });
            } else {
                promotionDesc.setOnClickListener(null);
                // setOnClickListener also marks the view clickable, even with null, so clickable
                // is turned off after it.
                promotionDesc.setClickable(false);
            }
        } else {
            promotionDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops card taps from being reported.
     */
    public void setOnItemClickListener(ICallBackListener<NNResPromotion> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }

}
