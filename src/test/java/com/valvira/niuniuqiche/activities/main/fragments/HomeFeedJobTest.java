package com.valvira.niuniuqiche.activities.main.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home tab shows the server's search hint, menus, notice line and home sections. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void homeTabShowsMenusNoticeAndSections() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_APP_MENU_AND_BANNER(), "{\"status\":200,\"data\":{"
                + "\"search_bar\":{\"placeholder\":\"搜索车型\",\"scheme_url\":\"niuniu://64\"},"
                + "\"menus\":[{\"title\":\"找车源\",\"scheme_url\":\"niuniu://48\"},{\"title\":\"物流\",\"scheme_url\":\"niuniu://27\"}]}}");
        s.serve("GET", NNOkHttpClient.API_APP_HOME_PAGE(), "{\"status\":200,\"data\":{"
                + "\"infos\":[{\"content\":\"今日新增车源1200台\"}],"
                + "\"sections\":[{\"section_type\":\"ad_res\",\"section_items\":[{\"title_html\":\"宝马X5 现车\","
                + "\"subtitle_html\":\"限时优惠\",\"scheme_url\":\"niuniu://1?post_id=9\"}]}]}}");

        Activity main = s.open(new Intent(RuntimeEnvironment.getApplication(), NNMainAty.class));
        s.call("GET", NNOkHttpClient.API_APP_MENU_AND_BANNER());
        s.call("GET", NNOkHttpClient.API_APP_HOME_PAGE());

        ListView list = main.findViewById(R.id.home_list);
        List<String> rows = JobTestHelper.rows(list);
        String all = String.join(" || ", rows);
        assertTrue(all, all.contains("找车源 | 物流") && all.contains("今日新增车源1200台"));
        assertTrue(all, all.contains("宝马X5 现车 | 限时优惠"));
        assertTrue(((android.widget.TextView) main.findViewById(R.id.home_search_bar)).getHint().toString().equals("搜索车型"));
    }
}
