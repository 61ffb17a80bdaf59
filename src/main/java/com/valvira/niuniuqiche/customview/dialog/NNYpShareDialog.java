/*
 * Shows a popup with a title, two lines of content, and left and right buttons. It animates in on
 * each start and out on dismiss, and an optional handler can take over the back key. Text setters
 * store their values and return this, updating the views only once they exist. onCreate replays
 * the stored text after inflating view_yp_share_dialog. dismiss starts the scale-out animation,
 * and the window closes only when that animation ends.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.OptAnimationLoader;

import java.util.List;

public class NNYpShareDialog extends Dialog {

    protected Context mContext;
    private TextView title, text_content1, text_content2;
    private Button left_btn, right_btn;
    private ClickListener leftBtnListener;
    private ClickListener rightBtnListener;
    /**
     * When set, it replaces the default back-key handling while the dialog is showing, and it is
     * called with null for both arguments.
     */
    private ClickListener backKeyListener;

    private String titleText;
    private String contentText1;
    private String contentText2;

    private AnimationSet mErrorXInAnim;
    private AnimationSet mScaleInAnim;
    private AnimationSet mScaleOutAnim;
    private View mDialogView;

    public NNYpShareDialog(Context context) {
        super(context, R.style.nn_group_send_guide_dialog);
        mContext = context;

        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_error_x_in);
        // on API 10 and below, remove the alpha animation from the animation set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Locate the first AlphaAnimation child. idx ends equal to size when there is none, so
            // at most one child is removed, and only if found.
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }

        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_out);
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Hide the content, then close the window on a later turn of the UI queue rather
                // than inside the animation callback; onStart makes the content visible again if
                // the dialog is reused.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        NNYpShareDialog.super.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_yp_share_dialog);
        // initViews must come before the replay below so the setters find the text views.
        initViews();

        //设置标题及内容文字
        setTitleText(titleText);
        setContentText1(contentText1);
        setContentText2(contentText2);


    }

    private void initViews() {
        // The window's content container; both scale animations run on it.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        left_btn = (Button) findViewById(R.id.left_btn);
        right_btn = (Button) findViewById(R.id.right_btn);

        //设置按钮点击后回调
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so they may be set before or after onCreate; a
                // tap with none set does nothing.
                if (leftBtnListener != null) {
                    leftBtnListener.onClick(NNYpShareDialog.this, v);
                }
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(NNYpShareDialog.this, v);
                }
            }
        });

        //设置文字资源
        title = (TextView) findViewById(R.id.title);
        text_content1 = (TextView) findViewById(R.id.text_content1);
        text_content2 = (TextView) findViewById(R.id.text_content2);
    }

    public NNYpShareDialog setLeftBtnListener(ClickListener listener) {
        leftBtnListener = listener;
        return this;
    }

    public NNYpShareDialog setRightBtnListener(ClickListener listener) {
        rightBtnListener = listener;
        return this;
    }

    public NNYpShareDialog setBackKeyListener(ClickListener listener) {
        backKeyListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Undo the GONE set when a previous scale-out ended, so a dialog shown again is not left
        // invisible.
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mScaleInAnim);
    }

    @Override
    public void dismiss() {
        // Before onCreate there is no content view to animate, so the dialog closes at once.
        if (mDialogView == null) {
            super.dismiss();
            return;
        }
        // Closing is deferred to the end of this animation.
        mDialogView.startAnimation(mScaleOutAnim);
    }



    public NNYpShareDialog setTitleText(String text) {
        titleText = text;
        // Null or empty text keeps what the layout already shows; both content setters follow the
        // same rule.
        if (title != null && !TextUtils.isEmpty(text)) {
            title.setText(text);
        }
        return this;
    }

    public NNYpShareDialog setContentText1(String text) {
        contentText1 = text;
        if (text_content1 != null && !TextUtils.isEmpty(text)) {
            text_content1.setText(text);
        }
        return this;
    }

    public NNYpShareDialog setContentText2(String text) {
        contentText2 = text;
        if (text_content2 != null && !TextUtils.isEmpty(text)) {
            text_content2.setText(text);
        }
        return this;
    }


    public interface ClickListener {
        /**
         * Gets this dialog and the tapped button, except when called for the back key, where both
         * are null.
         */
        void onClick(NNYpShareDialog sweetAlertDialog, View view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the dialog is showing and backKeyListener is set. In that
        // case Dialog's own key handling is skipped, so back does not cancel the dialog. Every
        // other case falls through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if(isShowing()){
                if(backKeyListener != null){
                    backKeyListener.onClick(null, null);
                    return true;
                }else {
                    return super.onKeyDown(keyCode,event);
                }
            }else {
                return super.onKeyDown(keyCode,event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
