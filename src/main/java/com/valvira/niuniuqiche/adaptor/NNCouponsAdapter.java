/*
 * Binds coupon cards into a list: a discount badge, title, subtitle, expiry, optional tips, an
 * apply button, a tappable bottom info strip and a corner icon. Each optional part is shown or
 * hidden per coupon. Taps on the button, the card top or the info strip pass that part's scheme
 * URL to SchemeUtil for processing. The adapter also supplies an empty-state view and an
 * end-of-list footer view to the base adapter.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.CouponBean;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNCouponsAdapter extends WNBaseAdapter<CouponBean> {
    private boolean history=false;

    /**
     * Builds a fresh no-data view on each call. AbsListView.LayoutParams are the params type a
     * ListView child needs, and MATCH_PARENT in both directions makes it fill the list.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("oh no,啥也没有...");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public View getEndView() {
        TextView endView = new TextView(mContext);
        // There is 10 dp of padding above and below. The text size comes from
        // getDimensionPixelSize and is passed as COMPLEX_UNIT_PX, so the dimension is not scaled a
        // second time.
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endView;
    }

    public NNCouponsAdapter(Context context, List<?> list, int resLayout) {
        super(context, list, resLayout);
    }

    @Override
    public void convertView(WNViewHolder holder, final CouponBean couponBean, int position) {
        TextView discountText = (TextView) holder.getView(R.id.text_discount);
        TextView titleText = (TextView) holder.getView(R.id.text_title);
        TextView subtitleText = (TextView) holder.getView(R.id.text_subtitle);
        TextView expiredAtText = (TextView) holder.getView(R.id.text_expired_at);

        // The badge width is first set to WRAP_CONTENT so the new text is measured at its natural
        // width. TUtils.adaptiveTextSize then gets sizes 26 and 16 and a 78 dp limit. Finally the
        // width is pinned to 78 dp, so every card's badge column has the same width. The same
        // params object is reused and reapplied with setLayoutParams each time.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) discountText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        discountText.setLayoutParams(params);
        // The discount and subtitle fields carry HTML markup, which Html.fromHtml renders into
        // styled text.
        discountText.setText(Html.fromHtml(convertString(couponBean.discount_display_html)));
        TUtils.adaptiveTextSize(discountText, 26, 16, ViewUtils.dip2px(mContext, 78));
        params.width = ViewUtils.dip2px(mContext, 78);
        discountText.setLayoutParams(params);

        titleText.setText(convertString(couponBean.title));
        subtitleText.setText(Html.fromHtml(convertString(couponBean.subtitle_html)));
        expiredAtText.setText(convertString(couponBean.expired_at_display));

        TextView tipsText = (TextView) holder.getView(R.id.text_tips);
        // The tips line is hidden with GONE when the string is null or empty, since
        // TextUtils.isEmpty treats both alike.
        if (!TextUtils.isEmpty(couponBean.tips)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(convertString(couponBean.tips));
        } else {
            tipsText.setVisibility(View.GONE);
        }

        final TextView applyText = (TextView) holder.getView(R.id.text_apply);
        // Without apply_button the view is only hidden and its listener is left unchanged, because
        // a GONE view receives no taps.
        if (couponBean.apply_button != null) {
            applyText.setVisibility(View.VISIBLE);
            applyText.setText(couponBean.apply_button.text);
            // With a button but no scheme URL, the listener is cleared so a recycled row does not
            // keep the previous coupon's click action.
            if (!TextUtils.isEmpty(couponBean.apply_button.scheme_url)) {
                applyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind creates a listener that captures that coupon, so a tap acts on
                        // the coupon the row was last bound to.
                        SchemeUtil.getInstance().initData(mContext,couponBean.apply_button.scheme_url).schemeProcessing();

                    }
                });
            } else {
                applyText.setOnClickListener(null);
            }
        } else {
            applyText.setVisibility(View.GONE);
        }

        // Without a URL the listener is cleared, so a recycled top layout does not keep an older
        // coupon's listener.
        FrameLayout topLayout = (FrameLayout) holder.getView(R.id.layout_top);
        if (!TextUtils.isEmpty(couponBean.scheme_url)) {
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(mContext,couponBean.scheme_url).schemeProcessing();
                }
            });
        } else {
            topLayout.setOnClickListener(null);
        }

        LinearLayout bottomInfoLayout = (LinearLayout) holder.getView(R.id.layout_bottom_info);
        // The info strip is hidden when bottom_info is null. Otherwise its title is set and its
        // listener follows the same URL rule as the button and the card top.
        if (couponBean.bottom_info != null) {
            bottomInfoLayout.setVisibility(View.VISIBLE);
            TextView bottomInfoText = (TextView) holder.getView(R.id.text_bottom_info);
            bottomInfoText.setText(convertString(couponBean.bottom_info.title));
            // The bottom info listener is likewise cleared when there is no URL.
            if (!TextUtils.isEmpty(couponBean.bottom_info.scheme_url)) {
                bottomInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext,couponBean.bottom_info.scheme_url).schemeProcessing();
                    }
                });
            } else {
                bottomInfoLayout.setOnClickListener(null);
            }
        } else {
            bottomInfoLayout.setVisibility(View.GONE);
        }

        ImageView rightTopImgView = (ImageView) holder.getView(R.id.img_right_top);
        // The corner icon is shown only for a non-empty right_icon_url. It is decoded as RGB_565,
        // which uses two bytes per pixel instead of four for ARGB_8888 but drops the alpha
        // channel.
        if (!TextUtils.isEmpty(couponBean.right_icon_url)) {
            rightTopImgView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(couponBean.right_icon_url).config(Bitmap.Config.RGB_565).into(rightTopImgView);
        } else {
            rightTopImgView.setVisibility(View.GONE);
        }

    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
