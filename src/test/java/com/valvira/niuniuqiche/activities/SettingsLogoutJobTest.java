package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 51: logging out from the settings (niuniu://77) ends the session and leaves a guest token. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void logoutEndsSessionAndStoresGuestToken() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        // The answer carries the guest token with user_id 0.
        s.serve("DELETE", NNOkHttpClient.API_SESSIONS(),
                "{\"status\":200,\"data\":{\"token\":{\"value\":\"guest-token\",\"user_id\":0}}}");

        Activity settings = s.route("niuniu://77");
        JobTestSupport.click(settings, R.id.exit_layout);
        // Logout waits for confirmation in a dialog.
        JobTestSupportB.clickInDialog("确定");

        // The current session token is sent as a param of the DELETE.
        assertEquals("token-7", s.call("DELETE", NNOkHttpClient.API_SESSIONS()).params.get("token"));
        assertEquals(NNContract.USER_OFFLINE, AccountUtil.getOnlineStatus());
        // The guest token from the answer replaces the session token.
        assertEquals("guest-token", AccountUtil.getToken());
        // Mobile is emptied to "", not null, while user info becomes null.
        assertEquals("", AccountUtil.getMobile());
        assertNull(AccountUtil.getUserInfo());
    }
}
