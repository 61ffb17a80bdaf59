package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Feedback (niuniu://61) shows the user's adviser and sends the feedback to him. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void feedbackGoesToTheAdviser() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_USERS_CUSTOMER_SERVICE_V2(),
                "{\"status\":200,\"data\":{\"id\":99,\"name\":\"李顾问\",\"mobile\":\"4000000000\"}}");

        Activity feedback = s.route("niuniu://61");
        s.call("GET", NNOkHttpClient.API_USERS_CUSTOMER_SERVICE_V2());
        assertEquals("李顾问", JobTestHelper.text(feedback, R.id.cs_name));

        ((EditText) feedback.findViewById(R.id.fb_submit_edit)).setText("发布资源时图片上传很慢");
        JobTestSupport.click(feedback, R.id.fb_submit_btn);

        ApiStandIn.Call sent = s.call("POST", NNOkHttpClient.API_MESSAGE_V2());
        assertEquals("发布资源时图片上传很慢", sent.params.get("feedback[content]"));
        assertEquals("99", sent.params.get("feedback[receiver_id]"));
        assertEquals("7", sent.params.get("feedback[sender_id]"));
        assertEquals("反馈意见我们已经收到，请耐心等待我们的处理", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
