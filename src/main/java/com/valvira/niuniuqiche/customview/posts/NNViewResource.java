/*
 * Renders one vehicle resource listing from a SearchCarItem into a row layout that is inflated
 * once. The constructors store the screen width and a 20dp margin, then inflate the layout.
 * renderDataToView looks up each child view and fills its text, icons and visibility, or hides the
 * whole row when the item is null. Icons come from NNIconUtils configs and are loaded with
 * Picasso, and setTitleWidth measures the title, photo icon and price so they fit on one line.
 * setCallBackListener must be called before renderDataToView, because the row click is wired only
 * during that call.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;

/**
 * 描述：帖子资源自定义控件
 */

public class NNViewResource extends LinearLayout{

    /**
     * Used for inflation, dp conversion, Picasso loads and the click actions.
     */
    private Context mContext;
    /**
     * Screen width in pixels, the base for the title line limit in setTitleWidth.
     */
    private int screenWidth;
    /**
     * 20dp in pixels, subtracted from screenWidth to get the width the title line may fill.
     */
    private int marginLf;

    /**
     * Root of the inflated layout. Every lookup in renderDataToView searches under it, and it is
     * hidden for a null item.
     */
    private LinearLayout rootView;
    /**
     * Bottom gap in dp. renderDataToView overwrites it from the item before applying it.
     */
    private int bottomSpaceHeight = 5;

    public NNViewResource(Context context) {
        super(context);

        // initData must come first, because initViews needs mContext for the inflater.
        initData(context);

        initViews();
    }

    public NNViewResource(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);

