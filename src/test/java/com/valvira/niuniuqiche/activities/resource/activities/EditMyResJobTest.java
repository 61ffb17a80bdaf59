package com.valvira.niuniuqiche.activities.resource.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Editing my resource (niuniu://59?id=) loads the post into the form and sends the change, a newly picked
 * promotion included, as its update.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMyResJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void editLoadsThePostAndSendsTheUpdate() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_POSTS_EDIT(), "{\"status\":200,\"data\":{\"post\":{\"id\":31,"
                + "\"title\":\"中规 宝马 X5 2024款\",\"standard_id\":1,\"brand_id\":2,\"style_id\":\"4\",\"outer_color\":\"白\","
                + "\"inner_color\":\"黑\",\"insurance\":\"any\",\"remark\":\"现车\",\"discount_way\":\"直接报价\",\"discount_content\":72.5,"
                + "\"res_promotion\":{\"res_promotion_type\":\"top\",\"selected_title\":\"单条置顶\",\"right_title\":\"更换\"}}}}");
        s.serve("GET", NNOkHttpClient.API_POST_RESOURCE_SUNDRIES(), ReleaseResJobTest.SUNDRIES);
        s.serve("PATCH", NNOkHttpClient.API_POST_UPDATA_V2(), "{\"status\":200,\"data\":{\"post\":{\"id\":31}}}");

        Activity edit = s.route("niuniu://59?id=31");
        assertEquals("NNEditMyResActivity", edit.getClass().getSimpleName());
        assertEquals("31", s.call("GET", NNOkHttpClient.API_POSTS_EDIT()).params.get("id"));
        assertEquals("31", s.call("GET", NNOkHttpClient.API_POST_RESOURCE_SUNDRIES()).params.get("post_id"));
        String shown = JobTestHelper.shown(edit);
        assertTrue(shown, shown.contains("中规 宝马 X5 2024款") && shown.contains("白/黑") && shown.contains("现车"));

        ((TextView) edit.findViewById(R.id.rr_note)).setText("现车，可视频看车");
        NNResPromotion refresh = new NNResPromotion(); // the promotion picker's answer: 自动刷新
        refresh.res_promotion_type = "auto_refresh";
        ((NNEditMyResActivity) edit).onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra(NNSelectResPromotionAty.RESULT_RES_PROMOTION, refresh));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(edit, R.id.rr_action_sure_button);
        ApiStandIn.Call sent = s.call("PATCH", NNOkHttpClient.API_POST_UPDATA_V2());
        assertEquals("31", sent.params.get("post[id]"));
        assertEquals("现车，可视频看车", sent.params.get("post[remark]"));
        assertEquals("白", sent.params.get("post[outer_color]"));
        assertEquals("4", sent.params.get("post[discount_way]"));
        assertEquals("72.5", sent.params.get("post[discount_content]"));
        assertEquals("auto_refresh", sent.params.get("post[res_promotion_type]"));
        assertTrue(s.api.calls("POST", JobTestHelper.path(NNOkHttpClient.API_POST_CREATE_V2())).isEmpty());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

}
