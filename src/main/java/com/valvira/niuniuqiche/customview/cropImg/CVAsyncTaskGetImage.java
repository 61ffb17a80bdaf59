/*
 * Decodes an image URI on a background thread, shrinks it when its JPEG encoding is large, and
 * delivers the result to the listener on the main thread.
 */
package com.valvira.niuniuqiche.customview.cropImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

public class CVAsyncTaskGetImage extends AsyncTask<Integer, Integer, Bitmap> {

    private Bitmap bitmap;
    private Context context;
    private Uri uri;
    private IGetImgListener iSaveImgListener;

    public CVAsyncTaskGetImage(Context context, Uri uri, IGetImgListener iSaveImgListener) {
        this.context = context;
        this.uri = uri;
        this.iSaveImgListener = iSaveImgListener;
    }

    @Override
    protected void onPreExecute() {


    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected Bitmap doInBackground(Integer... arg0) {
        bitmap = CropHelper.decodeUriAsBitmap(context, uri);
        // Downscale when the JPEG at quality 80 is larger than 4096 KB
        int tempScale =0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If the decode returned null, compress throws; the catch swallows the exception and
            // the null bitmap reaches the listener.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] b = baos.toByteArray();
            float kb = b.length / 1024f;

            if (kb > 4096) {
                // The divisor is the size over 1500 KB, truncated: 6000 KB gives 4, so each side
                // is divided by 4.
                tempScale = (int) (kb / 1500f);
            }
            baos.reset();
            if (tempScale != 0)
                bitmap = changeBitmap(bitmap, bitmap.getWidth() / tempScale, bitmap.getHeight() / tempScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        iSaveImgListener.onSuccess(bmp);
    }


    /**
     * Center-crops to the given size and recycles the input, so only the returned bitmap may be
     * used afterwards.
     */
    public static Bitmap changeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        bitmap.recycle();
        return thumbnail;
    }
}
