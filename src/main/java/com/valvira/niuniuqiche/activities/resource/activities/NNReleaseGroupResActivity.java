/*
 * Runs the batch group-resource publishing screen, where the user edits and submits one block of
 * text. onCreate reads the jump flag from the intent, builds the overflow popup and the views,
 * checks account status and permission, then fetches default content. The defaults fill both a
 * read-only view and an editor, and their getCheck_publish value decides which of the two is
 * visible and how the publish buttons are styled. A publish tap runs publishability, length and
 * double-tap checks, opens a confirmation dialog and then POSTs the editor text; a true result
 * either opens another screen through a scheme or posts two EventBus events, then finishes. The
 * isShowDialog and needCheckOnResume flags carry state between the dialogs, the permission
 * callbacks and onResume.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.dialog.NNImgDialog;
import com.valvira.niuniuqiche.customview.popview.NNGroupResPop;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.groupres.NNGroupDefault;
import com.valvira.niuniuqiche.models.groupres.NNReleaseGroupResult;
import com.valvira.niuniuqiche.openapi.NNHttpClient;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.openapi.catogory.NNHttpResponseHandler;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.SoftKeyBoardListener;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.rong.eventbus.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 发布群资源页面
 */

@NBSInstrumented
public class NNReleaseGroupResActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Prefix only; showExplainDialog appends the current user id, so each account on the device
     * keeps its own first-visit flag.
     */
    private final String SP_INTO_KEY = "batch_res_first_into";//是否第一次进入标志

    /**
     * UI
     */
    private LinearLayout mTitle_layout;//页面头部
    private TextView mBackText;//取消
    private TextView mTitle_text;//页面标题
    private ImageView pub_control;//更多
    private TextView rightBtn;//确认发布

    /**
     * Shown instead of the editor when the defaults say publishing is not allowed; setEditStatus
     * keeps exactly one of this view and the editor visible.
     */
    private TextView mResContentTv;//只读
    /**
     * Source of the text for publish, share, copy and clear even while it is hidden, because
     * requestDefaultData fills it together with the read-only view.
     */
    private EditText mResContentEt;//提供编辑
    /**
     * Overlay used both during the permission check and during the publish request.
     */
    private NNLoading release_loading;//加载动画

    private LinearLayout group_clear;//清空
    /**
     * Created once in initPop and reused each time the more icon is tapped.
     */
    private NNGroupResPop popWinShare;//pop弹出

    private LinearLayout group_share;//分享
    private LinearLayout group_copy;//复制

    /**
     * Bottom publish button; its background turns orange or grey from the editor text in the
     * watcher and from getCheck_publish in requestDefaultData.
     */
    private LinearLayout create_batch;//发布

    /**
     * Collapsible tip area, opened only when the defaults carry a check message.
     */
    private ExpandableLayout exLayout;//提示模块

    private TextView mTipNotifyTv;//提示内容

    /**
     * Temp
     */
    private String mPageTitle = "批量发布资源";//页面标题
    private String mContent;//发布内容
    /**
     * Null until requestDefaultData succeeds; while it is null, clear and publish taps break out
     * without doing anything.
     */
    private NNGroupDefault groupDefaultTemp;//默认发布内容
    /**
     * Starts true, is overwritten by the intent extra and then, if a data URI is present, by its
     * query parameter, so the URI value wins; decides where a successful publish leads.
     */
    private boolean jumpResManage = true;//跳转资源管理
    /**
     * Shared by the publish and clear dialogs so that only one of them can be opened at a time;
     * reset by cancel, by confirm, and by the first back-key event.
     */
    private boolean isShowDialog;//dialog发布标示，一次只能点一次
    /**
     * Set by the permission dialog callbacks when the user confirms; onResume then runs one
     * re-check without the overlay and clears it.
     */
    private boolean needCheckOnResume = false;//onResume后需要重新检测

    /**
     * Used as both the intent extra name and the URI query parameter name.
     */
    public static final String JUMP_RES_MANAGE = "jump_res_manage";//跳转资源管理

    /**
     * Resolved by animationInit from the theme's window animation style; the open pair is used in
     * onCreate, the close pair in finish.
     */
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_group_res);
        // Must run before overridePendingTransition below, which reads the ids it fills; with a
        // theme that defines none, all four stay 0.
        animationInit();
        //页面跳转动画
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        // Missing extra defaults to true.
        jumpResManage = getIntent().getBooleanExtra(JUMP_RES_MANAGE, true);
        try {
            if (getIntent().getData() != null) {
                // getBooleanQueryParameter throws on an opaque URI; the catch prints it and keeps
                // the value from the extra.
                jumpResManage = getIntent().getData().getBooleanQueryParameter(JUMP_RES_MANAGE, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views and popup must exist before checkAuthority, which touches release_loading.
        initPop();
        initViews();
        checkAuthority(true);
        //请求默认发布内容
        requestDefaultData();
    }

    //检查权限
    private void checkAuthority(boolean showLoading) {
        // onCreate passes true; the onResume re-check passes false so the overlay does not appear
        // again.
        if (showLoading) {
            release_loading.setVisibility(View.VISIBLE, false);
            release_loading.setTip("");
        }
        // When the status check fails, the overlay is hidden at once and the permission check is
        // skipped. Confirming that dialog arms the onResume re-check.
        boolean userStatusOk = AccountUtil.checkUserStatus(this, new AccountUtil.CallBack() {
            @Override
            public void dialogConfirmed() {
                needCheckOnResume = true;
            }
        }, true);
        if (!userStatusOk) {
            release_loading.setVisibility(View.GONE);
        } else {
            // When permission is lacking, the overlay stays visible and the dialog callbacks hide
            // it. Confirming arms the re-check, while dialogHidden opens the first-visit
            // explanation, the only caller of showExplainDialog.
            boolean hasAuthority = AccountUtil.checkAuthority("发批量资源", new AccountUtil.CallBack() {
                @Override
                public void dialogConfirmed() {
                    release_loading.setVisibility(View.GONE);
                    needCheckOnResume = true;
                }

                @Override
                public void dialogHidden() {
                    release_loading.setVisibility(View.GONE);
                    showExplainDialog();
                }
            }, this, true);
            //无权限时保持加载层，由弹框回调关闭
            if (hasAuthority) {
                release_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示说明弹层，仅首次进入时显示
     */
    private void showExplainDialog() {
        // The read defaults to false, so a user with no stored flag counts as a first visit; the
        // flag is written only from the button listener below.
        boolean firstInto = !NNApplication.asp.read(SP_INTO_KEY + AccountUtil.getUserId(), false);
        if (firstInto) {
            new NNImgDialog(this)
                    .setTitleText("批量发布说明")
                    .setTitleIcon(R.drawable.icon_batch_res_explain)
                    .setImgUrl(R.drawable.img_batch_res_explain)
                    .setImgWH(620, 519)
                    .setLeftBtnVisibility(View.GONE)
                    .setRightBtnText("我知道了")
                    .setRightBtnListener(new NNImgDialog.ClickListener() {
                        @Override
                        public void onClick(NNImgDialog dialog, View widget) {
                            dialog.dismiss();//关闭时操作
                            NNApplication.asp.write(SP_INTO_KEY + AccountUtil.getUserId(), true);//保存当前进入key
                        }
                    }).show();
        }
    }

    private void initPop() {
        // The popup is built only once; the setFocusable call after this block runs on every call.
        if (popWinShare == null) {
            // One listener serves the history, example and explanation rows; whichever view is
            // tapped, the popup is dismissed after the switch.
            OnClickListener paramOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Tracing hooks open here and close at the end of the handler, the same
                    // pairing onClick uses.
                    NBSEventTraceEngine.onClickEventEnter(paramView, this);
                    switch (paramView.getId()) {
                        case R.id.layout_history://历史
                            // Opens the history screen with a plain intent and no extras.
                            Intent historyIntent = new Intent(NNReleaseGroupResActivity.this,
                                    NNGroupResHistoryAty.class);
                            startActivity(historyIntent);
                            break;
                        case R.id.layout_demo://发布示例
                            new NNImgDialog(NNReleaseGroupResActivity.this)
                                    .setTitleText("批量发布建议格式")
                                    .setImgUrl(R.drawable.img_batch_res_norm)
                                    .setImgWH(620, 475)
                                    .setLeftBtnVisibility(View.GONE)
                                    .setRightBtnText("我知道了")
                                    .setRightBtnListener(new NNImgDialog.ClickListener() {
                                        @Override
                                        public void onClick(NNImgDialog dialog, View widget) {
                                            dialog.dismiss();//关闭时操作
                                        }
                                    }).show();
                            break;
                        case R.id.layout_explain://说明
                            new NNImgDialog(NNReleaseGroupResActivity.this)
                                    .setTitleText("批量发布说明")
                                    .setTitleIcon(R.drawable.icon_batch_res_explain)
                                    .setImgUrl(R.drawable.img_batch_res_explain)
                                    .setImgWH(620, 519)
                                    .setLeftBtnVisibility(View.GONE)
                                    .setRightBtnText("我知道了")
                                    .setRightBtnListener(new NNImgDialog.ClickListener() {
                                        @Override
                                        public void onClick(NNImgDialog dialog, View widget) {
                                            dialog.dismiss();//关闭时操作
                                        }
                                    }).show();
                            break;
                    }
                    popWinShare.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
            // 130 and 120 dp are converted to pixels for the device density before the popup is
            // built.
            popWinShare = new NNGroupResPop(this, paramOnClickListener,
                    DisplayUtil.dip2px(this, 130), DisplayUtil.dip2px(this, 120));
            // Closes the popup as soon as its content view loses focus.
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View paramView, boolean paramBoolean) {
                    if (!paramBoolean) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        popWinShare.setFocusable(true);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Shared title-bar layout: the back icon is hidden and a Cancel text is shown in its
        // place.
        mTitle_layout = (LinearLayout) findViewById(R.id.rgr_title_layout);

        //隐藏返回键
        mTitle_layout.findViewById(R.id.pub_title_back_btn).setVisibility(View.GONE);

        mBackText = (TextView) mTitle_layout.findViewById(R.id.pub_title_back_text);
        mBackText.setVisibility(View.VISIBLE);
        mBackText.setText("取消");
        mBackText.setOnClickListener(this);

        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        pub_control = (ImageView) mTitle_layout.findViewById(R.id.pub_control);
        pub_control.setVisibility(View.VISIBLE);
        pub_control.setOnClickListener(this);

        rightBtn = (TextView) mTitle_layout.findViewById(R.id.pub_right_title);
        // The top-right publish text starts hidden and grey; the keyboard listener below shows it
        // and the text watcher recolours it.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setText("确认发布");
        rightBtn.setOnClickListener(this);
        rightBtn.setTextColor(this.getResources().getColor(R.color.nnc_text_C3C3C3));

        release_loading = (NNLoading) findViewById(R.id.release_loading);
        // This tip does not last: checkAuthority(true), run right after initViews in onCreate,
        // sets an empty tip.
        release_loading.setTip("正在批量发布资源");
        release_loading.setVisibility(View.GONE);

        exLayout = (ExpandableLayout) findViewById(R.id.mc_tip_layout);
        mTipNotifyTv = (TextView) findViewById(R.id.tip_notify_tv);

        //只读
        mResContentTv = (TextView) findViewById(R.id.rgr_submit_tv);

        //可编辑
        mResContentEt = (EditText) findViewById(R.id.rgr_submit_edit);
        // Only afterTextChanged acts, and only on looks. Non-empty text gives an orange bottom
        // button and dark header text; empty text gives grey for both. onClick does its own
        // checks. create_batch is assigned further down in this method, before any later text
        // change can fire this.
        mResContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                                          int paramInt2, int paramInt3) {
            }

            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                      int paramInt3) {

            }

            @Override
            public void afterTextChanged(final Editable paramEditable) {
                if (!TextUtils.isEmpty(paramEditable.toString())) {
                    create_batch.setBackgroundResource(R.drawable.btn_right_angle_orange);
                    rightBtn.setTextColor(getResources().getColor(R.color.nnc_text_030303));
                } else {
                    create_batch.setBackgroundResource(R.drawable.nn_btn_6_c3c3c3);
                    rightBtn.setTextColor(getResources().getColor(R.color.nnc_text_C3C3C3));
                }
            }
        });
        // Read-only mode until the defaults say publishing is allowed.
        setEditStatus(false);

        //清空
        group_clear = (LinearLayout) findViewById(R.id.group_clear);
        group_clear.setOnClickListener(this);

        //分享
        group_share = (LinearLayout) findViewById(R.id.group_share);
        group_share.setOnClickListener(this);

        //复制
        group_copy = (LinearLayout) findViewById(R.id.group_copy);
        group_copy.setOnClickListener(this);

        //发布
        create_batch = (LinearLayout) findViewById(R.id.create_batch);
        create_batch.setOnClickListener(this);
        // Grey to match the empty editor at start.
        create_batch.setBackgroundResource(R.drawable.nn_btn_6_c3c3c3);
        // While the keyboard is open, the more icon is hidden and the top-right publish text is
        // shown; they swap back when it closes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (pub_control != null) {
                    pub_control.setVisibility(View.GONE);
                }
                if (rightBtn != null) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (pub_control != null) {
                    pub_control.setVisibility(View.VISIBLE);
                }
                if (rightBtn != null) {
                    rightBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置编辑状态
     *
     * @param editStatus
     */
    private void setEditStatus(boolean editStatus) {
        // true shows the editor and hides the read-only view, false does the reverse; the null
        // checks make it a no-op before the views are found.
        if (mResContentTv != null) {
            mResContentTv.setVisibility(editStatus ? View.GONE : View.VISIBLE);
        }
        if (mResContentEt != null) {
            mResContentEt.setVisibility(editStatus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 操作栏收起或展开
     *
     * @param open
     */
    public void setTipToggle(boolean open) {
        // Does nothing before exLayout is found; otherwise opens or closes it through its toggle
        // methods.
        if (exLayout != null) {
            if (open) {
                exLayout.toggleOpen();
            } else {
                exLayout.toggleClose();
            }
        }
    }

    /**
     * 请求默认发布内容
     */
    private void requestDefaultData() {
        NNRequestParams params = new NNRequestParams();
        // The token is the only parameter sent.
        params.put("token", AccountUtil.getToken());

        // GET of the default content, parsed through a fastjson TypeReference into
        // Result<NNGroupDefault>, so onSuccess receives the NNGroupDefault.
        NNHttpClient.instance().get(NNHttpClient.API_POST_NEW_BATCH(), params,
                new NNHttpResponseHandler<NNGroupDefault>(new TypeReference<Result<NNGroupDefault>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, NNGroupDefault response) {
                        super.onSuccess(statusCode, headers, response);
                        // Stored even when null, so clear and publish keep ignoring taps after an
                        // empty response.
                        groupDefaultTemp = response;
                        if (response != null) {
                            mResContentTv.setHint(convertString(response.getPlaceholder()));
                            // The same converted placeholder and last content go to both views, so
                            // switching modes shows the same text.
                            mResContentTv.setText(convertString(response.getLast_content()));

                            mResContentEt.setHint(convertString(response.getPlaceholder()));
                            mResContentEt.setText(convertString(response.getLast_content()));
                            // The cursor goes to the end of the restored text; the index uses the
                            // same converted string, so it matches the length just set.
                            mResContentEt.setSelection(convertString(response.getLast_content()).length());

                            if (!TextUtils.isEmpty(response.getCheck_message())) {
                                mTipNotifyTv.setText(response.getCheck_message());
                                // The tip opens 500 ms later, and only when a check message
                                // exists.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTipToggle(true);
                                    }
                                }, 500);
                            }

                            // Runs after setText, whose watcher styled the buttons by emptiness
                            // alone, and the block below overrides that. For example, if
                            // publishing is not allowed but last content is non-empty, the watcher
                            // sets orange and the else-less branch at 415 resets it to grey.
                            setEditStatus(response.getCheck_publish());

                            if (!response.getCheck_publish()) {
                                create_batch.setBackgroundResource(R.drawable.nn_btn_6_c3c3c3);
                                rightBtn.setTextColor(getResources().getColor(R.color.nnc_text_C3C3C3));
                            } else {
                                create_batch.setBackgroundResource(R.drawable.btn_right_angle_orange);
                                rightBtn.setTextColor(getResources().getColor(R.color.nnc_text_030303));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                            throwable) {
                        // Only the base handler runs; groupDefaultTemp stays null, so clear and
                        // publish taps stay inert.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * 请求发布资源
     *
     * @param content
     */
    private void requestReleaseRes(String content) {
        // The overlay stays up until either callback hides it.
        release_loading.setVisibility(View.VISIBLE, true);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The editor text is sent as it stands, with no trimming.
        params.put("content", content);

        NNHttpClient.instance().post(NNHttpClient.API_POST_CREATE_BATCH(), params,
                new NNHttpResponseHandler<NNReleaseGroupResult>(new TypeReference<Result<NNReleaseGroupResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, NNReleaseGroupResult response, String
                            str) {
                        super.onSuccess(statusCode, headers, response, str);
                        // Hidden before the response is inspected, so it closes whatever the
                        // result.
                        release_loading.setVisibility(View.GONE);
                        if (response != null) {
                            // Tracked whenever the response object is non-null, before result is
                            // checked.
                            ZhugeIOHelper.track("发布批量资源Click", "点击", "发布成功");
                            // Only a true result leaves the screen; false keeps the user here with
                            // no message.
                            if (response.result) {
                                if (jumpResManage) {
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("index", 2);
                                    SchemeUtil.getInstance().initData
                                            (NNReleaseGroupResActivity.this, "niuniu://29", params).schemeProcessing();
                                } else {
                                    EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(false, "refresh"));
                                    EventBus.getDefault().post(new NNEventType.NNGroupResRelease());

                                }

                                // The overridden finish also plays the close transition.
                                NNReleaseGroupResActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status,
                                          String message) {
                        super.onFailure(statusCode, headers, throwable, status, message);
                        release_loading.setVisibility(View.GONE);
                        // Failure shows a fixed message; the editor keeps its text so the user can
                        // retry.
                        toast("群资源发布失败！");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        ZhugeIOHelper.track("发布批量资源PV");
        // Runs at most once per armed confirm, and without the overlay.
        if (needCheckOnResume) {
            checkAuthority(false);
            needCheckOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed whenever the screen pauses.
        closeIme();
        StatService.onPause(this);
    }

    /**
     * 核心点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.group_clear://清空
                // Clear is ignored when the editor is already empty or the defaults have not
                // arrived. When publishing is not allowed, the server's check message is toasted
                // if there is one; otherwise the confirmation dialog opens.
                if (TextUtils.isEmpty(mResContentEt.getText().toString())) {
                    break;
                }
                if (groupDefaultTemp == null) {
                    break;
                }
                if (!groupDefaultTemp.getCheck_publish()) {//不可发布
                    if (!TextUtils.isEmpty(groupDefaultTemp.getCheck_message())) {
                        toast(groupDefaultTemp.getCheck_message());
                    }
                    break;
                }
                //清空弹层
                showClearContentDialog();
                break;
            case R.id.group_share://分享
                // Share and copy read the editor even while the read-only view is showing; both
                // have the same text after the defaults load.
                String shareContent = mResContentEt.getText().toString();
                if (!TextUtils.isEmpty(shareContent)) {
                    ShareUtils.getSingleton().showShare(this, shareContent, "", "", "text", true);
                } else {
                    ToastUtil.show(this, "分享内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.group_copy://复制
                String copyContent = mResContentEt.getText().toString();
                if (!TextUtils.isEmpty(copyContent)) {
                    TUtils.CopyContent(this, copyContent, "已复制，您可以粘贴到其他地方");
                } else {
                    ToastUtil.show(this, "复制内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.create_batch://发布
            // The bottom button and the header text share one path.
            case R.id.pub_right_title://右上角发布
                // Tracked before any check, so taps that go nowhere are counted too.
                ZhugeIOHelper.track("发布批量资源Click", "点击", "发布提交");
                if (groupDefaultTemp == null) {
                    break;
                }
                if (!groupDefaultTemp.getCheck_publish()) {//不可发布
                    if (!TextUtils.isEmpty(groupDefaultTemp.getCheck_message())) {
                        toast(groupDefaultTemp.getCheck_message());
                    }
                    break;
                }
                // Stored in mContent and passed to showReleaseDialog as a final value, so edits
                // made while the dialog is open are not sent.
                mContent = mResContentEt.getText().toString();
                if (!TextUtils.isEmpty(mContent)) {
                    //超过3000字时返回true
                    if (TextChanged.textLengthListener(this, mResContentEt, 3000, "内容不能超过3000字！")) {
                        // The 3000-character limit stops here; the warning text is handed to the
                        // helper instead of being shown in this method.
                        break;
                    }
                    //防双击
                    if (DateConvert.isFastDoubleClick()) {
                        // A second tap in quick succession stops here before a dialog can be
                        // built.
                        break;
                    }
                    //发布弹层
                    showReleaseDialog(mContent);
                } else {
                    toast("发布内容不能为空");
                }
                break;
            case R.id.pub_title_back_text://取消
                // The overridden finish plays the close transition.
                finish();
                break;
            case R.id.pub_control://更多
                // Anchored directly below the more icon with zero offset; update applies the
                // current popup state once it is shown.
                popWinShare.showAsDropDown(pub_control, 0, 0);
                popWinShare.update();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 提交发布弹框
     *
     * @param content
     */
    public void showReleaseDialog(final String content) {
        // Ignored while either dialog holds the flag; each way of closing below resets it.
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("点击确定，本次发布的车源将会替换更新上一次批量发布的车源");
            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Flag reset and dialog closed before the request starts; the captured content
                    // is what gets posted.
                    isShowDialog = false;
                    sDialog.dismiss();
                    requestReleaseRes(content);
                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event resets the flag, so repeats do not matter.
                    // Returning false leaves the key to the dialog's own handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * 清空弹框
     */
    public void showClearContentDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示").setContentText("清空现有内容");
            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    isShowDialog = false;
                    sDialog.dismiss();
                    // Clearing triggers the text watcher, which greys both publish buttons;
                    // groupDefaultTemp is left unchanged.
                    mResContentEt.setText("");
                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    private void animationInit() {
        // The theme's windowAnimationStyle resource id, or 0 when the theme defines none.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        // The close pair is looked up inside that style; a missing attribute falls back to 0.
        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        // Open pair used by onCreate; this array is recycled on the next line.
        activityOpenEnterAnimation = activityStyle.getResourceId(0, 0);
        activityOpenExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
    }

    @Override
    public void finish() {
        // Called after super.finish so the close pair replaces the default exit transition; the
        // ids come from animationInit in onCreate.
        super.finish();
        //关闭时的过渡动画
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
}
