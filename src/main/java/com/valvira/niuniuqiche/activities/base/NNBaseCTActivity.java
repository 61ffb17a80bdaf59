package com.valvira.niuniuqiche.activities.base;

import android.os.Bundle;

import com.valvira.niuniuqiche.R;

/**
 * Base of the screens that colour the status bar themselves (through tintManager); it starts in
 * the colour of the page titles.
 */
public abstract class NNBaseCTActivity extends NNBaseActivity {

    public SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tinted after super.onCreate so the window is set up; a subclass can recolour later
        // through tintManager.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintResource(R.color.colorPubTitle);
    }
}
