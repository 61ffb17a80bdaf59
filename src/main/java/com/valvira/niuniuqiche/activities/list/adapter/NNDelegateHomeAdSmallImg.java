/*
 * Renders a home-page section of the small-image ad type as a vertical stack of banner images. The
 * base class parses the section's JSON items into HomeAdImg objects and passes them to
 * renderItems. renderItems rebuilds the item container on each bind and sizes every image to a
 * fixed 375:75 ratio of the screen width. It then loads each image with Glide and makes a tap open
 * that item's scheme URL.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.home.HomeAdImg;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class NNDelegateHomeAdSmallImg extends NNDelegateHomeSection{
    public NNDelegateHomeAdSmallImg(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item != null && item instanceof HomePageBean.Section){
            HomePageBean.Section section = (HomePageBean.Section)item;
            if(this.SECTION_TYEP_AD_IMG_SMALL.equals(section.section_type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderItems(ViewHolder holder, List<Object> sectionItems,int position) {
        LinearLayout layoutContent = (LinearLayout)holder.getView(R.id.layout_content);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.layout_items);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
        // This section hides its bottom divider; any exception from the lookup is printed and
        // rendering goes on.
        try{
            holder.getView(R.id.view_bottom_line).setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null or empty item list hides the whole content area.
        if(sectionItems != null && sectionItems.size() != 0){
            layoutContent.setVisibility(View.VISIBLE);
            // Clearing first matters because the ViewHolder is reused between binds; without it,
            // rows from an earlier bind would stay and new ones would be appended after them.
            linearLayout.removeAllViews();
            // At most 50 items are drawn: a list of 120 gives size 50, a list of 7 gives size 7.
            int maxSize = 50;
            int size = maxSize;
            if(sectionItems.size() <= maxSize){
                size = sectionItems.size();
            }
            for(int i = 0; i < size; i++){
                Object sectionItem = sectionItems.get(i);
                // Entries that are not HomeAdImg are skipped and get no row.
                if(sectionItem instanceof HomeAdImg){
                    final HomeAdImg ad = (HomeAdImg)sectionItem;
                    LinearLayout layout = (LinearLayout)View.inflate(mContext, R.layout.item_home_ad_img, null);
                    ImageView imageAd = (ImageView)layout.findViewById(R.id.img_ad);
                    int width = ViewUtils.getScreenWidthPixels(mContext);
                    int imgWidth = 375;
                    int imgHeight = 75;
                    // The height keeps a 5:1 ratio to the screen width, for example 1080 * 75 /
                    // 375 = 216 px. Multiplying before dividing keeps integer truncation to the
                    // final step.
                    int height = (width*imgHeight) / imgWidth;
                    imageAd.getLayoutParams().height = height;
                    // With a URL, the default banner drawable shows while loading and on error;
                    // without one, the image view keeps what the inflated layout gives it.
                    if(!TextUtils.isEmpty(ad.image_url)){
                        Glide.with(mContext).load(ad.image_url).placeholder(R.drawable.img_default_mine_banner).error(R.drawable.img_default_mine_banner).centerCrop().into(imageAd);
                    }
                    // ad is final, so each listener opens its own item's URL; an item with no
                    // scheme URL gets no click listener here.
                    if(!TextUtils.isEmpty(ad.scheme_url)){
                        imageAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(mContext, ad.scheme_url).schemeProcessing();
                            }
                        });
                    }
                    if (layout != null) {
                        linearLayout.addView(layout);
                    }
                    // Every image but the last gets a bottom spacer: with 3 images, i = 0 and 1
                    // show it and i = 2 hides it.
                    layout.findViewById(R.id.space_bottom).setVisibility(i<(size-1) ? View.VISIBLE : View.GONE);
                }
            }
        }else{
            layoutContent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }
}
