/*
 * Keeps one shared helper that animates views open and shut and slides them vertically. The scale
 * pair stretches or squashes a view's height about its top-left corner over 300 ms. It makes the
 * view VISIBLE as the grow starts and GONE once the shrink ends, and each returns at once if the
 * view is already in the target state. The move pair slides a view by a pixel height over 500 ms,
 * then swaps the drawn offset for a real top margin through copyLinearParams so layout matches
 * what was drawn. myAnimation_Scale is replaced on every scale call.
 */
package com.valvira.niuniuqiche.utils.Animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 动画帮助类
 * 
 */
public class AnimationZoom {

	/**
	 * 缩放动画
	 */
	private ScaleAnimation myAnimation_Scale;

	/**
	 * Built on the first getInstance call and returned by every later one.
	 */
	private static AnimationZoom single = null;

	public static AnimationZoom getInstance() {
		if (single == null) {
			single = new AnimationZoom();
		}
		return single;
	}

	private AnimationZoom() {

	}

	public void ScaleinAnimation(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		// X scale stays 1 while Y goes from 0 to 1 with the pivot at absolute (0, 0), so the view
		// unfolds downward from its top edge.
		myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(true);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				// Made visible at start because a GONE view draws nothing, so the growth would
				// otherwise not be seen.
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		set.addAnimation(myAnimation_Scale);
		set.setDuration(300);
		view.startAnimation(set);
	}

	public void ScaleOutAnimation(final View view) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		// Y scale goes from 1 to 0 about the top edge, so the view folds up toward its top.
		myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(true);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// GONE is set only at the end so the shrink is seen; no fill-after is set, so
				// without this the view would jump back to full height.
				view.setVisibility(View.GONE);

			}
		});
		set.addAnimation(myAnimation_Scale);
		set.setDuration(300);
		view.startAnimation(set);
	}

	/**
	 * push下滑动画
	 * @param view
	 * @param height
	 */
	public void moveDownAnimation(final View view, final int height) {
		TranslateAnimation move = new TranslateAnimation(0, 0, 0, height);
		move.setDuration(500);
		move.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A translation moves only the drawing, so the end offset is made real: params are
				// copied, the top margin becomes height and the other three margins become 0, so
				// for height 120 the view ends 120 px lower in layout. The animation is cleared
				// first so the offset is not drawn on top of the new margin.
				LinearLayout.LayoutParams margin = copyLinearParams(view.getLayoutParams());
				margin.setMargins(0, height, 0, 0);
				view.clearAnimation();
				view.setLayoutParams(margin);
			}
		});
		view.startAnimation(move);
	}

	/**
	 * push上滑动画
	 * @param view
	 * @param height
	 */
	public void moveUpAnimation(final View view, final int height) {
		TranslateAnimation move = new TranslateAnimation(0, 0, 0, -height);
		move.setDuration(500);
		move.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LinearLayout.LayoutParams margin = copyLinearParams(view.getLayoutParams());
				// Resets all margins to 0, which is where a view pushed down by moveDownAnimation
				// with the same height started.
				margin.setMargins(0, 0, 0, 0);
				view.clearAnimation();
				view.setLayoutParams(margin);
			}
		});
		view.startAnimation(move);
	}

	/**
	 * 显示view
	 * @param view
	 */
	public void showView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏view
	 * @param view
	 */
	public void hideView(View view) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.setVisibility(View.GONE);
	}

	/**
	 * The LinearLayout.LayoutParams constructor taking a plain ViewGroup.LayoutParams copies only
	 * width and height, so weight and gravity are copied by hand; margins are not carried over,
	 * and both callers overwrite all four anyway.
	 */
	private static LinearLayout.LayoutParams copyLinearParams(ViewGroup.LayoutParams source) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
		if (source instanceof LinearLayout.LayoutParams) {
			params.weight = ((LinearLayout.LayoutParams) source).weight;
			params.gravity = ((LinearLayout.LayoutParams) source).gravity;
		}
		return params;
	}
}
