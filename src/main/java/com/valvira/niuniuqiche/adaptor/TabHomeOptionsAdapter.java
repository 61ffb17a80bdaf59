/*
 * Binds each HomeMenuInfo to a menu cell. It loads the item's icon and an optional corner badge
 * with Picasso and sets the title text. Taps on the cell, its mask layer and its icon all go to
 * one optional listener, along with the item's position.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.HomeMenuInfo;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TabHomeOptionsAdapter extends WNBaseAdapter<HomeMenuInfo> {


    private Context context;
    private ItemOnClickListener itemOnClickListener;


    public TabHomeOptionsAdapter(Context context, List<HomeMenuInfo> data, int iLayoutId) {
        super(context, data, iLayoutId);
        this.context = context;
    }

    @Override
    public void convertView(WNViewHolder holder, final HomeMenuInfo typeOptionInfo, final int position) {
        ImageView optionImg = (ImageView) holder.getView(R.id.option_item_img);
        TextView optionText = (TextView) holder.getView(R.id.option_item_text);

        // A null or empty URL still goes through Picasso with the default drawable, so any earlier
        // Picasso load into this ImageView is replaced instead of finishing later.
        if (!TextUtils.isEmpty(typeOptionInfo.image_url)) {
            Picasso.with(mContext)
                    .load(typeOptionInfo.image_url)
                    .placeholder(R.drawable.icon_main_menu_defualt)
                    .error(R.drawable.icon_main_menu_defualt)
                    .config(Bitmap.Config.RGB_565)
                    .into(optionImg);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.icon_main_menu_defualt)
                    .into(optionImg);
        }
        ImageView newTag = (ImageView) holder.getView(R.id.new_tag);
        // The else branch resets visibility, so a view that showed a badge in an earlier bind
        // doesn't keep it for an item without one.
        if (!TextUtils.isEmpty(typeOptionInfo.right_top_image_url)) {
            newTag.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(typeOptionInfo.right_top_image_url)
                    .config(Bitmap.Config.RGB_565)
                    .into(newTag);

        }else {
            newTag.setVisibility(View.GONE);

        }

        optionText.setText(TUtils.convertString(typeOptionInfo.title));
        // All three handlers report the tapped view v with the same position. The listener can
        // compare v's id to tell the cell, mask and icon apart.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time. Taps made before setItemOnClickListener are
                // silently ignored.
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(v, position);
                }
            }
        });

        holder.getView(R.id.mask_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(v, position);
                }
            }
        });

        optionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(v, position);
                }
            }
        });

    }

    public interface ItemOnClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Can be called after binding: existing handlers pick up the new listener on their next click,
     * with no rebind needed.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }


}
