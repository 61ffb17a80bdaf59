/*
 * Renders a list row with up to two action buttons taken from an NNMoreButton item, as one of
 * several ItemViewDelegate types that a multi-type list adapter chooses between by item class.
 * convert reads the first two entries of moreButtons and shows and styles a TextView for each
 * entry present. It hides the button that has no entry. Each button's click reports its URL to the
 * optional listener and then passes the same URL to SchemeUtil. Last, the row's bottom spacer
 * height is converted from dp; mContext is used for styling, unit conversion and scheme handling.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.Common.NNMoreButton;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class NNDelegateMore implements ItemViewDelegate<Object> {

    private Context mContext;

    /**
     * Optional and set only by the two-argument constructor; with the one-argument constructor
     * clicks still run scheme processing but notify no one.
     */
    private NNCommonAdapter.IButtonClickListener iButtonClickListener;

    public interface IButtonClickListener {
        void callBack(String url);
    }

    public NNDelegateMore(Context context) {
        mContext = context;
    }

    public NNDelegateMore(Context context, NNCommonAdapter.IButtonClickListener listener) {
        mContext = context;
        this.iButtonClickListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_more;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNMoreButton;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNMoreButton) {
            final NNMoreButton model = (NNMoreButton) o;
            TextView btnLeft = holder.getView(R.id.check_more1);
            TextView btnRight = holder.getView(R.id.check_more2);
            // Only indices 0 and 1 are read. A null or empty list leaves both models null and
            // hides both buttons, a one-element list shows only the left button, and entries past
            // the second are ignored.
            List<NNButton> btnArray = model.moreButtons;
            NNButton btnModelLeft = null;
            NNButton btnModelRight = null;
            if (btnArray != null && !btnArray.isEmpty()) {
                btnModelLeft = btnArray.get(0);
                if (btnArray.size() > 1) {
                    btnModelRight = btnArray.get(1);
                }
            }
            if (btnModelLeft != null) {
                btnLeft.setVisibility(View.VISIBLE);
                // The lookup can give null, and setButtonStyle then changes nothing, so the
                // recycled view keeps whatever background and text color it had before.
                NNContract.NNButtons btn = NNContract.NNButtons.getBtn(btnModelLeft.getStyle());
                // Copied to a final local so the anonymous click listener can capture it.
                final NNButton finalButton = btnModelLeft;
                setButtonStyle(btnLeft, btn);
                String text = TUtils.convertString(btnModelLeft.getText());
                btnLeft.setText(text);
                // Replaces any listener set by an earlier binding of this recycled view, so a tap
                // acts on the current item's button.
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told first, then the scheme is processed in every case,
                        // so one tap does both.
                        if (NNDelegateMore.this.iButtonClickListener != null) {
                            NNDelegateMore.this.iButtonClickListener.callBack(finalButton.getUrl());
                        }

                        SchemeUtil.getInstance()
                                .initData(NNDelegateMore.this.mContext, finalButton.getUrl()).schemeProcessing();
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so the missing button takes no space in the row.
                btnLeft.setVisibility(View.GONE);
            }
            if (btnModelRight != null) {
                btnRight.setVisibility(View.VISIBLE);
                NNContract.NNButtons btn = NNContract.NNButtons.getBtn(btnModelRight.getStyle());
                final NNButton finalButton = btnModelRight;
                setButtonStyle(btnRight, btn);
                String text = TUtils.convertString(btnModelRight.getText());
                btnRight.setText(text);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NNDelegateMore.this.iButtonClickListener != null) {
                            NNDelegateMore.this.iButtonClickListener.callBack(finalButton.getUrl());
                        }

                        SchemeUtil.getInstance()
                                .initData(NNDelegateMore.this.mContext, finalButton.getUrl()).schemeProcessing();
                    }
                });
            } else {
                btnRight.setVisibility(View.GONE);
            }
            //set bottom height
            ViewGroup.LayoutParams bottomSpaceLayoutParams = holder.getView(R.id.bottom_space).getLayoutParams();
            // bottom_space_height is in dp, and ViewUtils.dip2px converts it to pixels for the
            // spacer view.
            bottomSpaceLayoutParams.height = ViewUtils.dip2px(mContext, model.bottom_space_height);
        }
    }

    /**
     * Applies the style's background drawable and its text color-state resource; a null style
     * leaves the button as it was.
     */
    private void setButtonStyle(TextView button, NNContract.NNButtons btn) {
        ColorStateList colorStateList;
        if (btn != null) {
            button.setBackgroundResource(btn.btnBg);
            colorStateList = this.mContext.getResources().getColorStateList(btn.textColor);
            if (colorStateList != null) {
                button.setTextColor(colorStateList);
            }
        }
    }

}
