/*
 * Adapter for the offline resource list. It extends ResManageAdapter by marking each row with why
 * it went offline and when, and by making its control bar visible. It can also put resources back
 * online. showSoldInResDialog asks for confirmation, guarded by the inherited isShowDialog flag,
 * and requestSoldInAll posts the ids as one comma-joined string. On success it empties both the
 * list and the id list and posts refresh events; a server-sent dialog or a failure only hides the
 * loading view.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.List;

public class ResManageOffLineAdapter extends ResManageAdapter {
    public ResManageOffLineAdapter(Context context, List<Object> datas, int emptyStateId) {
        super(context, datas, emptyStateId);
    }

    /**
     * Runs the parent's binding first, then offlineControl, which subclasses can override to
     * change just the offline part.
     */
    @Override
    protected void showControl(WNViewHolder holder, NNResource postBean, int position) {
        super.showControl(holder, postBean, position);
        offlineControl(holder, postBean, position);
    }

    protected void offlineControl(final WNViewHolder holder, NNResource postBean, int position) {
        TextView tv = holder.getView(R.id.res_overdue);
        // Expired resources read "taken down on expiry"; all others read "taken down manually".
        tv.setText(postBean.is_expired ? "过期下架" : "手动下架");
        tv.setVisibility(View.VISIBLE);
        TextView myres_updata_at = holder.getView(R.id.myres_updata_at);
        // Hidden first and shown only when the deletion time is non-empty, so a reused row never
        // keeps an old time.
        myres_updata_at.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(postBean.deleted_at_display)) {
            myres_updata_at.setVisibility(View.VISIBLE);
            myres_updata_at.setText(convertString(postBean.deleted_at_display));
        }
        LinearLayout control_layout = holder.getView(R.id.control_layout);
        control_layout.setVisibility(View.VISIBLE);
    }

    public void showSoldInResDialog(final List<Integer> ids) {
        // Blocks a second dialog while one is open. Cancel, confirm, and a first back press each
        // clear the flag again.
        if (isShowDialog) return;
        isShowDialog = true;
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("上架后资源将被其他用户看到");
        sweetAlertDialog.setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();

                        requestSoldInAll(ids);
                    }
                });
        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Clears the flag only on the first back press. Returning false still lets the
                // dialog handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    isShowDialog = false;
                }
                return false;
            }
        });
        sweetAlertDialog.show();
    }

    public void requestSoldInAll(List<Integer> ids) {
        // A null list shows a toast and sends nothing. An empty list carries on and sends an empty
        // id string.
        if (ids == null) {
            Toast.makeText(mContext, "上架资源不能为空哟！", Toast.LENGTH_SHORT).show();
            return;
        }

        int size = ids.size();
        StringBuffer buffer = new StringBuffer();
        // Joins the non-null ids with commas, adding one after every index except the last. For
        // example, [3, 7, 9] gives "3,7,9", while [3, null] gives "3,".
        for (int i = 0; i < size; i ++) {
            if (ids.get(i) != null) {
                buffer.append(ids.get(i)).append(i == (size - 1) ? "" : ",");
            }
        }



        // Loading is shown before the request. onPubDialog, onSuccess and onFailure each post the
        // matching hide.
        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put("array{post_ids}", buffer.toString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_POST_ACTIVE(), param, new NNOkHttpResponseHandler<Posts>(true,
                new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onPubDialog(CommonDialogInfo errorDialog) {
                        super.onPubDialog(errorDialog);

                        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));

                        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) return;

                        showServiceDialog(errorDialog, false);
                    }
                }, new TypeReference<Result<Posts>>() {}) {

            @Override
            public void onSuccess(int statusCode, Posts response) {
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                // The refresh-count event fires for any status, but rows are cleared only when the
                // status is 200.
                EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));
                if (statusCode == 200) {
                    ToastUtil.show(mContext, TUtils.convertString("资源已上架"), Toast.LENGTH_SHORT);

                    mDatas.clear();
                    // Also clears the caller's own list, since the same ids object was passed in.
                    ids.clear();
                    if (iAdapterListener != null) {
                        iAdapterListener.onChangeAdapter();
                    }
                    notifyDataSetChanged();

                    // Tells the online list that resources were added so it can reload.
                    EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode,final String errorMsg) {
                EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }
}
