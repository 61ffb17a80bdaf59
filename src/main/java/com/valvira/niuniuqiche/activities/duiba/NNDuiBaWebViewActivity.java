package com.valvira.niuniuqiche.activities.duiba;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.utils.TUtils;

/**
 * 积分商城网页页面
 */
public class NNDuiBaWebViewActivity extends NNWebViewActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, since mTitle_text and mWebView are used right
        // after it.
        super.onCreate(savedInstanceState);
        title = "积分商城";
        mTitle_text.setText(title);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Every branch returns true, so the WebView never navigates by itself and each
                // link is handled here or by another activity.
                if(url.startsWith("niuniu://1001")){
                    finish();
                    return true;
                }
                if(url.startsWith("niuniu://24")){

                    try{

                    String targetId=url.replace("niuniu://24","rong://com.valvira.niuniuqiche/conversation/private");


                    Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(targetId));
                    startActivity(mIntent);

                    } catch (Exception ex) {
                        // An exception here, such as no activity handling the intent, is only
                        // logged and the page stays as it is.
                        ex.printStackTrace();
                    }

                    return true;
                }

                if(url.startsWith("niuniu://730")){
                    Uri uri = Uri.parse(url);
                    // If the link has no title query parameter, getQueryParameter returns null.
                    title = uri.getQueryParameter("title");
                    if(mTitle_text != null){
                        mTitle_text.setText(TUtils.convertString(title));
                    }
                    return true;
                }
                if(url.startsWith("niuniu://")){
                    try {

                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        NNDuiBaWebViewActivity.this.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }

                if (url.contains("/services/duiba")){
                    Intent intent = new Intent();
                    intent.setClass(NNDuiBaWebViewActivity.this, CreditActivity.class);
                    intent.putExtra("navColor", "#0acbc1"); // 标题栏背景色
                    intent.putExtra("titleColor", "#ffffff"); // 标题栏文字颜色
                    intent.putExtra("url", url);
                    // Request code 100 identifies the result returned from CreditActivity.
                    NNDuiBaWebViewActivity.this.startActivityForResult(intent, 100);

                    return true;
                }
                    // Any other link, including ordinary http pages, opens in a separate web view
                    // activity with a fixed title.
                    Intent intent = new Intent(NNDuiBaWebViewActivity.this, NNWebViewActivity.class);
                    intent.putExtra("webtitletext", "示例出行");
                    intent.putExtra("weburlpath", url);
                    NNDuiBaWebViewActivity.this.startActivity(intent);
                    return true;
             }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Closes the activity without stepping back through the web view's history.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:{

                finish();
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the page reloads when
        // the user returns from a launched activity.
        mWebView.reload();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getAtyTitle() {
        try {
            // Falls back to an empty string if reading the activity title throws.
            return getTitle().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
