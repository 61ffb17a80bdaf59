/*
 * Renders ground-push company rows and lets the user mark a pending company as arrived or closed,
 * or open its edit screen. Each bind first hides the edit, arrive and close buttons, then shows
 * them and colours the status text according to the company's status string. After a confirmation
 * dialog, requestSave sends a PUT with the new status; on success it updates the matching entries
 * in the held list and restyles the captured row views directly. An edit click records the company
 * id and row position, so requstSingleRefresh only does work after such a click, and it clears
 * both afterwards.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.GroundPushCompany;
import com.valvira.niuniuqiche.models.GroundPushCompanyBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class NNGroundPushAapter extends WNBaseAdapter<GroundPushCompany> {

    /**
     * Both id and index use -1 to mean that no edited row is waiting to be refreshed; an edit
     * click sets them and requstSingleRefresh resets them.
     */
    private int id = -1;
    private int index = -1;
    /**
     * Keeps the constructor's list so that entries can be updated in place after a save or a
     * refresh.
     */
    private List<Object> datas;
    /**
     * Optional loading overlay supplied through setProgress; every use is null-checked, so saves
     * still work without it.
     */
    private NNLoading progress;

    public NNGroundPushAapter(Context context, List<Object> list, int layoutId) {
        super(context, list, layoutId);
        datas = list;
    }

    @Override
    public View getEndView() {
        TextView endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER);
        // getDimensionPixelSize already returns pixels, so the size is applied with the pixel unit
        // to avoid scaling it a second time.
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endView;
    }

    /**
     * Fills one row, and also resets any visibility and listeners left over from the recycled view
     * it is given.
     */
    @Override
    public void convertView(WNViewHolder holder, final GroundPushCompany mData, final int position) {
        if (mData == null) return;
        TextView text_name = holder.getView(R.id.text_name);
        TextView text_address = holder.getView(R.id.text_address);
        TextView text_status = holder.getView(R.id.text_status);
        TextView text_note = holder.getView(R.id.text_note);
        TextView text_number = holder.getView(R.id.text_number);
        TextView text_staff_name = holder.getView(R.id.text_staff_name);

        text_name.setText(convertString(mData.name, ""));
        text_address.setText(convertString(mData.address, "暂无地址"));
        text_status.setText(convertString(mData.status, ""));
        String note = mData.note;
        text_note.setText(TextUtils.isEmpty(note) ? "暂无备注" : "备注：" + note);
        text_number.setText(convertString("照片" + mData.photo_num + "张 | 员工" + mData.staff_num + "人", ""));
        // The staff line is shown or hidden explicitly in both branches, because a recycled row
        // may still carry the other state.
        if (!TextUtils.isEmpty(mData.reward_staff_name)) {
            text_staff_name.setVisibility(View.VISIBLE);
            text_staff_name.setText(convertString("所属员工：" + mData.reward_staff_name, ""));
        } else {
            text_staff_name.setVisibility(View.GONE);
        }

        final TextView text_edit = holder.getView(R.id.text_edit);
        final TextView text_arrive = holder.getView(R.id.text_arrive);
        final TextView text_close = holder.getView(R.id.text_close);
        // The edit button, like arrive and close below, starts hidden; the status check at the end
        // of this method decides which buttons become visible again.
        text_edit.setVisibility(View.GONE);
        text_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which company and row were edited so that requstSingleRefresh can later
                // re-fetch that company into the same position.
                id = mData.id;
                index = position;
                SchemeUtil.getInstance()
                        .initData(mContext, "niuniu://nn_ground_push_edit_aty?id=" + mData.id)
                        .schemeProcessing();
            }
        });
        text_arrive.setVisibility(View.GONE);
        text_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(mContext, 5)
                        .setTitleText("提示")
                        .setContentText("确认已经到这家店了吗?")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmText("到店")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The status text passed here is also what requestSave writes into
                                // the list and shows in the row once the save succeeds.
                                requestSave(mData.id, text_arrive, text_close, text_edit, text_status, "已到店");
                            }
                        })
                        .show();
            }
        });
        text_close.setVisibility(View.GONE);
        text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(mContext, 5)
                        .setTitleText("提示")
                        .setContentText("确认这家店倒闭了吗?")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmText("倒闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                requestSave(mData.id, text_arrive, text_close, text_edit, text_status, "已倒闭");
                            }
                        })
                        .show();
            }
        });
        // Only three status strings are handled. Closed hides all buttons, pending shows all
        // three, and arrived leaves only edit. Any other or empty status keeps every button hidden
        // and leaves the text colour as it was.
        if (!TextUtils.isEmpty(mData.status)) {
            if (mData.status.equals("已倒闭")) {
                text_arrive.setVisibility(View.GONE);
                text_close.setVisibility(View.GONE);
                text_edit.setVisibility(View.GONE);
                try {
                    text_status.setTextColor(mContext.getResources().getColor(R.color.nnc_F24948));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mData.status.equals("待处理")) {
                text_arrive.setVisibility(View.VISIBLE);
                text_close.setVisibility(View.VISIBLE);
                text_edit.setVisibility(View.VISIBLE);
                try {
                    text_status.setTextColor(mContext.getResources().getColor(R.color.nnc_9B9B9B));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mData.status.equals("已到店")) {
                text_arrive.setVisibility(View.GONE);
                text_close.setVisibility(View.GONE);
                text_edit.setVisibility(View.VISIBLE);
                try {
                    text_status.setTextColor(mContext.getResources().getColor(R.color.nnc_6CB620));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be called before any save for the overlay to appear; until then it stays null and is
     * skipped.
     */
    public void setProgress(NNLoading progress) {
        this.progress = progress;
    }

    /**
     * Sends the status change for one company and, on success, updates both the held data and the
     * row views that were captured when the row was bound.
     */
    private void requestSave(int id, final TextView text_arrive, final TextView text_close, final TextView text_edit, final TextView text_status, final String status) {
        // An empty status returns before the overlay is shown or any request is built.
        if (TextUtils.isEmpty(status)) return;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE, false);
            progress.setTip("正在上传请稍等");
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        // Maps the displayed status to the value the API expects. For example, "已倒闭" becomes
        // "close" and "已到店" becomes "arrive"; any other text is sent as an empty string.
        params.put("scan_company[status]", status.equals("已倒闭") ? "close" : status.equals("已到店") ? "arrive" : "");
        // The list entries are later matched on this id inside the response callback.
        final int companyId = id;
        NNOkHttpClient.instance().putWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_COMPANIES(), params, null, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                super.onSuccess(code, response);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Every entry with the same id is updated, including duplicates, so a rebind shows
                // the saved status even without a refresh.
                for (Object o : datas) {
                    if (o instanceof GroundPushCompany && ((GroundPushCompany) o).id == companyId) {
                        ((GroundPushCompany) o).status = status;
                    }
                }
                // Mirrors the closed and arrived branches of convertView, so the row changes at
                // once without a rebind.
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("已倒闭")) {
                        text_arrive.setVisibility(View.GONE);
                        text_close.setVisibility(View.GONE);
                        text_edit.setVisibility(View.GONE);
                        text_status.setTextColor(mContext.getResources().getColor(R.color.nnc_F24948));
                    } else if (status.equals("已到店")) {
                        text_arrive.setVisibility(View.GONE);
                        text_close.setVisibility(View.GONE);
                        text_edit.setVisibility(View.VISIBLE);
                        text_status.setTextColor(mContext.getResources().getColor(R.color.nnc_6CB620));
                    }
                }
                // The row shows the new status text even when neither styling branch matched.
                text_status.setText(status);
            }

            // On failure only the overlay is hidden; the list and the row keep their old status.
            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                super.onFailure(i, s, throwable);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-fetches the company recorded by the last edit click and puts it back at the recorded
     * position, then notifies the list.
     */
    public void requstSingleRefresh() {
        if (id != -1 && index != -1) {
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("id", id);
            NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_COMPANIES_REFRESH(), params, new NNOkHttpResponseHandler<GroundPushCompanyBean>(new TypeReference<Result<GroundPushCompanyBean>>() {
            }) {
                @Override
                public void onSuccess(int i, GroundPushCompanyBean result) {
                    // A null result, a missing company, or an empty list skips the replacement,
                    // but the pending id and index are still cleared below.
                    if (result != null && result.company != null && datas != null && datas.size() > 0) {
                        datas.set(index, result.company);
                        notifyDataSetChanged();
                    }
                    // Clearing both fields means a second call does nothing until another edit
                    // click records a row.
                    id = -1;
                    index = -1;
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMsg) {
                    super.onFailure(statusCode, throwable, errorCode, errorMsg);
                    // Failure clears the pending row as well, so a failed refresh is not retried
                    // automatically.
                    id = -1;
                    index = -1;
                }
            });
        }
    }

}
