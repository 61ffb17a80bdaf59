/*
 * Renders one search-result item as a "type 3" card inside this LinearLayout. Construction
 * inflates the card layout once and keeps it as rootView. Each renderDataToView call looks up the
 * child views again and overwrites their text, visibility and sizes from the SearchCarItem, so one
 * instance can be re-rendered for another item. The steps run in this order: title, info line,
 * self-run icon, the price block chosen by alliance_info, title font fitting against the screen
 * width, the background sized from the measured card height, the car image, then the promotion
 * icon. Both images are loaded through Picasso.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.BottomCropImage;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

/**
 * 列表页面的基础view
 */

public class NNViewResource3 extends LinearLayout {

    private Context mContext;

    LinearLayout rootView;

    /**
     * Screen width in pixels, read once at construction; it caps the title width and sets the
     * background image width.
     */
    private int screenWidth;

    public NNViewResource3(Context context) {
        super(context);
        initData(context);
        initView();
    }

    public NNViewResource3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView();
    }

    private void initData(Context context){
        mContext = context;
        screenWidth = ViewUtils.getScreenWidthPixels(context);
    }

    private void initView(){
        // Inflating with a null parent means the layout's own root layout attributes are not
        // applied; addView then attaches it with this LinearLayout's default params.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_nn_resource_3, null);
        addView(rootView);
    }

    /**
     * A null item leaves every view exactly as the previous render left it; nothing is hidden or
     * cleared.
     */
    public void renderDataToView(final SearchCarItem searchCarItem){
        if(searchCarItem != null){
            renderCellType3(searchCarItem);
        }
    }

    /**
     * 展示3型卡片
     */
    private void renderCellType3(final SearchCarItem searchCarItem) {
        /* cell_root_layout  cell_bg_image_url  car_model_image_url  post_title  post_base_price
           post_price_title  post_price  original_price_line  self_sale
         */
        FrameLayout cellRootLayout = (FrameLayout)rootView.findViewById(R.id.cell_root_layout);
        BottomCropImage cellBgImage = (BottomCropImage)rootView.findViewById(R.id.cell_bg_image_url);
        ImageView carModelImage = (ImageView)rootView.findViewById(R.id.car_model_image_url);
        TextView postTitle = (TextView)rootView.findViewById(R.id.post_title);
        TextView postBasePrice = (TextView)rootView.findViewById(R.id.post_base_price);
        TextView postPriceTitle = (TextView)rootView.findViewById(R.id.post_price_title);
        TextView postPrice = (TextView)rootView.findViewById(R.id.post_price);
        FrameLayout franchiseeExclusiveLayout = (FrameLayout)rootView.findViewById(R.id.franchisee_exclusive_layout);
        RoundedImageView franchiseeExclusiveBg = (RoundedImageView)rootView.findViewById(R.id.franchisee_exclusive_bg);
        TextView franchiseeExclusive = (TextView)rootView.findViewById(R.id.franchisee_exclusive);
        FrameLayout originalPriceLayout = (FrameLayout)rootView.findViewById(R.id.original_price_layout);
        TextView originalPrice = (TextView)rootView.findViewById(R.id.original_price);
        View originalPriceLine = rootView.findViewById(R.id.original_price_line);
        ImageView selfSaleIv = (ImageView)rootView.findViewById(R.id.self_sale);
        rootView.findViewById(R.id.bottom_space);

        postTitle.setText(TUtils.convertString(searchCarItem.title));

        // 资源title下方的静态展示数据
        if(!TextUtils.isEmpty(searchCarItem.info_price)){
            postBasePrice.setVisibility(View.VISIBLE);
            postBasePrice.setText(searchCarItem.info_price);
        }else{
            postBasePrice.setVisibility(View.GONE);
        }

        // 自营帖子的自营icon展示
        selfSaleIv.setVisibility(searchCarItem.show_self_run_icon ? View.VISIBLE : View.GONE);

        /**
         * 车商联盟处理（决定price_title and price）
         */
        if(searchCarItem.alliance_info != null){
            // When the alliance price is not shown, the card shows the promotion badge plus the
            // ordinary show_price. Otherwise it shows the struck original price and the alliance
            // price, and hides the badge.
            if(!searchCarItem.alliance_info.show_alliance_price){
                originalPriceLayout.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(searchCarItem.alliance_info.alliance_promotion_display)){
                    franchiseeExclusiveLayout.setVisibility(View.VISIBLE);
                    franchiseeExclusive.setText(searchCarItem.alliance_info.alliance_promotion_display);
                    franchiseeExclusive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeUtil.getInstance().initData(mContext, searchCarItem.alliance_info.alliance_promotion_scheme_url).schemeProcessing();
                        }
                    });
                }else{
                    franchiseeExclusiveLayout.setVisibility(View.GONE);
                    franchiseeExclusive.setOnClickListener(null);
                }

                // Measuring with 0 (an unspecified spec) makes getMeasuredWidth the text's natural
                // width; the rounded background is then stretched to that width at a fixed
                // ViewUtils.dip2px(mContext, 16) height. This runs even when the badge layout was
                // just set to GONE.
                franchiseeExclusive.measure(0, 0);
                int franchiseeExclusiveWidth = franchiseeExclusive.getMeasuredWidth();
                int franchiseeExclusiveHeight = ViewUtils.dip2px(mContext, 16);
                franchiseeExclusiveBg.getLayoutParams().width = franchiseeExclusiveWidth;
                franchiseeExclusiveBg.getLayoutParams().height = franchiseeExclusiveHeight;
                franchiseeExclusiveBg.setImageResource(R.drawable.bg_alliance_promotion);

                // 不是联盟价，不显示，资源的均价
                postPriceTitle.setVisibility(View.GONE);

                postPrice.setVisibility(View.VISIBLE);
                postPrice.setText(TUtils.convertString(searchCarItem.show_price + ""));
                // A font size of zero or less keeps whatever size the layout or an earlier render
                // gave the price.
                if(searchCarItem.show_price_font_size > 0)
                    postPrice.setTextSize(searchCarItem.show_price_font_size);
            }else{
                franchiseeExclusiveLayout.setVisibility(View.GONE);

                // Concatenation of two fields where a null field contributes nothing; the else
                // branch below is reached when both parts are missing or empty.
                String old_owner_price_title = TUtils.convertString(searchCarItem.alliance_info.original_price_title) + TUtils.convertString(searchCarItem.alliance_info.original_price);
                if(!TextUtils.isEmpty(old_owner_price_title)){
                    originalPriceLayout.setVisibility(View.VISIBLE);
                    originalPrice.setText(old_owner_price_title);
                    // Same unspecified measure, so the strike line under the original price is
                    // exactly as wide as its text.
                    originalPrice.measure(0, 0);
                    int originalPriceWidth = originalPrice.getMeasuredWidth();
                    originalPriceLine.getLayoutParams().width = originalPriceWidth;
                }else{
                    originalPriceLayout.setVisibility(View.GONE);
                }

                // Title and price are hidden together only when both alliance fields are empty; if
                // either has text, both views are shown.
                if(TextUtils.isEmpty(searchCarItem.alliance_info.alliance_price_title)
                        && TextUtils.isEmpty(searchCarItem.alliance_info.alliance_price)){
                    postPriceTitle.setVisibility(View.GONE);
                    postPrice.setVisibility(View.GONE);
                }else{
                    postPriceTitle.setVisibility(View.VISIBLE);
                    postPrice.setVisibility(View.VISIBLE);

                    postPriceTitle.setText(TUtils.convertString(searchCarItem.alliance_info.alliance_price_title));
                    postPrice.setText(TUtils.convertString(searchCarItem.alliance_info.alliance_price));
                }
            }
        }else{
            // Without alliance data the card falls back to the plain price, as in the
            // non-alliance-price branch, but without the promotion badge.
            originalPriceLayout.setVisibility(View.GONE);
            franchiseeExclusiveLayout.setVisibility(View.GONE);
            postPriceTitle.setVisibility(View.GONE);
            postPrice.setVisibility(View.VISIBLE);
            postPrice.setText(TUtils.convertString(searchCarItem.show_price + ""));
            if(searchCarItem.show_price_font_size > 0)
                postPrice.setTextSize(searchCarItem.show_price_font_size);
        }

        /**
         * 资源标题处理
         */
        int rightW = screenWidth - ViewUtils.dip2px(mContext, 20);
        resetPostTitle(postTitle, rightW);

        /**
         * 处理背景图片
         */
        if(!TextUtils.isEmpty(searchCarItem.cell_bg_image_url)){
            // The background height is zeroed before measuring so a previous background does not
            // inflate the card's measured height; the measured content height then becomes the
            // background height. Moving this block above the text and price updates would size the
            // background to stale content.
            cellBgImage.getLayoutParams().height = 0;
            cellRootLayout.measure(0, 0);
            int height = cellRootLayout.getMeasuredHeight();

            cellBgImage.setVisibility(VISIBLE);
            cellBgImage.getLayoutParams().width = screenWidth;
            cellBgImage.getLayoutParams().height = height;

            // RGB_565 has no alpha channel and uses 2 bytes per pixel, half the memory of
            // ARGB_8888.
            Picasso.with(mContext).load(searchCarItem.cell_bg_image_url).config(Bitmap.Config.RGB_565).into(cellBgImage);
        }else{
            cellBgImage.getLayoutParams().height = 0;
            cellBgImage.setVisibility(GONE);
        }

        /**
         * 处理资源模型图片
         */
        if(!TextUtils.isEmpty(searchCarItem.car_model_image_url)){
            carModelImage.setVisibility(VISIBLE);
            Picasso.with(mContext).load(searchCarItem.car_model_image_url).config(Bitmap.Config.RGB_565).into(carModelImage);
        }else{
            carModelImage.setVisibility(GONE);
        }

        /**
         * 推荐样式处理
         */
        ImageView recommendIv = (ImageView)rootView.findViewById(R.id.single_recommend_iv);
        if(!TextUtils.isEmpty(searchCarItem.res_promotion_type)){
            // The icon description is looked up by promotion type; a type with no known icon hides
            // the view, just as an empty type does.
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getOtherIconForLevel(searchCarItem.res_promotion_type);
            if(nnIconInfo != null){
                recommendIv.setVisibility(VISIBLE);
                // Replaces the icon's layout params with ones built from the icon's own width and
                // height.
                recommendIv.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, nnIconInfo.icon_width, nnIconInfo.icon_height, 0));
                Picasso.with(mContext).load(nnIconInfo.icon_url).into(recommendIv);
            }else{
                recommendIv.setVisibility(GONE);
            }

        }else{
            recommendIv.setVisibility(GONE);
        }
    }


    /**
     * 重新设定筛选列表标题字体大小
     */
    private void resetPostTitle(TextView resourceTitle, int maxSize) {
        // Tries 16, 15 and 14 sp in turn until the measured title fits within maxSize. With
        // maxSize 1000, a title measuring 1100 px at 16 and 960 px at 15 stops at 15 with width
        // 960, so the view hugs its text. If even 14 is too wide, the text stays at 14 and the
        // width stays at maxSize. A title that fits at 16 gets WRAP_CONTENT.
        resourceTitle.setTextSize(16);
        resourceTitle.measure(0, 0);
        int width = resourceTitle.getMeasuredWidth();

        if(width > maxSize){
            resourceTitle.getLayoutParams().width = maxSize;

            int theSize = 16;
            while(theSize >= 14){
                resourceTitle.setTextSize(theSize);
                resourceTitle.measure(0, 0);
                width = resourceTitle.getMeasuredWidth();

                if(width <= maxSize){
                    resourceTitle.getLayoutParams().width = width;
                    break;
                }

                theSize--;
            }
        }else{
            resourceTitle.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }
}
