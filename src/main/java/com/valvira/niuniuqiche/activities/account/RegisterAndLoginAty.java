/*
 * Hosts the account flow inside one container, showing either the login fragment or the
 * profile-completion fragment, chosen by the show_complete_info query parameter of the intent's
 * data URI. initData reads that mode plus the FROM, from_action_key and type values, where intent
 * extras win over URI query parameters, and the fragments read them back through the public
 * getters. switchToPerfectUserInfo moves from login to the profile step and then blocks back
 * presses. Open and close transitions use the theme's activity animations, resolved once in
 * onCreate and reapplied in finish.
 */
package com.valvira.niuniuqiche.activities.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.account.fragment.PerfectUserInfoFragment;
import com.valvira.niuniuqiche.activities.account.fragment.RegisterAndLoginFragment;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;

public class RegisterAndLoginAty extends NNBaseActivity implements View.OnClickListener {
    private ImageView close_iv;
    private TextView top_right_tv;
    private FragmentTransaction fragmentTransaction;
    private RegisterAndLoginFragment registerAndLoginFragment;
    private PerfectUserInfoFragment nicknameSetFragment;
    private CustomerService serviceUserInfo;
    public static final String FROM = "FROM";
    public static final String FROM_TYPE = "type";
    public static final String FROM_ACTION_KEY = "from_action_key";
    private String mFrom;
    private String fromActionKey;
    private String type;
    private NNLoading loading;
    private boolean isPerfectUserInfoFragment;
    public static final String SHOW_COMPLETE_INFO = "show_complete_info";//仅仅只展示完善信息的界面
    /**
     * Holds "true" for profile-only mode; it may be null or empty, so every check uses
     * "true".equals.
     */
    private String onlyShowModifyUserInfo;//是否仅仅只展示完善用户信息的界面（不展示登录界面）

    /**
     * Resolves the theme's windowAnimationStyle and reads the four activity open and close
     * animation ids from it; any attribute the style lacks yields 0.
     */
    private void initAnimation() {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        //获取关闭Activity动画
        TypedArray closeExitAnimation = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = closeExitAnimation.getResourceId(0, 0);
        activityCloseExitAnimation = closeExitAnimation.getResourceId(1, 0);
        closeExitAnimation.recycle();

        //获取打开Activity动画
        TypedArray openExitAnimation = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = openExitAnimation.getResourceId(0, 0);
        activityOpenExitAnimation = openExitAnimation.getResourceId(1, 0);
        openExitAnimation.recycle();
    }

    private int activityOpenEnterAnimation;

    private int activityOpenExitAnimation;

    private int activityCloseEnterAnimation;

    private int activityCloseExitAnimation;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the theme's close animations replace the default pending
        // transition.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_login);
        initAnimation();
        // initAnimation must run before this call, or all four ids are still 0.
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        initData();
        initView();
        // Qualification rules are fetched only when the login screen can appear.
        if(!"true".equals(onlyShowModifyUserInfo)){
            //仅展示完善信息界面时不请求资质规则
            AccountUtil.getQualificationRules();
        }
    }

    private void initData() {
        try{
            if(getIntent().getData() != null){
                onlyShowModifyUserInfo = getIntent().getData().getQueryParameter(SHOW_COMPLETE_INFO);//是否仅仅只展示完善信息的界面
            }else{
                onlyShowModifyUserInfo = "";
            }
        }catch(Exception e){
            e.printStackTrace();
            onlyShowModifyUserInfo = "";
        }
        registerAndLoginFragment = RegisterAndLoginFragment.newInstance(false);
        // Receives true in the normal login flow and false in profile-only mode.
        nicknameSetFragment = PerfectUserInfoFragment.newInstance(!"true".equals(onlyShowModifyUserInfo));
        mFrom = getIntent().getStringExtra(FROM);
        fromActionKey = getIntent().getStringExtra(FROM_ACTION_KEY);
        try {
            // A URI parameter is consulted only when the extra is missing or empty, so an explicit
            // extra always wins.
            if (getIntent().getData() != null && TextUtils.isEmpty(fromActionKey)) {
                fromActionKey = getIntent().getData().getQueryParameter(FROM_ACTION_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        type = getIntent().getStringExtra(FROM_TYPE);
        try {
            if (getIntent().getData() != null && TextUtils.isEmpty(type)) {
                type = getIntent().getData().getQueryParameter(FROM_TYPE);
            }
        } catch (Exception e) {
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
        loading.setVisibility(View.GONE);
        // Only one fragment is put into layout_main at start, chosen by the profile-only mode.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if("true".equals(onlyShowModifyUserInfo)){
            fragmentTransaction.replace(R.id.layout_main, nicknameSetFragment);
        }else{
            fragmentTransaction.replace(R.id.layout_main, registerAndLoginFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv://关闭登录页面
                finish();
                break;
            case R.id.top_right_tv:
                // Passes the cached customer service info and stores the result on success, so
                // later taps can hand it back.
                AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService info) {
                        serviceUserInfo = info;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
        }
    }

    //显示关闭对话框
    private void closeDialog() {
        // The dialog cannot be cancelled by back or an outside tap, so one of its two buttons must
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定退出快捷登录？验证码60秒内不可重新发送。");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    //切换到完善用户信息页面
    public void switchToPerfectUserInfo() {
        registerAndLoginFragment.setRunAnimation(true);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_main, nicknameSetFragment);
        fragmentTransaction.commit();
        close_iv.setVisibility(View.GONE);//关闭按钮不可见
        isPerfectUserInfoFragment = true;
    }

    /**
     * Safe to call before initView finds the loading view; the call is then ignored.
     */
    public void setLoadingVisibility(int visibility, String text) {
        if (loading != null) {
            loading.setVisibility(visibility);
            loading.setTip(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (nicknameSetFragment != null) {
            // Every result is passed to the profile fragment, whichever fragment is showing.
            nicknameSetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getFrom() {
        return mFrom;
    }

    @Override
    public void onBackPressed() {
        // After switching to the profile step the back key does nothing, so the user must finish
        // that step.
        if (isPerfectUserInfoFragment) {
            return;
        }
        if("true".equals(onlyShowModifyUserInfo)){//仅仅只展示完善信息的界面
            // In profile-only mode the user info is requested before the screen closes.
            RequestUserShow.getInstance(this).requestUserInfoNoMobile();//个人信息接口
        }
        super.onBackPressed();
    }

    public String getFromActionKey() {
        return fromActionKey;
    }

    public String getType() {
        return type;
    }
}
