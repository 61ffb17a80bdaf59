package com.valvira.niuniuqiche.customview.nnbanner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loader of the banners whose pages are plain ImageViews; subclasses load the picture.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole banner page and crops whatever part of the picture overflows
        // its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
