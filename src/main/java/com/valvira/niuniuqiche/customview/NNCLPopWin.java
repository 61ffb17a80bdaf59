/*
 * A popup with two options, add user and add group; both options are sent to the same click
 * listener passed in by the caller. Its size comes from the constructor, and it has a transparent
 * background.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valvira.niuniuqiche.R;

/**
 *  添加用户、添加群组选择弹窗
 */

public class NNCLPopWin extends PopupWindow {
    private LinearLayout layout_add_group,layout_add_user;

    View mainView;

    public NNCLPopWin(Activity context, View.OnClickListener itemsOnClick,int width,int height) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView = inflater.inflate(R.layout.view_cl_popwin, null);

        layout_add_user= (LinearLayout) mainView.findViewById(R.id.layout_add_user);
        layout_add_group= (LinearLayout) mainView.findViewById(R.id.layout_add_group);
        // With a null listener the options are shown but do nothing when tapped.
        if(null!=itemsOnClick) {
            layout_add_user.setOnClickListener(itemsOnClick);
            layout_add_group.setOnClickListener(itemsOnClick);
        }


        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        this.setAnimationStyle(R.style.AnimTools);
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout is seen.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }



}
