package com.valvira.niuniuqiche.activities.citychoose.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.services.cache.APIDataCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** City search finds cities of the cached city list by pinyin and hands the tapped one back as "ADD". */
@RunWith(RobolectricTestRunner.class)
public class CitySearchJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void searchPicksCityAndHandsItBack() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        APIDataCache cache = APIDataCache.getInstance();
        cache.put(cache.CITY_API_CACHE, "{\"status\":200,\"data\":{\"provinces\":[{\"id\":1,\"name\":\"江苏\",\"cities\":["
                + "{\"id\":31,\"name\":\"苏州\",\"pinyin\":\"suzhou\",\"py\":\"sz\"},{\"id\":32,\"name\":\"南京\",\"pinyin\":\"nanjing\",\"py\":\"nj\"}]},"
                + "{\"id\":2,\"name\":\"广东\",\"cities\":[{\"id\":41,\"name\":\"深圳\",\"pinyin\":\"shenzhen\",\"py\":\"sz\"}]}]}}");

        Activity search = s.open(new Intent(RuntimeEnvironment.getApplication(), NNCitySearchAty.class)
                .putExtra("cacheKey", cache.CITY_API_CACHE));
        ((EditText) search.findViewById(R.id.city_search_et)).setText("sz");
        ListView list = search.findViewById(R.id.city_search_lv);
        List<String> rows = JobTestHelper.rows(list);
        assertEquals("[苏州, 深圳]", rows.toString());

        JobTestSupport.tapRow(search, R.id.city_search_lv, "深圳"::equals);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        CityInfo picked = (CityInfo) shadowOf(search).getResultIntent().getSerializableExtra(NNChooseProvinceAty.ADD);
        assertEquals("深圳", picked.getName());
        assertEquals(41, picked.getId());
    }
}
