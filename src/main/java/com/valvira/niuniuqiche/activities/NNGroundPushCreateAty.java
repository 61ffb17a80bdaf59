/*
 * Form for adding a company. The user types a name and picks a register city through the province
 * picker opened in register mode. The picked city's id and name are kept from onActivityResult.
 * Submit posts the name and city id. On success, a company-created event is posted on the default
 * EventBus and the screen closes.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.io.Serializable;

public class NNGroundPushCreateAty extends NNBaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_AREA = 257;

    private NNLoading progress;

    private EditTextField edit_company_name;

    private TextView modify_register_add;

    private LinearLayout register_city_layout;

    /**
     * Id of the picked register city; it stays 0 until a city with a non-empty name comes back,
     * and is sent as is.
     */
    private int city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_push_create);
        initViews();
    }

    private void initViews() {
        ((LinearLayout) findViewById(R.id.pub_title_back_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("新增公司");

        TextView tv_help = (TextView) findViewById(R.id.pub_title_help);
        tv_help.setText("提交");
        tv_help.setVisibility(View.VISIBLE);
        tv_help.setOnClickListener(this);

        progress = (NNLoading) findViewById(R.id.progress);

        edit_company_name = (EditTextField) findViewById(R.id.edit_company_name);

        register_city_layout = (LinearLayout) findViewById(R.id.register_city_layout);
        register_city_layout.setOnClickListener(this);
        modify_register_add = (TextView) findViewById(R.id.modify_register_add);
    }

    /**
     * Shows the loading view, then posts the form. The name is sent without trimming or an
     * emptiness check.
     */
    private void requestSave() {
        progress.setVisibility(View.VISIBLE, false);
        progress.setTip("正在上传请稍等");
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        // Keys use the bracketed scan_company[...] form expected by the companies endpoint.
        requestParams.put("scan_company[name]", edit_company_name.getText().toString());
        requestParams.put("scan_company[base_city_id]", city_id);
        NNOkHttpClient.instance().postWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_COMPANIES(), requestParams,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        super.onSuccess(statusCode, object);
                        progress.setVisibility(View.GONE);
                        // Listeners on the default bus learn of the new company only after a
                        // successful save.
                        EventBus.getDefault().post(new NNEventType.NNGroundPushCompanyCreatedEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                        super.onFailure(statusCode, error_msg, throwable);
                        // On failure the screen stays open with its input, so the user can
                        // resubmit.
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_title_help:
                //提交
                requestSave();
                break;
            case R.id.register_city_layout:
                Intent intent = new Intent(this, NNGroundPushChooseProvinceAty.class);
                // Register mode makes the picker use its register cache key.
                intent.putExtra(NNGroundPushChooseProvinceAty.PAGE_TYPE, NNGroundPushChooseProvinceAty.PAGE_TYPE_REGISTER);
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for the area request are handled. A city without a name is ignored, so the
        // earlier choice and label remain.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AREA) {
            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra(NNGroundPushChooseProvinceAty.ADD);
                if (serializable != null && serializable instanceof CityInfo) {
                    CityInfo region = (CityInfo) serializable;
                    if (!TextUtils.isEmpty(region.getName())) {
                        city_id = region.getId();
                        modify_register_add.setText(region.getName());
                    }
                }
            }
        }
    }
}
