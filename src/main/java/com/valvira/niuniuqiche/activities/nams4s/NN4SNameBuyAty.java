/*
 * Lets a dealer pick a set number of brands from a server-supplied directory, choose a purchase
 * duration, see a computed price and pay for it. onCreate reads the brand count and type from the
 * intent, builds the views and then sends two requests. The directory request fills the list, the
 * footer images and the top tip. The price request fills the amount, the info text and the
 * duration options. A brand or duration tap (with a positive limit) updates the selection kept in
 * the adapter's selectedIds and selectedNames and requests a new price. The buy button opens the
 * payment link from the latest price reply, and a successful result shows a dialog and posts
 * events on the EventBus that is registered in onCreate and released in onDestroy.
 */
package com.valvira.niuniuqiche.activities.nams4s;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NN4SNameBuyAdapter;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.DealerPriceBean;
import com.valvira.niuniuqiche.models.PurchaseBrands;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for the back button, buy button, title-bar contact button, top tip
 * and both footer images, so one onClick handles them all by view id.
 */
public class NN4SNameBuyAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout title_layout, pub_title_back_btn = null;
    private ListView brandList;
    private NN4SNameBuyAdapter nameBuyAdapter = null;
    /**
     * Backing list the adapter is built over; requestBrandList clears and refills this same list
     * instance, then notifies the adapter.
     */
    private List<PurchaseBrands.Directory> mDataSet_brands = new ArrayList<>();
    /**
     * Cached customer-service record; it is passed into AccountUtil.requestGetUserCustomerService
     * on each contact click and replaced by its reply. It is null until the first successful
     * reply.
     */
    private CustomerService serviceUserInfo;
    private TextView pub_right_title;
    private NNLoading loading;
    private PurchaseBrands.TopTipInfo topTipInfo;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private LinearLayout layout_duration_content;

    private TextView text_amount;            // 金额
    private TextView text_info;              // 提示信息
    private TextView text_buy;               // 立即购买
    private String type;
    private NNBottomLayout bottom_buy_confirm_layout;

    /**
     * Stays -1 when neither the intent extra nor the URI supplies a count. Any value of zero or
     * below makes brand taps do nothing and the buy button inert.
     */
    private int limit = -1;                // 需选择的品牌数量

    private View footerView;
    private View footer_space;
    private ImageView img_bottom_banner;
    private PurchaseBrands.BottomInfo bottomBannerInfo;         //品牌列表底部Banner Ad
    private ImageView img_bottom_ad;
    private PurchaseBrands.BottomInfo bottomAdInfo;             //品牌列表底部Ad
    private String bottom_title = "";
    private String bottom_content = "";
    /**
     * The duration option view currently drawn as selected, so the next selection can restore its
     * grey look.
     */
    private View lastSelectedDurationItem = null;

    /**
     * LIMIT and TYPE serve both as intent extra keys and as query parameter names of a launching
     * URI.
     */
    public static final String LIMIT = "limit";
    public static final String TYPE = "type";
    public static final String BALANCE_PAY = "can_balance";
    /**
     * Cleared at the start of every price request and set from its reply, so a tap on buy while a
     * request is pending does nothing.
     */
    private String payment_scheme_url;              //支付跳转链接
    /**
     * Value of the chosen duration option. It stays empty until a price reply carries options, and
     * while it is empty renderDurationOptionsView rebuilds the option row.
     */
    private String duration;                        //购买时长

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_4s_name_buy);
        // initDatas must run before initViews and both requests, because text_info and the request
        // parameters read limit and type.
        initDatas();
        initViews();
        requestBrandList();
        // First price request with no brands chosen, so the amount, info text and duration options
        // appear before any tap.
        requestPrice(new HashSet<Integer>());
    }

    private void initDatas() {
        // The extra is read first and a launching URI then overrides it. A URI without a numeric
        // limit makes parseInt throw; the exception is caught, so the extra's value stays.
        limit = getIntent().getIntExtra(LIMIT, -1);
        try {
            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                limit = Integer.parseInt(uri.getQueryParameter(LIMIT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When a data URI is present, its type query value replaces the extra's value even when
        // the query lacks it, since getQueryParameter returns null there rather than throwing.
        type = getIntent().getStringExtra(TYPE);
        try {
            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                type = uri.getQueryParameter(TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void initViews() {
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("开通4S名录品牌");

        pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);

        pub_right_title = (TextView) title_layout.findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setText("联系客服");
        pub_right_title.setOnClickListener(this);

        // Both title-bar buttons are measured with unspecified specs so their widths are known
        // before layout. The title gets the screen width minus twice the wider button and 10dp,
        // which keeps it centred. Example: a 1080px screen, a 120px back button, a 200px right
        // title and 10dp = 30px give 1080 - 400 - 30 = 650px.
        pub_title_back_btn.measure(0, 0);
        pub_right_title.measure(0, 0);
        int left_padding = pub_title_back_btn.getMeasuredWidth();
        int right_padding = pub_right_title.getMeasuredWidth();
        int maxPadding = left_padding <= right_padding ? right_padding : left_padding;
        int matchWidth = ViewUtils.getScreenWidthPixels(this) - 2 * maxPadding - ViewUtils.dip2px(this, 10);
        // A non-positive width, meaning the buttons take more than half the screen, skips the
        // resize and leaves the title size from the layout.
        if (matchWidth > 0) {
            try {
                ViewUtils.resetTvSizeByMaxWidth(pub_title_text, 19, 14, matchWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        brandList = (ListView) findViewById(R.id.lv_brands);
        brandList.setDividerHeight(0);
        brandList.setOnItemClickListener(new BrandItemClickListener());
        // The footer is added before setAdapter, because older Android versions throw when a
        // footer is added after the adapter. getFooterView also fills the footer fields that the
        // brand reply later uses.
        brandList.addFooterView(getFooterView());

        nameBuyAdapter = new NN4SNameBuyAdapter(this,
                mDataSet_brands, R.layout.view_4s_brand_purchase_item);
        brandList.setAdapter(nameBuyAdapter);

        text_info = (TextView) findViewById(R.id.text_info);
        text_amount = (TextView) findViewById(R.id.text_amount);

        // Shows the required count until the first price reply replaces this text with its
        // bottom_content.
        text_info.setText(String.format("请选择%d个品牌", limit));

        text_buy = (TextView) findViewById(R.id.text_buy);
        // The buy button takes a third of the screen width.
        text_buy.getLayoutParams().width = ViewUtils.getScreenWidthPixels(this) / 3;
        text_buy.setOnClickListener(this);

        bottom_buy_confirm_layout = (NNBottomLayout) findViewById(R.id.bottom_buy_confirm_layout);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        layout_duration_content = (LinearLayout) findViewById(R.id.layout_duration_content);
    }

    protected void requestBrandList() {
        // Shows the loading view; both the success and the failure callback hide it again.
        loading.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("type", type);
        params.put("limit", limit);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_PURCHASE(),
                params,
                new NNOkHttpResponseHandler<PurchaseBrands>(new TypeReference<Result<PurchaseBrands>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, PurchaseBrands purchaseBrands) {
                        loading.setVisibility(View.GONE);
                        // A null body or a null directory list leaves the current list, selection
                        // and footer untouched; only the loading view is hidden.
                        if (purchaseBrands != null && purchaseBrands.brand_directories != null) {
                            mDataSet_brands.clear();
                            mDataSet_brands.addAll(purchaseBrands.brand_directories);
                            // A fresh list starts with nothing chosen, so the buy button is reset
                            // to the grey look used while fewer than limit brands are selected.
                            text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_C3C3C3));
                            nameBuyAdapter.selectedIds.clear();

                            // The whole footer is shown when at least one of the two images has a
                            // URL; each image's own visibility is settled below.
                            if ((purchaseBrands.bottom_banner_info != null
                                    && !TextUtils.isEmpty(purchaseBrands.bottom_banner_info.img_url))
                                    || (purchaseBrands.bottom_ad_info != null
                                    && !TextUtils.isEmpty(purchaseBrands.bottom_ad_info.img_url))) {      //品牌列表底部Banner 和 底部广告
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }

                            bottomBannerInfo = purchaseBrands.bottom_banner_info;           // 品牌列表底部Banner
                            if (bottomBannerInfo != null &&
                                    !TextUtils.isEmpty(bottomBannerInfo.img_url)) {
                                img_bottom_banner.setVisibility(View.VISIBLE);
                                int width = ViewUtils.getScreenWidthPixels(NN4SNameBuyAty.this);
                                // The banner height keeps a 375:85 ratio to the full screen width.
                                // For example, 1080px wide gives 1080 * 85 / 375 = 244px after
                                // integer division.
                                int height = width * 85 / 375;
                                img_bottom_banner.getLayoutParams().height = height;
                                ImageUtils.getInstance().loadEmpty(NN4SNameBuyAty.this,
                                        bottomBannerInfo.img_url, img_bottom_banner);
                            } else {
                                img_bottom_banner.setVisibility(View.GONE);
                            }

                            bottomAdInfo = purchaseBrands.bottom_ad_info;                  // 品牌列表底部Ad
                            if (bottomAdInfo != null &&
                                    !TextUtils.isEmpty(bottomAdInfo.img_url)) {
                                img_bottom_ad.setVisibility(View.VISIBLE);
                                // The ad is inset by 20dp in total and keeps a 355:65 ratio. For
                                // example, a 1080px screen with 20dp = 60px gives 1020 * 65 / 355
                                // = 186px.
                                int width_img_bottom_ad = ViewUtils.getScreenWidthPixels(NN4SNameBuyAty.this) - ViewUtils.dip2px(NN4SNameBuyAty.this, 20);
                                int height_img_bottom_ad = width_img_bottom_ad * 65 / 355;

                                img_bottom_ad.getLayoutParams().height = height_img_bottom_ad;
                                ImageUtils.getInstance().loadEmpty(NN4SNameBuyAty.this,
                                        bottomAdInfo.img_url, img_bottom_ad);
                            } else {
                                img_bottom_ad.setVisibility(View.GONE);
                            }

                            // footer_space takes the place of the images only when neither of them
                            // is visible.
                            if (img_bottom_banner.getVisibility() == View.VISIBLE
                                    || img_bottom_ad.getVisibility() == View.VISIBLE) {
                                footer_space.setVisibility(View.GONE);
                            } else {
                                footer_space.setVisibility(View.VISIBLE);
                            }

                            topTipInfo = purchaseBrands.top_tip_info;
                            if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.text)) {
                                layout_top_tip.setVisibility(View.VISIBLE);
                                text_top_tip.setText(convertString(topTipInfo.text));
                                // The tip text is fitted to the screen width less 36dp through
                                // ViewUtils.resetTvSizeByMaxWidth.
                                int maxwidht = ViewUtils.getScreenWidthPixels(NN4SNameBuyAty.this) - ViewUtils.dip2px(NN4SNameBuyAty.this, 36);
                                ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, maxwidht);
                            } else {
                                layout_top_tip.setVisibility(View.GONE);
                            }
                            // Names are cleared along with ids so the adapter redraws the new list
                            // with no brand marked. The price on screen is not requested again
                            // here.
                            nameBuyAdapter.selectedIds.clear();
                            nameBuyAdapter.selectedNames.clear();
                            nameBuyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                        super.onFailure(statusCode, error, errorCode, message);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.text_buy:
                // Returns early when DateConvert.isFastDoubleClick reports a repeated tap, so one
                // press cannot start two payment flows.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // Payment starts only when the chosen count has reached a positive limit and the
                // latest price reply has supplied a payment link. While a price request is
                // pending, the link is null and the tap does nothing.
                if (nameBuyAdapter.selectedIds.size() >= limit && limit > 0) {
                    if (!TextUtils.isEmpty(payment_scheme_url)) {
                        ZhugeIOHelper.track("4S名录品牌页Click", "点击", "立即开通enable");
                        SchemeUtil.getInstance().initData(this, payment_scheme_url).schemeProcessing();
                    }
                } else {
                    // With a positive limit, the tap is tracked as disabled and the user is told
                    // how many brands are missing. For example, limit 3 with one chosen gives
                    // 请再选择2个品牌, and with none chosen it gives 请选择3个品牌. A limit of zero or below
                    // does nothing.
                    if (limit > 0) {
                        ZhugeIOHelper.track("4S名录品牌页Click", "点击", "立即开通disable");
                        if (nameBuyAdapter.selectedIds.size() > 0) {
                            int howmuch = limit - nameBuyAdapter.selectedIds.size();
                            if (howmuch > 0)
                                toast(String.format("请再选择%d个品牌", howmuch));
                        } else {
                            toast(String.format("请选择%d个品牌", limit));
                        }
                    }
                }
                break;
            // The contact button and both footer images share this case. An image with its own
            // scheme_url opens that link and returns; otherwise the click falls through to the
            // customer-service request.
            case R.id.pub_right_title:
            case R.id.img_bottom_banner:
            case R.id.img_bottom_ad:
                if (v.getId() == R.id.img_bottom_banner) {
                    if (bottomBannerInfo != null && !TextUtils.isEmpty(bottomBannerInfo.scheme_url)) {
                        SchemeUtil.getInstance().initData(this, bottomBannerInfo.scheme_url).schemeProcessing();
                        return;
                    }
                }
                if (v.getId() == R.id.img_bottom_ad) {
                    if (bottomAdInfo != null && !TextUtils.isEmpty(bottomAdInfo.scheme_url)) {
                        SchemeUtil.getInstance().initData(this, bottomAdInfo.scheme_url).schemeProcessing();
                        return;
                    }
                }
                // Passes the cached record and keeps whatever the listener returns for the next
                // click; a failure leaves the cache as it was.
                AccountUtil.requestGetUserCustomerService(NN4SNameBuyAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService userInfo) {
                        serviceUserInfo = userInfo;
                    }

                    @Override
                    public void onFailure() {
                    }
                });

                // Tracking runs right after the request is issued, without waiting for its reply,
                // and the label tells which of the three views was tapped.
                if (v.getId() == R.id.pub_right_title) {
                    ZhugeIOHelper.track("联系客服点击Click", "点击", "4S名录品牌联系客服");
                } else if (v.getId() == R.id.img_bottom_banner) {
                    ZhugeIOHelper.track("联系客服点击Click", "点击", "4S名录品牌底部Banner");
                } else {
                    ZhugeIOHelper.track("联系客服点击Click", "点击", "4S名录品牌底部广告");
                }
                break;
            case R.id.layout_top_tip:
                // The top tip opens its link when the last brand reply supplied one; otherwise the
                // tap is ignored.
                if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.scheme_url)) {
                    SchemeUtil.getInstance().initData(this, topTipInfo.scheme_url).schemeProcessing();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, which includes returning from the payment screen.
        ZhugeIOHelper.track("4S名录品牌页PV");

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Ping++ payment request code with RESULT_OK is handled; other codes and results
        // are ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String info = data.getExtras().getString("pay_result");
                // The success text, button title and button link come from NNApplication.asp with
                // local defaults. They are read for every result but used only on success.
                String message = NNApplication.asp.read("payment_success_message", "支付成功");
                String title = NNApplication.asp.read("payment_success_button_title", "确定");
                String schemeUrl = NNApplication.asp.read("payment_success_button_schema_url", "");
                // A pay_result of success shows the dialog and posts NNBrandOpenedEvent. Fail,
                // cancel and invalid each give a toast, the last one adding the error_msg and
                // extra_msg extras; any other value is ignored.
                if (info.equals("success")) {
                    showPaySucDialog(message, title, schemeUrl);
                    EventBus.getDefault().post(new NNEventType.NNBrandOpenedEvent());
                } else if (info.equals("fail")) {
                    toast("支付失败");
                } else if (info.equals("cancel")) {
                    toast("您已取消支付");
                } else if (info.equals("invalid")) {
                    toast("您未安装支付插件，请安装后再试#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
                }
            }
        }
    }

    public void showPaySucDialog(String message, String title, final String btnSchemaUrl) {
        // A dialog shown on a finishing activity has no valid window to attach to, so the method
        // returns without showing anything.
        if (isFinishing()) {
            return;
        }
        PaySuccessDialog dialog = null;
        String tip = "提示";
        dialog = new PaySuccessDialog(this);
        dialog.setTitleText(tip)
                .setContentText(message)
                .setConfirmText(title)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sDialog) {
                        sDialog.dismiss();
                        NNEventType.NNMerchandisesPayEvent event = new NNEventType.NNMerchandisesPayEvent();
                        event.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        EventBus.getDefault().post(event);
                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(NN4SNameBuyAty.this, btnSchemaUrl).schemeProcessing();
                        }
                    }
                });
        // The key listener returns false for every key, so the dialog's own back-key handling
        // still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    int repeatCount = event.getRepeatCount();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Brand taps toggle the selection stored in the adapter, recolour the buy button and request a
     * new price for the resulting selection.
     */
    class BrandItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                if (limit <= 0) {     // 无数量限制时点击列表无反应
                    return;
                }
                // The tapped row's Directory is fetched through the list. Any exception in this
                // handler is caught and printed, which ends the tap without a price request.
                PurchaseBrands.Directory directory = (PurchaseBrands.Directory) adapterView.getItemAtPosition(position);
                // An unselected brand is added while the count is below limit. At the limit, a
                // multi-brand package shows a toast, while a single-brand package replaces its one
                // choice, so limit 1 acts like a radio button. Example: with limit 1 and brand 7
                // chosen, tapping brand 9 leaves only 9.
                if (!nameBuyAdapter.selectedIds.contains(directory.id)) {
                    if (nameBuyAdapter.selectedIds.size() < limit) {
                        nameBuyAdapter.selectedIds.add(directory.id);
                        nameBuyAdapter.selectedNames.add(directory.name);
                    } else if (limit > 1) {
                        toast("此套餐最可选" + limit + "个品牌");
                    } else if (limit > 0) {
                        nameBuyAdapter.selectedIds.clear();
                        nameBuyAdapter.selectedNames.clear();
                        nameBuyAdapter.selectedIds.add(directory.id);
                        nameBuyAdapter.selectedNames.add(directory.name);
                    }
                } else {
                    // A selected brand is removed when limit is above 1. With limit 1, tapping the
                    // chosen brand keeps it, so one brand stays chosen.
                    if (limit > 1) {
                        nameBuyAdapter.selectedIds.remove(directory.id);
                        nameBuyAdapter.selectedNames.remove(directory.name);
                    }
                }
                if (nameBuyAdapter.selectedIds.size() > limit && limit > 0) {
                    List list = new ArrayList();
                    for (Integer integer : nameBuyAdapter.selectedIds) {
                        list.add(integer);
                    }
                    list.subList(0, limit);
                    nameBuyAdapter.selectedIds.clear();
                    nameBuyAdapter.selectedIds.addAll(list);
                }
                if (nameBuyAdapter.selectedNames.size() > limit && limit > 0) {
                    List list = new ArrayList();
                    for (String name : nameBuyAdapter.selectedNames) {
                        list.add(name);
                    }
                    list.subList(0, limit);
                    nameBuyAdapter.selectedNames.clear();
                    nameBuyAdapter.selectedNames.addAll(list);
                }
                nameBuyAdapter.notifyDataSetChanged();
                // Orange marks the buy button as ready once the chosen count reaches limit, and
                // grey marks it otherwise; the same test gates payment in onClick.
                if (nameBuyAdapter.selectedIds.size() >= limit && limit > 0) {
                    text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
                } else {
                    text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_C3C3C3));
                }
                // Every tap that gets this far prices again, including a toast-only tap at the
                // limit where the selection did not change.
                requestPrice(nameBuyAdapter.selectedIds);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public View getFooterView() {
        // Called from initViews. It stores the footer and its three children in fields that
        // requestBrandList later shows or hides, so it must run before the first brand reply.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        footerView = mInflater.inflate(R.layout.view_4s_name_buy_footer, null);
        img_bottom_banner = (ImageView) footerView.findViewById(R.id.img_bottom_banner);
        // Both images send clicks to this activity's onClick, where they share the contact-service
        // case.
        img_bottom_banner.setOnClickListener(this);
        img_bottom_ad = (ImageView) footerView.findViewById(R.id.img_bottom_ad);
        img_bottom_ad.setOnClickListener(this);
        footer_space = footerView.findViewById(R.id.footer_space);
        return footerView;
    }


    private void requestPrice(Set<Integer> itemIds) {
        // Cleared before the request goes out, so the buy button cannot pay a price that no longer
        // matches the current selection or duration.
        payment_scheme_url = null;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (itemIds != null) {
            StringBuffer itemIdsSB = new StringBuffer();
            int count = 0;
            // Joins up to limit ids with commas and puts no comma after the id at position limit -
            // 1. Example: ids 5 and 9 with limit 2 give 5,9. With a limit of zero or below, the
            // loop stops at once and no id is added.
            for (Integer integer : itemIds) {
                if (count >= limit) {
                    break;
                }
                itemIdsSB.append(integer);
                itemIdsSB.append(count == limit - 1 ? "" : ",");
                count++;
            }
            params.put("array{item_ids}", itemIdsSB.toString());
        }
        // The package type is sent under the name extend here, while the brand request sends it as
        // type.
        params.put("extend", type);
        // duration is sent once an option has been picked or defaulted; the first request goes out
        // without it.
        if (!TextUtils.isEmpty(duration)) {
            params.put("duration", duration);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_CALCULATOR_PRICE(),
                params,
                new NNOkHttpResponseHandler<DealerPriceBean>(new TypeReference<Result<DealerPriceBean>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, DealerPriceBean dealersPriceBean) {
                        super.onSuccess(statusCode, dealersPriceBean);
                        // Hides the loading view although this request never shows it, so a price
                        // reply can also hide the spinner shown by the brand request.
                        loading.setVisibility(View.GONE);
                        // An empty body leaves the shown price as it is. payment_scheme_url is
                        // cleared on every request, so the buy button pays only the latest price.
                        if (dealersPriceBean == null) {
                            return;
                        }
                        bottom_title = dealersPriceBean.bottom_title;
                        bottom_content = dealersPriceBean.bottom_content;
                        payment_scheme_url = dealersPriceBean.payment_scheme_url;
                        // The server's bottom_title and bottom_content replace the amount and the
                        // required-count text.
                        text_amount.setText(convertString(bottom_title));
                        text_info.setText(bottom_content);

                        if (limit - nameBuyAdapter.selectedIds.size() <= 0) {
                            StringBuffer joinedNames = new StringBuffer();
                            int t = 0;
                            for (String s : nameBuyAdapter.selectedNames) {
                                joinedNames.append(s);
                                joinedNames.append(t == nameBuyAdapter.selectedNames.size() - 1 ? "" : "、");
                                t++;
                            }
                        }

                        try {
                            // Failures while rendering the options are printed and ignored, so the
                            // price text set above stays.
                            renderDurationOptionsView(dealersPriceBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                        super.onFailure(statusCode, error, errorCode, message);
                        loading.setVisibility(View.GONE);
                    }
                });

    }

    private void renderDurationOptionsView(DealerPriceBean dealersPriceBean) throws Exception {
        // Runs only while no duration is set. Because the first option is defaulted below, the row
        // is built from the first reply that carries options, and later replies leave it alone.
        if (TextUtils.isEmpty(duration)) {
            if (dealersPriceBean.duration_options != null
                    && dealersPriceBean.duration_options.size() > 0) {
                layout_duration_content.setVisibility(View.VISIBLE);
                layout_duration_content.removeAllViews();
                // At most four options are drawn. Each has weight 1, so they share the row width
                // equally, plus a 10dp right margin.
                int viewSize = Math.min(4, dealersPriceBean.duration_options.size());
                for (int i = 0; i < viewSize; i++) {
                    DealerPriceBean.DurationOption durationOption = dealersPriceBean.duration_options.get(i);
                    LinearLayout ll_duration_option = (LinearLayout) View.inflate(this, R.layout.view_dealer_duration_item, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    layoutParams.setMargins(0, 0, ViewUtils.dip2px(this, 10), 0);

                    ll_duration_option.setLayoutParams(layoutParams);
                    // The option's value is kept as the tag. The click handler reads it back as
                    // the new duration and compares tags by reference to tell a different option
                    // from the same one.
                    ll_duration_option.setTag(durationOption.value);
                    TextView title = (TextView) ll_duration_option.findViewById(R.id.text_title);
                    title.setText(convertString(durationOption.title));
                    TextView subTitle = (TextView) ll_duration_option.findViewById(R.id.text_subtitle);
                    subTitle.setText(convertString(durationOption.subtitle));
                    subTitle.setVisibility(!TextUtils.isEmpty(durationOption.subtitle) ?
                            View.VISIBLE : View.GONE);
                    ll_duration_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click makes this option the duration, draws it orange, restores
                            // the previous option to grey when it differs, remembers it and prices
                            // again with the current brand selection.
                            duration = (String) v.getTag();
                            LinearLayout item = (LinearLayout) v;
                            item.setBackground(getResources().getDrawable(R.drawable.btn_radius_line_orange));
                            if (lastSelectedDurationItem != null && lastSelectedDurationItem.getTag() != item.getTag()) {
                                ((TextView) lastSelectedDurationItem.findViewById(R.id.text_title)).setTextColor(getResources().getColor(R.color.nnc_030303));
                                ((TextView) lastSelectedDurationItem.findViewById(R.id.text_subtitle)).setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
                                lastSelectedDurationItem.setBackground(getResources().getDrawable(R.drawable.btn_radius_3_line_1_gray));
                            }
                            ((TextView) item.findViewById(R.id.text_title)).setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            ((TextView) item.findViewById(R.id.text_subtitle)).setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            lastSelectedDurationItem = item;
                            if (nameBuyAdapter != null) {
                                requestPrice(nameBuyAdapter.selectedIds);
                            }
                        }
                    });

                    // 默认第一个item选中
                    if (i == 0 && TextUtils.isEmpty(duration)) {
                        // Sets duration without sending a new request, so the price on screen is
                        // still the one computed without a duration until the user taps an option.
                        duration = durationOption.value;
                        ll_duration_option.setBackground(getResources().getDrawable(R.drawable.btn_radius_line_orange));
                        title.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        subTitle.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        lastSelectedDurationItem = ll_duration_option;
                    }

                    layout_duration_content.addView(ll_duration_option);
                }
            } else {
                // With no options the row is hidden and duration stays empty, so a later reply
                // that has options will still build it.
                layout_duration_content.setVisibility(View.GONE);
            }
        }
    }


}
