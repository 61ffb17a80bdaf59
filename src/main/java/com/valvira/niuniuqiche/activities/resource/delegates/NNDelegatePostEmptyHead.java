/*
 * Draws NNListEmptyHead items as a banner image whose height follows the screen width at a ratio
 * of 17 to 72. For example, a 1080px width gives 1080 * 17 / 72 = 255px. Multiplying before
 * dividing keeps the integer result exact here instead of truncating the ratio to zero. The height
 * is written straight into the image's existing layout params before the drawable is loaded.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyHead;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePostEmptyHead implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePostEmptyHead(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.res_self_head;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListEmptyHead;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if(item instanceof NNListEmptyHead) {
            NNListEmptyHead emptyHead = (NNListEmptyHead) item;
            ImageView saleHeadImage = (ImageView) holder.getView(R.id.res_sale_head);
            saleHeadImage.getLayoutParams().height = ViewUtils.getScreenWidthPixels(mContext) * 17 / 72;
            ImageUtils.getInstance().displayFromDrawable(R.drawable.sale_item_bg, saleHeadImage);
        }
    }
}
