package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.FCHelper;
import com.valvira.niuniuqiche.models.GroupedCarModel;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Posting a find-car request, find-car search, detail, quoting, revoking a quote, my requests, my quotes, subscriptions, helper inbox. */
@RunWith(RobolectricTestRunner.class)
public class FindCarJobsTest extends JobTestSupport {

    private static final String DETAIL = "{\"status\":200,\"data\":{\"post\":{\"id\":77,\"title\":\"求购 宝马X5 白/黑\","
            + "\"post_type\":\"find_car\"}}}";
    private static final String COUNTS = "{\"status\":200,\"data\":{\"on_going_count\":1,\"dealed_count\":0,"
            + "\"all_count\":3,\"on_going_items\":[],\"deal_items\":[],\"all_items\":[]}}";

    /** A find-car request goes out with the car and colours picked, the plate area and the offered defaults. */
    @Test
    public void findCarRequestIsPosted() throws Exception {
        serve("GET", API + "posts/findcar_sundries", "{\"status\":200,\"data\":{\"car_in_area\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"全国\",\"value\":\"all\"}]},\"duration\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"3天\",\"value\":\"3\"}]}}}");
        serve("GET", API + "base_cars", "{\"status\":200,\"data\":[{\"id\":2,\"name\":\"宝马\"}]}");
        serve("GET", API + "car_models", "{\"status\":200,\"data\":{\"car_models\":[{\"manufacturer\":\"华晨宝马\","
                + "\"car_model_names\":[{\"name\":\"X5\"}]}]}}");
        serve("GET", API + "base_cars/options_for_findcar", "{\"status\":200,\"data\":[{\"standard_id\":1,\"standard_name\":\"中规\","
                + "\"car_model_id\":3,\"car_model_name\":\"X5\",\"base_cars_group\":[{\"year\":\"2024款\",\"base_cars\":[{\"id\":4,"
                + "\"style\":\"xDrive40\",\"outer_color\":[\"白\"],\"inner_color\":[\"黑\"]}]}]}]}");
        Activity form = route("niuniu://6", null);
        Activity brands = open(shadowOf(form).getNextStartedActivityForResult().intent);
        assertScreen("NNChooseBrandsWithSearchAty", brands);
        tapRow(brands, R.id.list, o -> o instanceof Resource);
        Activity models = next(brands);
        tapRow(models, R.id.list, o -> o instanceof GroupedCarModel.CarModel);
        Activity cars = next(models);
        tapRow(cars, R.id.list, o -> o instanceof BaseCarResource);
        // The chooser goes back with CLEAR_TOP; the form's launch mode makes Android hand it to the open form.
        Intent back = shadowOf(cars).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, form.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        deliver(form, back);
        sent("GET", "/posts/findcar_sundries");
        deliver(form, new Intent(form, form.getClass()).putExtra("complete_choose_type", 1).putExtra("outer_color", "白")
                .putExtra("inner_color", "黑"));
        click(form, R.id.car_license_area_layout);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("ADD", new CityInfo(11, "北京", "beijing", "bj", "b")));

