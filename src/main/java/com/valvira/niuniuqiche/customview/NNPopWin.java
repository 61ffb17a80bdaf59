/*
 * Builds a popup menu from view_popwin with three option rows that share one click listener, so
 * the caller tells the rows apart by their view ids.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valvira.niuniuqiche.R;

public class NNPopWin extends PopupWindow {

    private View mainView;
    private LinearLayout layout_del_follow;
    private LinearLayout layout_add_follow;
    private LinearLayout layout_shield_list;
    public NNPopWin(Activity activity, View.OnClickListener onClickListener,int width, int height) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(R.layout.view_popwin,null);
        layout_add_follow = mainView.findViewById(R.id.layout_add_follow);
        layout_del_follow = mainView.findViewById(R.id.layout_del_follow);
        layout_shield_list = mainView.findViewById(R.id.layout_shield_list);

        // With a null listener the rows stay without click handling.
        if(null != onClickListener){
            layout_add_follow.setOnClickListener(onClickListener);
            layout_del_follow.setOnClickListener(onClickListener);
            layout_shield_list.setOnClickListener(onClickListener);
        }
        setContentView(mainView);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.AnimTools);
        // A fully transparent color, so only the content layout's own drawing shows around the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);


    }
}
