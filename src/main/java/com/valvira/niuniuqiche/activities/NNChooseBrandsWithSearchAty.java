package com.valvira.niuniuqiche.activities;

import android.view.View;

import com.valvira.niuniuqiche.R;

/**
 * Picks a brand for a find-car request or a deposit trade (choose_type 1, by_tag = the form to
 * fill): the car chooser's brands step, which leads on to models and hands the car back to that
 * form. Leaving it without a choice answers RESULT_OK, so a form that opened it on its own
 * (request code) closes as well.
 */
public class NNChooseBrandsWithSearchAty extends NNChooseCarActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            // Set before super.onClick, which may finish the page; a result set after finishing
            // would not reach the caller.
            setResult(RESULT_OK);
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, which finishes the page and delivers the result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