        click(form, R.id.action_sure_button);
        ApiStandIn.Call call = sent("POST", "/posts/create");
        assertEquals("1", call.params.get("post[standard_id]"));
        assertEquals("4", call.params.get("post[base_car_id]"));
        assertEquals("白", call.params.get("post[outer_color]"));
        assertEquals("11", call.params.get("post[car_license_area_id]"));
        assertEquals("全国", call.params.get("post[car_in_area]"));
        assertEquals("3", call.params.get("post[duration]"));
    }

    /** A car picked by price after a custom car goes out with the picked car's id, not the custom style. */
    @Test
    public void findCarPickedByPriceAfterACustomCarIsPostedWithItsId() throws Exception {
        serve("GET", API + "posts/findcar_sundries", "{\"status\":200,\"data\":{\"car_in_area\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"全国\",\"value\":\"all\"}]},\"duration\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"3天\",\"value\":\"3\"}]}}}");
        Activity form = route("niuniu://6", null);
        shadowOf(form).getNextStartedActivityForResult(); // the brands chooser it opens on its own
        deliver(form, new Intent(form, form.getClass()).putExtra("complete_choose_type", 0).putExtra("IS_CUSTOM", true)
                .putExtra("standard_id", 1).putExtra("brand_id", 2).putExtra("model_name", "X5").putExtra("basecar_style", "我的款"));
        BaseCarResource car = new BaseCarResource();
        car.setId(4);
        car.setStandard_id(1);
        car.setStyle("xDrive40");
        deliver(form, new Intent(form, form.getClass()).putExtra("complete_choose_type", 4).putExtra("BACK_SEARCH_DATA", car));
        deliver(form, new Intent(form, form.getClass()).putExtra("complete_choose_type", 1).putExtra("outer_color", "白")
                .putExtra("inner_color", "黑"));
        click(form, R.id.car_license_area_layout);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ADD", new CityInfo(11, "北京", "beijing", "bj", "b")));

        click(form, R.id.action_sure_button);
        assertEquals("4", sent("POST", "/posts/create").params.get("post[base_car_id]"));
    }

    /** A search from the find-car list lists the matching requests; tapping one opens it. */
    @Test
    public void findCarSearchListsMatchingRequests() throws Exception {
        serve("GET", API + "posts/search_findcars", "{\"status\":200,\"data\":{\"posts\":[{\"id\":77,"
                + "\"post_info\":{\"title\":\"求购 宝马X5 白/黑\",\"schema_url\":\"niuniu://40?post_id=77&user_id=9\"}}]}}");
        Activity search = route("niuniu://64", query("from", "findcar_list"));
        type(search, R.id.search_edit, "宝马X5");
        click(search, R.id.search_confirm);

        Activity results = next(search);
        assertScreen("NNFcSearchAty", results);
        ApiStandIn.Call call = sent("GET", "/posts/search_findcars");
        assertEquals("宝马X5", call.params.get("query"));
        assertTrue(shown(results), shown(results).contains("求购 宝马X5 白/黑"));
        tapRow(results, R.id.fc_lv, o -> o instanceof MyFcOrQuote);
        assertScreen("NNFCDetailAty", next(results));
    }

    /** On the main screen's find-car tab, a pick in the 规格 menu reloads the list with it and shows it as the tab's word. */
    @Test
    public void findCarTabListsTheStandardPicked() throws Exception {
        serve("GET", API + "posts/findcar_filters", "{\"status\":200,\"data\":{\"standards\":[{\"name\":\"全部\"},"
                + "{\"name\":\"美规\",\"count_display\":\"3\"}]}}");
        Activity main = open(screen("activities.main.activities.NNMainAty"));
        click(main, R.id.tab_msg_layout);
        sent("GET", "/posts/findcar_filters");
        api.clear();

        // The floating search and filter bar lies over the top of the list, on its header copies: a finger taps it.
        click(main, R.id.standard_filter);
        View filters = main.findViewById(R.id.float_view_layout);
        int[] bar = new int[2], list = new int[2];
        filters.getLocationInWindow(bar);
        main.findViewById(R.id.fc_all_lv).getLocationInWindow(list);
        assertEquals(list[1], bar[1]);
        tapText(main, "美规");
        assertEquals("美规", sent("GET", "/posts/search_findcars").params.get("standard_name"));
        settle(300);
        assertEquals("美规", ((TextView) filters.findViewById(R.id.standard_text)).getText().toString());
    }

    /** Another dealer's request opens with its details and loads its quotes; my quote on it can be withdrawn there. */
    @Test
    public void findCarDetailShowsTheRequest() throws Exception {
        serve("GET", API + "posts/findcar_detail", DETAIL.replace("}}}", "},\"buttons_status\":\"show_all\",\"my_tender\":{"
                + "\"buttons_status\":\"show_all\",\"photos\":[],\"cancel_tender_scheme\":\"niuniu://86?source_id=55\"}}}"));
        Activity detail = route("niuniu://40", query("post_id", 77, "user_id", 9));

        assertEquals("77", sent("GET", "/posts/findcar_detail").params.get("id"));
        assertEquals("77", sent("GET", "/posts/findcar_tenders_list").params.get("id"));
        assertTrue(shown(detail), shown(detail).contains("求购 宝马X5 白/黑"));
        click(detail, R.id.fc_mt_cancel);
        assertScreen("NNRevokeTenderAty", next(detail));
    }

    /** A quote goes out with the way and the price chosen on the quote form. */
    @Test
    public void quoteIsSentWithTheWayAndPriceChosen() throws Exception {
        serve("GET", API + "tenders/start", "{\"status\":200,\"data\":{\"base_price\":\"60\",\"car_in_area\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"北京\",\"value\":11}]},\"tender_duration\":{\"default_index\":0,"
                + "\"options\":[{\"name\":\"3天\",\"value\":\"3\"}]}}}");
        Activity form = route("niuniu://68", query("post_id", 77));
        sent("GET", "/tenders/start");

        tapText(form, "加价金额");
        type(form, R.id.quote_hint, "2");
        click(form, R.id.action_sure_button);
        ApiStandIn.Call call = sent("POST", "/tenders");
        assertEquals("77", call.params.get("tender[post_id]"));
        assertEquals("3", call.params.get("tender[discount_way]"));
        assertEquals("2", call.params.get("tender[discount_content]"));
        assertEquals("11", call.params.get("tender[region_id]"));
        assertEquals("3", call.params.get("tender[duration]"));
    }

    /** A quote is withdrawn with the reason chosen, and the screen closes. */
    @Test
    public void quoteIsRevokedWithTheChosenReason() throws Exception {
        serve("GET", API + "users/revoke_tender_reason_groups", "{\"status\":200,\"data\":{\"reason_groups\":[{"
                + "\"title\":\"车源原因\",\"group_type\":\"car\",\"items\":[{\"name\":\"车已售出\",\"item_type\":\"sold\"},"
                + "{\"name\":\"价格变动\",\"item_type\":\"price\"}]}]}}");
        Activity revoke = route("niuniu://86", query("source_id", 55, "source_type", "tender"));
        sent("GET", "/users/revoke_tender_reason_groups");

        click(revoke, R.id.action_sure_button);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(api.calls("PATCH", "/tenders/cancel").isEmpty());

        tapText(revoke, "车已售出");
        click(revoke, R.id.action_sure_button);
        ApiStandIn.Call call = sent("PATCH", "/tenders/cancel");
        assertEquals("55", call.params.get("source_id"));
        assertEquals("car", call.params.get("group_type"));
        assertEquals("sold", call.params.get("item_type"));
        assertTrue(revoke.isFinishing());
        assertEquals(1002, shadowOf(revoke).getResultCode());
    }

    /** My find-car requests show their counts per tab. */
    @Test
    public void myFindCarRequestsShowTheirCounts() throws Exception {
        serve("GET", API + "posts/my_findcars", COUNTS);
        Activity mine = route("niuniu://28", null);

        assertNull(sent("GET", "/posts/my_findcars").params.get("type"));
        String shown = shown(mine);
        assertTrue(shown, shown.contains("寻车中(1)") && shown.contains("全部(3)"));
    }

    /** Deleting one of my find-car requests asks first, and only a confirmation deletes it. */
    @Test
    public void myFindCarRequestIsDeletedOnlyOnConfirmation() throws Exception {
        serve("GET", API + "posts/my_findcars", COUNTS.replace("\"on_going_items\":[]", "\"on_going_items\":[{\"id\":55,"
                + "\"post_info\":{\"title\":\"求购 宝马X5\"},\"extend_info\":{\"buttons\":[{\"style\":1,\"text\":\"删除\",\"url\":\"del\"}]}}]"));
        Activity mine = route("niuniu://28", null);
        sent("GET", "/posts/my_findcars");

        tapText(mine, "删除");
        settle(300);
        assertTrue(api.calls().toString(), api.calls("DELETE", "/posts/del_findcar").isEmpty());
        assertTrue(shown(mine), shown(mine).contains("确定删除该条寻车？"));
        tapText(mine, "确定");
        assertEquals("55", sent("DELETE", "/posts/del_findcar").params.get("post_id"));
    }

    /** My quotes show their counts per tab. */
    @Test
    public void myQuotesShowTheirCounts() throws Exception {
        serve("GET", API + "tenders/my_tenders", COUNTS);
        Activity mine = route("niuniu://30", null);

        sent("GET", "/tenders/my_tenders");
        String shown = shown(mine);
        assertTrue(shown, shown.contains("报价中(1)") && shown.contains("全部(3)"));
    }

    /** The subscription shows the chosen areas; choosing a whole region saves its provinces. */
    @Test
    public void findCarSubscriptionSavesTheAreasChosen() throws Exception {
        serve("GET", API + "posts/findcars_config", "{\"status\":200,\"data\":{\"areas\":{\"info_display\":\"北京\","
                + "\"amount\":\"1\",\"options\":[{\"name\":\"华东\",\"provs\":[{\"id\":31,\"title\":\"上海\"},"
                + "{\"id\":32,\"title\":\"江苏\"}]}]},\"standards\":{\"info_display\":\"中规\"}}}");
        Activity settings = route("niuniu://67", null);
        sent("GET", "/posts/findcars_config");
        String shown = shown(settings);
        assertTrue(shown, shown.contains("已选1个") && shown.contains("北京") && shown.contains("中规"));

        click(settings, R.id.fc_area_count_layout);
        Activity areas = next(settings);
        assertScreen("NNFcSetAreasAty", areas);
        click(areas, R.id.select_layout);
        click(areas, R.id.pub_title_back_btn);
        ApiStandIn.Call call = sent("POST", "/posts/set_findcars_config");
        assertEquals("areas", call.params.get("_type"));
        assertEquals("[\"31\",\"32\"]", call.params.get("value"));
        assertTrue(areas.isFinishing());
    }

    /** A price typed into an auto-quote set up without one is saved with it. */
    @Test
    public void autoQuotePriceIsSavedWhenNoneWasSetBefore() throws Exception {
        serve("GET", API + "tenders/get_auto_tender_options", "{\"status\":200,\"data\":{\"base_price\":60,\"discount_way\":3,"
                + "\"auto_tender_duration\":{\"default_index\":0,\"options\":[{\"name\":\"3天\",\"value\":\"3\"}]},"
                + "\"inner_color\":{\"default_index\":0,\"options\":[{\"name\":\"黑\",\"value\":\"black\"}]},"
                + "\"car_license_area\":{\"default_index\":0,\"options\":[{\"name\":\"北京\",\"value\":\"11\"}]}}}");
        Activity config = route("niuniu://57", query("post_id", 55));
        sent("GET", "/tenders/get_auto_tender_options");

        type(config, R.id.quote_hint, "2");
        click(config, R.id.pub_right_title);
        ApiStandIn.Call call = sent("PATCH", "/posts/update");
        assertEquals("55", call.params.get("post[id]"));
        assertEquals("3", call.params.get("auto_tender_config[discount_way]"));
        assertEquals("2", call.params.get("auto_tender_config[discount_content]"));
    }

    /** The helper inbox lists find-car messages; tapping one opens its request. */
    @Test
    public void helperInboxOpensTheRequestTapped() throws Exception {
        serve("GET", API + "findcar_messages", "{\"status\":200,\"data\":{\"findcar_messages\":[{\"title\":"
                + "\"新寻车：宝马X5\",\"scheme_url\":\"niuniu://40?post_id=77&user_id=9\"}]}}");
        serve("GET", API + "posts/findcar_detail", DETAIL);
        Activity inbox = route("niuniu://32", null);
        assertEquals("1", sent("GET", "/findcar_messages").params.get("page"));
        assertTrue(shown(inbox), shown(inbox).contains("新寻车：宝马X5"));

        tapRow(inbox, R.id.list_view, o -> o instanceof FCHelper);
        Activity detail = next(inbox);
        assertScreen("NNFCDetailAty", detail);
        assertEquals("77", sent("GET", "/posts/findcar_detail").params.get("id"));
    }

    /** Tapping the helper's push notification brings the main screen back and opens the request it links to. */
    @Test
    public void helperPushOpensTheLinkedRequest() throws Exception {
        serve("GET", API + "posts/findcar_detail", DETAIL);
        Context app = RuntimeEnvironment.getApplication();
        Activity main = open(screen("activities.main.activities.NNMainAty"));
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").putExtra("senderId", "csr_fc")
                .putExtra("pushData", "{\"scheme\":\"niuniu://40?post_id=77&user_id=9\"}"));
        settle(300);
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Activity link = open(shadowOf(push.contentIntent).getSavedIntents()[0]);
        assertScreen("NNUrlAty", link);
        Intent home = shadowOf(link).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(home, 0).activityInfo.launchMode);
        shadowOf(main).clearNextStartedActivities();
        deliver(main, home);
        assertScreen("NNFCDetailAty", next(main));
        assertEquals("77", sent("GET", "/posts/findcar_detail").params.get("id"));
    }

    /** Rule: switching targeted pushes off empties the inbox and stops asking for messages. */
    @Test
    public void helperSwitchedOffEmptiesTheInbox() throws Exception {
        serve("GET", API + "findcar_messages", "{\"status\":200,\"data\":{\"findcar_messages\":[{\"title\":\"新寻车：宝马X5\"}]}}");
        Activity inbox = route("niuniu://32", null);
        sent("GET", "/findcar_messages");
        api.clear();

        click(inbox, R.id.text_switch);
        String shown = shown(inbox);
        assertTrue(shown, shown.contains("寻车助手定向推送已关闭") && !shown.contains("新寻车：宝马X5"));
        ((PullToRefreshBase<?>) inbox.findViewById(R.id.list_view)).setRefreshing(false);
        settle(300);
        assertTrue(api.calls().toString(), api.calls("GET", "/findcar_messages").isEmpty());
    }

    /** With targeted pushes off, a finger's pull down on the helper inbox, and the inbox opened again, end their refresh. */
    @Test
    public void helperSwitchedOffEndsTheRefresh() throws Exception {
        Activity inbox = route("niuniu://32", null);
        click(inbox, R.id.text_switch);
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) inbox.findViewById(R.id.list_view);
        float x = list.getWidth() / 2f, h = list.getHeight();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, h * 0.1f, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, h * (0.1f + i * 0.08f), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, h * 0.9f, 0));
        settle(300);
        assertEquals(false, list.isRefreshing());
        Activity again = route("niuniu://32", null);
        assertEquals(false, ((PullToRefreshBase<?>) again.findViewById(R.id.list_view)).isRefreshing());
    }
}
