package com.valvira.niuniuqiche.customview.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Code or password input drawn as a row of boxes, one character per box (android:maxLength
 * boxes, 6 when not set). Password input shows dots. The listener hears each change and, once
 * every box is filled, the completed text.
 */
public class SeparatedEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int mMaxLength = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private TextChangedListener mTextChangedListener;

    public SeparatedEditText(Context context) {
        super(context);
        init(null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SeparatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reads android:maxLength straight from the XML attributes. The value is 6 when the
            // attribute is missing or the view is built in code.
            mMaxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        }
        // Text can never exceed the box count, so onDraw never indexes past the last box. This
        // replaces any other input filters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        setCursorVisible(false);
        // The real text and background are hidden, and the boxes and characters drawn in onDraw
        // are what the user sees.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        // Long press is disabled, so there is no selection or paste menu.
        setLongClickable(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangedListener == null) return;
                // textChanged runs first. textCompleted follows whenever the length equals
                // mMaxLength, including each time the field is filled again after a deletion.
                mTextChangedListener.textChanged(s);
                if (s.length() == mMaxLength) {
                    mTextChangedListener.textCompleted(s);
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        mTextChangedListener = listener;
    }

    /**
     * This also triggers textChanged with the empty text.
     */
    public void clearText() {
        setText("");
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public void selfRequestFocus() {
        // Makes the field focusable first, so requestFocus works even if focusability was turned
        // off.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        // For example, width 340 px, no padding, density 2.0, a 16 px gap and 6 boxes give (340 −
        // 80) / 6 ≈ 43.3 px per box.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (mMaxLength - 1)) / mMaxLength;
        // Top and bottom are inset by the stroke width so the box outline is not clipped.
        float top = getPaddingTop() + mBoxPaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - mBoxPaint.getStrokeWidth();
        CharSequence text = getText();
        int variation = getInputType() & InputType.TYPE_MASK_VARIATION;
        // Numeric and text password variations show dots. Other variations, including visible
        // password, show the characters.
        boolean password = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
        for (int i = 0; i < mMaxLength; i++) {
            float left = getPaddingLeft() + i * (boxWidth + gap);
            mBox.set(left, top, left + boxWidth, bottom);
            // The box at index text.length() is highlighted, which is the next one to fill. When
            // all boxes are full, none is highlighted.
            mBoxPaint.setColor(i == text.length() && isFocused() ? 0xFFFF8500 : 0xFFCCCCCC);
            canvas.drawRoundRect(mBox, 4 * density, 4 * density, mBoxPaint);
            if (i < text.length()) {
                float cx = mBox.centerX();
                float cy = mBox.centerY();
                if (password) {
                    canvas.drawCircle(cx, cy, 5 * density, mTextPaint);
                } else {
                    // Shifting the baseline by -(descent + ascent) / 2 centers the glyph
                    // vertically in the box.
                    canvas.drawText(String.valueOf(text.charAt(i)), cx,
                            cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                }
            }
        }
    }

    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }
}
