/*
 * Shows a full-screen advertisement image over a dimmed background: the image slides up from below
 * with an overshoot, then a cancel button fades in and the image gives a short vertical shake.
 * loadImage fetches the picture once through ImageLoader. 500 ms after it arrives, AdHandler
 * either calls show() when NNMainAty.curIndex is 0, or sets needShowDelay so that a later
 * showDelay() call runs the toggle. Tapping the image with a non-empty scheme URL hands that URL
 * to SchemeUtil and hides the ad; tapping the cancel button or the background only hides it. The
 * child views exist only after initMenuLayout, which the attribute constructor calls and the plain
 * constructor does not. The shared animLock flag makes show and toggle calls return while an
 * animation is running, and each transition sets the host activity's status bar tint.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NNAdDialog extends LinearLayout {
    /**
     * Length in milliseconds of both the slide animations and the cancel button fade.
     */
    private final int duration = 350;
    /**
     * Replaced in initMenuLayout with the screen height in pixels; the slide animations pass it
     * through dip2px to get the image's off-screen offset.
     */
    private int mLayoutHeight = 350;
    private String schemeUrl = "";

    private Context mContext;
    private View menuBg;
    private View mBtmMenu;
    private Button btnCancel;
    /**
     * Set by AdHandler when the image is ready while the main screen's index is not 0; showDelay
     * clears it and runs the deferred toggle.
     */
    private boolean needShowDelay = false;
    /**
     * Created together with the view, so its messages are handled on the looper of the thread that
     * constructs the view.
     */
    private AdHandler handler = new AdHandler(this);
    private boolean animLock = false;//动画信号灯
    private RoundedImageView imgAd;
    private boolean haveShownAd = false;//a避免重复显示

    /**
     * Leaves every child view null, so initMenuLayout must run before any show or hide call;
     * loadImage does nothing until then because imgAd is null.
     */
    public NNAdDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NNAdDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initMenuLayout(context);
    }

    /**
     * The flag is cleared before toggling, so only the first call after a deferral does anything;
     * later calls return without effect.
     */
    public void showDelay() {
        if (needShowDelay) {
            needShowDelay = false;
            showOrHidMenu();
        }
    }

    public void initMenuLayout(Context context) {
        this.mContext = context;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(context);
        initViews();
    }

    private void initViews() {
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_ad_layout, null);
        imgAd = (RoundedImageView) mBtmMenu.findViewById(R.id.img_ad);
        //宽度为屏幕宽度减去两侧各60dp，高度按255:364的比例计算
        int width = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 60 * 2);
        int height = width * 364 / 255;
        imgAd.getLayoutParams().width = width;
        imgAd.getLayoutParams().height = height;
        imgAd.setEnabled(true);
        imgAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no scheme URL set, the tap is ignored; disabling the image first stops a
                // second tap from dispatching the scheme again.
                if (!TextUtils.isEmpty(schemeUrl)) {
                    imgAd.setEnabled(false);
                    SchemeUtil.getInstance().initData(mContext, schemeUrl).schemeProcessing();
                    hideMenu();
                }
            }
        });
        btnCancel = (Button) mBtmMenu.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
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
        // Hides at once without animation and without checking animLock, and only when the image
        // is currently VISIBLE, so a repeated call or a call before showing does nothing.
        if (imgAd.getVisibility() != View.VISIBLE) {
            return;
        }
        if (null == imgAd || null == menuBg || null == btnCancel) {
            return;
        }
        imgAd.setVisibility(View.GONE);
        menuBg.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        // Restores the normal title colour on the status bar; any exception while tinting is
        // printed and ignored.
        if (mContext != null && mContext instanceof NNBaseCTActivity) {
            try {
                ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorPubTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Public entry to the toggle; it returns quietly until initMenuLayout has built the views.
     */
    public void showOrHidMenu() {
        if (null == mBtmMenu || null == menuBg) {
            return;
        }
        showOrHidLayout(imgAd, btnCancel);
    }


    /**
     * Slide-in only, used by AdHandler: it acts only while the image is still INVISIBLE, so it
     * never hides the ad.
     */
    private void show() {
        if (null == mBtmMenu || null == menuBg) {
            return;
        }
        if (animLock) {
            return;
        }
        if (View.INVISIBLE == imgAd.getVisibility()) {
            // Starts the image one converted layout height below its place and settles it at 0.
            // Example: a 1920-pixel screen at density 3 gives 1920 * 3 + 0.5, which truncates to
            // 5760 pixels.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imgAd, "translationY",
                    dip2px(mContext, mLayoutHeight), 0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new OvershootInterpolator(1.3f));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The lock is taken when the animation actually starts and released in
                    // onAnimationEnd; show and toggle calls made in between return early.
                    animLock = true;
                    menuBg.setVisibility(View.VISIBLE);
                    imgAd.setVisibility(View.VISIBLE);
                    if (mContext != null && mContext instanceof NNBaseCTActivity) {
                        try {
                            ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorCallDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animLock = false;
                    // The cancel button fades in only if it is INVISIBLE, and the shake starts
                    // after the slide so the two translationY animations never overlap.
                    showOrHidCancelBtn(btnCancel);
                    shake(imgAd);
                }
            });
            objectAnimator.start();
        }
    }

    private void showOrHidLayout(final View target, final View cancelBtn) {
        if (animLock) {
            return;
        }
        // Only INVISIBLE counts as hidden; VISIBLE and GONE both take the slide-out branch.
        if (View.INVISIBLE == target.getVisibility()) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationY",
                    dip2px(mContext, mLayoutHeight), 0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new OvershootInterpolator(1.3f));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animLock = true;
                    menuBg.setVisibility(View.VISIBLE);
                    target.setVisibility(View.VISIBLE);
                    if (mContext != null && mContext instanceof NNBaseCTActivity) {
                        try {
                            ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorCallDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animLock = false;
                    showOrHidCancelBtn(cancelBtn);
                    shake(target);
                }
            });
            objectAnimator.start();
        } else {
            // Slides the target down off screen with deceleration. The cancel button starts fading
            // at the same moment, while the target and background become GONE only when the slide
            // ends.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationY",
                    0, dip2px(mContext, mLayoutHeight));
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animLock = true;
                    showOrHidCancelBtn(cancelBtn);
                    if (mContext != null && mContext instanceof NNBaseCTActivity) {
                        try {
                            ((NNBaseCTActivity) mContext).tintManager.setStatusBarTintResource(R.color.colorPubTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.setVisibility(View.GONE);
                    menuBg.setVisibility(View.GONE);
                    animLock = false;
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * CycleInterpolator(1) maps the fraction to sin(2πt), so the view moves to +50 px at a quarter
     * of the 250 ms, to -50 px at three quarters, and ends back at 0.
     */
    private void shake(View view) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, 50);
        translationAnimator.setDuration(250);
        translationAnimator.setInterpolator(new CycleInterpolator(1));
        translationAnimator.start();
    }

    private void showOrHidCancelBtn(final View view) {
        float startAlpha;
        float endAlpha;
        final boolean isShow;
        // An INVISIBLE view fades 0 to 1 and becomes VISIBLE at the start; a VISIBLE view fades 1
        // to 0 and becomes GONE at the end.
        if (View.INVISIBLE == view.getVisibility()) {
            startAlpha = 0;
            endAlpha = 1;
            isShow = true;
        } else if (view.getVisibility() == View.VISIBLE) {
            startAlpha = 1;
            endAlpha = 0;
            isShow = false;
        } else {
            // A GONE view still gets an alpha animation, but because isShow is false it is set
            // GONE again at the end, so it stays hidden.
            startAlpha = -1;
            endAlpha = -1;
            isShow = false;
        }

        ObjectAnimator objectAnimatorCacle = ObjectAnimator.ofFloat(view, "alpha",
                startAlpha, endAlpha);
        objectAnimatorCacle.setDuration(duration);
        objectAnimatorCacle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        objectAnimatorCacle.start();
    }

    /**
     * Rounds to the nearest pixel: 100 dp at density 1.5 gives 150 + 0.5 = 150.5, cast to 150.
     * Without a context, the dp value is returned truncated.
     */
    public static int dip2px(Context context, float dpValue) {
        if (null == context)
            return (int) dpValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    /**
     * haveShownAd is set as soon as loading starts, so even a failed or cancelled load blocks
     * every later call; failures leave the ad unshown.
     */
    public void loadImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl) && imgAd != null && mContext != null) {
            if (!haveShownAd) {
                ImageLoader.getInstance().loadImage(imgUrl, ImageUtils.getInstance().getBrandOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        haveShownAd = true;
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        imgAd.setImageDrawable(new BitmapDrawable(bitmap));
                        // Gives the image 500 ms before AdHandler decides whether to show it; the
                        // handler ignores the message's what value.
                        handler.sendEmptyMessageDelayed(1, 500);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {


                    }
                });
            }
        }
    }

    /**
     * Static, so it reaches the dialog only through this explicit field and never through an
     * implicit outer reference.
     */
    static class AdHandler extends Handler {
        NNAdDialog adDailog;

        AdHandler(NNAdDialog adDailog) {
            this.adDailog = adDailog;
        }

        @Override
        public void handleMessage(Message msg) {
            if (adDailog != null) {
                if (NNMainAty.curIndex == 0) {
                    adDailog.show();
                } else {
                    adDailog.needShowDelay = true;
                }
            }
        }
    }

}
