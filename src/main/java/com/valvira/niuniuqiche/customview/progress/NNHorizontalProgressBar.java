/*
 * Draws two overlapping bars over a background image, each bar's pixel width standing for its
 * progress out of maxProgress. moveFirstProgress and moveSecondProgress convert progress to pixels
 * with the current view width and animate the bar from its last width over 500 ms.
 * setSecondProgress sets the second bar at once. The second bar also sizes an optional number
 * label. Widths are computed from viewWidth, which stays zero until onLayout or setViewWH runs, so
 * moves before that give zero-width bars.
 */
package com.valvira.niuniuqiche.customview.progress;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

import java.lang.ref.SoftReference;
import java.util.List;

/** 
 *  两个进度条
 */
public class NNHorizontalProgressBar extends FrameLayout{

	private Context context;
	private View pgLayout;
	private ImageView pgBgView;
	private NNImageViewRoundOval pgFirst;
	private NNImageViewRoundOval pgSecond;

	private int viewWidth;
	private int viewHeight;
	private int maxProgress = 200;
	/**
	 * Target widths in pixels, computed from progress, viewWidth and maxProgress.
	 */
	private int firstMoveToProgress;
	/**
	 * Current bar width in pixels; the move methods pass it as the start of the next animation.
	 */
	private int firstProgress;
	private int secondMoveToProgress;
	private int secondProgress;

	private ValueAnimator animatorFirstProgress;

	private ValueAnimator animatorSecondProgress;

	private static final long MILLIS_IN_FUTURE = 500;//in millis
	private boolean showNum = false;
	private LinearLayout progress_num_layout;
	private TextView progress_num;
	
	public NNHorizontalProgressBar(Context context, AttributeSet attrs,
								   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
		initView();
	}

