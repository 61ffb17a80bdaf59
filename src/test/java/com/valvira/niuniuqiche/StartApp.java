package com.valvira.niuniuqiche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.activities.account.NNSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would on a first install, with the API stand-in serving stubs/startdata:
 * NNApplication, the launcher NNSplashActivity, then the screens it leads to (guide page, privacy
 * dialog, NNMainAty and its tabs), printing the texts each screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Relative path, resolved against the JVM working directory, so the run must start from the
     * project root as mvn does.
     */
    static final File START_DATA = new File("stubs/startdata");

    /** The activities started so far, the top one last. */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Set by runStart and null until then, so start() and StartTest read it only after runStart.
     */
    ApiStandIn api;

    @Test
    public void start() throws Exception {
        Activity main = runStart(true);
        List<String> failed = new ArrayList<>();
        for (int tab : new int[]{R.id.tab_msg_layout, R.id.tab_discover_layout, R.id.tab_mine_layout, R.id.tab_home_layout}) {
            String name = main.getResources().getResourceEntryName(tab);
            try {
                main.findViewById(tab).performClick();
                // Gives each tab a second for its requests to answer before its texts are read.
                settle(1000);
                print(main, "tab " + name);
            } catch (Throwable e) {
                // a broken tab is reported and the others are still shown
                System.out.println("== tab " + name + " FAILED: " + e);
                failed.add(name + ": " + e);
            }
        }
        System.out.println("== requests the app sent:");
        for (ApiStandIn.Call call : api.calls()) {
            System.out.println("  " + call);
        }
        // Thrown only after every tab and the request log are printed, so one broken tab still
        // leaves the full output.
        if (!failed.isEmpty()) throw new AssertionError("tabs failed: " + failed);
    }

    /**
     * First start: splash, guide page (paged to its end, "立即体验"), privacy dialog ("同意"), main screen.
     * Returns the activity reached last.
     */
    Activity runStart(boolean print) throws Exception {
        api = ApiStandIn.start(START_DATA);
        // Drops calls recorded earlier, so the request log and StartTest's checks cover this start
        // only.
        api.clear();
        // The class is explicit, so open() takes the component branch and needs no package manager
        // lookup.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), NNSplashActivity.class);
        Activity splash = open(launch);
        if (print) print(splash, "splash");

        Activity guide = next(splash);
        if (print) print(guide, "guide");
        ViewPager pager = guide.findViewById(R.id.guide_page_pager);
        // Jumps straight to the last page without scrolling, e.g. item 2 of three pages, since the
        // start button is on that page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(100);
        if (print) print(guide, "guide, last page");
        guide.findViewById(R.id.guide_page_start).performClick();

        Activity privacy = next(guide);
        settle(1000);
        if (print) print(privacy, "privacy");
        privacy.findViewById(R.id.text_agree).performClick();

        Activity main = next(privacy);
        settle(2000);
        if (print) print(main, "main");
        return main;
    }

    /** Creates, starts and resumes the activity the intent names; the one below it is paused and stopped. */
    Activity open(Intent intent) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new AssertionError("no activity for " + intent);
            name = info.activityInfo.name;
        }
        // The screen below is paused before the new one is created and stopped after it is
        // resumed, the order Android uses when one activity opens another.
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) below.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        if (below != null) below.stop();
        settle(200);
        return controller.get();
    }

    /** Waits (handling replies) until the activity starts another one, opens it, and destroys finished screens. */
    Activity next(Activity from) throws Exception {
        // peek leaves the intent queued; getNextStartedActivity below takes it off, so the same
        // intent is never opened twice.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000,
                () -> "no screen started from " + from.getClass().getSimpleName() + "; requests: " + api.calls());
        Activity to = open(shadowOf(from).getNextStartedActivity());
        // Iterates a copy because screens is changed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            // The new screen is kept even if it already finishes itself, so the caller still gets
            // it.
            if (c.get() != to && c.get().isFinishing()) {
                c.destroy();
                screens.remove(c);
            }
        }
        return to;
    }

    /**
     * Runs the main looper for about ms milliseconds, its clock moving along, so replies arriving on OkHttp's
     * threads, delayed messages and layout passes are handled.
     */
    static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Runs at least one step, even for ms 0. Each step moves the looper clock 20 ms and sleeps
        // 20 ms of real time so OkHttp threads can post their replies.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the final clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition, long timeoutMs, java.util.function.Supplier<String> failure)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition is false, so a condition met on the
            // last step still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError(failure.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void print(Activity activity, String label) {
        System.out.println("== " + label + ": " + activity.getClass().getSimpleName());
        System.out.println("   " + String.join(" | ", texts(activity.getWindow().getDecorView())));
        // Only the latest dialog is printed; an older one still showing is not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
    }

    /**
     * The non-empty texts of the text views under root whose visibility chain is VISIBLE and that are not
     * beside the window (a pager's neighbour pages), in layout order.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only text views starting inside the root's width count; Math.max(width, 1) lets a root
        // not yet laid out, width 0, still count views at x 0.
        collect(root, root.getWidth(), out);
        return out;
    }

    private static void collect(View view, int width, List<String> out) {
        // A hidden group drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            CharSequence text = ((TextView) view).getText();
            // Newlines become spaces so each screen prints on one line.
            if (at[0] >= 0 && at[0] < Math.max(width, 1) && text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), width, out);
        }
    }
}
