/*
 * Home-page section delegate for sections whose section_type is ad_img. It extends
 * NNDelegateHomeSection and overrides renderItems to fill the section's item container with one
 * full-width ad image row per HomeAdImg entry. Each image is loaded with Picasso at a height
 * derived from the screen width, and tapping it opens the entry's scheme URL. A null or empty list
 * hides the section content entirely.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.home.HomeAdImg;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class NNDelegateHomeAdImg extends NNDelegateHomeSection {

    public NNDelegateHomeAdImg(Context context) {
        super(context);
    }

    @Override
    protected void renderItems(ViewHolder holder, final List<Object> items, int position) {
        LinearLayout layout_content = holder.getView(R.id.layout_content);
        final LinearLayout layout_items = holder.getView(R.id.layout_items);
        if (items != null && items.size() != 0) {
            layout_content.setVisibility(View.VISIBLE);
            // Recycled holders still hold rows from the previous section, so the container is
            // cleared first; without this, rows would pile up on every bind.
            layout_items.removeAllViews();

            //条目不能超过50个
            int size = items.size() > 50 ? 50 : items.size();
            // Only the first 50 entries are examined; for example, 60 entries render at most 50
            // rows, and entries that are not HomeAdImg are skipped without producing a row.
            for (int i = 0; i < size; i++) {
                Object item = items.get(i);
                if (item instanceof HomeAdImg) {
                    final HomeAdImg adImg = (HomeAdImg) item;
                    LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.item_home_ad_img, null);
                    ImageView img_ad = (ImageView) layout.findViewById(R.id.img_ad);
                    //高度按屏幕宽度 120:375 的比例计算
                    int imgAdHeight=ViewUtils.getScreenWidthPixels(mContext)*120/375;
                    // Integer arithmetic: on a 1080 px wide screen, 1080*120/375 = 345 px, with
                    // the fraction dropped.
                    img_ad.getLayoutParams().height=imgAdHeight;
                    // With an empty image_url Picasso is never called, so the image keeps whatever
                    // the inflated layout shows; the placeholder and error drawables cover loading
                    // and failed loads.
                    if (!TextUtils.isEmpty(adImg.image_url)) {
                        Picasso.with(mContext)
                                .load(adImg.image_url)
                                .placeholder(R.drawable.icon_home_ad_default_1)
                                .error(R.drawable.icon_home_ad_default_1)
                                .config(Bitmap.Config.RGB_565)//节省图片内存
                                .into(img_ad);
                    }
                    // No listener is set when scheme_url is empty, and the row is freshly
                    // inflated, so such images are not clickable.
                    if (!TextUtils.isEmpty(adImg.scheme_url)) {
                        img_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(mContext, adImg.scheme_url).schemeProcessing();
                            }
                        });
                    }
                    if (layout != null) {
                        layout_items.addView(layout);
                    }
                    // The bottom spacer shows on every row except loop index size - 1; for
                    // example, with 3 entries the first two rows keep it.
                    layout.findViewById(R.id.space_bottom).setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            // Null or empty item lists hide the whole section content.
            layout_content.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Both the class and an exact ad_img section_type are required, so other section types
        // fall through to other delegates.
        return item != null && item instanceof HomePageBean.Section &&
                "ad_img".equals(((HomePageBean.Section) item).section_type);
    }
}
