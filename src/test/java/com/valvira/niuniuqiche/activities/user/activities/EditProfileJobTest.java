package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Editing the name on the profile editor (niuniu://31) uploads it and the editor shows the new name. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private static final String EDIT_PAGE = "{\"status\":200,\"data\":{\"user\":{\"id\":7,\"name\":\"%s\",\"mobile\":\"13800000007\","
            + "\"company\":\"鑫源汽贸\",\"status\":1,\"level\":\"个人手机认证\",\"contact\":{}}}}";

    @Test
    public void editedNameIsUploadedAndShown() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_EDIT(), String.format(EDIT_PAGE, "王经理"));

        Activity modify = s.route("niuniu://31");
        s.call("GET", NNOkHttpClient.API_V2_USERS_EDIT());
        assertEquals("王经理", JobTestHelper.text(modify, R.id.modify_name));

        JobTestSupport.click(modify, R.id.modify_name_layout);
        ShadowActivity.IntentForResult request = shadowOf(modify).peekNextStartedActivityForResult();
        Activity editor = s.next(modify);
        EditText edit = editor.findViewById(R.id.custom_share_edit);
        assertEquals("王经理", edit.getText().toString());
        edit.setText("王建国");
        s.serve("GET", NNOkHttpClient.API_V2_USERS_EDIT(), String.format(EDIT_PAGE, "王建国"));
        s.api.clear();
        JobTestSupport.click(editor, R.id.pub_edit_over);

        assertEquals("王建国", s.call("PUT", NNOkHttpClient.API_USERS_UPDATE_V2()).params.get("user[name]"));
        Intent result = shadowOf(editor).getResultIntent();
        shadowOf(modify).receiveResult(request.intent, shadowOf(editor).getResultCode(), result);
        s.call("GET", NNOkHttpClient.API_V2_USERS_EDIT());
        assertEquals("王建国", JobTestHelper.text(modify, R.id.modify_name));
    }

    /** A user whose profile has no contact block can still edit the position, and the profile editor shows it. */
    @Test
    public void positionOfUserWithoutContactIsUploadedAndShown() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_EDIT(), "{\"status\":200,\"data\":{\"user\":{\"id\":7,\"name\":\"王经理\","
                + "\"mobile\":\"13800000007\",\"company\":\"鑫源汽贸\",\"status\":1,\"level\":\"个人手机认证\"}}}");

        Activity modify = s.route("niuniu://31");
        s.call("GET", NNOkHttpClient.API_V2_USERS_EDIT());

        JobTestSupport.click(modify, R.id.modify_position_layout);
        ShadowActivity.IntentForResult request = shadowOf(modify).peekNextStartedActivityForResult();
        Activity editor = s.next(modify);
        ((EditText) editor.findViewById(R.id.custom_share_edit)).setText("销售经理");
        JobTestSupport.click(editor, R.id.pub_edit_over);

        assertEquals("销售经理", s.call("PUT", NNOkHttpClient.API_USERS_UPDATE_V2()).params.get("user[contact][position_header]"));
        shadowOf(modify).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("销售经理", JobTestHelper.text(modify, R.id.modify_position));
    }
}
