package com.valvira.niuniuqiche.activities.attestation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attestation centre (niuniu://11) lists each verification with its state. */
@RunWith(RobolectricTestRunner.class)
public class AttestationJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsVerificationsWithState() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_VERIFICATIONS(), "{\"status\":200,\"data\":{"
                + "\"top_info\":{\"title\":\"完成认证可提升信用\"},\"verifications\":["
                + "{\"title\":\"个人身份认证\",\"desc\":\"上传身份证\",\"status_display\":\"已认证\"},"
                + "{\"title\":\"工作认证\",\"desc\":\"上传名片\",\"status_display\":\"未认证\"}]}}");

        Activity attestation = s.route("niuniu://11");
        s.call("GET", NNOkHttpClient.API_VERIFICATIONS());

        assertEquals("完成认证可提升信用", JobTestHelper.text(attestation, R.id.top_tip));
        PullToRefreshListView list = attestation.findViewById(R.id.cu_lv);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("个人身份认证 | 上传身份证") && rows.contains("已认证"));
        assertTrue(rows, rows.contains("工作认证 | 上传名片") && rows.contains("未认证"));
    }

    @Test
    public void bannerWithoutPictureStaysHidden() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_VERIFICATIONS(), "{\"status\":200,\"data\":{\"bottom_ad\":{\"image_url\":\"\"},"
                + "\"verifications\":[{\"title\":\"个人身份认证\",\"status_display\":\"已认证\"}]}}");

        Activity attestation = s.route("niuniu://11");
        s.call("GET", NNOkHttpClient.API_VERIFICATIONS());

        assertEquals(View.GONE, ((NNAttestationAty) attestation).bottomBannerIv.getVisibility());
        ListView list = ((PullToRefreshListView) attestation.findViewById(R.id.cu_lv)).getRefreshableView();
        assertTrue(JobTestHelper.rows(list).toString().contains("个人身份认证"));
    }
}
