/*
 * Adapts a list of the user's own car-finding posts (MyFcOrQuote rows) for display, and runs the
 * actions wired to each row's buttons. Each row is drawn by NNViewFindCar, and a click records the
 * row's index and post id in shared fields before dispatching on the button's url. The possible
 * actions are: cancel, delete, refresh the post, show a recommended-resources sheet, a
 * phone-number refund prompt, or a generic scheme link. The cancel, update and delete requests all
 * finish through requestUpdateSingle or refreshList, which patch the backing list in place.
 * Loading state and per-category counts go out as NNMyFcListEvent posts on EventBus.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNRecommendResActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.SubTitleDialog;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.FindCar;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.List;

public class MyFindCarAdapter extends WNBaseAdapter<MyFcOrQuote> {

    /**
     * Same list reference that is handed to the base adapter, so adding, removing or setting items
     * here changes the rows shown after notifyDataSetChanged.
     */
    private List<Object> mFindCars;
    /**
     * Sent as the "type" parameter when one row is re-fetched in requestUpdateSingle; stays null
     * until setListType is called.
     */
    private String listType;
    /**
     * Shared guard for the three confirmation dialogs, so at most one of them is opened at a time;
     * it is reset by each dialog's buttons and by a first Back press.
     */
    private boolean isShowDialog = false;
    /**
     * Target row of the pending action; -1 means none. Each button click overwrites it.
     */
    private int clickIndex = -1;
    /**
     * Post id of the pending action; -1 makes every request method return at once, and
     * requestUpdateSingle resets it to -1 when it finishes.
     */
    private int clickPostId = -1;
    /**
     * Parallel to sub_title: entry i of each array forms one item of the sheet built in
     * showCompanyMobileDialog, so both must keep the same length.
     */
    private String[] title = {"推荐资源"};
    private String[] sub_title = {"根据你的寻车推荐资源，助你一臂之力"};
    /**
     * Copied from the clicked row's post_info; only the exact string "true" selects the longer
     * cancel-confirmation text.
     */
    private String is_findcar_auction;

    public MyFindCarAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mFindCars = datas;
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        // Bottom padding of 30dp is converted to pixels for this device before being applied.
        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyStateView.setTip("暂无寻车信息");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return emptyStateView;
    }

    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        textView.setGravity(Gravity.CENTER);
        // The dimension resource is already in pixels, so COMPLEX_UNIT_PX stops the size from
        // being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }

    @Override
    public void convertView(WNViewHolder holder, MyFcOrQuote content, int position) {
        NNViewFindCar viewFindCar = (NNViewFindCar) holder.getView(R.id.fc_item);
        // A new listener is built on every bind, so it carries the position this view is showing
        // now, not one left over from a recycled view.
        viewFindCar.renderDataToView(content, new ConsoleBtnClickListener(position));
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * 设置对应的postId
     *
     * @param postId
     */
    public void setCurData(int index, int postId) {
        // Callers set both values before calling requestUpdateSingle from outside; a postId of -1
        // makes the request methods do nothing.
        this.clickIndex = index;
        this.clickPostId = postId;
    }

    /**
     * 取消寻车
     */
    public void showCancelFcDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("true".equals(is_findcar_auction) ? "取消寻车，靠谱金将退回您的牛保宝余额中，确定取消？" : "确定取消寻车？")
                    .setCancelText("取消")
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
                            requestCancelFc();
                        }
                    });
            // On the first Back event (repeat count 0) the guard is cleared; returning false
            // leaves the dialog's own Back handling in place, so it still closes.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            pDialog.show();
        }
    }

    /**
     * 退款提示，确认后联系客服
     */
    public void showCancelOrderDialog(final String mobile) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("退款申请需要卖家同意，请先联系卖家协商一致后联系客服")
                    .setCancelText("取消")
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
                            // The call is made with the current user's id and mobile, the selected
                            // post id, and the number taken from the clicked "tel:" url.
                            MobileTransaction.CallMobile(mContext, AccountUtil.getUserId() + "", AccountUtil.getMobile(), "", clickPostId + "", mobile, false);
                        }
                    });
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            pDialog.show();
        }
    }

    /**
     * 删除寻车
     */
    public void showDelFcDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("确定删除该条寻车？")
                    .setCancelText("取消")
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
                            requestDelFindCar();
                        }
                    });
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            pDialog.show();
        }
    }

    private class ConsoleBtnClickListener implements View.OnClickListener {
        private int position = -1;

        public ConsoleBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row view stores the clicked button and its row data under two tags; a click is
            // ignored unless both are present.
            MyFcOrQuote.Button button = (MyFcOrQuote.Button) v.getTag(R.id.tag_first);
            if (null == button) {
                return;
            }

            MyFcOrQuote data = (MyFcOrQuote) v.getTag(R.id.tag_second);
            if (null == data) {
                return;
            }

            // The row is recorded before dispatch because the dialogs and requests below read
            // clickIndex and clickPostId instead of taking parameters.
            clickIndex = position;
            clickPostId = data.id;
            is_findcar_auction = data.post_info.is_findcar_auction;

            // Exact keywords are matched first; a url that starts with "tel:" opens the refund
            // prompt, and any other non-empty url is passed to SchemeUtil. An empty url does
            // nothing.
            String url = button.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if ("cancel".equals(url)) {
                    showCancelFcDialog();
                } else if ("update".equals(url)) {
                    requestUpdateFindCar();
                } else if ("service".equals(url)) {
                    showCompanyMobileDialog();
                } else if ("del".equals(url)) {
                    // The "del" action asks for confirmation through showDelFcDialog first.
                    showDelFcDialog();
                } else if (url.startsWith("tel:")) {//电话
                    // For example "tel:123" splits into ["tel", "123"], and "123" is passed on; a
                    // url that is only "tel:" has one part and is ignored.
                    String[] spnums = url.split(":");
                    if (spnums.length > 1) {
                        showCancelOrderDialog(spnums[1]);
                    }
                } else {
                    SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
                    try {
                        // Only urls that contain this substring send the extra tracking event; an
                        // exception thrown by tracking is printed and does not stop the click.
                        if (url.contains("726")) {
                            ZhugeIOHelper.track("我的寻车公用分享", "from", "我的寻车列表");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 删除item刷新列表
     */
    private void refreshList() {
        // Keeps a lone ItemStatus entry when the list is empty, so an emptied list still holds one
        // item; a list whose only item is ItemStatus gets a fresh one in its place.
        if (null != mFindCars) {
            if (mFindCars.size() == 0) {
                mFindCars.add(new ItemStatus());
            } else if (mFindCars.size() == 1 && mFindCars.get(0) instanceof ItemStatus) {
                mFindCars.remove(0);
                mFindCars.add(new ItemStatus());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 取消寻车
     */
    private void requestCancelFc() {
        if (clickPostId == -1) {
            return;
        }
        // The loading view is shown before the request, and both the success and failure callbacks
        // hide it again.
        EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", clickPostId);
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_POST_CANCEL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int rspCode, JSONObject Json) {
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
                // Only status 200 re-fetches the row; any other status just hides the loading
                // view.
                switch (Json.getIntValue("status")) {
                    case 200:
                        requestUpdateSingle();
                        break;
                }
            }

            @Override
            public void onFailure(int rspCode, Throwable t, JSONObject error) {
                super.onFailure(rspCode, t, error);
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }

    /**
     * 推荐资源
     */
    private void showCompanyMobileDialog() {
        if (clickPostId == -1) {
            return;
        }
        SubTitleDialog actionSheet = new SubTitleDialog(mContext);
        actionSheet.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        // One sheet item per title; the listener only acts when which is 1.
        for (int i = 0, len = title.length; i < len; i++) {
            actionSheet.addSheetItem(title[i], sub_title[i], SubTitleDialog.SheetItemColor.Blue,
                    new SubTitleDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 1) {
                                BaiDuEvent.getInstance().onEvent(mContext, "E_MY_FINDCAR_SERVICE_RECO_RES");
                                Intent intent = new Intent(mContext, NNRecommendResActivity.class);
                                // The selected post id goes to NNRecommendResActivity as the
                                // "post_id" extra.
                                intent.putExtra("post_id", clickPostId);
                                mContext.startActivity(intent);
                            }
                        }
                    });
        }
        actionSheet.show();
    }

    /**
     * 更新寻车
     */
    private void requestUpdateFindCar() {
        if (clickPostId == -1) {
            return;
        }

        EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post[id]", clickPostId);
        // The response is parsed as Result<Post<FindCar>>; success shows a toast, then re-fetches
        // the row so it shows the server's current state.
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_POST_UPDATA_V2(), params, new NNOkHttpResponseHandler<Post<FindCar>>(new TypeReference<Result<Post<FindCar>>>() {
        }) {
            @Override
            public void onSuccess(int rspCode, Post<FindCar> data) {
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
                Toast.makeText(mContext, "寻车更新成功！", Toast.LENGTH_SHORT).show();
                requestUpdateSingle();
            }

            @Override
            public void onFailure(int rspCode, Throwable t, int errCode, String errMsg) {
                super.onFailure(rspCode, t, errCode, errMsg);
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }

    /**
     * Re-fetches one post and patches it into the list: the updated counts are broadcast, and the
     * row is replaced if the post still exists or removed if post_info comes back null.
     */
    public void requestUpdateSingle() {
        if (clickPostId == -1) {
            return;
        }
        // The id is captured now because clickPostId and clickIndex may be changed by further
        // clicks before the response arrives.
        final int postId = clickPostId;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", clickPostId);
        params.put("type", listType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_REFRESH_MY_FINDCAR(), params, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {
        }) {
            @Override
            public void onSuccess(int rspCode, MyFcOrQuote datas) {
                if (null != mFindCars && null != datas) {
                    EventBus.getDefault().post(new NNEventType.NNMyFcListEvent(datas.on_going_count, datas.dealed_count, datas.all_count));
                    // A failure or an earlier response may already have reset clickPostId to -1;
                    // in that case the list is left alone.
                    if (clickPostId != -1) {
                        // Only the row still holding the post that was asked about is changed.
                        boolean sameRow = clickIndex > -1 && clickIndex < mFindCars.size()
                                && mFindCars.get(clickIndex) instanceof MyFcOrQuote && ((MyFcOrQuote) mFindCars.get(clickIndex)).id == postId;
                        // A null post_info means the post no longer belongs in this list.
                        if (null == datas.post_info) {
                            if (sameRow) {
                                mFindCars.remove(clickIndex);
                            }
                            // refreshList also calls notifyDataSetChanged after it has put back
                            // the ItemStatus entry if needed.
                            refreshList();
                        } else {
                            if (sameRow) {
                                mFindCars.set(clickIndex, datas);
                            }
                            notifyDataSetChanged();
                        }
                        // Clearing the id ends this action, so a later call does nothing until a
                        // new row is chosen.
                        clickPostId = -1;
                    }
                }
            }

            @Override
            public void onFailure(int rspCode, Throwable e, int errorCode, String errorMsg) {
                super.onFailure(rspCode, e, errorCode, errorMsg);
                // Also cleared on failure, so no later response acts on this post.
                clickPostId = -1;
            }
        });
    }

    /**
     * 删除寻车
     */
    private void requestDelFindCar() {
        if (clickPostId == -1) {
            return;
        }

        EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_SHOW_LOADING_VIEW"));

        // A bounds check guards against a stale index; if it fails, delItem is null and no row is
        // removed.
        final Object delItem = clickIndex > -1 && clickIndex < mDatas.size() ? mDatas.get(clickIndex) : null;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", clickPostId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_POST_DEL_FINDCAR(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int rspCode, JSONObject json) {
                super.onSuccess(rspCode, json);
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
                // Only status 200 updates the counts and the list; other statuses only hide the
                // loading view.
                switch (json.getIntValue("status")) {
                    case 200:
                        JSONObject data = json.getJSONObject("data");
                        if (null != data) {
                            // Missing fields in "data" are read as 0 by getIntValue.
                            int on_going_count = data.getIntValue("on_going_count");
                            int dealed_count = data.getIntValue("dealed_count");
                            int all_count = data.getIntValue("all_count");
                            EventBus.getDefault().post(new NNEventType.NNMyFcListEvent(on_going_count, dealed_count, all_count));
                        }
                        // Removes the item that was selected when the request was sent, so later
                        // clicks or reloads do not change which row is removed.
                        if (null != delItem) {
                            // Removed by object identity or equality, not by index, so it still
                            // works if rows shifted while the request was pending.
                            mDatas.remove(delItem);
                        }
                        refreshList();
                        break;
                }
            }

            @Override
            public void onFailure(int rspCode, Throwable t, JSONObject error) {
                super.onFailure(rspCode, t, error);
                // On failure the row stays, and the user is told with a toast.
                Toast.makeText(mContext, "删除寻车失败", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }
}
