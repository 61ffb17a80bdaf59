/*
 * Lays a dimming MaskView over an activity's content container, cut out around a target view, with
 * an optional HTML tip placed according to the graph style. A Configuration must be set before
 * show(), because both show() and onCreateView read it. dismiss() detaches the mask and fires
 * onDismiss, then onDestroy nulls the configuration, listener and views. As a result, a new
 * Configuration has to be set before the same instance can be shown again. Back-key release and
 * mask clicks dismiss only when mAutoDismiss is set, while the MaskView touch callback always
 * dismisses.
 */
package com.valvira.niuniuqiche.customview.mask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.utils.ViewUtils;

public class GuideMask implements View.OnKeyListener, View.OnClickListener {

    private MaskView mMaskView;
    private LinearLayout tipLayout;
    private TextView tipTv;
    /**
     * The activity's android.R.id.content container, kept so onDestroy can detach the tip layout
     * from it.
     */
    private ViewGroup content;
    private Configuration mConfiguration;
    private GuideMaskBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener;

    private boolean mShouldCheckLocInWindow = true;
    private boolean isShow;//是否显示中

    /**
     * Package-private; the configuration and callback are injected through the two setters below.
     */
    GuideMask() {

    }

    void setConfiguration(Configuration configuration) {
        mConfiguration = configuration;
    }

    void setCallback(GuideMaskBuilder.OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Show the mask
     *
     * @param activity
     */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }

        // The mask view is created once and reused until onDestroy nulls it.
        if (mMaskView == null) {
            mMaskView = onCreateView(activity);
        }

        content = (ViewGroup) activity.findViewById(android.R.id.content);

