package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ground-push tool (niuniu://121) searches companies by the typed words and lists the results; 编辑 opens a company's edit screen. */
@RunWith(RobolectricTestRunner.class)
public class GroundPushJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void searchListsCompanies() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_SCAN_SEARCH(), "{\"status\":200,\"data\":{\"total_count\":1,\"companies\":["
                + "{\"id\":61,\"name\":\"宏达汽车销售公司\",\"address\":\"上海市闵行区\",\"status\":\"待处理\",\"reward_staff_name\":\"钱十一\"}]}}");

        Activity tool = s.route("niuniu://121");
        s.call("GET", NNOkHttpClient.API_SCAN_SEARCH());
        s.api.clear();
        ((EditText) tool.findViewById(R.id.edit_content)).setText("宏达");
        JobTestSupport.click(tool, R.id.search_tv);

        assertEquals("宏达", s.call("GET", NNOkHttpClient.API_SCAN_SEARCH()).params.get("query"));
        assertEquals("1条结果", JobTestHelper.text(tool, R.id.text_count));
        PullToRefreshListView list = tool.findViewById(R.id.search_result_list);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("宏达汽车销售公司") && rows.contains("上海市闵行区"));

        JobTestSupport.tapText(tool, "编辑");
        s.next(tool);
        assertEquals("61", s.call("GET", NNOkHttpClient.API_SCAN_SEARCH_COMPANIES_EDIT()).params.get("id"));
    }

    @Test
    public void arrivedCompanyKeepsItsStatusOnRebind() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_SCAN_SEARCH(), "{\"status\":200,\"data\":{\"total_count\":1,\"companies\":["
                + "{\"id\":61,\"name\":\"宏达汽车销售公司\",\"status\":\"待处理\"}]}}");

        Activity tool = s.route("niuniu://121");
        s.call("GET", NNOkHttpClient.API_SCAN_SEARCH());
        JobTestSupport.tapText(tool, "到达");
        JobTestHelper.clickInDialog("到店");
        assertEquals("arrive", s.call("PUT", NNOkHttpClient.API_SCAN_SEARCH_COMPANIES()).params.get("scan_company[status]"));

        // The row bound again (scrolled back, list refreshed) shows the new status, not the old one.
        PullToRefreshListView list = tool.findViewById(R.id.search_result_list);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("已到店") && !rows.contains("待处理") && !rows.contains("到达"));
    }
}
