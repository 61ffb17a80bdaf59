/*
 * Delegate that renders NNAdvertInfo items into an advert view drawn with a custom typeface. Each
 * tap opens the item's scheme URL, and a trailing spacer below the advert is sized from the item's
 * bottom height.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.adview.NNAdvertView;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateAdvert implements ItemViewDelegate<Object> {
    private Context mContext;
    /**
     * Loaded from assets once, in the constructor, and then shared by every advert row, so the
     * font file is not read again on each bind.
     */
    private Typeface typeface;

    public NNDelegateAdvert(Context mContext) {
        this.mContext = mContext;
        typeface = Typeface.createFromAsset(mContext.getAssets(), TUtils.FONT_PANGMENZHENGDAO);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_advert;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNAdvertInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Repeats the isForViewType test so the cast below cannot fail, even if convert is reached
        // with some other item.
        if (item instanceof NNAdvertInfo) {
            final NNAdvertInfo advertInfo = (NNAdvertInfo) item;
            NNAdvertView advertCell = holder.getView(R.id.advert_cell);
            advertCell.renderDataToView(advertInfo, typeface);
            // A new listener is set on every bind, so a recycled view always opens the scheme URL
            // of the item it currently shows.
            advertCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(mContext, advertInfo.scheme_url).schemeProcessing();
                }
            });
            View bottom_space = holder.getView(R.id.bottom_space);
            // bottom_space_height is a dp value; dip2px converts it to pixels before it is written
            // into the spacer's layout params.
            int bottom_height = ViewUtils.dip2px(mContext, advertInfo.bottom_space_height);
            bottom_space.getLayoutParams().height = bottom_height;
        }
    }
}
