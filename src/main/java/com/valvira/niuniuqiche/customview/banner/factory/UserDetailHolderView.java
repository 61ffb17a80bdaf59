/*
 * Binds one banner entry into a page item. createView inflates the item layout and caches its
 * image, title, subtitle and spacer views in fields, and UpdateUI fills those same fields, so
 * createView must run on an instance before UpdateUI.
 */
package com.valvira.niuniuqiche.customview.banner.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.banner.holder.Holder;
import com.valvira.niuniuqiche.models.user.AllPostsSection;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class UserDetailHolderView implements Holder<AllPostsSection.BannersBean> {
    RoundedImageView imageView;
    TextView title;
    TextView sub_title;
    View center_space;

    @Override
    public View createView(Context context) {
       View view= View.inflate(context, R.layout.layout_user_detail_banner_item,null);
        imageView=view.findViewById(R.id.banner_iv);
        title=view.findViewById(R.id.title);
         center_space=view.findViewById(R.id.center_space);
        sub_title=view.findViewById(R.id.sub_title);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, AllPostsSection.BannersBean data) {
        String url = data.bg_image_url;
        // With no background URL the default advert image is loaded directly; otherwise the same
        // image serves as placeholder while loading and as fallback on error.
        if (TextUtils.isEmpty(url)){
            Picasso.with(context).load(R.drawable.img_advert_default).into(imageView);
        }else {
            // RGB_565 drops the alpha channel and stores two bytes per pixel, half the memory of
            // ARGB_8888.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.img_advert_default)
                    .error(R.drawable.img_advert_default)
                    .config(Bitmap.Config.RGB_565).into(imageView);
        }
        // The spacer shows only when both title and subtitle are empty, as for an image-only
        // banner.
        if (TextUtils.isEmpty(data.title_html)&&TextUtils.isEmpty(data.subtitle_html)){
            center_space.setVisibility(View.VISIBLE);
        }else {
            center_space.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.title_html)){
            title.setVisibility(View.VISIBLE);
            title.setText(Html.fromHtml(data.title_html));
            // Both texts get the same available width, the screen width in pixels minus 40dp
            // converted to pixels; the title passes 31 and 15 to TUtils.adaptiveTextSize and the
            // subtitle passes 16 and 13.
            TUtils.adaptiveTextSize(title,31,15, ViewUtils.getScreenWidthPixels(context)- ViewUtils.dip2px(context,40));
        }else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.subtitle_html)){
            sub_title.setVisibility(View.VISIBLE);
            sub_title.setText(Html.fromHtml(data.subtitle_html));
            TUtils.adaptiveTextSize(sub_title,16,13, ViewUtils.getScreenWidthPixels(context)- ViewUtils.dip2px(context,40));
        }else {
            sub_title.setVisibility(View.GONE);
        }
    }
}
