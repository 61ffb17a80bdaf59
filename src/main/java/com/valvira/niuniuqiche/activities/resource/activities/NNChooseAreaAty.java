/*
 * Lists the regions passed in the AREAS extra and lets the user pick one, opening a new instance
 * of itself for any region that has sub-areas. A leaf pick, or the footer link, sends the chosen
 * item back to the release, edit or release-same activity named by BY_TAG, using
 * FLAG_ACTIVITY_CLEAR_TOP and passing FROM_PAGE_NUMBER as complete_choose_type. Nested instances
 * get hideView true, which hides the region-description link and the footer.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.ChooseAreaAdapter;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择地区页面

public class NNChooseAreaAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * 进来的标志
     */
    private int mByActivity;
    private ListView area_lv;
    private List<AutoQuoteChooseItem> carInAreaOptions;
    private List<AutoQuoteChooseItem> regions = new ArrayList<AutoQuoteChooseItem>();
    private ChooseAreaAdapter chooseAreaAdapter;
    /**
     * True on nested levels, which hides the description link and the footer.
     */
    private boolean hideView;
    private int fromPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);

        initData();
        initView();
    }

    private void initData() {
        hideView = getIntent().getBooleanExtra("hideView", false);
        // Defaults to -1 when missing. Such a value matches no case, so leaf picks and the footer
        // then do nothing.
        mByActivity = getIntent().getIntExtra("BY_TAG", -1);
        fromPageNumber = getIntent().getIntExtra("FROM_PAGE_NUMBER", -1);
        // The AREAS extra must be present, because addAll on a null list throws
        // NullPointerException.
        carInAreaOptions = (List<AutoQuoteChooseItem>) getIntent().getSerializableExtra("AREAS");
        regions.clear();
        // Copied into regions so the adapter works on its own list rather than the intent's list.
        regions.addAll(carInAreaOptions);
        chooseAreaAdapter = new ChooseAreaAdapter(this, regions, R.layout.view_choose_area_item);
    }

    private void initView() {
        LinearLayout select_title_layout = (LinearLayout) findViewById(R.id.select_title_layout);
        LinearLayout pub_title_back_btn = (LinearLayout) select_title_layout
                .findViewById(R.id.pub_title_back_btn); // 返回按钮
        TextView pub_title_text = (TextView) select_title_layout.findViewById(R.id.pub_title_text); // 标题
        pub_title_back_btn.setOnClickListener(this);
        pub_title_text.setText("选择车辆所在地");
        if (!hideView) {
            TextView pub_right_title = (TextView) select_title_layout.findViewById(R.id.pub_right_title);
            pub_right_title.setVisibility(View.VISIBLE);
            pub_right_title.setText("区域说明");
            pub_right_title.setOnClickListener(this);
        }
        area_lv = (ListView) findViewById(R.id.area_lv);
        area_lv.setDividerHeight(0);
        // The footer is added only on the top level and only when there are regions to show.
        if (!hideView)
            if (regions != null && !regions.isEmpty()) {
                area_lv.addFooterView(getFooterView());
            }
        area_lv.setAdapter(chooseAreaAdapter);
        area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap on the footer row itself yields null here and is ignored; the footer's
                // text has its own listener.
                AutoQuoteChooseItem region = (AutoQuoteChooseItem) adapterView.getItemAtPosition(position);
                if (region == null)
                    return;
                // A region with sub-areas opens another level. BY_TAG and FROM_PAGE_NUMBER are
                // passed on so the leaf level still knows where to return.
                if (region.getAreas() != null && !region.getAreas().isEmpty()) {
                    Intent intent = new Intent(NNChooseAreaAty.this, NNChooseAreaAty.class);
                    intent.putExtra("FROM_PAGE_NUMBER", fromPageNumber);
                    intent.putExtra("BY_TAG", mByActivity);
                    intent.putExtra("AREAS", (Serializable) region.getAreas());
                    intent.putExtra("hideView", true);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent();
                // BY_TAG picks the screen that receives the result; an unknown tag returns without
                // navigating.
                switch (mByActivity) {
                    case NNChooseCarActivity.byReleaseResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNReleaseResActivity.class);
                        break;
                    case NNChooseCarActivity.byEditMyResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNEditMyResActivity.class);
                        break;
                    case NNChooseCarActivity.byReleaseSameResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNReleaseSameResActivity.class);
                        break;
                    default:
                        return;
                }
                intent.putExtra("BACK_AREA_DATA", region);
                // CLEAR_TOP brings an existing instance of the target forward and closes the
                // chooser screens stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("complete_choose_type", fromPageNumber);
                startActivity(intent);
            }
        });
    }

    private View getFooterView() {
        View view = View.inflate(this, R.layout.view_choose_area_footer, null);
        view.findViewById(R.id.area_footer_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (mByActivity) {
                    case NNChooseCarActivity.byReleaseResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNReleaseResActivity.class);
                        break;
                    case NNChooseCarActivity.byEditMyResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNEditMyResActivity.class);
                        break;
                    case NNChooseCarActivity.byReleaseSameResActivity:
                        intent.setClass(NNChooseAreaAty.this, NNReleaseSameResActivity.class);
                        break;
                    default:
                        return;
                }
                // The footer returns a blank AutoQuoteChooseItem instead of a chosen region.
                intent.putExtra("BACK_AREA_DATA", new AutoQuoteChooseItem());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("complete_choose_type", fromPageNumber);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                Intent intent = new Intent(this, NNWebViewActivity.class);
                // Opens the region description page in the web view.
                intent.putExtra("weburlpath", NNOkHttpClient.API_CAR_IN_AREA_DESC);
                startActivity(intent);
                break;
        }
    }
}
