/*
 * Fills a grid cell for each brand option with its name and logo, loading the logo URL through
 * Picasso and falling back to a bundled default image.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FCBrandGvAdapter extends WNBaseAdapter<FcSettings.BrandsBean.OptionsBeanX> {
    public FCBrandGvAdapter(Context context, List<?> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, FcSettings.BrandsBean.OptionsBeanX itemBean, int position) {
        TextView optionItemText = (TextView) holder.getView(R.id.option_item_text);
        ImageView optionItemImg = (ImageView) holder.getView(R.id.option_item_img);

        optionItemText.setText(itemBean.getName());

        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory for logos
        // but drops alpha. The default image covers both the loading state and a failed load.
        if (!TextUtils.isEmpty(itemBean.getBrand_image())) {
            Picasso.with(mContext).load(itemBean.getBrand_image())
                    .placeholder(R.drawable.img_brand_default)
                    .error(R.drawable.img_brand_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(optionItemImg);
        } else {
            // Loading the default through Picasso too, rather than setting it directly, replaces
            // any logo request still pending on a recycled ImageView.
            Picasso.with(mContext).load(R.drawable.img_brand_default).into(optionItemImg);
        }
    }
}
