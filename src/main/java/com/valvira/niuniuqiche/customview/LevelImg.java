/*
 * An ImageView that shows a verification-level icon loaded from a URL and opens a fixed in-app
 * scheme when tapped. setImageResource looks up icon info for a level. The view is shown, sized
 * and made clickable only when that lookup returns info; otherwise it is hidden and not clickable.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.squareup.picasso.Picasso;

public class LevelImg extends ImageView implements View.OnClickListener {

    public LevelImg(Context context) {
        super(context);
        // FIT_XY stretches the loaded image to the icon size set later, without keeping its aspect
        // ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    public LevelImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public LevelImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_XY);
    }

    public LevelImg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setScaleType(ScaleType.FIT_XY);
    }

    public NNIconInfo setImageResource(String level) {
        NNIconInfo verificationIcon = NNIconUtils.getInstance().getVerificationIconForLevel(level);
        if (verificationIcon != null) {
            setVisibility(View.VISIBLE);
            setLayoutParams(LayoutParamsUtils.getVerificationIconParams(getContext(), verificationIcon.icon_width, verificationIcon.icon_height));
            // Layout params are set first so the view has the icon's width and height. RGB_565
            // decodes without alpha at two bytes per pixel.
            Picasso.with(getContext()).load(verificationIcon.icon_url).config(Bitmap.Config.RGB_565).into(this);
            setOnClickListener(this);
        } else {
            setVisibility(View.GONE);
            setOnClickListener(null);
        }
        // The info is returned, or null when the level has none, so callers can reuse the same
        // lookup.
        return verificationIcon;
    }

    @Override
    public void onClick(View v) {
        ZhugeIOHelper.track("icon点击Click", "点击", "认证等级");
        SchemeUtil.getInstance().initData(getContext(), "niuniu://11").schemeProcessing();
    }
}
