package com.valvira.niuniuqiche.activities.attestation.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff management (niuniu://44, from the company info page) lists the company's staff. */
@RunWith(RobolectricTestRunner.class)
public class StaffManageJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsStaff() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_COMPANIES_STAFF_MANAGEMENT(), "{\"status\":200,\"data\":{\"staff_count\":1,\"pending_req_count\":0,"
                + "\"staff_list\":[{\"name\":\"钱十一\",\"desc\":\"销售经理\"}],\"pending_req_list\":[]}}");

        Activity staff = s.route("niuniu://44");
        s.call("GET", NNOkHttpClient.API_COMPANIES_STAFF_MANAGEMENT());

        PullToRefreshListView list = staff.findViewById(R.id.fc_listview);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("钱十一 | 销售经理"));
    }
}
