package com.valvira.niuniuqiche.customview.brandslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A–Z index bar on the right of the brand lists, below any labels a screen puts on top (see
 * setPinyin). Touching or sliding over it reports the entry under the finger (and shows it in
 * the bound TextView); the chosen entry is drawn highlighted.
 */
public class SideBar extends View {

    /** Names and section titles of the fixed rows of the brand lists. */
    public static final String BX = "不限";
    public static final String BXPP = "不限品牌";
    public static final String QB = "全部";
    public static final String QBPP = "全部品牌";
    public static final String CY = "常用品牌";
    public static final String RM = "热门品牌";
    public static final String SJTJ = "随机推荐";

    /**
     * The fixed tail of the bar. It is also used to drop labels that are already letters or #.
     */
    private static final List<String> LETTERS = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * Starts as A–Z and # with no labels.
     */
    private final List<String> mLetters = new ArrayList<>(LETTERS);
    /**
     * -1 means no entry is highlighted.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint();
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts the given labels at the top of the bar, in their order, followed by A–Z and #:
     * ["近", "热"] shows 近, 热, A … Z, #. A letter or # among the labels keeps its place in A–Z #,
     * so it is not shown twice.
     */
    public void setPinyin(List<String> labels) {
        mLetters.clear();
        if (labels != null) {
            for (String label : labels) {
                // Duplicate labels keep only their first place: ["热", "热"] shows 热 once.
                if (!LETTERS.contains(label) && !mLetters.contains(label)) {
                    mLetters.add(label);
                }
            }
        }
        mLetters.addAll(LETTERS);
        invalidate();
    }

    /**
     * Highlights the entry at this index of the bar as shown (the labels given to setPinyin come
     * first, then A–Z and #); -1 highlights none.
     */
    public void setPinyinIndex(int index) {
        mChoose = index;
        invalidate();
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
        if (mLetters.isEmpty()) return;
        int width = getWidth();
        // Every entry gets an equal slice: 540 px for 27 entries gives 20 px each.
        float singleHeight = (float) getHeight() / mLetters.size();
        mPaint.setAntiAlias(true);
        // The text is 70% of the slice, capped at 12 sp. A 20 px slice gives 14 px when the cap is
        // larger.
        mPaint.setTextSize(Math.min(singleHeight * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < mLetters.size(); i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? 0xFFFF8500 : 0xFF666666);
            mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            String letter = mLetters.get(i);
            float x = width / 2f - mPaint.measureText(letter) / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent centres the text
            // vertically in its slice.
            float y = singleHeight * i + singleHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is consumed, even with no entries or no height, so it never reaches views
        // behind.
        if (mLetters.isEmpty() || getHeight() == 0) return true;
        // y = 100 of 540 px with 27 entries gives index 5. Below the bottom the index is at least
        // size, and the range check skips it.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        // Release or cancel hides the bubble and background but keeps the highlighted entry.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        setBackgroundColor(0x22000000);
        // A new touch always reports its entry, even the one already highlighted; a slide reports each change.
        boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
        if ((down || index != mChoose) && index >= 0 && index < mLetters.size()) {
            String letter = mLetters.get(index);
            if (mListener != null) {
                mListener.onTouchingLetterChanged(letter);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letter);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            // Remembered so a slide reports only changes of entry.
            mChoose = index;
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
