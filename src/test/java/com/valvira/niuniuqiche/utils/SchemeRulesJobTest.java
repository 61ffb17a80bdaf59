package com.valvira.niuniuqiche.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.wallet.activities.NNMyWalletAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The action rules every routed job rests on: a host the server maps to an action opens its screen only
 * for a user whose status the rule allows; any other user gets the rule's deny dialog and no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRulesJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private static final String WALLET_RULE = "[{\"action_key\":\"open_wallet\",\"check_items\":[{\"item_type\":\"status\","
            + "\"allow_array\":[\"1\"],\"deny_data\":{\"deny_type\":\"dialog\",\"deny_dialog\":{\"content\":\"完成认证后才能使用钱包\"}}}]}]";

    @Test
    public void allowedStatusOpensTheScreen() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login("{\"id\":7,\"name\":\"王经理\",\"mobile\":\"13800000007\",\"status\":1}");
        s.rules("{\"17\":\"open_wallet\"}", WALLET_RULE);

        assertTrue(s.route("niuniu://17") instanceof NNMyWalletAty);
    }

    @Test
    public void deniedStatusShowsDenyDialogAndOpensNothing() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login("{\"id\":7,\"name\":\"王经理\",\"mobile\":\"13800000007\",\"status\":2}");
        s.rules("{\"17\":\"open_wallet\"}", WALLET_RULE);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.getInstance().initData(from, "niuniu://17").schemeProcessing();
        JobTestHelper.settle(300);

        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("完成认证后才能使用钱包"));
    }
}
