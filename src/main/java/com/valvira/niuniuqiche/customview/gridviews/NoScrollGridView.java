package com.valvira.niuniuqiche.customview.gridviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, for grids inside scrolling lists. A touch that
 * lands outside every cell can be handed to OnTouchInvalidPositionListener; when it returns true
 * the touch is not consumed by the grid, so the row around it still gets it.
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits carry the mode. AT_MOST with it lets the grid measure every row instead of one
        // viewport.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener != null && isEnabled()) {
            // INVALID_POSITION means the point hits no cell, such as spacing or the space after
            // the last item.
            int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
            if (motionPosition == INVALID_POSITION) {
                // The grid still processes the event before the listener decides whether it is
                // consumed.
                super.onTouchEvent(event);
                // Inverted: a listener returning true makes this return false, so the event goes
                // on to the parent.
                return !mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch, e.g. MotionEvent.ACTION_DOWN
         * @return true to let the touch pass on to the views behind the grid
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
