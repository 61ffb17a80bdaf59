package com.valvira.niuniuqiche.activities.faceverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Face verification (opened by the ID-card step) asks the server for a verification token, runs the face SDK and,
 * as the SDK never passes, tells the user the check was interrupted and opens no result page.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The Intent IdentityVerificationActivity starts face verification with, once the ID card is read. */
    private Activity open(JobTestHelper s) throws Exception {
        return s.open(new Intent(RuntimeEnvironment.getApplication(), FaceVerifyActivity.class)
                .putExtra("name", "张三丰").putExtra("number", "110101199003071234").putExtra("verify_type", 1).putExtra("payload", ""));
    }

    @Test
    public void interruptedFaceCheckOpensNoResult() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("POST", NNOkHttpClient.API_FACE_VERIFY_INIT(), "{\"status\":200,\"code\":0,\"data\":{\"verification_token\":\"vt-1\"}}");

        Activity face = open(s);
        assertEquals("张三丰", JobTestHelper.text(face, R.id.tv_verify_name));
        JobTestSupport.click(face, R.id.btn_start_verify);

        ApiStandIn.Call init = s.call("POST", NNOkHttpClient.API_FACE_VERIFY_INIT());
        assertEquals("张三丰", init.params.get("name"));
        assertEquals("110101199003071234", init.params.get("number"));
        assertEquals("验证已中断，请重新进行刷脸", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(face).getNextStartedActivity());
        assertFalse(face.isFinishing());
    }

    @Test
    public void refusedInitShowsServerMessage() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("POST", NNOkHttpClient.API_FACE_VERIFY_INIT(), "{\"status\":200,\"code\":400,\"msg\":\"今日认证次数已用完\"}");

        Activity face = open(s);
        JobTestSupport.click(face, R.id.btn_start_verify);
        s.call("POST", NNOkHttpClient.API_FACE_VERIFY_INIT());

        assertEquals("今日认证次数已用完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(face).getNextStartedActivity());
    }
}
