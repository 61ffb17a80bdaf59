/*
 * Shows one group as a list cell: icon, name, optional description, member count, capacity flag,
 * private tip, and a right-hand button whose label and style follow the apply status. Options are
 * set before rendering. hideRightBtn and setApprovedHideRightBtn turn on flags that stay set for
 * the life of the cell, and setBottomSpaceHeight sizes the bottom spacer. Taps on the whole cell
 * go to the ICallBackListener captured during rendering, while taps on the button go to the
 * GCOnclickListener, which is looked up at click time.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class ViewGroupCell extends LinearLayout {

    private Context mContext;
    private LinearLayout rootView;
    /**
     * One-way flags: nothing in this class ever resets them to false.
     */
    private boolean hideRightBtn;
    private boolean approvedHideRightBtn;
    /**
     * Height in raw pixels for the bottom spacer, with no dp conversion; the default 0 collapses
     * it.
     */
    private int bottomSpaceHeight = 0;
    private GCOnclickListener onclickListener;
    private ICallBackListener<GroupBean> iCallBackListener;

    /**
     * Receives the tapped button layout as the view argument.
     */
    public interface GCOnclickListener {
        public void onClick(View view);
    }

    public ViewGroupCell(Context context) {
        super(context);
        initViews(context);
    }

    public ViewGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public ViewGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_group_cell, null);
        addView(rootView);
    }

    public void hideRightBtn() {
        hideRightBtn = true;
    }

    public void setApprovedHideRightBtn() {
        approvedHideRightBtn = true;
    }

    /**
     * A null group returns immediately, leaving the cell's previous content.
     */
    public void renderDataToView(final GroupBean groupsBean) {

        if (groupsBean == null) return;

        // The listener is read now, so setCallBackListener must be called before this method for
        // the cell to become clickable.
        if (iCallBackListener != null) {
            rootView.findViewById(R.id.cell_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iCallBackListener.onSuccess(groupsBean);
                }
            });
        }

        RoundedImageView group_icon = (RoundedImageView) rootView.findViewById(R.id.group_icon);
        TextView group_name = (TextView) rootView.findViewById(R.id.group_name);
        TextView group_desc = (TextView) rootView.findViewById(R.id.group_desc);
        TextView group_member_count = (TextView) rootView.findViewById(R.id.group_member_count);
        TextView group_upper_limit = (TextView) rootView.findViewById(R.id.group_upper_limit);
        LinearLayout join_btn_layout = (LinearLayout) rootView.findViewById(R.id.join_btn_layout);
        TextView group_tip = (TextView) rootView.findViewById(R.id.group_tip);
        TextView join_btn = (TextView) rootView.findViewById(R.id.join_btn);

        // When the icon URL is empty, no load is started and the icon view keeps whatever it
        // already showed.
        String icon = groupsBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            ImageUtils.getInstance().loadAvatar(mContext, icon, group_icon);
        }
        group_name.setText(convertString(groupsBean.getName()));
        if (!TextUtils.isEmpty(groupsBean.getDesc())) {
            group_desc.setVisibility(VISIBLE);
            group_desc.setText(groupsBean.getDesc());
        } else {
            // The text is cleared as well as hidden, so a reused cell holds no stale description.
            group_desc.setVisibility(GONE);
            group_desc.setText("");
        }
        // A member count of 12, for example, renders as "12" followed by the unit character.
        group_member_count.setText(convertString(String.valueOf(groupsBean.getMember_count()), "0") + "人");

        // Shown when the group has reached its upper limit; the same flag also hides the join
        // button for groups with the join status.
        group_upper_limit.setVisibility(groupsBean.isUpper_limit() ? VISIBLE : GONE);

        if ("private".equals(groupsBean.getType())) {
            group_tip.setVisibility(VISIBLE);
        } else {
            group_tip.setVisibility(GONE);
        }

        // The apply status drives the button. join shows the orange join style unless the group is
        // full. pending shows a gray in-progress style. approved shows a gray joined style unless
        // approvedHideRightBtn is set. Any other status leaves the button exactly as it was
        // before.
        if (!hideRightBtn) {

            if ("join".equals(groupsBean.getApply_status())) {

                if (groupsBean.isUpper_limit()) {
                    join_btn_layout.setVisibility(GONE);
                } else {
                    join_btn_layout.setVisibility(VISIBLE);
                    join_btn.setText("加入");
                    join_btn.setTextColor(0xFFFF8500);
                    join_btn.setBackgroundResource(R.drawable.btn_radius_line_orange);
                }

            } else if ("pending".equals(groupsBean.getApply_status())) {

                join_btn_layout.setVisibility(VISIBLE);
                join_btn.setText("申请中");
                join_btn.setTextColor(0xFFFFFFFF);
                join_btn.setBackgroundResource(R.drawable.btn_radius_gray_bg);

            } else if ("approved".equals(groupsBean.getApply_status())) {

                if (approvedHideRightBtn) {
                    join_btn_layout.setVisibility(GONE);
                } else {
                    join_btn_layout.setVisibility(VISIBLE);
                    join_btn.setText("已加入");
                    join_btn.setTextColor(0xFF9B9B9B);
                    join_btn.setBackgroundResource(R.drawable.btn_radius_line_gray);
                }

            }

        } else {

            join_btn_layout.setVisibility(GONE);
        }

        // The listener is looked up on each click, so setOnclickListener works whether it is
        // called before or after rendering.
        join_btn_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onclickListener != null) {
                    onclickListener.onClick(v);
                }
            }
        });

        View bottom_space = rootView.findViewById(R.id.bottom_space);
        // Writes the stored pixel height straight into the spacer's existing layout params.
        bottom_space.getLayoutParams().height = bottomSpaceHeight;
    }

    /**
     * Must be called before renderDataToView, because the value is only applied there.
     */
    public void setBottomSpaceHeight(int height) {
        bottomSpaceHeight = height;
    }

    /**
     * Returns value when it is non-empty. Otherwise it returns the first default if that is
     * non-empty, and an empty string if not, so ("", "0") gives "0".
     */
    private String convertString(String value, String... defaultValue){
        if(TextUtils.isEmpty(value)){
            if (defaultValue.length > 0 && !TextUtils.isEmpty(defaultValue[0]))
                value = defaultValue[0];
            else
                value = "";
        }
        return value;
    }

    public void setOnclickListener(GCOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public void setCallBackListener(ICallBackListener<GroupBean> callBackListener) {
        this.iCallBackListener = callBackListener;
    }
}
