package com.valvira.niuniuqiche.activities.logistics.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logistics (niuniu://27 with a line) quotes the freight for the route and car type; a destination picked from the city list (reached by its letter on the side bar) quotes again, then the order is placed. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void quotesFreightAndPlacesOrder() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_LOGISTICS_NEW(), "{\"status\":200,\"data\":{\"check_place\":true,"
                + "\"car_types\":[{\"name\":\"轿车\",\"value\":\"sedan\"},{\"name\":\"SUV\",\"value\":\"suv\"}],\"logistics_phone\":[]}}");
        s.serve("GET", NNOkHttpClient.API_LOGISTICS_CALCULATE_FEE(),
                "{\"status\":200,\"data\":{\"have_line\":true,\"title\":\"总价：2400元\",\"_type\":\"fixed\"}}");

        Activity logistics = s.route("niuniu://27?origin_id=10&origin_name=上海&destination_id=20&destination_name=北京&post_price=30");
        s.call("GET", NNOkHttpClient.API_LOGISTICS_NEW());
        ApiStandIn.Call fee = s.call("GET", NNOkHttpClient.API_LOGISTICS_CALCULATE_FEE());
        assertEquals("10", fee.params.get("origin_id"));
        assertEquals("20", fee.params.get("destination_id"));
        assertEquals("sedan", fee.params.get("car_type"));
        assertEquals("30.0", fee.params.get("total_price"));
        assertEquals("上海", JobTestHelper.text(logistics, R.id.origin_tv));
        assertEquals("轿车", JobTestHelper.text(logistics, R.id.car_info_tv));
        assertEquals("总价：2400元", JobTestHelper.text(logistics, R.id.price_tv));
        assertEquals("提交订单", JobTestHelper.text(logistics, R.id.commit_order_tv));

        // 广州 sits between screenfuls of B and S cities, so the list is brought to it by its letter on the side bar.
        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 60; i++) more.append(",{\"id\":").append(100 + i).append(i < 30 ? ",\"name\":\"北" : ",\"name\":\"上")
                .append(i).append(i < 30 ? "\",\"py_initial\":\"b\"}" : "\",\"py_initial\":\"s\"}");
        s.serve("GET", NNOkHttpClient.API_LOGISTICS_GET_CITY(), "{\"status\":200,\"data\":{\"hot_cities\":[{\"id\":20,\"name\":\"北京\"}],"
                + "\"cities\":[{\"id\":30,\"name\":\"广州\",\"py_initial\":\"g\"}" + more + "]}}");
        s.api.clear();
        JobTestSupport.click(logistics, R.id.destination_layout);
        Activity cities = s.next(logistics);
        assertEquals("10", s.call("GET", NNOkHttpClient.API_LOGISTICS_GET_CITY()).params.get("origin_id"));
        // The bar shows 热, then A…Z and #: a finger on G, the 8th of its 28 entries.
        JobTestHelper.touch(cities.findViewById(R.id.side_bar), .5f, 7.5f / 28);
        ListView list = cities.findViewById(R.id.city_lv);
        assertEquals("G", JobTestHelper.shown(list.getChildAt(0)));
        JobTestSupport.tapRow(cities, R.id.city_lv, city -> city instanceof CityInfo && ((CityInfo) city).getName().equals("广州"));
        assertTrue(cities.isFinishing());
        assertEquals("广州", JobTestHelper.text(logistics, R.id.destination_tv));
        assertEquals("30", s.call("GET", NNOkHttpClient.API_LOGISTICS_CALCULATE_FEE()).params.get("destination_id"));

        JobTestSupport.click(logistics, R.id.commit_order_tv);
        ApiStandIn.Call order = s.call("POST", NNOkHttpClient.API_LOGISTICS());
        assertEquals("sedan", order.params.get("logistic[car_type]"));
        assertEquals("1", order.params.get("logistic[car_number]"));
        assertEquals("30.0", order.params.get("logistic[total_price]"));
        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("下单成功"));
    }
}
