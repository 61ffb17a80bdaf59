package com.valvira.niuniuqiche.activities.resource.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Managing my resources (niuniu://29) shows the counts on the tabs and lists the resources on sale; a
 * resource opens for editing, and 筛选 opens the filter of the tab shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ResManageJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void managePageCountsAndListsMyResources() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.rules("[{\"action_key\":\"my_res_filter_click\",\"check_items\":[]}]");
        s.serve("GET", NNOkHttpClient.API_MY_RESOURCES_COUNT(), "{\"status\":200,\"data\":{\"single\":2,\"sold_out\":1,\"batch\":0}}");
        s.serve("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES(), "{\"status\":200,\"data\":{\"posts\":["
                + "{\"id\":31,\"title\":\"宝马X5 2024款\",\"updated_at\":\"2026-12-14\"},"
                + "{\"id\":32,\"title\":\"奔驰GLE 2023款\",\"updated_at\":\"2026-12-13\"}]}}");

        Activity manage = s.route("niuniu://29?index=0");
        assertEquals("NNResManageActivity", manage.getClass().getSimpleName());
        s.call("GET", NNOkHttpClient.API_MY_RESOURCES_COUNT());
        s.call("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES());

        String shown = JobTestHelper.shown(manage);
        assertTrue(shown, shown.contains("车源管理") && shown.contains("单条资源(2在售)") && shown.contains("单条资源(1下架)"));
        PullToRefreshListView list = manage.findViewById(R.id.single_listView);
        List<String> rows = JobTestHelper.rows(list.getRefreshableView());
        assertTrue(rows.toString(), rows.get(1).contains("宝马X5 2024款") && rows.get(2).contains("奔驰GLE 2023款"));

        JobTestSupport.tapRow(manage, R.id.single_listView, o -> o instanceof NNResource && ((NNResource) o).id == 32);
        assertEquals("NNEditMyResActivity", s.next(manage).getClass().getSimpleName());
        assertEquals("32", s.call("GET", NNOkHttpClient.API_POSTS_EDIT()).params.get("id"));
        JobTestSupport.tapText(manage, "单条资源(1下架)");
        JobTestSupport.click(manage, R.id.res_filter_btn);
        assertEquals("NNMyResFiltrateOffLineAty", s.next(manage).getClass().getSimpleName());
    }

    /** A first load that fails leaves the list empty, and a drag on it as the failure is shown does not crash it. */
    @Test
    public void failedFirstLoadKeepsTheListUsable() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES(), "{\"status\":500,\"message\":\"服务器繁忙\"}");

        Activity manage = s.route("niuniu://29?index=0");
        s.call("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES());
        ListView list = ((PullToRefreshListView) manage.findViewById(R.id.single_listView)).getRefreshableView();
        // The failure updates the list 200ms later; a finger moving in that frame is handled before the next layout.
        while (((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 200, 0));
        JobTestHelper.settle(300);
        assertTrue(JobTestHelper.shown(manage), JobTestHelper.shown(manage).contains("暂无数据"));
    }
}
