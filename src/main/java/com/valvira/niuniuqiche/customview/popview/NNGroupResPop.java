package com.valvira.niuniuqiche.customview.popview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.valvira.niuniuqiche.R;

/**
 * Menu of the batch resource page: history, example and explanation rows. One listener serves
 * the three rows, so it tells them apart by view id.
 */
public class NNGroupResPop extends PopupWindow {

    public NNGroupResPop(Activity context, View.OnClickListener itemsOnClick, int width, int height) {
        super(context);
        // The layout is inflated with no parent, so its root layout params are dropped and the
        // size comes only from width and height.
        View mainView = LayoutInflater.from(context).inflate(R.layout.cv_group_res_pop, null);
        // With a null listener the rows are shown but do nothing when tapped.
        if (itemsOnClick != null) {
            mainView.findViewById(R.id.layout_history).setOnClickListener(itemsOnClick);
            mainView.findViewById(R.id.layout_demo).setOnClickListener(itemsOnClick);
            mainView.findViewById(R.id.layout_explain).setOnClickListener(itemsOnClick);
        }
        setContentView(mainView);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.AnimTools);
        // PopupWindow needs a background to close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
