package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;

public class NNWebViewOtherActivity extends NNWebViewActivity implements View.OnClickListener {

    private ImageView close_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed after super.onCreate has created mWebView, so it replaces any client the
        // parent set.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边。
                if (url.startsWith("tel:")) {
                    Intent intent;
                    // ACTION_DIAL only opens the dial screen with the number filled in; it does
                    // not place the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("niuniu://24")) {
                    try {
                        // Only the prefix is rewritten, so the path and query after it are kept.
                        url = url.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/private");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("niuniu://1001")) {
                    finish();
                    return true;
                } else if (url.startsWith("niuniu://730")) {
                    Uri uri = Uri.parse(url);
                    // Null when the link has no title parameter.
                    title = uri.getQueryParameter("title");
                    if (mTitle_text != null) {
                        mTitle_text.setText(TUtils.convertString(title));
                        resetNavigationBarTitle();
                    }
                    return true;
                } else if (url.startsWith("niuniu://")) {
                    try {
                        SchemeUtil.getInstance().initData(NNWebViewOtherActivity.this, url).schemeProcessing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        // The inherited back button is hidden and the close button is shown in its place.
        mBackBtn.setVisibility(View.GONE);
        close_btn = findViewById(R.id.close_btn);
        close_btn.setVisibility(View.VISIBLE);
        close_btn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation and any return from the
        // dialer or another screen.
        mWebView.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
