/*
 * Renders company staff as user cards with phone and QR-code buttons. Each button is shown only
 * when the staff member has the matching value, and its taps go to the Callback set with
 * setCallback. When the staff member has neither value, a no-contact text is shown instead.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class CompanyStaffAdapter extends WNBaseAdapter<NNUserInfo> {
    public CompanyStaffAdapter(Context context, List<?> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final NNUserInfo staff, int position) {
        FrameLayout layoutMobile = (FrameLayout) holder.getView(R.id.layout_mobile);

        NNUserInfoCardView cardStaff = (NNUserInfoCardView) holder.getView(R.id.card_staff);
        // Sets the flag on the model object itself before rendering, so it stays set after
        // binding.
        staff.setShow_unregister(true);
        cardStaff.renderDataToView(staff, null);
        cardStaff.findViewById(R.id.bottom_line).setVisibility(View.GONE);

        // Visible buttons get a new listener on every bind and hidden ones have theirs cleared, so
        // a recycled row cannot act for the previous staff member.
        if (!TextUtils.isEmpty(staff.getMobile_id())) {
            layoutMobile.setVisibility(View.VISIBLE);
            layoutMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Passes the mobile id, scheme and type read at tap time. With no callback
                        // set, the tap does nothing.
                        callback.onPhoneClicked(staff.getMobile_id(), staff.mobile_scheme, staff.getMobile_type());
                    }
                }
            });
        } else {
            layoutMobile.setVisibility(View.GONE);
            layoutMobile.setOnClickListener(null);
        }

        FrameLayout layoutCode = (FrameLayout) holder.getView(R.id.layout_code);
        if (!TextUtils.isEmpty(staff.getQr_code())) {
            layoutCode.setVisibility(View.VISIBLE);
            layoutCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Passes the QR code and the tapped view.
                        callback.onCodeClicked(staff.getQr_code(), v);
                    }
                }
            });
        } else {
            layoutCode.setVisibility(View.GONE);
            layoutCode.setOnClickListener(null);
        }

        TextView textNoContact = (TextView) holder.getView(R.id.text_no_contact);
        // Hidden when at least one of the two buttons is shown, visible when both are hidden.
        if (!TextUtils.isEmpty(staff.getMobile_id()) || !TextUtils.isEmpty(staff.getQr_code())) {
            textNoContact.setVisibility(View.GONE);
        } else {
            textNoContact.setVisibility(View.VISIBLE);
        }
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onPhoneClicked(String mobile, String scheme, String style);
        public void onCodeClicked(String code, View view);
    }
}
