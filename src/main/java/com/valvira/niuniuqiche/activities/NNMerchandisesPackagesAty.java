/*
 * Shows a page of purchasable packages. The page reads query parameters from the launching URI and
 * uses them to fetch package data, with a loading overlay on create and silently on every resume.
 * A successful response fills the navigation bar, an optional top tip, a header grid of privileges
 * with an entry link, two section titles, the package list and an optional floating image button.
 * Most taps become scheme URLs handed to SchemeUtil. mData and privileges are shared by reference
 * with their adapters, so they are refilled in place before each notify. Pingpp payment results
 * arrive in onActivityResult and may open a success dialog that posts a refresh event.
 */
package com.valvira.niuniuqiche.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.vip.NNVipAdapter;
import com.valvira.niuniuqiche.adaptor.NNVipPackagesAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Common.NNFloatingButton;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.vip.NNPrivilegesBean;
import com.valvira.niuniuqiche.models.vip.NNVipPkgsBean;
import com.valvira.niuniuqiche.models.vip.PrivilegesEntryBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNMerchandisesPackagesAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private ListView promotion_lv;
    private NNLoading common_loading;
    private final String mPageTitle = "";
    /**
     * Package rows drawn by vipPackagesAdapter, which holds this same list. The reference must
     * never be replaced, only cleared and refilled, or the adapter would keep showing the old
     * list.
     */
    private List<Object> mData = new ArrayList<>();
    protected NNVipPackagesAdapter vipPackagesAdapter;
    /**
     * Guards requestPkgs against overlapping calls. It is set before sending and reset only in
     * onFinish, so a call made meanwhile is dropped, not queued.
     */
    private boolean isRequesting;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private ImageView img_arrow;
    private NoScrollGridView mVipGv;
    private LinearLayout layout_vip_sort_detail;
    private TextView mVipSortDetail;
    /**
     * Privilege items shared by reference with vipAdapter, so they are refilled in place just like
     * mData.
     */
    private List<NNPrivilegesBean> privileges = new ArrayList<>();
    /**
     * Name/value pairs from the launch URI's query, forwarded with every request; null when the
     * activity was started without a data URI.
     */
    private List<UrlQuerySanitizer.ParameterValuePair> parameterValuePairs;
    private NNVipAdapter vipAdapter;
    private TextView section_title_1;
    private TextView section_title_2;
    private LinearLayout layout_vip_grid;
    private ImageView float_view;

    /**
     * Non-null while a deny dialog is on screen; its dismiss listener nulls it, so showDenyDialog
     * never stacks a second one.
     */
    private CommonDialog denyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pkgs);
        // initData must run first because it creates vipPackagesAdapter, which initView attaches
        // to the list.
        initData();
        initView();

        // The first load shows the overlay; the onResume that follows at once calls
        // requestPkgs(false), which returns early while this request is still in flight.
        requestPkgs(true);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Parses the whole URI's query string into pairs; for example "...?a=1&b=2" gives
                // a=1 and b=2, which requestPkgs later adds to the request.
                UrlQuerySanitizer parser = new UrlQuerySanitizer(uri.toString());
                parameterValuePairs = parser.getParameterList();
            }
        }

        vipPackagesAdapter = new NNVipPackagesAdapter(this, mData, R.layout.layout_vip_pkgs_item);
        vipPackagesAdapter.setOnItemClickListener(new ICallBackListener<NNResPromotion>() {
            @Override
            public void onSuccess(NNResPromotion data) {
                // A package carrying deny_dialog shows that dialog instead of starting payment;
                // otherwise a non-empty pay_scheme_url is opened.
                if (data.deny_dialog != null) {
                    showDenyDialog(data.deny_dialog);
                } else {
                    if (data != null && !TextUtils.isEmpty(data.pay_scheme_url)) {
                        // isFastDoubleClick filters a quick second tap so the pay scheme is not
                        // processed twice.
                        if (!DateConvert.isFastDoubleClick()) {
                            SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, data.pay_scheme_url).schemeProcessing();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        promotion_lv = (ListView) findViewById(R.id.promotion_lv);
        promotion_lv.setDividerHeight(0);
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        promotion_lv.addHeaderView(getHeaderView());
        promotion_lv.setAdapter(vipPackagesAdapter);
        common_loading = (NNLoading) findViewById(R.id.common_loading);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        // onClick has no case for this view, so the tip does nothing until a response with a
        // scheme_url installs its own listener.
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        float_view = (ImageView) findViewById(R.id.float_view);
        // Hidden until a response supplies a floating button image.
        float_view.setVisibility(View.GONE);
    }

    private View getHeaderView() {
        View view = View.inflate(this, R.layout.layout_vip_pkgs_header, null);
        layout_vip_grid = (LinearLayout) view.findViewById(R.id.layout_vip_grid);
        // The privilege grid stays hidden until onSuccess receives a non-empty privilege list.
        layout_vip_grid.setVisibility(View.GONE);
        mVipGv = (NoScrollGridView) view.findViewById(R.id.vip_gv);
        vipAdapter = new NNVipAdapter(this, privileges, R.layout.vip_gv_item);
        mVipGv.setAdapter(vipAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // getItemAtPosition goes through the grid's adapter; the instanceof check skips
                // anything that is not a privilege bean.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof NNPrivilegesBean) {
                    NNPrivilegesBean bean = (NNPrivilegesBean) obj;
                    SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, bean.scheme_url).schemeProcessing();
                }
            }
        });
        layout_vip_sort_detail = (LinearLayout) view.findViewById(R.id.layout_vip_sort_detail);
        mVipSortDetail = (TextView) view.findViewById(R.id.vip_sort_detail);
        // onSuccess stores the entry's scheme URL as this view's tag, and onClick reads it back
        // from there.
        mVipSortDetail.setOnClickListener(this);
        section_title_1 = (TextView) view.findViewById(R.id.section_title_1);
        section_title_2 = (TextView) view.findViewById(R.id.section_title_2);
        return view;
    }

    /**
     * Sends the user token plus every launch query parameter to the packages API. The JSON is
     * parsed through the TypeReference into Result<NNVipPkgsBean>, so onSuccess receives the bean
     * itself.
     */
    private void requestPkgs(final boolean needLoading) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (parameterValuePairs != null && parameterValuePairs.size() > 0) {
            for (UrlQuerySanitizer.ParameterValuePair pair : parameterValuePairs) {
                params.put(pair.mParameter, pair.mValue);
            }
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MERCH_PKGS(), params, new NNOkHttpResponseHandler<NNVipPkgsBean>(new TypeReference<Result<NNVipPkgsBean>>() {
        }) {
            @Override
            public void onStart() {
                super.onStart();
                // needLoading only controls showing the overlay; onFinish hides it either way.
                if (common_loading != null && needLoading)
                    common_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, final NNVipPkgsBean obj) {
                // A null body leaves every view as it was, but the adapter is still notified
                // below.
                if (obj != null) {
                    NNCommonNav nav = obj.nav;
                    TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2,
                            NNMerchandisesPackagesAty.this, common_back_layout, common_right_layout);

                    final NNVipPkgsBean.TopTipInfo topTipInfo = obj.top_tip_info;
                    if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.text)) {
                        layout_top_tip.setVisibility(View.VISIBLE);
                        text_top_tip.setText(convertString(topTipInfo.text));
                        // Available width is the screen width minus 36dp. On a 1080px screen where
                        // dip2px gives 108px for 36, this leaves 972px for the tip text.
                        int width = ViewUtils.getScreenWidthPixels(NNMerchandisesPackagesAty.this) - ViewUtils.dip2px(NNMerchandisesPackagesAty.this, 36);
                        ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, width);
                        // The listener is replaced only when a scheme_url exists. Otherwise the
                        // earlier listener stays attached and only the arrow is hidden.
                        if (!TextUtils.isEmpty(topTipInfo.scheme_url)) {
                            layout_top_tip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, topTipInfo.scheme_url).schemeProcessing();
                                }
                            });
                            img_arrow.setVisibility(View.VISIBLE);
                        } else {
                            img_arrow.setVisibility(View.GONE);
                        }
                    } else {
                        layout_top_tip.setVisibility(View.GONE);
                    }

                    //权限
                    if (obj.privileges != null && obj.privileges.size() > 0) {
                        layout_vip_grid.setVisibility(View.VISIBLE);
                        // Refilled in place because vipAdapter holds this list.
                        privileges.clear();
                        privileges.addAll(obj.privileges);
                        vipAdapter.notifyDataSetChanged();
                        // Always VISIBLE here, since this branch runs only with at least one
                        // privilege.
                        mVipGv.setVisibility(privileges.size() > 0 ? View.VISIBLE : View.GONE);

                        // Without privileges_entry, both text and tag are empty, which hides the
                        // detail row below.
                        String vipDetail = obj.privileges_entry != null ? TUtils.convertString(obj.privileges_entry.text_html) : "";
                        String vipDetailUrl = obj.privileges_entry != null ? obj.privileges_entry.scheme_url : "";
                        mVipSortDetail.setText(Html.fromHtml(vipDetail));
                        mVipSortDetail.setTag(vipDetailUrl);
                        layout_vip_sort_detail.setVisibility(TextUtils.isEmpty(vipDetail) ? View.GONE : View.VISIBLE);
                        // The detail text is fitted to the screen width minus 26dp, with 16 and 10
                        // passed as bounds to adaptiveTextSize.
                        int maxWidth = ViewUtils.getScreenWidthPixels(NNMerchandisesPackagesAty.this) - ViewUtils.dip2px(NNMerchandisesPackagesAty.this, 26);
                        TUtils.adaptiveTextSize(mVipSortDetail, 16, 10, maxWidth);
                        if (section_title_1 != null) {
                            if (!TextUtils.isEmpty(obj.privileges_section_title)) {
                                section_title_1.setText(obj.privileges_section_title);
                                section_title_1.setVisibility(View.VISIBLE);
                            } else {
                                section_title_1.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        layout_vip_grid.setVisibility(View.GONE);
                    }

                    // Unlike section_title_1, which changes only when privileges exist, this title
                    // is updated on every non-null response.
                    if (section_title_2 != null) {
                        if (!TextUtils.isEmpty(obj.packages_section_title)) {
                            section_title_2.setText(obj.packages_section_title);
                            section_title_2.setVisibility(View.VISIBLE);
                        } else {
                            section_title_2.setVisibility(View.GONE);
                        }
                    }

                    //会员列表
                    mData.clear();
                    if (obj.packages != null) {
                        mData.addAll(obj.packages);
                    }

                    final NNFloatingButton floatingButton = obj.floating_button;
                    if (floatingButton != null && !TextUtils.isEmpty(floatingButton.image_url)) {
                        float_view.setVisibility(View.VISIBLE);
                        // RGB_565 stores two bytes per pixel instead of ARGB_8888's four, at the
                        // cost of transparency.
                        Picasso.with(NNMerchandisesPackagesAty.this).load(obj.floating_button.image_url).config(Bitmap.Config.RGB_565).into(float_view);
                        float_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, floatingButton.scheme_url).schemeProcessing();
                            }
                        });
                    } else {
                        float_view.setVisibility(View.GONE);
                    }
                }
                // Runs whether or not the body was null, so the list redraws after every
                // successful response.
                if (vipPackagesAdapter != null) {
                    vipPackagesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorCode, String msg) {
                super.onFailure(statusCode, e, errorCode, msg);
                // mData is untouched on failure, so this only redraws the rows already shown.
                if (vipPackagesAdapter != null) {
                    vipPackagesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resetting here lets the next resume or call send again; without it, every later
                // request would be dropped.
                isRequesting = false;
                if (common_loading != null) {
                    common_loading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes quietly each time the page returns to the foreground, for example after
        // leaving for a scheme page.
        requestPkgs(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // A non-String tag throws ClassCastException here, which the catch only logs.
                    String schemeUrl = (String) view.getTag();
                    SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String schemeUrl = (String) view.getTag();
                    SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vip_sort_detail:
                Object tag = view.getTag();
                // The tag is null or not a String before a response has set it; such taps are
                // ignored.
                if (tag instanceof String) {
                    String scheme_url = (String) tag;
                    SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, scheme_url).schemeProcessing();
                }
                break;
        }
    }

    //支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Pingpp payment request finishing with RESULT_OK is handled; any other request or
        // result code is ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            // All three dialog values come from NNApplication.asp, with the given defaults when
            // nothing is stored; the button URL defaults to empty, so no scheme opens.
            String payment_success_message = NNApplication.asp.read("payment_success_message", "支付成功");
            String payment_success_button_title = NNApplication.asp.read("payment_success_button_title", "确定");
            String payment_success_button_schema_url = NNApplication.asp.read("payment_success_button_schema_url", "");
            // Only the four result strings checked here react; any other value does nothing.
            if (result.equals("success")) {
                //支付成功后，弹出支付成功dialog
                showPaySucDialog(payment_success_message, payment_success_button_title, payment_success_button_schema_url);
            } else if (result.equals("fail")) {
                toast("支付失败");
            } else if (result.equals("cancel")) {
                toast("您已取消支付");
            } else if (result.equals("invalid")) {
                toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
            }
        }
    }

    public void showPaySucDialog(String content, String buttonTitle, final String btnSchemaUrl) {

        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(this);
        paySuccessDialog
                .setTitleText("提示")
                .setContentText(content)
                .setConfirmText(buttonTitle)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetAlertDialog) {
                        // On confirm, the steps run in order: dismiss, post a
                        // PUB_PAY_SUC_NEED_REFRESH event for listeners to reload, clear
                        // MerchandisesPay's stored dialog info, then open the button URL if there
                        // is one.
                        sweetAlertDialog.dismiss();
                        //通知更新数据
                        NNEventType.NNMerchandisesPayEvent nnMerchandisesPayEvent = new NNEventType.NNMerchandisesPayEvent();
                        nnMerchandisesPayEvent.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        EventBus.getDefault().post(nnMerchandisesPayEvent);

                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(NNMerchandisesPackagesAty.this, btnSchemaUrl).schemeProcessing();
                        }
                    }
                });
        paySuccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both paths return false, so the listener never consumes a key and back is
                // handled by the dialog's default behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getRepeatCount() == 0) {
                        return false;
                    }
                }
                return false;
            }
        });
        paySuccessDialog.show();
    }

    protected void showDenyDialog(CommonDialogInfo data){
        // Opens only with data, when no deny dialog is already showing, and while the activity is
        // not finishing.
        if (data != null && denyDialog == null && !isFinishing()){
            denyDialog = new CommonDialog(this).setDialogContent(data);
            denyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    denyDialog = null;
                }
            });
            denyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes back events with a repeat count of zero, which covers a normal
                    // press and release, so back does not close the deny dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            denyDialog.show();
        }
    }
}
