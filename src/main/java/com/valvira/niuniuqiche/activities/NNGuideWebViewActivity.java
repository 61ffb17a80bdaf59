/*
 * Loads guide pages in a web view, but a link followed while the inherited onClick flag is set
 * opens in a new NNWebViewActivity with the guide title instead.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NNGuideWebViewActivity extends NNWebViewActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Clearing the flag limits the new screen to one navigation, so later loads stay
				// in this view; returning true stops the WebView from loading the URL itself.
				if (onClick) {
					onClick = false;
					Intent intent = new Intent(NNGuideWebViewActivity.this, NNWebViewActivity.class);
					intent.putExtra("webtitletext", "牛牛攻略");
					intent.putExtra("weburlpath", url);
					startActivity(intent);
				} else {
					mWebView.loadUrl(url);
				}
				return true;
			}
		});
	}
}
