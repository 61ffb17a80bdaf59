package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * A web link routed through SchemeUtil opens the app's web page on that address, and a niuniu://
 * link inside the page is routed to the app's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void webLinkLoadsAndInPageSchemeOpensScreen() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();

        Activity web = s.route("http://127.0.0.1/services/app/pages/about");
        WebView page = web.findViewById(R.id.nn_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1/services/app/pages/about"));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "niuniu://17"));
        assertEquals("niuniu://17", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileInputIsAnsweredWhenStorageIsRefused() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Activity web = s.route("http://127.0.0.1/services/app/pages/about");
        WebView page = web.findViewById(R.id.nn_webview);
        boolean[] answered = {false};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> answered[0] = uris == null, null);

        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertTrue(answered[0]);
    }

    /** The token is added to a page on the app's own host, and not to a page elsewhere whose path names the app's domain. */
    @Test
    public void tokenGoesOnlyToOwnHost() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        NNApplication.asp.write("CHECKED_GUIDE", true);

        String own = shadowOf((WebView) s.route("http://127.0.0.1/services/app/pages/about").findViewById(R.id.nn_webview)).getLastLoadedUrl();
        assertTrue(own, own.contains("token=token-7"));
        String other = shadowOf((WebView) s.route("http://news.example/carmarket/prices").findViewById(R.id.nn_webview)).getLastLoadedUrl();
        assertFalse(other, other.contains("token="));
    }
}
