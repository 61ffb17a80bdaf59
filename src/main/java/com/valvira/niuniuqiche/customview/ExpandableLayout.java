package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout that can fold its content away. It starts open, as inflated.
 * toggleOpen/toggleClose animate the height; openExpansion/closeExpansion switch at once;
 * toggleExpansion flips the state with the animation. isExpanded tells the state being moved to.
 */
public class ExpandableLayout extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 250;
    /**
     * Starts true because the content is inflated visible. isExpanded reports this flag, which
     * flips as soon as an animation starts.
     */
    private boolean mExpanded = true;
    private ValueAnimator mAnimator;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes android:orientation from the XML and defaults to vertical. The single-argument
        // constructor always uses vertical.
        setOrientation(attrs.getAttributeIntValue(ANDROID_NS, "orientation", VERTICAL));
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(attrs.getAttributeIntValue(ANDROID_NS, "orientation", VERTICAL));
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggleExpansion() {
        if (mExpanded) {
            toggleClose();
        } else {
            toggleOpen();
        }
    }

    public void openExpansion() {
        cancelAnimation();
        mExpanded = true;
        // Leaves the fixed height that an animation may have set, so the layout wraps its content
        // again.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setVisibility(View.VISIBLE);
        requestLayout();
    }

    public void closeExpansion() {
        cancelAnimation();
        mExpanded = false;
        // The height is left as it is; openExpansion and the end of an opening animation both
        // reset it to WRAP_CONTENT.
        setVisibility(View.GONE);
    }

    /** Animates open from the current height; does nothing when already open. */
    public void toggleOpen() {
        // If the flag says open but the view is GONE, it still animates open.
        if (mExpanded && getVisibility() == View.VISIBLE) return;
        mExpanded = true;
        // The content is measured at up to the parent's width with an unbounded height, which
        // gives the height to open to. A parent not yet laid out gives width 0.
        int parentWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : getWidth();
        int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // A hidden view starts from 0. A visible one, e.g. one reversed halfway through closing,
        // continues from its current height.
        int from = getVisibility() == View.VISIBLE ? getHeight() : 0;
        // The start height is set before the view becomes visible, so it never shows at full
        // height for one frame.
        getLayoutParams().height = from;
        setVisibility(View.VISIBLE);
        animateHeight(from, getMeasuredHeight(), true);
    }

    /** Animates closed to no height; does nothing when already closed. */
    public void toggleClose() {
        if (!mExpanded && getVisibility() != View.VISIBLE) return;
        mExpanded = false;
        // The view stays VISIBLE while it shrinks; it only goes GONE at the end of the animation.
        animateHeight(getHeight(), 0, false);
    }

    private void animateHeight(int from, int to, final boolean open) {
        // Any running animation is stopped first, so two animators never write the height in turn.
        cancelAnimation();
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animation has its own flag. cancel() calls onAnimationCancel before
            // onAnimationEnd, so a cancelled run must not reset the height or hide the view under
            // a newer one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                // After opening, WRAP_CONTENT lets later content changes resize the view. After
                // closing, the view is already GONE by the time the height goes back to
                // WRAP_CONTENT.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (!open) setVisibility(View.GONE);
                requestLayout();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
