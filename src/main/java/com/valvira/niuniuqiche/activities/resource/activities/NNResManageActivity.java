package com.valvira.niuniuqiche.activities.resource.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.fragments.TabMyResourcesFragment;

/**
 * Manage my resources as a page of its own (niuniu://29?index=&amp;coupon_id=): the same online,
 * offline and batch lists as the my-resources tab. currIndex is the list on screen.
 */
public class NNResManageActivity extends NNBaseActivity implements View.OnClickListener {

    public int currIndex;
    private TabMyResourcesFragment resourcesFragment;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currIndex = position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_res_manage);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("车源管理");

        resourcesFragment = (TabMyResourcesFragment) getSupportFragmentManager().findFragmentById(R.id.res_manage_container);
        if (resourcesFragment == null) {
            resourcesFragment = new TabMyResourcesFragment();
            Bundle args = new Bundle();
            Uri uri = getIntent().getData();
            if (uri != null) {
                args.putString("index", uri.getQueryParameter("index"));
                args.putString("coupon_id", uri.getQueryParameter("coupon_id"));
            }
            resourcesFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.res_manage_container, resourcesFragment).commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        currIndex = resourcesFragment.currIndex;
        View pager = resourcesFragment.getView() == null ? null : resourcesFragment.getView().findViewById(R.id.res_viewpager);
        if (pager instanceof ViewPager) {
            ((ViewPager) pager).removeOnPageChangeListener(pageListener);
            ((ViewPager) pager).addOnPageChangeListener(pageListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
