/*
 * Hosts a drop-down panel that slides down from the top over a fading backdrop. A caller first
 * hands over the panel body with addContentView, then calls initMenuLayout. That call inflates
 * view_top_layout, places the body inside menu_content_layout and wires a backdrop tap to
 * hideMenu. showOrHidMenu then toggles on the panel's visibility: from GONE it slides the panel in
 * and fades the backdrop in, otherwise it slides and fades both out. IViewVisibleListener is told
 * the new state as each animation starts.
 */
package com.valvira.niuniuqiche.customview.topLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

public class NNTopLayout extends LinearLayout {

    private Context mContext;
    private LinearLayout menuLayout;
    private View menuBg;
    /**
     * Milliseconds shared by the slide and the backdrop fade, so the two run together.
     */
    private final int duration = 350;
    private View mBtmMenu;
    private View mContentView;
    /**
     * Height used for the slide offset; it is 350 only until initMenuLayout sets it to the screen
     * height in pixels minus 50 dp.
     */
    private int mLayoutHeight = 350;
    private IViewVisibleListener iVisible;
    public static final int TYPE1 = 0;
    public static final int TYPE2 = 1;

    public NNTopLayout(Context context) {
        super(context);
        mContext = context;
    }

    public NNTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Only stored here; it reaches the screen when initViews or initViews2 runs, so it must be set
     * before initMenuLayout.
     */
    public void addContentView(View contentView) {
        mContentView = contentView;
    }

    public void initMenuLayout(Context context) {
        mContext = context;
        // Example: a 1920 px screen at density 3 gives 1920 - 150 = 1770.
        mLayoutHeight = ViewUtils.getScreenHeightPixels(context) - ViewUtils.dip2px(mContext, 50);
        initViews();
    }

    public void initMenuLayout(Context context, int type) {
        mContext = context;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(context) - ViewUtils.dip2px(mContext, 50);
        // Any other type value inflates nothing, leaving menuLayout null, so showOrHidMenu returns
        // without effect.
        if (type == TYPE1) {
            initViews();
        } else if (type == TYPE2) {
            initViews2();
        }
    }


    private void initViews() {
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_top_layout, null);
        menuLayout = (LinearLayout) mBtmMenu.findViewById(R.id.menu_content_layout);
        if (mContentView != null) {
            menuLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        menuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        // Each init call inflates and adds a further menu; the fields then point to the newest
        // one.
        addView(mBtmMenu);
    }

    protected void initViews2() {
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_top_layout, null);
        menuLayout = (LinearLayout) mBtmMenu.findViewById(R.id.menu_content_layout);
        // Unlike TYPE1, the panel and its body size to their content instead of filling the
        // layout.
        menuLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        if (mContentView != null) {
            menuLayout.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        menuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        addView(mBtmMenu);
    }


    public void hideMenu() {
        // Requires initMenuLayout to have run, since menuLayout is read directly here.
        if (menuLayout.getVisibility() == VISIBLE) {
            showOrHidMenu();
        }
    }

    public void showOrHidMenu() {
        if (menuLayout == null)
            return;
        if (menuBg == null)
            return;
        showOrHidLayout(menuLayout, menuBg);
    }

    private void showOrHidLayout(final View view, final View viewBg) {
        if (GONE == view.getVisibility()) {
            // The start offset is mLayoutHeight run through dip2px, so at density 3 a value of
            // 1770 becomes 5310 px above the resting position. The panel is made visible only when
            // the slide starts.
            ObjectAnimator an = ObjectAnimator.ofFloat(view, "translationY", -dip2px(mContext, mLayoutHeight), 0);
            an.setDuration(duration);
            an.setInterpolator(new DecelerateInterpolator());
            an.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(VISIBLE);
                    showOrHidLayoutBg(viewBg, true);
                    if (iVisible != null) {
                        iVisible.state(true);
                    }
                }
            });
            an.start();
        } else {
            // The panel stays VISIBLE for the whole slide out and becomes GONE only at the end,
            // while the backdrop fade and the listener start right away.
            ObjectAnimator an = ObjectAnimator.ofFloat(view, "translationY", 0, -dip2px(mContext, mLayoutHeight));
            an.setDuration(duration);
            an.setInterpolator(new DecelerateInterpolator());
            an.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showOrHidLayoutBg(viewBg, false);
                    if (iVisible != null) {
                        iVisible.state(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(GONE);
                }

            });
            an.start();
        }
    }

    private void showOrHidLayoutBg(final View view, final boolean isShow) {
        // Fades from 0 to 1 when showing and from 1 to 0 when hiding. The backdrop is made VISIBLE
        // before a fade in and GONE after a fade out, so it takes taps only while shown.
        ObjectAnimator an = ObjectAnimator.ofFloat(view, "alpha", isShow ? 0.0f : 1.0f,
                isShow ? 1.0f : 0.0f);
        an.setDuration(duration);
        an.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow)
                    view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow)
                    view.setVisibility(GONE);
            }

        });
        an.start();
    }

    /**
     * Converts a dp value to pixels using the screen density
     */
    public static int dip2px(Context context, float dpValue) {
        // With no context, the dp value is returned unchanged, cast to int.
        if (context == null)
            return (int) dpValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.75 is 137.5 + 0.5, which
        // gives 138 px.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setVisibleListener(IViewVisibleListener listener) {
        iVisible = listener;
    }

    public interface IViewVisibleListener {
        void state(boolean isVisible);
    }
}
