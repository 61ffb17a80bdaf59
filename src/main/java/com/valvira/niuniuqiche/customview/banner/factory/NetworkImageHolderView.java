package com.valvira.niuniuqiche.customview.banner.factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.banner.holder.Holder;
import com.valvira.niuniuqiche.models.banner.NNBanner;

/**
 * Banner page of the promotion screen: the banner picture with its title as description.
 */
public class NetworkImageHolderView implements Holder<NNBanner> {

    /**
     * Each page has its own holder, so this field belongs to one page. createView must run before
     * UpdateUI.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, NNBanner data) {
        // Always shows the default advert picture. The data only sets the description, and null
        // data clears it.
        imageView.setImageResource(R.drawable.img_advert_default);
        imageView.setContentDescription(data == null ? null : data.getTitle());
    }
}
