package com.valvira.niuniuqiche.activities.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.nams4s.NNDetail4SDealerActivity;
import com.valvira.niuniuqiche.customview.MenuLayout;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The main screen switches its tabs (the mine tab checks for an update with the app's version), and "+"
 * shows the publish menu, which 关闭 closes and whose entry opens publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void tabsSwitchAndPlusMenuOpensPublishing() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_USERS_PUBLISH_OPTIONS(), "{\"status\":200,\"data\":{\"options\":["
                + "{\"title\":\"发布车源\",\"scheme_url\":\"niuniu://5\",\"icon\":\"http://127.0.0.1/publish.png\"}]}}");
        Activity main = s.open(new Intent(RuntimeEnvironment.getApplication(), NNMainAty.class));
        assertEquals("TabHomeFragment", shownTab(main));

        tap(main, R.id.tab_msg_layout);
        assertEquals("TabFindcarFragment", shownTab(main));
        tap(main, R.id.tab_discover_layout);
        assertEquals("TabMyResourcesFragment", shownTab(main));
        tap(main, R.id.tab_mine_layout);
        assertEquals("TabMineFragment", shownTab(main));
        assertEquals("1", s.call("GET", NNOkHttpClient.API_V2_UPGRADE()).params.get("version"));

        tap(main, R.id.tab_plus_layout);
        s.call("GET", NNOkHttpClient.API_USERS_PUBLISH_OPTIONS());
        MenuLayout menu = main.findViewById(R.id.main_menu);
        // The open menu's backdrop takes a finger over the page; 关闭 closes it, and the page takes fingers again.
        touch(main, R.id.tab_msg_layout);
        assertTrue(menu.menuIsShow());
        assertEquals("TabMineFragment", shownTab(main));
        JobTestSupport.tapText(main, "关闭");
        JobTestHelper.settle(300);
        assertFalse(menu.menuIsShow());
        touch(main, R.id.tab_plus_layout);
        assertTrue(menu.menuIsShow());
        tap(main, 1);
        Activity publish = s.next(main);
        assertEquals("NNReleaseResActivity", publish.getClass().getSimpleName());
    }

    /** Rule: the main screen made again by Android (as on turning the phone) shows just the tab it showed. */
    @Test
    public void recreatedMainScreenShowsTheTabItShowed() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        ActivityController<NNMainAty> main = Robolectric.buildActivity(NNMainAty.class,
                new Intent(RuntimeEnvironment.getApplication(), NNMainAty.class)).setup();
        JobTestHelper.settle(200);
        tap(main.get(), R.id.tab_mine_layout);

        main.recreate();
        JobTestHelper.settle(300);
        assertEquals("TabMineFragment", shownTab(main.get()));
    }

    /** Rule: a screen saved before Android killed the app opens again over the main screen, each extra of its saved type. */
    @Test
    public void screenSavedBeforeAKillReopensWithItsExtras() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        AtyStateUtil state = AtyStateUtil.getInstance();
        state.saveTargetData(NNDetail4SDealerActivity.class.getCanonicalName(), state.getTargetParam(
                new String[]{NNDetail4SDealerActivity.DEALER_ID, "id", "price"}, new Object[]{"12", 5L, 1.5f}), true);

        Activity main = s.open(new Intent(RuntimeEnvironment.getApplication(), NNMainAty.class));
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(NNDetail4SDealerActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("12", reopened.getStringExtra(NNDetail4SDealerActivity.DEALER_ID));
        assertEquals(5L, reopened.getLongExtra("id", -1));
        assertEquals(1.5f, reopened.getFloatExtra("price", -1), 0);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(activity, id);
        JobTestHelper.settle(300);
    }

    /** A finger's tap on the window at the middle of the view. */
    private static void touch(Activity activity, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestHelper.touch(activity.findViewById(id), .5f, .5f);
    }

    /** The class of the one tab fragment that is visible in the content area. */
    private static String shownTab(Activity main) {
        String shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.id_content && f.isVisible()) {
                assertTrue("two tabs visible", shown == null);
                shown = f.getClass().getSimpleName();
            }
        }
        return shown;
    }
}
