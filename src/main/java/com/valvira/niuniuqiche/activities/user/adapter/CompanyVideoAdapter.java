/*
 * Binds a list of VideoBean entries to 134×100dp RoundedImageView previews in a RecyclerView, each
 * with a 30dp play icon over it. The constructor precomputes first, middle and last layout params
 * for both the preview and the icon. onBindViewHolder chooses the pair by position, loads
 * preview_url through Picasso or the default drawable, and makes the icon visible. Taps on the
 * preview go with their position to the optional HotelAction listener.
 */
package com.valvira.niuniuqiche.activities.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.user.VideoBean;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompanyVideoAdapter extends RecyclerView.Adapter<CompanyVideoAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list shown by this instance, set by its constructor.
     */
    private List<VideoBean> dataSet;
    /**
     * Null until setActionListener is called; each click checks it before calling.
     */
    HotelAction liAction;
    private FrameLayout.LayoutParams imageParamsFirst;
    private FrameLayout.LayoutParams imageParamsCenter;
    private FrameLayout.LayoutParams imageParamsEnd;

    private FrameLayout.LayoutParams playImageParamsFirst;
    private FrameLayout.LayoutParams playImageParamsCenter;
    private FrameLayout.LayoutParams playImageParamsEnd;
    /**
     * Preview width and height: 134dp by 100dp after ViewUtils.dip2px.
     */
    private int pubImageW;
    private int pubImageH;


    public CompanyVideoAdapter(Context context, List<VideoBean> dataSet) {
        this.mContext = context;
        this.dataSet = dataSet;


        this.pubImageW = ViewUtils.dip2px(mContext, 134);
        this.pubImageH = ViewUtils.dip2px(mContext, 100);

        // The first item gets a 10dp outer left margin, middle items an 8dp gap, and the last item
        // a 10dp outer right margin; every preview gets 13dp above and below.
        imageParamsFirst = new FrameLayout.LayoutParams(pubImageW, pubImageH);
        imageParamsFirst.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 13), 0, ViewUtils.dip2px(mContext, 13));

        imageParamsCenter = new FrameLayout.LayoutParams(pubImageW, pubImageH);
        imageParamsCenter.setMargins(ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 13), 0, ViewUtils.dip2px(mContext, 13));

        imageParamsEnd = new FrameLayout.LayoutParams(pubImageW, pubImageH);
        imageParamsEnd.setMargins(ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 13), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 13));


        int videoWH = ViewUtils.dip2px(mContext, 30);

        // With CENTER gravity in a FrameLayout, a left margin moves the icon right and a right
        // margin moves it left. Each shift is half of the preview's left margin minus its right
        // margin: (10−0)/2 = 5dp for the first item, (8−0)/2 = 4dp for middle items, and (8−10)/2
        // = −1dp for the last, written as a 1dp right margin.
        playImageParamsFirst = new FrameLayout.LayoutParams(videoWH, videoWH);
        playImageParamsFirst.gravity = Gravity.CENTER;
        playImageParamsFirst.setMargins(ViewUtils.dip2px(mContext, 5), 0, 0, 0);

        playImageParamsCenter = new FrameLayout.LayoutParams(videoWH, videoWH);
        playImageParamsCenter.gravity = Gravity.CENTER;
        playImageParamsCenter.setMargins(ViewUtils.dip2px(mContext, 4), 0, 0, 0);

        playImageParamsEnd = new FrameLayout.LayoutParams(videoWH, videoWH);
        playImageParamsEnd.gravity = Gravity.CENTER;
        playImageParamsEnd.setMargins(0, 0, ViewUtils.dip2px(mContext, 1), 0);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Uses the same item layout as CompanyPhotoAdapter and inflates it with no parent, so the
        // root's XML layout attributes are dropped.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_company_photo_video_item, null);
        ViewHolder viewHolder = new ViewHolder(view);


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Preview and icon params are always set as a pair from the same branch. In a one-item
        // list position 0 wins, so the first-item pair is used.
        if (position == 0) {
            holder.img.setLayoutParams(imageParamsFirst);
            holder.video_play_iv.setLayoutParams(playImageParamsFirst);
        } else if (position == dataSet.size() - 1) {
            holder.img.setLayoutParams(imageParamsEnd);
            holder.video_play_iv.setLayoutParams(playImageParamsEnd);
        } else {
            holder.img.setLayoutParams(imageParamsCenter);
            holder.video_play_iv.setLayoutParams(playImageParamsCenter);
        }
        // An empty or null preview_url falls back to the default drawable with no network load.
        String smallUrl = dataSet.get(position).preview_url;
        if (!TextUtils.isEmpty(smallUrl)) {
            // RGB_565 drops alpha and halves bitmap memory compared with ARGB_8888.
            Picasso.with(mContext).load(smallUrl)
                    .placeholder(R.drawable.pro_defult_img)
                    .error(R.drawable.pro_defult_img)
                    .config(Bitmap.Config.RGB_565).into(holder.img);
        } else {
            Picasso.with(mContext).load(R.drawable.pro_defult_img).into(holder.img);
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liAction != null) {
                    liAction.onHotelClick(view, position);
                }
            }
        });
        // Set on every bind, so a recycled holder always shows the icon.
        holder.video_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setActionListener(HotelAction action) {
        this.liAction = action;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView img;
        ImageView video_play_iv;


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.pub_iv);
            video_play_iv = (ImageView) itemView.findViewById(R.id.video_play_iv);
        }

    }

    public interface HotelAction {
        void onHotelClick(View v, int position);
    }


}
