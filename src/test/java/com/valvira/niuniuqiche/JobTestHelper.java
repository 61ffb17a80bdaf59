package com.valvira.niuniuqiche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Common set-up of the job tests, as an object a test holds: the API stand-in serving a test's own data
 * folder, a user logged in the way the login screen stores one, screens reached the way the app routes
 * (SchemeUtil or an Intent), and waiting for replies that arrive on OkHttp's threads.
 */
public class JobTestHelper {

    public final ApiStandIn api;
    private final File data;

    /** Wall time of the first test; see the constructor. */
    private static final long FIRST_START = System.currentTimeMillis();

    public JobTestHelper(File data) throws Exception {
        this.data = data;
        // Each test starts on the same emulated clock while app statics (such as the double-tap guard's last
        // tap time) outlive a test; moving the clock on by the wall time passed since the first test keeps a
        // tap in this test from counting as a repeat of a tap in an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - FIRST_START + 1000));
        api = ApiStandIn.start(data);
        api.clear();
    }

    /** Serves json for method and the path of url (an NNOkHttpClient.API_... address). */
    public JobTestHelper serve(String method, String url, String json) throws Exception {
        File file = new File(data, method + path(url) + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Stores a logged-in user as the login screen and the user-info cache do, and loads the action
     * rules (none restricting) as the main screen does.
     */
    public NNUserInfo login(String userJson) throws Exception {
        NNUserInfo info = JSON.parseObject(userJson, NNUserInfo.class);
        AccountUtil.setToken("token-" + info.id);
        AccountUtil.setMobile(info.mobile);
        AccountUtil.setUserId(info.id);
        AccountUtil.setOnlineStatus(NNContract.USER_ONLINE);
        NNApplication.asp.write("ACCOUNT_MOBILE", info.mobile);
        AccountUtil.setUserInfoToCache(info);
        rules("[]");
        return info;
    }

    /** Loads the action rules the server answers (action_qualifications as given) as the main screen does. */
    public void rules(String actionQualifications) throws Exception {
        rules("{}", actionQualifications);
    }

    /** The same, with the server's map of scheme hosts to actions. */
    public void rules(String schemeActionMap, String actionQualifications) throws Exception {
        serve("GET", NNOkHttpClient.API_ACTION_QUALIFICATION_RULES(), "{\"status\":200,\"data\":{\"scheme_action_map\":"
                + schemeActionMap + ",\"action_qualifications\":" + actionQualifications + "}}");
        AccountUtil.requestActionQualificationRules();
        call("GET", NNOkHttpClient.API_ACTION_QUALIFICATION_RULES());
        api.clear();
    }

    public NNUserInfo login() throws Exception {
        return login("{\"id\":7,\"name\":\"王经理\",\"mobile\":\"13800000007\",\"status\":1}");
    }

    /** Routes scheme through SchemeUtil from a plain screen and opens the screen the app started. */
    public Activity route(String scheme) throws Exception {
        return route(scheme, null);
    }

    public Activity route(String scheme, Map<String, Object> params) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.getInstance().initData(from, scheme, params).schemeProcessing();
        return next(from);
    }

    /** Waits until from starts a screen, then creates, starts and resumes it. */
    public Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null,
                () -> "no screen started from " + from.getClass().getSimpleName() + "; requests: " + api.calls());
        return open(shadowOf(from).getNextStartedActivity());
    }

    public Activity open(Intent intent) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new AssertionError("no activity (intent filter) for " + intent.getData());
            name = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(200);
        return activity;
    }

    /** Waits for the request to url (method) and for its reply to be handled; returns the last such request. */
    public ApiStandIn.Call call(String method, String url) throws Exception {
        String path = path(url);
        waitFor(() -> !api.calls(method, path).isEmpty(), () -> "no " + method + " " + path + "; requests: " + api.calls());
        settle(300);
        List<ApiStandIn.Call> calls = api.calls(method, path);
        return calls.get(calls.size() - 1);
    }

    public static String path(String url) {
        return URI.create(url.replace(" ", "%20")).getRawPath();
    }

    /**
     * A finger's tap at a point of the view (fx, fy: fractions of its width and height), given to its window, so
     * whatever lies on top there takes it.
     */
    public static void touch(View view, float fx, float fy) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle(800);
    }

    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition, java.util.function.Supplier<String> failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure.get());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The shown texts of the activity, joined by " | ". */
    public static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    public static String shown(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    /** The texts of each row the list's adapter renders (the rows the screen shows), one string a row. */
    public static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(shown(adapter.getView(i, null, list instanceof ViewGroup ? (ViewGroup) list : null)));
        }
        return out;
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) return "";
        return shown(dialog.getWindow().getDecorView());
    }

    /** Clicks the shown view with this text in the dialog shown last (its button). */
    public static void clickInDialog(String label) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog showing");
        View button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no \"" + label + "\" in dialog: " + dialog());
        button.performClick();
        settle(100);
    }

    /** The shown text view under view whose text is label, or null. */
    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
