package com.valvira.niuniuqiche.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.H5PageInfo;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Serves as the click listener for both the back button and the right title. It is registered with
 * EventBus in onCreate and unregistered in onDestroy, so it receives pay events only while it
 * exists.
 */
public class NNWebViewActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * ZHUGE_EVENT and FROM are read only from the intent's data query, and onResume passes them to
     * analytics tracking.
     */
    public static final String ZHUGE_EVENT = "zhuge_event";
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_ID = "share_id";
    public static final String FROM = "from";
    private AudioManager audioManager;
    /**
     * The user id defaults to -1, which means there is no user. Any other value makes the right
     * button open a user page, and it also stops onCreate from requesting page info.
     */
    private final static String WEB_USER_ID = "webuserid";
    private static final String IS_VIP = "is_vip";
    /**
     * The BANNER_* extras preload share data, so the right button can offer sharing without a
     * network request. A later successful share request replaces these values.
     */
    public static final String BANNER_CAN_SHARE = "BANNER_CAN_SHARE";
    public static final String BANNER_SHARE_TITLE = "BANNER_SHARE_TITLE";
    public static final String BANNER_SHARE_CONTENT = "BANNER_SHARE_CONTENT";
    public static final String BANNER_SHARE_AVATAR = "BANNER_SHARE_AVATAR";
    public static final String BANNER_SHARE_URL = "BANNER_SHARE_URL";
    /**
     * When REFRESH_AFTER_PAY is set, the page reloads when the payment dialog is confirmed, or on
     * resume after a pay event.
     */
    public static final String REFRESH_AFTER_PAY = "REFRESH_AFTER_PAY";
    public static final String CUSTOM_SERVICE = "customer_service";
    public static final String REFRESH_ON_RESUME = "refresh_onresume";
    public static final String USE_CACHE = "use_cache";
    /**
     * The value "bottom" for SHOW_TYPE switches the transitions to the theme's open/close
     * animations and changes the back label to a cancel label.
     */
    public static final String SHOW_TYPE = "show_type";
    private String show_type;
    private String from;
    private String zhuge_event;
    private String anchor;
    private String shareType;
    private boolean isUseCache;
    /**
     * onActivityResult dispatches on the first code and onRequestPermissionsResult on the second,
     * so the two codes must stay distinct from each other and from the payment request code.
     */
    private static final int FILECHOOSER_RESULTCODE = 10000;
    private final static int PERMISSIONS_REQUEST_WRITE_PRE = 10001;
    // 从别的页面跳转
    public static final String WEB_URL_PATH = "weburlpath";
    public static final String WEB_TITLE_TEXT = "webtitletext";

    protected WebView mWebView;
    protected TextView mTitle_text;
    protected String title = "";
    protected LinearLayout mBackBtn;
    protected ImageView mBackIcon;
    protected TextView mBackTitle;
    private LinearLayout mWebTitleLayout;
    private String webUrl = "";
    private ProgressBar mTitleProgress;
    private TextView rightTitle;
    /**
     * A shareId of -1 means no id was given. It is sent as the "id" parameter of the share
     * request.
     */
    private int shareId;
    private boolean mCanShare;
    private boolean mCanUsePageInfo;
    private String mShareUrl;
    private String mShareAvatar;
    private String mShareContent;
    private String mShareTitle;
    private boolean mCanCustomService;
    /**
     * The touch listener sets this to true on every ACTION_UP, and the next http navigation clears
     * it.
     */
    protected boolean onClick = false;
    private boolean refresh_on_resume;
    private boolean refresh_after_pay;
    private CustomerService serviceUserInfo;
    private String pageInfoSchema;
    /**
     * Each pending upload callback must receive exactly one value, null on cancel or denial, and
     * then be cleared. Clearing it stops a later result from being delivered to it twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * take() sets this camera output target. It is the fallback result when the chooser returns no
     * data.
     */
    private Uri imageUri;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private FrameLayout mFrameLayout;
    /**
     * A pay event sets this flag and onResume consumes it. It causes a reload only when
     * refresh_after_pay is also set.
     */
    private boolean needRefresh;

    protected final Stack<String> urlStack = new Stack<>();
    private String localTitle;
    private int userId = -1;
    private boolean isVip = false;
    /**
     * animationInit fills these only for the bottom show type. Otherwise they stay 0 and are never
     * used.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;
    private final String BOTTOM = "bottom";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData has to run before the show_type check and before initView, because both read
        // fields that initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_webview);
        EventBus.getDefault().register(this);
        initData();
        if (BOTTOM.equals(show_type)) {
            animationInit();
            overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        initView();
        // The share request takes precedence. Page info is requested only when there is no share
        // type, no customer-service flag, no user id, and the CHECKED_GUIDE preference is true.
        if (!TextUtils.isEmpty(shareType))
            requestShareData();
        else {
            if (!mCanCustomService && userId == -1 && NNApplication.asp.read("CHECKED_GUIDE", false)) {
                requestPageInfo();
            }
        }
    }

    private void animationInit() {
        // Resolves the theme's windowAnimationStyle resource first, then reads the activity open
        // and close animation attributes from that style. getResourceId returns 0 for any
        // attribute the style lacks.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();
        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = activityStyle.getResourceId(0, 0);
        activityOpenExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish(), so the closing animation
        // mirrors the one chosen in onCreate.
        super.finish();
        if (BOTTOM.equals(show_type)) {
            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * 读取 intent 的 extra 以及 data 中的参数，
     * 再对 url 解码并补全协议、token 和锚点
     */
    private void initData() {
        Intent intent = getIntent();
        try {
            if (intent != null) {
                isUseCache = intent.getBooleanExtra(USE_CACHE, false);
                localTitle = intent.getStringExtra(WEB_TITLE_TEXT);
                title = localTitle;
                webUrl = intent.getStringExtra(WEB_URL_PATH);
                shareId = getIntent().getIntExtra(SHARE_ID, -1);
                shareType = getIntent().getStringExtra(SHARE_TYPE);
                userId = getIntent().getIntExtra(WEB_USER_ID, -1);
                isVip = getIntent().getBooleanExtra(IS_VIP, false);
                // A URL containing SERVICES_APP_PAGES_VIP_NEW forces vip mode even without the
                // extra. In vip mode initView sets a layer paint and sends non-NiuNiu links to
                // another activity.
                if (webUrl != null) {
                    if (webUrl.contains(NNOkHttpClient.SERVICES_APP_PAGES_VIP_NEW)) {
                        isVip = true;
                    }
                }
                mCanShare = intent.getBooleanExtra(BANNER_CAN_SHARE, false);
                mShareTitle = intent.getStringExtra(BANNER_SHARE_TITLE);
                mShareContent = intent.getStringExtra(BANNER_SHARE_CONTENT);
                mShareAvatar = intent.getStringExtra(BANNER_SHARE_AVATAR);
                mShareUrl = intent.getStringExtra(BANNER_SHARE_URL);
                refresh_after_pay = intent.getBooleanExtra(REFRESH_AFTER_PAY, false);
                mCanCustomService = intent.getBooleanExtra(CUSTOM_SERVICE, false);
                Uri data = intent.getData();
                // Extras win. Query parameters only fill in values the extras left empty, false or
                // -1; for example, extra REFRESH_AFTER_PAY=false with query refresh_after_pay=true
                // gives true. anchor, show_type, zhuge_event and from are read only from the
                // query.
                if (data != null) {
                    if (!refresh_after_pay) {
                        refresh_after_pay = data.getBooleanQueryParameter("refresh_after_pay", false);
                    }

                    if (TextUtils.isEmpty(webUrl))
                        webUrl = data.getQueryParameter("url");

                    if (shareId == -1) {
                        String shareId = data.getQueryParameter("share_id");
                        // Only digit-only strings are parsed, so "12a" or "-3" leaves shareId at
                        // -1. A digit string too large for an int throws, and the outer catch ends
                        // the remaining query reads.
                        if (!TextUtils.isEmpty(shareId) && TextUtils.isDigitsOnly(shareId))
                            this.shareId = Integer.parseInt(shareId);
                    }


                    if (TextUtils.isEmpty(shareType))
                        shareType = data.getQueryParameter("share_type");

                    anchor = data.getQueryParameter("anchor");

                    if (!isUseCache)
                        isUseCache = data.getBooleanQueryParameter(USE_CACHE, false);

                    if (!mCanCustomService)
                        mCanCustomService = data.getBooleanQueryParameter(CUSTOM_SERVICE, false);

                    show_type = data.getQueryParameter(SHOW_TYPE);

                    zhuge_event = data.getQueryParameter(ZHUGE_EVENT);
                    from = data.getQueryParameter(FROM);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(webUrl)) {
            try {
                // The URL is decoded exactly once. For example, "host%2Fp%3Fa%3D1" becomes
                // "host/p?a=1".
                webUrl = URLDecoder.decode(webUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!webUrl.startsWith("http")) {
                webUrl = "http://" + webUrl;
            }

            // The token is appended only if the URL does not already contain the text "token"
            // anywhere. The guide preference must also be checked and the URL must be one
            // isNiuNiuUrl accepts.
            if (!webUrl.contains("token") && NNApplication.asp.read("CHECKED_GUIDE", false)
                    && NNOkHttpClient.isNiuNiuUrl(webUrl)) {
                try {
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&token=" + AccountUtil.getToken();
                    } else {
                        webUrl = webUrl + "?token=" + AccountUtil.getToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(anchor)) {
                webUrl = webUrl + "#" + anchor;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. If the first permission was granted, take() runs
        // even when later ones were denied.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_PRE) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    take();
                } else {
                    // On denial each pending callback gets null, which ends the page's file
                    // request instead of leaving it waiting.
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to full screen and portrait restores it. This pairs with
        // the chrome client forcing landscape while a custom video view is shown.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebTitleLayout = (LinearLayout) findViewById(R.id.nn_webview_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        mBackBtn = (LinearLayout) mWebTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackIcon = (ImageView) mWebTitleLayout.findViewById(R.id.back_icon);
        mBackTitle = (TextView) mWebTitleLayout.findViewById(R.id.back_title);
        mTitle_text = (TextView) mWebTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        // The bottom style hides the back arrow and labels the button "取消". The normal style shows
        // the arrow with "返回".
        if (BOTTOM.equals(show_type)) {
            mBackIcon.setVisibility(View.GONE);
            mBackTitle.setText("取消");
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
            mBackTitle.setText("返回");
        }
        rightTitle = (TextView) mWebTitleLayout.findViewById(R.id.pub_right_title);
        rightTitle.setOnClickListener(this);
        mTitleProgress = (ProgressBar) mWebTitleLayout.findViewById(R.id.title_progress);

        mWebView = (WebView) findViewById(R.id.nn_webview);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUserAgentString(AccountUtil.getUserAgent());
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        // The cache is used only when use_cache is set and there is no network. Then the cache is
        // preferred over the network; in every other case the cache is bypassed.
        if (isUseCache) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } else
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        InsideWebChromeClient insideWebChromeClient = new InsideWebChromeClient();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setWebChromeClient(insideWebChromeClient);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        if (isVip)
            mWebView.setLayerPaint(new Paint());
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                getSchemeParams(url);
                if (url.startsWith("http")) {
                    // In vip mode, http links that isNiuNiuUrl rejects open in
                    // NNWebViewOtherActivity with an empty title instead of this WebView.
                    if (!NNOkHttpClient.isNiuNiuUrl(url) && isVip) {
                        Intent intent = new Intent(NNWebViewActivity.this, NNWebViewOtherActivity.class);
                        intent.putExtra(WEB_TITLE_TEXT, "");
                        intent.putExtra(WEB_URL_PATH, url);
                        startActivity(intent);
                        return true;
                    }
                    if (onClick) {
                        onClick = false;
                    }
                    // The URL is loaded into the same WebView and true is returned, so the system
                    // never opens a browser for http links.
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("niuniu://1001")) {
                    finish();
                } else if (url.startsWith("niuniu://24")) {
                    try {
                        // Only the prefix is replaced, so the rest of the path and the query carry
                        // over into the rong conversation URI.
                        url = url.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/private");
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("niuniu://730")) {
                    Uri uri = Uri.parse(url);
                    // Sets the title from the "title" query parameter. Because it is stored as
                    // localTitle, later titles reported by the page do not overwrite it.
                    localTitle = uri.getQueryParameter("title");
                    title = localTitle;
                    if (null != mTitle_text) {
                        mTitle_text.setText(TUtils.convertString(title));
                        resetNavigationBarTitle();
                    }
                    return true;
                } else if (url.startsWith("niuniu://")) {
                    try {
                        SchemeUtil.getInstance().initData(NNWebViewActivity.this, url).schemeProcessing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Schemes not handled above return false, which leaves the WebView to handle them
                // itself.
                return false;
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClick = true;
                }
                // Returning false lets the WebView still receive the touch for scrolling and
                // clicks.
                return false;
            }
        });
        mWebView.loadUrl(webUrl);
    }

    private void getSchemeParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("niuniu://")) {
                Uri uri = Uri.parse(url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    refresh_on_resume = uri.getBooleanQueryParameter(REFRESH_ON_RESUME, false);
                }
            }
        }
    }

    private void requestShareData() {
        if (!TextUtils.isEmpty(shareType)) {
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("id", shareId);
            params.put("type", shareType);
            // On success, the server's share data replaces any banner extras and the right title
            // becomes "分享". Failure is ignored, so the earlier share state stays as it was.
            NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_SHARE(), params, new NNOkHttpResponseHandler<ShareInfo>(new TypeReference<Result<ShareInfo>>() {
            }) {
                @Override
                public void onSuccess(int statusCode, ShareInfo data) {
                    if (data != null) {
                        mCanShare = true;
                        mShareTitle = data.getTitle();
                        mShareContent = data.getContent();
                        mShareAvatar = data.getAvatar();
                        mShareUrl = data.getUrl();
                        if (null != rightTitle) {
                            rightTitle.setText("分享");
                            rightTitle.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, int errorCode, String responseString) {

                }
            });
        }
    }

    private void requestPageInfo() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        Intent intent = getIntent();
        Uri data = null;
        Set<String> queryParames = null;
        if (intent != null)
            data = intent.getData();
        // Every query parameter of the intent data is forwarded alongside the token. For example,
        // data "?a=1&b=2" sends token, a=1 and b=2.
        if (data != null) {
            queryParames = data.getQueryParameterNames();
        }
        if (queryParames != null) {
            for (String p : queryParames) {
                params.put(p, data.getQueryParameter(p));
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_H5_PAGE_INFO(), params, new NNOkHttpResponseHandler<H5PageInfo>(new TypeReference<Result<H5PageInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, H5PageInfo data) {
                if (data != null && data.nav != null && data.nav.buttons != null && !data.nav.buttons.isEmpty()) {
                    // Only the first nav button is used. A null first button returns early,
                    // leaving mCanUsePageInfo false so the right title does nothing.
                    NNCommonNav.ButtonBean buttonBean = data.nav.buttons.get(0);
                    if (buttonBean == null) return;
                    mCanUsePageInfo = true;
                    pageInfoSchema = buttonBean.scheme_url;
                    if (null != rightTitle) {
                        rightTitle.setText(TUtils.convertString(buttonBean.text));
                        rightTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String responseString) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                // Back walks the WebView history first. Only when there is no history does it hide
                // the keyboard and close the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                break;
            case R.id.pub_right_title:
                // The right title checks its actions in a fixed priority: sharing, then customer
                // service, then the user page, then the page-info scheme.
                if (mCanShare) {
                    ShareUtils.getSingleton().showShareWithTitle(this, mShareTitle, mShareContent, mShareAvatar, mShareUrl, null);
                } else if (mCanCustomService) {
                    // The cached serviceUserInfo is passed in, and the one returned is stored for
                    // the next tap.
                    AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNWebViewActivity.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else if (userId != -1) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("user_id", userId);
                    SchemeUtil.getInstance().initData(this, "niuniu://2", hashMap).schemeProcessing();
                } else if (mCanUsePageInfo && !TextUtils.isEmpty(pageInfoSchema)) {
                    SchemeUtil.getInstance().initData(this, pageInfoSchema).schemeProcessing();
                }

                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the UP event of the back key is consumed here, so the DOWN event still reaches
        // super. Web history is walked back before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // This path closes the activity directly and does not walk the web history.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh_on_resume takes precedence and clears both flags. A pay-event refresh
        // reloads only when refresh_after_pay is set; for example, an event with
        // refresh_after_pay=false just clears needRefresh.
        if (refresh_on_resume) {
            refresh_on_resume = false;
            needRefresh = false;
            if (null != mWebView) mWebView.reload();
        } else if (needRefresh) {
            needRefresh = false;
            refresh_on_resume = false;
            if (refresh_after_pay && null != mWebView) {
                mWebView.reload();
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Releases the audio focus that stopAudio took in onPause, then drops the manager so
            // the next pause fetches it again.
            if (null != audioManager) {
                audioManager.abandonAudioFocus(listener);
                audioManager = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != mWebView) {
            // Resumes the WebView and its timers that onPause paused. pauseTimers and resumeTimers
            // apply to every WebView in the process.
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        try {
            // The analytics event fires on every resume, not just the first. The "from" value is
            // attached only when present.
            if (!TextUtils.isEmpty(zhuge_event)) {
                if (!TextUtils.isEmpty(from)) {
                    ZhugeIOHelper.track(zhuge_event, FROM, from);
                } else
                    ZhugeIOHelper.track(zhuge_event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Takes transient audio focus before pausing the WebView, so whichever player currently
        // holds focus receives a focus-loss callback.
        stopAudio();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != mWebView) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    private void stopAudio() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Requests focus up to 10 times and stops at the first failed request. The manager is
            // fetched lazily and kept for onResume to release.
            int n = 0;
            do {
                if (null == audioManager) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                }
                if (audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    break;
                }
                n++;
            } while (n < 10);
        }
    }

    private AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The listener only logs focus changes and does not act on them.
            Log.d("onAudioFocusChange", "onAudioFocusChange: " + focusChange);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // The success dialog's message and button text come from preferences, with
                // defaults when they are absent. The optional button scheme defaults to empty.
                String result = data.getExtras().getString("pay_result");
                String message = NNApplication.asp.read("payment_success_message", "支付成功");
                String button_title = NNApplication.asp.read("payment_success_button_title", "确定");
                String button_schema_url = NNApplication.asp.read("payment_success_button_schema_url", "");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装
                 */
                if (result.equals("success")) {
                    // 处理成功逻辑
                    showPaySucDialog(message, button_title, button_schema_url);

                } else if (result.equals("fail")) {
                    toast("支付失败");
                    // 处理失败逻辑
                } else if (result.equals("cancel")) {
                    toast("您已取消支付");
                    // 处理取消逻辑
                } else if (result.equals("invalid")) {
                    toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // Returns early when no upload callback is pending, so a stray result is ignored.
            if (mUploadMessage == null && mUploadCallbackAboveL == null)
                return;
            // The result is null when the user cancelled or no intent came back. For the
            // single-Uri callback a null result falls back to the camera target imageUri.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                if (result == null) {
                    mUploadMessage.onReceiveValue(imageUri);
                } else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        // Results are resolved in this order. A RESULT_OK with no intent means the camera was
        // used. Clip data gives one Uri per item, and a non-null data string then replaces that
        // with a single Uri; for example, picking 3 files with no data string yields 3 Uris.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The camera file is used as a last resort only when it actually exists on disk. A cancel
        // delivers null.
        if (results == null && resultCode == RESULT_OK && imageUri != null
                && new File(imageUri.getPath()).exists()) {
            results = new Uri[]{imageUri};
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    public void take() {


        // Photos go to a "MyApp" folder under the public Pictures directory. The timestamp in the
        // name gives each capture a new file.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit capture intent per camera app, each writing to imageUri. These are
        // offered as extra choices beside the any-type GET_CONTENT picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);

        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooserIntent = Intent.createChooser(i, "选择文件");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }



    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        // Any pay event marks the page for reload, and the next onResume decides whether to reload
        // based on refresh_after_pay.
        if (event != null)
            needRefresh = true;
    }

    public void showPaySucDialog(String message, String button_title, String button_schema_url) {
        // Returns without showing the dialog when the activity is finishing.
        if (isFinishing()) //判断当前activity是否正在被销毁
            return;
        PaySuccessDialog dialog = new PaySuccessDialog(this);
        dialog.setTitleText("提示")
                .setContentText(message)
                .setConfirmText(button_title)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (refresh_after_pay) {
                            // The stored B_TYPE selects the operation tag on the posted event. Any
                            // other value, including empty, falls back to
                            // PUB_PAY_SUC_NEED_REFRESH.
                            String b_type = NNApplication.asp.read("B_TYPE", "");
                            NNEventType.NNMerchandisesPayEvent event = new NNEventType.NNMerchandisesPayEvent();
                            if ("res_single_promotion".equals(b_type)) {
                                event.setOperation("res_single_promotion");
                            } else if ("ad_res".equals(b_type)) {
                                event.setOperation("ad_res");
                            } else if ("ad_package_res".equals(b_type)) {
                                event.setOperation("ad_package_res");
                            } else {
                                event.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                            }
                            EventBus.getDefault().post(event);
                            // This activity is registered itself, so the post may set needRefresh
                            // again. Clearing it after the reload stops onResume from reloading a
                            // second time.
                            if (null != mWebView) {
                                mWebView.reload();
                                needRefresh = false;
                            }
                        }
                        // The pay dialog info is cleared whether or not a refresh happened, and
                        // only then is the optional button scheme followed.
                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if (!TextUtils.isEmpty(button_schema_url)) {
                            SchemeUtil.getInstance().initData(NNWebViewActivity.this, button_schema_url).schemeProcessing();
                        }
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                }
                // Returning false keeps the dialog's default back-key handling.
                return false;
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebView)
            mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    protected void resetNavigationBarTitle() {
        int mRightBtnWidth = 0, mLeftBtnWidth = 0;
        if (mBackBtn != null) {
            // Measuring with 0, 0 (UNSPECIFIED) gives each button its natural width even before
            // layout has run.
            mBackBtn.measure(0, 0);
            mLeftBtnWidth = mBackBtn.getMeasuredWidth();
        }

        if (rightTitle != null) {
            rightTitle.measure(0, 0);
            mRightBtnWidth = rightTitle.getMeasuredWidth();
        }

        if (null != mTitle_text) {
            // Reserves twice the wider side button so the title stays centred. For example, screen
            // 1080, back 200 and right 150 give 1080-400=680, and the text then scales between 17
            // and 14 to fit.
            int maxWidth = ViewUtils.getScreenWidthPixels(this) - (mRightBtnWidth > mLeftBtnWidth ? mRightBtnWidth : mLeftBtnWidth) * 2;
            mTitle_text.getLayoutParams().width = maxWidth;
            TUtils.adaptiveTextSize(mTitle_text, 17, 14, maxWidth);
        }
    }

    @Override
    public String getAtyTitle() {
        return "默认webview-" + convertString(title);
    }

    /**
     * Shows a full-screen custom view such as page video in mFrameLayout, and handles file chooser
     * requests from the page.
     */
    private class InsideWebChromeClient extends WebChromeClient {

        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second custom view while one is showing is rejected at once through its callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            if (mWebTitleLayout != null)
                mWebTitleLayout.setVisibility(View.GONE);
            // Forcing landscape triggers onConfigurationChanged, which switches the window to full
            // screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view was recorded.
            mWebView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            if (mWebTitleLayout != null)
                mWebTitleLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While loading, the progress bar shows and the right title is hidden. At 100 the bar
            // hides, the right title and the page title are restored, and the button text is
            // chosen in the same priority onClick uses.
            if (newProgress < 100) {
                if (mTitleProgress.getVisibility() != View.VISIBLE) {
                    mTitleProgress.setVisibility(View.VISIBLE);
                }
                if (rightTitle.getVisibility() != View.GONE) {
                    rightTitle.setVisibility(View.GONE);
                }
            } else {
                mTitleProgress.setVisibility(View.GONE);
                rightTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(localTitle)) {
                    mTitle_text.setText(localTitle);
                    resetNavigationBarTitle();
                } else {
                    title = view.getTitle();
                    mTitle_text.setText(title);
                    resetNavigationBarTitle();
                }
                // No branch sets page-info text here, so the server button text set by
                // requestPageInfo stays unchanged.
                if (mCanShare)
                    rightTitle.setText("分享");
                else if (mCanCustomService)
                    rightTitle.setText("联系客服");
                else if (userId != -1)
                    rightTitle.setText("查看商家");
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A caller or scheme title, when non-empty, always wins over the page's own title.
            if (!TextUtils.isEmpty(localTitle)) {
                mTitle_text.setText(localTitle);
                resetNavigationBarTitle();
            } else {
                NNWebViewActivity.this.title = title;
                mTitle_text.setText(title);
                resetNavigationBarTitle();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored first so that onRequestPermissionsResult or onActivityResult
            // can complete it later.
            mUploadCallbackAboveL = filePathCallback;
            try {
                String[] mPermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };

                List<String> mRequestPermissionList = new ArrayList<>();
                //判断当前activity是否已经拥有了必须的权限集合
                for (String permission : mPermissions) {
                    if (ContextCompat.checkSelfPermission(NNWebViewActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        //获取没有的权限
                        mRequestPermissionList.add(permission);
                    }
                }
                String[] permissions = new String[mRequestPermissionList.size()];
                // When any permission is missing, take() runs later from
                // onRequestPermissionsResult. Otherwise it runs immediately.
                if (!mRequestPermissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(NNWebViewActivity.this, mRequestPermissionList.toArray(permissions), PERMISSIONS_REQUEST_WRITE_PRE); //该方法是开始申请权限
                } else {
                    take();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true tells the WebView this activity now owns the callback.
            return true;
        }
    }
}
