/*
 * Binds a Company4S item to the NNView4S cell in its row layout. It sets the cell's bottom spacing
 * and a callback before calling renderDataToView. When the cell reports success, the callback
 * opens the reported company's scheme_url through SchemeUtil.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNView4S;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateName4s implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateName4s(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_name4s;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Company4S;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof Company4S) {
            final Company4S company = (Company4S) o;
            NNView4S name4sCell = holder.getView(R.id.name4s_cell);
            name4sCell.setBottomSpaceHeight(company.bottom_space_height);

            // Uses the model the cell passes back, not the captured company; a success with an
            // empty or null scheme_url does nothing, and failures are ignored.
            name4sCell.setCallBackListener(new ICallBackListener<Company4S>() {

                @Override
                public void onSuccess(Company4S model) {
                    if (!TextUtils.isEmpty(model.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, model.scheme_url).schemeProcessing();
                    }
                }

                @Override
                public void onFailure(String e) {

                }
            });
            // Rendering comes last, after the spacing and callback have been assigned for this
            // item.
            name4sCell.renderDataToView(company);
        }
    }
}
