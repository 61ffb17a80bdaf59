/*
 * Shows a task bonus popup whose content comes from a TaskBonusDialog bean and which reveals its
 * owning NNTaskBonusDialog only after its images have loaded. initMenuLayout inflates the content
 * and wires the close button. render sets the text and click handlers and starts one or two image
 * loads through ImageLoader. Each load sets a flag when it starts, and a finished load that finds
 * both flags set posts a message; AdHandler turns that message into taskBonusDialog.show() half a
 * second later. show() slides the content up and ends with a short shake, and animLock turns away
 * repeat calls while the slide runs.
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
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.NNTaskBonusDialog;
import com.valvira.niuniuqiche.models.TaskBonusDialog;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NNTaskBonusDialogLayout extends LinearLayout {

    private Button btnCancel;

    private View mBtmMenu;

    private View menuBg;

    private Context mContext;

    /**
     * Slide-in time in milliseconds used by show(); the shake uses its own 250 ms.
     */
    private final int duration = 400;

    /**
     * initMenuLayout replaces this with the screen height in pixels. show() then passes it through
     * dip2px, so the start offset is that value times density: 1920 at density 3 gives 5760 px.
     */
    private int mLayoutHeight = 350;
    /**
     * Created together with the view, so it posts on the looper of the thread that builds the
     * view.
     */
    private AdHandler handler = new AdHandler(this);

    /**
     * True from the start to the end of the slide-in, so show() calls in between return at once.
     */
    private boolean animLock = false;

    private FrameLayout layout_content;
    /**
     * Set when each image load starts, or for the button when there is no action button at all.
     */
    private boolean haveShownTop = false;
    private boolean haveShownButton = false;
    private ImageView img_top;
    private ImageView img_button;
    private TextView text_button;
    private TextView text_content;

    private NNTaskBonusDialog taskBonusDialog;

    private ButtonClickListener buttonClickListener;

    /**
     * Does not build the child views; initMenuLayout must run before render, which uses them
     * without null checks. show() returns early while they are missing.
     */
    public NNTaskBonusDialogLayout(Context context) {
        super(context);

        this.mContext = context;
    }

    public NNTaskBonusDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initMenuLayout(context);
    }


    public void setDialog(NNTaskBonusDialog taskBonusDialog) {
        this.taskBonusDialog = taskBonusDialog;
    }

    public void initMenuLayout(Context ctx) {
        mContext = ctx;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(ctx);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, then added as this layout's child at the end of initViews.
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_task_bonus_dialog, null);
        layout_content = (FrameLayout) mBtmMenu.findViewById(R.id.layout_content);
        img_top = (ImageView) mBtmMenu.findViewById(R.id.img_top);
        img_button = (ImageView) mBtmMenu.findViewById(R.id.img_button);
        text_button = (TextView) mBtmMenu.findViewById(R.id.text_button);
        text_content = (TextView) mBtmMenu.findViewById(R.id.text_content);

        btnCancel = (Button) mBtmMenu.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskBonusDialog != null) {
                    taskBonusDialog.dismiss();
                }
            }
        });
        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        // Setting even a null listener makes the background clickable, so taps on it are consumed
        // instead of passing through.
        menuBg.setOnClickListener(null);

        addView(mBtmMenu);
    }



    /**
     * Acts only while the content is VISIBLE and the background and close button exist. It sets
     * all three to GONE, and since show() animates only from INVISIBLE, show() will not bring them
     * back.
     */
    public void hideMenu() {
        if (layout_content != null && layout_content.getVisibility() == View.VISIBLE) {
            if (menuBg == null)
                return;
            if (btnCancel == null)
                return;

            layout_content.setVisibility(View.GONE);
            menuBg.setVisibility(View.GONE);
            btnCancel.setVisibility(GONE);
        }
    }

    public void show() {

        if (mBtmMenu == null)
            return;

        if (menuBg == null)
            return;

        if (animLock)
            return;

        // Only INVISIBLE content is animated; VISIBLE or GONE content makes show() a no-op.
        if (View.INVISIBLE == layout_content.getVisibility()) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(layout_content, "translationY", dip2px(mContext, mLayoutHeight), 0);
            oa.setDuration(duration);
            // Tension 1.2 lets the content run slightly past its resting place before settling at
            // 0.
            oa.setInterpolator(new OvershootInterpolator(1.2f));
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The background and content become visible only once the animator begins,
                    // with the content already at its offset start.
                    animLock = true;
                    menuBg.setVisibility(View.VISIBLE);
                    layout_content.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animLock = false;
                    // The shake runs only after the slide has finished and the lock is released.
                    shake(layout_content);
                }
            });
            oa.start();
        }
    }

    private void shake(View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", 0, 50f);
        oa.setDuration(250);
        // One sine cycle: the view moves down to +50 px, up to -50 px and back to 0 within 250 ms.
        oa.setInterpolator(new CycleInterpolator(1));
        oa.start();
    }


    /**
     * @param dip 传进来的dp值
     * @return 转换为像素的值
     */
    public static int dip2px(Context context, float dip) {
        // Without a context the value is only truncated, not scaled.
        if (null == context) {
            return (int) dip;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            // Scaled by density and rounded: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
            return (int) (dip * scale + 0.5f);
        }
    }

    public void render(final TaskBonusDialog taskBonusDialogBean) {
        if (taskBonusDialogBean == null || mContext == null)
            return;
        // The flags are never reset here, so once both loads have started in an earlier call,
        // later calls do nothing.
        if (haveShownTop && haveShownButton) {
            return;
        }
        // INVISIBLE rather than GONE keeps the close button's space in the layout.
        btnCancel.setVisibility(taskBonusDialogBean.show_close_button ?  View.VISIBLE : View.INVISIBLE);
        text_content.setText(TUtils.convertString(taskBonusDialogBean.content));
        // The top image is clickable only when a scheme_url is present; a click runs the scheme
        // and then dismisses the dialog.
        if (!TextUtils.isEmpty(taskBonusDialogBean.scheme_url)) {
            img_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(taskBonusDialogBean.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, taskBonusDialogBean.scheme_url).schemeProcessing();
                    }
                    if (taskBonusDialog != null) {
                        taskBonusDialog.dismiss();
                    }
                }
            });
        }
        if (taskBonusDialogBean.action_button == null) {
            haveShownButton = true;
        }
        // Loads with the shared brand options; the Bitmap is applied in onLoadingComplete rather
        // than through an ImageView target.
        ImageLoader.getInstance().loadImage(taskBonusDialogBean.image_url, ImageUtils.getInstance().getBrandOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Set when loading starts, not when it succeeds, so a finished button image can
                // trigger the show while the top image is still loading.
                haveShownTop=true;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                img_top.setImageDrawable(new BitmapDrawable(loadedImage));
                if (haveShownTop && haveShownButton) {
                    // Waits 500 ms before the handler calls show(). If both images complete after
                    // both flags are set, each completion posts its own message.
                    handler.sendEmptyMessageDelayed(1,500);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // With no action_button, haveShownButton was already set before the top image load, so
        // the top image alone triggers the delayed show.
        if (taskBonusDialogBean.action_button != null) {
            text_button.setText(TUtils.convertString(taskBonusDialogBean.action_button.text));
            img_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The show_prize action goes to the listener instead of to any scheme. In
                    // every case the dialog is dismissed afterwards.
                    if ("show_prize".equals(taskBonusDialogBean.action_button.action)) {
                        if (buttonClickListener != null) {
                            buttonClickListener.onClick("show_prize");
                        }
                    } else if (!TextUtils.isEmpty(taskBonusDialogBean.action_button.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, taskBonusDialogBean.action_button.scheme_url).schemeProcessing();
                    }
                    if (taskBonusDialog != null) {
                        taskBonusDialog.dismiss();
                    }
                }
            });
            ImageLoader.getInstance().loadImage(taskBonusDialogBean.action_button.image_url, ImageUtils.getInstance().getBrandOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    haveShownButton =true;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    img_button.setImageDrawable(new BitmapDrawable(loadedImage));
                    if (haveShownTop && haveShownButton) {
                        handler.sendEmptyMessageDelayed(1,500);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * As an inner class it reads the outer taskBonusDialog. handleMessage ignores both the message
     * code and the stored layout.
     */
    class AdHandler extends Handler {
        NNTaskBonusDialogLayout adDailog;

        AdHandler(NNTaskBonusDialogLayout adDialog) {
            this.adDailog = adDialog;
        }

        @Override
        public void handleMessage(Message msg) {
            if (taskBonusDialog != null) {
                taskBonusDialog.show();
            }
        }
    }

    /**
     * Only hides the views through hideMenu; the owning dialog is not dismissed here.
     */
    public void dismiss() {
        hideMenu();
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Receives the action string of the action button; render passes only show_prize.
     */
    public interface ButtonClickListener {
        void onClick(String action);
    }
}
