/*
 * Lists standards with a highlighted name and a mark for those the user has chosen, and toggles
 * that choice through the server. setCyStandard picks "add" or "del" from the item's selected flag
 * and calls setStandard, which posts the token and the standard id to the matching endpoint. Only
 * a successful response flips the local flag, redraws the list and notifies the listener set with
 * setListener.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.RmdStandard;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class NNRmdCyStandardsAdapter extends WNBaseAdapter<RmdStandard> {
    /**
     * This field hides the inherited mContext; it is set to the same context that is passed to the
     * base constructor.
     */
    private Context mContext;

    public NNRmdCyStandardsAdapter(Context context, List<RmdStandard> mDatas, int itemLayoutResId) {
        super(context, mDatas, itemLayoutResId);
        this.mContext = context;
    }

    private IRequestState iRequestState;

    public interface IRequestState {
        void onSuccess();

        void onFailure();
    }

    @Override
    public void convertView(WNViewHolder holder, RmdStandard obj, int position) {
        TextView tv = (TextView) holder.getView(R.id.text_name);
        tv.setText(obj.getName());
        // Selected standards are drawn with a different text colour as well as the mark below.
        if (obj.isSelected()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.nnc_030303));
        }

        ImageView isMainIcon = (ImageView) holder.getView(R.id.is_main);
        if (obj.isSelected()) {
            isMainIcon.setVisibility(View.VISIBLE);
        } else {
            isMainIcon.setVisibility(View.GONE);
        }
    }

    /**
     * As in the brand grid, the selected flag changes only after the server confirms the request,
     * so a failure leaves the item as it was.
     */
    public void setCyStandard(int position) {
        final RmdStandard standard = mDatas.get(position);
        if (standard.isSelected()) {
            setStandard(standard.getId(), "del", new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "取消成功", Toast.LENGTH_SHORT);
                    standard.setSelected(false);
                    notifyDataSetChanged();
                    if (null != iRequestState) {
                        iRequestState.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.show(mContext, "取消失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            setStandard(standard.getId(), "add", new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "添加成功", Toast.LENGTH_SHORT);
                    standard.setSelected(true);
                    notifyDataSetChanged();
                    if (null != iRequestState) {
                        iRequestState.onSuccess();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * 添加/删除Standard
     */
    private void setStandard(final String id, String setType, final IRequestState requestState) {
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        String API_STANDARD = NNOkHttpClient.API_ADD_STANDARD();
        if ("add".equals(setType)) {
            API_STANDARD = NNOkHttpClient.API_ADD_STANDARD();
        } else if ("del".equals(setType)) {
            API_STANDARD = NNOkHttpClient.API_DEL_STANDARD();
        }
        NNOkHttpClient.instance().post(API_STANDARD, params, new NNOkHttpResponseHandler<List<String>>(new TypeReference<Result<List<String>>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<String> object, boolean isCache) {
                requestState.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                super.onFailure(statusCode, error, errorCode, errorMessage);
                requestState.onFailure();
            }
        });
    }

    /**
     * The listener receives only successful toggles and may be left unset.
     */
    public void setListener(IRequestState iRequestState) {
        this.iRequestState = iRequestState;
    }
}
