package com.valvira.niuniuqiche.customview.followlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z index bar of the follow and member lists. The letter set is shared by all bars
 * (setPinyin is static), so a screen picks its set before its bar draws.
 */
public class FollowSideBar extends View {

    public static final String[] PINYIN_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /** The brand-setting screens put their hot brands ("热") above the letters. */
    public static final String[] PINYIN_INDEX_SET_BRANDS = {"热", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Shared by every bar in the process, so the last setPinyin call decides what all bars show.
     * Null falls back to PINYIN_INDEX.
     */
    private static String[] sLetters = PINYIN_INDEX;

    private int mChoose = -1;
    private final Paint mPaint = new Paint();
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public FollowSideBar(Context context) {
        super(context);
    }

    public FollowSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not redraw any bar. The new set shows on each bar's next draw, and its touches use it
     * right away.
     */
    public static void setPinyin(String[] letters) {
        sLetters = letters == null ? PINYIN_INDEX : letters;
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so one draw pass uses a single array.
        String[] letters = sLetters;
        // Each letter gets an equal slot. For example, a 540 px bar with 27 letters gives 20 px
        // per letter.
        float singleHeight = (float) getHeight() / letters.length;
        mPaint.setAntiAlias(true);
        // 70% of the slot, capped at 12 sp. A 20 px slot gives 14 px unless 12 sp is smaller.
        mPaint.setTextSize(Math.min(singleHeight * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? 0xFFFF8500 : 0xFF666666);
            mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = getWidth() / 2f - mPaint.measureText(letters[i]) / 2f;
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyph in its slot.
            float y = singleHeight * i + singleHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(letters[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String[] letters = sLetters;
        // Before layout the height is 0 and the division below would not give a usable index.
        if (getHeight() == 0) return true;
        // For example, y = 300 on a 540 px bar with 27 letters gives index 15, "P". Points past
        // either end fall outside 0..length-1 and are filtered below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        setBackgroundColor(0x22000000);
        // Fires only when the finger enters a new slot, so dragging within one letter calls the
        // listener once.
        if (index != mChoose && index >= 0 && index < letters.length) {
            if (mListener != null) {
                mListener.onTouchingLetterChanged(letters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            mChoose = index;
            invalidate();
        }
        // Always consumes the event, so the bar keeps the whole gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
