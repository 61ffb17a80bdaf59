/*
 * A loading overlay: it inflates a layout with a navigation area, a body and a spinner image, and
 * rotates the image while shown. setVisibility is overridden to count show requests. Each VISIBLE
 * adds one and any other value takes one away, floored at 0. The overlay hides only when the count
 * is back to 0, so overlapping loads keep it up until each has asked to hide it. onMeasure lifts
 * the spinner block by a bottom margin. The two-argument setVisibility stores whether the
 * navigation area may pass touches through before it delegates.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class NNLoading extends LinearLayout {
    private Context mContext;
    /**
     * Root of the inflated layout, added as the single child of this view.
     */
    private View mLoadingLayout;

    //全部
    private LinearLayout super_layout;
    private LinearLayout navigation_layout;
    //body
    private LinearLayout body_layout;
    private LinearLayout loading_layout;
    private ImageView loading_iv;
    private TextView loading_tv;

    private Animation animation;
    /**
     * Number of outstanding show requests; it is updated under a lock on this instance.
     */
    private int count = 0;
    /**
     * One wrap-content params object, reused on every measure pass; it replaces the params the
     * layout file gave loading_layout.
     */
    private LinearLayout.LayoutParams loadLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public NNLoading(Context context) {
        super(context);
        initViews(context);
    }

    public NNLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * After the normal measure, the spinner block gets a bottom margin of half the container
     * height minus half its own. For example, 1000 px and 100 px give 500 - 50 = 450 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (super_layout != null && loading_layout != null) {
            int superHeight = super_layout.getMeasuredHeight();
            int loadHeight = loading_layout.getMeasuredHeight();
            loadLayoutParams.setMargins(0, 0, 0, (superHeight / 2 - loadHeight / 2));
            loading_layout.setLayoutParams(loadLayoutParams);
        }
    }

    /**
     * Read only when the overlay is shown; it stays set until the two-argument setVisibility
     * changes it.
     */
    private boolean navClickable = false;//初始化时为不可点击

    private void initViews(Context mContext) {
        this.mContext = mContext;
        mLoadingLayout = LayoutInflater.from(mContext).inflate(R.layout.view_nn_loading, null);
        super_layout = (LinearLayout) mLoadingLayout.findViewById(R.id.super_layout);
        // Makes the inflated layout fill this view.
        super_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigation_layout = (LinearLayout) mLoadingLayout.findViewById(R.id.navigation_layout);
        body_layout = (LinearLayout) mLoadingLayout.findViewById(R.id.body_layout);
        loading_layout = (LinearLayout) mLoadingLayout.findViewById(R.id.loading_layout);
        loading_iv = (ImageView) mLoadingLayout.findViewById(R.id.loading_iv);
        loading_tv = (TextView) mLoadingLayout.findViewById(R.id.loading_tv);

        //隐藏loading_tv
        loading_tv.setVisibility(GONE);

        addView(mLoadingLayout);

        // 设置旋转动画
        animation = new RotateAnimation(0, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * A null or empty tip hides the text and clears it; any other tip shows it.
     */
    public void setTip(String tip) {
        if (loading_tv == null) {
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            loading_tv.setVisibility(VISIBLE);
            loading_tv.setText(tip);
        } else {
            loading_tv.setVisibility(GONE);
            loading_tv.setText("");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The count changes before the early returns below, so a repeated VISIBLE still needs its
        // own matching hide.
        synchronized (NNLoading.this) {
            if (visibility == VISIBLE) {
                count++;
            } else {
                count--;
                if (count < 0) {
                    count = 0;
                }
            }
        }
        // No work is done when the state would not change, but the count above has already moved.
        if (getVisibility() == visibility) {
            return;
        }
        // Guards calls that arrive before initViews has found the views.
        if (loading_iv == null) {
            return;
        }
        // A clickable body consumes touches behind the spinner. When navClickable is true the
        // navigation area is made non-clickable, so it does not take touches.
        if (visibility == VISIBLE) {
            loading_iv.startAnimation(animation);
            if (body_layout != null) {
                body_layout.setClickable(true);
            }
            if (navigation_layout != null) {
                navigation_layout.setClickable(!navClickable);//nav可点击性
            }
            super.setVisibility(visibility);
        } else if (count <= 0) {
            loading_iv.clearAnimation();
            if (body_layout != null) {
                body_layout.setClickable(false);
            }
            if (navigation_layout != null) {
                navigation_layout.setClickable(false);//nav不可点击性
            }
            super.setVisibility(visibility);
            count=0;
        }
    }

    /**
     * The flag persists and is applied on this and later VISIBLE calls.
     */
    public void setVisibility(int visibility, boolean navClickable) {
        this.navClickable = navClickable;
        setVisibility(visibility);
    }
}
