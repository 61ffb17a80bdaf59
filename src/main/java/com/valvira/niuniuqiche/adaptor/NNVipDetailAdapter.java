/*
 * Binds NNVipPrivilege items into rows with an icon loaded through Picasso, an HTML title and
 * description, and a title color that switches on isHighlight.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.vip.NNVipPrivilege;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNVipDetailAdapter extends WNBaseAdapter<NNVipPrivilege> {

    public NNVipDetailAdapter(Context context, List<NNVipPrivilege> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, NNVipPrivilege item, int position) {

        ImageView imageView = holder.getView(R.id.v_img);
        TextView tvTitle = holder.getView(R.id.v_title);
        TextView tvDesc = holder.getView(R.id.v_detail);
        // A failing icon URL falls back to the default drawable through error(). RGB_565 uses half
        // the memory of ARGB_8888 but drops alpha.
        if (!TextUtils.isEmpty(item.getIcon())){
            Picasso.with(mContext).load(item.getIcon())
                    .placeholder(R.drawable.img_brand_default)
                    .error(R.drawable.img_brand_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }else {
            // Loading the default drawable explicitly replaces any image a recycled view still
            // holds.
            Picasso.with(mContext).load(R.drawable.img_brand_default).into(imageView);
        }

        tvTitle.setText(Html.fromHtml(convertString(item.getName())));
        tvDesc.setText(Html.fromHtml(convertString(item.getDesc())));

        // Both branches set a color, so a recycled highlighted row is reset.
        if (item.isHighlight()){
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_F24948));
        }else{
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_030303));
        }
    }
}
