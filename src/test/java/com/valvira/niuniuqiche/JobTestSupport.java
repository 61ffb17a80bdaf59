package com.valvira.niuniuqiche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Common set-up of the job tests: the API stand-in serving this test's own files, a signed-in user
 * (token, id and mobile stored as the login screen stores them), the action rules loaded the way the app
 * loads them, and screens opened from the Intent the previous screen (or SchemeUtil) started.
 */
public abstract class JobTestSupport {

    /**
     * Prefix of the app's API paths, used for the rules request served at sign-in.
     */
    static final String API = "/api/v39/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ApiStandIn api;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // Started on the same folder that serve() writes into, which is how written answers reach
        // the app.
        api = ApiStandIn.start(folder.getRoot());
        api.clear();
        // The double-tap guard keeps its last tap across tests (same clock readings): start it at this test's start.
        DateConvert.isFastDoubleClick(0);
        AccountUtil.setToken("job-token");
        AccountUtil.setUserId(7);
        AccountUtil.setMobile("13800138000");
        AccountUtil.setOnlineStatus(NNContract.USER_ONLINE);
        // The profile's id and mobile match what AccountUtil was given above.
        user("{\"id\":7,\"status\":1,\"mobile\":\"13800138000\"}");
        // Rules with no entries; they must be loaded before a screen opens, hence the check below.
        serve("GET", API + "users/action_qualification_rules",
                "{\"status\":200,\"data\":{\"scheme_action_map\":{},\"action_qualifications\":[]}}");
        // Waits for the app's request only if the rules aren't loaded yet; still null after that
        // fails set-up instead of each test.
        if (AccountUtil.getQualificationRules() == null) {
            sent("GET", "/users/action_qualification_rules");
            if (AccountUtil.getQualificationRules() == null) throw new AssertionError("action rules not loaded");
        }
        // Cleared again so that calls made during set-up don't show among the test's own calls.
        api.clear();
    }

    @After
    public void closeScreens() {
        // Closes in reverse opening order, the top screen first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
    }

    /** Stores the signed-in user's profile as the app does after loading it. */
    protected static void user(String json) {
        AccountUtil.setUserInfoToCache(JSON.parseObject(json, NNUserInfo.class));
    }

    /** Writes the answer the stand-in gives to method + path (path as the app sends it). */
    protected void serve(String method, String path, String json) throws Exception {
        // The file name is the method followed by the path: GET with /api/v39/users/x gives
        // "GET/api/v39/users/x.json", so the path's folders are made first.
        File file = new File(folder.getRoot(), method + path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a scheme the way the app's links do: SchemeUtil from the screen the user is on. */
    protected Activity route(String scheme, Map<String, Object> params) throws Exception {
        // The first route starts from a plain activity; later routes start from the screen on top.
        Activity from = screens.isEmpty() ? open(new Intent(RuntimeEnvironment.getApplication(), Activity.class))
                : top();
        SchemeUtil.getInstance().initData(from, scheme, params).schemeProcessing();
        return next(from);
    }

    /** Scheme parameters in order: name, value, name, value... */
    protected static Map<String, Object> query(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Names must be Strings, and an odd count throws on the last name; a repeated name keeps
        // its first place with the later value.
        for (int i = 0; i < nameValues.length; i += 2) map.put((String) nameValues[i], nameValues[i + 1]);
        return map;
    }

    /** An explicit Intent for the app's screen of that class name (relative to the app's package). */
    protected static Intent screen(String name) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.valvira.niuniuqiche." + name);
    }

    /** The screen is the one named (by simple class name, so a test class compiles while a screen is still out). */
    protected static void assertScreen(String name, Activity activity) {
        if (!activity.getClass().getSimpleName().equals(name)) {
            throw new AssertionError("expected " + name + " but was " + activity.getClass().getSimpleName());
        }
    }

    protected Activity top() {
        // Throws if no screen has been opened.
        return screens.get(screens.size() - 1).get();
    }

    /** Creates and resumes the activity that the intent names (explicitly or through the manifest). */
    protected Activity open(Intent intent) throws Exception {
        String name;
        // An explicit Intent names its class; an implicit one, such as a scheme link, is resolved
        // through the manifest.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new AssertionError("no activity in the manifest for " + intent);
            name = info.activityInfo.name;
        }
        // The screen below is paused before the new one is set up, as on a device.
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        // Lets requests the new screen sends on start get their answers handled.
        settle(300);
        return controller.get();
    }

    /** Hands the screen a new Intent, as a picker does when it brings its caller back to the top. */
    protected void deliver(Activity activity, Intent intent) throws Exception {
        for (ActivityController<? extends Activity> c : screens) {
            // Only the screen holding that activity gets the Intent; one not opened here gets
            // nothing.
            if (c.get() == activity) c.newIntent(intent);
        }
        settle(300);
    }

    /** Opens the screen that `from` started. */
    protected Activity next(Activity from) throws Exception {
        // Waits up to ten seconds, since a screen may start only after an answer comes back.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null,
                () -> "no screen started from " + from.getClass().getSimpleName());
        // Taking the Intent means a second next(from) waits for another start.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Waits for the app to have sent method + path, handling replies meanwhile; returns the last such call. */
    protected ApiStandIn.Call sent(String method, String pathEnd) throws Exception {
        // Matches on the end of the path, so callers may leave out the API prefix.
        waitFor(() -> !api.calls(method, pathEnd).isEmpty(), () -> "not sent: " + method + " " + pathEnd + "; sent: " + api.calls());
        // Settles after the call so its answer is handled before the caller reads the screen.
        settle(300);
        List<ApiStandIn.Call> calls = api.calls(method, pathEnd);
        // The latest matching call, if the app sent it more than once.
        return calls.get(calls.size() - 1);
    }

    /** Taps the view a second after the last tap, so the app's double-tap guard lets it through. */
    public static void click(Activity activity, int id) {
        // The second that pause lets pass is what gets the tap past the double-tap guard.
        pause(activity);
        reachable(view(activity, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, as the list shows it on the screen, the first row (of the list or pull-to-refresh list) whose item matches. */
    public static void tapRow(Activity activity, int listId, Predicate<Object> match) {
        pause(activity);
        View found = reachable(view(activity, listId));
        AdapterView<?> list = (AdapterView<?>) (found instanceof PullToRefreshAdapterViewBase
                ? ((PullToRefreshAdapterViewBase<?>) found).getRefreshableView() : found);
        reachable(list);
        // Positions count header views as well as items.
        for (int i = 0; i < list.getCount(); i++) {
            if (match.test(list.getItemAtPosition(i))) {
                View row = null;
                // A reply that changes the list's data before its next layout cancels the scroll: scroll again.
                for (int tries = 0; row == null && tries < 3; tries++) {
                    list.setSelection(i);
                    pause(activity);
                    // The child index is the position minus the first visible one; null while the
                    // row is off the screen.
                    row = list.getChildAt(i - list.getFirstVisiblePosition());
                }
                if (row == null) throw new AssertionError("row " + i + " not shown");
                list.performItemClick(reachable(row), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such row in " + activity.getResources().getResourceEntryName(listId));
    }

    /** Taps the shown view whose text is `text`, in the pop-up or dialog on top if one is showing, else on the screen. */
    public static void tapText(Activity activity, String text) {
        pause(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A showing pop-up wins over a dialog, and a dialog over the screen; only the latest of
        // each is looked at.
        View root = popup != null && popup.isShowing() ? popup.getContentView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        View found = withText(root, text);
        if (found == null) throw new AssertionError("\"" + text + "\" not shown");
        reachable(found);
        // As a touch does: the nearest clickable view that holds the text takes the tap, or the list row it is in.
        for (View view = found; ; view = (View) view.getParent()) {
            if (view.isClickable()) {
                reachable(view).performClick();
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(reachable(view), position, list.getItemIdAtPosition(position));
                break;
            }
            // Reaching the window's root with no clickable view or row on the way fails the tap.
            if (!(view.getParent() instanceof View)) throw new AssertionError("\"" + text + "\" is in nothing that takes a tap");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A second on the screen: the looper runs and the window is drawn, as a display draws it (twice, since a
     * pager's or list's scroll moves on a draw and ends on the next one).
     */
    private static void pause(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // Drawing needs a laid-out window; a window without size is only idled.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            root.draw(canvas);
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view, if a finger can reach it: shown, laid out with a width and a height, and within the window. */
    private static View reachable(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(new Rect())) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(name + " can't be tapped: "
                    + (!view.isShown() ? "not shown" : view.getWidth() == 0 || view.getHeight() == 0 ? "no size" : "off the window"));
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Depth-first, skipping views that aren't visible; the first match wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Texts are compared trimmed.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("layout lacks " + activity.getResources().getResourceEntryName(id));
        return view;
    }

    /** The shown texts of the screen and of the dialog showing over it, joined by " | ". */
    protected static String shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    /** Lists are read row by row through their adapters, as they show them, whatever room the layout gives them. */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        // Adapter views are read through the adapter, off-screen items included, and their
        // children aren't walked, so no row is read twice.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Runs the main looper for about ms milliseconds, so replies arriving on OkHttp's threads are handled. */
    static void settle(long ms) throws InterruptedException {
        // Runs at least one pass, even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives OkHttp's threads time to post their replies.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void waitFor(BooleanSupplier condition, Supplier<String> failure) throws InterruptedException {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        // A condition already true returns at once, without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure.get());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
