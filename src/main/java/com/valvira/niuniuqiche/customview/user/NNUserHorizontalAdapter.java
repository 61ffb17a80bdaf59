/*
 * Binds a mixed list of user entries and button entries into horizontal avatar cells, and reports
 * each cell tap to one listener. onBindViewHolder chooses the look by element type. A user shows
 * an avatar, a name and an optional VIP badge, and a button shows a fixed dot image with its text.
 * Any other object hides all three views. Each branch sets the visibility of all three views, so a
 * recycled holder keeps no state from the element it showed before. The list is held by reference,
 * so its owner must call a notify method after changing it.
 */
package com.valvira.niuniuqiche.customview.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class NNUserHorizontalAdapter extends RecyclerView.Adapter<NNUserHorizontalAdapter.ViewHolder> {

    /**
     * Elements may be NNUserInfo, NNButton or any other object; the runtime type decides how a
     * cell is drawn.
     */
    private List<Object> dataSet;
    private Context mContext;
    /**
     * Cell tap listener; taps are ignored while it is null.
     */
    HotelAction liAction;

    public NNUserHorizontalAdapter(Context context, List<Object> dataSet) {
        mContext = context;
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //创建ViewHolder,返回每一项的布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_rem_user_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Object object = dataSet.get(position);
        RoundedImageView circle_image = holder.cs_user_icon;
        ImageView cs_user_vip = holder.cs_user_vip;
        TextView company_name_tv = holder.cs_name_tv;
        if (object instanceof NNUserInfo) {
            NNUserInfo usersBean = (NNUserInfo) object;
            circle_image.setVisibility(View.VISIBLE);
            // An empty avatar URL loads the default image directly; a URL that fails to load falls
            // back to the same image through error().
            if (!TextUtils.isEmpty(usersBean.getSmall_avatar())) {
                Picasso.with(mContext).load(usersBean.getSmall_avatar()).placeholder(R.drawable.img_avatar_default).error
                        (R.drawable.img_avatar_default).config(Bitmap.Config.RGB_565).into(circle_image);
            } else {
                Picasso.with(mContext).load(R.drawable.img_avatar_default).into(circle_image);
            }
            // When no badge icon exists for this level and year, the badge view is hidden.
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(usersBean.getVip_level(), usersBean.getVip_year());
            if (nnIconInfo != null) {
                cs_user_vip.setVisibility(View.VISIBLE);
                // The badge is drawn at three quarters of its declared size: a 40 by 20 icon
                // becomes 30 by 15 dp before conversion to pixels.
                cs_user_vip.getLayoutParams().width = DisplayUtil.dip2px(mContext, nnIconInfo.icon_width * 3 / 4);
                cs_user_vip.getLayoutParams().height = DisplayUtil.dip2px(mContext, nnIconInfo.icon_height * 3 / 4);
                Picasso.with(mContext).load(nnIconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(cs_user_vip);
            } else {
                cs_user_vip.setVisibility(View.GONE);
            }
            // Set on every user cell, even when the badge is hidden. It logs a tracking event,
            // then opens a fixed scheme with the user's VIP level and a source tag as parameters.
            cs_user_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("from_level", usersBean.getVip_level());
                    hashMap.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://12", hashMap).schemeProcessing();
                }
            });

            company_name_tv.setVisibility(View.VISIBLE);
            company_name_tv.setText(usersBean.getName());
        } else if (object instanceof NNButton) {
            NNButton button = (NNButton) object;
            circle_image.setVisibility(View.VISIBLE);
            cs_user_vip.setVisibility(View.GONE);
            company_name_tv.setVisibility(View.VISIBLE);
            company_name_tv.setText(button.getText());
            // Button cells reuse the avatar view to show a fixed dot image and hide the badge.
            Picasso.with(mContext).load(R.drawable.img_more_dot).into(circle_image);
        } else {
            circle_image.setVisibility(View.GONE);
            cs_user_vip.setVisibility(View.GONE);
            company_name_tv.setVisibility(View.GONE);
        }

        //Item点击回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound element and its position, so the listener can act on the
                // element's type without reading the list.
                if (liAction != null) liAction.onHotelClick(view, object, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setActionListener(HotelAction listener) {
        this.liAction = listener;
    }

    /**
     * Callback for cell taps; object is the bound list element, which can be of any type.
     */
    public interface HotelAction {
        public void onHotelClick(View view, Object object, int position);
    }

    /**
     * Caches the three child views of the cell layout so each bind does not search the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView cs_user_icon;
        ImageView cs_user_vip;
        TextView cs_name_tv;

        public ViewHolder(View view) {
            super(view);
            cs_user_icon = view.findViewById(R.id.cs_user_icon);
            cs_user_vip = view.findViewById(R.id.cs_user_vip);
            cs_name_tv = view.findViewById(R.id.cs_name_tv);
        }
    }

}
