package com.valvira.niuniuqiche.activities.resource.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Publishing (niuniu://5) opens the car chooser from the car row; the car and colours the
 * choosers hand back, with the server's default insurance and validity, are sent as a new post.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseResJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    static final String SUNDRIES = "{\"status\":200,\"data\":{"
            + "\"take_car_area\":{\"options\":[{\"name\":\"全国\",\"value\":\"0\"}]},"
            + "\"insurance\":{\"default_index\":0,\"options\":[{\"name\":\"不限\",\"value\":\"any\"}]},"
            + "\"duration\":{\"default_index\":0,\"options\":[{\"name\":\"7天\",\"value\":\"7\"}]}}}";

    @Test
    public void chosenCarIsSentAsANewPost() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_POST_RESOURCE_SUNDRIES(), SUNDRIES);
        s.serve("POST", NNOkHttpClient.API_POST_CREATE_V2(), "{\"status\":200,\"data\":{\"post\":{\"id\":31}}}");

        Activity release = s.route("niuniu://5");
        assertEquals("NNReleaseResActivity", release.getClass().getSimpleName());
        tap(release, R.id.rr_choose_standard_brand_model_style_layout);
        Intent chooser = shadowOf(release).getNextStartedActivity();
        assertEquals("NNChooseStandardWithSearchAty", chooser.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(12, chooser.getIntExtra("choose_type", -1));
        assertEquals(1, chooser.getIntExtra("by_tag", -1));

        // The chooser's last step brings the form back with the car, then the colour step with the colours.
        Intent car = new Intent(release, NNReleaseResActivity.class).putExtra("complete_choose_type", 0)
                .putExtra("standard_id", 1).putExtra("standard_name", "中规").putExtra("brand_id", 2)
                .putExtra("brand_name", "宝马").putExtra("model_id", 3).putExtra("model_name", "X5")
                .putExtra("basecar_id", 4).putExtra("basecar_style", "2024款 xDrive40Li").putExtra("basecar_price", 80f)
                .putStringArrayListExtra("inner_list", new ArrayList<>(Arrays.asList("黑")))
                .putStringArrayListExtra("outer_list", new ArrayList<>(Arrays.asList("白")));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(release, car);
        assertEquals("4", s.call("GET", NNOkHttpClient.API_POST_RESOURCE_SUNDRIES()).params.get("base_car_id"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(release, new Intent(release, NNReleaseResActivity.class)
                .putExtra("complete_choose_type", 1).putExtra("outer_color", "白").putExtra("inner_color", "黑"));
        JobTestHelper.settle(200);
        String shown = JobTestHelper.shown(release);
        assertTrue(shown, shown.contains("中规 宝马 X5 2024款 xDrive40Li") && shown.contains("白/黑"));

        tap(release, R.id.rr_action_sure_button);
        ApiStandIn.Call sent = s.call("POST", NNOkHttpClient.API_POST_CREATE_V2());
        assertEquals("1", sent.params.get("post[standard_id]"));
        assertEquals("2", sent.params.get("post[brand_id]"));
        assertEquals("4", sent.params.get("post[base_car_id]"));
        assertEquals("白", sent.params.get("post[outer_color]"));
        assertEquals("any", sent.params.get("post[insurance]"));
        assertEquals("7", sent.params.get("post[duration]"));
        assertTrue(release.isFinishing());
    }

    /** Rule: with no car chosen, submitting says to choose one and sends nothing. */
    @Test
    public void submitWithoutACarSendsNothing() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Activity release = s.route("niuniu://5");
        tap(release, R.id.rr_action_sure_button);
        assertEquals(release.getString(R.string.prompt_choose_standard_basecar_model_style), ShadowToast.getTextOfLatestToast());
        assertTrue(s.api.calls("POST", JobTestHelper.path(NNOkHttpClient.API_POST_CREATE_V2())).isEmpty());
    }

    /** Rule: the quote form takes no discount that would make the price negative, points or an amount over the history base. */
    @Test
    public void quoteTakesNoDiscountBelowZeroPrice() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Activity release = s.route("niuniu://5");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(release, new Intent(release, NNReleaseResActivity.class)
                .putExtra("complete_choose_type", 0).putExtra("standard_id", 1).putExtra("basecar_id", 4)
                .putExtra("basecar_price", 80f).putExtra("history_base_price", 60f).putExtra("use_history_base_price", true));
        tap(release, R.id.result_price_layout);
        Dialog quote = ShadowDialog.getLatestDialog();
        TextView result = quote.findViewById(R.id.price_result);
        JobTestSupport.tapText(release, "优惠点数");
        ((TextView) quote.findViewById(R.id.quote_hint)).setText("150.5");
        assertEquals("", result.getText().toString());
        JobTestSupport.tapText(release, "优惠金额");
        ((TextView) quote.findViewById(R.id.quote_hint)).setText("70");
        assertEquals("", result.getText().toString());
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(activity, id);
        JobTestHelper.settle(300);
    }
}
