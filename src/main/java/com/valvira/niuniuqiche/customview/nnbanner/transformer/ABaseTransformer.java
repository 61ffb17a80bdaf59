package com.valvira.niuniuqiche.customview.nnbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the banner page transformers: each page is first reset (no rotation or scale, full
 * alpha inside the visible range and, unless the subclass keeps normal paging, held in place)
 * and then handed to onTransform with its position (-1 left, 0 centre, 1 right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        // The reset runs first, so onTransform always starts from a neutral page and never
        // inherits state from the previous frame.
        onPreTransform(page, position);
        onTransform(page, position);
    }

    /** True keeps the pager's own sliding; false holds every page in place for onTransform. */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // Offsetting by -width * position cancels the pager's slide, so every page sits over the
        // centre. For example, position 0.5 on a 400px page gives -200.
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
