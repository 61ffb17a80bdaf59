package com.valvira.niuniuqiche.activities.main.activities;

import android.os.Bundle;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.fragments.TabMineFragment;

/**
 * The user's own page outside the main tabs: the mine tab's content, with the back button it
 * shows when the SHOW_BACK extra is true.
 */
public class NNMineAty extends NNBaseActivity {

    private TabMineFragment mineFragment;
    private boolean backAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_mine);
        // After recreation the manager has already restored the fragment. A new one is added only
        // when none is found, so it is never added twice.
        mineFragment = (TabMineFragment) getSupportFragmentManager().findFragmentById(R.id.mine_container);
        if (mineFragment == null) {
            mineFragment = new TabMineFragment();
            Bundle args = new Bundle();
            // SHOW_BACK is read from the intent only when the fragment is first created. A
            // restored fragment keeps the arguments it had.
            args.putBoolean(TabMineFragment.SHOW_BACK, getIntent().getBooleanExtra(TabMineFragment.SHOW_BACK, false));
            mineFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.mine_container, mineFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load runs when the fragment is created; coming back refreshes it.
        if (backAgain && mineFragment != null && mineFragment.isAdded()) {
            mineFragment.doOnResume();
        }
        // Set after the check, so only resumes after the first one refresh.
        backAgain = true;
    }
}
