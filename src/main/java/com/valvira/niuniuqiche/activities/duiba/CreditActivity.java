package com.valvira.niuniuqiche.activities.duiba;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.utils.SchemeUtil;

/**
 * The points mall page ("url") in a title bar coloured by "navColor" and "titleColor". App links
 * (niuniu://) open their screens; leaving hands the last page's url back to the caller.
 */
public class CreditActivity extends NNBaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_credit);
        View titleBar = findViewById(R.id.credit_title_bar);
        final TextView titleText = (TextView) findViewById(R.id.pub_title_text);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        // A missing or unparseable colour throws and is only logged, and the bar keeps its layout
        // colours. A bad navColor also skips titleColor.
        try {
            titleBar.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
            titleText.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.credit_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(convertString(title));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("niuniu://")) {
                    SchemeUtil.getInstance().initData(CreditActivity.this, url).schemeProcessing();
                    return true;
                }
                return false;
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithUrl();
        }
    }

    private void finishWithUrl() {
        Intent data = new Intent();
        // Both exits return RESULT_OK with the page shown at that moment. The title-bar back
        // button skips the history walk.
        data.putExtra("url", webView.getUrl());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finishWithUrl();
        }
    }
}
