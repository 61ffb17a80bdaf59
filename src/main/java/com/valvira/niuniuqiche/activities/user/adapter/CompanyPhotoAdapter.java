/*
 * Binds a list of PubPhoto entries to 100dp square RoundedImageView thumbnails in a RecyclerView.
 * The constructor builds three sets of layout params once, for the first, middle and last item.
 * onBindViewHolder picks one set by position, then loads the entry's small photo URL with Picasso,
 * or shows the default drawable when the URL is empty. Each tap goes with its position to the
 * HotelAction listener set through setActionListener; until one is set, taps are ignored.
 */
package com.valvira.niuniuqiche.activities.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompanyPhotoAdapter extends RecyclerView.Adapter<CompanyPhotoAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held per instance, so each adapter keeps the list it was constructed with.
     */
    private List<PubPhoto> dataSet;
    /**
     * Checked for null on each click, so it can be set or replaced at any time after construction.
     */
    HotelAction liAction;
    /**
     * One instance per slot is handed to every holder in that slot, so all first, middle and last
     * items share these objects.
     */
    private FrameLayout.LayoutParams imageParamsFirst;
    private FrameLayout.LayoutParams imageParamsCenter;
    private FrameLayout.LayoutParams imageParamsEnd;
    private int pubImageWH;


    public CompanyPhotoAdapter(Context context, List<PubPhoto> dataSet) {
        this.mContext = context;
        this.dataSet = dataSet;
        // Every size and margin here goes through ViewUtils.dip2px with the constructor's context.
        this.pubImageWH = ViewUtils.dip2px(mContext, 100);

        // The first item gets a 10dp outer left margin and middle items an 8dp gap. The last item
        // also gets a 10dp outer right margin, and every item gets 13dp on top.
        imageParamsFirst = new FrameLayout.LayoutParams(pubImageWH, pubImageWH);
        imageParamsFirst.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 13), 0, 0);

        imageParamsCenter = new FrameLayout.LayoutParams(pubImageWH, pubImageWH);
        imageParamsCenter.setMargins(ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 13), 0, 0);

        imageParamsEnd = new FrameLayout.LayoutParams(pubImageWH, pubImageWH);
        imageParamsEnd.setMargins(ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 13), ViewUtils.dip2px(mContext, 10), 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout attributes of the item's root view are not
        // applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_company_photo_video_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position 0 is tested first, so in a one-item list that item gets the first-item params,
        // not the last-item ones.
        if (position == 0) {
            holder.img.setLayoutParams(imageParamsFirst);
        } else if (position == dataSet.size() - 1) {
            holder.img.setLayoutParams(imageParamsEnd);
        } else {
            holder.img.setLayoutParams(imageParamsCenter);
        }
        String smallUrl = dataSet.get(position).getSmall_photo();
        if (!TextUtils.isEmpty(smallUrl)) {
            // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888. The same
            // drawable is shown while loading and on failure.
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


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.pub_iv);
        }

    }

    public interface HotelAction {
        void onHotelClick(View v, int position);
    }
}
