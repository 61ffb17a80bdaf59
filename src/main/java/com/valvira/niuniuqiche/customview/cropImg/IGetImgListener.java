/*
 * Callback receiving either a Bitmap or a failure type and message.
 */
package com.valvira.niuniuqiche.customview.cropImg;

import android.graphics.Bitmap;

public interface IGetImgListener {
    void onSuccess(Bitmap bitmap);

    void onFailure(int type, String msg);
}
