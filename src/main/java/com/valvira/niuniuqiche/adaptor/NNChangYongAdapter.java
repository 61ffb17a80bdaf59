/*
 * Binds commonly used brand entries into cells showing the brand name and logo, greys out
 * unavailable brands, forwards taps to an optional callback and toggles divider lines by position.
 * The callback field is read at click time, so setItemClickListener works whether it is called
 * before or after rows are bound.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class NNChangYongAdapter extends WNBaseAdapter<SortModel>{
    private ICallBackListener<SortModel> iCallBackListener;
    public NNChangYongAdapter(Context context, List<SortModel> list, int resLayout) {
        super(context, list, resLayout);
    }

    @Override
    public void convertView(WNViewHolder holder, final SortModel sortModel, int position) {
        TextView option_item_text = (TextView) holder.getView(R.id.option_item_text);
        ImageView option_item_img = (ImageView) holder.getView(R.id.option_item_img);
        option_item_text.setText(sortModel.getName());
        ImageUtils.getInstance().loadBrand(mContext,sortModel.getBrand_image(),option_item_img);
        // Unavailable brands get alpha 30 * 255 / 100 = 76 by integer division, about 30% opacity,
        // plus the lighter text color. Available ones are set back to 255 and the darker color,
        // because a recycled view keeps whatever was set last.
        if (sortModel.is_unavailable()){
            option_item_img.setAlpha(30 * 255 / 100);
            option_item_text.setTextColor(0xffc3c3c3);
        }else {
            option_item_img.setAlpha(1 * 255);
            option_item_text.setTextColor(0xff3b3b3b);
        }

        // A new listener on every bind replaces the old one, so a recycled cell reports the model
        // it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCallBackListener!=null){
                    iCallBackListener.onSuccess(sortModel);
                }
            }
        });

        setLineVisible(holder,position);

    }

    private void setLineVisible(WNViewHolder holder,int position) {
        View right = holder.getView(R.id.cl_right);
        View bottom = holder.getView(R.id.cl_bot);
        right.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);

        // Both lines are first made visible to undo a hidden state left by recycling; positions 0
        // to 3 then keep the bottom line and position 4 onward loses it.
        if (position > 3) {
            bottom.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(ICallBackListener<SortModel> iCallBackListener){
        this.iCallBackListener = iCallBackListener;
    }
}
