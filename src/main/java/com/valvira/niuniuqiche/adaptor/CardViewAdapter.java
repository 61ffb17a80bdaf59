/*
 * Shows PubPhoto thumbnails in a RecyclerView, each as a fixed 88dp square whose small photo is
 * loaded with Picasso. Every item except the first gets a 1dp left margin, so gaps appear only
 * between images. Each tap is passed with its item position to the listener set through
 * setActionListener.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {

    /**
     * Each CardViewAdapter instance keeps its own list.
     */
    private List<PubPhoto> dataSet;
    private Context mContext;

    /**
     * Side of each square in pixels, converted from 88dp once. Both LayoutParams objects below are
     * built from it and shared by every bind.
     */
    private int pubImageWH;
    private LinearLayout.LayoutParams imageParams1, imageParams2;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View v) {
            super(v);

            img = (ImageView) v.findViewById(R.id.pub_iv);

        }
    }


    public CardViewAdapter(Context mContext, List<PubPhoto> photos) {
        this.mContext = mContext;
        dataSet = photos;

        pubImageWH = ViewUtils.dip2px(mContext, 88);
        imageParams1 = new LinearLayout.LayoutParams(pubImageWH, pubImageWH);
        imageParams1.setMargins(0, 0, 0, 0);

        imageParams2 = new LinearLayout.LayoutParams(pubImageWH, pubImageWH);
        imageParams2.setMargins(ViewUtils.dip2px(mContext, 1), 0, 0, 0);
    }

    @Override
    public CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // The layout is inflated with a null parent, so the root's layout params from the item
        // layout are not applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_pub_imgs, null);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardViewAdapter.ViewHolder holder, final int position) {
        // Position 0 gets no margin. All other positions get 1dp on the left.
        if (position == 0) {
            holder.img.setLayoutParams(imageParams1);
        } else {
            holder.img.setLayoutParams(imageParams2);
        }

        String smallPhoto = dataSet.get(position).getSmall_photo();
        // A null or empty URL loads the placeholder drawable directly. Otherwise the placeholder
        // also covers loading and errors, and RGB_565 decodes at two bytes per pixel instead of
        // four.
        if (!TextUtils.isEmpty(smallPhoto)) {
            Picasso.with(mContext)
                    .load(smallPhoto)
                    .placeholder(R.drawable.pro_defult_img)
                    .error(R.drawable.pro_defult_img)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.img);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.pro_defult_img)
                    .into(holder.img);
        }

        // The listener captures the position at bind time. With no listener set, taps do nothing.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liAction != null)
                    liAction.onHotelClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataSet must not be null; the constructor stores photos without checking.
        return dataSet.size();
    }

    HotelAction liAction;

    public void setActionListener(HotelAction listener) {
        liAction = listener;
    }

    public interface HotelAction {
        public void onHotelClick(View view, int position);
    }
}
