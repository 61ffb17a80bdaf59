/*
 * Shows the launch screen, decides how long to wait, then asks the server about the privacy
 * agreement before routing the user onward. onCreate may end the screen at once when it is
 * relaunched from the launcher on top of an existing task; otherwise it reads the stored splash
 * settings, which either start a delayed handler message or call requestPrivacy directly. The skip
 * text, the delayed message and the privacy response all meet in requestPrivacy, which a flag lets
 * run once. Its outcome decides between a privacy upgrade dialog and goToActivity, which opens the
 * guide page, a deep link or the main screen.
 */
package com.valvira.niuniuqiche.activities.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.PrivacyBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SplashImg;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SdkInitUtil;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.valvira.niuniuqiche.utils.dialogstack.MineDialogStackUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏画面
 */
public class NNSplashActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * Stays GONE for the whole visit only for a full-style splash; initSplashInfo makes it VISIBLE
     * in every other case because mIsHalf defaults to true.
     */
    private ImageView mNiuNiuLogo;
    private ImageView mSplashImageView;
    private LinearLayout mBottomLayout;
    private TextView mJumpText;
    private long mDuration;
    private String mSplashStyle;
    private String mSplashImgStr;
    private SplashImg mSplashImgBean;
    private String mLocalImgPath;
    private String mSkipButton;
    private String mUserToken;
    private String mUserMobile;
    private boolean isClickImg = false;
    private boolean isNeedDownload = true;
    private Intent jumpIntent;
    /**
     * Handler that drives the timed move from the splash to the privacy request; its pending
     * messages are cleared in onDestroy and in requestPrivacy.
     */
    private final SplashHandler mHandler = new SplashHandler(this);
    /**
     * Stays true when no splash settings are stored, so the screen then calls requestPrivacy with
     * no wait.
     */
    private boolean mIsSkip = true;//是否直接跳过闪屏
    private boolean mIsHalf = true;
    /**
     * Set before the network call so the timer, the skip text and any later callback cannot start
     * a second request; cleared again only when the upgrade dialog is shown.
     */
    private boolean mPrivacyRequested = false;

    /**
     * Holds the activity weakly so a message still queued after the screen closes does not keep it
     * alive; a cleared reference makes the message a no-op.
     */
    static class SplashHandler extends Handler {
        private final WeakReference<NNSplashActivity> splashActivity;

        public SplashHandler(NNSplashActivity activity) {
            splashActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            NNSplashActivity activity = splashActivity.get();
            switch (msgWhat) {
                // Message 2 is the splash timeout posted by initSplashInfo.
                case 2:
                    if (activity != null) {
                        activity.requestPrivacy();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the activity has already finished itself, so onCreate must stop before
     * touching any view.
     */
    private boolean SolveSysIssue() {
        //从桌面启动且本页不是任务栈根时，直接结束本页，回到已有的任务栈
        if (!isTaskRoot()) {
            Intent tIntent = getIntent();
            String tAction = tIntent.getAction();
            boolean tIsFinish = false;
            // Only a launcher start (MAIN action with the LAUNCHER category) counts; a deep link
            // or other intent into a non-root instance still shows the splash.
            if (tIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && tAction != null && tAction.equals(Intent.ACTION_MAIN)) {
                tIsFinish = true;
            }
            if (tIsFinish) {
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SolveSysIssue()) return;
        setContentView(R.layout.activity_launch_screen);
        //关闭主窗口背景
        getWindow().setBackgroundDrawable(null);
        //状态栏背景透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        NNApplication.asp.write("zhuge_gas_time_condition", System.currentTimeMillis());//启动时间
        try {
            //请求图标规则
            NNIconUtils.getInstance().requestIconRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must exist before initSplashInfo, which changes the bottom layout's visibility.
        initViews();
        initSplashInfo();
        try {
            AccountUtil.setSid(System.currentTimeMillis());//赋初始值
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清理首页和我的页面的弹窗队列
        HomeDialogStackUtil.getInstance().clearDialogQueue();
        MineDialogStackUtil.getInstance().clearDialogQueue();
    }

    /**
     * Reads the cached splash JSON, sets the bottom layout, and then either schedules the timeout
     * or goes straight to the privacy request.
     */
    private void initSplashInfo() {
        try {
            mSplashImgStr = NNApplication.asp.read("SPLASH_IMG", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mSplashImgStr)) {
            mSplashImgBean = JSON.parseObject(mSplashImgStr, SplashImg.class);
            if (mSplashImgBean != null) {
                mLocalImgPath = mSplashImgBean.localImgPath;
                mSplashStyle = mSplashImgBean.style;
                mSkipButton = mSplashImgBean.skip_button;
                mDuration = mSplashImgBean.duration;
                mIsSkip = mSplashImgBean.skip_flash;
            }
            // The bottom layout is hidden only when skipping is off, a local image path exists and
            // the style equals the FULL style; any other mix keeps the half layout.
            if (!mIsSkip && !TextUtils.isEmpty(mLocalImgPath) && !TextUtils.isEmpty(mSplashStyle) && NNContract.SplashImgStyle.FULL.getStyle().equals(mSplashStyle)) {
                mBottomLayout.setVisibility(View.GONE);
                mIsHalf = false;
            }
        }
        if (mIsHalf) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        if (isNeedDownload) {
            mSplashImgBean = new SplashImg();
        }
        // Worked example: a stored duration of 3000 gives a delay of 4000 ms, while a duration of
        // 0 or less gives 2000 ms. The delay is never 0, so the branch below depends only on
        // mIsSkip.
        long delay = 0;
        if (mDuration > 0) {
            delay = mDuration + 1000;
        } else {
            delay = 2000;
        }
        if (!mIsSkip && delay != 0) {
            mHandler.sendEmptyMessageDelayed(2, delay);
        } else {
            requestPrivacy();
        }
    }

    private void initViews() {
        mJumpText = (TextView) findViewById(R.id.jump_text);
        mJumpText.setOnClickListener(this);
        mSplashImageView = (ImageView) findViewById(R.id.splash);
        mSplashImageView.setOnClickListener(this);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mBottomLayout.setVisibility(View.GONE);
        mNiuNiuLogo = (ImageView) findViewById(R.id.niuniuLogo);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the skip text reacts; clicks on the splash image fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.jump_text:
                requestPrivacy();
                break;
            default:
                break;
        }
    }

    private void goToActivity() {
        if (isClickImg) {
            return;
        }
        boolean mCheckedGuide = NNApplication.asp.read("CHECKED_GUIDE", false);
        if (!mCheckedGuide) {
            jumpIntent = new Intent(this, NNGuidePageActivity.class);
            startActivity(jumpIntent);
            finish();
        } else {
            SdkInitUtil.init(this);//接入外部sdk
            String url = getIntent().getStringExtra("url");
            try {
                // A missing url or one with another scheme falls to the main screen.
                if (!TextUtils.isEmpty(url) && url.startsWith("niuniu://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK lets the deep link's target start in its own task, since this
                        // screen finishes right after.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    jumpIntent = new Intent(this, NNMainAty.class);
                    startActivity(jumpIntent);
                    finish();
                }
            } catch (Exception e) {
                jumpIntent = new Intent(this, NNMainAty.class);
                startActivity(jumpIntent);
                finish();
            }

        }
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
        // Drops a queued timeout so requestPrivacy is not called on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        ImageUtils.getInstance().recycleImage(mSplashImageView);
        ImageUtils.getInstance().recycleImage(mNiuNiuLogo);
    }

    /**
     * 请求隐私协议信息
     */
    private void requestPrivacy() {
        if (mPrivacyRequested) {
            return;
        }
        mPrivacyRequested = true;
        // Cancels the pending timeout when the skip text arrives first, so the timer cannot repeat
        // the work.
        mHandler.removeMessages(2);
        NNRequestParams tParams = new NNRequestParams();
        tParams.put("local_privacy_version", AccountUtil.getPrivacyVersion());
        // first_launch is true until the guide page has been marked as seen.
        tParams.put("first_launch", !NNApplication.asp.read("CHECKED_GUIDE", false));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_PRIVACY(), tParams, new NNOkHttpResponseHandler<PrivacyBean>(new TypeReference<Result<PrivacyBean>>() {
        }) {
            @Override
            public void onSuccess(int code, PrivacyBean obj) {
                if (obj != null) {
                    CommonDialogInfo privacy_upgrade_dialog = obj.privacy_upgrade_dialog;
                    if (privacy_upgrade_dialog != null) {
                        try {
                            List<CommonDialogButton> buttons = new ArrayList<>();
                            // A dialog that arrives with no buttons is not shown; the user is
                            // routed on as normal.
                            if (privacy_upgrade_dialog.buttons != null && privacy_upgrade_dialog.buttons.size() > 0) {
                                // Only the first button whose action is "privacy_upgrade" is kept,
                                // retargeted to the guide page with automatic jump to main, and
                                // its action cleared; if none matches, the dialog is shown with an
                                // empty button list.
                                for (CommonDialogButton button : privacy_upgrade_dialog.buttons) {
                                    if ("privacy_upgrade".equals(button.action)) {
                                        button.scheme_url = "niuniu://NNGuidePageActivity?JUMP_TO_MAIN_AUTO=true";
                                        button.action = "";
                                        buttons.add(button);
                                        break;
                                    }
                                }
                                privacy_upgrade_dialog.buttons = buttons;
                                CommonDialog commonDialog = new CommonDialog(NNSplashActivity.this);
                                commonDialog.setDialogContent(privacy_upgrade_dialog);
                                // A closed dialog leaves the splash open, so skip may ask again.
                                mPrivacyRequested = false;
                                commonDialog.show();
                            } else {
                                goToActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            goToActivity();
                        }
                    } else {
                        // The server's privacy version is stored only when no upgrade dialog is
                        // returned.
                        AccountUtil.setPrivacyVersion(obj.current_privacy_version);
                        goToActivity();
                    }
                } else {
                    goToActivity();
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, int errorCode, String errorMsg) {
                goToActivity();
            }
        });
    }

    @Override
    public String getAtyTitle() {
        return "闪屏页";
    }
}
