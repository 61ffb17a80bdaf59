/*
 * Shows a settings page with a single switch that turns one account option on or off on the
 * server. onCreate sets the switch and its status label from the value cached in AccountUtil, then
 * requestWxConfigPageData fetches the navigation bar setup and the info title and text. Each
 * toggle sends a PUT through requestUpdateUserInfo: on success the switch, label and cached value
 * take the new state, on failure the switch is set back. isRequesting is set in onStart and
 * cleared in onFinish, so toggles made while a request is in flight send nothing.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.post.NNWxConfig;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;

public class NNSettingWxImport extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private TextView status;
    private TextView info_title;
    private TextView info_content;
    private SwitchView switch_view;
    /**
     * True from a request's onStart to its onFinish; checked before sending a new update.
     */
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_import);
        initData();
        initView();
        requestWxConfigPageData(true);

    }

    private void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("微信代发");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);

        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        status = (TextView) findViewById(R.id.status);
        switch_view = (SwitchView) findViewById(R.id.switch_view);

        // Shows the cached value before any server reply, so the page opens in the state last
        // saved on this device.
        status.setText(AccountUtil.importWxRes() ? "开启" : "关闭");
        switch_view.setState(AccountUtil.importWxRes());

        // Each direction sends the matching value; the label and cache change only after the
        // server accepts it.
        switch_view.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                requestUpdateUserInfo(true);
            }

            @Override
            public void toggleToOff(View view) {
                requestUpdateUserInfo(false);

            }
        });

        info_title = (TextView) findViewById(R.id.info_title);
        info_content = (TextView) findViewById(R.id.info_content);
    }

    private void requestUpdateUserInfo(final boolean import_wx_res) {
        // A toggle made during a pending request returns here without sending anything.
        if (isRequesting) {
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("from", "setting");
        params.put("import_wx_res", import_wx_res);

        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, Object response, boolean isAsync) {
                super.onSuccess(statusCode, response, isAsync);
                // 不需要做用户信息的获取，更新本地用户信息
                if (switch_view != null) {
                    // Updates the switch, the label and the cached value together, so the next
                    // visit to the page opens in this state.
                    switch_view.setState(import_wx_res);
                }

                if (status != null) {
                    status.setText(import_wx_res ? "开启" : "关闭");
                }

                AccountUtil.setImportWxRes(import_wx_res);

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                super.onFailure(statusCode, response, throwable);
                if (switch_view != null) {
                    // Puts the switch back to the state from before the toggle; the label and
                    // cached value were never changed, so they still agree with it.
                    switch_view.setState(!import_wx_res);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish so the next toggle is allowed after either outcome.
                isRequesting = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                isRequesting = true;

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag holds a scheme string for SchemeUtil; a tag that is not a String
                    // throws a ClassCastException, which is caught here.
                    String tag = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNSettingWxImport.this, tag).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.common_right_title2:
                try {
                    String tag = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNSettingWxImport.this, tag).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    private void requestWxConfigPageData(final boolean isFirstLoad) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // Fills only the title bar and the info texts; the switch keeps the state taken from the
        // cache in initView.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_IMPORT_WX_CONFIG_PAGE(), params, new NNOkHttpResponseHandler<NNWxConfig>(new TypeReference<Result<NNWxConfig>>() {
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, NNWxConfig response, boolean isAsync) {
                super.onSuccess(statusCode, response, isAsync);

                // A null body leaves the title set in initView and the info texts unchanged.
                if (response == null) {
                    return;
                }

                final NNCommonNav nav = response.nav;

                // Hands the nav data and all title-bar views to TUtils in one call, which sets up
                // the title and both right-side buttons.
                TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2, NNSettingWxImport.this, common_back_layout, common_right_layout);

                if (info_title != null) {
                    info_title.setText(TUtils.convertString(response.info_title));
                }

                if (info_content != null) {
                    info_content.setText(TUtils.convertString(response.info_content));
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    private void initData() {

    }

}
