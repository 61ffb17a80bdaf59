package com.valvira.niuniuqiche.activities.vip;

import android.animation.ArgbEvaluator;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Follows the VIP level pager: while a page slides, the page and bottom colours blend from one
 * level's colour to the next and the two levels' dots fade over; when a page settles the
 * listener hears its index.
 */
public class CVPChangeListener implements ViewPager.OnPageChangeListener {

    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mCurIndex;
    private IVPListener mColorListener;
    private List<Integer> mColors;
    private List<Integer> mBottomColors;
    private List<CDotView> mDotViews;

    public CVPChangeListener(int curIndex) {
        mCurIndex = curIndex;
    }

    public void setColorListener(IVPListener listener) {
        mColorListener = listener;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setBottomColors(List<Integer> bottomColors) {
        mBottomColors = bottomColors;
    }

    public void setDotViews(List<CDotView> dotViews) {
        mDotViews = dotViews;
    }

    /** Lights the dot of the level at index only (e.g. the user's opened level); -1 lights none. */
    public void refreshDotDH(int index) {
        if (mDotViews == null) return;
        for (int i = 0; i < mDotViews.size(); i++) {
            mDotViews.get(i).fixDotAlpha(i == index ? 255 : 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mColorListener == null) return;
        Integer color = blend(mColors, position, positionOffset);
        if (color != null) mColorListener.callBack(color);
        Integer bottom = blend(mBottomColors, position, positionOffset);
        if (bottom != null) mColorListener.callBackBottom(bottom);
        if (mDotViews != null && position < mDotViews.size()) {
            mDotViews.get(position).fixDotAlpha((int) (255 * (1 - positionOffset)));
            if (position + 1 < mDotViews.size()) {
                mDotViews.get(position + 1).fixDotAlpha((int) (255 * positionOffset));
            }
        }
    }

    private Integer blend(List<Integer> colors, int position, float offset) {
        if (colors == null || position >= colors.size()) return null;
        if (position + 1 >= colors.size() || offset == 0) return colors.get(position);
        return (Integer) mEvaluator.evaluate(offset, colors.get(position), colors.get(position + 1));
    }

    @Override
    public void onPageSelected(int position) {
        mCurIndex = position;
        if (mColorListener != null) {
            mColorListener.callBackIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
