/*
 * Binds YPStaff entries into rows with a name, a phone area and a QR code area. Each area shows
 * its content when getMobile_id or getQr_code_url is non-empty, and a "no ..." text otherwise.
 * Taps go to the Callback set by setCallback: onPhoneClicked gets the mobile id, and onCodeClicked
 * gets the QR URL and the tapped layout. The code image is loaded from getQr_code_display_url,
 * while the presence check and the tap use getQr_code_url.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.yellowpage.YPStaff;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class NNYPDetailAdapter extends WNBaseAdapter<YPStaff> {

    /**
     * Read when a tap happens, not when a row is bound, so it can be set or replaced after the
     * list is shown; taps do nothing while it is null.
     */
    private Callback callback;

    public NNYPDetailAdapter(Context context, List<?> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final YPStaff item, int position) {

        TextView textName = holder.getView(R.id.text_name);
        textName.setText(convertString(item.getName()));

        FrameLayout layoutMobile = holder.getView(R.id.layout_mobile);
        TextView textNoMobile = holder.getView(R.id.text_no_mobile);
        if (!TextUtils.isEmpty(item.getMobile_id())) {
            layoutMobile.setVisibility(View.VISIBLE);
            textNoMobile.setVisibility(View.GONE);

            layoutMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onPhoneClicked(item.getMobile_id());
                    }
                }
            });
        } else {
            layoutMobile.setVisibility(View.GONE);
            textNoMobile.setVisibility(View.VISIBLE);
            // Clearing the listener keeps a recycled row without a number from calling back with
            // an earlier row's mobile id.
            layoutMobile.setOnClickListener(null);
        }

        ImageView imgCode = holder.getView(R.id.img_code);
        ImageView imgIcon = holder.getView(R.id.img_code_icon);
        TextView textNoCode = holder.getView(R.id.text_no_code);
        FrameLayout frameCode = holder.getView(R.id.layout_code);
        // Presence is decided by the raw QR URL, but the image shown comes from the display URL.
        if (!TextUtils.isEmpty(item.getQr_code_url())) {
            imgCode.setVisibility(View.VISIBLE);
            imgIcon.setVisibility(View.VISIBLE);
            textNoCode.setVisibility(View.GONE);

            ImageUtils.getInstance().loadEmpty(mContext, item.getQr_code_display_url(), imgCode);
            frameCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onCodeClicked(item.getQr_code_url(), v);
                    }
                }
            });
        } else {
            imgCode.setVisibility(View.GONE);
            imgIcon.setVisibility(View.GONE);
            textNoCode.setVisibility(View.VISIBLE);
            // Removes any earlier row's code listener from this recycled view.
            frameCode.setOnClickListener(null);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onCodeClicked receives the layout_code frame as the view, not the image inside it.
     */
    public interface Callback {
        public void onPhoneClicked(String mobile);
        public void onCodeClicked(String url, View view);
    }
}
