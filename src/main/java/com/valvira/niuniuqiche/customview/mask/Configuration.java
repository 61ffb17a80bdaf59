package com.valvira.niuniuqiche.customview.mask;

import android.view.View;

/**
 * Settings of one guide mask, filled by GuideMaskBuilder and read by GuideMask.
 */
class Configuration {

    View mTargetView = null;
    /**
     * -1 marks an id that was never set.
     */
    int mTargetViewId = -1;
    int mFullingViewId = -1;
    /**
     * Fully opaque until setAlpha stores a value clamped into 0..255.
     */
    int mAlpha = 255;
    int mCorner = 0;
    int mPadding = 0;
    int mPaddingLeft = 0;
    int mPaddingTop = 0;
    int mPaddingRight = 0;
    int mPaddingBottom = 0;
    /**
     * A colour resource id, not an ARGB value.
     */
    int mFullingColorId = android.R.color.black;
    int mGraphStyle = Component.ROUND_RECT;
    boolean mAutoDismiss = true;
    boolean mOutsideTouchable = false;
    boolean mOverlayTarget = false;
    int mEnterAnimationId = -1;
    int mExitAnimationId = -1;
    String mTip;
    int mTipGravity;
    /** Preference key recorded once the user has seen this guide. */
    String high_lighted_text;
    boolean isHiddenTargetRadiate;
    boolean resetMaskBg;
}