	public NNHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		initView();
	}

	public NNHorizontalProgressBar(Context context) {
		super(context);
		initData(context);
		initView();
	}

	private void initData(Context context) {
		this.context = context;
	}

	/**
	 * 第一个进度条从startProgress动画到progress
	 */
	public void autoIncrementFirstProgress(float startProgress, float progress,long DURATION) {
		// A running animation is cancelled so two animators never write the same bar's params at
		// once.
		if (animatorFirstProgress != null) {
			animatorFirstProgress.cancel();
			animatorFirstProgress = null;
		}
		animatorFirstProgress = ValueAnimator.ofFloat(startProgress, progress);
		animatorFirstProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private FloatEvaluator evaluate = new FloatEvaluator();
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float fraction = valueAnimator.getAnimatedFraction();
				// Evaluating the animated fraction between the endpoints gives start + fraction ×
				// (end - start), truncated to whole pixels.
				float eval = evaluate.evaluate(fraction, startProgress, progress);
				firstProgress = (int) eval;

				// Fresh params are built each frame at the current view height; the local keeps
				// them strongly reachable, so get() returns them.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(firstProgress, viewHeight);
				SoftReference<FrameLayout.LayoutParams> layoutParamsSoftReference = new SoftReference<FrameLayout.LayoutParams>(params);

				pgFirst.setLayoutParams(layoutParamsSoftReference.get());
			}
		});
		animatorFirstProgress.setDuration(DURATION);
		animatorFirstProgress.start();
	}

	/**
	 * 第二个进度条从startProgress动画到progress
	 */
	public void autoIncrementSecondProgress(float startProgress, float progress, long DURATION) {
		if (animatorSecondProgress != null) {
			animatorSecondProgress.cancel();
			animatorSecondProgress = null;
		}
		animatorSecondProgress = ValueAnimator.ofFloat(startProgress, progress);
		animatorSecondProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private FloatEvaluator evaluate = new FloatEvaluator();
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float fraction = valueAnimator.getAnimatedFraction();
				float eval = evaluate.evaluate(fraction, startProgress, progress);
				secondProgress = (int) eval;
				// The label shows the current bar width in pixels, not the progress value.
				if(progress_num!=null){
					String s = String.valueOf(secondProgress);
					progress_num.setText(s);
				}

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(secondProgress, viewHeight);
				SoftReference<FrameLayout.LayoutParams> layoutParamsSoftReference = new SoftReference<FrameLayout.LayoutParams>(params);

				pgSecond.setLayoutParams(layoutParamsSoftReference.get());
				// The same params instance is given to the bar and the label container, so both
				// share width and height.
				progress_num_layout.setLayoutParams(layoutParamsSoftReference.get());
			}
		});
		animatorSecondProgress.setDuration(DURATION);
		animatorSecondProgress.start();
	}

	private void initView() {
		pgLayout = LayoutInflater.from(context).inflate(R.layout.view_progress_bar, null);
		pgBgView = (ImageView) pgLayout.findViewById(R.id.pb_bg);
		pgFirst = (NNImageViewRoundOval) pgLayout.findViewById(R.id.pb_first);
		pgFirst.setType(NNImageViewRoundOval.TYPE_ROUND);
		pgFirst.setRoundRadius(dip2px(context,5f));
		// Bars start at zero size until the first move or setSecondProgress.
		pgFirst.setLayoutParams(new FrameLayout.LayoutParams(0,0));
		pgSecond = (NNImageViewRoundOval) pgLayout.findViewById(R.id.pb_second);
		pgSecond.setType(NNImageViewRoundOval.TYPE_ROUND);
		pgSecond.setRoundRadius(dip2px(context,5f));
		pgSecond.setLayoutParams(new FrameLayout.LayoutParams(0,0));

		progress_num_layout = (LinearLayout) pgLayout.findViewById(R.id.progress_num_layout);
		// The number label stays hidden until setShowNum(true).
		progress_num_layout.setVisibility(GONE);
		progress_num = (TextView) pgLayout.findViewById(R.id.progress_num);

		addView(pgLayout);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom); 
		// The size is recorded on every layout pass, and all child heights are forced to the view
		// height.
		viewWidth = getWidth();
		viewHeight = getHeight();

		if(pgBgView != null)
			pgBgView.getLayoutParams().height = viewHeight;
		if(pgFirst != null)
			pgFirst.getLayoutParams().height = viewHeight;
		if(pgSecond != null)
			pgSecond.getLayoutParams().height = viewHeight;
		if(progress_num_layout != null)
			progress_num_layout.getLayoutParams().height = viewHeight;
	}

	public void setPbBackground(int resouse){
		if(pgBgView != null && resouse > 0)
			pgBgView.setImageResource(resouse);
	}

	public void setPbFirstImageView(int resouse){
		if(pgFirst != null && resouse > 0)
			pgFirst.setImageResource(resouse);
	}

	public void setPbSecondImageView(int resouse){
		if(pgSecond != null && resouse > 0)
			pgSecond.setImageResource(resouse);
	}


	public void setFirstProgress(int progress){
	}

	public void moveFirstProgress(int progress){
		// Multiplying before dividing keeps integer precision. Example: progress 50, width 400,
		// max 200 gives 50 × 400 / 200 = 100 px.
		firstMoveToProgress = progress * viewWidth / maxProgress;
		autoIncrementFirstProgress(firstProgress,firstMoveToProgress,MILLIS_IN_FUTURE);
	}

	public void moveSecondProgress(int progress){
		secondMoveToProgress = progress * viewWidth / maxProgress;
		autoIncrementSecondProgress(secondProgress,secondMoveToProgress, MILLIS_IN_FUTURE);
	}
	
	/**
	 * Adding 0.5 rounds to the nearest pixel: 5dp at density 2.75 gives 13.75 + 0.5, which
	 * truncates to 14.
	 */
	public static int dip2px(Context context,float dipValue){ 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int)(dipValue * scale + 0.5f); 
	} 

	public void setMaxProgress(int progress){
		// Zero is ignored because maxProgress is the divisor in the move methods.
		if(progress == 0)
			return;
		maxProgress = progress;
	}

	public void setViewWH(int w,int h) {
		// The width and height are only filled in while still unknown; child heights always take
		// h.
		if(viewWidth == 0)
			this.viewWidth = w;
		if(viewHeight == 0)
			this.viewHeight = h;

		if(pgBgView != null)
			pgBgView.getLayoutParams().height = h;
		if(pgFirst != null)
			pgFirst.getLayoutParams().height = h;
		if(pgSecond != null)
			pgSecond.getLayoutParams().height = h;
		if(progress_num_layout != null)
			progress_num_layout.getLayoutParams().height = h;
	}

	public void setSecondProgress(int progress, String progress_num_str) {

		// The bar is set without animation, and secondProgress is left unchanged, so a later
		// moveSecondProgress animates from the last animated width. The label gets the given
		// string.
		secondMoveToProgress = progress * viewWidth / maxProgress;
		pgSecond.getLayoutParams().width = secondMoveToProgress;
		pgSecond.getLayoutParams().height = viewHeight;
		progress_num_layout.getLayoutParams().width = secondMoveToProgress;
		progress_num_layout.getLayoutParams().height = viewHeight;
		if(progress_num!=null){
			progress_num.setText(progress_num_str);
		}

	}

	public void setShowNum(boolean showNum) {
		this.showNum = showNum;
		if(progress_num_layout!=null){
			progress_num_layout.setVisibility(showNum ?VISIBLE:GONE);
		}
	}

	/**
	 * Walks the sections, subtracting each one lastMonthInt covers, and places the remainder
	 * proportionally inside the first section it does not cover. Example: sections [10, 20, 30],
	 * value 25, Nmonth 100. The first section consumes 10, leaving 15. In section 1, 15 / 20 =
	 * 0.75, so the result is 100 × (1/3 + 0.75/3) = 58. A value covering every section, or an
	 * empty list, returns Nmonth.
	 */
	public static int getDisplayPercentage(List<Float> sectionList,int lastMonthInt, int Nmonth) {
		int newLastMonthInt = lastMonthInt;
		double n = (double)sectionList.size();
		for (int i = 0;i<n;i++){
			if(newLastMonthInt >= sectionList.get(i).floatValue()){
				// The remainder is truncated to an int after each subtraction.
				newLastMonthInt = (int)(newLastMonthInt - sectionList.get(i).floatValue());
			}else{
				double c  = (double) i;
				double onen = (double) 1 / n;
				double newLastMonthDouble  = newLastMonthInt / sectionList.get(i).floatValue();
				return (int) (Nmonth * (c/n + onen * newLastMonthDouble));
			}
		}

		return Nmonth;
	}
}
