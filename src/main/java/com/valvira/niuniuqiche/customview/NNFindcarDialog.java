/*
 * Shows a modal dialog with a round progress bar and a counter that climbs from 0 to max_count,
 * together with two action buttons, a cancel button and an optional VIP link. The constructor
 * loads the scale-in and scale-out animations. onCreate inflates the layout, and initViews wires
 * the views and posts the first progress message. After that the static FindCarHandler reschedules
 * itself every 10 ms until the bar is full. onStart plays the scale-in, and dismiss plays the
 * scale-out, with the real dismissal running from that animation's end callback.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.OptAnimationLoader;
import com.valvira.niuniuqiche.customview.progressbar.NNFindcarPorgressBar;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class NNFindcarDialog extends Dialog {

    private Context mContext;
    private Button btn_1, btn_2, btn_cancel;
    private ClickListener listener1, listener2, listener_cancle;
    /**
     * Read only in initViews, so it must be set before the dialog is first shown.
     */
    private boolean hideBtn1;
    private boolean hideJumpVip;
    private FindCarHandler mHandler;
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private NNFindcarPorgressBar round_progress_bar;
    private TextView count, jump_vip_activity;
    /**
     * Upper bound for the bar; the counter reaches max_count exactly when progress reaches this
     * value.
     */
    private int maxProgress = 100;
    private FrameLayout round_layout;
    /**
     * Amount added to the bar each tick; the handler changes it as the bar moves through fixed
     * bands.
     */
    private float progress_inc = 1.0f;
    /**
     * Final number shown in the counter; intermediate values are scaled from progress.
     */
    private int max_count;
    private int current_count = 0;

    public NNFindcarDialog(Context context, int max_count) {
        super(context, R.style.nn_findcar_dialog);
        mHandler = new FindCarHandler(this);
        mContext = context;
        this.max_count = max_count;
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.sweet_error_x_in);
        // On API levels up to GINGERBREAD_MR1, the first AlphaAnimation is removed from the error
        // animation set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List ordinalAnims = mErrorXInAnim.getAnimations();
            int i = 0;

            while (i < ordinalAnims.size()) {
                if (ordinalAnims.get(i) instanceof AlphaAnimation) {
                    break;
                }

                ++i;
            }

            // If no alpha animation was found, i equals the size and nothing is removed.
            if (i < ordinalAnims.size()) {
                ordinalAnims.remove(i);
            }
        }


        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.sweet_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.sweet_dialog_scale_out);
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // super.dismiss bypasses the overridden dismiss, which would start the scale-out
                // again; posting runs it after this callback has returned.
                mDialogView.post(new Runnable() {
                    public void run() {
                        NNFindcarDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_findcar_dialog);
        initViews();
    }

    private void initViews() {
        // Set here and used by onStart and dismiss, so those two need the dialog to have been
        // created first.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        btn_1 = (Button) findViewById(R.id.btn_1);
        if (hideBtn1) {
            btn_1.setVisibility(View.GONE);
        } else {
            btn_1.setVisibility(View.VISIBLE);
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener1 != null) listener1.onClick();
                }
            });
        }

        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) listener2.onClick();
            }
        });
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener_cancle != null) listener_cancle.onClick();
                // Closes at once without the scale-out animation, after the optional cancel
                // listener has run.
                NNFindcarDialog.super.dismiss();// 点击取消，关闭界面
            }
        });
        count = (TextView) findViewById(R.id.count);
        round_progress_bar = (NNFindcarPorgressBar) findViewById(R.id.round_progress_bar);
        round_progress_bar.setProgress(0);
        // First tick comes 500 ms after the views are built; later ticks are 10 ms apart.
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
        jump_vip_activity = (TextView) findViewById(R.id.jump_vip_activity);
        jump_vip_activity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        jump_vip_activity.getPaint().setAntiAlias(true);//抗锯齿
        // The link is revealed only for a user who is not VIP and only when hideJumpVip has not
        // been called.
        if (!AccountUtil.isSelfVip() && !hideJumpVip) {
            jump_vip_activity.setVisibility(View.VISIBLE);
            jump_vip_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    SchemeUtil.getInstance().initData(mContext,
                            "niuniu://12", map).schemeProcessing();
                }
            });
        }
        round_layout = (FrameLayout) findViewById(R.id.round_layout);
        // An empty listener makes the view clickable, so taps on it are consumed and do nothing.
        round_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Works before or after showing: the flag covers a later initViews, and an existing view is
     * hidden at once.
     */
    public NNFindcarDialog hideJumpVip() {
        this.hideJumpVip = true;
        if (null != jump_vip_activity) {
            jump_vip_activity.setVisibility(View.GONE);
        }
        return this;
    }

    public NNFindcarDialog hideBtn1(boolean hideBtn1) {
        this.hideBtn1 = hideBtn1;
        return this;
    }

    public NNFindcarDialog setListner1(ClickListener mlistener) {
        this.listener1 = mlistener;
        return this;
    }

    public NNFindcarDialog setListner2(ClickListener mlistener) {
        this.listener2 = mlistener;
        return this;
    }


    public NNFindcarDialog setCancleListner(ClickListener mlistener) {
        this.listener_cancle = mlistener;
        return this;
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mScaleInAnim);
    }

    /**
     * Root content view that the scale animations run on.
     */
    private View mDialogView;
    private AnimationSet mScaleInAnim;
    private AnimationSet mScaleOutAnim;
    private AnimationSet mErrorXInAnim;

    /**
     * The interface Click listener.
     */
    public interface ClickListener {
        /**
         * On click.
         */
        void onClick();
    }

    @Override
    public void dismiss() {
        // Plays the scale-out; the window closes only when the animation listener set in the
        // constructor calls super.dismiss.
        mDialogView.startAnimation(mScaleOutAnim);
    }

    /**
     * Holds the dialog weakly, so pending messages do not keep a discarded dialog in memory.
     */
    static class FindCarHandler extends Handler {
        WeakReference<NNFindcarDialog> findcarDialog;

        FindCarHandler(NNFindcarDialog findcarDialog) {
            this.findcarDialog = new WeakReference<NNFindcarDialog>(findcarDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            NNFindcarDialog dialog = findcarDialog.get();
            if (dialog == null) return;
            // Truncation to int drops the fraction; for example, bar 3 plus increment 1.2 gives 4.
            int progress = (int) (dialog.round_progress_bar.getProgress() + dialog.progress_inc);
            // Above 40 the increment drops by 1 per tick down to a floor of 1. Below 20 it grows
            // by 0.1, and from 20 to 40 it grows by 0.8, so the bar speeds up in the middle and
            // slows near the end.
            if (progress > 40) {
                dialog.progress_inc -= 1;
                dialog.progress_inc = dialog.progress_inc > 1 ? dialog.progress_inc : 1;
            } else if (progress < 20) {
                dialog.progress_inc = (float) (dialog.progress_inc + 0.1);
            } else {
                dialog.progress_inc = (float) (dialog.progress_inc + 0.8);
            }
            dialog.round_progress_bar.setProgress(progress > dialog.maxProgress ?
                    dialog.maxProgress : progress);
            dialog.current_count = progress > dialog.maxProgress ? dialog.maxProgress : progress;
            // Multiplies before dividing to keep integer precision; for example, progress 50 with
            // max_count 300 gives 50 * 300 / 100 = 150.
            dialog.current_count = dialog.current_count * dialog.max_count / 100;
            dialog.count.setText(dialog.current_count + "");
            // On reaching the top, the exact final count is shown and rescheduling stops.
            if (progress >= dialog.maxProgress) {
                dialog.count.setText(dialog.max_count + "");
                dialog.round_progress_bar.setProgress(dialog.maxProgress);
                removeMessages(MSG_PROGRESS_UPDATE);
            } else {
                sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 10);
            }
        }
    }
}
