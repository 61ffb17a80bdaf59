package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNEditMyResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseSameResActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.ChooseAreaAdapter;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one area from "AREAS" (a region with sub-areas opens the next level) and hands it back
 * as BACK_AREA_DATA, with complete_choose_type = FROM_PAGE_NUMBER, to the resource form named by
 * BY_TAG (1 publish, 2 edit, 5 publish same).
 */
public class NNCommonAreaAty extends NNBaseActivity implements View.OnClickListener {

    private int mByActivity;
    private int fromPageNumber;
    private String title;
    private final List<AutoQuoteChooseItem> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        // Defaults to -1 when absent; with no known form, tapping an area without sub-areas does
        // nothing.
        mByActivity = getIntent().getIntExtra("BY_TAG", -1);
        fromPageNumber = getIntent().getIntExtra("FROM_PAGE_NUMBER", -1);
        title = getIntent().getStringExtra("TITLE");
        // A missing "AREAS" extra leaves the list empty.
        List<AutoQuoteChooseItem> given = (List<AutoQuoteChooseItem>) getIntent().getSerializableExtra("AREAS");
        if (given != null) {
            areas.addAll(given);
        }

        LinearLayout select_title_layout = (LinearLayout) findViewById(R.id.select_title_layout);
        select_title_layout.findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) select_title_layout.findViewById(R.id.pub_title_text)).setText(convertString(title));
        ListView area_lv = (ListView) findViewById(R.id.area_lv);
        area_lv.setDividerHeight(0);
        area_lv.setAdapter(new ChooseAreaAdapter(this, areas, R.layout.view_choose_area_item));
        area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AutoQuoteChooseItem area = (AutoQuoteChooseItem) adapterView.getItemAtPosition(position);
                if (area == null) {
                    return;
                }
                // A region with sub-areas opens this same page one level down with the same
                // extras, so BY_TAG and FROM_PAGE_NUMBER reach every depth.
                if (area.getAreas() != null && !area.getAreas().isEmpty()) {
                    Intent intent = new Intent(NNCommonAreaAty.this, NNCommonAreaAty.class);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("FROM_PAGE_NUMBER", fromPageNumber);
                    intent.putExtra("BY_TAG", mByActivity);
                    intent.putExtra("AREAS", (Serializable) area.getAreas());
                    // This level stays on the back stack; back returns to the level above.
                    startActivity(intent);
                    return;
                }
                backToForm(area);
            }
        });
    }

    private void backToForm(AutoQuoteChooseItem area) {
        Intent intent = new Intent();
        switch (mByActivity) {
            case 1:
                intent.setClass(this, NNReleaseResActivity.class);
                break;
            case 2:
                intent.setClass(this, NNEditMyResActivity.class);
                break;
            case 5:
                intent.setClass(this, NNReleaseSameResActivity.class);
                break;
            // An unknown form leaves the user on this page with no result.
            default:
                return;
        }
        intent.putExtra("BACK_AREA_DATA", area);
        // CLEAR_TOP brings back the form that is already open and closes every area level above it
        // in one step, instead of returning through each level.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells the form which field the area is for; it is the FROM_PAGE_NUMBER this chain was
        // opened with.
        intent.putExtra("complete_choose_type", fromPageNumber);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
