package com.valvira.niuniuqiche.customview.nnbanner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.customview.nnbanner.transformer.ABaseTransformer;

/**
 * Page animations for Banner.setBannerAnimation.
 */
public class Transformer {

    /** Plain sliding pages. */
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * No extra effect: the base reset still runs, and isPagingEnabled returns true, so pages keep
     * the pager's own sliding.
     */
    public static class DefaultTransformer extends ABaseTransformer {
        @Override
        protected void onTransform(View view, float position) {
        }

        @Override
        protected boolean isPagingEnabled() {
            return true;
        }
    }
}
