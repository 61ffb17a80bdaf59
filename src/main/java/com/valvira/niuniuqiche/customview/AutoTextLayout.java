/*
 * Lays out two text pieces and a button-styled text on one or two rows, depending on whether they
 * fit the screen width. initContent builds the three single-line TextViews and two horizontal row
 * layouts once. changeContent then fills them from HTML strings, measures each at its natural
 * width and picks the arrangement. setClickListener must be called before changeContent, since the
 * listener is only attached there.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class AutoTextLayout extends LinearLayout {

	private Context mContext;

	private int maxWidth, screenWidthPixels;

	private LayoutParams layoutParamsItem, layoutParamsItemTv;
	private LinearLayout linearLayoutItem1, linearLayoutItem2;
	private TextView itemTv1, itemTv2, itemBtn;

	private int text1W, text2W, text3W;
	private View.OnClickListener onClickListener;

	public AutoTextLayout(Context context) {
		super(context);
		initContent(context);
	}

	public AutoTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	public AutoTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initContent(context);
	}

	public AutoTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initContent(context);
	}

	private void initContent(Context context) {
		mContext = context;

		// Available width is the screen width minus 24 dp, computed once. Example: 1080 px at
		// density 3 gives 1080 - 72 = 1008.
		maxWidth = getScreenWidthPixels(mContext) - dip2px(mContext, 24);
		layoutParamsItem = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsItemTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsItemTv.gravity = Gravity.CENTER_VERTICAL;

		linearLayoutItem1 = new LinearLayout(mContext);
		linearLayoutItem1.setLayoutParams(layoutParamsItem);
		linearLayoutItem1.setOrientation(HORIZONTAL);
		linearLayoutItem2 = new LinearLayout(mContext);
		linearLayoutItem2.setLayoutParams(layoutParamsItem);
		linearLayoutItem2.setOrientation(HORIZONTAL);

		itemTv1 = new TextView(mContext);
		itemTv1.setGravity(Gravity.CENTER_VERTICAL);
		itemTv1.setSingleLine();
		itemTv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		itemTv1.setTextColor(0xFF4D4D4D);

		itemTv2 = new TextView(mContext);
		itemTv2.setGravity(Gravity.CENTER_VERTICAL);
		itemTv2.setSingleLine();
		// Right padding keeps the second text apart from the button when they share a row.
		itemTv2.setPadding(0, 0, dip2px(mContext, 5), 0);
		itemTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		itemTv2.setTextColor(0xFF4D4D4D);

		itemBtn = new TextView(mContext);
		itemBtn.setGravity(Gravity.CENTER_VERTICAL);
		itemBtn.setSingleLine();
		itemBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		itemBtn.setTextColor(0xFFF24948);
		itemBtn.setBackgroundResource(R.drawable.btn_radius_line_gray_1);
	}

	public void changeContent(String text1, String text2, String text3) {
		// Both rows are cleared as well as this layout, so the same child views can be added again
		// on each call; adding a view that still has a parent throws.
		this.removeAllViews();
		linearLayoutItem1.removeAllViews();
		linearLayoutItem2.removeAllViews();

		layoutParamsItemTv.height = LayoutParams.WRAP_CONTENT;
		itemTv1.setLayoutParams(layoutParamsItemTv);
		itemTv1.setText(Html.fromHtml(text1));
		// measure(0, 0) uses unspecified width and height, giving the text's full single-line
		// width.
		itemTv1.measure(0, 0);
		text1W = itemTv1.getMeasuredWidth();
		layoutParamsItemTv.height = LayoutParams.WRAP_CONTENT;
		itemTv2.setLayoutParams(layoutParamsItemTv);
		itemTv2.setText(Html.fromHtml(text2));
		itemTv2.measure(0, 0);
		text2W = itemTv2.getMeasuredWidth();
		// Only the button is given a fixed 20 dp height.
		layoutParamsItemTv.height = dip2px(mContext, 20);
		itemBtn.setLayoutParams(layoutParamsItemTv);
		itemBtn.setText(Html.fromHtml(text3));
		if (onClickListener != null) {
			itemBtn.setOnClickListener(onClickListener);
		}
		itemBtn.measure(0, 0);
		text3W = itemBtn.getMeasuredWidth();

		// Example with maxWidth 1008: widths 400, 300, 200 fit on one row; 600, 300, 200 move only
		// the button to row two; 600, 500, 150 leave the first text alone and put the second text
		// and button on row two.
		if (text1W + text2W + text3W > maxWidth) {
			if (text1W + text2W > maxWidth) {
				linearLayoutItem1.addView(itemTv1);
				linearLayoutItem2.addView(itemTv2);
				linearLayoutItem2.addView(itemBtn);
			} else {
				linearLayoutItem1.addView(itemTv1);
				linearLayoutItem1.addView(itemTv2);
				linearLayoutItem2.addView(itemBtn);
			}
			AutoTextLayout.this.addView(linearLayoutItem1);
			AutoTextLayout.this.addView(linearLayoutItem2);
		} else {
			linearLayoutItem1.addView(itemTv1);
			linearLayoutItem1.addView(itemTv2);
			linearLayoutItem1.addView(itemBtn);
			AutoTextLayout.this.addView(linearLayoutItem1);
		}
	}

	public int dip2px(Context context, float dpValue) {
		// With no context the dp value is returned unscaled.
		if (context == null) {
			return (int) dpValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5, so 14.
		return (int) (dpValue * scale + 0.5f);
	}

	public int getScreenWidthPixels(Context context) {
		if (context == null) {
			return 0;
		}
		// The first positive width is cached and reused; a null context gives 0 and is never
		// cached.
		if (screenWidthPixels > 0) {
			return screenWidthPixels;
		}
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidthPixels = dm.widthPixels;
		return screenWidthPixels;
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
