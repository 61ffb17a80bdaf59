/*
 * Two-step contract: build a page view, then bind data by position to it.
 */
package com.valvira.niuniuqiche.customview.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
	public View createView(Context context);
	public void UpdateUI(Context context, int position, T data);
}
