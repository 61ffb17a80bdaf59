package com.valvira.niuniuqiche.IM.activitys.groupchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

/**
 * Applies to join the business chat group given as GROUP_INFO, with an optional note to the
 * group's admin. A sent application is announced with a TYPE_JOIN_GROUP event and closes the page.
 */
public class NNApplyGroupActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Null when the extra is missing; the name then shows blank and submit does nothing.
     */
    private GroupBean groupBean;
    private EditText reasonEdit;
    private TextView submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_apply_group);
        groupBean = (GroupBean) getIntent().getSerializableExtra("GROUP_INFO");
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("申请加群");
        ((TextView) findViewById(R.id.apply_group_name)).setText(groupBean == null ? "" : convertString(groupBean.getName()));
        reasonEdit = (EditText) findViewById(R.id.apply_group_reason);
        submitBtn = (TextView) findViewById(R.id.apply_group_submit);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        } else if (id == R.id.apply_group_submit) {
            requestJoinGroup();
        }
    }

    private void requestJoinGroup() {
        // Without a group id no request is sent, and the button stays enabled.
        if (groupBean == null || TextUtils.isEmpty(groupBean.getChat_group_id())) {
            return;
        }
        // Disabled until the answer, so one tap sends one application.
        submitBtn.setEnabled(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("chat_group_id", groupBean.getChat_group_id());
        // The note is trimmed and may be empty.
        params.put("reason", reasonEdit.getText().toString().trim());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_CHAT_GROUPS_JOIN(), params,
                new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        toast("申请已发送");
                        // The event carries the group id, so listeners can update that one group.
                        EventBus.getDefault().post(new NNEventType.NNGroupChatEvent("TYPE_JOIN_GROUP", groupBean.getChat_group_id()));
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        // Re-enabled so the user can retry; super then does the handler's usual
                        // failure handling.
                        submitBtn.setEnabled(true);
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                    }
                });
    }
}
