/*
 * A LinearLayout that scales up to 1.05 while pressed and reports a click to its ClickListener
 * when the finger lifts inside its bounds. onSizeChanged records the view's position and padded
 * size. onTouchEvent starts the grow or shrink animator and, on ACTION_UP, tests the lift point
 * against that recorded rectangle.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ItemLayout extends LinearLayout{
	
	public interface ClickListener{
		public void onClick(View v);
	}
    
    private ClickListener listener ;
    /**
     * Animator calls are posted to this handler, so they run later on the thread that created the
     * view rather than inside touch dispatch.
     */
    private Handler mHandler = new Handler();
    private int mHeight;
    private int mWidth;
    private float mX;
    private float mY;
	public ItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The size excludes padding, and mX and mY hold the position in the parent at this moment.
		// For example, width 300 with 10 px padding on each side gives mWidth 280.
		mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		mX = getX();
		mY = getY();
	}
	
	private Animator anim1;
	private Animator anim2;
	
	private void init(){
		anim1 = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f),PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f));
		anim1.setDuration(100);
		anim1.setInterpolator(new LinearInterpolator());
		anim2 = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1.0f),PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1.0f));
		anim2.setDuration(100);
		anim2.setInterpolator(new LinearInterpolator());
	}
	
	public void setClickListener(ClickListener l){
		this.listener = l;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
           mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Ending the opposite animator first stops it from competing with the new one over
				// scaleX and scaleY.
				anim2.end();
				anim1.start();
			}
		});
           break;
        case MotionEvent.ACTION_UP:
           mHandler.post(new Runnable() {
       		@Override
       		public void run() {
       			anim1.end();
       			anim2.start();
       		}
       	});
        if (listener != null) {
            // event coordinates are local to this view while mX and mY are parent coordinates, so
            // the event coordinates are offset into parent coordinates before the check.
            if (innerImageView(mX + event.getX(), mY + event.getY())) {
            	listener.onClick(this);
            }
        }
        break;
        default:
            break;
        }
        // Returning true claims every event, so this view keeps receiving the gesture through
        // ACTION_UP.
        return true;
    }
	
	/**
	 * Inclusive bounds test in parent coordinates. With mX 100 and mWidth 280, any x from 100 to
	 * 380 passes.
	 */
	protected boolean innerImageView(float x, float y) {
        if (x < mX || x > mX + mWidth)
            return false;

        if (y < mY || y > mY + mHeight) {
            return false;
        }

        return true;
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	
}
