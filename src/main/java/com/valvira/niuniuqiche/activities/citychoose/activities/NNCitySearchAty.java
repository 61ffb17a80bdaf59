package com.valvira.niuniuqiche.activities.citychoose.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.NNCities;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the cities of the city list cached under "cacheKey" by name, pinyin or initials; the
 * city tapped goes back to the caller as "ADD".
 */
public class NNCitySearchAty extends NNBaseActivity implements View.OnClickListener {

    private final List<CityInfo> allCities = new ArrayList<>();
    private final List<CityInfo> found = new ArrayList<>();
    private final List<String> foundNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_city_search);
        findViewById(R.id.city_search_cancel).setOnClickListener(this);
        // Loaded before any search. A missing key, or a cache that cannot be read, leaves no
        // cities, so every search finds nothing.
        loadCities(getIntent().getStringExtra("cacheKey"));

        ListView listView = (ListView) findViewById(R.id.city_search_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, foundNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // found and foundNames are filled together in the same order, so the tapped row's
                // position indexes found directly.
                data.putExtra(NNChooseProvinceAty.ADD, found.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        EditText input = (EditText) findViewById(R.id.city_search_et);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed; blank input just clears the results.
                search(s.toString().trim());
            }
        });
    }

    private void loadCities(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // Any failure reading or parsing the cache is swallowed and leaves the city list empty;
        // provinces without cities are skipped.
        try {
            String cache = APIDataCache.getInstance().getAsString(cacheKey);
            Result<NNCities> result = JSON.parseObject(cache, new TypeReference<Result<NNCities>>() {
            });
            if (result != null && result.data != null && result.data.getProvinces() != null) {
                for (NNCities.ProvincesBean province : result.data.getProvinces()) {
                    if (province.getCities() != null) {
                        allCities.addAll(province.getCities());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A city matches when its name contains the words, or its pinyin or initials start with them.
     */
    private void search(String words) {
        // Both lists are cleared together to keep them aligned by index.
        found.clear();
        foundNames.clear();
        if (!TextUtils.isEmpty(words)) {
            // Locale.ROOT keeps lower-casing the same on every device, whatever its language.
            String lower = words.toLowerCase(Locale.ROOT);
            for (CityInfo city : allCities) {
                // The name matches anywhere in it, with the words as typed; pinyin and initials
                // match only from the start, ignoring case. So "bei" matches pinyin "Beijing" and
                // "BJ" matches initials "bj", but "jing" matches neither.
                if ((city.getName() != null && city.getName().contains(words))
                        || (city.getPinyin() != null && city.getPinyin().toLowerCase(Locale.ROOT).startsWith(lower))
                        || (city.getPy() != null && city.getPy().toLowerCase(Locale.ROOT).startsWith(lower))) {
                    found.add(city);
                    foundNames.add(city.getName());
                }
            }
        }
        // Notified even when nothing is found, so the previous results disappear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.city_search_cancel) {
            finish();
        }
    }
}
