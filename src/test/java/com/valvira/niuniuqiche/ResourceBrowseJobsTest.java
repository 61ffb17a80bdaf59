package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.ResourceAreas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search, browsing by brand, the official store, browse history, another user's cars. */
@RunWith(RobolectricTestRunner.class)
public class ResourceBrowseJobsTest extends JobTestSupport {

    private static final String ONE_CAR = "{\"status\":200,\"data\":{\"posts\":[{\"id\":9,\"title\":\"宝马X5 2024款\","
            + "\"view_date\":\"今天\"}],\"brands\":[\"宝马\"],\"list_unique_key\":\"k1\"}}";

    /** A search typed on the home search page lists the matching resources; a result opens its detail. */
    @Test
    public void homeSearchListsMatchingResources() throws Exception {
        serve("GET", API + "posts/search_resources", ONE_CAR.replace("}],", "},{\"id\":10,\"title\":\"奔驰GLE 2023款\"}],"));
        Activity search = route("niuniu://64", query("from", "home"));
        type(search, R.id.search_edit, "宝马X5");
        click(search, R.id.search_confirm);

        Activity results = next(search);
        assertScreen("NNResSearchActivity", results);
        ApiStandIn.Call call = sent("GET", "/posts/search_resources");
        assertEquals("宝马X5", call.params.get("query"));
        assertEquals("home", call.params.get("from"));
        assertTrue(shown(results), shown(results).contains("宝马X5 2024款"));
        tapRow(results, R.id.my_res_listview, o -> o instanceof SearchCarItem && ((SearchCarItem) o).id == 10);
        assertScreen("NNResDetailActivity", next(results));
        assertEquals("10", sent("GET", "/posts/resource_detail").params.get("id"));
    }

    /** Rule: a search answered without data shows the empty list's note. */
    @Test
    public void searchAnsweredWithoutDataShowsTheEmptyList() throws Exception {
        Activity search = route("niuniu://64", query("from", "home"));
        type(search, R.id.search_edit, "宝马X5");
        click(search, R.id.search_confirm);

        Activity results = next(search);
        sent("GET", "/posts/search_resources");
        assertTrue(shown(results), shown(results).contains("没有更多了"));
    }

    /** Rule: a search held for a captcha is sent again once the captcha is passed. */
    @Test
    public void searchHeldForACaptchaIsSentAgainOnceItIsPassed() throws Exception {
        serve("GET", API + "common_posts/search_resources", "{\"status\":200,\"forbidden\":\"true\",\"captcha_url\":\"http://127.0.0.1/captcha\"}");
        Activity search = route("niuniu://117", query("query", "宝马X5"));
        sent("GET", "/common_posts/search_resources");
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle(300);
        assertEquals(2, api.calls("GET", "/common_posts/search_resources").size());
    }

    /** Picking a brand lists its models; picking a model opens the car choice for it. */
    @Test
    public void brandThenModelLeadsToTheCarChoice() throws Exception {
        serve("GET", API + "brands/brand_list", "{\"status\":200,\"data\":[{\"id\":1,\"name\":\"宝马\",\"pinyin\":\"baoma\"}]}");
        serve("GET", API + "car_models/index_for_compare", "{\"status\":200,\"data\":[{\"manufacturer\":\"华晨宝马\","
                + "\"car_model_names\":[{\"id\":5,\"name\":\"宝马X5\"}]}]}");
        Activity brands = route("niuniu://48", null);
        sent("GET", "/brands/brand_list");
        tapRow(brands, R.id.country_lvcountry, o -> o instanceof SortModel && "宝马".equals(((SortModel) o).getName()));

        assertEquals("宝马", sent("GET", "/car_models/index_for_compare").params.get("brand_name"));
        tapRow(brands, R.id.sub_list, o -> o instanceof ResourceAreas && "宝马X5".equals(((ResourceAreas) o).getName()));
        Intent choose = shadowOf(brands).getNextStartedActivity();
        assertEquals("com.valvira.niuniuqiche.activities.NNChooseCarActivity", choose.getComponent().getClassName());
        assertEquals("宝马", choose.getStringExtra("brand_name"));
        assertEquals("华晨宝马", choose.getStringExtra("manufacturer"));
        assertEquals("宝马X5", choose.getStringExtra("model_name"));
    }

    /** Rule: after a brand's models failed to load, picking the brand again asks for them again. */
    @Test
    public void brandPickedAgainRetriesItsModels() throws Exception {
        serve("GET", API + "brands/brand_list", "{\"status\":200,\"data\":[{\"id\":1,\"name\":\"宝马\",\"pinyin\":\"baoma\"}]}");
        serve("GET", API + "car_models/index_for_compare", "{\"status\":500,\"message\":\"服务繁忙\"}");
        Activity brands = route("niuniu://48", null);
        sent("GET", "/brands/brand_list");
        tapRow(brands, R.id.country_lvcountry, o -> o instanceof SortModel && "宝马".equals(((SortModel) o).getName()));
        sent("GET", "/car_models/index_for_compare");
        api.clear();

        serve("GET", API + "car_models/index_for_compare", "{\"status\":200,\"data\":[{\"manufacturer\":\"华晨宝马\","
                + "\"car_model_names\":[{\"id\":5,\"name\":\"宝马X5\"}]}]}");
        tapRow(brands, R.id.country_lvcountry, o -> o instanceof SortModel && "宝马".equals(((SortModel) o).getName()));
        assertEquals("宝马", sent("GET", "/car_models/index_for_compare").params.get("brand_name"));
        assertTrue(shown(brands), shown(brands).contains("宝马X5"));
    }

