package com.valvira.niuniuqiche.activities.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A profile link to the user's own id opens the own page: their profile and their menu, with a back button. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void ownProfileLinkShowsTheMinePage() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW_NO_MOBILE(), "{\"status\":200,\"data\":{\"user\":{\"id\":7,"
                + "\"name\":\"李经理\",\"company\":\"顺达汽贸\",\"status\":1}}}");
        s.serve("GET", NNOkHttpClient.API_USERS_PERSONAL_OPTIONS(), "{\"status\":200,\"data\":{"
                + "\"user\":{\"id\":7,\"name_area\":\"李经理 天津\"},\"features\":["
                + "{\"catalog_name\":\"我的交易\",\"items\":[{\"title\":\"我的订单\",\"scheme_url\":\"niuniu://18\"},"
                + "{\"title\":\"我的钱包\",\"scheme_url\":\"niuniu://17\"}]}]}}");

        Activity mine = s.route("niuniu://2?user_id=7");
        assertEquals("NNMineAty", mine.getClass().getSimpleName());
        assertEquals("user_center", s.call("GET", NNOkHttpClient.API_V2_USERS_SHOW_NO_MOBILE()).params.get("viewer_type"));
        s.call("GET", NNOkHttpClient.API_USERS_PERSONAL_OPTIONS());

        String shown = JobTestHelper.shown(mine);
        assertTrue(shown, shown.contains("李经理 天津"));
        String menu = String.join(" || ", JobTestHelper.rows(mine.findViewById(R.id.mine_menu_lv)));
        assertTrue(menu, menu.contains("我的交易 | 我的订单 | 我的钱包"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_title_back_btn).getVisibility());
    }
}
