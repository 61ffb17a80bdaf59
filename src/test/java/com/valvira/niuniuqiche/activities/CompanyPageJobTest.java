package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 35: a company page (niuniu://53?id=…) shows the company and its staff; a company the viewer may not see
 * yet shows the server's dialog, and leaving it closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyPageJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Activity open(JobTestSupportB s, boolean canDisplay) throws Exception {
        s.login();
        s.serve("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY(), "{\"status\":200,\"data\":{\"can_display\":" + canDisplay + ","
                + "\"dialog\":{\"title\":\"开通黄页后可查看\",\"content1\":\"分享黄页即可开通\"},"
                + "\"company_info\":{\"name\":\"鑫源汽贸\",\"intro\":\"平行进口\",\"staffs\":[{\"id\":51,\"name\":\"钱十一\"}]}}}");
        Activity company = s.route("niuniu://53?id=12&from=yp");
        assertEquals("12", s.call("GET", NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY()).params.get("id"));
        return company;
    }

    @Test
    public void showsCompanyAndStaff() throws Exception {
        Activity company = open(new JobTestSupportB(data.getRoot()), true);

        assertEquals("鑫源汽贸", JobTestSupportB.text(company, R.id.text_title));
        String rows = JobTestSupportB.rows((ListView) company.findViewById(R.id.staff_lv)).toString();
        assertTrue(rows, rows.contains("钱十一"));
    }

    @Test
    public void hiddenCompanyShowsDialogAndLeaves() throws Exception {
        Activity company = open(new JobTestSupportB(data.getRoot()), false);

        String dialog = JobTestSupportB.dialog();
        assertTrue(dialog, dialog.contains("开通黄页后可查看"));
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.left_btn).performClick();
        assertTrue(company.isFinishing());
    }
}
