/*
 * Binds SearchCarItem rows in one of two modes chosen by a type string: a historical resource row
 * or a historical find-car row, each in its own sub-layout of the item view, with the other
 * hidden. The resource mode fills price, subtitle, remarks and a photo icon. It then sizes the
 * title against the price and icon widths with setTextViewSize. The find-car mode fills colours,
 * area, user, brand logo and VIP icon, and shows a status when the current user has a tender on
 * the item. Both modes end by setting the deposit-level icon, whose click is handed to
 * IntentUtils. The type is read anew on each bind.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.Tender;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 历史资源一列表,历史寻车列表的adaptor
 */

public class HisResOrFindCarAdapter extends WNBaseAdapter<SearchCarItem> {
    /**
     * Picks the branch in convertView, either "BY_TYPE_HIS_RES" or "BY_TYPE_HIS_FIND_CAR". With
     * any other value, including the empty string the three-argument constructor leaves, only the
     * deposit icon is set. It must not be null, because equals is called on it.
     */
    private String mByType = "";
    /**
     * Window width in pixels, set only by constructors given the find-car type. Otherwise it stays
     * 0, which falls into the narrow 9-ems case for zhun items.
     */
    private int width;
    private DecimalFormat df;
    private int preWidth;
    private int screenWidth;
    /**
     * Restored on each find-car bind before the zhun narrowing, so a recycled row does not keep an
     * earlier, smaller limit.
     */
    private int default_MaxEms = 14;

