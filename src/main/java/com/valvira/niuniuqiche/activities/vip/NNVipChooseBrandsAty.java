/*
 * Lets a user pick the main brands for a VIP purchase, keeps the price bar in step with that
 * choice, and hands off to payment. On creation it reads the VIP level, type and URI query
 * parameters, builds the views, then fires two parallel requests: the brand directory and the
 * price info. Each brand tap changes the adapter's selected ids and re-requests the price with
 * them. The buy button opens the pay scheme URL from the latest price reply once enough brands are
 * chosen. The payment result returns through onActivityResult.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNVipBrandsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.VipBrands;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择会员主营品牌
 */
public class NNVipChooseBrandsAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Key used both as an Intent extra and as a URI query parameter name; a query parameter of the
     * same name wins over the extra.
     */
    public final static String VIP_LEVEL = "vip_level";
    public final static String TYPE = "type";

    private LinearLayout pub_title_back_btn = null;
    private NNVipBrandsAdapter vipBrandsAdapter = null;
    private List<VipBrands.Directory> mDataSet_brands = new ArrayList<>();
    private View footerView;
    private NNLoading loading;
    /**
     * Number of brands the user must choose, copied from the brand list response; it stays -1
     * until that response arrives, and while it is not positive taps on brands and the buy button
     * do nothing but tracking.
     */
    private int limit = -1;
    private ListView brandList;

    private ImageView img_bottom_banner;
    private ImageView img_bottom_ad;
    private TextView text_info;
    private TextView text_amount;
    private TextView text_buy;
    private TextView text_original_price;
    private LinearLayout title_layout;
    private View footer_space;
    private TextView pub_right_title;
    /**
     * Price bar texts from the last successful price response; an empty original price hides the
     * struck-through price.
     */
    private String bottom_title = "";
    private String bottom_content = "";
    private String original_price = "";
    private String vipLevel;
    private String type;
    /**
     * Payment scheme from the latest price response; it is reset to null whenever a new price
     * request starts, so the buy button cannot open a URL that belongs to an older selection.
     */
    private String paySchemeUrl;
    /**
     * Every query parameter of the launching URI, copied as-is into both the brand list and the
     * price requests; null when the activity was started without data.
     */
    private List<UrlQuerySanitizer.ParameterValuePair> parameterValuePairs;

    /**
     * Kept from the latest brand list response so that clicks on the footer images know where to
     * navigate.
     */
    private VipBrands.BottomInfo bottomBannerInfo;
    private VipBrands.BottomInfo bottomAdInfo;
    /**
     * Customer service contact from an earlier successful lookup, passed back into each new
     * lookup.
     */
    private CustomerService serviceUserInfo;
    /**
     * Shared tracking payload; each handler clears it before filling it, so no keys leak from one
     * event to the next.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private ImageView img_top_arrow;
    /**
     * Kept from the latest brand list response for the top tip click handler.
     */
    private VipBrands.TopTipInfo topTipInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_brands);
        // Order matters: initDatas must fill parameterValuePairs before either request copies
        // them, and initViews must create the views that both response callbacks write to.
        initDatas();
        initViews();
        requestBrandList();
        // An empty set gives the starting price before any brand is chosen; limit is still -1
        // here, so no ids are appended and item_ids is sent as an empty string.
        requestPrice(new HashSet<Integer>());
    }

    /**
     * Reads the launch arguments; each getData lookup sits in its own try because
     * getQueryParameter throws on an opaque URI, and a failure there must not stop the other
     * fields from loading.
     */
    private void initDatas() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        vipLevel = intent.getStringExtra(VIP_LEVEL);
        try {
            if (getIntent().getData() != null) {
                // When a data URI is present it overrides the extra even if it lacks this
                // parameter, in which case the field becomes null.
                vipLevel = getIntent().getData().getQueryParameter(VIP_LEVEL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        type = intent.getStringExtra(TYPE);
        try {
            if (getIntent().getData() != null) {
                type = getIntent().getData().getQueryParameter(TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The sanitizer collects all name/value pairs of the URI's query, and they are later
            // forwarded unchanged to the server.
            Uri uri = intent.getData();
            if (uri != null) {
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(uri.toString());
                parameterValuePairs = urlQuerySanitizer.getParameterList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners; runs before any request because both response handlers write to
     * these views.
     */
    protected void initViews() {
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("选择会员主营品牌");

        pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);

        pub_right_title = (TextView) title_layout.findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setText("联系客服");
        pub_right_title.setOnClickListener(this);

        // Measuring with unspecified specs gives the natural widths of the side buttons before
        // layout, so the centred title can be sized now.
        pub_title_back_btn.measure(0, 0);
        pub_right_title.measure(0, 0);
        int maxWH = Math.max(pub_title_back_btn.getMeasuredWidth(), pub_right_title.getMeasuredWidth());
        // The title gets the screen width minus the wider side button twice (once per side) and
        // 10dp; for example 1080px minus 2×200 minus 30 leaves 650px. A non-positive result skips
        // resizing.
        int titleMaxWidth = ViewUtils.getScreenWidthPixels(this) - maxWH * 2 - ViewUtils.dip2px(this, 10);
        if (titleMaxWidth > 0) {
            try {
                ViewUtils.resetTvSizeByMaxWidth(pub_title_text, 19f, 14f, titleMaxWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        brandList = (ListView) findViewById(R.id.lv_brands);
        brandList.setDividerHeight(0);
        brandList.setOnItemClickListener(new BrandItemClickListener());
        // The footer is inflated here so its image fields exist before the brand response uses
        // them, and it is added before setAdapter, which older ListView versions require.
        brandList.addFooterView(getFooterView());
        vipBrandsAdapter = new NNVipBrandsAdapter(this, mDataSet_brands, R.layout.view_vip_brand_item);
        brandList.setAdapter(vipBrandsAdapter);
        text_info = (TextView) findViewById(R.id.text_info);
        text_amount = (TextView) findViewById(R.id.text_amount);
        text_info.setText("请选择您的主营品牌");
        text_buy = (TextView) findViewById(R.id.text_buy);
        // The buy button is fixed at one third of the screen width.
        text_buy.getLayoutParams().width = ViewUtils.getScreenWidthPixels(this) / 3;
        text_buy.setOnClickListener(this);
        text_original_price = (TextView) findViewById(R.id.text_original_price);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        img_top_arrow = (ImageView) findViewById(R.id.img_top_arrow);
    }

    /**
     * Loads the purchasable brand directory with the token plus the launch URI's query parameters,
     * then rebuilds the list, footer, top tip and index from the reply.
     */
    protected void requestBrandList() {
        loading.setVisibility(View.VISIBLE, true);

        NNRequestParams requestParams = new NNRequestParams();
        String token = AccountUtil.getToken();
        requestParams.put("token", token);
        try {
            if (parameterValuePairs != null && parameterValuePairs.size() > 0) {
                for (UrlQuerySanitizer.ParameterValuePair parameterValuePair : parameterValuePairs) {
                    // URI parameters are put after the token, so a query parameter named token
                    // replaces the stored one when the params object overwrites duplicate keys.
                    requestParams.put(parameterValuePair.mParameter, parameterValuePair.mValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_VIPS_PURCHASE(), requestParams, new NNOkHttpResponseHandler<VipBrands>(new TypeReference<Result<VipBrands>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, VipBrands response) {
                loading.setVisibility(View.GONE);
                // A reply without brand_directories leaves the list, limit and selection
                // untouched, with only the loading view hidden.
                if (response != null && response.brand_directories != null) {
                    // Once the list is replaced any old selection is meaningless, so the selection
                    // is emptied and the buy button greyed.
                    limit = response.limit;
                    mDataSet_brands.clear();
                    mDataSet_brands.addAll(response.brand_directories);
                    text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_C3C3C3));
                    vipBrandsAdapter.selectedIds.clear();
                    // The footer is shown when this response has either a banner or an ad image.
                    if ((response.bottom_banner_info != null && !TextUtils.isEmpty(response.bottom_banner_info.img_url))
                            || (response.bottom_ad_info != null && !TextUtils.isEmpty(response.bottom_ad_info.img_url))) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                    bottomBannerInfo = response.bottom_banner_info;
                    // The banner keeps an 85:375 height-to-width ratio at full screen width; on a
                    // 1080px screen its height is 1080×85/375 = 244px after integer division.
                    if (bottomBannerInfo != null && !TextUtils.isEmpty(bottomBannerInfo.img_url)) {
                        img_bottom_banner.setVisibility(View.VISIBLE);
                        int ImageWidth = ViewUtils.getScreenWidthPixels(NNVipChooseBrandsAty.this);
                        int ImageHeight = ImageWidth * 85 / 375;
                        img_bottom_banner.getLayoutParams().height = ImageHeight;
                        ImageUtils.getInstance().loadEmpty(NNVipChooseBrandsAty.this, bottomBannerInfo.img_url, img_bottom_banner);
                    } else {
                        img_bottom_banner.setVisibility(View.GONE);
                    }
                    bottomAdInfo = response.bottom_ad_info;
                    if (bottomAdInfo != null && !TextUtils.isEmpty(bottomAdInfo.img_url)) {
                        img_bottom_ad.setVisibility(View.VISIBLE);
                        // The ad is 20dp narrower than the screen and keeps a 65:355 ratio; at a
                        // density where 20dp is 60px, 1020×65/355 = 186px.
                        int imageWidth = ViewUtils.getScreenWidthPixels(NNVipChooseBrandsAty.this) - ViewUtils.dip2px(NNVipChooseBrandsAty.this, 20);
                        int imageHeight = imageWidth * 65 / 355;
                        img_bottom_ad.getLayoutParams().height = imageHeight;
                        ImageUtils.getInstance().loadEmpty(NNVipChooseBrandsAty.this, bottomAdInfo.img_url, img_bottom_ad);
                    } else {
                        img_bottom_ad.setVisibility(View.GONE);
                    }
                    // The spacer takes the place of the images, so it is shown only when both of
                    // them are hidden.
                    if (img_bottom_banner.getVisibility() == View.VISIBLE || img_bottom_ad.getVisibility() == View.VISIBLE) {
                        footer_space.setVisibility(View.GONE);
                    } else {
                        footer_space.setVisibility(View.VISIBLE);
                    }

                    topTipInfo = response.top_tip_info;
                    // The arrow shows only when the tip has a scheme_url, matching the click
                    // handler, which navigates only in that case.
                    if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.text)) {
                        layout_top_tip.setVisibility(View.VISIBLE);
                        text_top_tip.setText(convertString(topTipInfo.text));

                        int i = ViewUtils.getScreenWidthPixels(NNVipChooseBrandsAty.this) - ViewUtils.dip2px(NNVipChooseBrandsAty.this, 36);
                        ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14f, 12f, i);

                        if (!TextUtils.isEmpty(topTipInfo.scheme_url)) {
                            img_top_arrow.setVisibility(View.VISIBLE);
                        } else {
                            img_top_arrow.setVisibility(View.GONE);
                        }
                    } else {
                        layout_top_tip.setVisibility(View.GONE);
                    }

                    vipBrandsAdapter.selectedIds.clear();
                    vipBrandsAdapter.selectedNames.clear();
                    vipBrandsAdapter.notifyDataSetChanged();
                    // Runs after the data set has been replaced, so hot brands are prepended to a
                    // fresh list once per response.
                    refreshBrandsIndex(response.show_index);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int contentCode, String content) {
                super.onFailure(statusCode, error, contentCode, content);
                // On failure only the loading view is hidden; limit keeps its earlier value, so
                // with no earlier success brand taps stay ignored.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Dispatches clicks for the title bar, the top tip, the footer images and the buy button; each
     * tracked event carries vip_level and type when they are non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_tip:
                zhuGeMap.clear();
                zhuGeMap.put("点击", "top_tip");
                if (!TextUtils.isEmpty(vipLevel)) {
                    zhuGeMap.put("vip_level", vipLevel);
                }
                if (!TextUtils.isEmpty(type)) {
                    zhuGeMap.put("type", type);
                }
                ZhugeIOHelper.track("选择会员主营品牌Click", zhuGeMap);
                if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.scheme_url)) {
                    // The tip only navigates when it has a scheme; otherwise the click is just
                    // tracked.
                    SchemeUtil.getInstance().initData(NNVipChooseBrandsAty.this, topTipInfo.scheme_url).schemeProcessing();
                }
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                ZhugeIOHelper.track("联系客服点击Click", "点击", "选择会员主营品牌");
                // The cached contact is passed in and a successful lookup replaces it, so later
                // lookups can reuse it.
                AccountUtil.requestGetUserCustomerService(NNVipChooseBrandsAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNVipChooseBrandsAty.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.img_bottom_ad:
                zhuGeMap.clear();
                zhuGeMap.put("点击", "bottom_ad");
                if (!TextUtils.isEmpty(vipLevel)) {
                    zhuGeMap.put("vip_level", vipLevel);
                }
                if (!TextUtils.isEmpty(type)) {
                    zhuGeMap.put("type", type);
                }
                ZhugeIOHelper.track("选择会员主营品牌Click", zhuGeMap);
                // With no scheme, the ad and the banner both fall back to the customer service
                // lookup used by the title button.
                if (bottomAdInfo != null && !TextUtils.isEmpty(bottomAdInfo.scheme_url)) {
                    SchemeUtil.getInstance().initData(NNVipChooseBrandsAty.this, bottomAdInfo.scheme_url).schemeProcessing();
                } else {
                    AccountUtil.requestGetUserCustomerService(NNVipChooseBrandsAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNVipChooseBrandsAty.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                break;
            case R.id.img_bottom_banner:
                zhuGeMap.clear();
                zhuGeMap.put("点击", "bottom_banner");
                if (!TextUtils.isEmpty(vipLevel)) {
                    zhuGeMap.put("vip_level", vipLevel);
                }
                if (!TextUtils.isEmpty(type)) {
                    zhuGeMap.put("type", type);
                }
                ZhugeIOHelper.track("选择会员主营品牌Click", zhuGeMap);
                if (bottomBannerInfo != null && !TextUtils.isEmpty(bottomBannerInfo.scheme_url)) {
                    SchemeUtil.getInstance().initData(NNVipChooseBrandsAty.this, bottomBannerInfo.scheme_url).schemeProcessing();
                } else {
                    AccountUtil.requestGetUserCustomerService(NNVipChooseBrandsAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNVipChooseBrandsAty.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                break;
            case R.id.text_buy:
                // A rapid second tap returns before tracking, so it is not recorded as another buy
                // click.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                zhuGeMap.clear();
                zhuGeMap.put("点击", "开通");
                if (!TextUtils.isEmpty(vipLevel)) {
                    zhuGeMap.put("vip_level", vipLevel);
                }
                if (!TextUtils.isEmpty(type)) {
                    zhuGeMap.put("type", type);
                }

                // With enough brands chosen the pay scheme opens, but only after the price reply
                // has arrived; until then paySchemeUrl is null and the tap is only tracked.
                if (vipBrandsAdapter.selectedIds.size() >= limit && limit > 0) {
                    if (!TextUtils.isEmpty(paySchemeUrl)) {
                        zhuGeMap.put("品牌选择状态", "已选足");
                        SchemeUtil.getInstance().initData(NNVipChooseBrandsAty.this, paySchemeUrl).schemeProcessing();
                    }
                } else if (limit > 0) {
                    if (vipBrandsAdapter.selectedIds.size() > 0) {
                        // The toast asks for the shortfall; with limit 3 and one brand chosen,
                        // brandCount is 2 and the text asks for two more.
                        int brandCount = limit - vipBrandsAdapter.selectedIds.size();
                        if (brandCount > 0) {
                            zhuGeMap.put("品牌选择状态", "未选足");
                            toast(String.format("请再选择%d个品牌", brandCount));
                        }
                    } else {
                        zhuGeMap.put("品牌选择状态", "未选");
                        toast(String.format("请选择%d个品牌", limit));
                    }

                }

                // The buy click is tracked in every branch, including when limit is not positive
                // and nothing else happens.
                ZhugeIOHelper.track("选择会员主营品牌Click", zhuGeMap);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is sent on each resume, including returns from payment or scheme
        // screens.
        zhuGeMap.clear();
        if (!TextUtils.isEmpty(vipLevel)) {
            zhuGeMap.put("vip_level", vipLevel);
        }
        if (!TextUtils.isEmpty(type)) {
            zhuGeMap.put("type", type);
        }
        ZhugeIOHelper.track("选择会员主营品牌PV", zhuGeMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //    获取 ping++ SDK 支付回调处理结果，自己的状态处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only results the payment SDK returns as RESULT_OK are inspected; the SDK's outcome
            // is the pay_result string inside.
            if (resultCode == Activity.RESULT_OK) {
                String result = intent.getExtras().getString("pay_result");
                // Dialog text, button label and button scheme come from stored values, with
                // built-in defaults when none were saved.
                String message = NNApplication.asp.read("payment_success_message", "支付成功");
                String button_title = NNApplication.asp.read("payment_success_button_title", "确定");
                String button_schema_url = NNApplication.asp.read("payment_success_button_schema_url", "");
                if (result.equals("success")) {
                    showDialog(message, button_title, button_schema_url);
                    // The opened-VIP event is posted right after the dialog is shown, so other
                    // screens can react without waiting for the user to confirm.
                    EventBus.getDefault().post(new NNEventType.NNVipOpenedEvent());
                } else if (result.equals("fail")) {
                    toast("支付失败");
                } else if (result.equals("cancel")) {
                    toast("您已取消支付");
                } else if (result.equals("invalid")) {
                    toast("您未安装支付插件，请安装后再试" +
                            "#errorMsg:" + intent.getExtras().getString("error_msg") +
                            "#extraMsg:" + intent.getExtras().getString("extra_msg")
                    );
                }
            }
        }
    }

    /**
     * 支付成功后弹框提示
     */
    public void showDialog(String message, String buttonTitle, final String btnSchemaUrl) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped.
        if (isFinishing()) {
            return;
        }
        final PaySuccessDialog sweetAlertDialog = new PaySuccessDialog(this);
        sweetAlertDialog.setTitleText("提示")
                .setContentText(message)
                .setConfirmText(buttonTitle)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Closing the dialog also clears the payment helper's stored dialog info
                        // before the optional scheme is followed.
                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(NNVipChooseBrandsAty.this, btnSchemaUrl).schemeProcessing();
                        }
                    }
                });
        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    event.getRepeatCount();
                }
                return false;
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Inflates the list footer and stores its image and spacer views in fields that the brand
     * response later resizes and toggles.
     */
    public View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.view_4s_name_buy_footer, null);
        // The top spacer inside the footer is always visible on this screen.
        footerView.findViewById(R.id.footer_top_space).setVisibility(View.VISIBLE);
        img_bottom_banner = (ImageView) footerView.findViewById(R.id.img_bottom_banner);
        img_bottom_banner.setOnClickListener(this);
        img_bottom_ad = (ImageView) footerView.findViewById(R.id.img_bottom_ad);
        img_bottom_ad.setOnClickListener(this);
        footer_space = footerView.findViewById(R.id.footer_space);
        return footerView;
    }

    /**
     * Requests price info for the given brand ids, with at most limit of them joined by commas,
     * and fills the price bar and pay scheme from the reply.
     */
    private void requestPrice(Set<Integer> integers) {
        paySchemeUrl = null;

        NNRequestParams requestParams = new NNRequestParams();
        String token = AccountUtil.getToken();
        requestParams.put("token", token);
        if (integers != null) {
            StringBuffer item_ids = new StringBuffer();
            int i = 0;
            for (Integer item_id : integers) {
                // Stops after limit ids and leaves out the comma only after the id at index
                // limit-1; with limit 2 and ids 5 and 9 the string is "5,9".
                if (i >= limit) {
                    break;
                }
                item_ids.append(item_id);
                item_ids.append(i == limit - 1 ? "" : ",");
                i++;
            }
            // The value is sent under the literal key array{item_ids}.
            requestParams.put("array{item_ids}", item_ids.toString());
        }
        try {
            if (parameterValuePairs != null && parameterValuePairs.size() > 0) {
                for (UrlQuerySanitizer.ParameterValuePair parameterValuePair : parameterValuePairs) {
                    requestParams.put(parameterValuePair.mParameter, parameterValuePair.mValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_VIP_PRICE_INFO(), requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // Either request's reply hides the shared loading view, even if the other request
                // is still running.
                loading.setVisibility(View.GONE);
                int status = response.getIntValue("status");
                JSONObject jsonObject = response.getJSONObject("data");
                // A status other than 200, or no data object, leaves the previous price, texts and
                // null pay scheme in place.
                if (status == 200) {
                    if (jsonObject == null) {
                        return;
                    }
                    bottom_title = jsonObject.getString("bottom_title");
                    bottom_content = jsonObject.getString("bottom_content");
                    original_price = jsonObject.getString("original_price");
                    paySchemeUrl = jsonObject.getString("pay_scheme_url");
                    text_amount.setText(convertString(bottom_title));
                    text_info.setText(bottom_content);
                    if (!TextUtils.isEmpty(original_price)) {
                        text_original_price.setVisibility(View.VISIBLE);
                        text_original_price.setText(original_price);
                        // The strike-through flag replaces the paint's other flags, so
                        // anti-aliasing is turned back on right after.
                        text_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        text_original_price.getPaint().setAntiAlias(true); // 抗锯齿
                    } else {
                        text_original_price.setVisibility(View.GONE);
                    }

                    // 进行自适应
                    try {
                        text_original_price.measure(0, 0);
                        // The amount text gets the screen width minus 140dp of fixed space and,
                        // when an original price shows, that price's width plus 5dp; for example
                        // 1080 − 420 − (150 + 15) = 495px at a density of 3.
                        int amountMaxWidth = ViewUtils.getScreenWidthPixels(NNVipChooseBrandsAty.this) - ViewUtils.dip2px(NNVipChooseBrandsAty.this, 75 + 55 + 10) - (TextUtils.isEmpty(original_price) ? 0 : (text_original_price.getMeasuredWidth() + ViewUtils.dip2px(NNVipChooseBrandsAty.this, 5)));
                        TUtils.adaptiveTextSize(text_amount, 18, 8, amountMaxWidth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                loading.setVisibility(View.GONE);
            }
        });

    }

    private List<String> mPyIndex;
    private TextView dialog;
    private SideBar mSideBar;

    /**
     * Turns the alphabet side bar on or off and, when on, gives each brand an upper-case pinyin
     * and one-letter section, then puts hot brands first under their own section.
     */
    private void refreshBrandsIndex(boolean isShow) {
        // The side bar and its letter pop-up are looked up on each call.
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        vipBrandsAdapter.setShowSection(isShow);

        if (!isShow) {
            mSideBar.setVisibility(View.GONE);
            dialog.setVisibility(View.GONE);
        } else {
            mSideBar.setVisibility(View.VISIBLE);
            mSideBar.setPinyinIndex(-1);
            mSideBar.setTextView(dialog);
            mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Touching a letter scrolls to the first row of that section; -1 from the
                    // adapter means no such section and the list stays put.
                    int position = vipBrandsAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        brandList.setSelection(position);
                    }
                }
            });
            final PinyinUtilsPro pinyinUtils = new PinyinUtilsPro();
            // Server pinyin is used when present; otherwise it is made from the brand name. For
            // pinyin "audi" the brand gets pinyin "AUDI" and section "A".
            for (int i = 0; i < mDataSet_brands.size(); i++) {
                String pinyin = mDataSet_brands.get(i).pinyin;
                if (TextUtils.isEmpty(pinyin)) {
                    pinyin = pinyinUtils.convertChineseToPinyin(mDataSet_brands.get(i).name);
                    pinyin = pinyin.substring(0, pinyin.length()).toUpperCase();
                }
                if (pinyin.matches("[a-zA-Z]+")) {
                    mDataSet_brands.get(i).setPinyin(pinyin.toUpperCase());
                    mDataSet_brands.get(i).setSection_name(pinyin.toUpperCase().substring(0, 1));
                } else {
                    mDataSet_brands.get(i).setPinyin("" + pinyin.toUpperCase());
                    mDataSet_brands.get(i).setSection_name("" + pinyin.toUpperCase().substring(0, 1));
                }
            }
            // add hot
            try {
                // Hot brands are the same objects as in the list, so their original rows also get
                // pinyin 热 and section 热门 while copies of them are inserted at the top.
                List<VipBrands.Directory> hotBrand = new ArrayList<>();
                for (VipBrands.Directory brand : mDataSet_brands) {
                    if (brand.is_hot) {
                        brand.setPinyin("热");
                        brand.setSection_name("热门");
                        hotBrand.add(brand);
                    }
                }

                // A new index list is built per call and holds only 热 when there are hot brands,
                // which is then handed to the side bar.
                mPyIndex = new ArrayList<>();
                mDataSet_brands.addAll(0, hotBrand);
                if (hotBrand.size() > 0) {
                    setPyIndex("热");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            vipBrandsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Adds a letter once and hands the whole index list to the side bar when one has been found.
     */
    private void setPyIndex(String pinyin) {
        if (!mPyIndex.contains(pinyin)) {
            mPyIndex.add(pinyin);
        }
        if (mSideBar != null) {
            if (mPyIndex != null) {
                mSideBar.setPinyin(mPyIndex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the index entries when the activity is destroyed.
        if (mPyIndex != null) {
            mPyIndex.clear();
        }
    }

    /**
     * Toggles a brand's selection within limit, recolours the buy button and requests a new price
     * for the current selection.
     */
    class BrandItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Taps are ignored until a brand list with a positive limit has loaded; brands
                // marked as not purchasable are ignored too.
                if (limit <= 0) {
                    return;
                }
                VipBrands.Directory directory = (VipBrands.Directory) parent.getItemAtPosition(position);
                if (directory.can_purchase) {
                    if (!vipBrandsAdapter.selectedIds.contains(directory.id)) {
                        // Below the limit a tap adds the brand; at the limit a multi-brand choice
                        // shows a toast, while a limit of 1 swaps the old brand for the new one,
                        // like a radio button.
                        if (vipBrandsAdapter.selectedIds.size() < limit) {
                            vipBrandsAdapter.selectedIds.add(directory.id);
                            vipBrandsAdapter.selectedNames.add(directory.name);
                        } else if (limit > 1) {
                            toast("只能选择" + limit + "个品牌");
                        } else if (limit > 0) {
                            vipBrandsAdapter.selectedIds.clear();
                            vipBrandsAdapter.selectedNames.clear();
                            vipBrandsAdapter.selectedIds.add(directory.id);
                            vipBrandsAdapter.selectedNames.add(directory.name);
                        }
                    } else {
                        // With limit 1, tapping the chosen brand keeps it, so a single-brand
                        // choice can be changed but never emptied.
                        if (limit > 1) {
                            vipBrandsAdapter.selectedIds.remove(directory.id);
                            vipBrandsAdapter.selectedNames.remove(directory.name);
                        }
                    }
                    if (vipBrandsAdapter.selectedIds.size() > limit && limit > 0) {
                        List<Integer> temp = new ArrayList<Integer>();
                        for (Integer id2 : vipBrandsAdapter.selectedIds) {
                            temp.add(id2);
                        }
                        temp.subList(0, limit);
                        vipBrandsAdapter.selectedIds.clear();
                        vipBrandsAdapter.selectedIds.addAll(temp);
                    }
                    if (vipBrandsAdapter.selectedNames.size() > limit && limit > 0) {
                        List<String> temp = new ArrayList<String>();
                        for (String name : vipBrandsAdapter.selectedNames) {
                            temp.add(name);
                        }
                        temp.subList(0, limit);
                        vipBrandsAdapter.selectedNames.clear();
                        vipBrandsAdapter.selectedNames.addAll(temp);
                    }
                    vipBrandsAdapter.notifyDataSetChanged();
                    // The button turns orange only when the number chosen reaches limit, matching
                    // the check the buy click makes.
                    if (vipBrandsAdapter.selectedIds.size() >= limit && limit > 0) {
                        text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_FF8500));
                    } else {
                        text_buy.setBackgroundColor(getResources().getColor(R.color.nnc_C3C3C3));
                    }
                    // Every accepted tap triggers a new price request, which also clears the pay
                    // scheme until its reply comes back.
                    requestPrice(vipBrandsAdapter.selectedIds);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
