/*
 * Contract for banner pages: createImageView builds the page view, and displayImage binds an item
 * object to it.
 */
package com.valvira.niuniuqiche.customview.nnbanner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 功能：自定义图片加载器类
 */

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
