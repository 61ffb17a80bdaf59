package com.valvira.niuniuqiche.activities.resource.activities;

import android.os.Bundle;
import android.view.View;

import com.valvira.niuniuqiche.R;

/**
 * Publishes a new car resource: the edit form of NNCommonResEditActivity, filled step by step by
 * the pickers it opens (car model, areas, colours …) and sent as a new post.
 */
public class NNReleaseResActivity extends NNCommonResEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar release text is shown along with the bottom button; checkSubmitBtnStatus
        // sets how both look.
        pub_title_release_text.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();
        rr_action_sure_button.setVisibility(View.VISIBLE);
    }

    @Override
    protected void checkSubmitBtnStatus() {
        // The submit controls look ready once the form holds all that a post needs.
        if (checkRequestPostData(false)) {
            rr_action_sure_button.setEnabled(true);
            rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
            pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_030303));
            pub_title_release_text.setEnabled(true);
        } else {
            rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_bg));
            pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        }
    }
}
