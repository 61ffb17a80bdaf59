package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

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

    /** Rule: the picker's camera cell gives the camera a URI it may write on Android 7 and later, and the photo is picked. */
    @Test
    public void photoTakenInThePickerIsPicked() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the folders of the first test that used it; each test has folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Android sets this for every app that targets 7 or later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyDeathOnFileUriExposure().build());
        try {
            Activity feedback = s.route("niuniu://61");
            ((AdapterView<?>) feedback.findViewById(R.id.pics_draggable_grid_view)).performItemClick(null, 0, 0);
            Activity picker = s.next(feedback);
            ((AdapterView<?>) ((ViewGroup) picker.findViewById(R.id.image_grid)).getChildAt(0)).performItemClick(null, 0, 0);

            Intent shoot = shadowOf(picker).getNextStartedActivity();
            Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            File photo = new File(picker.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
            assertTrue(photo.createNewFile());
            shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, null);
            JobTestSupport.click(picker, R.id.commit);
            assertEquals(Collections.singletonList(photo.getPath()),
                    shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }
}
