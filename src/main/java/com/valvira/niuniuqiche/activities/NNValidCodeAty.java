/*
 * Shows a validation-code fragment inside a screen that opens and closes with the open and close
 * animations from the theme's window animation style. onCreate must resolve those animations
 * before it overrides the opening transition, then read its settings, then attach the fragment.
 * Each setting is read from an intent extra, with the query parameter of the same name in the
 * intent's data URI as a fallback. Public getters and setLoadingVisibility give callers these
 * values and the loading view.
 */
package com.valvira.niuniuqiche.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.fragments.NNValidCodeFragment;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.utils.AccountUtil;

/**
 * 发送验证码界面
 */

public class NNValidCodeAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Each key is used as both the extra name and the query parameter name.
     */
    public static final String TYPE = "type";
    public static final String MOBILE_EDITABLE = "mobile_editable";
    public static final String MOBILE = "mobile";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String BUTTON_TITLE = "button_title";
    public static final String TARGET_SCHEME_URL = "target_scheme_url";

    private NNValidCodeFragment validCodeFragment;
    private FragmentTransaction fragmentTransaction;
    private ImageView close_iv;
    private TextView top_right_tv;
    /**
     * This starts null and is passed to each customer-service request; a successful reply replaces
     * it.
     */
    private CustomerService serviceUserInfo;
    private NNLoading loading;
    /**
     * These are animation resource ids resolved in initAnimation, and each is 0 when the theme
     * does not define it.
     */
    private int activityCloseEnterAnimation, activityCloseExitAnimation;
    private int activityOpenEnterAnimation, activityOpenExitAnimation;

    private String type;
    private String mobile;
    private boolean mobile_editable;
    private String title;
    private String message;
    private String button_title;
    private String target_scheme_url;

    /**
     * Reads the theme's windowAnimationStyle, then resolves both animation pairs from that style
     * resource.
     */
    private void initAnimation() {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        // If the theme sets no window animation style, the id is 0 and the lookups below fall back
        // to the theme's own values or to 0.
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();

        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        // Index 0 and index 1 follow the order of the attribute array passed in the line above.
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);

        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = a.getResourceId(0, 0);
        activityOpenExitAnimation = a.getResourceId(1, 0);
        a.recycle();
    }

    /**
     * Every way this screen closes goes through here, so each one plays the close animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_code);
        // This must come first, because overriding the transition before the ids are resolved
        // would pass 0 for both.
        initAnimation();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        // initData creates the fragment that initView attaches, so swapping these two calls would
        // attach null.
        initData();
        initView();
    }

    private void initData() {
        validCodeFragment = NNValidCodeFragment.newInstance(false);

        type = getIntent().getStringExtra(TYPE);
        try {
            // A non-empty extra wins, and the URI is checked only when the extra is null or empty;
            // for example, no type extra with data "...?type=a" gives "a".
            if(null != getIntent().getData() && TextUtils.isEmpty(type)){
                type = getIntent().getData().getQueryParameter(TYPE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mobile = getIntent().getStringExtra(MOBILE);
        try {
            if(null != getIntent().getData() && TextUtils.isEmpty(mobile)){
                mobile = getIntent().getData().getQueryParameter(MOBILE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mobile_editable = getIntent().getBooleanExtra(MOBILE_EDITABLE,false);
        try {
            // Unlike the string settings, any data URI overrides the extra here, and a missing
            // parameter parses as false, so an extra of true with a URI lacking the parameter ends
            // as false.
            if(null != getIntent().getData()){
                String mobile_editable_str = getIntent().getData().getQueryParameter(MOBILE_EDITABLE);
                mobile_editable = Boolean.parseBoolean(mobile_editable_str);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        title = getIntent().getStringExtra(TITLE);
        try {
            if(null != getIntent().getData() && TextUtils.isEmpty(title)){
                title = getIntent().getData().getQueryParameter(TITLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        message = getIntent().getStringExtra(MESSAGE);
        try {
            if(null != getIntent().getData() && TextUtils.isEmpty(message)){
                message = getIntent().getData().getQueryParameter(MESSAGE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        button_title = getIntent().getStringExtra(BUTTON_TITLE);
        try {
            if(null != getIntent().getData() && TextUtils.isEmpty(button_title)){
                button_title = getIntent().getData().getQueryParameter(BUTTON_TITLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        target_scheme_url = getIntent().getStringExtra(TARGET_SCHEME_URL);
        try {
            if(null != getIntent().getData() && TextUtils.isEmpty(target_scheme_url)){
                target_scheme_url = getIntent().getData().getQueryParameter(TARGET_SCHEME_URL);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        close_iv = (ImageView) findViewById(R.id.close_iv);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);

        close_iv.setOnClickListener(this);
        top_right_tv.setOnClickListener(this);

        close_iv.setVisibility(View.VISIBLE);

        loading = (NNLoading) findViewById(R.id.loading);
        // The loading overlay starts hidden until setLoadingVisibility shows it.
        loading.setVisibility(View.GONE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment fills layout_main; commit runs the transaction later, not at once.
        fragmentTransaction.replace(R.id.layout_main, validCodeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv: {
                finish();
                break;
            }
            case R.id.top_right_tv: {
                // The cached info from any earlier success is passed in, and a new result replaces
                // the cache. A failure is ignored and leaves the cache as it was.
                AccountUtil.requestGetUserCustomerService(NNValidCodeAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {

                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNValidCodeAty.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            }
        }
    }

    public void setLoadingVisibility(int loadingVisibility,String tip){
        // Before initView runs, loading is null and this call does nothing. The tip is updated
        // even when the overlay is being hidden.
        if(null != loading){
            loading.setVisibility(loadingVisibility);
            loading.setTip(tip);
        }
    }

    /**
     * These getters return null when neither the extra nor the query parameter supplied a value.
     */
    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isMobile_editable() {
        return mobile_editable;
    }

    public String getNavTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButton_title() {
        return button_title;
    }

    public String getTarget_scheme_url() {
        return target_scheme_url;
    }
}
