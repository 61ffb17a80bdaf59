package com.valvira.niuniuqiche.activities.nams4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The 4S dealer names (niuniu://16?brand_id=…) search dealers of the brand and list them; a filter menu
 * closes on a tap beside it; a dealer opens its detail. The package page (niuniu://46) orders the all-brands
 * package through its pay sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerNamesJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsDealersOfTheBrand() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_DEALERS_SEARCH(), "{\"status\":200,\"data\":{\"top_tip_info\":{\"text\":\"已购买3个4S店名\"},"
                + "\"dealers\":[{\"title\":\"上海永达奥迪4S店\",\"main_brand\":\"奥迪\",\"area_html\":\"上海 闵行\",\"scheme_url\":\"niuniu://66?dealer_id=31\"}],"
                + "\"filter_type\":\"advanced\",\"sort_filter\":{\"options\":[{\"name\":\"默认排序\",\"value\":\"default\"},{\"name\":\"距离最近\",\"value\":\"distance\"}]}}}");

        Activity names = s.route("niuniu://16?brand_id=5");

        assertEquals("5", s.call("GET", NNOkHttpClient.API_DEALERS_SEARCH()).params.get("brand_id"));
        assertEquals("已购买3个4S店名", JobTestHelper.text(names, R.id.text_info));
        PullToRefreshListView list = names.findViewById(R.id.search_result_list);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("上海永达奥迪4S店") && rows.contains("奥迪") && rows.contains("上海 闵行"));

        // A menu drops over the list under the filter bar, which stays there to switch menus; a tap on the
        // dimmed list below the menu closes it.
        JobTestSupport.click(names, R.id.brands_filter);
        JobTestSupport.click(names, R.id.sort_filter);
        JobTestHelper.settle(800);
        assertTrue(JobTestHelper.shown(names), JobTestHelper.shown(names).contains("距离最近"));
        JobTestHelper.touch(names.findViewById(R.id.top_sorts_layout).findViewById(R.id.menu_bg), .5f, .5f);
        assertFalse(JobTestHelper.shown(names), JobTestHelper.shown(names).contains("距离最近"));
        // The brand menu leaves a dimmed strip below it too.
        JobTestSupport.click(names, R.id.brands_filter);
        JobTestHelper.settle(800);
        View brands = names.findViewById(R.id.top_brands_layout);
        assertTrue(brands.findViewById(R.id.menu_content_layout).isShown());
        JobTestHelper.touch(brands.findViewById(R.id.menu_bg), .5f, .5f);
        assertFalse(brands.findViewById(R.id.menu_content_layout).isShown());

        JobTestSupport.tapRow(names, R.id.search_result_list, row -> row instanceof Company4S);
        s.next(names);
        assertEquals("31", s.call("GET", NNOkHttpClient.API_DEALERS_DETAIL()).params.get("id"));
    }

    @Test
    public void allBrandsPackageIsOrderedFromThePaySheet() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_DEALERS_PACKAGES(), "{\"status\":200,\"data\":{\"packages\":["
                + "{\"type\":\"all\",\"enable\":true,\"title\":\"全部品牌\",\"duration\":\"一年\",\"price\":\"1999\"}]}}");
        s.serve("POST", NNOkHttpClient.API_ORDER_GOODS(), "{\"status\":200,\"data\":{\"order_id\":\"901\",\"order_type\":\"DirectoryOrder\"}}");
        s.serve("POST", NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN(), "{\"status\":200,\"data\":\"{\\\"id\\\":\\\"ch_3\\\"}\"}");

        Activity packages = s.route("niuniu://46");
        s.call("GET", NNOkHttpClient.API_DEALERS_PACKAGES());
        JobTestSupport.tapRow(packages, R.id.gridview_package, row -> row != null);
        assertTrue(JobTestHelper.shown(packages), JobTestHelper.shown(packages).contains("已选择全部品牌 一年"));
        JobTestSupport.tapText(packages, "支付宝");

        ApiStandIn.Call order = s.call("POST", NNOkHttpClient.API_ORDER_GOODS());
        assertEquals("alipay", order.params.get("channel"));
        assertEquals("directory", order.params.get("source_type"));
        assertEquals("901", s.call("POST", NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN()).params.get("notice_id"));
        JobTestHelper.settle(300);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
    }

    /** A dealer's row refreshed while the list reloads replaces that dealer's row only, not another's. */
    @Test
    public void dealerRefreshedDuringAReloadKeepsToItsOwnRow() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        String sorts = "],\"filter_type\":\"advanced\",\"sort_filter\":{\"options\":[{\"name\":\"默认排序\",\"value\":\"default\"},"
                + "{\"name\":\"距离最近\",\"value\":\"distance\"}]}}}";
        s.serve("GET", NNOkHttpClient.API_DEALERS_SEARCH(), "{\"status\":200,\"data\":{\"dealers\":["
                + "{\"dealer_contact_id\":\"1\",\"title\":\"甲店\"},{\"dealer_contact_id\":\"2\",\"title\":\"乙店\"}" + sorts);
        Activity names = s.route("niuniu://16");
        s.serve("GET", NNOkHttpClient.API_DEALERS_SEARCH(), "{\"status\":200,\"data\":{\"dealers\":[{\"dealer_contact_id\":\"2\",\"title\":\"乙店\"}" + sorts);
        s.serve("GET", NNOkHttpClient.API_DEALERS_SINGLE_REFRESH(), "{\"status\":200,\"data\":{\"dealer_contact_id\":\"2\",\"title\":\"乙店\"}}");

        // A new sort reloads the list; its answer is in before the dealer's screen asks to refresh 乙店's row.
        JobTestSupport.click(names, R.id.sort_filter);
        JobTestHelper.settle(800);
        ((ListView) names.findViewById(R.id.top_sorts_layout).findViewById(R.id.oba_lv)).performItemClick(null, 1, 1);
        Thread.sleep(500);
        EventBus.getDefault().post(new NNEventType.NNDealerSingleRefreshEvent("2"));
        s.call("GET", NNOkHttpClient.API_DEALERS_SINGLE_REFRESH());
        PullToRefreshListView list = names.findViewById(R.id.search_result_list);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertEquals(rows, rows.indexOf("乙店"), rows.lastIndexOf("乙店"));
    }
}
