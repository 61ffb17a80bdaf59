/*
 * Runs the screen where a dealer quotes a price on a car-finding request. It reads the post id and
 * source from the launching intent or deep-link URI, loads the request's demand items into a list,
 * and puts a title header and a footer with the price, expiry, agreement and submit controls
 * around them. checkContent gates submission: every demand item needs a status, a price must be
 * confirmed and the agreement ticked, and it also switches the submit button's look. Submitting
 * posts the quote and then either opens a payment scheme, opens a follow-up scheme, shows a guide
 * dialog or closes. EventBus handlers only set flags, and onResume later acts on them together
 * with routing values saved from the submit response.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.AuctionAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.dialog.NNImgDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.NotifyGuide;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.findcar.AuctionDemand;
import com.valvira.niuniuqiche.models.findcar.AuctionDemandSup;
import com.valvira.niuniuqiche.models.findcar.AuctionItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要报价（竞价）界面
 *
 */
public class NNAuctionAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Used both as the deep-link query key and as the request parameter name for the post id.
     */
    public final static String POST_ID = "post_id";
    /**
     * Used both as the deep-link query key and as the parameter that sends the source back on
     * submit.
     */
    public static final String FROM = "from";
    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle = "我要报价";
    private TextView help;
    /**
     * Set by the wallet "pay_suc" event; onResume reads it once, clears it, then runs the
     * after-submit routing.
     */
    private boolean isCloseThis;

    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the adapter, so status changes made in the list are seen here. It holds plain
     * Objects, and only the AuctionDemandSup entries are validated and submitted.
     */
    private List<Object> mDataSet;
    private PullToRefreshListView auction_list;
    private LinearLayout my_quote_layout;//报价布局
    private LinearLayout quote_expiry_date_layout;
    private TextView my_quote;//我要报价
    private TextView my_quote_unit;
    private TextView amount_tv;
    private Button ok_auction;
    private LinearLayout agree_cb_layout;
    private ImageView agree_cb;
    private AuctionAdapter auctionAdapter;
    private NNLoading progress;
    private QuoteDialog quoteDialog;
    private TextView post_margin_detail;
    private ListView listView;
    private ActionSheetDialog quoteExpiryDialog;//报价有效期
    private TextView quote_expiry_date_tv;//报价有效期
    /**
     * Expiry options from the last load. The list order matches the sheet order, so a sheet
     * position maps straight to an option.
     */
    private List<AuctionDemand> tenderExpiryDates = new ArrayList<>();//报价有效期集合
    private TextView find_car_title;
    private boolean selectedCheckBox = false;
    /**
     * Stays -1 until the quote dialog's OK passes validation.
     */
    private int mDiscountWay = -1;
    /**
     * Stays null until a quote is confirmed; while it is empty, checkContent refuses submission.
     */
    private String mDiscountContent;
    private String from;
    /**
     * -1 means no post id; both network methods return early in that case.
     */
    private int carId = -1;
    /**
     * Latest load result. While it is null, the quote dialog will not open and submission is
     * blocked.
     */
    private AuctionItem auctionItem;
    private AuctionDemandSup demandItem;
    private AuctionDemandSup _demandItem;

    private CommonDialog serviceDialog;
    private CommonDialogInfo commonDialogInfo;
    /**
     * Set by any info-upload event, so the next onResume reloads the request.
     */
    private boolean needRefresh;

    private ImageView break_contract;//违约协议

    /**
     * This field and the two below are saved from the submit response so onResume can finish the
     * same routing after a payment made in another screen.
     */
    private String schema_url;
    private NotifyGuide notifyGuide;
    private String can_quick_resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction);
        getWindow().setBackgroundDrawable(null);
        // Registered before anything else so events that arrive during loading are delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initData();
        // Views must exist before requestAuctionInfo, which shows the progress view and fills the
        // adapter.
        initViews();
        requestAuctionInfo();
    }

    private void initData() {
        // The extra is the fallback. A deep-link URI, when present, overrides it, and a missing or
        // non-numeric post_id makes parseInt throw, so the extra's value is kept; for example
        // "post_id=abc" leaves carId at the extra or -1.
        carId = this.getIntent().getIntExtra("carId", -1);
        try {
            if (this.getIntent().getData() != null) {
                carId = Integer.parseInt(this.getIntent().getData().getQueryParameter(POST_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        from = this.getIntent().getStringExtra(FROM);
        try {
            if (this.getIntent().getData() != null) {
                // Unlike carId, this assignment runs whenever a URI is present, and
                // getQueryParameter returns null for an absent key, so the source becomes null in
                // that case.
                from = this.getIntent().getData().getQueryParameter(FROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收接近匹配配置的事件
     */
    public void onEventMainThread(NNEventType.NNProximityMatchEvent event) {
        // Passes the new proximity-match content to the adapter, which uses it for its rows.
        if (event != null) {
            if (auctionAdapter != null) {
                auctionAdapter.setProximityMatchCon(event.getContent());
            }
        }
    }

    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getOperation())) {
            // Only "pay_suc" matters here. It closes nothing directly; it marks the screen so
            // onResume does the post-payment routing.
            switch (event.getOperation()) {
                case "pay_suc":
                    isCloseThis = true;
                    break;
            }
        }
    }

    public void onEventMainThread(NNEventType.NNInfoUploadEvent event) {
        needRefresh = true;
    }

    private void initViews() {
        //标题栏
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);
        help = (TextView) mTitle_layout.findViewById(R.id.pub_title_help);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);

        quoteDialog = new QuoteDialog(this);
        // The dialog is built once and reused for every quote; read-memory is turned on so it can
        // keep what was last entered.
        quoteDialog.builder()
                .setCancelable(false)
                .setResultTip("报价")
                .setIsShowRemark(true)
                .setCanceledOnTouchOutside(true)
                .setInComingShowKeyboard(true)
                .setIsShowRemark(false)
                .setIsReadMemory(true);

        quoteDialog.setListener(new QuoteDialog.IListener() {
            @Override
            public void okListener(boolean hasWay, int mDiscountWay, String mDiscountContent, String tenderTip,
                                   String showResult, boolean showKeyboard) {
                // Checks run in order (method chosen, price present, price above zero) and each
                // failure keeps the dialog open with a toast, leaving the stored quote unchanged;
                // for example "0" toasts and changes nothing.
                if (!hasWay) {
                    Toast.makeText(NNAuctionAty.this, "请选择报价方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mDiscountContent)) {
                    Toast.makeText(NNAuctionAty.this, "请输入价格", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        float tenderPrice = Float.parseFloat(mDiscountContent);
                        if (tenderPrice <= 0) {
                            Toast.makeText(NNAuctionAty.this, "报价必须大于0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The callback's parameters shadow the fields, so the qualified this is needed to
                // store the accepted values that checkContent and requestAuctionCreate read.
                NNAuctionAty.this.mDiscountWay = mDiscountWay;
                NNAuctionAty.this.mDiscountContent = mDiscountContent;
                my_quote.setText(convertString(showResult));
                // Refreshes only the button's look; no toast, because the user is not submitting
                // yet.
                NNAuctionAty.this.checkContent(false);
                quoteDialog.dismiss();
            }
        });

        mDataSet = new ArrayList<>();
        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        auction_list = (PullToRefreshListView) findViewById(R.id.auction_list);
        // Pull-to-refresh is off, and the list stays hidden until the first successful load shows
        // it.
        auction_list.setMode(PullToRefreshBase.Mode.DISABLED);
        auction_list.setVisibility(View.GONE);
        listView = auction_list.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);
        // Header and footer are added before the adapter is set, which older Android releases
        // require. The footer also creates the controls that checkContent and the submit flow use.
        listView.addHeaderView(getHeaderView());
        listView.addFooterView(getFooterView());
        auctionAdapter = new AuctionAdapter(this, mDataSet, R.layout.view_auction_item);
        auction_list.setAdapter(auctionAdapter);
        // Any status change in a row re-checks the form so the submit button's look follows the
        // data.
        auctionAdapter.setChangeStatusListener(new AuctionAdapter.ChangeStatusListener() {
            @Override
            public void changed() {
                checkContent(false);
            }
        });
    }

    private boolean checkContent(boolean isToast) {
        // The button is reset to disabled first, so every early return leaves it disabled and only
        // a full pass turns it to confirm.
        ok_auction.setBackgroundResource(R.drawable.btn_auctions_disable);
        // Demand items are checked first, then the price, then the agreement; only the first
        // failure is reported. For example, with items A (status set) and B (empty status), the
        // loop returns false at B, index 1, and scrolls to position 3.
        for (int i = 0; i < mDataSet.size(); i++) {
            if (mDataSet.get(i) instanceof AuctionDemandSup) {
                _demandItem = (AuctionDemandSup) mDataSet.get(i);
                if (_demandItem != null) {
                    if (TextUtils.isEmpty(_demandItem.getStatus())) {
                        // With isToast false the method is a silent refresh of the button; only
                        // the submit tap passes true.
                        if (isToast) {
                            ToastUtil.show(this, "请确认并点击\"符合\"或\"接近\"买家的全部需求", Toast.LENGTH_LONG);
                            listView.smoothScrollToPosition(i + 2);//列表前有两个头布局，位置偏移两位
                        }
                        return false;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(mDiscountContent)) {
            if (isToast) {
                toast("请输入正确的报价");
            }
            return false;
        }
        //协议同意
        if (!selectedCheckBox) {
            if (isToast) {
                toast("请同意《在线交易协议》");
            }
            return false;
        }
        ok_auction.setBackgroundResource(R.drawable.btn_auctions_confirm);
        return true;
    }

    public View getHeaderView() {
        // The inflater is created on first use and shared with getFooterView.
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = mLayoutInflater.inflate(R.layout.view_auction_header, null);
        // Kept so setDataToViews can fill the title once data arrives.
        find_car_title = (TextView) headView.findViewById(R.id.find_car_title);//竞价标题
        return headView;
    }

    public View getFooterView() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footView = mLayoutInflater.inflate(R.layout.view_auction_footer, null);

        // These footer controls stay null until this method runs, so anything that uses them
        // depends on initViews having finished.
        my_quote_layout = (LinearLayout) footView.findViewById(R.id.my_quote_layout);
        my_quote_layout.setOnClickListener(this);
        my_quote = (TextView) footView.findViewById(R.id.my_quote);
        my_quote_unit = (TextView) footView.findViewById(R.id.my_quote_unit);
        amount_tv = (TextView) footView.findViewById(R.id.amount_tv);

        quote_expiry_date_layout = (LinearLayout) footView.findViewById(R.id.quote_expiry_date_layout);//报价有效期
        quote_expiry_date_layout.setOnClickListener(this);
        // Its tag, not its text, carries the chosen duration value that submission sends as
        // bid[duration].
        quote_expiry_date_tv = (TextView) footView.findViewById(R.id.quote_expiry_date_tv);

        ok_auction = (Button) footView.findViewById(R.id.ok_auction);
        ok_auction.setOnClickListener(this);

        agree_cb_layout = (LinearLayout) footView.findViewById(R.id.agree_cb_layout);
        agree_cb = (ImageView) footView.findViewById(R.id.agree_cb);
        agree_cb_layout.setOnClickListener(this);
        post_margin_detail = (TextView) footView.findViewById(R.id.post_margin_detail);
        post_margin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(NNAuctionAty.this, NNWebViewActivity.class);
                mIntent.putExtra("weburlpath", NNOkHttpClient.API_BID_AGREEMENT);
                startActivity(mIntent);
            }
        });

        break_contract = (ImageView) footView.findViewById(R.id.break_contract);
        break_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(NNAuctionAty.this, NNWebViewActivity.class);
                mIntent.putExtra("weburlpath", NNOkHttpClient.API_BREAK_CONTRACT);
                startActivity(mIntent);
            }
        });

        return footView;
    }


    private void requestAuctionInfo() {
        // Without a post id nothing is requested, and the list stays hidden.
        if (carId == -1)
            return;
        progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(POST_ID, carId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BIDS_NEW(), params, new NNOkHttpResponseHandler<AuctionItem>(new TypeReference<Result<AuctionItem>>() {
        }) {
            @Override
            public void onSuccess(int code, final AuctionItem object) {
                progress.setVisibility(View.GONE);
                auction_list.setVisibility(View.VISIBLE);
                // The user status is checked only when the success payload is present.
                if (object != null)
                    AccountUtil.checkUserStatus(NNAuctionAty.this, null, object.getDialog_type(), object.getDialog_message());
                // Assigned even when null, so a response with no payload disables the quote dialog
                // and submission.
                auctionItem = object;
                if (object != null) {
                    // Clearing before adding makes a reload from onResume replace the rows instead
                    // of appending them.
                    mDataSet.clear();
                    mDataSet.addAll(object.getAuction_reqs());
                    auctionAdapter.notifyDataSetChanged();
                    setDataToViews(object);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                super.onFailure(statusCode, error, errorCode, msg);
                // On failure only the spinner is hidden, so a failed first load leaves the list
                // hidden.
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 报价请求
     */
    private void requestAuctionCreate() {
        // Guards against submitting before a post id and a loaded request exist.
        if (carId == -1)
            return;
        if (auctionItem == null)
            return;
        if (mDataSet == null)
            return;

        progress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(POST_ID, carId);
        // The amount comes from the loaded request, not from the user; the user's input goes in
        // discount_way and discount_content.
        params.put("bid[amount]", auctionItem.getAmount());
        params.put("bid[discount_way]", mDiscountWay);
        params.put("bid[discount_content]", mDiscountContent);
        params.put(FROM, from);
        // The duration is sent only when an expiry option has been chosen or preselected, since
        // the tag is set nowhere else.
        if (quote_expiry_date_tv != null && quote_expiry_date_tv.getTag() != null)
            params.put("bid[duration]", (String) quote_expiry_date_tv.getTag());

        for (Object obj : mDataSet) {
            if (obj instanceof AuctionDemandSup) {
                demandItem = (AuctionDemandSup) obj;
                // Keys are indexed by each item's id; an item with id 12 produces
                // "bid_reqs[12][status]" and "bid_reqs[12][remark]".
                params.put(String.format("bid_reqs[%1$s][status]", demandItem.getId()), convertString(demandItem.getStatus()));
                params.put(String.format("bid_reqs[%1$s][remark]", demandItem.getId()), convertString(demandItem.getRemark()));
            }
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_BIDS_CREATE(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                progress.setVisibility(View.GONE);
                // Only status 200 is handled. Any other status just hides the spinner and leaves
                // the form open for another try.
                int status = response.getIntValue("status");
                if (status == 200) {
                    ZhugeIOHelper.track("发布竞价Click", "点击", "发布成功");
                    JSONObject obj = response.getJSONObject("data");
                    if (obj != null) {
                        String scheme_url = obj.getString("pay_scheme_url");
                        // These are stored before branching because, when payment is needed,
                        // onResume uses them after the pay_suc event.
                        schema_url = obj.getString("schema_url");
                        can_quick_resource = obj.getString("can_quick_resource");
                        // A payment scheme leaves this screen open; the wallet event and onResume
                        // finish the flow after payment.
                        if (!TextUtils.isEmpty(scheme_url)) {
                            SchemeUtil.getInstance().initData(NNAuctionAty.this, scheme_url).schemeProcessing();
                        } else {
                            // With no payment, the car-finding and quote lists elsewhere are told
                            // to refresh before routing.
                            EventBus.getDefault().post(new NNEventType.NNRefreshAuctionFcEvent());
                            EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));

                            if ("recommend_findcar".equals(can_quick_resource)) {
                                // Falls through to finish after the scheme is processed.
                                SchemeUtil.getInstance().initData(NNAuctionAty.this, schema_url).schemeProcessing();
                            } else if ("waiting_for_contact_dialog".equals(can_quick_resource)) {//引导通知，请等待经纪人联系对话框
                                JSONObject notify_guide = obj.getJSONObject("notify_guide");
                                if (notify_guide != null) {
                                    notifyGuide = JSON.parseObject(notify_guide.toString(), NotifyGuide.class);
                                    if (notifyGuide != null) {
                                        commonDialogInfo = new CommonDialogInfo();
                                        commonDialogInfo.content = notifyGuide.getContent();
                                        commonDialogInfo.img_url = notifyGuide.getImage_url();
                                        commonDialogInfo.show_close_button = notifyGuide.isShow_close_button();
                                        commonDialogInfo.title = notifyGuide.getTitle();

                                        List<CommonDialogButton> commonDialogButtons = new ArrayList<CommonDialogButton>();
                                        CommonDialogButton commonDialogButton = new CommonDialogButton();
                                        commonDialogButton.name = notifyGuide.getBtn_text();
                                        commonDialogButton.scheme_url = notifyGuide.getBtn_schema();
                                        commonDialogButtons.add(commonDialogButton);

                                        commonDialogInfo.buttons = commonDialogButtons;
                                        // The return keeps the screen open; the dialog's dismiss
                                        // listener calls finish. A missing or unparsable
                                        // notify_guide falls through to finish instead.
                                        showServiceDialog();
                                        return;
                                    }
                                }
                            }
                            finish();
                        }
                    } else {
                        // A success with no data object simply closes the screen.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
                progress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 引导通知对话框，请等待经纪人联系
     */
    private void showServiceDialog() {
        // Showing a dialog on a finishing activity is skipped.
        if (isFinishing())
            return;
        // Only one guide dialog exists at a time, and it needs content built beforehand.
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(this);
            serviceDialog.setDialogContent(commonDialogInfo);
            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {
                    // The close control's own text is tracked as the click label, together with
                    // the post id when one is known.
                    if (v instanceof TextView) {
                        CharSequence title = ((TextView) v).getText();
                        Map<String, Object> zhugeMap = new HashMap<>();
                        if (!TextUtils.isEmpty(title))
                            zhugeMap.put("点击", title.toString());
                        if (carId != -1)
                            zhugeMap.put("id", carId);
                        ZhugeIOHelper.track("加盟商寻车报价成功弹框Click", zhugeMap);
                    }
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton btn) {
                    if (btn != null) {
                        Map<String, Object> zhugeMap = new HashMap<>();
                        if (!TextUtils.isEmpty(btn.name))
                            zhugeMap.put("点击", btn.name);
                        if (carId != -1)
                            zhugeMap.put("id", carId);
                        ZhugeIOHelper.track("加盟商寻车报价成功弹框Click", zhugeMap);
                    }
                }
            });
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both fields lets a later call build a fresh dialog; finishing here
                    // means closing the guide always ends the screen.
                    commonDialogInfo = null;
                    serviceDialog = null;
                    finish();
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A plain back press is consumed so back cannot dismiss the guide; the user
                    // must use its close or button.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCloseThis) {
            // Cleared first so the routing below runs once for each payment event.
            isCloseThis = false;
            EventBus.getDefault().post(new NNEventType.NNRefreshAuctionFcEvent());
            EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));

            // Mirrors the no-payment branch of the submit response, using values saved then: a
            // scheme, a guide dialog or just finish. A null can_quick_resource falls to the last
            // branch and finishes.
            if ("recommend_findcar".equals(can_quick_resource)) {
                SchemeUtil.getInstance().initData(NNAuctionAty.this, schema_url).schemeProcessing();
                finish();
            } else if ("waiting_for_contact_dialog".equals(can_quick_resource)) {//引导通知，请等待经纪人联系对话框
                if (notifyGuide != null) {
                    commonDialogInfo = new CommonDialogInfo();
                    commonDialogInfo.content = notifyGuide.getContent();
                    commonDialogInfo.img_url = notifyGuide.getImage_url();
                    commonDialogInfo.show_close_button = notifyGuide.isShow_close_button();
                    commonDialogInfo.title = notifyGuide.getTitle();

                    List<CommonDialogButton> commonDialogButtons = new ArrayList<CommonDialogButton>();
                    CommonDialogButton commonDialogButton = new CommonDialogButton();
                    commonDialogButton.name = notifyGuide.getBtn_text();
                    commonDialogButton.scheme_url = notifyGuide.getBtn_schema();
                    commonDialogButtons.add(commonDialogButton);

                    commonDialogInfo.buttons = commonDialogButtons;
                    showServiceDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        // Reloads after an info upload; this runs even if the branch above called finish.
        if (needRefresh) {
            needRefresh = false;
            requestAuctionInfo();
        }
    }

    private void setDataToViews(AuctionItem auctionItem) {
        if (auctionItem == null)
            return;
        find_car_title.setText(convertString(auctionItem.getTitle()));

        // Shows the request's amount with the yuan suffix, for example an amount of 500 shown as
        // "500元".
        amount_tv.setText(String.format("%s元", convertString(String.valueOf(auctionItem.getAmount()))));

        if (quoteDialog != null)
            quoteDialog.setBase_price(String.valueOf(auctionItem.getBase_price()), "指导价");

        // Cleared on every load, so when bid_duration is missing the list stays empty and the
        // expiry sheet will not open.
        tenderExpiryDates.clear();
        //报价有效期
        AuctionItem.BidDurationBean bid_duration = auctionItem.getBid_duration();
        if (bid_duration != null) {
            List<AuctionDemand> options = bid_duration.getOptions();
            tenderExpiryDates.addAll(options);
            if (quote_expiry_date_tv != null) {
                // Picks the preselected option: the first select_index entry if it lies in [0,
                // size), otherwise the server's default_index, shown only if that is in range. For
                // example, with 3 options and select_index [5], 5 is rejected and default_index 1
                // selects options[1]; if both are invalid, the text and tag keep their previous
                // values.
                int default_index = -1;
                List<Integer> select_index = bid_duration.getSelect_index();
                if (select_index != null && !select_index.isEmpty()) {
                    default_index = select_index.get(0);
                    if (default_index >= options.size() || default_index <= -1)
                        default_index = -1;
                }
                if (default_index >= options.size() || default_index <= -1)
                    default_index = bid_duration.getDefault_index();
                if (default_index < options.size() && default_index > -1) {
                    AuctionDemand auctionDemand = options.get(default_index);
                    quote_expiry_date_tv.setText(auctionDemand.getName());
                    quote_expiry_date_tv.setTag(auctionDemand.getValue());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_title_help:
                // The help button shows the quote-process image, with a second button that opens
                // the detailed rules page.
                new NNImgDialog(this).setTitleText("报价流程")
                        .setImgUrl(R.drawable.img_auction_process)
                        .setImgWH(311, 122)
                        .setLeftBtnText("我知道了")
                        .setLeftBtnListener(new NNImgDialog.ClickListener() {
                            @Override
                            public void onClick(NNImgDialog dialog, View view) {
                                dialog.dismiss();
                            }
                        })
                        .setRightBtnText("查看详细规则")
                        .setRightBtnListener(new NNImgDialog.ClickListener() {
                            @Override
                            public void onClick(NNImgDialog dialog, View view) {
                                Intent mIntent = new Intent(NNAuctionAty.this, NNWebViewActivity.class);
                                mIntent.putExtra("weburlpath", NNOkHttpClient.API_BID_DESC);
                                startActivity(mIntent);
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.agree_cb_layout:
                // Toggles agreement, swaps the checkbox image, then re-checks the form.
                selectedCheckBox = !selectedCheckBox;
                if (agree_cb != null) {
                    agree_cb.setImageResource(selectedCheckBox ? R.drawable.btn_select_down : R.drawable.btn_select_up);
                }
                checkContent(false);
                break;
            case R.id.my_quote_layout:
                // The quote dialog needs the loaded request, whose base price setDataToViews has
                // already passed in.
                if (auctionItem == null) {
                    ToastUtil.show(this, "寻车信息获取失败", Toast.LENGTH_LONG);
                } else {
                    quoteDialog.show();
                }
                break;
            case R.id.quote_expiry_date_layout:
                // Drops rapid repeat taps so several sheets are not stacked.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                showQuoteExpiryDialog();
                break;
            case R.id.ok_auction:
                // Tracked before validation, so every tap counts, including ones that fail the
                // checks.
                ZhugeIOHelper.track("发布竞价Click", "点击", "发布提交");
                if (checkContent(true)) {
                    requestAuctionCreate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 报价有效期
     */
    public void showQuoteExpiryDialog() {
        // With no options there is nothing to choose, so no sheet is shown.
        if (tenderExpiryDates == null || tenderExpiryDates.isEmpty())
            return;
        // A new sheet is built on every open from the current options.
        quoteExpiryDialog = new ActionSheetDialog(this);
        quoteExpiryDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (AuctionDemand value : tenderExpiryDates) {
            quoteExpiryDialog.addSheetItem(value.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (quote_expiry_date_tv != null) {
                        // The sheet's index is treated as one-based: which 1 selects
                        // tenderExpiryDates[0]. The tag receives the option's value for
                        // submission.
                        AuctionDemand auctionDemand = tenderExpiryDates.get(which - 1);
                        quote_expiry_date_tv.setText(auctionDemand.getName());
                        quote_expiry_date_tv.setTag(auctionDemand.getValue());
                    }
                }
            });
        }
        quoteExpiryDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the payment plugin's result; other request codes and non-OK results are
        // ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */

                String message = NNApplication.asp.read("payment_success_message", "支付成功");
                String buttonTitle = NNApplication.asp.read("payment_success_button_title", "确定");
                String shemeUrl = NNApplication.asp.read("payment_success_button_schema_url", "");

                // On success, the stored message, button title and optional scheme are used,
                // falling back to the defaults above. Fail, cancel and invalid each show a toast,
                // and any other result does nothing.
                if (result.equals("success")) {
                    showPaySucDialog(message, buttonTitle, shemeUrl);
                } else if (result.equals("fail")) {
                    toast("支付失败");
                } else if (result.equals("cancel")) {
                    toast("您已取消支付");
                } else if (result.equals("invalid")) {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + errorMsg + "#extraMsg:" + extraMsg);
                }
            }
        }
    }


    public void showPaySucDialog(String message, String buttonTitle, final String shemeUrl) {
        // Skips showing a dialog on a finishing activity.
        if (isFinishing())
            return;
        PaySuccessDialog sweetDialog = new PaySuccessDialog(this);
        sweetDialog.setTitleText("提示")
                .setContentText(message)
                .setConfirmText(buttonTitle)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetDialog) {
                        // Confirming dismisses the dialog, broadcasts a refresh-after-payment
                        // event, clears the stored pay dialog info, and opens the scheme only when
                        // one was stored.
                        sweetDialog.dismiss();
                        NNEventType.NNMerchandisesPayEvent nnMerchandisesPayEvent = new NNEventType.NNMerchandisesPayEvent();
                        nnMerchandisesPayEvent.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        EventBus.getDefault().post(nnMerchandisesPayEvent);
                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if (!TextUtils.isEmpty(shemeUrl)) {
                            SchemeUtil.getInstance().initData(NNAuctionAty.this, shemeUrl).schemeProcessing();
                        }
                    }
                });
        sweetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    }
                }
                return false;
            }
        });
        sweetDialog.show();
    }

}
