/*
 * Hosts a bottom panel that slides up from below the screen over a background scrim that fades in
 * and out, and reports each open or close to an optional listener. Call addContentView before
 * initMenuLayout or initMenuLayout2, because those inflate the panel and attach the content view
 * only once. After that, showOrHidMenu and hideMenu toggle the panel, using its GONE or VISIBLE
 * state to pick the direction. The animLock flag stops a toggle from starting while an animation
 * is running. When the context is an NNBaseCTActivity, the status bar tint is switched on open and
 * restored to white on close.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.customview.dialog.EvaluationDialog;
import com.valvira.niuniuqiche.utils.ViewUtils;

/**
 * 底部自定义布局
 */
public class NNBottomLayout extends LinearLayout {
    /**
     * menuLayout is the panel that slides and holds the content view; mBtmMenu is the inflated
     * root that holds both the panel and menuBg.
     */
    private LinearLayout menuLayout;
    /**
     * menuBg is the scrim behind the panel; it fades in and out with the slide and, in initViews,
     * closes the panel when tapped.
     */
    private View mBtmMenu, menuBg;
    private EvaluationDialog evaluationDialog;
    private Context mContext;
    /**
     * Shared by the slide and the fade, so both animations last 350 ms and end together.
     */
    private final int duration = 350;
    /**
     * The initMenuLayout methods replace this with the screen height in pixels; the slide distance
     * is dip2px of this value, which is far enough to start and end the panel off screen.
     */
    private int mLayoutHeight = 350;
    private IViewVisibleListener iVisible;

    /**
     * With a dialog set, the scrim becomes transparent; with null, it becomes black with 0x77
     * alpha (119 of 255, about 47% opaque). A dialog set here is dismissed when the panel starts
     * to close. This has no effect before init, while menuBg is still null.
     */
    public void setCurrentDialog(EvaluationDialog dialog) {
        this.evaluationDialog = dialog;
        if (null != evaluationDialog) {
            if (null != menuBg) menuBg.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (null != menuBg) menuBg.setBackgroundColor(0x77000000);
        }
    }

    public NNBottomLayout(Context context) {
        super(context);
        mContext = context;
    }

    public NNBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Read only by initViews and initViews2, so replacing it after init does not change the panel.
     */
    private View mContentView;

    public void addContentView(View mContentView) {
        this.mContentView = mContentView;
    }

    /**
     * Full-height variant: the content fills the panel, and tapping the scrim closes it.
     */
    public void initMenuLayout(Context ctx) {
        mContext = ctx;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(ctx);
        initViews();
    }

    /**
     * Wrap-content variant: the content gets 17dp side margins, and taps on the scrim are
     * swallowed instead of closing the panel.
     */
    public void initMenuLayout2(Context ctx) {
        mContext = ctx;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(ctx);
        initViews2();
    }

    /**
     * Set when an animation starts and cleared when it ends; toggles made while it is true are
     * ignored.
     */
    private boolean animLock = false;

    private void initViews() {
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_layout, null);
        menuLayout = (LinearLayout) mBtmMenu.findViewById(R.id.menu_content_layout);
        if (null != mContentView)
            menuLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        menuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        addView(mBtmMenu);
    }

    private void initViews2() {
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_layout, null);
        menuLayout = (LinearLayout) mBtmMenu.findViewById(R.id.menu_content_layout);
        // Overrides the layout's own params so the panel is only as tall as its content.
        menuLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (null != mContentView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ViewUtils.dip2px(mContext, 17);
            params.rightMargin = ViewUtils.dip2px(mContext, 17);
            menuLayout.addView(mContentView, params);
        }
        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        // This empty listener consumes taps so they do not reach views behind the scrim, and it
        // keeps the scrim from closing the panel.
        menuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addView(mBtmMenu);
    }

    /**
     * This only closes the panel, so calling it while the panel is hidden does nothing. An init
     * method must have run first, because menuLayout is read here before any null check.
     */
    public void hideMenu() {
        if (menuLayout.getVisibility() == View.VISIBLE)
            showOrHidMenu();
    }


    public void showOrHidMenu() {
        if ((null == menuLayout) || (null == menuBg))
            return;
        showOrHidLayout(menuLayout, menuBg);
    }

    /**
     * The current visibility of view picks the direction: GONE slides the panel up and fades the
     * scrim in; anything else slides it down and fades the scrim out.
     */
    private void showOrHidLayout(final View view, final View viewBg) {
        if (animLock) return;
        if (View.GONE == view.getVisibility()) {
            // Starts one full slide distance below and ends at 0. For example, with the default
            // mLayoutHeight of 350 and a density of 2, the panel starts 700 px down.
            ObjectAnimator object = ObjectAnimator.ofFloat(view, "translationY", new float[]{dip2px(mContext, mLayoutHeight), 0F});
            object.setDuration(duration);
            object.setInterpolator(new DecelerateInterpolator());
            object.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animLock = true;

                    // The panel is made visible when the animation starts, so the slide is seen
                    // from its first frame.
                    view.setVisibility(View.VISIBLE);
                    // The try/catch keeps a failure to change the status bar tint from stopping
                    // the rest of the open sequence.
                    if (mContext != null && mContext instanceof NNBaseCTActivity) {
                        try {
                            ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorCallDialog);//通知栏所需颜色
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    showOrHidLayoutBg(viewBg, true);
                    if (null != iVisible) iVisible.state(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animLock = false;
                }
            });
            object.start();

        } else {
            // This is the reverse slide, from 0 down to the same off-screen offset.
            ObjectAnimator object = ObjectAnimator.ofFloat(view, "translationY", new float[]{0F, dip2px(mContext, mLayoutHeight)});
            object.setDuration(duration);
            object.setInterpolator(new DecelerateInterpolator());
            object.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animLock = true;

                    showOrHidLayoutBg(viewBg, false);
                    if (mContext != null && mContext instanceof NNBaseCTActivity) {
                        try {
                            ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorWhite);//通知栏所需颜色
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != iVisible) iVisible.state(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Setting GONE only after the slide ends keeps the panel visible while it
                    // moves, and lets the next toggle see GONE and open it again.
                    view.setVisibility(View.GONE);
                    animLock = false;
                }
            });
            object.start();
            // The dialog is dismissed as soon as the close begins, not after the slide has
            // finished.
            if (null != evaluationDialog) evaluationDialog.dismiss();
        }
    }

    /**
     * The scrim fades from alpha 0 to 1 when showing and from 1 to 0 when hiding. It becomes
     * VISIBLE at the start of a show and GONE only at the end of a hide, so every fade can be
     * seen.
     */
    private void showOrHidLayoutBg(final View v, final boolean isShow) {
        ObjectAnimator object = ObjectAnimator.ofFloat(v, "alpha", new float[]{isShow ? 0F : 1F, isShow ? 1F : 0F});
        object.setDuration(duration);
        object.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow)
                    v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow)
                    v.setVisibility(View.GONE);
            }
        });
        object.start();

    }

    public LinearLayout getMenuLayout() {
        return menuLayout;
    }

    /**
     * This converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
     * For example, 17dp at density 2.75 gives 46.75 + 0.5 = 47.25, which becomes 47. With a null
     * context the dp value is returned truncated.
     */
    public static int dip2px(Context context, float dp) {
        if (null == context)
            return (int) dp;
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Receives true when the panel starts to open and false when it starts to close.
     */
    public interface IViewVisibleListener {
        void state(boolean isShow);
    }

    public void setVisibleListener(IViewVisibleListener iV) {
        this.iVisible = iV;
    }

}
