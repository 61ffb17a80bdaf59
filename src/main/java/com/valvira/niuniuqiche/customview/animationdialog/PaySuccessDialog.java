package com.valvira.niuniuqiche.customview.animationdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;

/**
 * Payment result dialog: a success mark, title, message and one confirm button. The confirm
 * listener decides whether to dismiss; without one the button just closes the dialog.
 */
public class PaySuccessDialog extends BaseDialog {

    private View mDialogView;
    private TextView mTitleView, mContentView;
    private Button mConfirmButton;
    private String mTitleText, mContentText, mConfirmText;
    private OnSweetClickListener mConfirmClickListener;
    private final Animation mScaleInAnim;

    public interface OnSweetClickListener {
        void onClick(PaySuccessDialog sweetAlertDialog);
    }

    public PaySuccessDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Outside taps do not close it; the back key still does.
        setCanceledOnTouchOutside(false);
        mScaleInAnim = OptAnimationLoader.loadAnimation(context, R.anim.sweet_dialog_scale_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_pay_success_dialog);
        // The whole content view is animated, not one child.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleView = (TextView) findViewById(R.id.cv_pay_title);
        mContentView = (TextView) findViewById(R.id.cv_pay_content);
        mConfirmButton = (Button) findViewById(R.id.cv_pay_confirm);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(PaySuccessDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // The setters only store their values until the views exist; they are applied here.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scale-in plays each time the dialog is shown.
        mDialogView.startAnimation(mScaleInAnim);
    }

    public PaySuccessDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleView != null) mTitleView.setText(text);
        return this;
    }

    public PaySuccessDialog setContentText(String text) {
        mContentText = text;
        if (mContentView != null) mContentView.setText(text);
        return this;
    }

    public PaySuccessDialog setConfirmText(String text) {
        mConfirmText = text;
        // A null text keeps the button text from the layout.
        if (mConfirmButton != null && text != null) mConfirmButton.setText(text);
        return this;
    }

    public PaySuccessDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }
}
