package com.valvira.niuniuqiche.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing (niuniu://726): what the server gives for the shared item opens Android's share sheet with its
 * title, text and link, and the share is reported for that type and id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void shareLinkOpensShareSheetAndSendsNotice() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_APP_SHARE(), "{\"status\":200,\"data\":{\"title\":\"寻车：奥迪A6L\","
                + "\"content\":\"白/黑 天津提车\",\"url\":\"http://127.0.0.1/s/5\"}}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.getInstance().initData(from, "niuniu://726?share_type=findcar&share_id=5").schemeProcessing();
        assertEquals("5", s.call("GET", NNOkHttpClient.API_APP_SHARE()).params.get("id"));

        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("寻车：奥迪A6L", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("白/黑 天津提车\nhttp://127.0.0.1/s/5", send.getStringExtra(Intent.EXTRA_TEXT));

        ApiStandIn.Call notice = s.call("POST", NNOkHttpClient.API_APP_SHARE_NOTICE());
        assertEquals("findcar", notice.params.get("share_type"));
        assertEquals("5", notice.params.get("share_id"));
    }
}
