/*
 * Edits a single profile text field and returns the new value to the caller. The caller passes the
 * page title, previous content, hint, server parameter name and character limit as extras. Tapping
 * done runs a length check, then sends the token plus the text under that parameter name through a
 * PUT to the user update API while a loading overlay is shown. On success it sets RESULT_OK with
 * the trimmed text and the parameter name and finishes. The back button finishes without setting a
 * result.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.helper.Helpers;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

/**
 * 类说明: 个人资料修改
 */
public class NNUserInfoEditActivity extends NNBaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; CONTENT_RESULT and UPLOAD_KEY are also the keys of the
     * result intent.
     */
    public final static String TITLE = "TITLE";
    public final static String LASTCONTENT = "LASTCONTENT";
    public final static String HINT = "HINT";
    public final static String UPLOAD_KEY = "UPLOAD_KEY";
    public final static String CONTENT_RESULT = "CONTENT_RESULT";
    public final static String LIMIT = "LIMIT";

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private EditText sig_edit;
    private TextView pub_edit_over;
    private NNLoading layout_loading;

    private String lastContent = "";
    private String hint = "";
    /**
     * Name of the request parameter that carries the edited text; it stays empty unless the
     * UPLOAD_KEY extra is supplied.
     */
    private String uploadKey = "";// 上传向后台
    /**
     * Used when the TITLE extra is empty; it also starts the over-limit message.
     */
    private String mPageTitle = "自定义标题";
    /**
     * Maximum character count used by checkEditContent.
     */
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_custom_share);
        // Each extra replaces its field's default only when non-empty, so a null or "" extra keeps
        // the initializer value.
        if (!TextUtils
                .isEmpty(getIntent().getStringExtra(NNUserInfoEditActivity.TITLE))) {
            this.mPageTitle = getIntent().getStringExtra(
                    NNUserInfoEditActivity.TITLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                NNUserInfoEditActivity.LASTCONTENT))) {
            this.lastContent = getIntent().getStringExtra(
                    NNUserInfoEditActivity.LASTCONTENT);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                NNUserInfoEditActivity.HINT))) {
            this.hint = getIntent().getStringExtra(NNUserInfoEditActivity.HINT);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                NNUserInfoEditActivity.UPLOAD_KEY))) {
            this.uploadKey = getIntent().getStringExtra(
                    NNUserInfoEditActivity.UPLOAD_KEY);
        }
        this.limit = getIntent().getIntExtra(NNUserInfoEditActivity.LIMIT, -1);
        // A missing LIMIT reads as -1 and becomes 30, as does 0; a LIMIT of 50 stays 50.
        if (limit <= 0) {
            limit = 30;
        }
        initViews();
    }

    private void initViews() {
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        mTitle_layout = (LinearLayout) findViewById(R.id.csh_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(this.mPageTitle);
        pub_edit_over = mTitle_layout.findViewById(R.id.pub_edit_over);
        pub_edit_over.setVisibility(View.VISIBLE);
        pub_edit_over.setOnClickListener(this);

        sig_edit = (EditText) findViewById(R.id.custom_share_edit);
        if (!TextUtils.isEmpty(hint)) {
            sig_edit.setHint(this.hint);
        }
        if (!TextUtils.isEmpty(lastContent)) {
            sig_edit.setText(lastContent);
            // Puts the cursor after the prefilled text.
            sig_edit.setSelection(lastContent.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_edit_over:// 完成
                // The request is sent only when the length check lets it through.
                if (!checkEditContent()) {
                    return;
                }
                requestUpdateUserInfo();
                break;
            default:
                break;
        }
    }

    private boolean checkEditContent() {
        // For example, the title "签名" with limit 30 gives "签名不能超过30个字!".
        String str = mPageTitle + "不能超过" + limit + "个字!";
        // A true result from TextChanged.textLengthListener blocks submission, and false allows
        // it.
        if (TextChanged.textLengthListener(this, sig_edit, limit, str)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 修改用户信息
     */
    private void requestUpdateUserInfo() {
        // The overlay is shown before the request and hidden again in both callbacks.
        layout_loading.setVisibility(View.VISIBLE, false);
        // Both this tip and the success toast depend on whether AccountUtil.getStatus() is 1.
        layout_loading.setTip(AccountUtil.getStatus() == 1 ? "正在提交个人资料..."
                : "正在修改个人资料...");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The request sends the untrimmed text passed through convertString, while the result
        // intent carries the trimmed text.
        params.put(uploadKey,
                convertString(sig_edit.getText().toString(), ""));
        NNOkHttpClient
                .instance()
                .put(NNOkHttpClient.API_USERS_UPDATE_V2(),
                        params,
                        new NNOkHttpResponseHandler<Helpers<NNHelper>>(
                                new TypeReference<Result<Helpers<NNHelper>>>() {
                                }) {
                            @Override
                            public void onSuccess(int statusCode, Helpers<NNHelper> response) {
                                layout_loading.setVisibility(View.GONE);
                                if (AccountUtil.getStatus() == 1) {
                                    toast("修改个人资料成功");
                                } else {
                                    toast("提交成功，请耐心等待！");
                                }
                                // The caller gets both the new text and the parameter name, so it
                                // can tell which field changed.
                                Intent intent = new Intent();
                                intent.putExtra(NNUserInfoEditActivity.CONTENT_RESULT,
                                        sig_edit.getText().toString().trim());
                                intent.putExtra(NNUserInfoEditActivity.UPLOAD_KEY,
                                        uploadKey);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error, int errCode, String errMsg) {

                                // The base handler runs first, then the overlay is hidden; the
                                // page stays open for another attempt.
                                super.onFailure(statusCode, error, errCode, errMsg);
                                layout_loading.setVisibility(View.GONE);
                            }
                        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls closeIme whenever the page pauses.
        closeIme();
    }
}
