/*
 * Area picker that opens the recommended-user screen for the chosen area, whether it is tapped in
 * the list or in the recent grid. Both paths pass the area id and name as extras, store the name
 * in the search history, and rebuild the recent grid.
 */
package com.valvira.niuniuqiche.activities.arealist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.activities.user.activities.NNRecommendUserbyAreaActivity;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

public class NNFollowByAreaActivity extends NNAreaListActivity {
    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.listItemClick(parent, view, position, id);
        // Section rows and the header row do not pass the CityInfo check below, so tapping them
        // does nothing.
        Object obj = parent.getItemAtPosition(position);

        if (obj != null && obj instanceof CityInfo) {
            CityInfo choiceCityInfo = (CityInfo) obj;
            Intent intent = new Intent(NNFollowByAreaActivity.this, NNRecommendUserbyAreaActivity.class);
            intent.putExtra("area_id", choiceCityInfo.getId());
            intent.putExtra("area_name", choiceCityInfo.getName());
            startActivity(intent);
            // Recording the name and calling notifyGridViewAdapter makes the area appear in the
            // recent grid on return.
            searchHistory.addSearchHistory(choiceCityInfo.getName());
            notifyGridViewAdapter();
        }
    }

    @Override
    protected void gridItemClick(CityInfo cityInfo) {
        if (cityInfo != null) {
            Intent intent = new Intent(NNFollowByAreaActivity.this, NNRecommendUserbyAreaActivity.class);
            intent.putExtra("area_id", cityInfo.getId());
            intent.putExtra("area_name", cityInfo.getName());
            startActivity(intent);
            // Same history update as a list tap, so both entry points keep the grid in step.
            searchHistory.addSearchHistory(cityInfo.getName());
            notifyGridViewAdapter();
        }
    }
}
