/*
 * Renders a guide or advertisement popup from a GuideDialogInfo, and asks the home dialog stack to
 * show its owning GuideDialog once the image has loaded. renderDialogView fills in the title,
 * content and close button and starts loadImage. When the bitmap arrives it is set on the image,
 * and a message to GuideHandler passes the dialog and the stored priority to HomeDialogStackUtil.
 * When the dialog is shown, show slides the card up from below and shakes it, with animLock
 * blocking overlapping runs. Taps on the image or the close button log an analytics event chosen
 * by priority, and an image tap may open the info's scheme or post a mask event before dismissing
 * the dialog.
 */
package com.valvira.niuniuqiche.customview.gdialog;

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
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.guide.GuideDialogInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class GuideLayout extends LinearLayout {

    private Context mContext;
    private GuideDialog mGuideDialog;
    private FrameLayout mDialogLayout;
    private View mGuideLayout;
    private TextView mGuideTitle;
    private RoundedImageView mGuideImg;
    private TextView mGuideContent;
    private ImageView mCloseBtn;
    private View mDialogBg;
    /**
     * Slide-in duration for show, in milliseconds.
     */
    private final int duration = 400;
    /**
     * Start offset for the slide-in, passed through dip2px; initMenuLayout replaces the 350
     * default with the screen height in pixels.
     */
    private int mLayoutHeight = 350;
    /**
     * True from the start to the end of the slide-in, so show calls made mid-animation are
     * ignored.
     */
    private boolean animLock;// 显示动画的锁
    private GuideDialogInfo guideDialogInfo;
    private GuideHandler guideHandler;
    /**
     * Compared with HomeDialogStackUtil's priority constants to pick the analytics event name, and
     * handed to the stack when the dialog is shown.
     */
    private int priority;//弹框的优先级

    /**
     * Does not call initMenuLayout, so the child views stay null unless initMenuLayout is called
     * afterwards.
     */
    public GuideLayout(Context context) {
        super(context);
        this.guideHandler = new GuideHandler(this);
        this.mContext = context;
    }

    /**
     * Used for XML inflation; builds the child views at once, which renderDialogView and the click
     * handlers rely on.
     */
    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.guideHandler = new GuideHandler(this);
        this.mContext = context;
        initMenuLayout(context);
    }

    public void setDialog(GuideDialog guideDialog) {
        this.mGuideDialog = guideDialog;
    }

    public void initMenuLayout(Context mContext) {
        this.mContext = mContext;
        // The screen height is read before the views are built, so show's slide starts from an
        // offset based on it.
        this.mLayoutHeight = ViewUtils.getScreenHeightPixels(mContext);
        initViews();
    }

    private void initViews() {
        mGuideLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_guide_layout, null);
        mDialogLayout = (FrameLayout) mGuideLayout.findViewById(R.id.dialog_layout);
        mGuideTitle = mGuideLayout.findViewById(R.id.guide_title);
        mGuideContent = mGuideLayout.findViewById(R.id.guide_content);
        mGuideImg = mGuideLayout.findViewById(R.id.guide_img);
        // The image starts enabled and is disabled on its first tap, so later taps on it are not
        // handled.
        mGuideImg.setEnabled(true);
        mGuideImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideImg.setEnabled(false);
                // All handling, dismissing included, is skipped when no info has been rendered.
                if (guideDialogInfo != null) {// 埋点监测

                    // Only the ad and guide priorities are logged; both record a view click, with
                    // the dialog id when it is non-empty, under different event names.
                    if (HomeDialogStackUtil.PRIORITY_AD == priority) {// 广告 弹框
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", "查看");
                        if (!TextUtils.isEmpty(guideDialogInfo.getDialog_id())) {
                            map.put("dialog_id", guideDialogInfo.getDialog_id());
                        }
                        ZhugeIOHelper.track("首页广告弹窗Click", map);
                    } else if (HomeDialogStackUtil.PRIORITY_GUIDE == priority) {// 引导 弹框

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", "查看");
                        if (!TextUtils.isEmpty(guideDialogInfo.getDialog_id())) {
                            map.put("dialog_id", guideDialogInfo.getDialog_id());
                        }
                        ZhugeIOHelper.track("首页引导弹窗Click", map);
                    }

                    // With a mask, a stored flag keyed by the mask's highlighted text followed by
                    // the user id picks the path: when it is set the scheme opens directly,
                    // otherwise a mask event is posted and the scheme is not opened here.
                    if (guideDialogInfo.getMask() != null) {
                        boolean isMask = NNApplication.asp.read(guideDialogInfo.getMask().getHigh_lighted_text() + AccountUtil.getUserId(), false);
                        if (isMask) {// 原先有蒙版
                            if (!TextUtils.isEmpty(guideDialogInfo.getSchema())) {
                                SchemeUtil.getInstance().initData(mContext, guideDialogInfo.getSchema())
                                        .schemeProcessing();
                            }
                        } else {// 展示蒙版
                            EventBus.getDefault().post(new NNEventType.NNMaskEvent(guideDialogInfo.getMask()));

                        }
                    } else {
                        if (!TextUtils.isEmpty(guideDialogInfo.getSchema())) {
                            SchemeUtil.getInstance().initData(mContext, guideDialogInfo.getSchema())
                                    .schemeProcessing();
                        }
                    }
                    // The dialog is dismissed after either path, and GuideDialog.dismiss in turn
                    // hides this layout's views.
                    if (mGuideDialog != null) {
                        mGuideDialog.dismiss();
                    }
                }
            }
        });
        mDialogBg = mGuideLayout.findViewById(R.id.dialog_bg);
        // In Android a null listener still makes the view clickable, so taps on the background are
        // consumed instead of reaching views behind it.
        mDialogBg.setOnClickListener(null);
        mCloseBtn = (ImageView) mGuideLayout.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a cancel click under the same priority rules as the image tap, then
                // dismisses; with no dialog set, nothing is logged.
                if (mGuideDialog != null) {
                    if (HomeDialogStackUtil.PRIORITY_AD == priority) {// 广告 弹框
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", "取消");
                        if (!TextUtils.isEmpty(guideDialogInfo.getDialog_id())) {
                            map.put("dialog_id", guideDialogInfo.getDialog_id());
                        }
                        ZhugeIOHelper.track("首页广告弹窗Click", map);
                    } else if (HomeDialogStackUtil.PRIORITY_GUIDE == priority) {// 引导 弹框

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", "取消");
                        if (!TextUtils.isEmpty(guideDialogInfo.getDialog_id())) {
                            map.put("dialog_id", guideDialogInfo.getDialog_id());
                        }
                        ZhugeIOHelper.track("首页引导弹窗Click", map);
                    }
                    mGuideDialog.dismiss();
                }
            }
        });

        addView(mGuideLayout);
    }

    /**
     * Hides the image, background, close button, title and content only while the image is
     * visible, so repeated calls do nothing; the sliding card container keeps its visibility.
     */
    public void dismiss() {
        if (mGuideImg.getVisibility() == View.VISIBLE) {
            if (mGuideImg == null) {
                return;
            }
            if (mDialogBg == null) {
                return;
            }
            if (mCloseBtn == null) {
                return;
            }
            if (mGuideTitle == null) {
                return;
            }
            if (mGuideContent == null) {
                return;
            }
            mGuideImg.setVisibility(View.GONE);
            mDialogBg.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
            mGuideTitle.setVisibility(View.GONE);
            mGuideContent.setVisibility(View.GONE);
        }
    }

    /**
     * Animates only when the card container is INVISIBLE. The start listener makes it VISIBLE and
     * dismiss never resets it, so later calls skip the animation.
     */
    public void show() {
        if (mGuideLayout == null) {
            return;
        }
        if (mDialogBg == null) {
            return;
        }
        if (animLock) {
            return;
        }
        if (View.INVISIBLE == mDialogLayout.getVisibility()) {
            // translationY runs from dip2px(mLayoutHeight) to 0; for a 1920-pixel screen at
            // density 2.0 that is 3840.5, cast to 3840 pixels below the resting place.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDialogLayout, "translationY", new float[]{dip2px(mContext, mLayoutHeight), 0});

            animator.setDuration(duration);
            // An overshoot tension of 1.2 lets the card pass its resting place slightly before
            // settling.
            animator.setInterpolator(new OvershootInterpolator(1.2f));
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The background and card become visible only when motion begins, so they
                    // appear already at the start offset.
                    animLock = true;
                    mDialogBg.setVisibility(View.VISIBLE);
                    mDialogLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animLock = false;
                    // The lock is released before the shake starts, so animLock does not cover the
                    // shake.
                    viewShake(mDialogLayout);
                }

            });
            animator.start();
        }
    }

    private void viewShake(final View view) {
        // CycleInterpolator(1) maps progress through one sine period, so over 250 ms the offset
        // goes from 0 to 50, back through 0 to -50, and returns to 0 pixels.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, 50);
        animator.setDuration(250);
        animator.setInterpolator(new CycleInterpolator(1));
        animator.start();
    }

    /**
     * Fades a view in from INVISIBLE or out from VISIBLE over 400 ms, setting VISIBLE when a
     * fade-in starts and GONE when a fade-out ends. A GONE view matches neither branch, so start
     * and end stay -1 and its visibility is left unchanged.
     */
    private void showOrHidCancelBtn(final View view) {
        if (view == null) {
            return;
        }
        boolean isShow = false;
        float start = -1;
        float end = -1;
        if (View.INVISIBLE == view.getVisibility()) {
            // 透明
            start = 0f;
            // 不透明
            end = 1f;
            isShow = true;
        } else if (view.getVisibility() == View.VISIBLE) {
            start = 1f;
            end = 0f;
            isShow = false;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(400);
        final boolean finalIsShow = isShow;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (finalIsShow) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!finalIsShow) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    public static int dip2px(Context context, float dipValue) {
        if (context == null) {
            // Without a context the density is unknown, so the value is returned as pixels,
            // truncated.
            return (int) dipValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 350 dp at
        // density 1.5 gives 525.5, cast to 525.
        return (int) (dipValue * scale + 0.5f);
    }

    public void renderDialogView(final GuideDialogInfo guideDialogInfo, int priority) {
        this.guideDialogInfo = guideDialogInfo;
        this.priority = priority;
        // Info and priority are stored before these checks, so the click handlers see them even
        // when rendering stops early. With no image nothing is filled in, no load starts and the
        // stack is never asked to show the dialog.
        if (guideDialogInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(guideDialogInfo.getImage())) {
            return;
        }
        mGuideTitle.setText(TUtils.convertString(guideDialogInfo.getTitle()));
        mGuideContent.setText(TUtils.convertString(guideDialogInfo.getContent()));

        mCloseBtn.setVisibility(guideDialogInfo.isShow_close_button() ? View.VISIBLE : View.GONE);
        loadImage(guideDialogInfo.getImage());
    }

    /**
     * Set as soon as loading starts, so later loadImage calls on this layout start no new load,
     * even if the first one fails.
     */
    private boolean haveShownAd = false;

    public void loadImage(String url) {
        if (!TextUtils.isEmpty(url) && mGuideImg != null && mContext != null && !haveShownAd) {
            // The dialog goes to the stack only after a successful load; a failed or cancelled
            // load leaves it unshown.
            ImageLoader.getInstance().loadImage(url, ImageUtils.getInstance().getBrandOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                    haveShownAd = true;
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mGuideImg.setImageDrawable(new BitmapDrawable(bitmap));
                    // The message has what 1 and no delay; it routes the show request through
                    // GuideHandler instead of calling the stack inside the loader callback.
                    guideHandler.sendEmptyMessageDelayed(1, 0);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this layout. The message contents are ignored, and the outer class's dialog and
     * priority are read when it arrives.
     */
    class GuideHandler extends Handler {
        GuideLayout guideLayout;

        GuideHandler(GuideLayout guideLayout) {
            this.guideLayout = guideLayout;
        }

        @Override
        public void handleMessage(Message msg) {// 接收消息
            if (mGuideDialog != null) {
                HomeDialogStackUtil.getInstance().showDialog(mGuideDialog, priority);
            }
        }
    }
}
