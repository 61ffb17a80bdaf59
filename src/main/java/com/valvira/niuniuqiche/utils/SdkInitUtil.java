/*
 * Runs one-time start-up setup: it stores a user-agent string, configures push and starts RongIM
 * in the main or push process, sets up leak detection and a monitoring agent, then restores the
 * saved session and posts the privacy agreement. The user-agent, push/IM and monitoring blocks
 * each catch their own exceptions, so a failure in one doesn't stop the later ones. The last two
 * calls depend on order, because requestPrivacyUpdate reads the token that initAccountInfo hands
 * to AccountUtil. mUserToken and mUserMobile are static state shared by initAccountInfo and its
 * visitor-session callback.
 */
package com.valvira.niuniuqiche.utils;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.NBSAppAgent;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.Date;

public class SdkInitUtil {

    /**
     * Session values kept for the life of the process; both are set from a valid stored account,
     * only mUserToken is set from a visitor session, and initAccountInfo checks them together to
     * decide whether a visitor session is needed.
     */
    private static String mUserToken;
    private static String mUserMobile;

    public static void init(Context context){
        try {
            final String PACKAGE_NAME = NNApplication.getContext().getPackageName();
            String versionName = NNApplication.getContext().getPackageManager()
                    .getPackageInfo(PACKAGE_NAME, 0).versionName;
            String deviceId = TUtils.convertString(DeviceUtil.getDeviceId(NNApplication.getContext()));
            // Example: versionName V, release R and device id D give "NiuNiu/V (Android/R;
            // DeviceID/D)".
            String userAgent = String.format("NiuNiu/%s (Android/%s; DeviceID/%s)",
                    versionName, android.os.Build.VERSION.RELEASE, deviceId);

            // Written under the UPLOAD_USER_INFO key; if the package lookup throws, the write is
            // skipped and only the stack trace is printed.
            NNApplication.asp.write("UPLOAD_USER_INFO", userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Push setup and RongIM.init run only in the app's main process, whose name equals the
            // package name, or in the process named io.rong.push. Any other process of the app
            // skips them, and a null process name fails both checks.
            if (NNApplication.getContext().getApplicationInfo().packageName.equals(getCurProcessName(NNApplication.getContext().getApplicationContext())) ||
                    "io.rong.push".equals(getCurProcessName(NNApplication.getContext().getApplicationContext()))) {

                PushConfig config = new PushConfig.Builder()
                        .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                        .enableHWPush(true)
                        .enableVivoPush(false)
                        .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET")
                        .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
                        .build();
                RongPushClient.setPushConfig(config);
                RongIM.init(NNApplication.getContext());

                // IMInitHelper runs only in the main process, never in the push process; its own
                // try keeps a failure there from skipping anything else in the outer block.
                if (NNApplication.getContext().getApplicationInfo().packageName.equals(getCurProcessName(NNApplication.getContext().getApplicationContext()))) {
                    try {
                        IMInitHelper imInitHelper = new IMInitHelper(null);
                        imInitHelper.initRomgIM(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // This call has no try around it, so an exception here would stop the monitoring setup,
        // the account restore and the privacy request that follow.
        LeakCanaryUtil.setupLeakCanary(NNApplication.getInstance());

        try{
            String tingyunKey = context.getResources().getString(R.string.tingyun_key);
            String releaseKey = context.getResources().getString(R.string.tingyun_key_release);
            // The monitoring agent starts only when the configured key resource equals the release
            // key resource; any exception here is swallowed without output.
            if(releaseKey.equals(tingyunKey)) {
                NBSAppAgent.setLicenseKey(releaseKey).withLocationServiceEnabled(true).start(context.getApplicationContext());
            }
        } catch (Exception e){

        }

        // The account is restored first because requestPrivacyUpdate sends AccountUtil.getToken(),
        // which initAccountInfo sets.
        initAccountInfo(context);
        requestPrivacyUpdate("true");

    }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name,
     * or null when no entry matches.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * A stored, unexpired account fills the static fields and AccountUtil; an expired one is
     * removed. When neither field ends up set, a visitor session is requested and only its token
     * is kept.
     */
    private static void initAccountInfo(Context context){
        Account account =  NNAccountControl.getInstance(context)
                .getAccountInfo("com.valvira.niuniuqiche");
        if( account != null){
            String userToken = NNAccountControl.getInstance(context).getToken(account);
            Date e = DateConvert.strToDateLong(NNAccountControl.getInstance(context).getExpiredAt(account));
            // The token is valid up to and including the expiry instant, so an expiry equal to the
            // current time still passes.
            if(new Date().getTime() <= e.getTime()) {
                mUserToken = userToken;
                mUserMobile = account.name;
                AccountUtil.setToken(mUserToken);
                AccountUtil.setMobile(mUserMobile);
                // A GUEST_MODE or empty mobile keeps the token and mobile set but does not mark
                // the user online.
                if(!TextUtils.isEmpty(mUserMobile) && !"GUEST_MODE".equals(mUserMobile)) {
                    AccountUtil.setOnlineStatus(NNContract.USER_ONLINE);
                }
            } else {
                // For an expired account the fields are not set here, so unless an earlier call
                // set them, the visitor request below follows.
                AccountUtil.removeAccountJumpLogin(context, false, null);
            }
        }

        if (TextUtils.isEmpty(mUserToken) && TextUtils.isEmpty(mUserMobile)) {
            AccountUtil.requestVisitorSessions(context, new ICallBackListener<Token>() {
                @Override
                public void onSuccess(Token token) {
                    if (token != null && token.token != null) {
                        // Only the token is kept: mobile stays empty and AccountUtil is not
                        // updated in this callback. Failures are ignored.
                        mUserToken = token.token.value;
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    /**
     * init always passes "true"; an empty value sends nothing. Both response handlers only defer
     * to the base handler.
     */
    private static void requestPrivacyUpdate(String agreement){
        if(TextUtils.isEmpty(agreement)){
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("agree", agreement);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_USERS_PRIVACY(), params, new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int code, JSONObject response) {
                super.onSuccess(code, response);
            }

            @Override
            public void onFailure(int statusCode, String zkCode, Throwable throwable) {
                super.onFailure(statusCode, zkCode, throwable);
            }
        });
    }

}
