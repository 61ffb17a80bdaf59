/*
 * Binds each NNPrivilegesBean to a grid item with an optional icon, an HTML-rendered title and an
 * optional top-right badge image, and Picasso loads both images from their URLs.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.vip.NNPrivilegesBean;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNVipAdapter extends WNBaseAdapter<NNPrivilegesBean> {

    public NNVipAdapter(Context context, List<NNPrivilegesBean> dataSet, int layoutId) {
        super(context, dataSet, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, NNPrivilegesBean item, int position) {
        ImageView vip_gv_img = holder.getView(R.id.vip_gv_img);
        TextView vip_gv_describe = holder.getView(R.id.vip_gv_describe);
        ImageView new_add = holder.getView(R.id.new_add);
        if (!TextUtils.isEmpty(item.image_url)) {
            vip_gv_img.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(item.image_url).config(Bitmap.Config.RGB_565).into(vip_gv_img);
        } else {
            vip_gv_img.setVisibility(View.GONE);
        }
        // The title goes through TUtils.convertString and then Html.fromHtml, so any markup in it
        // is shown as styled text.
        vip_gv_describe.setText(Html.fromHtml(TUtils.convertString(item.title)));
        if (!TextUtils.isEmpty(item.right_top_image_url)) {
            new_add.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(item.right_top_image_url).config(Bitmap.Config.RGB_565).into(new_add);
        } else {
            new_add.setVisibility(View.GONE);
        }
    }
}
