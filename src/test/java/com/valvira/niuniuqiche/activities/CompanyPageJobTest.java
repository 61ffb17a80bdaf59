package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A company page (niuniu://53?id=…) shows the company and its staff; a company the viewer may not see
 * yet shows the server's dialog, and leaving it closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyPageJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Activity open(JobTestHelper s, boolean canDisplay) throws Exception {
        s.login();
        s.serve("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY(), "{\"status\":200,\"data\":{\"can_display\":" + canDisplay + ","
                + "\"dialog\":{\"title\":\"开通黄页后可查看\",\"content1\":\"分享黄页即可开通\"},"
                + "\"company_info\":{\"name\":\"鑫源汽贸\",\"intro\":\"平行进口\",\"staffs\":[{\"id\":51,\"name\":\"钱十一\",\"user_schema\":\"niuniu://2?user_id=51\"}]}}}");
        Activity company = s.route("niuniu://53?id=12&from=yp");
        assertEquals("12", s.call("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY()).params.get("id"));
        return company;
    }

    @Test
    public void showsCompanyAndStaff() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        Activity company = open(s, true);

        assertEquals("鑫源汽贸", JobTestHelper.text(company, R.id.text_title));
        String rows = JobTestHelper.rows((ListView) company.findViewById(R.id.staff_lv)).toString();
        assertTrue(rows, rows.contains("钱十一"));
        JobTestSupport.tapRow(company, R.id.staff_lv, item -> item instanceof NNUserInfo && ((NNUserInfo) item).id == 51);
        assertEquals("51", s.next(company).getIntent().getData().getQueryParameter("user_id"));
    }

    @Test
    public void hiddenCompanyShowsDialogAndLeaves() throws Exception {
        Activity company = open(new JobTestHelper(data.getRoot()), false);

        String dialog = JobTestHelper.dialog();
        assertTrue(dialog, dialog.contains("开通黄页后可查看"));
        JobTestSupport.tapText(company, "取消");
        assertTrue(company.isFinishing());
    }

    @Test
    public void hiddenCompanyWithoutInfoStillShowsDialog() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY(), "{\"status\":200,\"data\":{\"can_display\":false,"
                + "\"dialog\":{\"title\":\"开通黄页后可查看\",\"content1\":\"分享黄页即可开通\"}}}");
        s.route("niuniu://53?id=12");
        s.call("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY());

        String dialog = JobTestHelper.dialog();
        assertTrue(dialog, dialog.contains("开通黄页后可查看"));
    }
}
