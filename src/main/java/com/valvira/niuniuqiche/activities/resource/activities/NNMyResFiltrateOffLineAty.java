/*
 * Offers three fixed filter choices for offline resources. Each choice posts an
 * NNResFilterSoldOutTypeEvent on the EventBus and closes the screen, so subscribers, not an
 * activity result, get the selection. "All" sends an empty type and title. "Expired" and "sold
 * out" send their type key and the tapped view's text as the title.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

public class NNMyResFiltrateOffLineAty extends NNBaseActivity implements View.OnClickListener {

    private String mPageTitle = "筛选";
    private LinearLayout mTitle_layout, mBackBtn;
    private TextView mTitle_text;

    /**
     * Holds the text of the last tapped option and is reused as the event title.
     */
    private String title;
    private TextView filter_all;
    private TextView filter_expired;
    private TextView filter_soldout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_res_filtrate_offline);
        initData();
        initView();

    }

    private void initData() {

    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.f_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        filter_all = (TextView) findViewById(R.id.filter_all);
        filter_all.setOnClickListener(this);
        filter_expired = (TextView) findViewById(R.id.filter_expired);
        filter_expired.setOnClickListener(this);
        filter_soldout = (TextView) findViewById(R.id.filter_soldout);
        filter_soldout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.filter_all:
                // Both event fields are empty here, unlike the other two options, which carry a
                // type key and a label.
                EventBus.getDefault().post(new NNEventType.NNResFilterSoldOutTypeEvent("", ""));
                finish();
                break;
            case R.id.filter_expired:
                // If the view were not a TextView, title would keep its earlier value, which is
                // null before any option was tapped.
                if (v instanceof TextView) {
                    title = ((TextView) v).getText().toString();
                }
                EventBus.getDefault().post(new NNEventType.NNResFilterSoldOutTypeEvent("expired", title));
                finish();
                break;
            case R.id.filter_soldout:
                if (v instanceof TextView) {
                    title = ((TextView) v).getText().toString();
                }
                // Same as the expired option, but with the "sold_out" key.
                EventBus.getDefault().post(new NNEventType.NNResFilterSoldOutTypeEvent("sold_out", title));
                finish();
                break;
        }
    }

}
