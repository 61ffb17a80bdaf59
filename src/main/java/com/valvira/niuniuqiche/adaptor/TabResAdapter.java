/*
 * Turns one mixed list into list rows: resource listings, adverts, promotions, discounts and a
 * header marker. getView builds rows for PromotionItem, Discount and Head from their own layouts.
 * Every other model goes to the base adapter's getView, and convertView, the base binding hook,
 * fills the shared row layout for SearchCarItem and NNAdvert models. The empty and end views are
 * built on each call from tagActivity and showEndGuide, so the setters change only views built
 * after them. Screen width and a 20dp margin are read once in the constructor, and setTitleWidth
 * uses them to keep a title, photo icon and price on one line.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Discount;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.PromotionItem;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class TabResAdapter extends WNBaseAdapter<Object> {
    /**
     * Screen width in pixels, read once in the constructor. setTitleWidth treats it as the width
     * available to a row, so a later change in screen width is not picked up.
     */
    private int screenWidth;

    /**
     * Defaults to false. When true, both the empty view and the end view show the guide layout
     * with its two publish buttons.
     */
    private boolean showEndGuide;

    /**
     * 20dp in pixels. setTitleWidth subtracts it from screenWidth as the row's horizontal margin.
     */
    private int preWidth;

    /**
     * Values compared against tagActivity in getEmptyView. Any other value, including the default
     * 0, falls through to the inflated guide layout.
     */
    public final int TAG_HOME = 1;
    public final int TAG_RECM = 2;
    public final int TAG_FC_SUCCUSS = 3;
    //用来标记是在哪个界面
    private int tagActivity;

    /**
     * emptyParams is a fixed height worked out once in initLayoutParams. endParams wraps its
     * content.
     */
    private AbsListView.LayoutParams emptyParams, endParams;

    /**
     * Works out the pixel measures and layout params once, so they are not recomputed for every
     * row.
     */
    public TabResAdapter(Context context, List<?> list, int layoutId) {
        super(context, list, layoutId);
        preWidth = ViewUtils.dip2px(mContext, 20);
        screenWidth = ViewUtils.getScreenWidthPixels(context);
        initLayoutParams();
    }

    private void initLayoutParams() {
        // Height is the screen height minus the title bar dimension minus 49dp. For example, on a
        // 1920px screen with a 144px title bar where 49dp comes to 147px, the height is 1629px.
        emptyParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.getScreenHeightPixels(mContext) - (int) mContext.getResources().getDimension(R.dimen.title_layout_hight) - ViewUtils
                .dip2px(mContext, 49));
        endParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read only in getEmptyView, so it affects empty views built after this call.
     */
    public void setTagActivity(int tagActivity) {
        this.tagActivity = tagActivity;
    }

    /**
     * Read in both getEmptyView and getEndView on each call.
     */
    public void setShowEndGuide(boolean showEndGuide) {
        this.showEndGuide = showEndGuide;
    }

    @Override
    public View getEmptyView() {
        // Home and recommend screens get the same state view with different tip text and fill the
        // parent. Any other tag falls through to the inflated guide layout further down.
        if (tagActivity == TAG_HOME) {
            NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
            emptyView.setTip("暂无推荐资源");
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            return emptyView;

        } else if (tagActivity == TAG_RECM) {
            NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
            emptyView.setTip("暂无资源信息");
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            return emptyView;
        } else if (tagActivity == TAG_FC_SUCCUSS) {
            // A blank view with no content and no layout params, so nothing shows when the list is
            // empty.
            View view = new View(mContext);
            return view;
        }
        // Inflated with a null root, so the layout_ attributes on the XML root are ignored. That
        // is why emptyParams is set explicitly below.
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_res_list_fc_end, null, false);
        LinearLayout emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_layout);
        ImageView endImage = (ImageView) emptyView.findViewById(R.id.end_image);
        LinearLayout guideLayout = (LinearLayout) emptyView.findViewById(R.id.guide_layout);
        // Records a tracking event, then routes through the scheme with a page title extra. The
        // new-task flag is passed to the scheme handler.
        emptyView.findViewById(R.id.empty_fc_normal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("资源列表Click", "点击", "发布普通寻车");
                HashMap<String, Object> map = new HashMap<>();
                map.put("jump_page_title", "发布寻车");
                SchemeUtil.getInstance().initData(mContext, "niuniu://6", map).schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });

        // 发布靠谱寻车
        emptyView.findViewById(R.id.empty_fc_auction_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("资源列表Click", "点击", "发布靠谱寻车");
                SchemeUtil.getInstance().initData(mContext, "niuniu://26").schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
        // Empty mode: the empty block is shown, the end image is hidden, and the guide is shown
        // only when showEndGuide is set.
        emptyView.setLayoutParams(emptyParams);
        emptyView.setGravity(Gravity.CENTER);
        emptyLayout.setVisibility(View.VISIBLE);
        endImage.setVisibility(View.GONE);
        guideLayout.setVisibility(showEndGuide ? View.VISIBLE : View.GONE);

        return emptyView;
    }

    @Override
    public View getEndView() {
        // With the guide, this reuses the empty-view layout in end mode. Without it, a plain
        // centred grey "all loaded" label is returned.
        if (showEndGuide) {
            LinearLayout emptyView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_res_list_fc_end, null, false);
            LinearLayout emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_layout);
            ImageView endImage = (ImageView) emptyView.findViewById(R.id.end_image);
            LinearLayout guideLayout = (LinearLayout) emptyView.findViewById(R.id.guide_layout);
            emptyView.findViewById(R.id.empty_fc_normal_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("资源列表Click", "点击", "发布普通寻车");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("jump_page_title", "发布寻车");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://6", map).schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });

            // 发布靠谱寻车
            emptyView.findViewById(R.id.empty_fc_auction_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("资源列表Click", "点击", "发布靠谱寻车");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://26").schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
            // End mode wraps its content instead of taking the screen-derived height, hides the
            // empty block, and always shows the end image and guide.
            emptyView.setLayoutParams(endParams);
            emptyLayout.setVisibility(View.GONE);
            endImage.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
            return emptyView;
        } else {
            TextView textView = new TextView(mContext);
            textView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px
                    (mContext, 10));
            textView.setGravity(Gravity.CENTER);
            // Uses pixel units because getDimensionPixelSize already returns pixels; the default
            // sp unit would scale the value a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize
                    (R.dimen.listview_item_empty_text_size));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams
                    .MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setText("已经全部加载完毕");
            textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            return textView;

        }

    }

    /**
     * A marker type with no fields. An instance placed in the list makes getView render the header
     * row.
     */
    public static class Head {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView is passed to the view holder for the three types below, so their rows
        // are built fresh on each call. Only the fallback path receives the recycled convertView.
        Object tmpTabResDictItem = getBaseItem(position);
        if (tmpTabResDictItem instanceof PromotionItem) {
            WNViewHolder mHolder = WNViewHolder.getViewHolder(mContext, null, parent, R.layout.res_promotion_item, position,
                    2);
            converPromotionView(mHolder, (PromotionItem) tmpTabResDictItem, position);
            return mHolder.getConvertView();
        } else if (tmpTabResDictItem instanceof Discount) {
            WNViewHolder mHolder = WNViewHolder.getViewHolder(mContext, null, parent, R.layout.res_discount_item, position,
                    2);
            converDiscountView(mHolder, (Discount) tmpTabResDictItem, position);
            return mHolder.getConvertView();
        } else if (tmpTabResDictItem instanceof Head) {
            WNViewHolder mHolder = WNViewHolder.getViewHolder(mContext, null, parent, R.layout.res_self_head, position,
                    2);
            converHeadView(mHolder, (Head) tmpTabResDictItem, position);
            return mHolder.getConvertView();
        }
        // Every other model, including SearchCarItem and NNAdvert, goes through the base adapter.
        return super.getView(position, convertView, parent);
    }


    /**
     * 拼接标题和电议
     */
    private void setTitleWidth(TextView resPrice, boolean haveimg, ImageView haveimg_img,
                               TextView resDetailTitle) {
        // 拼接电议和标题
        int w_title = 0, w_img = 0, w_price = 0;
        // measure(0, 0) means UNSPECIFIED in both directions, so each measured width is the view's
        // natural width for its current text or image, with no parent limit.
        resDetailTitle.measure(0, 0);
        w_title = resDetailTitle.getMeasuredWidth();
        haveimg_img.measure(0, 0);
        // 图标宽度加上3dp间距
        w_img = haveimg_img.getMeasuredWidth() + ViewUtils.dip2px(mContext, 3);
        resPrice.measure(0, 0);
        w_price = resPrice.getMeasuredWidth();

        // The one-line total is title + icon (only when the item has a photo) + price, compared
        // with screenWidth − preWidth. For example, with screen 1080 and margin 60 the limit is
        // 1020. A title of 800, icon 50 + 9 and price 200 give 1059, which is over the limit, so
        // the shrink step runs.
        if (haveimg) {
            w_title += w_img;
        }
        w_title += w_price;
        int margin = preWidth;
        if (w_title > screenWidth - margin) {
            // 过长时先改为wrap并缩小字号，仍超出则限制标题宽度
            resDetailTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            resDetailTitle.setTextSize(14);
            resDetailTitle.measure(0, 0);
            // Continuing the example: if the 14sp title measures 740, then 740 + 59 + 200 = 999
            // fits and the width stays wrap. If it measures 900, then 1159 is still over, so the
            // width is fixed at 1020 − 200 − 59 = 761.
            int shrunkWidth = resDetailTitle.getMeasuredWidth();
            if (haveimg) {
                shrunkWidth = shrunkWidth + w_img;
            }
            if (shrunkWidth + w_price > screenWidth - margin) {
                resDetailTitle.getLayoutParams().width = screenWidth - margin - w_price - (haveimg ? w_img : 0);
            }
        }
    }


    @Override
    public void convertView(WNViewHolder vh, Object model, int position) {
        // A recycled row may hold any of the three blocks. Each model branch sets all three
        // visibilities; a model of any other type, or an advert of any other _type, leaves them as
        // they were.
        final FrameLayout resLayout = (FrameLayout) vh.getView(R.id.res_layout);
        LinearLayout adImgSmall = (LinearLayout) vh.getView(R.id.ad_img_small_layout);
        FrameLayout adImgBig = (FrameLayout) vh.getView(R.id.ad_img_big_layout);
        LinearLayout floatLayout = (LinearLayout) vh.getView(R.id.float_layout);
        if (model instanceof SearchCarItem) {
            //资源详情
            final SearchCarItem item = (SearchCarItem) model;
            resLayout.setVisibility(View.VISIBLE);
            adImgSmall.setVisibility(View.GONE);
            adImgBig.setVisibility(View.GONE);
            TextView resUpdateAt = (TextView) vh.getView(R.id.res_updated_at);
            LevelImg resUserLevel = (LevelImg) vh.getView(R.id.res_user_level);

            TextView res_user_name_area = (TextView) vh.getView(R.id.res_user_name_area);

            TextView res_out_in_color = (TextView) vh.getView(R.id.res_out_in_color);
            // The text is also cleared when hidden, so a recycled row keeps no earlier item's
            // HTML.
            if (!TextUtils.isEmpty(item.extend_info)) {
                res_out_in_color.setVisibility(View.VISIBLE);
                res_out_in_color.setText(Html.fromHtml(item.extend_info));
            } else {
                res_out_in_color.setVisibility(View.GONE);
                res_out_in_color.setText("");
            }

            // 添加用户备注名的显示
            if (!TextUtils.isEmpty(item.human_remark)) {
                vh.getView(R.id.res_user_remark).setVisibility(View.VISIBLE);
                vh.setText(R.id.res_user_remark, item.human_remark);
            } else {
                vh.getView(R.id.res_user_remark).setVisibility(View.GONE);
            }

            // configuration may be null; the remark row shows only when it exists and has a
            // remark.
            if (item.configuration != null && !TextUtils.isEmpty(item.configuration.human_remark)) {
                vh.getView(R.id.res_user_config_info).setVisibility(View.VISIBLE);
                vh.setText(R.id.res_user_config_info, item.configuration.human_remark);
            } else {
                vh.getView(R.id.res_user_config_info).setVisibility(View.GONE);
            }

            final TextView resBasePrice = (TextView) vh.getView(R.id.res_base_price);
            resBasePrice.setText(convertString(item.show_price + "", "电议"));
            // Only a positive size is applied. Zero or below leaves the view's current text size
            // as it is.
            if (item.show_price_font_size > 0) {
                resBasePrice.setTextSize(item.show_price_font_size);
            }

            resUpdateAt.setText(convertString(
                    DateConvert.getNNData(mCurrDate, item.updated_at), ""));
            // The photo icon shows only when the item has a photo and an icon config for
            // "res_photo" exists. Its size comes from that config.
            boolean haveimg = item.has_photo;
            ImageView haveimg_img = (ImageView) vh.getView(R.id.res_haveimg);
            if (haveimg) {
                NNIconInfo info = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
                if (info != null) {
                    haveimg_img.setVisibility(View.VISIBLE);
                    haveimg_img.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, info.icon_width, info
                            .icon_height, 3));
                    Picasso.with(mContext).load(info.icon_url).into(haveimg_img);
                } else {
                    haveimg_img.setVisibility(View.GONE);
                }
            } else {
                haveimg_img.setVisibility(View.GONE);
            }

            // HTML user name is preferred; the plain name is used only when the HTML is empty.
            if (!TextUtils.isEmpty(item.user_name_html)) {
                res_user_name_area.setText(Html.fromHtml(item.user_name_html));
            } else {
                res_user_name_area.setText(TUtils.convertString(item.user_name));
            }

            resUserLevel.setImageResource(item.user_level);

            final ImageView resPromotion = (ImageView) vh.getView(R.id.res_promotion);
            // The deposit icon is looked up by the item's deposit level and hidden when there is
            // no level or no config. The click listener below is attached either way.
            if (!TextUtils.isEmpty(item.deposit_level)) {
                NNIconInfo info = NNIconUtils.getInstance().getOtherIconForLevel(item
                        .deposit_level);
                if (info != null) {
                    resPromotion.setVisibility(View.VISIBLE);
                    resPromotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, info.icon_width, info
                            .icon_height, 3));
                    Picasso.with(mContext).load(info.icon_url).into(resPromotion);
                } else {
                    resPromotion.setVisibility(View.GONE);
                }
            } else {
                resPromotion.setVisibility(View.GONE);
            }

            resPromotion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 诚意保证金小角标-> 介绍
                    IntentUtils.getInstance().depositIconJump(mContext);
                }
            });

            TextView resDetailTitle = (TextView) vh.getView(R.id.res_detail_title);
            // The title is reset to 15sp and wrap width before measuring, because setTitleWidth
            // may have left a recycled row at 14sp or a fixed width. The price text and icon
            // visibility are already set above, so the measurements match this item.
            resDetailTitle.setText(convertString(item.title, "暂无"));
            resDetailTitle.setTextSize(15);
            resDetailTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            setTitleWidth(resBasePrice, haveimg, haveimg_img, resDetailTitle);

            TextView resStandardResourceType = (TextView) vh.getView(R.id
                    .res_standard_resource_type);
            // HTML subtitle is preferred over the plain one.
            if (!TextUtils.isEmpty(item.subtitle_html)) {
                resStandardResourceType.setText(Html.fromHtml(item.subtitle_html));
            } else if (!TextUtils.isEmpty(item.subtitle)) {
                resStandardResourceType.setText(item.subtitle);
            }

            TextView isMemberPrice = (TextView) vh.getView(R.id.is_member_price);
            isMemberPrice.setVisibility(item.is_member_price ? View.VISIBLE : View.GONE);

            TextView resPriceStatus = (TextView) vh.getView(R.id.res_price_status);
            resPriceStatus.setText(item.info_price);

            ImageView vipLevel = (ImageView) vh.getView(R.id.vip_level);
            // The VIP icon is chosen by both level and year. RGB_565 decoding uses two bytes per
            // pixel instead of four.
            NNIconInfo info = NNIconUtils.getInstance().getVipIconForLevelAndYear(item.vip_level, item.vip_year);
            if (info != null) {
                vipLevel.setVisibility(View.VISIBLE);
                vipLevel.setLayoutParams(LayoutParamsUtils.getVipIconParams(mContext, info.icon_width, info.icon_height));
                Picasso.with(mContext).load(info.icon_url).config(Bitmap.Config.RGB_565).into(vipLevel);
            } else {
                vipLevel.setVisibility(View.GONE);
            }
            // item is final and captured here, so the click sends the level of the item bound at
            // this time.
            vipLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("icon点击Click", "点击", "认证等级");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_level", item.vip_level);
                    params.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://12", params).schemeProcessing();
                }
            });
            LinearLayout rl_postmargin = (LinearLayout) vh.getView(R.id.postmargin_seal);
            TextView tv_postmargin_amount = (TextView) rl_postmargin.findViewById(R.id.postmargin_amount);
            // A positive margin amount shows the margin seal in place of the update time. The two
            // are never visible together.
            if (item.post_margin_amount > 0) {
                rl_postmargin.setVisibility(View.VISIBLE);
                tv_postmargin_amount.setText(String.valueOf(item.post_margin_amount));
                resUpdateAt.setVisibility(View.GONE);
            } else {
                rl_postmargin.setVisibility(View.GONE);
                resUpdateAt.setVisibility(View.VISIBLE);
            }
            TextView completeOrder = (TextView) vh.getView(R.id.complete_order_tv);
            // Hidden first, so a recycled row shows the deal count only when this item has display
            // text.
            completeOrder.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getUser_deal_amount_display())) {
                completeOrder.setVisibility(View.VISIBLE);
                completeOrder.setText(item.getUser_deal_amount_display());
            }
        } else if (model instanceof NNAdvert) {
            //广告
            NNAdvert advert = (NNAdvert) model;
            // Small ad: the image is a third of the screen width, with height at 3/5 of that. For
            // example, 1080 gives 360 × 216.
            if ("image_text".equals(advert._type)) {
                resLayout.setVisibility(View.GONE);
                adImgSmall.setVisibility(View.VISIBLE);
                adImgBig.setVisibility(View.GONE);
                ImageView img = (ImageView) vh.getView(R.id.ad_img_small);
                int w1 = ViewUtils.getScreenWidthPixels(mContext) / 3;
                int h = w1 * 3 / 5;
                img.getLayoutParams().width = w1;
                img.getLayoutParams().height = h;
                ImageUtils.getInstance().loadAdSmall(mContext, advert.getImage_url(), img);
                TextView adSmallTitle = (TextView) vh.getView(R.id.ad_small_title);
                adSmallTitle.setText(convertString(advert.getTitle()));

            } else if ("image".equals(advert._type)) {
                resLayout.setVisibility(View.GONE);
                adImgSmall.setVisibility(View.GONE);
                adImgBig.setVisibility(View.VISIBLE);
                final ImageView img = (ImageView) vh.getView(R.id.ad_img_big);
                // The division is in integers before widening to double, so 1080 gives 216 and
                // 1084 also gives 216. The caption box is 88% × 15% of the width, which is 950 ×
                // 162 for 1080.
                double h = ViewUtils.getScreenWidthPixels(mContext) / 5;
                img.getLayoutParams().height = (int) h;
                floatLayout.getLayoutParams().width = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.88);
                floatLayout.getLayoutParams().height = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.15);
                final TextView imageTitle = (TextView) vh.getView(R.id.image_title);
                final TextView imageSubtitle = (TextView) vh.getView(R.id.image_subtitle);
                // The title and subtitle start hidden and are shown only in onSuccess. The
                // floatLayout starts hidden and is made visible only for an ad with a caption.
                imageTitle.setVisibility(View.GONE);
                imageSubtitle.setVisibility(View.GONE);
                floatLayout.setVisibility(View.GONE);
                if (advert.getImage_title() != null) {
                    floatLayout.setVisibility(View.VISIBLE);
                    imageTitle.setText(Html.fromHtml(TUtils.convertString(advert.getImage_title().getText_html())));
                    if (advert.getImage_title().getFont_size() > 0) {
                        imageTitle.setTextSize(advert.getImage_title().getFont_size());
                    }
                    // Only "right" and "center" are recognised; any other value, including null,
                    // aligns left. The title sits at the bottom of its cell and the subtitle at
                    // the top.
                    if ("right".equals(advert.getImage_title().getAlign())) {
                        imageTitle.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    } else if ("center".equals(advert.getImage_title().getAlign())) {
                        imageTitle.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    } else {
                        imageTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    }
                }
                if (advert.getImage_subtitle() != null) {
                    floatLayout.setVisibility(View.VISIBLE);
                    imageSubtitle.setText(Html.fromHtml(TUtils.convertString(advert.getImage_subtitle().getText_html())));
                    if (advert.getImage_subtitle().getFont_size() > 0) {
                        imageSubtitle.setTextSize(advert.getImage_subtitle().getFont_size());
                    }
                    if ("right".equals(advert.getImage_subtitle().getAlign())) {
                        imageSubtitle.setGravity(Gravity.TOP | Gravity.RIGHT);
                    } else if ("center".equals(advert.getImage_subtitle().getAlign())) {
                        imageSubtitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    } else {
                        imageSubtitle.setGravity(Gravity.TOP | Gravity.LEFT);
                    }
                }
                if (!TextUtils.isEmpty(advert.getImage_url())) {
                    // After a successful load each label the ad has becomes visible. If the load
                    // fails, they stay hidden.
                    Picasso.with(mContext).load(advert.getImage_url()).placeholder(R.drawable.icon_ad_default_big).config(Bitmap.Config.RGB_565).into(img, new Callback() {

                        @Override
                        public void onSuccess() {
                            if (advert.getImage_title() != null) {
                                imageTitle.setVisibility(View.VISIBLE);
                            }
                            if (advert.getImage_subtitle() != null) {
                                imageSubtitle.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // Without a URL, the default image is shown and no callback runs, so the title
                    // and subtitle stay hidden.
                    Picasso.with(mContext).load(R.drawable.icon_ad_default_big).config(Bitmap.Config.RGB_565).into(img);
                }
            }
        }
    }

    /**
     * Fills a discount row whose height is a third of the screen width, for example 360 for 1080.
     */
    private void converDiscountView(WNViewHolder vh, Discount discount, int position) {
        vh.setText(R.id.title, convertString(discount.title));
        vh.setText(R.id.show_price, convertString(discount.show_price));

        View resItem = vh.getView(R.id.discount_layout);
        ViewGroup.LayoutParams params = resItem.getLayoutParams();
        int width = ViewUtils.getScreenWidthPixels(mContext);
        params.height = width / 3;

        if (!TextUtils.isEmpty(discount.base_price)) {
            TextView base_price = (TextView) vh.getView(R.id.base_price);
            // setFlags replaces all existing paint flags, so anti-aliasing is passed again
            // together with strike-through.
            base_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            vh.setText(R.id.base_price, convertString(discount.base_price));
        } else {
            vh.setText(R.id.base_price, "");
        }

        ImageView img = (ImageView) vh.getView(R.id.res_discount_item_img);
        String imgUrl = discount.image;
        // With no URL, nothing is loaded. The row is built fresh each time, so no earlier image
        // can remain.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.getInstance().loadNiuNiu(mContext, imgUrl, img);
        }

    }

    /**
     * Header height is width × 17 / 72 in integer maths, for example 1080 × 17 / 72 = 255.
     */
    private void converHeadView(WNViewHolder vh, Head head, int position) {
        ImageView img = (ImageView) vh.getView(R.id.res_sale_head);
        img.getLayoutParams().height = ViewUtils.getScreenWidthPixels(mContext) * 17 / 72;
        displayFromDrawable(R.drawable.sale_item_bg, img);
    }

    public void displayFromDrawable(int drawableId, ImageView imageView) {
        ImageUtils.getInstance().displayFromDrawable(drawableId, imageView);
    }


    /**
     * Fills a promotion row; the image is loaded only when an avatar URL is present.
     */
    private void converPromotionView(WNViewHolder vh, PromotionItem item, int position) {
        vh.setText(R.id.res_prom_item_title, convertString(item.title));
        vh.setText(R.id.res_prom_item_subtitle, convertString(item.subtitle));
        ImageView promItemImg = (ImageView) vh.getView(R.id.res_prom_item_img);
        String promImgUrl = item.avatar;
        if (!TextUtils.isEmpty(promImgUrl)) {
            ImageUtils.getInstance().loadNiuNiu(mContext, promImgUrl, promItemImg);
        }
        vh.getView(R.id.pro_btm).setVisibility(View.GONE);
        // The bottom view marks the last promotion in a run: it shows only when a next item exists
        // and is not a PromotionItem. For example, in the list [P, P, S] it shows at index 1 only.
        // The final item of the whole list never shows it, because its next index equals the size.
        if (mDatas != null) {
            int nextPostion = position + 1;
            if (nextPostion < mDatas.size() && !(mDatas.get(nextPostion) instanceof PromotionItem)) {
                vh.getView(R.id.pro_btm).setVisibility(View.VISIBLE);
            }
        }


    }


}
