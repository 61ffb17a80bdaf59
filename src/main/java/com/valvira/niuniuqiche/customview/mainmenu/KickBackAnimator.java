package com.valvira.niuniuqiche.customview.mainmenu;

import android.animation.TypeEvaluator;

/**
 * "Back out" easing: the value overshoots its end a little and then settles on it, like a
 * spring. duration is the time scale of the easing curve.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    /**
     * The usual back-easing constant; it gives a peak overshoot of about 10%.
     */
    private static final float OVERSHOOT = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // A zero or unset duration falls back to linear, avoiding 0/0 below.
        if (mDuration <= 0) {
            return startValue + (endValue - startValue) * fraction;
        }
        // Reduces to fraction - 1, so t runs from -1 to 0. Fraction 0.9 gives t = -0.1 and a
        // factor of about 1.0143, just past the end.
        float t = mDuration * fraction / mDuration - 1;
        return (endValue - startValue) * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + startValue;
    }
}
