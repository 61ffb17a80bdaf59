/*
 * Lets the user pick one standard option from a list fetched from the server, and saves that
 * choice back to the server. onCreate reads the intent flags, builds the adapter over mData and
 * starts requestStandardOptions, whose reply renderView uses to fill the title, header, footer and
 * mData. Each option bean carries its own selected flag; getStandardsValue joins the selected ids,
 * and standardsOri keeps the value last loaded or saved, so back and next call setFcSettings only
 * when the choice changed. In the showNext flow the page moves on to NNSetBrandsAty and closes
 * itself when an NNSetBrandCompleteEvent arrives over EventBus, which is why it registers in
 * onCreate and unregisters in onDestroy.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.SetStandardsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNSetStandardAty extends NNBaseActivity implements View.OnClickListener {
    public static String STANDARD_DATA = "STANDARD_DATA";
    /**
     * Read both as a boolean intent extra and as a query parameter of the intent's data URI.
     */
    public static final String SHOW_NEXT = "show_next";
    public static String REFRESH_HOME_TO_TOP = "refresh_home_to_top";

    /**
     * When true, the page is one step of a guided sequence: the back button opens a
     * leave-everything dialog and a next button appears in the title bar.
     */
    public boolean showNext = false;
    public boolean refreshHomeToTop = false;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private TextView pub_right_title;
    private LinearLayout mTitleLayout;

    private ListView sortListView;
    private TextView section;
    private ImageView img_bottom;
    private LinearLayout layout_bottom;
    private TextView text_bottom_desc;
    /**
     * Comma-joined ids of the selected options: the value last loaded or saved, compared with
     * standardsCurr to decide whether a save is needed.
     */
    private String standardsOri;
    private String standardsCurr;
    private NNLoading layout_loading;

    private String mPageTitle = "";
    private Intent jumpIntent;


    /**
     * The adapter holds this same list instance, so renderView can append to it and only call
     * notifyDataSetChanged; replacing the list object would leave the adapter showing the old one.
     */
    private List<FcSettings.StandardsBean.OptionsBeanXX> mData = new ArrayList();
    private SetStandardsAdapter standardsAdapter;
    /**
     * Scratch field reused by the loops in setFcSettings and getStandardsValue.
     */
    private FcSettings.StandardsBean.OptionsBeanXX standardTemp;
    private FcSettings.StandardsBean.OptionsBeanXX curStandard;

    /**
     * Rebuilt from scratch on every setFcSettings and getStandardsValue call, so nothing carries
     * over between calls.
     */
    private StringBuffer stringBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_standards);
        EventBus.getDefault().register(this);

        // Must run before initViews, which reads showNext to set up the title bar.
        initDatas();
        standardsAdapter = new SetStandardsAdapter(this, mData, R.layout.view_set_standard_item);
        // mData is still empty here, so both values start as the no-selection value until
        // renderView sets the real baseline.
        standardsCurr = standardsOri = getStandardsValue();
        initViews();

        // Asynchronous; the list stays empty until renderView runs in the success callback.
        requestStandardOptions();
    }


    private void initDatas() {
        if (getIntent() != null) {
            showNext = getIntent().getBooleanExtra(SHOW_NEXT, false);
            try {
                if (getIntent().getData() != null) {
                    // When the intent carries a data URI, the query parameter overrides the extra;
                    // Boolean.parseBoolean returns false for a missing parameter, so a URI without
                    // it resets showNext to false even if the extra was true.
                    showNext = Boolean.parseBoolean(getIntent().getData().getQueryParameter(SHOW_NEXT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshHomeToTop = getIntent().getBooleanExtra(REFRESH_HOME_TO_TOP, false);
            try {
                if (getIntent().getData() != null) {
                    // Same override rule as showNext: a data URI without this parameter gives
                    // false.
                    refreshHomeToTop = Boolean.parseBoolean(getIntent().getData().getQueryParameter(REFRESH_HOME_TO_TOP));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void initViews() {

        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        pub_right_title = (TextView) mTitleLayout.findViewById(R.id.pub_right_title);

        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        // Guided flow: hide the back arrow, relabel and grey the back text, and show the right
        // title as a next button routed through onClick.
        if (showNext) {
            mTitleLayout.findViewById(R.id.back_icon).setVisibility(View.GONE);
            ((TextView) mTitleLayout.findViewById(R.id.back_title)).setText("跳过");
            ((TextView) mTitleLayout.findViewById(R.id.back_title)).setTextColor(getResources().getColor(R.color.nnc_9B9B9B));

            pub_right_title.setVisibility(View.VISIBLE);

            pub_right_title.setText("下一步");
            pub_right_title.setOnClickListener(this);
        } else {
            pub_right_title.setVisibility(View.GONE);

        }


        // mPageTitle is empty at this point; renderView later replaces the text with the title
        // from the server.
        mTitleText.setText(mPageTitle); // 设置页面标题



        sortListView = (ListView) findViewById(R.id.fc_brand_lv);

        sortListView.setDividerHeight(0);
        // Header and footer are added before setAdapter, which older Android versions require.
        sortListView.addHeaderView(getSectionHeader());
        sortListView.addFooterView(getBottomView());
        sortListView.setAdapter(standardsAdapter);
        // 设置用户选择了标准后，列表项上显示一个对号
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row, so the item is read through the adapter view
                // instead of mData.get(position); header and footer rows give no option bean and
                // are skipped by the instanceof check.
                Object itemAtPostion = parent.getItemAtPosition(position); // 得到此时点击的条目
                if (itemAtPostion instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                    // Clearing every flag first makes the list single-choice.
                    for (Object bean : mData) {
                        if (bean instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                            ((FcSettings.StandardsBean.OptionsBeanXX)bean).setSelected(false);
                        }
                    }
                    curStandard = (FcSettings.StandardsBean.OptionsBeanXX) itemAtPostion;
                    // The flag was just cleared above, so this always sets it to true: tapping the
                    // already-selected row keeps it selected rather than turning it off.
                    curStandard.setSelected(!curStandard.isSelected());
                    standardsAdapter.notifyDataSetChanged();
                }
            }
        });

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);


    }

    private View getBottomView() {
        View view = View.inflate(NNSetStandardAty.this, R.layout.view_standard_config_footer, null);
        img_bottom = (ImageView) view.findViewById(R.id.img_bottom);
        ViewGroup.LayoutParams layoutParams = img_bottom.getLayoutParams();
        // Height follows a 76:355 aspect over the screen width minus 20dp; for example a
        // 1080px-wide screen at density 3 gives (1080 - 60) * 76 / 355 = 218px after integer
        // division.
        layoutParams.height = ((ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20)) * 76) / 355;

        layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        // Stays hidden until renderView finds both a scheme URL and a description.
        layout_bottom.setVisibility(View.GONE);

        text_bottom_desc = (TextView) view.findViewById(R.id.text_bottom_desc);
        return view;
    }

    private View getSectionHeader() {
        section = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        section.setPadding(ViewUtils.dip2px(this, 10), ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 10), ViewUtils.dip2px(this, 5));
        section.setLayoutParams(params);
        section.setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
        section.setTextSize(14f);
        return section;

    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("规格设置页PV");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_right_title:
                nextWithSave();
                break;
            case R.id.pub_title_back_btn:
                backWithSave();
                break;
            default:
                break;
        }
    }

    // 保存选择的规格
    private void setFcSettings() {
        // The save starts with the same join that getStandardsValue performs, so for selected ids
        // a and b the value sent is "a,b".
        if (mData == null) {
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "standards");

        // 组装string参数
        stringBuffer = new StringBuffer();
        String standards_string_value = "";
        if (mData != null) {
            for (Object object : mData) {
                if (object instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                    standardTemp = (FcSettings.StandardsBean.OptionsBeanXX) object;
                    if (standardTemp.isSelected()) {
                        stringBuffer.append(standardTemp.getId()).append(",");
                    }
                }
            }
            standards_string_value = stringBuffer.toString();
            // Drops the trailing comma left by the last append; when nothing is selected the
            // string stays empty.
            if (standards_string_value.endsWith(",")) {
                standards_string_value = standards_string_value.substring(0, standards_string_value.length() - 1);
            }

        }

        params.put("array{value}", standards_string_value);

        // The overlay stays up until one of the callbacks hides it.
        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在保存请稍等");
        NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_FINDCARS_CONFIG(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, Object response, boolean isAsync) {
                super.onSuccess(statusCode, response, isAsync);
                layout_loading.setVisibility(View.GONE);

                // Outside the guided flow, the standard, settings and brand-list events are posted
                // so other screens can refresh, and the page closes.
                if (!showNext) {
                    EventBus.getDefault().post(new NNEventType.NNSetStandardCompleteEvent(refreshHomeToTop));
                    EventBus.getDefault().post(new NNEventType.NNRefreshFcSettingsEvent());

                    NNEventType.NNEditedFavBrandEvent event = new NNEventType.NNEditedFavBrandEvent();
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    try {
                        // Sets the home tab index to 1 when the loaded options include the id
                        // checked here, then posts the brand event marked as after-register.
                        for (Object object : mData) {
                            if (object instanceof FcSettings.StandardsBean.OptionsBeanXX
                                    && "parallel_import".equals(((FcSettings.StandardsBean.OptionsBeanXX) object).getId())) {
                                AccountUtil.setTabHomeTabIndex(1);
                                break;
                            }
                        }
                        NNEventType.NNEditedFavBrandEvent event = new NNEventType.NNEditedFavBrandEvent();
                        event.setAfterRegister(true);
                        EventBus.getDefault().post(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Resets the baseline to the saved value, so coming back from NNSetBrandsAty
                    // and pressing next again skips a second save when nothing changed.
                    standardsOri = getStandardsValue();
                    Intent jumpIntent = new Intent(NNSetStandardAty.this, NNSetBrandsAty.class);
                    jumpIntent.putExtra(NNSetBrandsAty.AFTER_REGISTER, true);
                    startActivity(jumpIntent);
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int error_code, String msg) {
                // The page closes on failure in both flows, after showing any message from the
                // server.
                layout_loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg)) {
                    toast(msg);
                }
                finish();

            }
        });
    }

    private void requestStandardOptions() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_STANDARDS_CONFIG(), params, new NNOkHttpResponseHandler<FcSettings.StandardsBean>(new TypeReference<Result<FcSettings.StandardsBean>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, FcSettings.StandardsBean response, boolean isAsync) {
                super.onSuccess(statusCode, response, isAsync);
                // renderView returns early on a null body, leaving the list empty.
                renderView(response);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // Only the base handling runs; no list is shown and no error is reported on this
                // page.
                super.onFailure(statusCode, response, throwable);

            }
        });
    }

    private void renderView(final FcSettings.StandardsBean response) {
        if (response == null) {
            return;
        }

        // 设置标题和描述
        mTitleText.setText(convertString(response.getTitle()));
        section.setText(convertString(response.getSection_title()));

        // Footer text and tap target need both fields; the tap hands the URL to SchemeUtil.
        if (!TextUtils.isEmpty(response.getBottom_schema_url()) && !TextUtils.isEmpty(response.getBottom_desc())) {
            layout_bottom.setVisibility(View.VISIBLE);

            layout_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(NNSetStandardAty.this, response.getBottom_schema_url()).schemeProcessing();
                }
            });
            text_bottom_desc.setText(convertString(response.getBottom_desc()));
        } else {
            layout_bottom.setVisibility(View.GONE);
        }

        // The image load runs whether or not the footer row is visible.
        ImageUtils.getInstance().loadEmpty(NNSetStandardAty.this, response.getBottom_img_url(), img_bottom);

        // Appends rather than replaces, so the list is only correct when one request completes per
        // page.
        mData.addAll(response.getStandards());

        standardsAdapter.notifyDataSetChanged();

        // The baseline includes any selected flags the server sent, so leaving without a change
        // skips the save.
        standardsOri = getStandardsValue();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mData != null) {
            mData.clear();
        }

    }

    private boolean backWithSave() {
        // In the guided flow, back shows a confirm dialog whose confirm button closes all
        // activities through AccountUtil; returning false keeps onBackPressed from also popping
        // this page.
        if (showNext) {
            // 退出当前页面?
            new SweetAlertDialog(NNSetStandardAty.this, 5)
                    .setTitleText("退出当前页面?")
                    .setCancelText("取消")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();

                        }
                    })
                    .setConfirmText("退出")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            AccountUtil.closeAllActivity(NNSetStandardAty.this, false);
                        }
                    })
                    .show();
            return false;
        }

        standardsCurr = getStandardsValue();
        // Unchanged: close at once. Changed: setFcSettings saves, and its callbacks close the
        // page. The method returns true in both cases, which onBackPressed uses to call through to
        // the default back handling.
        if (standardsOri.equals(standardsCurr)) {
            super.finish();
        } else {
            setFcSettings();
        }
        return true;
    }

    /**
     * Unchanged goes straight to NNSetBrandsAty; changed saves first, and since next exists only
     * when showNext is true, the success callback then opens NNSetBrandsAty.
     */
    private void nextWithSave() {
        standardsCurr = getStandardsValue();
        if (standardsOri.equals(standardsCurr)) {
            Intent jumpIntent = new Intent(this, NNSetBrandsAty.class);
            jumpIntent.putExtra(NNSetBrandsAty.AFTER_REGISTER, true);
            startActivity(jumpIntent);

        } else {
            setFcSettings();
        }

    }

    /**
     * 点击back键
     */
    @Override public void onBackPressed() {

        if (backWithSave()) {
            super.onBackPressed();
        }

    }

    /**
     * Joins the ids of selected options in list order with commas, for example "a,b"; an empty or
     * unselected list gives an empty string.
     */
    private String getStandardsValue() {
        stringBuffer = new StringBuffer();
        String standards_string_value = "";
        if (mData != null) {
            for (Object object : mData) {
                if (object instanceof FcSettings.StandardsBean.OptionsBeanXX) {
                    standardTemp = (FcSettings.StandardsBean.OptionsBeanXX) object;
                    if (standardTemp.isSelected()) {
                        stringBuffer.append(standardTemp.getId()).append(",");
                    }
                }
            }
            standards_string_value = stringBuffer.toString();
            if (standards_string_value.endsWith(",")) {
                standards_string_value = standards_string_value.substring(0, standards_string_value.length() - 1);
            }

        }
        return standards_string_value;
    }

    /**
     * Posted from the brand page, so completing the guided sequence also closes this page behind
     * it.
     */
    public void onEventMainThread(NNEventType.NNSetBrandCompleteEvent event) {
        finish();

    }

}
