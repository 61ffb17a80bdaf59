/*
 * Lets the user edit resale text for one post, then copy it to the clipboard or hand it to a share
 * sheet. onCreate reads the post id, binds the views, then requests start data from the server.
 * That data fills the navigation title and buttons, the top hint, the bottom image, the prefilled
 * text, its placeholder and the share platforms. Copy and share each require non-empty text. After
 * that check passes, both send a resale record to the server and log an analytics event. finish is
 * overridden to show a confirmation dialog; only its confirm button really closes the activity.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.ResellPostStart;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NNReleaseReSellPostAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Used both as the intent extra key and as the URI query parameter name in initDatas.
     */
    public static final String POST_ID = "post_id";
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;

    private EditText edit_content;
    private ImageView img_bottom;
    private TextView text_top_hit, text_copy, text_share;

    /**
     * Holds -1 when no id was found; both network requests return early in that case.
     */
    private int post_id;

    /**
     * Passed to every ShareInfo; it stays empty unless the server sends a non-empty platform list.
     */
    private List<String> platforms = new ArrayList<>();

    /**
     * Stays null until the start request succeeds with data; checkContentStatus and the share
     * branch then fall back to their built-in defaults.
     */
    private ResellPostStart resellPostStart;

    private NNLoading layout_loading;
    private FrameLayout layout_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initDatas must set post_id before the request reads it, and initViews
        // must bind the views the request callbacks touch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_resell_post);
        initDatas();
        initViews();
        requestResellStart();
    }

    private void requestResellStart() {
        // With no id the loading view is never shown, and layout_root keeps whatever visibility
        // the layout gives it.
        if (post_id == -1) return;

        layout_loading.setVisibility(View.VISIBLE);

        //本方法中未处理：若加载失败，是否需要点击重新加载的逻辑
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", post_id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_RESELL_POST(), params, new NNOkHttpResponseHandler<ResellPostStart>(new TypeReference<Result<ResellPostStart>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, ResellPostStart data) {
                // Loading is hidden before the null check, so a null payload does not leave the
                // spinner on screen.
                layout_loading.setVisibility(View.GONE);
                if (data == null) {
                    return;
                }

                // The root layout is revealed only once non-null data arrives.
                if (layout_root != null) layout_root.setVisibility(View.VISIBLE);

                resellPostStart = data;

                renderNav(data.nav);

                if (!TextUtils.isEmpty(data.top_hint)) {
                    text_top_hit.setVisibility(View.VISIBLE);
                    text_top_hit.setText(NNReleaseReSellPostAty.this.convertString(data.top_hint));
                } else {
                    text_top_hit.setVisibility(View.GONE);
                }

                if (img_bottom != null && !TextUtils.isEmpty(data.desc_image_url)) {
                    Picasso.with(NNReleaseReSellPostAty.this).load(data.desc_image_url).config(Bitmap.Config.RGB_565).into(img_bottom);
                }

                // The text is replaced only when share_text is non-empty; otherwise the field
                // keeps its current contents.
                if (!TextUtils.isEmpty(data.share_text)) edit_content.setText(data.share_text);

                if (!TextUtils.isEmpty(data.share_placeholder)) edit_content.setHint(data.share_placeholder);

                // The field is spelled platfroms in the model; the local list keeps its old
                // entries when the server list is null or empty.
                if (data.platfroms != null && data.platfroms.size() > 0) {
                    platforms.clear();
                    platforms.addAll(data.platfroms);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String message) {
                super.onFailure(statusCode, throwable, errorCode, message);
                // A failure only hides the spinner; the root stays in its layout state and nothing
                // retries.
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    private void initDatas() {
        // The extra is read first and a data URI overrides it. If the URI has no post_id,
        // getQueryParameter returns null and parseInt throws; the catch then keeps the extra's
        // value. For example, ?post_id=42 gives 42 whatever the extra held.
        post_id = getIntent().getIntExtra(POST_ID, -1);
        try {
            if (getIntent().getData() != null) {
                post_id = Integer.parseInt(getIntent().getData().getQueryParameter(POST_ID));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        layout_root = (FrameLayout) findViewById(R.id.layout_root);
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);

        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);

        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        edit_content = (EditText) findViewById(R.id.edit_content);
        // Height is half of (screen width minus 20dp); on a 1080px screen at density 3 that is
        // (1080 - 60) / 2 = 510px.
        edit_content.getLayoutParams().height = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20f)) / 2;

        text_copy = (TextView) findViewById(R.id.text_copy);
        text_copy.setOnClickListener(this);
        text_share = (TextView) findViewById(R.id.text_share);
        text_share.setOnClickListener(this);
        text_top_hit = (TextView) findViewById(R.id.text_top_hit);
        img_bottom = (ImageView) findViewById(R.id.img_bottom);
        // Keeps a 375:210 aspect ratio with integer division; a 1080px width gives 226800 / 375 =
        // 604px.
        img_bottom.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this) * 210 / 375;
    }

    /**
     * 检测内容是否填写
     *
     * @param need_alert 未填写时是否提示
     * @return 内容是否已填写
     */
    private boolean checkContentStatus(boolean need_alert) {
        // Starts false, so a missing field or an exception counts as empty content.
        boolean status = false;

        try {
            if (edit_content != null) status = !TextUtils.isEmpty(edit_content.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toast prefers the server's placeholder text over the built-in message.
        if (need_alert && !status) {
            String alert = "请编辑您的代卖车源信息";
            if (resellPostStart != null && !TextUtils.isEmpty(resellPostStart.share_placeholder)) {
                alert = resellPostStart.share_placeholder;
            }
            ToastUtil.show(this, alert, Toast.LENGTH_SHORT);
        }
        return status;
    }

    /**
     * 提交代卖记录
     */
    protected void requestReleaseRes() {
        // The record is sent with no follow-up: the success callback is empty and failures go to
        // the handler's default behavior.
        if (post_id == -1) return;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", post_id);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_ADD_RESELL_POST(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {

            }
        });
    }

    /**
     * Only the first two buttons are used and any others are ignored; a null nav leaves the bar
     * exactly as it was.
     */
    private void renderNav(NNCommonNav commonNav) {
        // 渲染导航栏
        if (commonNav != null) {
            // 标题

            String title = TUtils.convertString(commonNav.title);
            common_title_text.setText(title);

            // 按钮
            NNCommonNav.ButtonBean left = null;
            NNCommonNav.ButtonBean right = null;
            if (commonNav.buttons != null && !commonNav.buttons.isEmpty()) {
                // 第一个按钮
                left = commonNav.buttons.get(0);

                // 第二个按钮
                if (commonNav.buttons.size() > 1) {
                    right = commonNav.buttons.get(1);
                }
            }

            if (left != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(left.text));
                // The scheme URL is stored in the view tag and read back in onClick.
                common_right_title1.setTag(left.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }

            if (right != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(right.text));
                common_right_title2.setTag(right.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }

            // 调整文本大小
            resetNavigationBarTitle();
        }
    }

    /**
     * 动态修正标题文字
     */
    private void resetNavigationBarTitle() {
        // The title width is the screen width minus twice the wider side layout, which keeps the
        // title centered. measure(0, 0) asks for unconstrained natural sizes. Example: screen
        // 1080, back 150, right 240 gives 1080 - 2 * 240 = 600. This runs after the button
        // visibilities are set, so hidden buttons are left out of the measurement.
        int maxWidth = 0;
        if (common_back_layout != null) {
            common_back_layout.measure(0, 0);
            maxWidth = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            int temp1 = common_right_layout.getMeasuredWidth();
            if (temp1 > maxWidth) {
                maxWidth = temp1;
            }
        }

        if (common_title_text != null) {
            int titleWidth = ViewUtils.getScreenWidthPixels(this) - (maxWidth * 2);
            common_title_text.getLayoutParams().width = titleWidth;
            // Text size is adjusted to fit titleWidth, with 17 and 14 passed as the size bounds.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleWidth);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                // This goes through the overridden finish, so the back button also shows the
                // confirmation dialog.
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is null if renderNav never set it; any exception from scheme
                    // handling is caught and printed.
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.text_copy://复制
                if (checkContentStatus(true)) {
                    try {
                        String content = edit_content.getText().toString();
                        // If any step here throws, the catch skips both the record request and the
                        // tracking event.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                        Toast.makeText(this,"复制成功，可到“我的代卖”查看记录",Toast.LENGTH_LONG).show();

                        //提交代卖记录
                        requestReleaseRes();
                        //统计
                        ZhugeIOHelper.track("发起一键代卖Click", "点击", "复制");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.text_share:
                if (checkContentStatus(true)) {
                    String content = edit_content.getText().toString();
                    // Text is capped at 500 chars by default, or at share_limit when the server
                    // sends a positive value; 620 chars with a limit of 500 keeps the first 500.
                    // Lengths count UTF-16 units.
                    int limit = 500;
                    if (resellPostStart != null && resellPostStart.share_limit > 0) {
                        limit = resellPostStart.share_limit;
                    }
                    if (!TextUtils.isEmpty(content) && content.length() > limit) {
                        content = content.substring(0, limit);
                    }

                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setContent(content);
                    shareInfo.setPlatforms(platforms);

                    ShareUtils.getSingleton().showShare(this, shareInfo, "", -1,"分享成功，可到“我的代卖”查看记录");

                    //提交代卖记录
                    requestReleaseRes();
                    //统计
                    ZhugeIOHelper.track("发起一键代卖Click", "点击", "分享");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // A page view is tracked on every resume, including returning from the share sheet or
        // another screen.
        super.onResume();
        //统计
        ZhugeIOHelper.track("发起一键代卖PV");
    }

    @Override
    public void finish() {
        try {
            // Any finish() call shows this dialog instead of closing; cancel just dismisses it. If
            // building or showing the dialog throws, the catch prints it and the activity stays
            // open.
            new SweetAlertDialog(this, 5).setTitleText("确定退出此次编辑").setCancelText("取消").
                    showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Calls the base finish directly, bypassing this override so the dialog does
                    // not show again.
                    NNReleaseReSellPostAty.super.finish();
                    sweetAlertDialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
