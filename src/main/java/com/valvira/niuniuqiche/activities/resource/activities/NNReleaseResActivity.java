package com.valvira.niuniuqiche.activities.resource.activities;

import android.os.Bundle;
import android.view.View;

/**
 * Publishes a new car resource: the edit form of NNCommonResEditActivity, filled step by step by
 * the pickers it opens (car model, areas, colours …) and sent as a new post.
 */
public class NNReleaseResActivity extends NNCommonResEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pub_title_release_text.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();
        rr_action_sure_button.setVisibility(View.VISIBLE);
    }
}
