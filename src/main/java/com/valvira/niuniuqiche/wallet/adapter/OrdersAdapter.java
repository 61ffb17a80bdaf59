/*
 * Binds order rows for a list: each row shows the other party's avatar and name, a title, an HTML
 * status line, a stack of parameter rows and up to three action buttons. It also wires clicks on
 * the user block, the info block and the buttons. A tap stores its order in curOrder, which later
 * drives refreshListByOrder and cancelOrder. Both methods copy curOrder into a local target before
 * their network call and afterwards clear curOrder only if it still points at that same order. A
 * successful refresh replaces the order in the held list and redraws, while cancelling goes
 * through a reasons sheet that needs setReasons to have been called.
 */
package com.valvira.niuniuqiche.wallet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.orders.Order;
import com.valvira.niuniuqiche.models.orders.OrderBtn;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class OrdersAdapter extends WNBaseAdapter<Order> {

    private LayoutInflater mLayoutInflater;
    /**
     * The same list reference that is handed to the base adapter; refreshListByOrder replaces
     * elements in this list in place.
     */
    protected List<Object> orders;
    /**
     * Scratch field reassigned for each row in convertView, so it only ever holds the data of the
     * last row bound.
     */
    private List<Order.Param> params;
    private List<OrderBtn> orderBtns;
    /**
     * A single LayoutParams instance built by initBtnParams and shared by every action button in
     * every row.
     */
    private LinearLayout.LayoutParams btnLayoutParams;
    /**
     * Cancel reasons supplied through setReasons; showCancelOrderDialog does nothing while this is
     * null or empty.
     */
    private List<String> reasons;
    private ActionSheetDialog actionSheetDialog;
    private TextView tempTextView = null;
    private final String seller_cancel = "seller_cancel";
    private final String seller_agree = "seller_agree";
    private final String buyer_edit_contract = "buyer_edit_contract";
    private final String buyer_cancel = "buyer_cancel";
    private final String buyer_refund = "buyer_refund";
    private final String logistic = "logistic";
    private final String take_car = "take_car";
    /**
     * Order last tapped on its info block or an action button, or set through setCurOrder. It is
     * read by refreshListByOrder and cancelOrder and is null when nothing is pending.
     */
    private Order curOrder;
    /**
     * Sent as the type parameter of the refresh request; it defaults to BUYER.
     */
    private String curType = BUYER;
    public static final String SELLER = "seller";
    public static final String BUYER = "buyer";
    private NNContract.NNButtons btnStyle = null;
    /**
     * Button width in pixels, equal to 75dp, and also the fitting limit passed to setTvSize. It
     * stays 0 only if the conversion yields 0, and then a fixed 14sp text size is used instead.
     */
    private int btnMaxW = 0;
    /**
     * Prevents call dialogs from stacking. It is set when a dialog is shown and reset by either
     * dialog button or by a single Back release.
     */
    private boolean isShowDialog = false;
    /**
     * Reused for each button in convertView; the click listener reads the button and its order
     * from view tags, not from these fields.
     */
    private TextView btn;
    private OrderBtn orderBtn;

    public OrdersAdapter(Context ct, List<Object> orders, int layoutId) {
        super(ct, orders, layoutId);
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.orders = orders;
        // Button sizes are computed here so that btnLayoutParams and btnMaxW are ready before the
        // first convertView.
        initBtnParams();
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    public void setCurOrder(Order curOrder) {
        this.curOrder = curOrder;
    }

    public void setCurType(String curType) {
        this.curType = curType;
    }

    /**
     * Converts dp to px with the adapter's context. Buttons are 75dp by 26dp, with 10dp margins on
     * the left, top and bottom and none on the right, so only the left margins separate
     * neighbouring buttons.
     */
    private void initBtnParams() {
        btnMaxW = ViewUtils.dip2px(mContext, 75);
        btnLayoutParams = new LinearLayout.LayoutParams(btnMaxW, ViewUtils.dip2px(mContext, 26));
        btnLayoutParams.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));
    }

    /**
     * Placeholder for an empty list: a full-size empty-state view whose tip says there are no
     * orders yet.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("目前还没有订单");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Footer row with centred grey text saying everything has been loaded; its size comes from a
     * dimension resource, applied in raw pixels.
     */
    @Override
    public View getEndView() {
        TextView emptyView = new TextView(mContext);
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("已经全部加载完毕");
        emptyView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return emptyView;
    }

    /**
     * Binds one order to a row. The user and info blocks carry their data in view tags, so the
     * shared listener classes need no position.
     */
    @Override
    public void convertView(WNViewHolder holder, Order order, int position) {
        LinearLayout userLayout = (LinearLayout) holder.getView(R.id.user_layout);
        LinearLayout infoLayout = (LinearLayout) holder.getView(R.id.info_layout);
        // JumpUserClickListener unboxes this tag back to an int.
        userLayout.setTag(order.getUser_id());
        userLayout.setOnClickListener(new JumpUserClickListener());

        infoLayout.setTag(order);
        infoLayout.setOnClickListener(new InfoClickListener());

        ImageView avatar = (ImageView) holder.getView(R.id.user_avatar);
        TextView userName = (TextView) holder.getView(R.id.user_name);
        TextView orderName = (TextView) holder.getView(R.id.title);
        TextView statusDesc = (TextView) holder.getView(R.id.status_text);
        LinearLayout paramLayout = (LinearLayout) holder.getView(R.id.params_layout);
        // Rows are recycled, so the parameter and button containers are emptied, and the button
        // bar is hidden, before anything is added; otherwise views from an earlier order would
        // pile up.
        paramLayout.removeAllViews();
        LinearLayout consoleBtnLayoutSuper = (LinearLayout) holder.getView(R.id.console_btn_layout_super);
        LinearLayout consoleBtnLayout = (LinearLayout) holder.getView(R.id.console_btn_layout);
        consoleBtnLayoutSuper.setVisibility(View.GONE);
        consoleBtnLayout.removeAllViews();

        ImageUtils.getInstance().loadAvatar(mContext, order.getUser_avatar(), avatar);
        userName.setText(convertString(order.getUser_name()));
        orderName.setText(convertString(order.getTitle()));
        // The status text may carry HTML markup, which is rendered through Html.fromHtml.
        statusDesc.setText(Html.fromHtml(convertString(order.getStatus_text())));

        params = order.getParam();
        // Each Param becomes one inflated row. A side with empty text is hidden and cleared, so a
        // row can show only one side or be blank.
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                Order.Param param = params.get(i);
                View view = mLayoutInflater.inflate(R.layout.view_order_item_param, null);
                TextView leftParam = (TextView) view.findViewById(R.id.left_param);
                TextView rightParam = (TextView) view.findViewById(R.id.right_param);
                if (TextUtils.isEmpty(param.param1)) {
                    leftParam.setVisibility(View.GONE);
                    leftParam.setText("");
                } else {
                    leftParam.setVisibility(View.VISIBLE);
                    leftParam.setText(Html.fromHtml(convertString(param.param1)));
                }
                if (TextUtils.isEmpty(param.param2)) {
                    rightParam.setVisibility(View.GONE);
                    rightParam.setText("");
                } else {
                    rightParam.setVisibility(View.VISIBLE);
                    rightParam.setText(Html.fromHtml(convertString(param.param2)));
                }
                paramLayout.addView(view);
            }
        }

        orderBtns = order.getButtons();
        if (orderBtns != null && orderBtns.size() > 0) {
            // Caps the buttons at three: if five are returned, only the first three are added.
            int btnSize = orderBtns.size() > 3 ? 3 : orderBtns.size();
            consoleBtnLayoutSuper.setVisibility(View.VISIBLE);
            for (int i = 0; i < btnSize; i++) {
                orderBtn = orderBtns.get(i);
                btn = new TextView(mContext);
                // An unknown style code gives null, which leaves the plain TextView look with only
                // text, gravity and size applied.
                btnStyle = NNContract.NNButtons.getBtn(orderBtn.getStyle());
                if (btnStyle != null) {
                    btn.setBackgroundResource(btnStyle.btnBg);
                    ColorStateList csl = mContext.getResources().getColorStateList(btnStyle.textColor);
                    if (csl != null) {
                        btn.setTextColor(csl);
                    }
                }
                btn.setGravity(Gravity.CENTER);
                btn.setLayoutParams(btnLayoutParams);
                btn.setText(convertString(orderBtn.getText()));
                btn.setTag(orderBtn);
                btn.setTag(R.id.tag_first, orderBtn);
                // ConsoleBtnClickListener reads the button from tag_first and its order from
                // tag_second.
                btn.setTag(R.id.tag_second, order);
                if (btnMaxW != 0) {
                    // Shrinks the label from 14sp toward 10sp until it fits the button width.
                    setTvSize(btn, 14f, 10f, btnMaxW);
                } else {
                    btn.setTextSize(14f);
                }
                btn.setOnClickListener(new ConsoleBtnClickListener());
                consoleBtnLayout.addView(btn);
            }
        }
    }

    /**
     * Measures a throwaway TextView holding the same text at tvSize and calls itself with one sp
     * less while the text is too wide and still above minSize. For example, if a label measures
     * 240px at 14 against a 225px limit, it retries at 13; if it then measures 220px, 13 is
     * applied. Once minSize is reached, that size is applied even if the text still overflows.
     */
    private void setTvSize(TextView tv, float tvSize, float minSize, int maxWidth) {
        if (mContext == null || tv == null) return;
        tempTextView = new TextView(mContext);
        tempTextView.setText(tv.getText());
        tempTextView.setTextSize(tvSize);
        // A measure spec of 0 is UNSPECIFIED, so the measured width is the text's unconstrained
        // width.
        tempTextView.measure(0, 0);
        int textWidth = tempTextView.getMeasuredWidth();
        tempTextView = null;
        //大于最大宽度 再递减字体
        if (textWidth > maxWidth && tvSize > minSize) {
            setTvSize(tv, tvSize - 1f, minSize, maxWidth);
        } else {
            tv.setTextSize(tvSize);
            return;
        }
    }

    private class JumpUserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag was set in convertView, and a negative id skips navigation. The signed-in
            // user's own id opens NNMineAty with a back flag, and any other id goes through the
            // scheme handler with a user_id entry.
            int userId = (int) view.getTag();
            if (userId > -1) {
                if (userId != AccountUtil.getUserId()) {
                    HashMap<String, Object> datas = new HashMap<>();
                    datas.put("user_id", userId);
                    SchemeUtil.getInstance().initData(mContext, "niuniu://2", datas).schemeProcessing();
                } else {
                    Intent intent = new Intent(mContext, NNMineAty.class);
                    intent.putExtra("SHOW_BACK", true);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    private class InfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Stores the tapped order so that refreshListByOrder can reload it later. An empty
            // scheme_url means no navigation, but the order still stays stored.
            curOrder = (Order) view.getTag();
            if (curOrder != null) {
                String schemeUrl = curOrder.getScheme_url();
                if (!TextUtils.isEmpty(schemeUrl)) {
                    SchemeUtil.getInstance().initData(mContext, schemeUrl).schemeProcessing();
                }
            }
        }
    }

    private class ConsoleBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            OrderBtn btn = (OrderBtn) view.getTag(R.id.tag_first);
            if (btn == null) return;
            curOrder = (Order) view.getTag(R.id.tag_second);//保留点击的订单，用于点击详情刷到对应位置
            // The url picks the action. The literal cancel_order opens the reasons sheet, a tel:
            // url opens the call dialog with the second colon-separated piece (tel:123 gives 123),
            // and anything else goes to the scheme handler.
            String url = btn.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if ("cancel_order".equals(url)) {
                    showCancelOrderDialog();
                } else if (url.startsWith("tel:")) {
                    String phone[] = url.split(":");
                    // A bare tel: splits into a single piece, so no dialog is shown.
                    if (phone.length > 1) {
                        showCallMobileDialog(phone[1], btn.getType());
                    }
                } else {
                    SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
                }
            }
        }
    }

    /**
     * 从接口获取电话号码并拨打
     *
     * @param mobile 商户或者个人mobile
     * @param type   打电话类型
     */
    public void showCallMobileDialog(String mobile, String type) {
        // Returns only when both values are empty; an empty mobile with a known type still shows
        // the dialog.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(type)) {
            return;
        }
        if (!isShowDialog) {
            isShowDialog = true;
            String tip = "";
            String cancelStr = "知道了";
            String confirmStr = "联系客服";
            // Only seller_cancel and buyer_refund set a tip and change labels. Any other type
            // shows an empty message with the default cancel and contact-support labels.
            if (seller_cancel.equals(type)) {
                tip = "该订单由买方发起，请联系买方取消。";
                confirmStr = "联系买方";
            } else if (buyer_refund.equals(type)) {
                tip = "退款申请需要卖家同意，请先联系卖家协商一致后联系客服。";
                cancelStr = "取消";
            }
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(tip);
            sweetAlertDialog.setCancelText(cancelStr).setConfirmText(confirmStr).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();
                    ZhugeIOHelper.track("我的订单Click", "点击", "退款-取消");
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();
                    ZhugeIOHelper.track("我的订单Click", "点击", "退款-联系客服");
                    // Dials the given mobile through MobileTransaction, passing the signed-in
                    // user's id and phone.
                    MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "", "", mobile, false);
                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a single Back release resets the flag and logs the cancel. Returning
                    // false leaves the key to the dialog's own handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        isShowDialog = false;
                        ZhugeIOHelper.track("我的订单Click", "点击", "退款-取消");
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * 刷新订单列表对应位置订单
     */
    public void refreshListByOrder() {
        // There is nothing to refresh without a stored order.
        if (curOrder == null) {
            return;
        }
        // Captured so that a tap on another order while the request runs cannot change which row
        // gets replaced.
        final Order target = curOrder;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("order_id", target.getOrder_id());
        params.put("type", curType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_REFRESH(), params, new NNOkHttpResponseHandler<Order>(new TypeReference<Result<Order>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Order result) {
                if (orders == null) {
                    return;
                }
                // If the list no longer holds an equal order, for instance after a reload, the
                // response is dropped and curOrder is left as it is.
                if (!orders.contains(target)) {
                    return;
                }
                // indexOf finds the first equal element, and the fetched order replaces it at the
                // same position.
                int index = orders.indexOf(target);
                orders.set(index, result);
                // Cleared only when no newer tap has replaced curOrder in the meantime.
                if (curOrder == target) {
                    curOrder = null;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(statusCode, throwable, errorNo, strMsg);
                if (curOrder == target) {
                    curOrder = null;
                }
            }
        });
    }

    private void showCancelOrderDialog() {
        // No sheet is shown without reasons.
        if (reasons == null) {
            return;
        }
        if (reasons.size() <= 0) {
            return;
        }
        actionSheetDialog = new ActionSheetDialog(mContext);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < reasons.size(); i++) {
            actionSheetDialog.addSheetItem(reasons.get(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // which is treated as one-based: the click on the first reason's item maps to
                    // reasons.get(0).
                    String remark = reasons.get(which - 1);
                    cancelOrder(remark);
                }
            });
        }
        actionSheetDialog.show();
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String remark) {
        // Sends a delete request with the chosen remark for curOrder. The show-loading event is
        // posted before the request, and the hide event is posted on both success and failure.
        if (curOrder == null) {
            return;
        }
        EventBus.getDefault().post(new NNEventType.NNMyOrderListEvent("TYPE_SHOW_LOADING_VIEW"));
        final Order target = curOrder;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("order_id", target.getOrder_id());
        params.put("cancel_remark", remark);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_ORDERS_CANCEL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                EventBus.getDefault().post(new NNEventType.NNMyOrderListEvent("TYPE_HIDE_LOADING_VIEW"));
                if (result == null) {
                    return;
                }
                // The status field in the body decides, not the HTTP status; any value other than
                // 200 stops here without a refresh.
                int status = result.getIntValue("status");
                if (status != 200) {
                    return;
                }
                // refreshListByOrder reads curOrder, so it is pointed back at the cancelled order
                // first in case another tap moved it.
                curOrder = target;
                refreshListByOrder();
            }

            @Override
            public void onFailure(int statusCode, String strMsg, Throwable throwable) {
                EventBus.getDefault().post(new NNEventType.NNMyOrderListEvent("TYPE_HIDE_LOADING_VIEW"));
                if (curOrder == target) {
                    curOrder = null;
                }
            }
        });
    }

}
