package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's stats report (niuniu://93) shows the account facts and the daily stats the server reports. */
@RunWith(RobolectricTestRunner.class)
public class UserReportJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void showsReport() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_USERS_STAT_INFO(), "{\"status\":200,\"data\":{\"title\":\"我的数据报告\","
                + "\"user_info\":{\"name\":\"王经理\",\"infos\":[{\"title\":\"注册时间\",\"value\":\"2019-01-01\"}]},"
                + "\"daily_stat\":{\"title\":\"近7日数据\",\"table_titles\":[\"日期\",\"浏览\"],\"table_items\":[[\"12-13\",\"30\"]]}}}");

        Activity report = s.route("niuniu://93?from=mine");
        s.call("GET", NNOkHttpClient.API_USERS_STAT_INFO());

        assertEquals("王经理", JobTestHelper.text(report, R.id.text_name));
        String shown = JobTestHelper.shown(report);
        assertTrue(shown, shown.contains("我的数据报告") && shown.contains("注册时间： | 2019-01-01") && shown.contains("近7日数据")
                && shown.contains("日期 | 浏览") && shown.contains("12-13 | 30"));
    }
}
