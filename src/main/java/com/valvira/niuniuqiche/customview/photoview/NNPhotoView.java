package com.valvira.niuniuqiche.customview.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable picture that grows out of its thumbnail (transformIn) and shrinks back into it
 * (transformOut). setOriginalInfo gives the thumbnail's size and screen position. The listener
 * hears STATE_TRANSFORM_IN (1) or STATE_TRANSFORM_OUT (2) when the move ends.
 */
public class NNPhotoView extends PhotoView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final int DURATION = 300;

    private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
    private TransformListener mTransformListener;

    public NNPhotoView(Context context) {
        super(context);
    }

    public NNPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    public void transformIn() {
        // Before layout the width and height are 0, and the scale ratios would fall back to 1. In
        // that case the action is posted and runs once, later, without checking again.
        runWhenLaidOut(new Runnable() {
            @Override
            public void run() {
                toThumbnail();
                // The view starts over the thumbnail and grows back to its own size and place.
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(DURATION)
                        .setListener(done(STATE_TRANSFORM_IN)).start();
            }
        });
    }

    public void transformOut() {
        runWhenLaidOut(new Runnable() {
            @Override
            public void run() {
                int[] self = new int[2];
                getLocationOnScreen(self);
                // With the pivot at the top-left corner, scaling keeps that corner on the target
                // screen point.
                setPivotX(0);
                setPivotY(0);
                // getLocationOnScreen already includes the current translation, so it is added
                // back. The target translation then lands the corner on the thumbnail.
                animate().scaleX(scaleX()).scaleY(scaleY())
                        .translationX(mOriginalLocationX - self[0] + getTranslationX())
                        .translationY(mOriginalLocationY - self[1] + getTranslationY())
                        .setDuration(DURATION).setListener(done(STATE_TRANSFORM_OUT)).start();
            }
        });
    }

    /** Puts the view over the thumbnail, at its size. */
    private void toThumbnail() {
        int[] self = new int[2];
        getLocationOnScreen(self);
        // The pivot is set before the scale so the top-left corner stays at the translated point.
        setPivotX(0);
        setPivotY(0);
        setScaleX(scaleX());
        setScaleY(scaleY());
        setTranslationX(mOriginalLocationX - self[0]);
        setTranslationY(mOriginalLocationY - self[1]);
    }

    private float scaleX() {
        // For example, a 200px thumbnail over a 1000px view gives 0.2. A zero size on either side
        // gives 1, meaning no scaling.
        return mOriginalWidth > 0 && getWidth() > 0 ? (float) mOriginalWidth / getWidth() : 1f;
    }

    private float scaleY() {
        return mOriginalHeight > 0 && getHeight() > 0 ? (float) mOriginalHeight / getHeight() : 1f;
    }

    private Animator.AnimatorListener done(final int mode) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's ViewPropertyAnimator is reused, so the listener is cleared to keep it
                // from firing on later animations.
                animate().setListener(null);
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(mode);
                }
            }
        };
    }

    private void runWhenLaidOut(Runnable action) {
        if (getWidth() > 0 && getHeight() > 0) {
            action.run();
        } else {
            post(action);
        }
    }

    public interface TransformListener {
        void onTransformComplete(int mode);
    }
}
