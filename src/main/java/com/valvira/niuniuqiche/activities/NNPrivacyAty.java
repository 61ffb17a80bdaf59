/*
 * Shows the privacy-policy consent screen and records the user's choice. Startup first fills
 * built-in HTML notice text, then asks the server for the current policy and replaces the title,
 * body and footer when a usable response arrives. Agreeing stores the guide flag, opens the main
 * screen, initialises the SDKs, closes this screen and any guide page, and saves the policy
 * version from the response. Disagreeing only closes this screen.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.account.NNGuidePageActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.models.PrivacyBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SdkInitUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * 用户协议弹框
 */
public class NNPrivacyAty extends NNBaseActivity implements View.OnClickListener {

    private TextView text_title,text_content,text_bottom_info,text_disagree,text_agree;


    /**
     * Set only by a successful server response, so it is still null when the user agrees before
     * the response arrives or after the request fails.
     */
    private String current_privacy_version;
    private String title;
    /**
     * These fields start from intent extras and are overwritten by server values on success; only
     * bottom_scheme_url is read outside the response handler, by the footer click.
     */
    private String content_html;
    private String bottom_info_html;
    private String bottom_scheme_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Extras are read before the request so server values replace them, and views are bound
        // before the request because the response handler writes to them.
        initData();
        initViews();
        requestStart();
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content_html = intent.getStringExtra("content_html");
        bottom_info_html = intent.getStringExtra("bottom_info_html");
        bottom_scheme_url = intent.getStringExtra("bottom_scheme_url");
    }

    private void initViews() {
        text_title = findViewById(R.id.text_title);
        text_content = (TextView) findViewById(R.id.text_content);
        // Fixed fallback notice shown until the server responds; the intent extras are not used
        // for display.
        String mess = "欢迎使用牛牛汽车App！我们依据最新的监管要求更新了牛牛汽车《用户隐私政策》，特向您说明如下:<br/><br/>1、在您使用我门提供的服务时，我们会收集、使用必要的信息。<br/><br/>2、基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权;<br/><br/>3、我们非常重视隐私和个人信息保护，会采取必要的安全措施保护您的信息安全;";
        text_content.setText(Html.fromHtml(mess));
        text_bottom_info = findViewById(R.id.text_bottom_info);
        // The font tag colours the policy name orange, and the whole footer view is clickable, not
        // just that span.
        String mess_one = "请您先认真阅读<font color='#FF8500'>《用户隐私政策》</font>的全部条款，您同意并接受全部条款后再开始使用我们的服务。";
        text_bottom_info.setText(Html.fromHtml(mess_one));
        text_bottom_info.setOnClickListener(this);
        text_disagree = findViewById(R.id.text_disagree);
        text_disagree.setOnClickListener(this);
        text_agree = findViewById(R.id.text_agree);
        text_agree.setOnClickListener(this);
    }

    private void requestStart(){
        NNRequestParams nnRequestParams = new NNRequestParams();
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_PRIVACY(),nnRequestParams, new NNOkHttpResponseHandler<PrivacyBean>(new TypeReference<Result<PrivacyBean>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, PrivacyBean data) {
                // A null body or missing privacy_info leaves the fallback text and an unset
                // version.
                if(data != null && data.privacy_info != null){
                    current_privacy_version = data.current_privacy_version;
                    PrivacyBean.Privacy privacy_info = data.privacy_info;
                    title = privacy_info.title;
                    content_html = privacy_info.content_html;
                    bottom_info_html = privacy_info.bottom_info_html;
                    bottom_scheme_url = privacy_info.bottom_scheme_url;
                    text_title.setText(convertString(title));
                    text_content.setText(Html.fromHtml(convertString(content_html)));
                    text_bottom_info.setText(Html.fromHtml(convertString(bottom_info_html)));
                }
            }

            // Failures are ignored, so the fallback text stays and agreeing saves a null version.
            @Override
            public void onFailure(int statusCode, Throwable error, int failureErrrorCode, String response) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_bottom_info:
                // With no scheme URL from extras or the server, tapping the footer does nothing.
                if(!TextUtils.isEmpty(bottom_scheme_url)){
                    SchemeUtil.getInstance().initData(NNPrivacyAty.this,bottom_scheme_url).schemeProcessing(false,-1,false,-1,null,null);
                }
                break;
            case R.id.text_disagree:
                finish();
                break;
            case R.id.text_agree:
                // The flag is written before the main screen starts.
                NNApplication.asp.write("CHECKED_GUIDE",true);
                Intent intent = new Intent();
                intent.setClass(this, NNMainAty.class);
                startActivity(intent);
                SdkInitUtil.init(NNPrivacyAty.this);
                // Closes this screen and then every guide page in the app's activity list; any
                // exception is printed and swallowed so the version below is still recorded.
                try {
                    finish();
                    List<Activity> activities = NNApplication.getInstance().getActivityList();
                    for (Activity act :
                            activities) {
                        if (act instanceof NNGuidePageActivity) {
                            act.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //记录已同意的用户协议版本
                AccountUtil.setPrivacyVersion(current_privacy_version);
                break;
        }
    }
}
