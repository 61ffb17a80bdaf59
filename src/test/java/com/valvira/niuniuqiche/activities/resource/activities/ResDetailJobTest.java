package com.valvira.niuniuqiche.activities.resource.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** niuniu://1?post_id= opens the resource detail, which asks for that post and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ResDetailJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void detailLinkShowsTheResourceAndItsPublisher() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), "{\"status\":200,\"data\":{\"post\":{\"id\":9,"
                + "\"title\":\"宝马X5 2024款 xDrive40Li\",\"show_price\":\"下18点\",\"outer_color\":\"白\",\"inner_color\":\"黑\","
                + "\"car_in_area\":\"天津\",\"remark\":\"现车手续齐\",\"owner\":{\"id\":21,\"name\":\"张三\"}}}}");

        Activity detail = s.route("niuniu://1?post_id=9&from=home");
        assertEquals("NNResDetailActivity", detail.getClass().getSimpleName());
        assertEquals("9", s.call("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL()).params.get("id"));

        String shown = JobTestHelper.shown(detail);
        assertTrue(shown, shown.contains("宝马X5 2024款 xDrive40Li | 下18点 | 白/黑 | 天津") && shown.contains("现车手续齐")
                && shown.contains("张三"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.res_detail_chat).getVisibility());
    }

    /** Rule: on the user's own resource there is no one to chat with. */
    @Test
    public void ownResourceHasNoChatButton() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), "{\"status\":200,\"data\":{\"post\":{\"id\":31,"
                + "\"title\":\"奔驰GLE 2023款\",\"owner\":{\"id\":7,\"name\":\"王经理\"}}}}");
        Activity detail = s.route("niuniu://1?post_id=31");
        s.call("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL());
        assertTrue(JobTestHelper.shown(detail).contains("奔驰GLE 2023款"));
        assertEquals(View.GONE, detail.findViewById(R.id.res_detail_chat).getVisibility());
    }

    /** The detail opens the car's parameters (when it has them), a report and a share of the resource. */
    @Test
    public void detailOpensParametersReportAndShare() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), "{\"status\":200,\"data\":{\"post\":{\"id\":9,"
                + "\"title\":\"宝马X5 2024款\",\"has_car_parameters\":true,\"owner\":{\"id\":21,\"name\":\"张三\"}}}}");
        s.serve("GET", NNOkHttpClient.API_APP_SHARE(), "{\"status\":200,\"data\":{\"title\":\"宝马X5 2024款\",\"content\":\"下18点\"}}");
        Activity detail = s.route("niuniu://1?post_id=9");
        s.call("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL());

        JobTestSupport.click(detail, R.id.res_detail_configuration);
        s.next(detail);
        assertEquals("9", s.call("GET", NNOkHttpClient.API_POSTS_CAR_PARAMETER()).params.get("id"));

        JobTestSupport.click(detail, R.id.res_detail_report);
        s.next(detail);
        assertEquals("resource", s.call("GET", NNOkHttpClient.API_COMPLAINS_NEW()).params.get("complaint_type"));

        JobTestSupport.click(detail, R.id.res_detail_share);
        assertEquals("single_post", s.call("GET", NNOkHttpClient.API_APP_SHARE()).params.get("type"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }
}
