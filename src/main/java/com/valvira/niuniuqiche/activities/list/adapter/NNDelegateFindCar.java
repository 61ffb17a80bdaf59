/*
 * Delegate that binds find-car posts (MyFcOrQuote) to a find-car cell view. Each bind first sets
 * the cell's bottom spacing, then installs a callback that navigates when the cell reports an
 * item, and only then renders the item. The callback is replaced on every bind, so a recycled cell
 * never keeps a handler from an earlier item.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateFindCar implements ItemViewDelegate<Object> {
    private Context mContext;

    public NNDelegateFindCar(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_find_car;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof MyFcOrQuote;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if (item instanceof MyFcOrQuote) {
            MyFcOrQuote findCar = (MyFcOrQuote) item;

            NNViewFindCar findCarCell = holder.getView(R.id.find_car_cell);
            findCarCell.setBottomSpaceHeight(findCar.bottom_space_height);
            // Navigation prefers the reported item's own scheme_url and falls back to
            // post_info.schema_url. Nothing happens when the item is null, or when its scheme_url
            // is empty and post_info is null.
            findCarCell.setCallBackListener(new ICallBackListener<MyFcOrQuote>() {
                @Override
                public void onSuccess(MyFcOrQuote myFcOrQuote) {
                    if (myFcOrQuote != null) {
                        if (!TextUtils.isEmpty(myFcOrQuote.scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext, myFcOrQuote.scheme_url).schemeProcessing();
                        } else if (myFcOrQuote.post_info != null) {
                            SchemeUtil.getInstance().initData(mContext, myFcOrQuote.post_info.schema_url).schemeProcessing();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
            // Rendered after the listener is attached, so the callback is already in place when
            // the cell gets its data; the second argument is null.
            findCarCell.renderDataToView(findCar, null);
        }
    }
}
