/*
 * Binds NNResPromotion items into promotion cards with a title, HTML tip, subtitle, prices with an
 * enlarged bold fragment, a struck-through original price, bottom link text, a corner icon and a
 * top banner sized to the screen. Most text fields are hidden when their source is empty. The
 * price block is hidden when both the price and the original price are hidden. Card taps go to the
 * listener stored by setOnItemClickListener, and taps on the bottom text or the banner open their
 * scheme_url through SchemeUtil.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNVipPackagesAdapter extends WNBaseAdapter<NNResPromotion> {

    /**
     * Null until setOnItemClickListener is called; card taps are ignored while it is null, and
     * onSuccess receives the tapped item.
     */
    private ICallBackListener<NNResPromotion> iCallBackListener;

    public NNVipPackagesAdapter(Context context, List<?> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final NNResPromotion item, int position) {

        LinearLayout promotion_layout = holder.getView(R.id.promotion_layout);
        TextView tv_title = holder.getView(R.id.promotion_title);
        TextView tv_tip_html = holder.getView(R.id.promotion_tip);
        TextView tv_sub_title = holder.getView(R.id.promotion_sub_title);
        LinearLayout promotion_price_layout = holder.getView(R.id.promotion_price_layout);
        TextView tv_price = holder.getView(R.id.promotion_price);
        TextView tv_original_price = holder.getView(R.id.promotion_origin_price);
        TextView tv_price_text = holder.getView(R.id.text_coupon_price);
        TextView tv_desc = holder.getView(R.id.promotion_desc);

        // A new listener captures the current item on every bind, so a recycled card always
        // reports its own item. The field is read at tap time, so a listener set later still
        // applies.
        promotion_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackListener != null){
                    iCallBackListener.onSuccess(item);
                }
            }
        });

        tv_title.setText(convertString(item.title));
        tv_title.setVisibility(!TextUtils.isEmpty(item.title) ? View.VISIBLE : View.GONE);

        tv_tip_html.setText(Html.fromHtml(convertString(item.tip_html)));
        tv_tip_html.setVisibility(!TextUtils.isEmpty(item.tip_html) ? View.VISIBLE : View.GONE);

        try {

            // measure(0, 0) gives each view its natural one-line width, which the fit check below
            // compares.
            tv_title.measure(0, 0);
            tv_tip_html.measure(0, 0);

            // Room for the tip is the screen width minus the title and 40dp. With a 1080px screen
            // at density 3 and a 400px title, that is 1080 - 400 - 120 = 560px. A 700px tip
            // triggers the shrink: the title drops to 15sp, is measured again, and the tip is
            // fitted between 13sp and 10sp within the new budget.
            int maxWidth = ViewUtils.getScreenWidthPixels(mContext) - tv_title.getMeasuredWidth() - ViewUtils.dip2px(mContext, 40);
            if (maxWidth < tv_tip_html.getMeasuredWidth()){

                tv_title.setTextSize(15);
                tv_title.measure(0, 0);

                maxWidth = ViewUtils.getScreenWidthPixels(mContext) - tv_title.getMeasuredWidth() - ViewUtils.dip2px(mContext, 40);
                TUtils.adaptiveTextSize(tv_tip_html, 13, 10, maxWidth);
            }
        } catch (Exception e) {
            // Any failure while measuring leaves both text sizes as they were and binding
            // continues.
            e.printStackTrace();
        }

        tv_sub_title.setText(Html.fromHtml(convertString(item.subtitle_html)));
        tv_sub_title.setVisibility(!TextUtils.isEmpty(item.subtitle_html) ? View.VISIBLE : View.GONE);

        // The main price and the coupon text share the same large-fragment styling.
        renderTextWithLarge(tv_price, item.price_text, item.price_text_large_str);
        renderTextWithLarge(tv_price_text, item.coupon_price_text, item.coupon_price_text_large_str);

        tv_original_price.setText(Html.fromHtml(convertString(item.origin_price)));
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on after the
        // strike-through is set.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price.getPaint().setAntiAlias(true);
        tv_original_price.setVisibility(!TextUtils.isEmpty(item.origin_price) ? View.VISIBLE : View.GONE);

        // Only the main price and the original price decide this; the coupon text's visibility is
        // not checked.
        if (tv_price.getVisibility() == View.GONE && tv_original_price.getVisibility() == View.GONE){
            promotion_price_layout.setVisibility( View.GONE);
        }else {
            promotion_price_layout.setVisibility(View.VISIBLE);
        }

        // The click listener is cleared when scheme_url is empty, so a recycled row does not keep
        // an earlier row's link.
        if (item.bottom_info != null){

            tv_desc.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.bottom_info.title)){
                tv_desc.setText(convertString(item.bottom_info.title));
            }else {
                tv_desc.setText("了解详情");
            }

            if (!TextUtils.isEmpty(item.bottom_info.scheme_url)){
                tv_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, item.bottom_info.scheme_url).schemeProcessing();
                    }
                });
            }else {
                tv_desc.setOnClickListener(null);
                tv_desc.setClickable(false);
            }
        }else {
            tv_desc.setVisibility(View.GONE);
        }

        ImageView img_right_top = holder.getView(R.id.img_right_top);
        if (!TextUtils.isEmpty(item.right_top_icon)){
            img_right_top.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(item.right_top_icon).config(Bitmap.Config.RGB_565).into(img_right_top);
        }else {
            img_right_top.setVisibility(View.GONE);
        }

        ImageView img_top = holder.getView(R.id.img_top);
        if (item.top_info != null){

            img_top.setVisibility(View.VISIBLE);

            // Banner height is image_ratio times the screen width less 20dp. With 1080px at
            // density 3 the width is 1020px, and a ratio of 0.3 gives 306px after truncation. A
            // ratio of 0 collapses the banner.
            ViewGroup.LayoutParams params = img_top.getLayoutParams();
            int width = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 10 * 2);
            float radio = item.top_info.image_ratio;
            params.height = (int)(radio * width);
            img_top.setLayoutParams(params);

            if (!TextUtils.isEmpty(item.top_info.image_url)) {
                Picasso.with(mContext).load(item.top_info.image_url).config(Bitmap.Config.RGB_565).into(img_top);
            }

            // Without a scheme_url the listener is removed and the banner made non-clickable, so a
            // recycled banner loses an earlier row's link.
            if (!TextUtils.isEmpty(item.top_info.scheme_url)){
                img_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, item.top_info.scheme_url).schemeProcessing();
                    }
                });
            }else {
                img_top.setOnClickListener(null);
                img_top.setClickable(false);
            }
        }else {
            img_top.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view when text is empty. Otherwise it styles the first occurrence of largeText at
     * 20sp and bold, and falls back to plain text when largeText is empty or not found. For text
     * "¥1999起" and largeText "1999", start is 1 and end is 5. The span flags are
     * INCLUSIVE_INCLUSIVE and sp2px converts the size to pixels.
     */
    private void renderTextWithLarge(TextView textView, String text, String largeText){

        if (!TextUtils.isEmpty(text)){

            textView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(largeText)){

                int start = text.indexOf(largeText);
                int end = Math.min(start + largeText.length(), text.length());
                if (start > -1){

                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new AbsoluteSizeSpan(ViewUtils.sp2px(mContext, 20)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(spannableString);
                }else {

                    textView.setText(text);
                }
            }else {

                textView.setText(text);
            }
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(ICallBackListener<NNResPromotion> iCallBackListener){
        this.iCallBackListener = iCallBackListener;
    }
}
