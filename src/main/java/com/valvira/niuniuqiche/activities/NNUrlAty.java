package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the opened link to the scheme handler and tracks push clicks.
 */

public class NNUrlAty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_url);
        try {
            // A link with no data makes getData() null, so this throws and the outer catch sends
            // the bare scheme.
            String host = getIntent().getData().getHost();
            String qs = getIntent().getData().getQuery();
            // Only the host and query are kept, so host "detail" with query "id=5" becomes
            // "detail?id=5", and an empty query adds no "?".
            String url = host + (TextUtils.isEmpty(qs) ? "" : "?" + qs);
            SchemeUtil.getInstance()
                    .initData(NNUrlAty.this, "niuniu://0?url=" + URLEncoder.encode(url))
                    .schemeProcessing();
            // This has its own catch so that a tracking error does not reach the outer catch and
            // dispatch the fallback scheme a second time.
            try {
                String push_id = getIntent().getData().getQueryParameter("push_id");
                String push_type = getIntent().getData().getQueryParameter("push_type");

                // The event is sent when either value is present, and the map holds only the
                // non-empty values.
                if (!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)) {
                    Map<String, Object> map = new HashMap<>();
                    if (!TextUtils.isEmpty(push_id)) {
                        map.put("push_id", push_id);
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

        } catch (Exception e) {
            e.printStackTrace();
            SchemeUtil.getInstance()
                    .initData(NNUrlAty.this, "niuniu://0")
                    .schemeProcessing();
        }
        // This runs on both paths, so the screen is never left open.
        finish();
    }
}
