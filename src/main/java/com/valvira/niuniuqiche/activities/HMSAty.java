package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送消息点击后的跳转处理
 */

public class HMSAty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_url);
        Intent intent = getIntent();
        // The inner route is URL-encoded so its ? and = survive as the value of a single url query
        // parameter.
        String target = "niuniu://0?url=" + URLEncoder.encode("10?show_home=true");
        // A launch without a URI keeps the default target.
        if (intent.getData() != null && intent.getData().getScheme().equals("hms") && intent.getData().getQueryParameter("isFromPush") != null && intent.getData().getQueryParameter("isFromPush").equals("true")) {


            // The options extra holds the push payload as JSON. A missing or malformed value
            // throws into the outer catch and leaves the default target.
            String string = getIntent().getStringExtra("options");

            try {
                JSONObject jsonSpace = new JSONObject(string);
                String fromUserId = "";
                String conversationType = "";
                try {
                    if (jsonSpace.has("rc")) {
                        JSONObject rcObject = jsonSpace.optJSONObject("rc");
                        fromUserId = rcObject.optString("fromUserId");
                        // fromUserId is read with optString before conversationType, so a missing
                        // conversationType still leaves the sender id captured.
                        conversationType = rcObject.getString("conversationType");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(fromUserId) || (fromUserId != null && (fromUserId.equals("csr_system") || fromUserId.equals("csr_notify") || fromUserId.equals("csr_fc") || fromUserId.equals("csr-trade")))) {
                    if (jsonSpace.has("appData")) {
                        // appData is itself a JSON string, so it is parsed a second time.
                        JSONObject appDataObject = new JSONObject(jsonSpace.getString("appData"));
                        String scheme = appDataObject.optString("scheme");
                        if (!TextUtils.isEmpty(scheme)) {
                            Uri uri = Uri.parse(scheme);
                            String path = uri.getHost();
                            String parameter = uri.getQuery();
                            target = "niuniu://0?url=" + URLEncoder.encode(path + (!TextUtils.isEmpty(parameter) ? ("?" + parameter) : ""));
                            try {
                                Map<String, Object> map = new HashMap<>();
                                Uri data = uri.buildUpon().build();
                                String pushId = data.getQueryParameter("push_id");
                                String push_type = data.getQueryParameter("push_type");
                                // A click event is tracked only when push_id or push_type is
                                // present, carrying whichever of them is non-empty. Tracking
                                // errors are caught here and never change the target.
                                if (!TextUtils.isEmpty(pushId) || !TextUtils.isEmpty(push_type)) {
                                    if (!TextUtils.isEmpty(pushId)) {
                                        map.put("push_id", pushId);
                                    }
                                    if (!TextUtils.isEmpty(push_type)) {
                                        map.put("push_type", push_type);
                                    }
                                    map.put("action", "点击");
                                    ZhugeIOHelper.track("通知记录", map);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Conversation type 3, or any all-digit sender id, records the user to open a
                    // conversation with; the target stays the default.
                    if ("3".equals(conversationType)) {
                        AccountUtil.setJumpConversationUserId(fromUserId);
                    } else if (!TextUtils.isEmpty(fromUserId) && TextUtils.isDigitsOnly(fromUserId)) {
                        //普通会话
                        AccountUtil.setJumpConversationUserId(fromUserId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SchemeUtil.getInstance()
                .initData(this, target)
                .schemeProcessing();
        // The activity finishes right after dispatch, so it does not stay in the back stack.
        finish();
    }
}
