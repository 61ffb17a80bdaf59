package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** First start: splash asks for the privacy terms, the guide leads to the privacy dialog, agreeing opens NNMainAty. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartReachesMainAfterPrivacyAgreed() throws Exception {
        StartApp start = new StartApp();
        Activity main = start.runStart(false);

        assertTrue(main instanceof NNMainAty);
        assertFalse(main.isFinishing());
        List<ApiStandIn.Call> privacy = start.api.calls("GET", "/api/v39/app/privacy");
        assertFalse(privacy.isEmpty());
        // The first privacy request must carry first_launch "true"; params are compared as
        // strings.
        assertEquals("true", privacy.get(0).params.get("first_launch"));
        // Finishing the guide must leave CHECKED_GUIDE set in storage.
        assertTrue(NNApplication.asp.read("CHECKED_GUIDE", false));
        // Tapping agree must post agree "true".
        assertEquals("true", start.api.calls("POST", "/api/v39/users/privacy").get(0).params.get("agree"));
    }
}