    /** The official store shows its heading and its cars; a car opens its detail. */
    @Test
    public void officialStoreShowsItsCars() throws Exception {
        serve("GET", API + "posts/niuniu_posts_area", "{\"status\":200,\"data\":{\"head\":{\"title_html\":\"牛牛自营\"},"
                + "\"all_posts_section\":{\"section_title\":\"全部车源\",\"posts\":[{\"id\":3,\"title\":\"奔驰GLE 黑/棕\"},"
                + "{\"id\":4,\"title\":\"宝马X5 白/黑\",\"scheme_url\":\"niuniu://1?post_id=4\"}]}}}");
        Activity store = route("niuniu://99", query("from", "home", "from_post_id", 12));

        ApiStandIn.Call call = sent("GET", "/posts/niuniu_posts_area");
        assertEquals("home", call.params.get("from"));
        assertEquals("12", call.params.get("from_post_id"));
        String shown = shown(store);
        assertTrue(shown, shown.contains("牛牛自营") && shown.contains("奔驰GLE 黑/棕"));
        tapRow(store, R.id.lv_self_run_res, o -> o instanceof SearchCarItem && ((SearchCarItem) o).id == 4);
        assertScreen("NNResDetailActivity", next(store));
        assertEquals("4", sent("GET", "/posts/resource_detail").params.get("id"));
    }

    /** Rule: a store with no cars says so. */
    @Test
    public void emptyOfficialStoreSaysSo() throws Exception {
        serve("GET", API + "posts/niuniu_posts_area", "{\"status\":200,\"data\":{\"all_posts_section\":{\"posts\":[]}}}");
        Activity store = route("niuniu://99", null);
        sent("GET", "/posts/niuniu_posts_area");
        String shown = shown(store);
        assertTrue(shown, shown.contains("啊哦～暂无自营资源！"));
        // only this empty view's own type shows, none of the other types' buttons
        assertFalse(shown, shown.contains("立即开通") || shown.contains("加入群组") || shown.contains("发布普通寻车"));
    }

    /** Browse history lists the cars looked at, under their day. */
    @Test
    public void browseHistoryListsViewedCars() throws Exception {
        serve("GET", API + "posts/history_resources", ONE_CAR);
        Activity history = route("niuniu://78", null);

        assertEquals("1", sent("GET", "/posts/history_resources").params.get("page"));
        String shown = shown(history);
        assertTrue(shown, shown.contains("今天") && shown.contains("宝马X5 2024款"));
    }

    /** Rule: after a refresh brings a newer day on top, each day's first car still carries its day. */
    @Test
    public void refreshedBrowseHistoryKeepsEachDay() throws Exception {
        String twoDays = "{\"id\":1,\"title\":\"宝马X5 2024款\",\"view_date\":\"12月14日\"},"
                + "{\"id\":2,\"title\":\"奔驰GLE 2023款\",\"view_date\":\"12月13日\"}]}}";
        serve("GET", API + "posts/history_resources", "{\"status\":200,\"data\":{\"posts\":[" + twoDays);
        Activity history = route("niuniu://78", null);
        sent("GET", "/posts/history_resources");
        serve("GET", API + "posts/history_resources", "{\"status\":200,\"data\":{\"posts\":["
                + "{\"id\":3,\"title\":\"奥迪Q7 2024款\",\"view_date\":\"12月15日\"}," + twoDays);
        api.clear();

        // a finger pulls the list down from its top and lets go
        PullToRefreshListView list = history.findViewById(R.id.my_res_listview);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
        sent("GET", "/posts/history_resources");
        List<String> rows = JobTestHelper.rows(list.getRefreshableView());
        assertTrue(rows.toString(), rows.get(1).contains("12月15日") && rows.get(2).contains("12月14日")
                && rows.get(3).contains("12月13日"));
    }

    /** Rule: no history shows the empty note. */
    @Test
    public void emptyBrowseHistorySaysSo() throws Exception {
        serve("GET", API + "posts/history_resources", "{\"status\":200,\"data\":{\"posts\":[]}}");
        Activity history = route("niuniu://78", null);
        sent("GET", "/posts/history_resources");
        assertTrue(shown(history), shown(history).contains("暂无浏览记录"));
    }

    /** A profile's brand filter lists that user's brands and opens their cars of the brand chosen. */
    @Test
    public void anotherUsersCarsFilteredByBrand() throws Exception {
        serve("GET", API + "posts/user_list", ONE_CAR);
        Activity filter = open(screen("activities.NNFiltrateActivity").putExtra("USER_ID", 42));
        sent("GET", "/posts/user_list");
        api.clear();
        tapRow(filter, R.id.filtrate_listview, "宝马"::equals);

        Activity cars = next(filter);
        assertScreen("NNHisResActivity", cars);
        ApiStandIn.Call call = sent("GET", "/posts/user_list");
        assertEquals("42", call.params.get("user_id"));
        assertEquals("宝马", call.params.get("brand_name"));
        assertTrue(shown(cars), shown(cars).contains("宝马X5 2024款"));
    }
}
