package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.NNWebViewOtherActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * WebView视图逻辑<br>
 *
 * 牛牛网页地址中没有token时会追加token参数
 */
public class NNOrderDetailWebAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; callers put the title, URL, merchant user id, VIP flag
     * and share data under these.
     */
    public static final String WEB_TITLE_TEXT = "webtitletext";
    public static final String WEB_URL_PATH = "weburlpath";
    public static final String WEB_USER_ID = "webuserid";
    public static final String IS_VIP = "is_vip";
    public static final String BANNER_CAN_SHARE = "BANNER_CAN_SHARE";
    public static final String BANNER_SHARE_TITLE = "BANNER_SHARE_TITLE";
    public static final String BANNER_SHARE_CONTENT = "BANNER_SHARE_CONTENT";
    public static final String BANNER_SHARE_AVATAR = "BANNER_SHARE_AVATAR";
    public static final String BANNER_SHARE_URL = "BANNER_SHARE_URL";

    protected ImageView mBackIcon;
    protected TextView mBackTitle;
    protected LinearLayout mBackbtn;
    private LinearLayout mWebTitleLayout;
    private TextView mTitle_text;
    private String title = "";//标题
    private String webUrl = "";//网页地址
    private String postId;
    private String targetId;
    private TextView checkDetail;
    private FrameLayout pub_title_help;
    private NNBottomLayout bottom_evaluation_layout;

    protected WebView mWebview;
    protected boolean onClick = false;
    /**
     * -1 means there is no merchant user; any other value shows the right button as a merchant
     * link and sends this id when it is tapped.
     */
    private int userId = -1;
    /**
     * When true, http links outside the own domain open in a separate web activity instead of this
     * WebView.
     */
    private boolean isVip = false;

    private boolean mCanShare = false;
    private String mShareTitle;
    private String mShareContent;
    private String mShareAvatar;
    private String mShareUrl;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_detail_webview);
        title = getIntent().getStringExtra(WEB_TITLE_TEXT);
        webUrl = getIntent().getStringExtra(WEB_URL_PATH);
        // The extra takes priority; the deep link's url parameter is used only when the extra is
        // missing or empty.
        if (TextUtils.isEmpty(webUrl)) {
            if (getIntent().getData() != null) {
                webUrl = getIntent().getData().getQueryParameter("url");
            }
        }
        if (!TextUtils.isEmpty(webUrl)) {
            try {
                // If the charset is rejected, the undecoded string is kept and the exception is
                // only logged.
                webUrl = URLDecoder.decode(webUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A URL containing "token" anywhere is left as it is; otherwise the separator depends
            // on whether a query already exists, e.g. a URL ending in ?id=1 gains &token=..., and
            // one without a query gains ?token=....
            if (!webUrl.contains("token") && NNOkHttpClient.isNiuNiuUrl(webUrl)) {
                try {
                    if (webUrl.contains("?")) {
                        webUrl += "&token=" + AccountUtil.getToken();
                    } else {
                        webUrl += "?token=" + AccountUtil.getToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 获取商家主页的用户id
         */
        userId = getIntent().getIntExtra(WEB_USER_ID, -1);
        // post_id and target_user_id come only from deep-link data and default to empty strings;
        // both are passed to MobileTransaction when a call is placed from the page.
        if (getIntent().getData() != null) {
            postId = getIntent().getData().getQueryParameter("post_id");
        }
        if (postId == null) {
            postId = "";
        }
        if (getIntent().getData() != null) {
            targetId = getIntent().getData().getQueryParameter("target_user_id");
        }
        if (targetId == null) {
            targetId = "";
        }
        isVip = getIntent().getBooleanExtra(IS_VIP, false);
        // A URL on the VIP page path forces VIP link handling, whatever the extra says.
        if (webUrl.contains(NNOkHttpClient.SERVICES_APP_PAGES_VIP_NEW)) {
            isVip = true;
        }

        // Share data set by the caller; mCanShare decides both whether the right button offers
        // sharing and what tapping it does.
        mCanShare = getIntent().getBooleanExtra(BANNER_CAN_SHARE, false);
        mShareTitle = getIntent().getStringExtra(BANNER_SHARE_TITLE);
        mShareContent = getIntent().getStringExtra(BANNER_SHARE_CONTENT);
        mShareAvatar = getIntent().getStringExtra(BANNER_SHARE_AVATAR);
        mShareUrl = getIntent().getStringExtra(BANNER_SHARE_URL);

        initViews();
    }

    private void initViews() {
        mWebTitleLayout = (LinearLayout) findViewById(R.id.nn_webview_layout);
        mBackbtn = (LinearLayout) mWebTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackIcon = (ImageView) mWebTitleLayout.findViewById(R.id.back_icon);
        mBackTitle = (TextView) mWebTitleLayout.findViewById(R.id.back_title);

        mTitle_text = (TextView) mWebTitleLayout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        checkDetail = (TextView) mWebTitleLayout.findViewById(R.id.pub_right_title);
        checkDetail.setText("分享");
        checkDetail.setOnClickListener(this);
        // The merchant button starts out visible; the progress callback hides it while a page
        // loads and shows it again at 100.
        if (userId != -1) {
            checkDetail.setVisibility(View.VISIBLE);
        }
        // 启用WebView
        mWebview = (WebView) findViewById(R.id.nn_webview);
        // 设置 User Agent
        mWebview.getSettings().setUserAgentString(AccountUtil.getUserAgent());
        // JavaScript is enabled for the page scripts; with caching off, every load and every
        // reload in onResume fetches fresh content; pages are laid out at their viewport width and
        // zoomed out to fit the screen.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);

        // 设置WebView中网页显示的加载状态
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the merchant case wins over sharing: a set userId shows 查看商家, otherwise
                // the button shows 分享 only when sharing is allowed. The bar title uses the given
                // title, or the page's own title when none is set.
                if (newProgress < 100) {
                    if (userId != -1) {
                        checkDetail.setVisibility(View.GONE);
                    }
                } else {
                    if (userId != -1) {
                        checkDetail.setText("查看商家");
                        checkDetail.setVisibility(View.VISIBLE);
                    } else if (mCanShare) {
                        checkDetail.setText("分享");
                        checkDetail.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        mTitle_text.setText(title);
                    } else {
                        mTitle_text.setText(mWebview.getTitle());
                    }
                }
            }
        });


        // 使用外部浏览器实现文件下载
        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        // 处理网页中的链接跳转
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {//以http开头的url
                    // Own-domain links, or any link when the page is not VIP, stay in this
                    // WebView; only on a VIP page do other http links open NNWebViewOtherActivity
                    // with an empty title.
                    if (NNOkHttpClient.isNiuNiuUrl(url)|| !isVip) {
                        view.loadUrl(url);//直接在当前WebView中加载这个链接
                        return true;
                    } else {
                        Intent intent = new Intent(NNOrderDetailWebAty.this, NNWebViewOtherActivity.class);
                        intent.putExtra(NNOrderDetailWebAty.WEB_TITLE_TEXT, "");
                        intent.putExtra(NNOrderDetailWebAty.WEB_URL_PATH, url);
                        startActivity(intent);
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("niuniu://724")) {
                    String phone = url.replace("niuniu://724?tel=", "");
                    if(!TextUtils.isEmpty(phone)) {
                        MobileTransaction.CallMobile(NNOrderDetailWebAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), targetId, postId, phone, true);
                    }
                    return true;
                } else if (url.startsWith("niuniu://1001")) {
                    NNOrderDetailWebAty.this.finish();
                    return true;
                } else if (url.startsWith("niuniu://24")) {
                    try {
                        // Swapping the prefix keeps the query part of the link; if no activity can
                        // open the resulting URI, the exception is only logged.
                        url = url.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/private");
                        Intent goconversation = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(goconversation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if (url.startsWith("niuniu://730")) {
                    // Storing the parameter in title also stops later progress updates and
                    // getAtyTitle from replacing it with the page title; if the parameter is
                    // missing, title becomes null and the page title is used again.
                    Uri uri = Uri.parse(url);
                    title = uri.getQueryParameter("title");
                    if (mTitle_text != null) {
                        mTitle_text.setText(TUtils.convertString(title));
                    }
                    return true;
                } else if (url.startsWith("niuniu://")) {
                    try {
                        SchemeUtil.getInstance().initData(NNOrderDetailWebAty.this, url).schemeProcessing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

        });
        // Returning false lets the WebView still receive the touch.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClick = true;
                }
                return false;
            }
        });
        // 设置需要显示的网页
        mWebview.loadUrl(webUrl);
        pub_title_help = (FrameLayout) findViewById(R.id.pub_title_help);
        pub_title_help.setVisibility(View.VISIBLE);
        pub_title_help.setOnClickListener(this);
        bottom_evaluation_layout = (NNBottomLayout) findViewById(R.id.bottom_evaluation_layout);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity instead of stepping back through the WebView's history.
        finish();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_title_help:
                Intent intent = new Intent(NNOrderDetailWebAty.this, NNWebViewActivity.class);
                // Help opens the order description page in NNWebViewActivity.
                intent.putExtra(WEB_URL_PATH, NNOkHttpClient.API_ORDER_DESC);
                startActivity(intent);
                break;
            case R.id.pub_right_title:
                if (mCanShare) {
                    ShareUtils.getSingleton().showShareWithTitle(NNOrderDetailWebAty.this, mShareTitle, mShareContent, mShareAvatar, mShareUrl, null);
                } else {
                    HashMap<String, Object> stringObjectMap = new HashMap<String, Object>();
                    stringObjectMap.put("user_id", userId);
                    SchemeUtil.getInstance().initData(NNOrderDetailWebAty.this, "niuniu://2", stringObjectMap).schemeProcessing();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebview != null) {
            // Runs on every resume, including the first one right after the initial loadUrl.
            mWebview.reload();
        }

        // When an evaluation is pending, the helper is asked to show the order evaluation in the
        // bottom layout.
        if (AccountUtil.isNeedEvaluation()){
            NNCallDialogHepler nnCallDialogHepler=new NNCallDialogHepler(NNOrderDetailWebAty.this);
            nnCallDialogHepler.requestEvaluation(bottom_evaluation_layout,"order");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 捕捉返回事件按钮<br>
     * 底部评价菜单显示时拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the evaluation menu is visible the back key is consumed, so the prompt must be
            // dealt with first; otherwise normal back handling reaches onBackPressed and closes
            // the activity.
            if (bottom_evaluation_layout!=null&&bottom_evaluation_layout.getMenuLayout()!=null&&bottom_evaluation_layout.getMenuLayout().getVisibility()==View.VISIBLE){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getAtyTitle() {
        try {
            // Prefers the explicit or scheme-set title, then the page title, and falls back to the
            // base class on any exception or when the WebView is not yet bound.
            if (!TextUtils.isEmpty(title)) {
                return convertString(title);
            }
            if (mWebview != null) {
                return convertString(mWebview.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getAtyTitle();
    }
}
