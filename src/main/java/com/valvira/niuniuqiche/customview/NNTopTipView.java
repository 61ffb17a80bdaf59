/*
 * Shows a tip bar from an NNTopTipInfo, which stays hidden until renderDataToView gets a non-empty
 * text_html. The inflated layout is added once in initView, and later calls only change its
 * children. Tapping the title, or the optional right button, opens a scheme through SchemeUtil.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;

public class NNTopTipView extends LinearLayout {
    private Context mContext;
    private LinearLayout rootView;

    public NNTopTipView(Context context) {
        super(context);
        initView(context);
    }

    public NNTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NNTopTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated hidden and full width, so the bar takes no space until there is tip text.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_top_tip, null);
        rootView.setVisibility(GONE);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootView);
    }

    public void renderDataToView(final NNTopTipInfo nnTopTipInfo, View.OnClickListener onClickListener) {
        if (nnTopTipInfo != null && !TextUtils.isEmpty(nnTopTipInfo.text_html)) {
            rootView.setVisibility(VISIBLE);
            TextView tipTitle = rootView.findViewById(R.id.tip_title);
            ImageView rightArrow = rootView.findViewById(R.id.right_arr);
            TextView rightButton = rootView.findViewById(R.id.right_btn);
            final NNTopTipInfo.RightButtonBean rightButtonBean = nnTopTipInfo.right_button;
            // The right button needs both text and a scheme_url. Otherwise the arrow hint is shown
            // only when the tip itself has a scheme_url.
            if (rightButtonBean != null && !TextUtils.isEmpty(rightButtonBean.text) && !TextUtils.isEmpty(rightButtonBean.scheme_url)) {
                //最多5个汉字
                if (rightButtonBean.text.length() > 5) {
                    rightButtonBean.text = rightButtonBean.text.substring(0, 5);
                }
                rightButton.setText(rightButtonBean.text);
                // In this branch the arrow keeps whatever visibility the layout or an earlier
                // render gave it.
                rightButton.setVisibility(VISIBLE);
                rightButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, rightButtonBean.scheme_url).schemeProcessing();
                    }
                });
            } else {
                rightButton.setVisibility(GONE);
                rightArrow.setVisibility(!TextUtils.isEmpty(nnTopTipInfo.scheme_url) ? VISIBLE : GONE);
            }
            tipTitle.setText(Html.fromHtml(TUtils.convertString(nnTopTipInfo.text_html)));
            // A tap on the title always runs the tip's scheme_url, whether or not the arrow is
            // visible.
            tipTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(mContext, nnTopTipInfo.scheme_url).schemeProcessing();
                }
            });
        } else {
            // Null info or empty text hides the whole bar, and the child views keep the state from
            // the last render.
            rootView.setVisibility(GONE);
        }
    }
}