        // Ensure that hide() was executed (if previous mask was shown)
        if (mMaskView.getParent() == null) {
            // A second show() while the mask is still attached skips everything here, so no
            // duplicate tip is added and onShown does not fire twice.
            content.addView(mMaskView);
            if (!TextUtils.isEmpty(mConfiguration.mTip)) {
                // The mask's text padding is the tip's top padding for the below-target style, and
                // it is subtracted from the tip height in the other styles.
                int titlepaddding = (int) mMaskView.getTextPadding();
                tipTv = new TextView(activity);
                tipTv.setText(Html.fromHtml(mConfiguration.mTip));
                tipTv.setTextColor(Color.WHITE);
                tipTv.setTextSize(16);
                tipTv.setEllipsize(TextUtils.TruncateAt.END);
                tipTv.setGravity(mConfiguration.mTipGravity);

                tipLayout = new LinearLayout(activity);
                // Tip-below is anchored to the top and keeps the container's default layout
                // params. The other styles are bottom-aligned with height = screen height − text
                // padding − top hand height, for example 1920 − 60 − 300 = 1560 px.
                if (mConfiguration.mGraphStyle == Component.ROUND_RECT_TIP_BELOW) {
                    tipLayout.setGravity(Gravity.TOP | mConfiguration.mTipGravity);
                    // 23dp side padding; at density 3, dip2px gives (int)(23*3+0.5) = 69 px.
                    tipLayout.setPadding(dip2px(activity, 23), titlepaddding, dip2px(activity, 23), 0);
                } else if (mConfiguration.mGraphStyle == Component.ROUND_RECT_TIP_ABOVE) {
                    tipLayout.setGravity(Gravity.BOTTOM | mConfiguration.mTipGravity);
                    tipLayout.setPadding(dip2px(activity, 23), dip2px(activity, 10), dip2px(activity, 23), 0);
                    isNavigationBarShow(activity);
                    int titleheight = ViewUtils.getScreenHeightPixels(activity) - titlepaddding - mMaskView.getTopHandHeight();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleheight);
                    layoutParams.gravity = Gravity.BOTTOM;
                    tipLayout.setLayoutParams(layoutParams);
                } else {
                    tipLayout.setGravity(Gravity.BOTTOM | mConfiguration.mTipGravity);
                    // The top padding is 44dp for CIRCLE and 200dp for any other style.
                    tipLayout.setPadding(dip2px(activity, 23), dip2px(activity, mConfiguration.mGraphStyle == Component.CIRCLE ? 44 : 200), dip2px(activity, 23), 0);
                    int titleheight = ViewUtils.getScreenHeightPixels(activity) - titlepaddding - mMaskView.getTopHandHeight();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleheight);
                    layoutParams.gravity = Gravity.BOTTOM;
                    tipLayout.setLayoutParams(layoutParams);
                }
                tipLayout.addView(tipTv);
                // The tip layout is added after the mask, so it draws above it.
                content.addView(tipLayout);
            }
            // -1 means no enter animation. In both branches isShow turns true at once, but onShown
            // waits for the animation to end when one runs.
            if (mConfiguration.mEnterAnimationId != -1) {
                isShow = true;
                Animation animation = AnimationUtils.loadAnimation(activity,
                        mConfiguration.mEnterAnimationId);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOnVisibilityChangedListener != null)
                            mOnVisibilityChangedListener.onShown();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mMaskView.startAnimation(animation);
            } else {
                isShow = true;
                if (mOnVisibilityChangedListener != null)
                    mOnVisibilityChangedListener.onShown();
            }
        }
    }

    /**
     * Hide the mask
     */
    public void dismiss() {
        // isShow is cleared first, even when there is nothing to remove.
        isShow = false;
        if (mMaskView == null) {
            return;
        }
        // Ensure that mask is showing now
        final ViewGroup vp = (ViewGroup) mMaskView.getParent();
        // If the mask is not attached, nothing is removed, onDismiss does not fire and state is
        // not cleared.
        if (vp == null) {
            return;
        }

        // With an exit animation, the mask is removed only when the animation ends, and the tip
        // layout stays until onDestroy runs right after that.
        if (mConfiguration.mExitAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(mMaskView.getContext(),
                    mConfiguration.mExitAnimationId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vp.removeView(mMaskView);
                    if (mOnVisibilityChangedListener != null)
                        mOnVisibilityChangedListener.onDismiss();
                    onDestroy();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mMaskView.startAnimation(animation);
        } else {
            vp.removeView(mMaskView);
            if (mOnVisibilityChangedListener != null)
                mOnVisibilityChangedListener.onDismiss();
            onDestroy();
        }

    }

    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        this.mShouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    private MaskView onCreateView(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final MaskView mask = new MaskView(activity);
        // mFullingColorId is a color resource id, resolved here into a color value.
        mask.setFullingColor(activity.getResources().getColor(mConfiguration.mFullingColorId));
        mask.setFullingAlpha(mConfiguration.mAlpha);
        mask.setHighTargetCorner(mConfiguration.mCorner);
        mask.setHighLightedText(mConfiguration.high_lighted_text);
        mask.setPadding(mConfiguration.mPadding);
        mask.setPaddingLeft(mConfiguration.mPaddingLeft);
        mask.setPaddingTop(mConfiguration.mPaddingTop);
        mask.setPaddingRight(mConfiguration.mPaddingRight);
        mask.setPaddingBottom(mConfiguration.mPaddingBottom);
        mask.setHighTargetGraphStyle(mConfiguration.mGraphStyle);
        mask.setOverlayTarget(mConfiguration.mOverlayTarget);
        mask.setHiddenTargetRadiate(mConfiguration.isHiddenTargetRadiate);
        if (mConfiguration.resetMaskBg)
            mask.resetMaskBg();
        mask.setOnKeyListener(this);
        // Whenever MaskView invokes this callback, dismiss runs without checking mAutoDismiss.
        mask.setTouchListener(new MaskView.ITouchListener() {
            @Override
            public void onListener() {
                dismiss();
            }
        });

        // Top offset of the content view inside the window
        int[] location = new int[2];
        content.getLocationInWindow(location);
        // This is the content container's top edge in window coordinates, passed as the vertical
        // offset to getViewAbsRect with a horizontal offset of 0.
        int statusbarHeight = location[1];
        // An explicit target view wins over the id lookup. If neither is found, no target rect is
        // set on the mask.
        if (mConfiguration.mTargetView != null) {
            mask.setTargetRect(MaskHelper.getViewAbsRect(mConfiguration.mTargetView, 0, statusbarHeight));
            mask.setTargetView(mConfiguration.mTargetView);
        } else {
            View target = activity.findViewById(mConfiguration.mTargetViewId);
            if (target != null) {
                mask.setTargetRect(MaskHelper.getViewAbsRect(target, 0, statusbarHeight));
            }
        }

        // The fulling area is optional and only set when the id resolves to a view.
        View fullingView = activity.findViewById(mConfiguration.mFullingViewId);
        if (fullingView != null) {
            mask.setFullingRect(MaskHelper.getViewAbsRect(fullingView, 0, statusbarHeight));
        }
        // With outside touch allowed, the mask is made non-clickable and gets no click listener.
        // Otherwise clicks reach onClick.
        if (mConfiguration.mOutsideTouchable) {
            mask.setClickable(false);
        } else {
            mask.setOnClickListener(this);
        }

        return mask;
    }

    /**
     * Clears every reference so the activity and views are not held. The tip text comes out of its
     * layout before the layout leaves the content container.
     */
    private void onDestroy() {
        mConfiguration = null;
        mOnVisibilityChangedListener = null;

        if (mMaskView != null) {
            mMaskView.removeAllViews();
            mMaskView = null;
        }
        if (content != null && tipLayout != null) {
            if (tipTv != null) {
                tipLayout.removeView(tipTv);
                tipTv = null;
            }
            content.removeView(tipLayout);
            tipLayout = null;
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the release of the back key is handled, and it is consumed only when auto-dismiss
        // is on. Every other key returns false so it keeps propagating.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mConfiguration != null && mConfiguration.mAutoDismiss) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (mConfiguration != null && mConfiguration.mAutoDismiss) {
            dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel, for example 10dp at density 2.75 gives (int)(27.5+0.5) = 28. A
     * null context returns dp truncated, with no scaling.
     */
    public static int dip2px(Context context, float dp) {
        if (context == null) return (int) dp;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    //导航栏是否显示 true 显示，false 隐藏
    public boolean isNavigationBarShow(Activity activity) {
        // From API 17, real display height is compared with usable height, for example 1920 vs
        // 1794 means a bar is shown. Older devices are assumed to have an on-screen bar when they
        // have neither a hardware menu key nor a back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }
}
