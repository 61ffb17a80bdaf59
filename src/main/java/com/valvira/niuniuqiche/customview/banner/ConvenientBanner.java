package com.valvira.niuniuqiche.customview.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.customview.banner.holder.CBViewHolderCreator;
import com.valvira.niuniuqiche.customview.banner.holder.Holder;
import com.valvira.niuniuqiche.customview.banner.listener.OnItemClickListener;

import java.util.List;

/**
 * Banner of pages built by holders from a data list, with page indicator dots. Turning moves to
 * the next page every autoTurningTime ms and wraps to the first page after the last. The list
 * is kept by reference: after changing it, call notifyDataSetChanged.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private CBViewHolderCreator mHolderCreator;
    private List<T> mData;
    private int[] mIndicatorIds;
    private int mPointWidth, mPointHeight;
    private OnItemClickListener mOnItemClickListener;
    private long mAutoTurningTime;
    private boolean mTurning;
    private boolean mCanTurn;
    private boolean mManualPageable = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAdSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (mTurning && mCanTurn && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, mAutoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mManualPageable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mManualPageable && super.onTouchEvent(ev);
            }
        };
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        mPointWidth = mPointHeight = (int) (6 * getResources().getDisplayMetrics().density);
    }

    private int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> data) {
        mHolderCreator = holderCreator;
        mData = data;
        mViewPager.setAdapter(new PagesAdapter());
        buildIndicator();
        return this;
    }

    public void notifyDataSetChanged() {
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        buildIndicator();
    }

    /** Dot drawables: [0] for the other pages, [1] for the current page. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mIndicatorIds = pageIndicatorId;
        buildIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL, 0);
        lp.addRule(ALIGN_PARENT_RIGHT);
        mIndicator.setLayoutParams(lp);
        return this;
    }

    /** Size of the indicator dots, in dp. */
    public void setPointViewParam(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        mPointWidth = (int) (width * density);
        mPointHeight = (int) (height * density);
        buildIndicator();
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public void setCanTurn(boolean canTurn) {
        mCanTurn = canTurn;
    }

    /** False stops the user from swiping the pages; turning still moves them. */
    public void setManualPageable(boolean manualPageable) {
        mManualPageable = manualPageable;
    }

    /**
     * Starts turning every autoTurningTime ms.
     *
     * @param canTurn false only records the time, without turning
     */
    public ConvenientBanner startTurning(long autoTurningTime, boolean canTurn) {
        stopTurning();
        mCanTurn = canTurn;
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        mHandler.postDelayed(mAdSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mAdSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) startTurning(mAutoTurningTime, mCanTurn);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAdSwitchTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        if (mIndicatorIds == null || mIndicatorIds.length < 2 || getCount() <= 1) return;
        for (int i = 0; i < getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mPointWidth, mPointHeight);
            lp.leftMargin = lp.rightMargin = mPointWidth / 2;
            mIndicator.addView(dot, lp);
        }
        selectIndicator(mViewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        if (mIndicatorIds == null || mIndicatorIds.length < 2) return;
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ConvenientBanner.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mData.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
