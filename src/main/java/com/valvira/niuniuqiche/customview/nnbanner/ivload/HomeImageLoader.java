/*
 * Creates NNAdvertView pages for the home-page banner and fills them. The font asset is read once
 * in the constructor and passed to every renderDataToView call. Items that are not NNAdvertInfo
 * are ignored.
 */
package com.valvira.niuniuqiche.customview.nnbanner.ivload;

import android.content.Context;
import android.graphics.Typeface;

import com.valvira.niuniuqiche.customview.adview.NNAdvertView;
import com.valvira.niuniuqiche.customview.nnbanner.loader.ImageLoaderInterface;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.utils.TUtils;

/**
 * 首页banner图加载器
 */

public class HomeImageLoader implements ImageLoaderInterface<NNAdvertView> {
    private Context mContext;
    public HomeImageLoader(Context context) {
        mContext = context;
        // Created here once so every page bind reuses one Typeface instead of reading the asset
        // again.
        typeface = Typeface.createFromAsset(context.getAssets(), TUtils.FONT_PANGMENZHENGDAO);
    }
    private Typeface typeface;

    @Override
    public void displayImage(Context context, Object path, NNAdvertView imageView) {

        if (path instanceof NNAdvertInfo) {
            NNAdvertInfo nnAdvertInfo = (NNAdvertInfo) path;
            imageView.renderDataToView(nnAdvertInfo,typeface);
        }
    }

    @Override
    public NNAdvertView createImageView(Context context) {
        return new NNAdvertView(context);
    }
}
