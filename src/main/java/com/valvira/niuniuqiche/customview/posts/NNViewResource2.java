/*
 * Renders a SearchCarItem into a row layout that, beyond title, subtitle, colors and base price,
 * can show an alliance original price with a strike line, an alliance price title and a strip of
 * two or three photos. Views are looked up on every render, and each branch resets visibility and
 * sizes, so one view can be reused for other items. Widths of the one-line color and base price
 * texts come from the static getTextWidth, which measures Html text in one shared 14 dp TextView.
 * Photo sizes and spacing depend on the photo count and the self-run icon, and the title is fitted
 * last.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源类别2
 */
public class NNViewResource2 extends LinearLayout {

    private Context mContext;

    /**
     * Inflated row layout. All lookups in renderCellType2 go through it, so initView must have run
     * before any render.
     */
    private LinearLayout rootView;
    //屏幕宽度
    private int screenWidth;
    //保存测试textview，避免多次创建
    private static TextView textViewTemp;
    //底部间距
    private View bottom_space;

    public NNViewResource2(Context context) {
        super(context);
        // initData must run first because initView inflates with mContext.
        initData(context);
        initView();
    }

    public NNViewResource2(Context context, AttributeSet attrs) {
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
        // Inflating with a null parent drops the XML root's layout_* attributes; the child gets
        // this LinearLayout's default params when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource_2, null);
        rootView = (LinearLayout) view;
        this.addView(rootView);
    }

    public void renderDataToView(final SearchCarItem searchCarItem) {
        // A null item is ignored and leaves the previous content in place.
        if (searchCarItem != null) {
            renderCellType2(searchCarItem);
        }
    }






