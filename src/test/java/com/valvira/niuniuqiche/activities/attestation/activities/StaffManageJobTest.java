package com.valvira.niuniuqiche.activities.attestation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff management (niuniu://44, from the company info page) lists the company's staff; its add page (nn_staff_add_aty) adds one. */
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

    /** Adding a staff member whom the start answer asks a code for and lets be renamed sends the typed code and name. */
    @Test
    public void addStaffSendsTypedCodeAndName() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_COMPANIES_ADD_STAFF_START(), "{\"status\":200,\"data\":{\"user\":{\"id\":31,\"name\":\"孙七\"},"
                + "\"staff_name\":\"孙七\",\"staff_name_can_edit\":true,\"need_valid_code\":true}}");

        Activity add = s.route("niuniu://nn_staff_add_aty?mobile=13900139000");
        s.call("GET", NNOkHttpClient.API_COMPANIES_ADD_STAFF_START());
        ((TextView) add.findViewById(R.id.edit_valid_code)).setText("5678");
        ((TextView) add.findViewById(R.id.edit_user_name)).setText("孙经理");
        JobTestSupport.click(add, R.id.btn_submit);

        ApiStandIn.Call call = s.call("POST", NNOkHttpClient.API_CLIENT_COMPANIES_ADD_USER());
        assertEquals("31", call.params.get("user_id"));
        assertEquals("5678", call.params.get("valid_code"));
        assertEquals("孙经理", call.params.get("staff_name"));
    }
}