    /**
     * With the find-car type the context is cast to NNBaseActivity, so that type needs such an
     * activity. byType must be non-null because equals is called on it.
     */
    public HisResOrFindCarAdapter(Context context, List<?> datas, int layoutId,
                                  String byType, int screenWidth) {
        super(context, datas, layoutId);
        df = new DecimalFormat("#0.00");
        mByType = byType;
        if (byType.equals("BY_TYPE_HIS_FIND_CAR")) {
            DisplayMetrics dm = new DisplayMetrics();
            ((NNBaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }

        preWidth = ViewUtils.dip2px(mContext, 20f);
        // screenWidth comes from the caller here; the other constructors read it from the display.
        this.screenWidth = screenWidth;
    }

    /**
     * Only stores the type, without notifying the list; rows keep their layout until rebound, and
     * width is not recomputed here.
     */
    public void setmByType(String mByType) {
        this.mByType = mByType;
    }

    /**
     * Like the constructor above, but screenWidth is taken from the display metrics.
     */
    public HisResOrFindCarAdapter(Context context, List<?> datas, int layoutId,
                                  String byType) {
        super(context, datas, layoutId);
        df = new DecimalFormat("#0.00");
        mByType = byType;
        if (byType.equals("BY_TYPE_HIS_FIND_CAR")) {
            DisplayMetrics dm = new DisplayMetrics();
            ((NNBaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        preWidth = ViewUtils.dip2px(mContext, 20f);
        // Unlike width above, which comes from the activity's default display, this reads the
        // resources' display metrics; both are pixel widths.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Leaves mByType empty and width 0, so rows show neither layout until setmByType supplies a
     * type.
     */
    public HisResOrFindCarAdapter(Context context, List<?> datas,
                                  int layoutId) {
        super(context, datas, layoutId);
        df = new DecimalFormat("#0.00");
        preWidth = ViewUtils.dip2px(mContext, 20f);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView label = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        label.setTip("oh no,啥也没有...");
        label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return label;
    }

    /**
     * The size comes from a pixel dimension, set with COMPLEX_UNIT_PX so it is not scaled twice.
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
     * widthTv and widthIv are the pixel widths of the price and of the icon with its gap, where 0
     * means no icon. preWidth is counted inside the sum and compared with screenWidth. Example
     * with screenWidth 1080, preWidth 60, price 200 and icon 57: an 800px title gives 1117, which
     * is over, so the title becomes 14sp and 1080 - 60 - 200 - 57 = 763px wide. A 600px title
     * gives 917 and keeps 15sp at exactly 600px.
     */
    private void setTextViewSize(TextView mTitleTv, String title, int widthTv, int widthIv) {
        mTitleTv.setText(title);
        // A fresh TextView at 15sp is measured so the natural width does not depend on the size or
        // fixed width a recycled mTitleTv was left with.
        TextView titleTV = new TextView(mContext);
        titleTV.setText(title);
        titleTV.setTextSize(15f);
        titleTV.measure(0, 0);
        int widthText = titleTV.getMeasuredWidth();
        int countWidth = widthText + preWidth + widthTv + widthIv;

        if (countWidth > screenWidth) {
            //在进来的时候计算  原始的长度  加上  标题的样式宽度
            mTitleTv.setTextSize(14);
            //标题只占用价格和图标之外剩余的宽度
            int lastWidth = (screenWidth - preWidth - widthTv - widthIv);
            // setWidth fixes both the minimum and the maximum width in pixels, so longer text
            // wraps or is cut within this width.
            mTitleTv.setWidth(lastWidth);
        } else {
            mTitleTv.setTextSize(15);
            // Fixing the width to the measured value also replaces any narrower width set on an
            // earlier bind.
            mTitleTv.setWidth(widthText);
        }
    }

    @Override
    public void convertView(final WNViewHolder viewHolder, SearchCarItem item, final int position) {
        TextView mTitleTv = null;
        //历史资源
        if (mByType.equals("BY_TYPE_HIS_RES")) {
            // In this mode the title text is set here and set again by setTextViewSize below.
            mTitleTv = viewHolder.getView(R.id.his_detail_title);
            mTitleTv.setText(convertString(item.title, "暂无"));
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
            // Each mode shows its own sub-layout and hides the other, because the same recycled
            // row can switch modes when mByType changes.
            viewHolder.getView(R.id.hisf_findcar_layout).setVisibility(View.GONE);
            //内外饰颜色显示
            viewHolder.setText(R.id.his_outer_inner_color,
                    convertString(item.outer_color, "暂无") + "/" +
                            convertString(item.inner_color));

            TextView show_priceTV = viewHolder.getView(R.id.his_disount_way);
            show_priceTV.setText("" + item.show_price);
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
            String updated_data = DateConvert.getNNData(mCurrDate, item.updated_at);
            timeTextView.setText(convertString(updated_data, ""));

            // The price is measured only after its text and font size are set. The icon's width,
            // plus 3dp, is passed only when the item has a photo.
            show_priceTV.measure(0, 0);
            int widthTv = show_priceTV.getMeasuredWidth();
            imageView.measure(0, 0);
            int widthIv = imageView.getMeasuredWidth();
            setTextViewSize(mTitleTv, convertString(item.title, "暂无"), widthTv, hasImg ? widthIv + ViewUtils.dip2px(mContext, 3) : 0);
            viewHolder.getView(R.id.is_member_price).setVisibility(item.is_member_price ? View.VISIBLE : View.GONE);


            LinearLayout postmargin = viewHolder.getView(R.id.postmargin_seal);
            TextView amount = (TextView) postmargin.findViewById(R.id.postmargin_amount);
            if (item.post_margin_amount > 0) {
                postmargin.setVisibility(View.VISIBLE);
                amount.setText(String.valueOf(item.post_margin_amount));
                timeTextView.setVisibility(View.GONE);
            } else {
                postmargin.setVisibility(View.GONE);
                timeTextView.setVisibility(View.VISIBLE);
            }

        } else if (mByType.equals("BY_TYPE_HIS_FIND_CAR")) {
            //历史寻车
            viewHolder.getView(R.id.hisf_findcar_layout).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.his_res_layout).setVisibility(View.GONE);
            // Limit used for zhun items on windows wider than 720px; 9 is used at or below that
            // width.
            int maxEms = 11;
            viewHolder.setText(R.id.hisf_outer_inner_color, convertString(item.outer_color, "暂无") + "/" +
                    convertString(item.inner_color, "暂无"))
                    .setText(R.id.hisf_license_area, convertString(item.license_area, "暂无"))
                    .setText(R.id.hisf_user_name, convertString(item.user_name, ""));

            TextView updatedTV = viewHolder.getView(R.id.hisf_updata_at);
            String updated_at = DateConvert.getNNData(mCurrDate, item.updated_at);
            updatedTV.setText(convertString(updated_at, ""));

            ImageView mLogoiv = viewHolder.getView(R.id.hisf_brand_image);
            String image = item.brand_image + "";
            if (!TextUtils.isEmpty(image))
                ImageUtils.getInstance().loadAvatar(mContext, image, mLogoiv);

            mTitleTv = viewHolder.getView(R.id.hisf_detail_title);
            mTitleTv.setText(convertString(item.title, "暂无"));

            TextView supervenTV = viewHolder.getView(R.id.fc_user_tip);
            supervenTV.setVisibility(View.GONE);

            // Reset every bind; a zhun item then shows the tip and narrows the title to make room
            // for it.
            mTitleTv.setMaxEms(default_MaxEms);
            if (item.zhun) {
                supervenTV.setVisibility(View.VISIBLE);
                if (width <= 720)
                    mTitleTv.setMaxEms(9);
                else
                    mTitleTv.setMaxEms(maxEms);
            }

            ImageView mUserIco = viewHolder.getView(R.id.vip_level);
            NNIconInfo iconInfo = NNIconUtils.getInstance().getVipIconForLevelAndYear(item.vip_level, item.vip_year);
            if (iconInfo != null) {
                mUserIco.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getVipIconParams(mContext, iconInfo.icon_width, iconInfo.icon_height);
                mUserIco.setLayoutParams(layoutParams);
                // RGB_565 stores each pixel in two bytes with no alpha, half of ARGB_8888.
                Picasso.with(mContext).load(iconInfo.icon_url).config(Bitmap.Config.RGB_565).into(mUserIco);

            } else {
                mUserIco.setVisibility(View.GONE);
            }

            TextView fc_status_text = viewHolder.getView(R.id.fc_status_text);
            int mCurrUserID = AccountUtil.getUserId();
            // When getUserId gives 0 or less, the status view's visibility is not changed on this
            // bind.
            if (mCurrUserID > 0) {
                boolean isBidForbCar = false;
                List<Tender> tenders = item.tenders;
                // A null or empty tender list leaves the flag false, so the status is hidden; the
                // loop stops at the first tender of the current user.
                if (tenders != null && tenders.size() > 0) {
                    for (Tender tender : tenders) {
                        if (tender.getTender_user_id() == mCurrUserID) {
                            isBidForbCar = true;
                            break;
                        }
                    }
                }
                // 当前用户已投标时显示状态
                if (isBidForbCar)
                    fc_status_text.setVisibility(View.VISIBLE);
                else
                    fc_status_text.setVisibility(View.GONE);
            }

        }
        //保证金标识
        ImageView promotionIV = viewHolder.getView(R.id.res_promotion);
        // Runs in every mode, including the one where mByType matches neither branch. An empty
        // deposit_level, or one with no icon info, hides the icon.
        if (!TextUtils.isEmpty(item.deposit_level)) {
            NNIconInfo iconInfo = NNIconUtils.getInstance().getOtherIconForLevel(item.deposit_level);
            if (iconInfo != null) {
                promotionIV.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = LayoutParamsUtils.getOtherIconParams(mContext, iconInfo.icon_width, iconInfo.icon_height, 3);
                promotionIV.setLayoutParams(layoutParams);
                Picasso.with(mContext).load(iconInfo.icon_url).into(promotionIV);
            } else {
                promotionIV.setVisibility(View.GONE);
            }
        } else {
            promotionIV.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, even when the icon is hidden, and it replaces the
        // previous one.
        promotionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstance().depositIconJump(mContext);
            }
        });


    }
}
