/*
 * Shows brands in a four-column grid with a mark on the ones the user has chosen, and toggles a
 * brand's chosen state through the server. setCyBrand decides whether to add or remove from the
 * item's current selected flag, sends the request, and only on a successful response flips the
 * local flag, redraws and forwards success to the listener set with setListener. Both requests
 * carry the account token and the brand name.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class NNRmdCyBrandsAdapter extends WNBaseAdapter<SortModel> {
    public NNRmdCyBrandsAdapter(Context context, List<SortModel> mDatas, int itemLayoutResId) {
        super(context, mDatas, itemLayoutResId);
    }

    /**
     * Outer listener told only about successful add or remove calls; it may be null.
     */
    private IRequestState iRequestState;

    @Override
    public void convertView(WNViewHolder holder, SortModel obj, int position) {
        TextView tv = (TextView) holder.getView(R.id.option_rmd_item_text);
        tv.setText(obj.getName());

        ImageView img = (ImageView) holder.getView(R.id.option_rmd_item_img);
        // Concatenating with an empty string turns a null value into a non-null string, so the
        // emptiness check below only skips an actually empty image value.
        String url = obj.getBrand_image() + "";
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance().loadBrand(mContext, url, img);
        }
        ImageView isMainIcon = (ImageView) holder.getView(R.id.is_main);
        if (obj.isSelected()) {
            isMainIcon.setVisibility(View.VISIBLE);
        } else {
            isMainIcon.setVisibility(View.GONE);
        }

        setLineVisible(holder, position);
    }

    private void setLineVisible(WNViewHolder holder, int position) {
        View rightLine = holder.getView(R.id.cl_rmd_right);
        View botLine = holder.getView(R.id.cl_rmd_bot);
        rightLine.setVisibility(View.VISIBLE);
        botLine.setVisibility(View.VISIBLE);
        // The bottom line is hidden on the incomplete last row of four: with 10 items the limit is
        // 10 - 2 - 1 = 7, so positions 8 and 9 hide it; with 8 items the limit is 7 and every cell
        // keeps its line.
        if (position > mDatas.size() - mDatas.size() % 4 - 1) {
            botLine.setVisibility(View.GONE);
        }
    }

    /**
     * The toggle is decided from the item's current flag; the flag itself changes only inside the
     * success callbacks, so a failed request leaves the grid unchanged.
     */
    public void setCyBrand(int position) {
        final SortModel sortModel = mDatas.get(position);
        if (sortModel.isSelected()) {
            delBrand(sortModel.getName(), new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "取消成功", Toast.LENGTH_SHORT);
                    sortModel.setSelected(false);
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
            addBrand(sortModel.getName(), new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "添加成功", Toast.LENGTH_SHORT);
                    sortModel.setSelected(true);
                    notifyDataSetChanged();
                    if (null != iRequestState) {
                        iRequestState.onSuccess();
                    }
                }

                // A failed add shows no message, unlike a failed removal.
                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Used both for the per-request callbacks inside this adapter and for the outer listener.
     */
    public interface IRequestState {
        void onSuccess();

        void onFailure();
    }

    /**
     * 添加BrandList
     */
    private void addBrand(final String brandListName, final IRequestState requestState) {
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", brandListName);
        // Adds the brand with a PATCH request; the response list is parsed as Result<List<String>>
        // but only success or failure is passed on.
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_ADD_BRAND_LIST(), params, new NNOkHttpResponseHandler<List<String>>(new TypeReference<Result<List<String>>>() {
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
     * 删除BrandList
     */
    private void delBrand(final String brandListName, final IRequestState requestState) {
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", brandListName);
        // Removes the brand with a DELETE request; the returned JSON body is not read.
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_DEL_BRAND_LIST(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                requestState.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable t) {
                super.onFailure(statusCode, error, t);
                requestState.onFailure();
            }

        });
    }


    /**
     * Call before the user taps so successful changes can be reported.
     */
    public void setListener(IRequestState iRequestState) {
        this.iRequestState = iRequestState;
    }

}
