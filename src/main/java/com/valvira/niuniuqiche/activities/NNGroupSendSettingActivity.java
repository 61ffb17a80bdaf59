/*
 * Lets the user turn receipt of group-send messages on or off. initViews marks the current choice
 * from the cached user info's reject_message flag, showing the border on either the open or the
 * close option. Tapping an option sends a GET request with the user's token to the matching
 * endpoint. On success the borders switch and the cached reject_message flag is updated to match,
 * while on failure only the progress view is hidden.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSONObject;

public class NNGroupSendSettingActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout pub_title_back_btn;
    private TextView pub_title_text;
    private RelativeLayout open_layout;//打开群发
    private RelativeLayout close_layout;//关闭群发
    /**
     * Border shown on the open option while group-send messages are accepted; after initViews
     * exactly one of the two borders is visible.
     */
    private ImageView open_border;
    private ImageView close_border;
    private TextView tip;

    /**
     * Covers the screen while a request is in flight; each request shows it, and both of its
     * callbacks hide it.
     */
    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send_setting);
        initViews();
    }

    private void initViews() {
        pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("群发功能");
        // This listener replaces the one set on the same view two lines above, so a back tap
        // finishes here rather than through onClick.
        findViewById(R.id.pub_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        open_layout = (RelativeLayout) findViewById(R.id.open_layout);
        open_layout.setOnClickListener(this);
        close_layout = (RelativeLayout) findViewById(R.id.close_layout);
        close_layout.setOnClickListener(this);

        open_border = (ImageView) findViewById(R.id.open_border);
        close_border = (ImageView) findViewById(R.id.close_border);
        tip = (TextView) findViewById(R.id.tip);
        // The tip passes through toDBC so full-width punctuation in it, such as the full-width
        // comma, is drawn in its ASCII form.
        tip.setText(toDBC("停用该功能将不会收到别人群发给你的消息，系统消息及私聊将正常接收"));

        // Missing cached user info counts as accepting group sends, so the open option is marked.
        if (AccountUtil.getUserInfo()!=null&&AccountUtil.getUserInfo().reject_message){
            open_border.setVisibility(View.GONE);
            close_border.setVisibility(View.VISIBLE);
        }else{
            open_border.setVisibility(View.VISIBLE);
            close_border.setVisibility(View.GONE);
        }

        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
    }

    /**
     * 全角转半角
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width (ideographic) space, which maps to the ASCII space 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 sit 65248 above ASCII 33 to 126, so the full-width
            // comma 65292 becomes 44, a plain comma; other characters pass unchanged.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.open_layout:
                requestOpenGroupSend();
                break;
            case R.id.close_layout:
                // Only the disable tap is reported to analytics, and the event is sent before the
                // request; enabling sends no event.
                BaiDuEvent.getInstance().onEvent(this, "E_MY_BLOCK_UP_MT");
                requestCloseGroupSend();
                break;

        }
    }

    /**
     * 开启接收群发消息
     */
    protected void requestOpenGroupSend() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams paramsn = new NNRequestParams();
        paramsn.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_OPEN_GROUP_SEND(),
                paramsn,
                new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(final int statusCode, JSONObject jsonObject) {
                        progress.setVisibility(View.GONE);
                        open_border.setVisibility(View.VISIBLE);
                        close_border.setVisibility(View.GONE);
                        if (AccountUtil.getUserInfo() != null) {
                            // The cached flag changes only after the server accepts, so a failed
                            // request leaves both the screen and the cache at the old choice.
                            AccountUtil.getUserInfo().setReject_message(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, throwable, errorResponse);
                        progress.setVisibility(View.GONE);
                    }

                });

    }


    /**
     * 停用接收群发消息
     */
    protected void requestCloseGroupSend() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams paramsn = new NNRequestParams();
        paramsn.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_CLOSE_GROUP_SEND(),
                paramsn,
                new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(final int statusCode, JSONObject jsonObject) {
                        progress.setVisibility(View.GONE);
                        open_border.setVisibility(View.GONE);
                        close_border.setVisibility(View.VISIBLE);
                        if (AccountUtil.getUserInfo() != null) {
                            // Mirrors the open path: true here means group-send messages are
                            // rejected.
                            AccountUtil.getUserInfo().setReject_message(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, throwable, errorResponse);
                        progress.setVisibility(View.GONE);
                    }

                });

    }
}
