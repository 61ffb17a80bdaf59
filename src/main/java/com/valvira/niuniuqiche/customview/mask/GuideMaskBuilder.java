package com.valvira.niuniuqiche.customview.mask;

import android.view.View;

/**
 * Collects the settings of a guide mask (highlighted view, tip, shape, paddings, dim alpha) and
 * creates it.
 */
public class GuideMaskBuilder {

    /**
     * Holds every setting until createGuide. Anything not set keeps the default from
     * Configuration.
     */
    private final Configuration mConfiguration = new Configuration();
    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    public GuideMaskBuilder setTargetView(View targetView) {
        mConfiguration.mTargetView = targetView;
        return this;
    }

    /** Alpha of the dimmed area, 0 to 255. */
    public GuideMaskBuilder setAlpha(int alpha) {
        // Clamped: 300 becomes 255 and -10 becomes 0.
        mConfiguration.mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * Corner radius in pixels of the rounded hole. The circle style ignores it.
     */
    public GuideMaskBuilder setHighTargetCorner(int corner) {
        mConfiguration.mCorner = corner;
        return this;
    }

    /**
     * Applies to all four sides and adds to the per-side paddings. Padding 8 plus a left padding
     * of 4 widens the hole by 12 px on the left.
     */
    public GuideMaskBuilder setHighTargetPadding(int padding) {
        mConfiguration.mPadding = padding;
        return this;
    }

    public GuideMaskBuilder setHighTargetPaddingLeft(int padding) {
        mConfiguration.mPaddingLeft = padding;
        return this;
    }

    public GuideMaskBuilder setHighTargetPaddingTop(int padding) {
        mConfiguration.mPaddingTop = padding;
        return this;
    }

    public GuideMaskBuilder setHighTargetPaddingRight(int padding) {
        mConfiguration.mPaddingRight = padding;
        return this;
    }

    public GuideMaskBuilder setHighTargetPaddingBottom(int padding) {
        mConfiguration.mPaddingBottom = padding;
        return this;
    }

    /** Component.ROUND_RECT, CIRCLE, ROUND_RECT_TIP_BELOW or ROUND_RECT_TIP_ABOVE. */
    public GuideMaskBuilder setHighTargetGraphStyle(int style) {
        // Not validated. MaskView draws any other value as a plain rounded rectangle without a
        // pointer.
        mConfiguration.mGraphStyle = style;
        return this;
    }

    public GuideMaskBuilder setTargetTip(String tip) {
        mConfiguration.mTip = tip;
        return this;
    }

    public GuideMaskBuilder setTargetTipGravity(int gravity) {
        mConfiguration.mTipGravity = gravity;
        return this;
    }

    /** Preference key set to true once the user has dismissed this guide. */
    public GuideMaskBuilder setHighLightedText(String key) {
        mConfiguration.high_lighted_text = key;
        return this;
    }

    /** True hides the pulsing ring around the highlighted area. */
    public GuideMaskBuilder setHiddenTargetRadiate(boolean hidden) {
        mConfiguration.isHiddenTargetRadiate = hidden;
        return this;
    }

    public GuideMaskBuilder resetMaskBg(boolean reset) {
        mConfiguration.resetMaskBg = reset;
        return this;
    }

    public GuideMaskBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
        return this;
    }

    /**
     * Each call builds a new GuideMask from the settings collected so far.
     */
    public GuideMask createGuide() {
        GuideMask guide = new GuideMask();
        guide.setConfiguration(mConfiguration);
        guide.setCallback(mOnVisibilityChangedListener);
        return guide;
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
