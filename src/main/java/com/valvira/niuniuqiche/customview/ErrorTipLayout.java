/*
 * A centered container that inflates one full-size error tip view with a text and an image, and
 * stays hidden until a caller changes its visibility. The setters change only the tip's content,
 * never its visibility, and they ignore empty input.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

/**
 * 用于提示错误的layout
 *
 */
public class ErrorTipLayout extends LinearLayout {

    private View mLoadingLayout;
    private TextView mTipText;
    private Context mContext;
    private ImageView mTipImg;

    public ErrorTipLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorTipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER);
        mContext = context;
        // The view is inflated without a parent, so the root's XML layout params are not applied;
        // explicit MATCH_PARENT params are set on it below instead.
        mLoadingLayout = LayoutInflater.from(context).inflate(R.layout.view_error_tip, null);
        // remove onclick，防止点击事件向下传递
        mLoadingLayout.setOnClickListener(null);
        mLoadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mTipText = (TextView) mLoadingLayout.findViewById(R.id.tip_text);
        mTipImg = (ImageView) mLoadingLayout.findViewById(R.id.tip_img);
        addView(mLoadingLayout);
        this.setVisibility(View.GONE);

    }

    public void setTipText(String tip) {
        // A null or empty tip is ignored, leaving the previous text in place.
        if (mTipText != null && !TextUtils.isEmpty(tip)) {
            mTipText.setText(tip);
        }
    }

    public void setTipImg(int resource){
        // Only positive resource ids are applied; zero or a negative id leaves the current image
        // unchanged.
        if (mTipImg != null && resource > 0){
            mTipImg.setImageResource(resource);
        }
    }
}
