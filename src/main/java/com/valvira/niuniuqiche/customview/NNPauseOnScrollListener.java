/*
 * Abstract list scroll listener: onScroll does nothing, and subclasses supply onFling and
 * onScrollStateChanged.
 */
package com.valvira.niuniuqiche.customview;

import android.widget.AbsListView;

public abstract class NNPauseOnScrollListener implements AbsListView.OnScrollListener {

    public abstract void onFling();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


}
