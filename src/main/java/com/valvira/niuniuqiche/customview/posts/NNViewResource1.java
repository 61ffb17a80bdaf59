/*
 * Fills an inflated row layout from a SearchCarItem: title, optional photo tag, price, subtitle,
 * base price, colors, configuration, remark, self-run icon, an alliance block, an update date and
 * a promotion icon. Views are looked up again on every render, and the branches set visibility as
 * well as text, so one view can be reused for other items. Widths come from measure(0,0), which
 * gives a view's unconstrained natural size; that size is compared against the screen width read
 * once at construction. The title is sized last because its room depends on the final price text
 * and on whether the photo tag is shown.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * 资源类别1
 */
public class NNViewResource1 extends LinearLayout {

    private Context mContext;

    /**
     * Inflated row layout. Every lookup in renderCellType1 goes through it, so initView must have
     * run before any render call.
     */
    LinearLayout rootView;
    //屏幕宽度
    private int screenWidth;

    public NNViewResource1(Context context) {
        super(context);
        // initData must run first because initView inflates with mContext.
        initData(context);
        initView();
    }

    public NNViewResource1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView();
    }

    private void initData(Context context) {
        this.mContext = context;
        //获取屏幕宽度
        screenWidth = ViewUtils.getScreenWidthPixels(mContext);
    }

    private void initView() {
        // Inflating with a null parent drops the layout_* attributes of the XML root, so the child
        // gets this LinearLayout's default params when it is added below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource_1, null);
        rootView = (LinearLayout) view;
        // The inflated layout is added here as the only child of this view.
        this.addView(rootView);
    }

    /**
     * Single entry point for callers. The item must not be null, since renderCellType1 reads its
     * fields without a check.
     */
    public void renderDataToView(final SearchCarItem searchCarItem) {
        renderCellType1(searchCarItem);
    }

    private void renderCellType1(final SearchCarItem searchCarItem) {
        TextView postTitle = (TextView) rootView.findViewById(R.id.post_title);
        ImageView postTag = (ImageView) rootView.findViewById(R.id.post_img_tag);
        TextView postPrice = (TextView) rootView.findViewById(R.id.post_price);
        TextView postStandardAndType = (TextView) rootView.findViewById(R.id.post_standard_and_type);
        TextView isMemberPrice = (TextView) rootView.findViewById(R.id.is_member_price);
        TextView postBasePrice = (TextView) rootView.findViewById(R.id.post_base_price);
        TextView postOutInColor = (TextView) rootView.findViewById(R.id.post_out_in_color);
        TextView postConfig = (TextView) rootView.findViewById(R.id.post_config);
        TextView postRemark = (TextView) rootView.findViewById(R.id.post_remark);
        ImageView selfSale = (ImageView) rootView.findViewById(R.id.self_sale);
        //加盟商专享
        final FrameLayout franchiseeExclusiveLayout = (FrameLayout) rootView.findViewById(R.id.franchisee_exclusive_layout);
        final RoundedImageView franchiseeExclusiveBg = (RoundedImageView) rootView.findViewById(R.id.franchisee_exclusive_bg);
        final TextView franchiseeExclusive = (TextView) rootView.findViewById(R.id.franchisee_exclusive);
        TextView postUpdatedAt = (TextView) rootView.findViewById(R.id.post_updated_at);
        TextView resUpdatedAtUp = (TextView) rootView.findViewById(R.id.res_updated_at_up);
        View bottomSpace = rootView.findViewById(R.id.bottom_space);
        postTitle.setText(TUtils.convertString(searchCarItem.title));
        // Stays 0 unless the photo tag icon is shown. When it is shown, this holds the icon width
        // in dp, which resetPostTitle later reserves beside the title.
        int imgTagWidthDp = 0;
        if(searchCarItem.has_photo){
            // The tag appears only when the item has photos and an icon config exists for the
            // "res_photo" key. A missing config hides the tag, just as has_photo being false does.
            NNIconInfo iconForLevel = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
            if(iconForLevel != null){
                imgTagWidthDp = iconForLevel.icon_width;
                postTag.setVisibility(View.VISIBLE);
                postTag.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,iconForLevel.icon_width,iconForLevel.icon_height, 3));
                Picasso.with(mContext).load(iconForLevel.icon_url).into(postTag);
            }else {
                postTag.setVisibility(View.GONE);
            }
        }else {
            postTag.setVisibility(View.GONE);
        }
        // Sets the regular price first. When the alliance block below grants alliance pricing,
        // this text is overwritten with the alliance price.
        postPrice.setText(TUtils.convertString(searchCarItem.show_price+""));
        //设置价格字体
        if(searchCarItem.show_price_font_size>0){
            // Applied only for positive sizes; with 0 or less the view keeps whatever size it
            // already had.
            postPrice.setTextSize(searchCarItem.show_price_font_size);
        }
        //优先处理 subtitle_html 字段，其次处理 subtitle 字段
        if(!TextUtils.isEmpty(searchCarItem.subtitle_html)){
            // Html markup in subtitle_html is rendered as styled text, while the plain subtitle is
            // shown as is. The empty text in the last branch clears a value left from an earlier
            // item.
            postStandardAndType.setText(Html.fromHtml(searchCarItem.subtitle_html));
        }else if(!TextUtils.isEmpty(searchCarItem.subtitle)){
            postStandardAndType.setText(searchCarItem.subtitle);
        }else {
            postStandardAndType.setText("");
        }
        isMemberPrice.setVisibility(searchCarItem.is_member_price ? View.VISIBLE : View.GONE);
        postBasePrice.setText(searchCarItem.info_price);
        //调整“车型描述”和“基础网价”宽度(基础网价折行)(车型描述宽度65)
        //减去外间距：资源外间距
        int widthPS = screenWidth - ViewUtils.dip2px(mContext,42);
        //车型描述
        postStandardAndType.measure(0, 0);
        // measure(0,0) passes an UNSPECIFIED spec, so this is the width the subtitle would need on
        // one line with no limit.
        int postStandardAndTypeWidthPX = postStandardAndType.getMeasuredWidth();
        //基础网价
        postBasePrice.measure(0,0);
        int postBasePriceWidthPX = postBasePrice.getMeasuredWidth();
        // Example at 1080 px screen width and density 3: widthPS = 1080 - 126 = 954. A base price
        // of 400 px and a subtitle of 700 px add up to 1100 > 954, so the subtitle gets 554 px. A
        // subtitle of 500 px would fit and stay WRAP_CONTENT.
        if(postBasePriceWidthPX < widthPS){
            if(postStandardAndTypeWidthPX + postBasePriceWidthPX > widthPS){
                postStandardAndType.getLayoutParams().width = widthPS - postBasePriceWidthPX;
            }else {
                postStandardAndType.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else {
            // When the base price alone fills or overflows the row, the subtitle is pinned to 65
            // dp and the base price takes the rest and wraps.
            postStandardAndType.getLayoutParams().width = ViewUtils.dip2px(mContext,65);
        }
        //显示外观，内饰颜色
        if(!TextUtils.isEmpty(searchCarItem.extend_info)){
            postOutInColor.setVisibility(View.VISIBLE);
            // extend_info is rendered as Html. The text is also cleared in the hidden branch, so a
            // reused view does not keep stale content.
            postOutInColor.setText(Html.fromHtml(searchCarItem.extend_info));
        }else {
            postOutInColor.setVisibility(View.GONE);
            postOutInColor.setText("");
        }
        //配置
        if(searchCarItem.configuration != null && !TextUtils.isEmpty(searchCarItem.configuration.human_remark)){
            // Shown only when both the configuration object and its human_remark are present.
            postConfig.setVisibility(View.VISIBLE);
            postConfig.setText(searchCarItem.configuration.human_remark);
        }else {
            postConfig.setVisibility(View.GONE);
        }
        //备注
        if(!TextUtils.isEmpty(searchCarItem.human_remark)){
            postRemark.setVisibility(View.VISIBLE);
            postRemark.setText(searchCarItem.human_remark);
        }else {
            postRemark.setVisibility(View.GONE);
        }
        //是否显示自营图标
        selfSale.setVisibility(searchCarItem.show_self_run_icon ? View.VISIBLE : View.GONE);
        //判断加盟商权限，是否显示加盟商专享价
        if(searchCarItem.alliance_info != null){
            // Without alliance pricing, the block shows the promotion text and opens its scheme
            // link on tap. With alliance pricing, the block shows the alliance price title and the
            // price view shows the alliance price.
            if(!searchCarItem.alliance_info.show_alliance_price){
                //无权限显示联盟计划，并设置联盟计划跳转
                if(!TextUtils.isEmpty(searchCarItem.alliance_info.alliance_promotion_display)){
                    franchiseeExclusiveLayout.setVisibility(View.VISIBLE);
                    franchiseeExclusive.setText(searchCarItem.alliance_info.alliance_promotion_display);
                    //联盟计划跳转
                    franchiseeExclusive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads alliance_info from the captured item at tap time
                            // and passes its scheme URL to SchemeUtil.
                            SchemeUtil.getInstance().initData(mContext,searchCarItem.alliance_info.alliance_promotion_scheme_url).schemeProcessing();
                        }
                    });
                }else {
                    franchiseeExclusiveLayout.setVisibility(View.GONE);
                    // Clearing the listener keeps a reused view from opening the previous item's
                    // link.
                    franchiseeExclusive.setOnClickListener(null);
                }
            }else {
                //有权限显示加盟商价格，文案
                if(!TextUtils.isEmpty(searchCarItem.alliance_info.alliance_price_title)){
                    franchiseeExclusiveLayout.setVisibility(View.VISIBLE);
                    franchiseeExclusive.setText(searchCarItem.alliance_info.alliance_price_title);
                }else {
                    franchiseeExclusiveLayout.setVisibility(View.GONE);
                }
                // Always cleared in this branch, because the title shown here is not a link.
                franchiseeExclusive.setOnClickListener(null);
                //显示加盟商专享价
                postPrice.setText(searchCarItem.alliance_info.alliance_price);
            }
            //设置加盟商专享背景图片
            franchiseeExclusive.measure(0,0);
            // Measured even when the layout was hidden above. The background image is then sized
            // to the text width and a fixed 16 dp height, so it covers exactly the label.
            int franchiseeExclusiveWidthPX = franchiseeExclusive.getMeasuredWidth();
            int franchiseeExclusiveHeightPX = ViewUtils.dip2px(mContext, 16);
            //设置联盟专享背景
            franchiseeExclusiveBg.getLayoutParams().width = franchiseeExclusiveWidthPX;
            franchiseeExclusiveBg.getLayoutParams().height = franchiseeExclusiveHeightPX;
            franchiseeExclusiveBg.setImageResource(R.drawable.bg_alliance_promotion);
        }else {
            //无联盟信息
            franchiseeExclusiveLayout.setVisibility(View.GONE);
        }
        //日期显示
        String day = DateConvert.getNNData(new Date(),searchCarItem.updated_at);
        // The date string is computed relative to the current time. The same text goes into both
        // date views, and only one of them is made visible below.
        day = TUtils.convertString(day,"");
        resUpdatedAtUp.setText(day);
        postUpdatedAt.setText(day);
        ImageView singleRecommendationIV = (ImageView) rootView.findViewById(R.id.single_recommend_iv);
        // A non-empty promotion type selects the icon and moves the date to the upper view. If no
        // icon config exists for that type, the icon is hidden, but the date still moves up.
        if(!TextUtils.isEmpty(searchCarItem.res_promotion_type)){
            NNIconInfo iconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(searchCarItem.res_promotion_type);
            if(iconForLevel != null){
                singleRecommendationIV.setVisibility(View.VISIBLE);
                singleRecommendationIV.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,iconForLevel.icon_width,iconForLevel.icon_height,0));
                Picasso.with(mContext).load(iconForLevel.icon_url).into(singleRecommendationIV);
            }else {
                singleRecommendationIV.setVisibility(View.GONE);
            }
            //有推广类型时显示上方的更新日期
            postUpdatedAt.setVisibility(View.GONE);
            resUpdatedAtUp.setVisibility(View.VISIBLE);
        }else {
            //无推广类型时显示下方的更新日期
            singleRecommendationIV.setVisibility(View.GONE);
            resUpdatedAtUp.setVisibility(View.GONE);
            postUpdatedAt.setVisibility(View.VISIBLE);
        }
        // Runs last because it reads the final price text and the photo tag visibility. The
        // maximum title width is screen - 20 dp - (price width + 8 dp) - (tag width + 5 dp, only
        // when the tag is shown). Example at 1080 px and density 3: a 200 px price gives 224 px
        // and a 30 dp tag gives 105 px, so the title may use 1080 - 60 - 224 - 105 = 691 px.
        resetPostTitle(postTitle,postTag,imgTagWidthDp,postPrice);
    }

    /**
     * 重新设置车源Title宽度
     * @param postTitle
     * @param posImgTag 是否显示车源图片标识
     * @param imgTagWidthDp 车源图片标识图片宽度
     * @param postPrice 车源网价
     */
    private void resetPostTitle(TextView postTitle,ImageView posImgTag,int imgTagWidthDp,TextView postPrice){
        //先测量车源网价，用于计算网价文本宽度
        postPrice.measure(0,0);
        //车源网价文本宽度+左间距
        int postPriceWidth = postPrice.getMeasuredWidth() + ViewUtils.dip2px(mContext,8);
        //有车源图片标识
        int postTitleMarginRight = posImgTag.getVisibility() == View.VISIBLE ? ViewUtils.dip2px(mContext,imgTagWidthDp+5) : 0;
        //计算车源名称显示的最大宽度
        //车源名称总长度=屏幕宽度-其它控件占用长度
        //其它控件占用长度=资源外间距20-网价view宽度（包含左间距）- 车源图片标识的宽度
        int postTitleMaxWidth = screenWidth - ViewUtils.dip2px(mContext,20) - postPriceWidth - postTitleMarginRight;
        //重新设置车源名称控件宽度
        resetPostTitle(postTitle,postTitleMaxWidth);
    }

    /**
     * 重新设置车源名称控件宽度
     * @param postTitle 车源名称控件
     * @param maxWidth 车源名称控件最大宽度
     */
    private void resetPostTitle(TextView postTitle,int maxWidth){
        //先设置文本大小最大
        postTitle.setTextSize(16);
        // Measured at 16 sp first; if the title fits, the view wraps its content at that size.
        postTitle.measure(0,0);
        int startWidth = postTitle.getMeasuredWidth();
        //最大尺寸不够，缩小字体
        if(startWidth > maxWidth){
            //重新设置车源名称控件宽度
            postTitle.getLayoutParams().width = maxWidth;
            // Tries 16, 15 and 14 sp in turn and keeps the first size whose unconstrained width
            // fits, setting the view width to that measured width. If even 14 sp is too wide, the
            // loop ends at size 14 and the width stays at the maxWidth set just above.
            for(int i=16;i>=14;i--){
                //尺寸缩小
                postTitle.setTextSize(i);
                postTitle.measure(0,0);
                //获取车源名称显示宽度
                startWidth = postTitle.getMeasuredWidth();
                //计算合理了，则设置车源控件宽度，否则继续缩小字体
                if(startWidth <= maxWidth){
                    postTitle.getLayoutParams().width = startWidth;
                    // Stops at the largest size that fits.
                    break;
                }
            }
        }else {
            //最大尺寸够，直接设置车源名称控件宽度为WRAP_CONTENT
            postTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

}
