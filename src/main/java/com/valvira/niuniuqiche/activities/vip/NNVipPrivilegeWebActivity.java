/*
 * A web page for one VIP privilege, built on the app's web view screen with a cancel-style title
 * bar and the theme's activity animations. Each link the page tries to open is sent elsewhere: one
 * custom scheme sets the title, other app schemes start an intent, credit-service links open
 * CreditActivity, and anything else opens a new web page. The close animation is read from the
 * theme in onCreate and used in finish, so finish relies on onCreate having run.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.duiba.CreditActivity;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.TUtils;

public class NNVipPrivilegeWebActivity extends NNWebViewActivity implements View.OnClickListener {

    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;

    /**
     * Reads the theme's window animation style, then pulls the close pair and the open pair of
     * animation resources from it. A missing attribute gives 0.
     */
    private void animationInit() {
        int[] attrs = new int[] { android.R.attr.windowAnimationStyle };
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);

        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();

        attrs = new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation };
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        activityCloseEnterAnimation = ta.getResourceId(0, 0);
        activityCloseExitAnimation = ta.getResourceId(1, 0);

        attrs = new int[] { android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation };
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        activityOpenEnterAnimation = ta.getResourceId(0, 0);
        activityOpenExitAnimation = ta.getResourceId(1, 0);
        ta.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBackIcon.setVisibility(View.GONE);
        mBackTitle.setText("取消");

        animationInit();
        // Uses the theme's open animation for this activity's entrance.
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This scheme sets the title from the URL's title query parameter. A missing
                // parameter passes null to TUtils.convertString.
                if (url.startsWith("niuniu://730")){
                    Uri uri = Uri.parse(url);
                    title = uri.getQueryParameter("title");
                    if (mTitle_text!=null)
                        mTitle_text.setText(TUtils.convertString(title));
                    return true;
                } else if (url.startsWith("niuniu://")) {
                    try {
                        // The URL goes to the system as a view intent; if no activity takes it,
                        // the exception is caught and the link is just ignored.
                        Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(schemeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("/services/duiba"))
                {
                    Intent creditIntent = new Intent();
                    creditIntent.setClass(NNVipPrivilegeWebActivity.this, CreditActivity.class);
                    creditIntent.putExtra("navColor", "#0acbc1");
                    creditIntent.putExtra("titleColor", "#ffffff");
                    creditIntent.putExtra("url", url);
                    // Opens the credit page with fixed colours and request code 100.
                    startActivityForResult(creditIntent, 100);
                    return true;
                }else
                {
                    // Other URLs open in a new plain web page titled
                    // "示例应用".
                    Intent webview;
                    webview = new Intent(NNVipPrivilegeWebActivity.this, NNWebViewActivity.class);
                    webview.putExtra("webtitletext", "示例应用");
                    webview.putExtra("weburlpath", url);
                    startActivity(webview);
                    // Every branch returns true, so the web view itself never follows a link; each
                    // one leads to a title change or to another screen.
                    return true;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pub_title_back_btn) {
            // Going through finish means the theme's close animation plays.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event on every resume.
        ZhugeIOHelper.track("会员特权详情PV");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
