package com.valvira.niuniuqiche.customview.animationdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;

/**
 * Alert dialog with a title, a message and up to three buttons (cancel, confirm and a second
 * confirm). Type 5 is the warning style, whose confirm button is drawn in the warning colour;
 * type 101 adds a price entry row (prefix, edit field, unit) under the message.
 * A button with a listener hands the click to it, so the listener decides whether to dismiss;
 * a button without one just closes the dialog.
 */
public class SweetAlertDialog extends BaseDialog {

    /**
     * Any type other than 5 or 101 behaves as the normal type.
     */
    public static final int NORMAL_TYPE = 0;
    private static final int WARNING_TYPE = 5;
    private static final int PRICE_TYPE = 101;

    private final int mType;
    private View mDialogView;
    private TextView mTitleView, mContentView, mPricePrefixView, mUnitView;
    private EditText mPriceEdit;
    private Button mConfirmButton, mConfirmButton2, mCancelButton;

    private String mTitleText, mContentText, mConfirmText, mConfirmText2, mCancelText;
    private String mPricePrefix, mPriceText, mUnitText;
    private int mContentGravity = -1;
    private boolean mShowCancel;
    private TextWatcher mTextWatcher;
    private OnSweetClickListener mConfirmClickListener, mConfirmClickListener2, mCancelClickListener;
    private final Animation mScaleInAnim;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        // The back key closes the dialog, but outside taps do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mType = alertType;
        mScaleInAnim = OptAnimationLoader.loadAnimation(context, R.anim.sweet_dialog_scale_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_sweet_alert_dialog);
        // The scale-in animates the whole content view.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleView = (TextView) findViewById(R.id.cv_sweet_title);
        mContentView = (TextView) findViewById(R.id.cv_sweet_content);
        mPricePrefixView = (TextView) findViewById(R.id.cv_sweet_price_prefix);
        mPriceEdit = (EditText) findViewById(R.id.cv_sweet_price_edit);
        mUnitView = (TextView) findViewById(R.id.cv_sweet_unit);
        mConfirmButton = (Button) findViewById(R.id.cv_sweet_confirm);
        mConfirmButton2 = (Button) findViewById(R.id.cv_sweet_confirm2);
        mCancelButton = (Button) findViewById(R.id.cv_sweet_cancel);

        // The price row appears only for type 101 and is hidden for every other type.
        findViewById(R.id.cv_sweet_price_layout).setVisibility(mType == PRICE_TYPE ? View.VISIBLE : View.GONE);
        if (mType == WARNING_TYPE) {
            mConfirmButton.setBackgroundColor(getContext().getResources().getColor(R.color.cv_sweet_warning));
        }
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route(mConfirmClickListener);
            }
        });
        mConfirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route(mConfirmClickListener2);
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route(mCancelClickListener);
            }
        });
        // Values given before the dialog was created are only stored; they are applied here, once
        // the views exist.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setContentTextGravity(mContentGravity);
        setConfirmText(mConfirmText);
        setConfirmText2(mConfirmText2);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
        setUnitText(mUnitText);
        setPriceText(mPricePrefix, mPriceText);
        // The watcher goes on after the starting value, so it sees only the user's edits.
        if (mTextWatcher != null) {
            mPriceEdit.addTextChangedListener(mTextWatcher);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mScaleInAnim);
    }

    /**
     * A listener takes over the click and has to dismiss the dialog itself.
     */
    private void route(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleView != null) {
            // An empty or null title hides the title row.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mTitleView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentView != null) {
            mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mContentView.setText(text);
        }
        return this;
    }

    /**
     * A gravity of -1 keeps the gravity from the layout.
     */
    public SweetAlertDialog setContentTextGravity(int gravity) {
        mContentGravity = gravity;
        if (mContentView != null && gravity != -1) {
            mContentView.setGravity(gravity);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        // A null text keeps the layout's button text; an empty string clears it.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * The second confirm button shows only once it has a text.
     */
    public SweetAlertDialog setConfirmText2(String text) {
        mConfirmText2 = text;
        if (mConfirmButton2 != null) {
            mConfirmButton2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mConfirmButton2.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    /**
     * The cancel button is hidden unless this is called with true.
     */
    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener2(OnSweetClickListener listener) {
        mConfirmClickListener2 = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * When forced, the back key and outside taps no longer close the dialog: one of its buttons
     * has to be chosen.
     */
    public SweetAlertDialog setForceFinish(boolean forceFinish) {
        // Turning forcing off brings the back key back only; outside taps stay off as set in the
        // constructor.
        setCancelable(!forceFinish);
        return this;
    }

    /** Unit shown after the price field of the price type, e.g. "万元". */
    public SweetAlertDialog setUnitText(String unit) {
        mUnitText = unit;
        if (mUnitView != null) {
            mUnitView.setText(unit);
        }
        return this;
    }

    /** Prefix before the price field (e.g. "下" or "加") and the value it starts with. */
    public SweetAlertDialog setPriceText(String prefix, String price) {
        mPricePrefix = prefix;
        mPriceText = price;
        // The prefix is set only once the views exist. A null price keeps the field's text; the
        // cursor goes to the end so typing appends.
        if (mPriceEdit != null) {
            mPricePrefixView.setText(prefix);
            if (price != null) {
                mPriceEdit.setText(price);
                mPriceEdit.setSelection(mPriceEdit.length());
            }
        }
        return this;
    }

    /**
     * Before the dialog is created the watcher is only stored and is attached in onCreate.
     * Afterwards it replaces the previous watcher, so only one is attached.
     */
    public SweetAlertDialog setTextChangedListener(TextWatcher watcher) {
        if (mPriceEdit != null) {
            if (mTextWatcher != null) mPriceEdit.removeTextChangedListener(mTextWatcher);
            mPriceEdit.addTextChangedListener(watcher);
        }
        mTextWatcher = watcher;
        return this;
    }

    /** The price field; null until the dialog has been shown. */
    public EditText getPrice_edit() {
        return mPriceEdit;
    }
}