    /**
     * 渲染资源类别2数据到界面
     * @param searchCarItem 资源数据
     */
    private void renderCellType2(final SearchCarItem searchCarItem) {
        TextView post_title = (TextView) rootView.findViewById(R.id.post_title);
        TextView post_out_in_color = (TextView) rootView.findViewById(R.id.post_out_in_color);
        TextView post_base_price = (TextView) rootView.findViewById(R.id.post_base_price);
        TextView post_standard_and_type = (TextView) rootView.findViewById(R.id.post_standard_and_type);
        ImageView promotion_iv = (ImageView) rootView.findViewById(R.id.promotion_iv);
        //加盟商专享
        final FrameLayout franchiseeExclusiveLayout = (FrameLayout) rootView.findViewById(R.id.franchisee_exclusive_layout);
        final RoundedImageView franchiseeExclusiveBg = (RoundedImageView) rootView.findViewById(R.id.franchisee_exclusive_bg);
        final TextView franchiseeExclusive = (TextView) rootView.findViewById(R.id.franchisee_exclusive);
        //加盟商原价
        FrameLayout originalPriceLayout = (FrameLayout) rootView.findViewById(R.id.original_price_layout);
        TextView originalPrice = (TextView) rootView.findViewById(R.id.original_price);
        View originalPriceLine = rootView.findViewById(R.id.original_price_line);
        //网价title，也可能是加盟商价格title
        TextView postPriceTitle = (TextView) rootView.findViewById(R.id.post_price_title);
        //网价，也可能是加盟商价格
        TextView postPrice = (TextView) rootView.findViewById(R.id.post_price);
        LinearLayout postPhotoLayout = (LinearLayout) rootView.findViewById(R.id.post_photo_layout);
        ImageView postPhoto1 = (ImageView) rootView.findViewById(R.id.post_photo_1);
        View postPhoto1Space = rootView.findViewById(R.id.post_photo_1_space);
        ImageView postPhoto2 = (ImageView) rootView.findViewById(R.id.post_photo_2);
        View postPhoto2Space = rootView.findViewById(R.id.post_photo_2_space);
        ImageView postPhoto3 = (ImageView) rootView.findViewById(R.id.post_photo_3);
        View infoCellSpace = rootView.findViewById(R.id.info_cell_space);
        ImageView selfSale = (ImageView) rootView.findViewById(R.id.self_sale);
        // Kept in a field so setBottomSpaceVisibility can reach it. It stays null until the first
        // non-null render.
        bottom_space = rootView.findViewById(R.id.bottom_space);
        post_title.setText(TUtils.convertString(searchCarItem.title));
        //优先处理 subtitle_html 字段，其次处理 subtitle 字段
        if(!TextUtils.isEmpty(searchCarItem.subtitle_html)){
            // Html markup in subtitle_html is rendered as styled text. The empty text in the last
            // branch clears a value left from an earlier item.
            post_standard_and_type.setText(Html.fromHtml(searchCarItem.subtitle_html));
        }else if(!TextUtils.isEmpty(searchCarItem.subtitle)){
            post_standard_and_type.setText(searchCarItem.subtitle);
        }else {
            post_standard_and_type.setText("");
        }
        post_base_price.setText(searchCarItem.info_price);
        // The visibility of the color line is not changed here; only its Html-rendered text is
        // set.
        post_out_in_color.setText(Html.fromHtml(TUtils.convertString(searchCarItem.extend_info)));
        //资源推广标识
        NNIconInfo iconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(searchCarItem.res_promotion_type);
        // The icon config is looked up without first checking the type for emptiness, and the icon
        // is shown only when a config is returned.
        if(iconForLevel != null){
            promotion_iv.setVisibility(View.VISIBLE);
            promotion_iv.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext,iconForLevel.icon_width,iconForLevel.icon_height, 3));
            Picasso.with(mContext).load(iconForLevel.icon_url).into(promotion_iv);
        }else {
            promotion_iv.setVisibility(View.GONE);
        }
        //因为【外观，内饰】和【基础网价】都是单行显示，所以动态计算合理的显示宽度（留出足够显示的空间）
        //减去外间距
        int width = screenWidth - ViewUtils.dip2px(mContext,40);
        //设置外观，内饰宽度的下限
        int extend_info_min = ViewUtils.dip2px(mContext,65);
        //测试【外观，内饰】文本内容所占宽度
        int extend_info_max = getTextWidth(mContext,searchCarItem.extend_info);
        //测试【基础网价】文本内容所占宽度
        int info_price_max = getTextWidth(mContext,searchCarItem.info_price);
        //动态计算实际显示宽度
        if (extend_info_max + info_price_max <= width) {
            // width is the row width less 40 dp of outer spacing. Both inputs come from
            // getTextWidth: 0 for empty text, otherwise the natural width plus 8 dp. When both fit
            // on one line, the color text keeps its width and the base price takes all the rest.
            // Example with width 960: colors 300 and price 400 sum to 700, so the price becomes
            // 660.
            info_price_max = width - extend_info_max;
        }else {
            //如果大于一行，则限制基础网价宽度，外观，内饰占用剩余宽度
            if(extend_info_max > extend_info_min){
                //基础网价宽度不超过总宽度减去外观，内饰宽度下限
                info_price_max = info_price_max > width - extend_info_min ? width - extend_info_min : info_price_max;
                // Overflow example with width 960 and the 65 dp floor at 195 px: colors 600 and
                // price 500 exceed 960. The price stays 500 because it is under 960 - 195 = 765,
                // and the colors shrink to 460. A 900 px price would be capped at 765, leaving the
                // colors exactly the 195 px floor.
                extend_info_max = width - info_price_max;
            }else {
                // A color text already at or below the floor keeps its width, and the base price
                // gets the remainder, which can be narrower than its text.
                info_price_max = width - extend_info_max;
            }
        }
        //设置显示宽度
        post_out_in_color.getLayoutParams().width = extend_info_max;
        // In every branch above the two widths add up to exactly width, so the color and base
        // price texts split the row between them.
        post_base_price.getLayoutParams().width = info_price_max;
        //是否显示自营图标
        selfSale.setVisibility(searchCarItem.show_self_run_icon ? View.VISIBLE : View.GONE);
        //判断加盟商权限，是否显示加盟商专享价
        if(searchCarItem.alliance_info != null){
            // Without alliance pricing, the original price row is hidden, the promotion label may
            // show with its link, and the regular price is shown without a title. With alliance
            // pricing, the original price, alliance price title and alliance price are shown, and
            // the promotion label is hidden.
            if(!searchCarItem.alliance_info.show_alliance_price){
                //无权限不显示加盟商原价和加盟商价格
                originalPriceLayout.setVisibility(View.GONE);
                //无权限显示联盟计划，并设置联盟计划跳转
                if(!TextUtils.isEmpty(searchCarItem.alliance_info.alliance_promotion_display)){
                    franchiseeExclusiveLayout.setVisibility(View.VISIBLE);
                    franchiseeExclusive.setText(searchCarItem.alliance_info.alliance_promotion_display);
                    //联盟计划跳转
                    franchiseeExclusive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads alliance_info from the captured item at tap time and passes
                            // the scheme URL to SchemeUtil.
                            SchemeUtil.getInstance().initData(mContext,searchCarItem.alliance_info.alliance_promotion_scheme_url).schemeProcessing();
                        }
                    });
                }else {
                    franchiseeExclusiveLayout.setVisibility(View.GONE);
                    // Clearing the listener keeps a reused view from opening the previous item's
                    // link.
                    franchiseeExclusive.setOnClickListener(null);
                }
                //设置加盟商专享背景图片
                franchiseeExclusive.measure(0,0);
                // Measured even when the label is hidden. The background is sized to the text
                // width and a fixed 16 dp height, so it sits exactly behind the label.
                int franchiseeExclusiveWidthPX = franchiseeExclusive.getMeasuredWidth();
                int franchiseeExclusiveHeightPX = ViewUtils.dip2px(mContext, 16);
                //设置联盟专享背景
                franchiseeExclusiveBg.getLayoutParams().width = franchiseeExclusiveWidthPX;
                franchiseeExclusiveBg.getLayoutParams().height = franchiseeExclusiveHeightPX;
                franchiseeExclusiveBg.setImageResource(R.drawable.bg_alliance_promotion);
                //网价Title
                postPriceTitle.setVisibility(View.GONE);
                postPrice.setVisibility(View.VISIBLE);
                postPrice.setText(TUtils.convertString(searchCarItem.show_price+""));
                //设置价格字体
                if(searchCarItem.show_price_font_size>0){
                    // Applied only for positive sizes; otherwise the view keeps its current text
                    // size.
                    postPrice.setTextSize(searchCarItem.show_price_font_size);
                }
            }else {
                //有权限显示加盟商原价，加盟商价格title，加盟商价格
                originalPriceLayout.setVisibility(View.VISIBLE);
                //隐藏联盟计划和联盟专享背景
                franchiseeExclusiveLayout.setVisibility(View.GONE);
                //设置加盟商原价文本
                originalPrice.setText(TUtils.convertString(searchCarItem.alliance_info.original_price_title) + TUtils.convertString(searchCarItem.alliance_info.original_price));
                // Title and amount are joined into one text and measured unconstrained, so the
                // line view drawn over it spans exactly the full text.
                originalPrice.measure(0,0);
                //设置加盟商原价分割线
                int originalPriceWidth = originalPrice.getMeasuredWidth();
                originalPriceLine.getLayoutParams().width = originalPriceWidth;
                //加盟商价格title
                postPriceTitle.setVisibility(View.VISIBLE);
                postPrice.setVisibility(View.VISIBLE);
                postPriceTitle.setText(TUtils.convertString(searchCarItem.alliance_info.alliance_price_title));
                //显示加盟商价格
                postPrice.setText(TUtils.convertString(searchCarItem.alliance_info.alliance_price));
            }
        }else {
            //无联盟信息，不显示加盟商原价，联盟专享背景，加盟商价格
            originalPriceLayout.setVisibility(View.GONE);
            franchiseeExclusiveLayout.setVisibility(View.GONE);
            //网价title—隐藏
            postPriceTitle.setVisibility(View.GONE);
            postPrice.setVisibility(View.VISIBLE);
            postPrice.setText(TUtils.convertString(searchCarItem.show_price+""));
            //设置价格字体
            if(searchCarItem.show_price_font_size>0){
                postPrice.setTextSize(searchCarItem.show_price_font_size);
            }
        }
        //检查是否有资源图片
        int nowPhotosSize=0;
        // Ends as 1 when a photo strip is shown and 0 otherwise. It is read later to set the
        // spacing when no self-run icon is shown.
        if (searchCarItem.medium_photos_new != null) {
            // Values are copied in the map's key iteration order, which decides which URLs fill
            // the first slots.
            List<String> list = new ArrayList<>();
            //集合转换为list
            for (String key : searchCarItem.medium_photos_new.keySet()) {
                list.add(searchCarItem.medium_photos_new.get(key));
            }
            // Exactly two photos give two slots of (screen - 28 dp) / 2 wide, with a height of
            // 0.65 of that width. At 1080 px and density 3 that is (1080 - 84) / 2 = 498 by 323
            // px.
            if (list.size() == 2){
                nowPhotosSize=1;
                postPhotoLayout.setVisibility(View.VISIBLE);
                infoCellSpace.getLayoutParams().height = ViewUtils.dip2px(mContext,10);
                postPhoto1.setVisibility(View.VISIBLE);
                postPhoto1Space.setVisibility(View.VISIBLE);
                postPhoto2.setVisibility(View.VISIBLE);
                postPhoto2Space.setVisibility(View.GONE);
                postPhoto3.setVisibility(View.GONE);
                int width1 = (screenWidth - ViewUtils.dip2px(mContext,26 + 2)) / 2;
                postPhoto1.getLayoutParams().width = width1;
                //设置图片高度
                postPhoto1.getLayoutParams().height = (int) (width1 * 0.65);
                postPhoto2.getLayoutParams().width = width1;
                //设置图片高度
                postPhoto2.getLayoutParams().height = (int) (width1 * 0.65);
                //设置默认加载图片比例
                Picasso.with(mContext).load(list.get(0)).placeholder(R.drawable.ic_place_holder_post_list2).config(Bitmap.Config.RGB_565).into(postPhoto1);
                Picasso.with(mContext).load(list.get(1)).placeholder(R.drawable.ic_place_holder_post_list2).config(Bitmap.Config.RGB_565).into(postPhoto2);
            } else if (list.size() < 3) {
                nowPhotosSize = 0;
                postPhotoLayout.setVisibility(View.GONE);
                // Spacing height for the no-photo case. It is overwritten with 15 dp below when no
                // self-run icon is shown.
                infoCellSpace.getLayoutParams().height = ViewUtils.dip2px(mContext,18);
            } else {
                // Three or more photos: only the first three are loaded, each as a square of
                // (screen - 36 dp) / 3, for example (1080 - 108) / 3 = 324 px at density 3.
                nowPhotosSize=1;
                postPhotoLayout.setVisibility(View.VISIBLE);
                infoCellSpace.getLayoutParams().height = ViewUtils.dip2px(mContext,10);
                postPhoto1.setVisibility(View.VISIBLE);
                postPhoto1Space.setVisibility(View.VISIBLE);
                postPhoto2.setVisibility(View.VISIBLE);
                postPhoto2Space.setVisibility(View.VISIBLE);
                postPhoto3.setVisibility(View.VISIBLE);
                int width1 = (screenWidth - ViewUtils.dip2px(mContext,36)) / 3;
                postPhoto1.getLayoutParams().width = width1;
                postPhoto1.getLayoutParams().height = width1;
                postPhoto2.getLayoutParams().width = width1;
                postPhoto2.getLayoutParams().height = width1;
                postPhoto3.getLayoutParams().width = width1;
                postPhoto3.getLayoutParams().height = width1;
                Picasso.with(mContext).load(list.get(0)).placeholder(R.drawable.ic_place_holder_post_list3).config(Bitmap.Config.RGB_565).into(postPhoto1);
                Picasso.with(mContext).load(list.get(1)).placeholder(R.drawable.ic_place_holder_post_list3).config(Bitmap.Config.RGB_565).into(postPhoto2);
                Picasso.with(mContext).load(list.get(2)).placeholder(R.drawable.ic_place_holder_post_list3).config(Bitmap.Config.RGB_565).into(postPhoto3);
            }
        } else {
            // A missing photo map is handled like an empty one.
            postPhotoLayout.setVisibility(View.GONE);
            infoCellSpace.getLayoutParams().height = ViewUtils.dip2px(mContext,18);
        }
        //设置顶部padding，显示自营图标时留出更多空间
        LinearLayout root_layout = (LinearLayout) rootView.findViewById(R.id.root_layout);
        // The self-run icon gets 20 dp of top padding instead of 15 dp. Only when the icon is
        // absent does a photo-less row get its spacing set to 15 dp, overriding the 18 dp set
        // above.
        if(searchCarItem.show_self_run_icon){
            root_layout.setPadding(ViewUtils.dip2px(mContext,10),ViewUtils.dip2px(mContext,20),ViewUtils.dip2px(mContext,10),0);
        }else {
            root_layout.setPadding(ViewUtils.dip2px(mContext,10),ViewUtils.dip2px(mContext,15),ViewUtils.dip2px(mContext,10),0);
            //没有图片
            if(nowPhotosSize==0){
                infoCellSpace.getLayoutParams().height = ViewUtils.dip2px(mContext,15);
            }
        }
        // The title may use the screen width less 20 dp, and it is fitted after all other content
        // is set.
        resetPostTitle(post_title,screenWidth - ViewUtils.dip2px(mContext,20));
    }

    /**
     * 设置是否显示底部间距
     * @param visibility
     */
    public void setBottomSpaceVisibility(int visibility){
        // Does nothing before the first non-null render, because bottom_space is looked up only
        // there.
        if(bottom_space != null){
            bottom_space.setVisibility(visibility);
        }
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
            // Tries 16, 15 and 14 sp and keeps the first size whose unconstrained width fits,
            // setting the view width to that measured width. If 14 sp is still too wide, the size
            // stays 14 and the width stays at maxWidth.
            for(int i=16;i>=14;i--){
                //尺寸缩小
                postTitle.setTextSize(i);
                postTitle.measure(0,0);
                //获取车源名称显示宽度
                startWidth = postTitle.getMeasuredWidth();
                //计算合理了，则设置车源控件宽度，否则继续缩小字体
                if(startWidth <= maxWidth){
                    postTitle.getLayoutParams().width = startWidth;
                    break;
                }
            }
        }else {
            //最大尺寸够，直接设置车源名称控件宽度为WRAP_CONTENT
            postTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 计算文本所占的显示宽度
     * @param context
     * @param str 文本
     * @return 文本所占的显示宽度
     */
    public static int getTextWidth(Context context,String str){
        // Empty or null text counts as 0 px, with no spacing added.
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        // Created on the first non-empty call and reused by every later call from any instance, so
        // each measurement uses the same 14 dp text size.
        if(textViewTemp == null){
            textViewTemp = new TextView(context);
            textViewTemp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            //设置textview 文本字体大小
            textViewTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        // The text is parsed as Html, so the width is that of the rendered text, not of the
        // markup.
        textViewTemp.setText(Html.fromHtml(str));
        textViewTemp.measure(0, 0);
        try {
            // Adds 8 dp of spacing to the natural width. For example, a 300 px text at density 3
            // returns 324.
            return textViewTemp.getMeasuredWidth() + ViewUtils.dip2px(context,8);
        } catch (Exception e) {
            // On any exception the width falls back to 0.
            e.printStackTrace();
            return 0;
        }
    }
}
