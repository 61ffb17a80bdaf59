package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text: shows the time left as "mm:ss", or "hh:mm:ss" when an hour or more is left or
 * when show00 is set, counts down once a second and tells OnTimerListener when it reaches zero.
 */
public class TimerView extends TextView {

    /**
     * Ticks run on the main thread, so setText is called on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSeconds;
    private boolean mStart;
    private boolean mShow00;
    private OnTimerListener mOnTimerListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check: starting at 3 shows 2, then 1, then 0 and calls
            // timeOver after three seconds.
            mSeconds--;
            // Also catches a count set to 0 or below by setSeconds while running; it ends on the
            // next tick.
            if (mSeconds <= 0) {
                mSeconds = 0;
                mStart = false;
                show();
                if (mOnTimerListener != null) {
                    mOnTimerListener.timeOver();
                }
                return;
            }
            show();
            mHandler.postDelayed(this, 1000);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShow00(boolean show00) {
        mShow00 = show00;
    }

    public void setOnTimerListener(OnTimerListener listener) {
        mOnTimerListener = listener;
    }

    public boolean isStart() {
        return mStart;
    }

    /** Resets the time left of a running countdown. */
    public void setSeconds(long seconds) {
        mSeconds = seconds;
        show();
    }

    public void startTiming(long seconds) {
        // A pending tick is dropped first, so a restart never runs two ticks at once.
        mHandler.removeCallbacks(mTick);
        mSeconds = seconds;
        show();
        // A start at zero or below shows the time but never calls timeOver.
        if (seconds <= 0) {
            mStart = false;
            return;
        }
        mStart = true;
        mHandler.postDelayed(mTick, 1000);
    }

    public void stopTiming() {
        // The time left is kept; startTiming begins again from its own argument.
        mStart = false;
        mHandler.removeCallbacks(mTick);
    }

    private void show() {
        // E.g. 3725 shows 01:02:05; 125 shows 02:05, or 00:02:05 with show00.
        long hours = mSeconds / 3600;
        long minutes = mSeconds % 3600 / 60;
        long seconds = mSeconds % 60;
        if (hours > 0 || mShow00) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        }
    }

    public interface OnTimerListener {
        void timeOver();
    }
}
