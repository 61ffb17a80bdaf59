package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Page with a menu that slides in from the right. Its single child holds the page content first
 * and the menu after it; the content takes the full width and the menu all but 60dp of it.
 * Dragging or openMenu/closeMenu moves between the two, and the MenuListener hears each change.
 * While sliding is off (setCanSlider(false)) touches do not move it.
 */
public class NNSliderView extends HorizontalScrollView {

    /**
     * Tracks the settled menu state; the scroll position may be mid-drag or mid-animation.
     */
    private boolean mOpen;
    private boolean mCanSlider = true;
    private int mMenuWidth;
    private MenuListener mMenuListener;

    public NNSliderView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public NNSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public NNSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Child widths are written into the layout params before super measures, so the content fills
     * the view and the menu is 60dp narrower. E.g. width 1080 at density 3 gives a menu of 1080 -
     * 180 = 900.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && width > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            mMenuWidth = width - (int) (60 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < wrapper.getChildCount(); i++) {
                wrapper.getChildAt(i).getLayoutParams().width = i == 0 ? width : mMenuWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout snaps the scroll back to the settled state, so a re-layout never leaves the
        // menu half open.
        scrollTo(mOpen ? mMenuWidth : 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, children get every touch.
        return mCanSlider && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanSlider) return false;
        // On release the menu snaps open past half its width, e.g. scrollX 451 of 900 opens it.
        // Super never sees the release, so no fling runs.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setOpen(getScrollX() > mMenuWidth / 2);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setCanSlider(boolean canSlider) {
        mCanSlider = canSlider;
    }

    public boolean menuIsClose() {
        return !mOpen;
    }

    public void openMenu() {
        setOpen(true);
    }

    public void closeMenu() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        boolean changed = mOpen != open;
        mOpen = open;
        // The scroll runs even when the state is unchanged, to settle a partial drag; the listener
        // hears only real changes.
        smoothScrollTo(open ? mMenuWidth : 0, 0);
        if (changed && mMenuListener != null) {
            mMenuListener.callback(open);
        }
    }

    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    public interface MenuListener {
        void callback(boolean isOpen);
    }
}
