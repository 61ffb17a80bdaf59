package com.valvira.niuniuqiche.utils.Animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a fragment's view in or out over its own width or height. direction: UP, DOWN, LEFT or
 * RIGHT, the way the view moves; entering, it ends in place, leaving, it starts in place.
 */
public class MoveAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private int width;
    private int height;

    private MoveAnimation(int direction, boolean enter, long duration) {
        this.direction = direction;
        this.enter = enter;
        setDuration(duration);
    }

    public static MoveAnimation create(int direction, boolean enter, long duration) {
        return new MoveAnimation(direction, enter, duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Offset as a share of the view's size: from 1 to 0 entering, from 0 to -1 leaving.
        float share = enter ? 1f - interpolatedTime : -interpolatedTime;
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case UP:
                dy = share * height;
                break;
            case DOWN:
                dy = -share * height;
                break;
            case LEFT:
                dx = share * width;
                break;
            case RIGHT:
                dx = -share * width;
                break;
            default:
                break;
        }
        t.getMatrix().setTranslate(dx, dy);
    }
}
