/*
 * Callback contract for CropHelper.handleResult: supplies crop parameters and the activity, and
 * receives the crop outcome.
 */
package com.valvira.niuniuqiche.customview.cropImg;

import android.app.Activity;
import android.net.Uri;

/**
 * Interface used to receive Crop events.
 */
public interface CropHandler {
    CropParams getCropParams();
    Activity getContext();
    void onPhotoCropped(Uri uri);
    void onCropCancel();
    void onCropFailed(String message);
}