        initViews();
    }

    public NNViewResource(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData(context);

        initViews();
    }

    private void initData(Context context) {
        this.mContext = context;
        screenWidth = ViewUtils.getScreenWidthPixels(mContext);
        marginLf = ViewUtils.dip2px(mContext, 20f);
    }

    private void initViews() {
        // Inflated with a null parent, so the XML root's layout_ attributes are not applied. The
        // root must be a LinearLayout for the cast below to succeed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource, null);
        rootView = ((LinearLayout) view);
        this.addView(view);
    }

    /**
     * Sets both the shown and the hidden state for most views, so a reused row does not keep
     * values from an earlier item. The subtitle is an exception: when both subtitle fields are
     * empty, the previous text stays.
     */
    public void renderDataToView(final SearchCarItem item) {
        if (item != null) {

            rootView.setVisibility(VISIBLE);

            // Without a listener, cell_layout keeps whatever click listener an earlier bind gave
            // it.
            if (iCallBackListener != null) {
                View cell_layout = rootView.findViewById(R.id.cell_layout);
                cell_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCallBackListener.onSuccess(item);
                    }
                });
            }

            /**资源信息*/
            TextView res_updated_at = (TextView) rootView.findViewById(R.id.res_updated_at);
            LevelImg res_user_level = (LevelImg) rootView.findViewById(R.id.res_user_level);
            TextView res_user_name_area = (TextView) rootView.findViewById(R.id.res_user_name_area);
            TextView res_user_remark = (TextView) rootView.findViewById(R.id.res_user_remark);//备注
            TextView res_user_config_info = (TextView) rootView.findViewById(R.id.res_user_config_info);//配置备注
            TextView res_out_in_color = (TextView) rootView.findViewById(R.id.res_out_in_color);//内饰颜色

            /**内外颜色*/
            if (!TextUtils.isEmpty(item.extend_info)) {
                res_out_in_color.setVisibility(VISIBLE);
                // extend_info carries HTML markup, so it is parsed rather than set as plain text.
                res_out_in_color.setText(Html.fromHtml(item.extend_info));
            } else {
                res_out_in_color.setVisibility(GONE);
                // Text is cleared as well as hidden, unlike the remark views below.
                res_out_in_color.setText("");
            }

            /**车身备注*/
            if (!TextUtils.isEmpty(item.human_remark)) {
                res_user_remark.setVisibility(VISIBLE);
                res_user_remark.setText(item.human_remark);
            } else {
                res_user_remark.setVisibility(GONE);
            }

            /**配置备注*/
            if (item.configuration != null && !TextUtils.isEmpty(item.configuration.human_remark)) {
                res_user_config_info.setVisibility(VISIBLE);
                res_user_config_info.setText(item.configuration.human_remark);
            } else {
                res_user_config_info.setVisibility(GONE);
            }

            /**显示价格*/
            TextView res_base_price = (TextView) rootView.findViewById(R.id.res_base_price);
            res_base_price.setText(TUtils.convertString("" + item.show_price, "电议"));

            // A size of 0 or less keeps the size from the layout.
            if (item.show_price_font_size > 0) {
                res_base_price.setTextSize(item.show_price_font_size);
            }

            // Shows the update time relative to now. It is hidden further down when a post-margin
            // amount is present.
            res_updated_at.setText(TUtils.convertString(DateConvert.getNNData(new Date(), item.updated_at), ""));

            /**标准资源图标*/
            ImageView res_haveimg = (ImageView) rootView.findViewById(R.id.res_haveimg);
            if (item.has_photo) {
                // A missing res_photo icon config hides the icon even when the item has photos.
                NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
                if (otherIconForLevel != null) {

                    res_haveimg.setVisibility(VISIBLE);

                    // The size comes from the icon config, so remote icons keep their configured
                    // dimensions.
                    res_haveimg.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,
                            otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));

                    Picasso.with(mContext).load(otherIconForLevel.icon_url).into(res_haveimg);
                } else {
                    res_haveimg.setVisibility(GONE);
                }
            } else {
                res_haveimg.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(item.user_name_html)) {
                res_user_name_area.setText(Html.fromHtml(item.user_name_html));
            } else {
                res_user_name_area.setText(TUtils.convertString(item.user_name));
            }

            res_user_level.setImageResource(item.user_level);

            /**认证等级*/
            ImageView res_promotion = (ImageView) rootView.findViewById(R.id.res_promotion);

            if (!TextUtils.isEmpty(item.deposit_level)) {

                NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(item.deposit_level);

                if (otherIconForLevel != null) {
                    res_promotion.setVisibility(VISIBLE);

                    res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,
                            otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));

                    Picasso.with(mContext).load(otherIconForLevel.icon_url).into(res_promotion);
                } else {
                    res_promotion.setVisibility(GONE);
                }
            } else {
                res_promotion.setVisibility(GONE);
            }
            // Set on every bind, even when the icon is hidden.
            res_promotion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.getInstance().depositIconJump(mContext);
                }
            });

            TextView res_detail_title = (TextView) rootView.findViewById(R.id.res_detail_title);

            res_detail_title.setText(TUtils.convertString(item.title, "暂无"));
            // Reset to 15sp and wrap_content on every bind, because setTitleWidth may have left
            // 14sp or a fixed width from an earlier item.
            res_detail_title.setTextSize(15f);//15sp
            res_detail_title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Must run after the price text and photo icon are set above, since it measures those
            // views.
            setTitleWidth(res_base_price, item.has_photo, res_haveimg, res_detail_title);

            /**标准资源内容：车型名称等*/
            TextView res_standard_resource_type = (TextView) rootView.findViewById(R.id.res_standard_resource_type);
            if (!TextUtils.isEmpty(item.subtitle_html)) {
                res_standard_resource_type.setText(Html.fromHtml(item.subtitle_html));
            } else if (!TextUtils.isEmpty(item.subtitle)) {
                res_standard_resource_type.setText(item.subtitle);
            }

            /**是否是优惠价*/
            TextView isMemberPriceTV = (TextView) rootView.findViewById(R.id.is_member_price);
            isMemberPriceTV.setVisibility(item.is_member_price ? VISIBLE : GONE);

            /**询价状态*/
            TextView res_price_status = (TextView) rootView.findViewById(R.id.res_price_status);
            res_price_status.setText(item.info_price);

            /**vip标签，第一个图标用户名的后面*/
            ImageView vip_level = (ImageView) rootView.findViewById(R.id.vip_level);
            NNIconInfo iconInfo = NNIconUtils.getInstance().getVipIconForLevelAndYear(item.vip_level, item.vip_year);
            if (iconInfo != null) {
                vip_level.setVisibility(VISIBLE);
                /**修改位置*/
                vip_level.setLayoutParams(LayoutParamsUtils.getVipIconParams(mContext,
                        iconInfo.icon_width, iconInfo.icon_height));
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
                Picasso.with(mContext).load(iconInfo.icon_url).config(Bitmap.Config.RGB_565).into(vip_level);
            } else {
                vip_level.setVisibility(GONE);
            }
            vip_level.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the click, then opens the scheme with the item's VIP level and a
                    // fixed source tag as extra data.
                    ZhugeIOHelper.track("icon点击Click", "点击", "认证等级");

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("from_level", item.vip_level);
                    map.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance()
                            .initData(mContext, "niuniu://12", map)
                            .schemeProcessing();
                }
            });

            /**定报标识*/
            LinearLayout postmargin_seal = (LinearLayout) rootView.findViewById(R.id.postmargin_seal);
            TextView postmargin_amount = (TextView) postmargin_seal.findViewById(R.id.postmargin_amount);
            // The post-margin seal and the update time are shown one at a time: an amount above 0
            // shows the seal and hides the time.
            if (item.post_margin_amount > 0) {
                postmargin_seal.setVisibility(VISIBLE);
                postmargin_amount.setText(String.valueOf(item.post_margin_amount));
                res_updated_at.setVisibility(GONE);//去掉更新时间
            } else {
                postmargin_seal.setVisibility(GONE);
                res_updated_at.setVisibility(VISIBLE);//显示更新时间
            }

            /**完成交易次数显示flag*/
            TextView complete_order_tv = (TextView) rootView.findViewById(R.id.complete_order_tv);
            if (!TextUtils.isEmpty(item.getUser_deal_amount_display())) {
                complete_order_tv.setVisibility(VISIBLE);
                complete_order_tv.setText(item.getUser_deal_amount_display());
            } else {
                complete_order_tv.setVisibility(GONE);
            }

            bottomSpaceHeight = item.bottom_space_height;

            /**根据后台配置，显示底部空白区域大小 高度:dp*/
            rootView.findViewById(R.id.bottom_space).getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);

        } else {
            rootView.setVisibility(GONE);
        }
    }

    /**
     * renderDataToView replaces this value with item.bottom_space_height.
     */
    public void setBottomSpaceHeight(int height) {
        this.bottomSpaceHeight = height;
    }

    /**
     * Fits the title, photo icon plus 3dp and price within screenWidth - marginLf. If they are too
     * wide, the title is retried at 14sp; if still too wide, it gets a fixed width. Example: width
     * 1080, margin 60, limit 1020. Price 300, icon 59 and a 700 title at 15sp total 1059. At 14sp
     * the title is 660, the total is 1019, and it stays wrap_content.
     */
    private void setTitleWidth(TextView res_base_price, boolean has_photo, ImageView res_haveimg, TextView res_detail_title) {
        // measure(0, 0) is an UNSPECIFIED spec, so each view reports its natural unconstrained
        // width.
        res_detail_title.measure(0, 0);
        int res_detail_title_width = res_detail_title.getMeasuredWidth();

        res_haveimg.measure(0, 0);
        // The 3dp gap is counted with the icon, but only when the item has a photo.
        int res_haveimg_width = res_haveimg.getMeasuredWidth() + ViewUtils.dip2px(mContext, 3f);

        res_base_price.measure(0, 0);
        int res_base_price_width = res_base_price.getMeasuredWidth();

        int totalWidth = 0;
        if (has_photo) {
            totalWidth = res_detail_title_width + res_haveimg_width + res_base_price_width;//有照片
        } else {
            totalWidth = res_detail_title_width + res_base_price_width;//无照片
        }
        int marginLR = screenWidth - marginLf;//留出边距的宽度
        if (totalWidth > marginLR) {
            //超出边距，显示不完整，设置标准资源名称的宽度
            res_detail_title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            res_detail_title.setTextSize(14f);
            res_detail_title.measure(0, 0);
            res_detail_title_width = res_detail_title.getMeasuredWidth();

            if (has_photo) {
                totalWidth = res_detail_title_width + res_haveimg_width + res_base_price_width;//有照片
            } else {
                totalWidth = res_detail_title_width + res_base_price_width;//无照片
            }

            //如果设置文字大小，还是超出，那么强制减去多余部分
            if (totalWidth > marginLR) {
                /**超出边距，显示不完整，设置标准资源名称的宽度*/
                int titleWidth = marginLR - res_base_price_width;
                if (has_photo) {
                    titleWidth = titleWidth - res_haveimg_width;
                }
                res_detail_title.getLayoutParams().width = titleWidth;
            }
        }
    }

    private ICallBackListener<SearchCarItem> iCallBackListener;

    /**
     * Applies only to renderDataToView calls made after it.
     */
    public void setCallBackListener(ICallBackListener<SearchCarItem> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }
}
