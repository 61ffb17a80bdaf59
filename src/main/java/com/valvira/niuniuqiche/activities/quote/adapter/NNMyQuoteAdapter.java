/*
 * Binds each quote row to a find-car item view and handles the row's console buttons, choosing
 * delete, cancel, edit or a scheme jump from the button's url. A click stores the row's index,
 * source id, post id, source type and post info in adapter fields, and every request method reads
 * those fields, so a click or setCurData must come before any request. Delete removes the captured
 * row locally, while cancel and edit call the server and then requestUpdateSingle, which fetches
 * that one record, replaces or removes its row and clears the selection. Loading state and the
 * quote counters are posted as EventBus events for the hosting screen. Bid edits reuse one
 * QuoteDialog built in the constructor.
 */
package com.valvira.niuniuqiche.activities.quote.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.tender.TenderResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class NNMyQuoteAdapter extends WNBaseAdapter<MyFcOrQuote> {

    /**
     * Keeps the list reference given to the constructor, which is also handed to the superclass.
     * Rows are removed or replaced here and then notifyDataSetChanged is called. It can hold
     * ItemStatus placeholders as well as MyFcOrQuote rows, so items are type-checked before
     * casting.
     */
    private List<Object> mQuotes;
    private String clickSourceType;
    /**
     * -1 means no row is selected. Every request method returns early while it is -1.
     */
    private int clickSourceId = -1;
    /**
     * Post id of the selected row. It is sent as post_id when a tender quote is edited through a
     * scheme jump.
     */
    private int clickFcId = -1;
    private QuoteDialog quoteDialog;
    /**
     * While true, the next requestUpdateSingle call only reopens the quote dialog and clears the
     * flag, and skips the refresh.
     */
    private boolean isShowQuoteDialog = false;
    /**
     * Lets only one deviation alert be open at a time. It is cleared by either alert button or by
     * releasing the back key.
     */
    private boolean isDialog = false;
    private MyFcOrQuote.PostInfo curPostInfo;

    /**
     * Sent as "type" on the single-row refresh. requestUpdateSingle does nothing until this is
     * set.
     */
    private String listType;
    /**
     * Sent as quote_type on the single-row refresh only when it is non-empty.
     */
    private String filterValue;//二级筛选条件

    public NNMyQuoteAdapter(Context context, List<Object> list, int layoutResId) {
        super(context, list, layoutResId);
        this.mQuotes = list;

        //初始dialog
        initQuoteLayout();
    }

    /**
     * Builds the bid quote dialog once and wires its confirm callback. Later edits only refill its
     * values and show it again. Of the two setIsShowRemark calls, the later false one is the one
     * that stands.
     */
    private void initQuoteLayout() {
        (quoteDialog = new QuoteDialog(mContext)).builder()
                .setCancelable(false)
                .setResultTip("报价")
                .setIsShowRemark(true)
                .setCanceledOnTouchOutside(true)
                .setInComingShowKeyboard(true)
                .setIsShowRemark(false)
                .setIsReadMemory(true);
        quoteDialog.setListener(new QuoteDialog.IListener() {
            @Override
            public void okListener(boolean isCheck, int discount_way, String discount_price, String remark, String quoteType, boolean stayDeposit) {


                // The checks run in order, and each one that fails shows a toast and keeps the
                // dialog open: quote type chosen, price entered, then price above zero.
                if (!isCheck) {
                    //未选择报价方式
                    Toast.makeText(mContext, "请选择报价方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(discount_price)) {
                    //未输入报价
                    Toast.makeText(mContext, "请输入价格", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {

                    float price = Float.parseFloat(discount_price);

                    // For example "0" or "-5" stop here, while "12.5" goes on to the request.
                    if (price <= 0) {
                        //金额必须大于0
                        Toast.makeText(mContext, "报价必须大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                //去请求修改报价
                requestQuoteEdit(discount_way, discount_price, remark);

                // The dialog is closed as soon as the request starts. The request callbacks
                // dismiss it again and turn its confirm button back on.
                quoteDialog.dismiss();
            }
        });
    }

    @Override
    public View getEmptyView() {
        // Full-size placeholder with a no-data tip and a 30dp bottom padding, shown when there are
        // no quotes.
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyStateView.setTip("暂无报价信息");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    @Override
    public View getEndView() {
        // Centered gray footer text with 10dp vertical padding, shown once every page has loaded.
        TextView endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return endView;
    }

    @Override
    public void convertView(WNViewHolder holder, MyFcOrQuote data, int position) {
        // Each bind creates a listener that holds this row's position. onClick expects the clicked
        // view to carry the button under tag_first and the row data under tag_second.
        NNViewFindCar viewFindCar = (NNViewFindCar) holder.getView(R.id.fc_item);
        viewFindCar.renderDataToView(data, new ConsoleBtnClickListener(position));
    }

    private int clickIndex = -1;

    /**
     * Sets the same selection fields a button click sets, so that outside callers can drive
     * requestUpdateSingle for a chosen row.
     */
    public void setCurData(int position, int offeringId, int tenderId, String sourceType, MyFcOrQuote.PostInfo post_info) {
        clickIndex = position;
        clickSourceId = tenderId;
        clickFcId = offeringId;
        clickSourceType = sourceType;
        this.curPostInfo = post_info;
    }

    /**
     * Keeps the list from being shown bare after a removal. An empty list gets one ItemStatus
     * placeholder, and a list whose only item is a placeholder gets a fresh one. For example,
     * deleting the last real row takes the size from 1 to 0, so a placeholder is added and the
     * size becomes 1.
     */
    private void refreshList() {
        if (mQuotes != null) {
            if (mQuotes.size() == 0) {
                ItemStatus placeholder = new ItemStatus();
                mQuotes.add(placeholder);
            } else if (mQuotes.size() == 1) {
                if (mQuotes.get(0) instanceof ItemStatus) {
                    mQuotes.remove(0);

                    ItemStatus placeholder = new ItemStatus();
                    mQuotes.add(placeholder);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置请求列表的类型
     *
     * @param listType 请求的类型
     */
    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * 删除报价记录
     */
    private void requestDelQuote() {

        // Both the source id and the source type are needed for the server to identify the record.
        if (clickSourceId == -1) {
            return;
        }

        if (TextUtils.isEmpty(clickSourceType)) {
            return;
        }

        // Shows the loading view before the request. Both callbacks post the matching hide event.
        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_SHOW_LOADING_VIEW"));

        // The row object is taken now and removed later by identity. If clickIndex is out of range
        // it is null, and a success only updates the counters.
        final Object delItem = mQuotes != null && clickIndex >= 0 && clickIndex < mQuotes.size() ? mQuotes.get(clickIndex) : null;
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", clickSourceId);
        requestParams.put("source_type", clickSourceType);

        NNOkHttpClient.instance().delete(NNOkHttpClient.API_TENDERS_DEL_TENDER(), requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));

                // The JSON body carries its own status field, which is checked apart from the HTTP
                // code. A body status other than 200 changes nothing and shows no toast.
                int status = response.getIntValue("status");
                if (status == 200) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        // The three counts are posted together so the listener can update every
                        // tab total from one event.
                        int ongoing_count = data.getIntValue("on_going_count");
                        int dealed_count = data.getIntValue("dealed_count");
                        int all_count = data.getIntValue("all_count");

                        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent(ongoing_count, dealed_count, all_count));
                    }

                    if (mQuotes != null) {
                        // Removes the row that was selected when the request was sent, because
                        // the list or the selection may have changed while it was in flight.
                        if (null != delItem) {
                            mQuotes.remove(delItem);
                            refreshList();
                            // The index is reset so that a stale position is not reused by a later
                            // request.
                            clickIndex = -1;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));

                ToastUtil.show(mContext, "删除报价失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * The del and cancel prefixes are matched with startsWith. Edit is matched separately by
     * contains on its literal text.
     */
    private final String DEL = "del";
    private final String CANCEL = "cancel";
    private final String EDIT = "edit";

    /**
     * One instance is made per bind and keeps that row's position. It routes the click by the
     * button's url.
     */
    private class ConsoleBtnClickListener implements View.OnClickListener {

        private int position;

        public ConsoleBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            MyFcOrQuote.Button button = (MyFcOrQuote.Button) v.getTag(R.id.tag_first);
            if (button == null) {
                return;
            }

            MyFcOrQuote data = (MyFcOrQuote) v.getTag(R.id.tag_second);
            if (data == null) {
                return;
            }

            // The selection is overwritten before the url is checked, so a click on a button with
            // an empty url still changes which row is selected.
            clickIndex = position;
            clickSourceId = data.source_id;
            clickFcId = data.id;
            clickSourceType = data.source_type;
            curPostInfo = data.post_info;
            // Only a string value of "true" counts. The flag picks the longer cancel warning about
            // the deposit being refunded.
            boolean isFindCarAuction = (curPostInfo != null && "true".equals(curPostInfo.is_findcar_auction));

            //根据url处理业务逻辑
            String urlAction = button.getUrl();
            if (TextUtils.isEmpty(urlAction)) {
                return;
            }

            if (TextUtils.isEmpty(urlAction)) {
                return;
            }

            // The order of tests decides the action. For example "cancel_edit" is handled as a
            // cancel because that test comes first, "x_edit" goes to editing, and any other url is
            // processed as a scheme.
            if (urlAction.startsWith(DEL)) {
                //删除该条(del)的业务逻辑
                requestDelQuote();
            } else if (urlAction.startsWith(CANCEL)) {

                // A cancel button that has a scheme_url jumps to it instead of asking for
                // confirmation.
                if (!TextUtils.isEmpty(button.getScheme_url())) {
                    SchemeUtil.getInstance().initData(mContext, button.getScheme_url()).schemeProcessing();
                } else {
                    //取消报价(cancel)的业务逻辑
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, 5).setTitleText("提示").setContentText(isFindCarAuction ? "取消报价，靠谱金将退回您的牛保宝余额中，确定取消？" : "确定取消报价?").setCancelText("取消").showCancelButton(true);

                    // The cancel button of the confirmation only closes the dialog, and the
                    // selection fields stay as they are.
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });

                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            //请求取消报价
                            requestCancelQuote();
                            // The confirmation closes right after the request starts. The request
                            // reports its own result through loading events or a toast.
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.show();
                }

            } else if (urlAction.contains("edit")) {
                //编辑的业务逻辑
                editQuote();
            } else {
                // Any url that matches none of the actions is treated as a scheme link and
                // processed directly.
                SchemeUtil.getInstance().initData(mContext, urlAction).schemeProcessing();
            }
        }
    }

    /**
     * 请求取消报价
     */
    private void requestCancelQuote() {
        // Same guards as deletion. With nothing selected, nothing is sent and no loading view
        // appears.
        if (clickSourceId == -1) {
            return;
        }

        if (TextUtils.isEmpty(clickSourceType)) {
            return;
        }
        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", clickSourceId);
        requestParams.put("source_type", clickSourceType);

        NNOkHttpClient.instance().patch(NNOkHttpClient.API_TENDERS_CANCEL(), requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));
                // The full-page refresh event is posted on every success callback, before the body
                // status is checked.
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));

                int status = response.getIntValue("status");
                // When the body status is 200, the cancelled row is also refreshed on its own so
                // the list reflects the change.
                if (status == 200) {
                    requestUpdateSingle();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));

                ToastUtil.show(mContext, "取消报价失败", Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * 显示编辑报价的dialog
     */
    private void editQuote() {

        // These stay 0 when the row has no post info, so the dialog would open with "0.0" prices.
        float base_price = 0;
        int discount_way = 0;
        float discount_price = 0;

        //获取当前报价数据
        if (curPostInfo != null) {
            base_price = curPostInfo.base_price;
            discount_way = curPostInfo.discount_way;
            discount_price = curPostInfo.discount_content;
            String postContent = curPostInfo.tender_remark;
        }

        // Tender quotes are edited on another screen opened through a scheme with the post and
        // tender ids. Bid quotes are edited in the local dialog. Any other source type does
        // nothing.
        if ("tender".equals(clickSourceType)) { //接盘类报价信息

            //生成Scheme跳转的业务逻辑
            HashMap<String, Object> map = new HashMap<>();
            map.put("post_id", clickFcId);
            map.put("tender_id", clickSourceId);
            SchemeUtil.getInstance().initData(mContext, "niuniu://68", map).schemeProcessing();

        } else if ("bid".equals(clickSourceType)) { //拍卖报价

            if (quoteDialog != null) {
                //填入指导价
                quoteDialog.setBase_price(String.valueOf(base_price), "指导价");

                // The saved quote type is preselected only when a guide price exists. For example,
                // with base_price 0 the dialog keeps its current selection.
                if (base_price > 0) {
                    quoteDialog.setQuoteItemIndex(discount_way);
                }

                quoteDialog.setIsShowRemark(false);

                // String.valueOf on a float gives text such as "1500.0" as the prefilled current
                // price.
                quoteDialog.setCurPrice(String.valueOf(discount_price));

                quoteDialog.show();
            }
        }
    }

    private CustomerService serviceUserInfo;

    /***
     * 请求修改报价相关数据
     */
    private void requestQuoteEdit(int discount_way, String discount_price, final String remark) {
        // Same selection guards as the other requests. Without a selection the dialog stays open
        // and its confirm button stays enabled.
        if (clickSourceId == -1) {
            return;
        }


        if (TextUtils.isEmpty(clickSourceType)) {
            return;
        }

        if (quoteDialog != null) {
            // Turns the confirm button off while the request runs. Every callback path turns it
            // back on.
            quoteDialog.setOkBtnStatus(false);
        }

        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", clickSourceId);
        requestParams.put("source_type", clickSourceType);
        requestParams.put("discount_way", discount_way);
        requestParams.put("discount_content", discount_price);
        requestParams.put("remark", remark);


        NNOkHttpClient.instance().patch(NNOkHttpClient.API_TENDERS_UPDATE_PRICE(), requestParams, new NNOkHttpResponseHandler<TenderResult>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedShowDeviateDialog(String message) {
                super.onNeedShowDeviateDialog(message);
                if (quoteDialog != null) {
                    quoteDialog.dismiss();
                    quoteDialog.setOkBtnStatus(true);
                }

                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));

                //弹出对话框
                showDeviateDialog(message);
            }
        }, new TypeReference<Result<TenderResult>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, TenderResult result, String statusStr) {

                if (quoteDialog != null) {
                    quoteDialog.dismiss();
                    quoteDialog.setOkBtnStatus(true);
                }

                //隐藏加载视图
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));
                // On success, both a full-page refresh and the single-row refresh are started.
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));

                requestUpdateSingle();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String statusStr) {
                super.onFailure(statusCode, error, errorCode, statusStr);

                // On failure the error toast is shown, and the dialog is closed with its confirm
                // button turned back on.
                ToastUtil.show(mContext, "修改报价失败", Toast.LENGTH_LONG);

                if (quoteDialog != null) {
                    quoteDialog.dismiss();
                    quoteDialog.setOkBtnStatus(true);
                }

                //隐藏加载视图
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }

    /**
     * Shows the server's deviation message with two choices: contact customer service, or reopen
     * the quote dialog to change the price. isDialog stops repeat calls while the alert is already
     * open.
     */
    public void showDeviateDialog(String message) {
        if (!isDialog) {
            isDialog = true;

            if (quoteDialog != null) {
                quoteDialog.dismiss();
            }
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(message);

            sweetAlertDialog.setCancelText("联系客服").setConfirmText("立即修改").showCancelButton(true);

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    // The cached service info is passed in, and the returned info is stored for
                    // the next request. A failure is ignored.
                    AccountUtil.requestGetUserCustomerService(mContext, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService userInfo) {
                            serviceUserInfo = userInfo;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    // Reopens the same dialog with its last entered values and resets its default
                    // check state.
                    quoteDialog.show();
                    quoteDialog.setCheckDefault();

                }
            });

            // Releasing the back key also clears the guard. Returning false lets the dialog's
            // default back handling still run.
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        isDialog = false;
                    }

                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * Fetches the current state of the selected record and patches only its row, then clears the
     * selection. It needs clickSourceId, clickSourceType and listType to be set.
     */
    public void requestUpdateSingle() {

        // This path returns before any request, so the selection is kept for the reopened dialog.
        if (isShowQuoteDialog) {
            isShowQuoteDialog = false;
            if (quoteDialog != null) {
                //显示出报价的edit
                quoteDialog.show();
            }
            return;
        }

        if (clickSourceId == -1) {
            return;
        }


        if (TextUtils.isEmpty(clickSourceType)) {
            return;
        }

        if (TextUtils.isEmpty(listType)) {
            return;
        }


        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", clickSourceId);
        requestParams.put("source_type", clickSourceType);
        requestParams.put("type", listType);
        if (!TextUtils.isEmpty(filterValue)) {
            requestParams.put("quote_type", filterValue);
        }

        // This handler is built without the deviation callback, so only onSuccess and onFailure
        // apply here.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_REFRESH_MY_TENDER(), requestParams, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MyFcOrQuote myFcOrQuote) {
                if (mQuotes != null) {
                    if (myFcOrQuote != null) {
                        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent(myFcOrQuote.on_going_count, myFcOrQuote.dealed_count, myFcOrQuote.all_count));

                        // The row is touched only if the stored index still points at a record
                        // with the same source id. If the list has changed meanwhile, the row is
                        // left alone.
                        if (clickIndex >= 0 && clickIndex < mQuotes.size()
                                && mQuotes.get(clickIndex) instanceof MyFcOrQuote
                                && ((MyFcOrQuote) mQuotes.get(clickIndex)).source_id == clickSourceId) {
                            // A reply without post_info means the record no longer belongs in this
                            // list. refreshList may then add a placeholder.
                            if (myFcOrQuote.post_info == null) {
                                //需要移除
                                mQuotes.remove(clickIndex);
                                refreshList();
                            } else {
                                mQuotes.set(clickIndex, myFcOrQuote);
                                notifyDataSetChanged();
                            }
                        }

                        // The selection is cleared only when a record came back. clickIndex is
                        // left unchanged.
                        clickSourceId = -1;
                        clickFcId = -1;
                        clickSourceType = "";
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String statusStr) {
                super.onFailure(statusCode, error, errorCode, statusStr);

                // The selection is also cleared on failure, so a later request cannot reuse it.
                clickSourceId = -1;
                clickFcId = -1;
                clickSourceType = "";

            }
        });
    }
}
