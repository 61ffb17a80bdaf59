package com.valvira.niuniuqiche.activities.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car-model lookup (niuniu://91?car_model_id=…) lists the model's styles by year and opens one. */
@RunWith(RobolectricTestRunner.class)
public class BaseCarListJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsStylesAndOpensOne() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_MARKET_BASE_CAR_LIST(), "{\"status\":200,\"data\":{"
                + "\"car_model\":{\"car_model_name\":\"奥迪A6L\",\"title\":\"奥迪A6L\",\"sub_title\":\"中大型车\"},"
                + "\"group_base_cars\":[{\"section_name\":\"2024款\",\"base_cars\":[{\"title\":\"45 TFSI 臻选\","
                + "\"sub_title_key\":\"指导价\",\"sub_title_value\":\"42.79万\",\"scheme_url\":\"niuniu://1?id=5\"}]}]}}");

        Activity list = s.route("niuniu://91?car_model_id=66");

        assertEquals("66", s.call("GET", NNOkHttpClient.API_MARKET_BASE_CAR_LIST()).params.get("car_model_id"));
        ListView cars = list.findViewById(R.id.img_list);
        String rows = JobTestHelper.rows(cars).toString();
        assertTrue(rows, rows.contains("奥迪A6L | 中大型车") && rows.contains("2024款")
                && rows.contains("45 TFSI 臻选 | 指导价 | 42.79万"));

        JobTestSupport.tapRow(list, R.id.img_list, item -> item == cars.getItemAtPosition(2));
        assertEquals("niuniu://1?id=5", shadowOf(list).getNextStartedActivity().getDataString());
    }
}
