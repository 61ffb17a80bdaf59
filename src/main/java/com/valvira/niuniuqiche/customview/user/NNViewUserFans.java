/*
 * Wraps a single user cell that has a follow view, followed by an adjustable bottom gap, and hides
 * itself when given no user. Every constructor inflates the layout once. renderDataToView then
 * fills the cell, attaches the click callback and sizes the gap from the user's
 * bottom_space_height. The callback is attached only during a render, so setCallBackListener must
 * be called before renderDataToView for taps to be reported.
 */
package com.valvira.niuniuqiche.customview.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.ViewUtils;

public class NNViewUserFans extends LinearLayout {

    private Context mContext;
    private LinearLayout rootView;
    private ICallBackListener<NNUserInfo> iCallBackListener;
    /**
     * Taken from the rendered user's bottom_space_height; a value stored through
     * setBottomSpaceHeight is replaced by the next render.
     */
    private int bottomSpaceHeight = 0;

    public NNViewUserFans(Context context) {
        super(context);
        initViews(context);
    }

    public NNViewUserFans(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNViewUserFans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_nn_user_fans, null);
        this.addView(rootView);
    }

    public void renderDataToView(final NNUserInfo userInfo) {
        if (userInfo != null) {

            rootView.setVisibility(View.VISIBLE);

            NNUserInfoCellFollowView userInfoCellFollowView = rootView.findViewById(R.id.user_cell);
            userInfoCellFollowView.renderDataToView(userInfo);

            // A listener set after this render is not attached until the next render, and a
            // listener attached by an earlier render stays on the cell.
            if (iCallBackListener != null) {
                userInfoCellFollowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iCallBackListener.onSuccess(userInfo);
                    }
                });
            }

            bottomSpaceHeight = userInfo.bottom_space_height;

            View bottom_space = rootView.findViewById(R.id.bottom_space);
            // The height is given in dp and converted to pixels for the screen; a value of 0
            // collapses the gap.
            bottom_space.getLayoutParams().height = ViewUtils.dip2px(mContext, bottomSpaceHeight);

        } else {
            // A null user hides the whole wrapper, but the cell keeps whatever it showed last.
            rootView.setVisibility(View.GONE);
        }

    }

    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    public void setCallBackListener(ICallBackListener<NNUserInfo> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }

}
