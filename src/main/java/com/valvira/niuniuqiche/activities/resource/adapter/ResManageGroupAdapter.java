/*
 * Adapter for the group resource-management list, built on ResManageOffLineAdapter. It keeps the
 * parent's row binding but replaces the offline part so that only the deletion time is shown. It
 * adds a confirm dialog that deletes all resources in one DELETE request, then empties the local
 * list and notifies others through EventBus and iAdapterListener. It also offers an action sheet
 * of complaint types for one resource. That sheet stays silent until
 * setBatch_res_complaint_action_sheet has supplied a model with items, and the chosen type is then
 * posted for the resource's id.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.ActionSheetModel;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.List;

public class ResManageGroupAdapter extends ResManageOffLineAdapter {
    public ResManageGroupAdapter(Context context, List<Object> datas, int emptyStateId) {
        super(context, datas, emptyStateId);
    }

    /**
     * The parent calls super and then offlineControl, so the override below is what runs for the
     * offline part of each group row.
     */
    @Override
    protected void showControl(WNViewHolder holder, NNResource postBean, int position) {
        super.showControl(holder, postBean, position);
    }

    /**
     * Unlike the parent, this leaves res_overdue and control_layout untouched and only handles the
     * deletion time. The view is set to GONE first so a reused row does not keep an old value.
     */
    @Override
    protected void offlineControl(final WNViewHolder holder, NNResource postBean, int position) {
        TextView myres_updata_at = holder.getView(R.id.myres_updata_at);
        myres_updata_at.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(postBean.deleted_at_display)) {
            myres_updata_at.setVisibility(View.VISIBLE);
            myres_updata_at.setText(convertString(postBean.deleted_at_display));
        }
    }

    /**
     * Non-null only while the delete-all dialog exists; the dismiss listener clears it. A second
     * call while the dialog is showing therefore does nothing.
     */
    private SweetAlertDialog delAllSweetAlertDialog;
    public void showDelResDialog() {
        if (mContext == null) return;
        // Nothing is shown when the context is not an Activity or the Activity is finishing.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) return;
        if (delAllSweetAlertDialog == null) {
            delAllSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText("删除后资源将无法恢复");
            delAllSweetAlertDialog.setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Clears the inherited isShowDialog flag used by showSoldInResDialog.
                            // This dialog never sets the flag itself.
                            isShowDialog = false;
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            // The delete-all request is sent only from the confirm button, after
                            // the dialog is dismissed.
                            requestDelGroupResAll();
                        }
                    });
            // Returning false leaves key handling, including back, to the dialog. A dismissal by
            // back still reaches the dismiss listener below and resets the field.
            delAllSweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            delAllSweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    delAllSweetAlertDialog = null;
                }
            });
            delAllSweetAlertDialog.show();
        }
    }

    /**
     * Sends a DELETE with the token and type batch_delete_all. No resource ids are included.
     */
    private void requestDelGroupResAll() {
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put("type", "batch_delete_all");
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_POST_DESTROY_ALL(), param,
                new NNOkHttpResponseHandler<Posts>(true,new TypeReference<Result<Posts>>(){}) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading view is shown here and hidden in onFinish.
                        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
                    }

                    @Override
                    public void onSuccess(int statusCode, Posts response,String msg) {

                        // Shows the server message when there is one, otherwise a default
                        // "resource deleted" text.
                        ToastUtil.show(mContext, TextUtils.isEmpty(msg)?"资源已删除":msg, Toast.LENGTH_SHORT);

                        // Asks other screens to refresh their resource counts.
                        EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "refresh"));

                        // Drops every local row without reloading, in line with delete-all. The
                        // listener is told before notifyDataSetChanged redraws the now-empty list.
                        mDatas.clear();
                        if (iAdapterListener != null) {
                            iAdapterListener.onChangeAdapter();
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode,final String errorMsg) {
                        // Shows a fixed failure text; errorMsg from the server is not displayed.
                        ToastUtil.show(mContext, "资源删除失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        EventBus.getDefault().post(new NNEventType.NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                    }
                });
    }




    //*******************************************被投诉*********************************
    private void requestBatchComplaint(int postId,String complaintType){
        // Skips the request for a negative id or an empty complaint type. An id of 0 still goes
        // through.
        if (postId < 0) return;
        if (TextUtils.isEmpty(complaintType)) return;
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put("post_id",postId);
        param.put("complaint_type",complaintType);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_BATCH_COMPLAINT(), param,
                new NNOkHttpResponseHandler<Object>(false,new TypeReference<Result<Object>>(){}) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Object response,String msg) {

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, final String errorMsg) {

                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Complaint menu data, supplied from outside. showBatchComplaintDialog returns without showing
     * anything while it is null.
     */
    private ActionSheetModel batch_res_complaint_action_sheet;
    public void setBatch_res_complaint_action_sheet(ActionSheetModel batch_res_complaint_action_sheet) {
        this.batch_res_complaint_action_sheet = batch_res_complaint_action_sheet;
    }
    /**
     * Returns quietly on a null resource, a null model, or null items. The sheet is built only
     * when there is at least one item.
     */
    @Override
    protected void showBatchComplaintDialog(final NNResource curResource){
        if (curResource == null) return;
        if (batch_res_complaint_action_sheet == null) return;
        try {
            if (batch_res_complaint_action_sheet.items == null) {
                return;
            }else if (batch_res_complaint_action_sheet.items.size() >= 1) {
                ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                dialog.builder() .setCancelable(true) .setCanceledOnTouchOutside(true)
                        .setTitle(convertString(batch_res_complaint_action_sheet.title));
                final List<NNActionSheetItem> items = batch_res_complaint_action_sheet.items;
                // Each entry gets a listener that looks up the chosen item from the position it
                // receives, not from the loop index.
                for (int  i = 0 ; i < items.size() ; i++) {
                    dialog.addSheetItem(items.get(i).title, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            public void onClick(int position) {
                                // The received position is treated as one-based: position 2 reads
                                // items.get(1), the second entry.
                                NNActionSheetItem model = items.get(position - 1);
                                if(model !=null) {
                                    requestBatchComplaint(curResource.id,model.value);
                                }
                            }
                        });
                }
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the sheet is printed and otherwise ignored.
            e.printStackTrace();
        }
    }


}
