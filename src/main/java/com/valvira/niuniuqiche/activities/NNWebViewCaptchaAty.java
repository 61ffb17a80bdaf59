/*
 * Shows a web page in a WebView and waits for the page to report a result through a JavaScript
 * bridge named jsBridge. The target URL and a customer-service flag come from the launching
 * intent's data URI. onCreate has a fixed order: initData fills webUrl, animationInit reads the
 * theme's transition ids, the opening transition is applied, and only then does initView configure
 * the WebView and load webUrl. When the page calls getData with status 200, the activity sets
 * RESULT_OK and closes. Any other status shows the page's message and stays open.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NNWebViewCaptchaAty extends NNBaseActivity implements View.OnClickListener {

    protected LinearLayout mBackBtn;
    protected TextView mBackTitle;
    protected ImageView mBackIcon;
    protected TextView mTitle_text;
    protected WebView mWebView;
    private LinearLayout mWebTitleLayout;
    private TextView rightTitle;
    /**
     * Only read by getAtyTitle here, where it becomes the screen title suffix; empty by default.
     */
    protected String title = "";
    /**
     * Filled by initData and loaded by initView; stays empty when the intent has no data or no url
     * parameter.
     */
    private String webUrl = "";
    protected boolean onClick = false;
    /**
     * From the customer_service query parameter, false when absent; gates the right-title click.
     */
    private boolean mCanCustomService;
    /**
     * Null until a customer-service request succeeds; each later request is passed the last value
     * received.
     */
    private CustomerService serviceUserInfo;

    /**
     * Theme animation resource ids filled by animationInit; a theme that does not define one
     * leaves it 0.
     */
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_webview);
        // Must run before initView, because initView loads webUrl.
        initData();
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        initView();
    }

    private void animationInit() {
        //获取主题中定义的转场动画id
        int[] attrsAnimation = {android.R.attr.windowAnimationStyle};
        TypedArray typedArrayAnimation = this.getTheme().obtainStyledAttributes(attrsAnimation);
        // Resource id of the theme's windowAnimationStyle, or 0 if the theme has none.
        int windowAnimationStyleResId = typedArrayAnimation.getResourceId(0, 0);
        typedArrayAnimation.recycle();
        //获取windowAnimationStyleResId中的属性
        int[] attrs = new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation};
        // Indexes follow the attrs array: 0 is the enter animation and 1 is the exit animation.
        typedArrayAnimation = this.getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        activityCloseEnterAnimation = typedArrayAnimation.getResourceId(0, 0);
        activityCloseExitAnimation = typedArrayAnimation.getResourceId(1, 0);
        attrs = new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation};
        typedArrayAnimation = this.getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        activityOpenEnterAnimation = typedArrayAnimation.getResourceId(0, 0);
        activityOpenExitAnimation = typedArrayAnimation.getResourceId(1, 0);
        typedArrayAnimation.recycle();
    }

    // 关闭的时候切换
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every exit path shown here plays the theme's close
        // transition: the cancel button, back press and a successful bridge result.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Uri.getQueryParameter already percent-decodes the value, and it is decoded a
                    // second time below.
                    webUrl = uri.getQueryParameter("url");
                    // An absent parameter gives false, and so does the value "false" or "0".
                    mCanCustomService = uri.getBooleanQueryParameter("customer_service", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With an empty URL, decoding and prefixing are skipped and initView loads the empty
        // string.
        if (!TextUtils.isEmpty(webUrl)) {
            try {
                // For example, "m.example.com%2Fpay%3Fid%3D7" becomes "m.example.com/pay?id=7".
                webUrl = URLDecoder.decode(webUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!webUrl.startsWith("http")) {
                webUrl = "http://" + webUrl;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar and portrait forces it back; any other orientation value
        // leaves the flags as they were.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    private void initView() {
        mWebTitleLayout = findViewById(R.id.nn_webview_layout);
        mBackBtn = mWebTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackIcon = mWebTitleLayout.findViewById(R.id.back_icon);
        mBackTitle = mWebTitleLayout.findViewById(R.id.back_title);
        mTitle_text = mWebTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        // The back button shows only its text label, with no arrow.
        mBackIcon.setVisibility(View.GONE);
        mBackTitle.setText("取消");
        rightTitle = mWebTitleLayout.findViewById(R.id.pub_right_title);
        rightTitle.setOnClickListener(this);
        mWebTitleLayout = (LinearLayout) findViewById(R.id.nn_webview_layout);
        mWebView = (WebView) findViewById(R.id.nn_webview);
        WebSettings settings = mWebView.getSettings();
        // Together these scale the page so that its full width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Each load goes to the network and ignores any cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, the page's own title replaces the header text.
                mTitle_text.setText(convertString(view.getTitle()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边。
                view.loadUrl(url);
                // The URL has already been loaded here, so returning true keeps navigation inside
                // this WebView instead of handing it to a browser.
                return true;
            }
        });
        /*
        步骤一：
        设置 Android WebView 支持 JavaScript：
        方式 1：布尔值设置
         */
        settings.setJavaScriptEnabled(true);
       /*
        步骤二：
        创建一个js交互的接口对象，提供js调用Android的方法
        仅在 Android 4.2 及以上注册该接口
        */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new JsBridge(), "jsBridge");
        }
        // 步骤三
        mWebView.loadUrl(webUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                // Failure is ignored and leaves serviceUserInfo unchanged; when the flag is off,
                // the click does nothing.
                if (mCanCustomService) {
                    AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService customerService) {
                            serviceUserInfo = customerService;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once instead of stepping back through WebView history; no result is set, so
        // the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * 根据宽度重新设置标题
     */
    protected void resetNavigationBarTitle() {
        // Unspecified (0) measure specs give each side button its natural width.
        int backBtnWidth = 0;
        int rightBtnWidth = 0;
        if (mBackBtn != null) {
            mBackBtn.measure(0, 0);
            backBtnWidth = mBackBtn.getMeasuredWidth();
        }
        if (rightTitle != null) {
            rightTitle.measure(0, 0);
            rightBtnWidth = rightTitle.getMeasuredWidth();
        }
        int width = 0;
        if (mTitle_text != null) {
            // The title gets the screen width minus twice the wider side button, which keeps it
            // centred; for example 1080 − 2×200 = 680 px when the buttons are 200 and 150 px wide.
            width = ViewUtils.getScreenWidthPixels(this) - (rightBtnWidth > backBtnWidth ? rightBtnWidth : backBtnWidth) * 2;
            mTitle_text.getLayoutParams().width = width;
            TUtils.adaptiveTextSize(mTitle_text, 17, 14, width);
        }
    }


    /**
     * 以 jsBridge 名称注入页面，供 js 回传验证结果
     */
    public class JsBridge {
        /**
         * Called by page script on a WebView thread, not the UI thread. Text that parses to
         * something other than a JSON object is ignored. A missing status reads as 0. For example,
         * {"status":200} closes the screen with RESULT_OK, while {"status":400,"message":"retry"}
         * shows "retry" and leaves the page open.
         */
        @JavascriptInterface
        public void getData(String string) {
            Object object = JSON.parse(string);
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.getIntValue("status") == 200) {
                    NNWebViewCaptchaAty.this.setResult(RESULT_OK);
                    NNWebViewCaptchaAty.this.finish();
                } else {
                    String msg = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(NNWebViewCaptchaAty.this, msg, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    @Override
    public String getAtyTitle() {
        return "拖框webview-" + convertString(title);
    }
}
