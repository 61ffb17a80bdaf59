package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Another user's profile (niuniu://2?user_id=21) shows that user and asks for his car resources; his
 * business-circle card opens his circle.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void profileShowsTheUserAndListsHisPosts() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"data\":{\"user\":"
                + "{\"id\":21,\"name\":\"张三\",\"company\":\"三和汽贸\",\"status\":1},"
                + "\"business_circles\":{\"title\":\"TA的生意圈\",\"content\":\"今天到了一批新车\"}}}");

        Activity profile = s.route("niuniu://2?user_id=21&from=test");

        assertEquals("21", s.call("GET", NNOkHttpClient.API_V2_USERS_SHOW()).params.get("id"));
        assertEquals("21", s.call("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST()).params.get("user_id"));
        String shown = JobTestHelper.shown(profile);
        assertTrue(shown, shown.contains("张三") && shown.contains("三和汽贸"));

        JobTestSupport.tapText(profile, "TA的生意圈");
        assertEquals("NNBusinessDonutOfOneAty", s.next(profile).getClass().getSimpleName());
        assertEquals("21", s.call("GET", NNOkHttpClient.API_BC_USER_INFO()).params.get("user_id"));
    }

    /** The detail page (niuniu://76) of a company's staff member shows him and his credit report even when the answer has no company info. */
    @Test
    public void staffDetailWithoutCompanyInfoShowsTheUser() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_USERS_INFORMATION(), "{\"status\":200,\"data\":{\"user\":"
                + "{\"id\":21,\"name\":\"张三\",\"company\":\"三和汽贸\",\"status\":1,\"is_company_staff\":\"company_staff\"}}}");

        Activity detail = s.route("niuniu://76?user_id=21");

        assertEquals("21", s.call("GET", NNOkHttpClient.API_USERS_INFORMATION()).params.get("id"));
        String shown = JobTestHelper.shown(detail);
        assertTrue(shown, shown.contains("张三") && shown.contains("所属公司") && shown.contains("三和汽贸"));
        String report = shadowOf((WebView) detail.findViewById(R.id.credit_report)).getLastLoadedUrl();
        assertTrue(report, report != null && report.endsWith("&user_id=21"));
    }

    @Test
    public void selfRunProfileShowsItsTradeButtonWithoutUsableColours() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"data\":{\"user\":"
                + "{\"id\":22,\"name\":\"李四\",\"company\":\"四方汽贸\",\"status\":1,\"is_self_run\":true},"
                + "\"trade_button_info\":{\"title\":\"立即购买\",\"title_color\":\"#FFF\"}}}");

        Activity profile = s.route("niuniu://2?user_id=22&from=test");

        s.call("GET", NNOkHttpClient.API_V2_USERS_SHOW());
        String shown = JobTestHelper.shown(profile);
        assertTrue(shown, shown.contains("李四") && shown.contains("立即购买"));
    }

    @Test
    public void loadingMoreAfterAFailedPageAsksForThatPageAgain() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"data\":{\"user\":"
                + "{\"id\":21,\"name\":\"张三\",\"company\":\"三和汽贸\",\"status\":1}}}");
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            posts.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"宝马X").append(i).append("\"}");
        }
        s.serve("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST(), "{\"status\":200,\"data\":{\"posts\":[" + posts + "]}}");
        Activity profile = s.route("niuniu://2?user_id=21&from=test");
        s.call("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST());
        PullToRefreshBase<?> list = profile.findViewById(R.id.ud_lv);

        s.serve("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST(), "{\"status\":500}");
        s.api.clear();
        pullUp(list);
        assertEquals("2", s.call("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST()).params.get("page"));
        s.api.clear();
        pullUp(list);
        assertEquals("2", s.call("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST()).params.get("page"));
    }

    /** A finger's drag up from the bottom of the list, scrolled to its end. */
    private static void pullUp(PullToRefreshBase<?> list) throws InterruptedException {
        ListView rows = (ListView) list.getRefreshableView();
        while (rows.canScrollList(1)) {
            rows.scrollListBy(rows.getHeight());
        }
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() * 0.08f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.8f, 0));
        JobTestHelper.settle(100);
    }

    /** A captcha demand on the profile's user request opens the check from the profile and repeats the request after it. */
    @Test
    public void captchaOnTheProfileRepeatsTheRequest() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"forbidden\":\"true\",\"captcha_url\":\"http://127.0.0.1/captcha?t=1\"}");
        Activity detail = s.route("niuniu://2?user_id=21");
        s.call("GET", NNOkHttpClient.API_V2_USERS_SHOW());

        ShadowActivity.IntentForResult captcha = shadowOf(detail).getNextStartedActivityForResult();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"data\":{\"user\":{\"id\":21,\"name\":\"张三\"}}}");
        shadowOf(detail).receiveResult(captcha.intent, Activity.RESULT_OK, null);
        JobTestHelper.settle(1000);
        assertEquals(2, s.api.calls("GET", "/users/show").size());
    }
}
