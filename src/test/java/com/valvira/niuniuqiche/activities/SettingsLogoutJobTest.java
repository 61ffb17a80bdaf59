package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.upgrade.Upgrade;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.FilePathHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Logging out from the settings (niuniu://77) ends the session and leaves a guest token. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void logoutEndsSessionAndStoresGuestToken() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("DELETE", NNOkHttpClient.API_SESSIONS(),
                "{\"status\":200,\"data\":{\"token\":{\"value\":\"guest-token\",\"user_id\":0}}}");

        Activity settings = s.route("niuniu://77");
        JobTestSupport.click(settings, R.id.exit_layout);
        JobTestHelper.clickInDialog("确定");

        assertEquals("token-7", s.call("DELETE", NNOkHttpClient.API_SESSIONS()).params.get("token"));
        assertEquals(NNContract.USER_OFFLINE, AccountUtil.getOnlineStatus());
        assertEquals("guest-token", AccountUtil.getToken());
        assertEquals("", AccountUtil.getMobile());
        assertNull(AccountUtil.getUserInfo());
    }

    @Test
    public void updateOffersTheDownloadedApk() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        // A downloaded package whose MD5 begins with a zero.
        Files.write(new File(FilePathHelper.getInstance().getParentPath() + "niuniuqiche.apk").toPath(), "apk12".getBytes());
        Bundle bundle = new Bundle();
        bundle.putSerializable("update", JSON.parseObject("{\"need_upgrade\":true,\"version_name\":\"2.0\",\"dialog_title\":\"安装新版本\","
                + "\"md5\":\"0b901183a4eda1f5a91ac32078d6af4e\",\"upgrade_uri\":\"https://example.com/app\"}", Upgrade.class));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.getInstance().initData(from, "niuniu://77", null, bundle).schemeProcessing();
        Activity settings = s.next(from);

        JobTestSupport.click(settings, R.id.update_layout);

        // The install dialog of the downloaded package, not the one sending the user to download again.
        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("安装新版本"));
    }
}
