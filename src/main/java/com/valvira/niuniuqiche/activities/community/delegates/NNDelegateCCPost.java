/*
 * Binds one NNResource into a resource listing row: title, price, photo badge, subtitle, remarks,
 * member and margin marks, and a promotion or publish/expiry line. convert fills or hides each
 * view from the item's fields. Because rows are recycled, each optional view is switched back to
 * GONE when its field is empty. Once all fields are bound, the two resetPostTitle overloads
 * measure the price text and the photo badge, then shrink the title's width and text size so it
 * fits beside them. Relative update times are computed against mCurrDate, one instant shared by
 * every row this delegate binds.
 */
package com.valvira.niuniuqiche.activities.community.delegates;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.Date;

public class NNDelegateCCPost implements ItemViewDelegate<Object> {

    private Context                  mContext;
    /**
     * Reference time for DateConvert.getNNData, set once in the constructor. Being public, it can
     * be replaced by a caller so rows are dated against a newer instant.
     */
    public  Date                     mCurrDate;

    public NNDelegateCCPost(Context context) {
        mContext = context;
        mCurrDate = new Date();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_my_res_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNResource;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNResource) {
            final NNResource resource = (NNResource) o;

            TextView tvTitle = (TextView) holder.getView(R.id.myres_title);
            tvTitle.setText(TUtils.convertString(resource.title));

            TextView tvPrice = (TextView) holder.getView(R.id.myres_expect_price);
            tvPrice.setText(resource.show_price + "");
            // A size of zero or less leaves whatever size the view already has, which on a
            // recycled row may be one set for an earlier item.
            if (resource.show_price_font_size > 0) {
                tvPrice.setTextSize(resource.show_price_font_size);
            }

            ImageView ivIsHavePhoto = (ImageView) holder.getView(R.id.myres_haveimg);
            if (resource.has_photo) {
                // The badge shows only when the item has photos and an icon is configured under
                // the key res_photo. Its width and height come from that icon info.
                NNIconInfo iconInfo = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
                if (iconInfo != null) {
                    ivIsHavePhoto.setVisibility(View.VISIBLE);
                    ivIsHavePhoto.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, iconInfo.icon_width, iconInfo.icon_height, 3));
                    Picasso.with(mContext).load(iconInfo.icon_url).into(ivIsHavePhoto);
                } else {
                    ivIsHavePhoto.setVisibility(View.GONE);
                }
            } else {
                ivIsHavePhoto.setVisibility(View.GONE);
            }

            // Hidden first and shown again only for a non-empty extend_info, so extra text never
            // leaks between recycled rows.
            TextView tvInnerColor = (TextView) holder.getView(R.id.myres_out_inner_color);
            tvInnerColor.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(resource.extend_info)) {
                tvInnerColor.setVisibility(View.VISIBLE);
                tvInnerColor.setText(resource.extend_info);
            }

            // subtitle_html takes priority over the plain subtitle; the HTML is parsed with
            // Html.fromHtml, while subtitle is set verbatim.
            if (!TextUtils.isEmpty(resource.subtitle_html)) {
                TextView tvStandardType = (TextView) holder.getView(R.id.myres_standard_resource_type);
                tvStandardType.setVisibility(View.VISIBLE);
                tvStandardType.setText(Html.fromHtml(resource.subtitle_html));
            } else if (!TextUtils.isEmpty(resource.subtitle)) {
                holder.getView(R.id.myres_standard_resource_type).setVisibility(View.VISIBLE);
                holder.setText(R.id.myres_standard_resource_type, resource.subtitle);
            } else {
                holder.getView(R.id.myres_standard_resource_type).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(resource.info_price)) {
                holder.getView(R.id.myres_price_status).setVisibility(View.VISIBLE);
                holder.setText(R.id.myres_price_status, resource.info_price);
            } else {
                holder.getView(R.id.myres_price_status).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(resource.human_remark)) {
                holder.getView(R.id.remark).setVisibility(View.VISIBLE);
                holder.setText(R.id.remark, resource.human_remark);
            } else {
                holder.getView(R.id.remark).setVisibility(View.GONE);
            }

            if (resource.configuration != null && !TextUtils.isEmpty(resource.configuration.human_remark)) {
                holder.getView(R.id.config_info).setVisibility(View.VISIBLE);
                holder.setText(R.id.config_info, resource.configuration.human_remark);
            } else {
                holder.getView(R.id.config_info).setVisibility(View.GONE);
            }

            TextView tvUpdateDateTime = (TextView) holder.getView(R.id.myres_updata_at);
            // An empty updated_at leaves the date text as it was.
            if (!TextUtils.isEmpty(resource.updated_at)) {
                String nnDate = DateConvert.getNNData(mCurrDate, resource.updated_at);
                tvUpdateDateTime.setText(TUtils.convertString(nnDate, ""));
            }

            holder.getView(R.id.res_old_price).setVisibility(View.GONE);

            holder.getView(R.id.is_member_price)
                    .setVisibility(resource.is_member_price ? View.VISIBLE : View.GONE);

            LinearLayout postmarginSealLayout = (LinearLayout) holder.getView(R.id.postmargin_seal);
            TextView postmarginAmount = (TextView) holder.getView(R.id.postmargin_amount);
            // The margin seal appears only for a positive amount; zero or less hides it.
            if (resource.post_margin_amount > 0) {
                postmarginSealLayout.setVisibility(View.VISIBLE);
                postmarginAmount.setText(String.valueOf(resource.post_margin_amount));
            } else {
                postmarginSealLayout.setVisibility(View.GONE);
            }

            TextView expiredTip = (TextView) holder.getView(R.id.expired_tip);
            TextView promotionTimeTip = (TextView) holder.getView(R.id.res_promotion_time_tip);
            // A non-empty promotion countdown replaces the publish/expiry line entirely; otherwise
            // that line is built as HTML below.
            if (!TextUtils.isEmpty(resource.remaining_promotion_duration_display)) {
                promotionTimeTip.setVisibility(View.VISIBLE);
                promotionTimeTip.setText(resource.remaining_promotion_duration_display);
                expiredTip.setVisibility(View.GONE);
                expiredTip.setText("");
            } else {
                promotionTimeTip.setVisibility(View.GONE);
                promotionTimeTip.setText("");
                String publishDisPlay = resource.publish_display;
                String expirationDisplay = resource.expiration_display;
                boolean expirationEmphasize = resource.expiration_emphasize;
                // Example: publish "A" with expiration "B" emphasized gives A in the muted color,
                // a space, then B in the emphasis color. With no expiration, only the muted A plus
                // a trailing space remains, which is still non-empty and so is shown.
                String htmlText = "";
                if (!TextUtils.isEmpty(publishDisPlay)) {
                    htmlText = "<font color='#C3C3C3'>" + publishDisPlay + "</font> ";
                }
                if (!TextUtils.isEmpty(expirationDisplay)) {
                    if (expirationEmphasize) {
                        htmlText += "<font color='#F24948'>" + expirationDisplay + "</font>";
                    } else {
                        htmlText += "<font color='#C3C3C3'>" + expirationDisplay + "</font>";
                    }
                }
                if (!TextUtils.isEmpty(htmlText)) {
                    expiredTip.setText(Html.fromHtml(htmlText));
                    expiredTip.setVisibility(View.VISIBLE);
                } else {
                    expiredTip.setText("");
                    expiredTip.setVisibility(View.GONE);
                }
            }

            // Must run last, because it reads the price's final text and size and the badge
            // visibility set above.
            resetPostTitle(tvTitle, ivIsHavePhoto, tvPrice);
        }
    }

    /**
     * Works out the width left for the title: screen width, minus a 20dp allowance, minus the
     * price's natural width plus 9dp, minus another 21dp when the photo badge is visible. Example:
     * if dip2px gives 60, 27 and 63 for 20, 9 and 21 on a 1080px screen, and the price measures
     * 150px, the content width is 150+27+63 = 240, so the title gets 1080-60-240 = 780px.
     */
    private void resetPostTitle(TextView tvTitle, ImageView ivIsHavePhoto, TextView tvPrice) {
        // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredWidth returns the text's
        // unconstrained width.
        tvPrice.measure(0, 0);
        int textWidth = tvPrice.getMeasuredWidth();
        int margin = ViewUtils.dip2px(mContext, 9);

        int contentWidth = textWidth + margin;
        if (ivIsHavePhoto.getVisibility() == View.VISIBLE) {
            contentWidth = contentWidth + ViewUtils.dip2px(mContext, 21);
        }
        int postTitleWidth = ViewUtils.getScreenWidthPixels(mContext)
                - ViewUtils.dip2px(mContext, 20)
                - contentWidth;
        resetPostTitle(tvTitle, postTitleWidth);
    }

    /**
     * Fits the title into postTitleWidth. At 16sp the title keeps WRAP_CONTENT if it fits;
     * otherwise the width is capped and the size steps down toward 14sp, stopping at the first
     * size whose natural width fits.
     */
    private void resetPostTitle(TextView postTextView, int postTitleWidth) {
        postTextView.setTextSize(16);
        postTextView.measure(0, 0);
        int curWidth = postTextView.getMeasuredWidth();
        if (curWidth > postTitleWidth) {
            // The existing LayoutParams object is edited in place. If even 14sp is too wide, the
            // loop ends with the title at 14sp and the width left at postTitleWidth.
            ViewGroup.LayoutParams layoutParams = postTextView.getLayoutParams();
            layoutParams.width = postTitleWidth;
            for (int i = 16; i >= 14; i--) {
                postTextView.setTextSize(i);
                postTextView.measure(0, 0);
                curWidth = postTextView.getMeasuredWidth();
                if (curWidth <= postTitleWidth) {
                    // Uses the measured width, which is at most the cap, rather than the cap
                    // itself.
                    layoutParams.width = curWidth;
                    return;
                }
            }
        } else {
            ViewGroup.LayoutParams layoutParams = postTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
