/*
 * Drives a capture-or-pick-then-crop flow and shrinks images for saving. Callers build camera,
 * gallery or crop intents, launch them with the REQUEST_ codes, and forward each result to
 * handleResult. handleResult either opens NNCropPhotoActivity with a source and a save URI from
 * the handler's CropParams, or reports the finished crop, a cancellation or a failure to the
 * CropHandler. The decode helpers load bitmaps at reduced sample sizes. saveSmallBitmap writes a
 * downsized JPEG, stepping its quality down through static fields shared by all calls.
 */
package com.valvira.niuniuqiche.customview.cropImg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNCropPhotoActivity;
import com.valvira.niuniuqiche.utils.FilePathHelper;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Helper class to handle Crop results.
 */
public class CropHelper {
    public static final String TAG = "CropHelper";
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    public static String currentFileName = "";

    /**
     * Request codes passed to startActivityForResult and matched in handleResult to pick the next
     * step.
     */
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_GALLERY = 129;
    /**
     * Target size in KB for saveSmallBitmap; quality and qualityLimmit are working state that each
     * save resets before use.
     */
    private static final int imgLimmit = 150;
    private static int quality = 100;
    private static int qualityLimmit = 5;

    /**
     * Points at one fixed cache file. On Android N and later it is wrapped in a FileProvider
     * content URI, because a file URI cannot be handed to another app there; older versions get a
     * plain file URI. External storage is used when mounted, and the app files directory
     * otherwise. Any exception leaves the result null.
     */
    public static Uri buildUri() {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    uri = FileProvider.getUriForFile(NNApplication.getContext(), "com.valvira.niuniuqiche.FileProvider", new File(FilePathHelper.getInstance().getImgsPath() + CROP_CACHE_FILE_NAME));
                } else {
                    uri = FileProvider.getUriForFile(NNApplication.getContext(), "com.valvira.niuniuqiche.FileProvider", new File(NNApplication.getContext().getFilesDir().getAbsolutePath() + "/" + CROP_CACHE_FILE_NAME));
                }
            } else {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    uri = Uri
                            .fromFile(FilePathHelper.getInstance().getImgsPathFile())
                            .buildUpon()
                            .appendPath(CROP_CACHE_FILE_NAME)
                            .build();
                } else {
                    uri = Uri
                            .fromFile(NNApplication.getContext().getFilesDir())
                            .buildUpon()
                            .appendPath(CROP_CACHE_FILE_NAME)
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Handles the result of a gallery, camera or crop request, including cancellation.
     * @param requestCode
     * @param resultCode
     * @param result
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent result) {
        // A null handler ignores the result; other result codes and unknown request codes do
        // nothing.
        if (handler == null)
            return;
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            // Every success branch reads the params' uri, so missing params are reported as a
            // failure before routing.
            if (handler.getCropParams() == null) {
                handler.onCropFailed("CropHandler's params MUST NOT be null!");
                return;
            }
            switch (requestCode) {
                case REQUEST_CROP:
                    // The crop activity has already saved its output to the params uri, which is
                    // what the handler receives.
                    handler.onPhotoCropped(handler.getCropParams().uri);
                    break;
                case REQUEST_CAMERA:
                    // The camera wrote its photo to the params uri, so that uri is both the crop
                    // source and the destination, and the photo is overwritten by the crop.
                    Activity context = handler.getContext();
                    Intent intent = new Intent(context,
                            NNCropPhotoActivity.class);
                    intent.putExtra("Uri",
                            handler.getCropParams().uri);
                    intent.putExtra("SaveUri",
                            handler.getCropParams().uri);
                    intent.putExtra("isFullScreen", true);
                    context.startActivityForResult(intent,
                            REQUEST_CROP);
                    break;
                case REQUEST_GALLERY:
                    context = handler.getContext();
                    Intent intent2 = new Intent(context,
                            NNCropPhotoActivity.class);
                    // For a gallery pick, the chosen image is the source and the params uri is the
                    // save target.
                    Uri uri = result.getData();
                    intent2.putExtra("isFullScreen", true);
                    if (uri != null) {
                        intent2.putExtra("Uri",
                                uri);
                        intent2.putExtra("SaveUri",
                                handler.getCropParams().uri);
                        context.startActivityForResult(intent2,
                                REQUEST_CROP);
                    } else {
                        // With no data uri, the picker's own result intent is redirected to the
                        // crop activity, with its extras copied under "Extras".
                        result.setClass(context,
                                NNCropPhotoActivity.class);
                        result.putExtra("Uri",
                                uri);
                        result.putExtra("SaveUri",
                                handler.getCropParams().uri);
                        result.putExtra("Extras",
                                result.getExtras());
                        context.startActivityForResult(result,
                                REQUEST_CROP);
                    }

                    break;
            }
        }
    }

    /**
     * Routes exactly like the other overload and also passes highResolution to the crop activity
     * for camera and gallery results.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent result, boolean highResolution) {
        if (handler == null)
            return;
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            if (handler.getCropParams() == null) {
                handler.onCropFailed("CropHandler's params MUST NOT be null!");
                return;
            }
            switch (requestCode) {
                case REQUEST_CROP:
                    handler.onPhotoCropped(handler.getCropParams().uri);
                    break;
                case REQUEST_CAMERA:
                    Activity context = handler.getContext();
                    Intent intent = new Intent(context,
                            NNCropPhotoActivity.class);
                    intent.putExtra("Uri",
                            handler.getCropParams().uri);
                    intent.putExtra("SaveUri",
                            handler.getCropParams().uri);
                    intent.putExtra("isFullScreen", true);
                    intent.putExtra("highResolution", highResolution);
                    context.startActivityForResult(intent,
                            REQUEST_CROP);
                    break;
                case REQUEST_GALLERY:
                    context = handler.getContext();
                    Intent intent2 = new Intent(context,
                            NNCropPhotoActivity.class);
                    Uri uri = result.getData();
                    intent2.putExtra("isFullScreen", true);
                    intent2.putExtra("highResolution", highResolution);
                    if (uri != null) {
                        intent2.putExtra("Uri",
                                uri);
                        intent2.putExtra("SaveUri",
                                handler.getCropParams().uri);
                        context.startActivityForResult(intent2,
                                REQUEST_CROP);
                    } else {
                        result.setClass(context,
                                NNCropPhotoActivity.class);
                        result.putExtra("Uri",
                                uri);
                        result.putExtra("SaveUri",
                                handler.getCropParams().uri);
                        result.putExtra("Extras",
                                result.getExtras());
                        context.startActivityForResult(result,
                                REQUEST_CROP);
                    }

                    break;
            }
        }
    }

    /**
     * A missing file has length 0, so the result is false both when nothing was written and when
     * the file is absent.
     */
    public static boolean isPhotoReallyCropped(Uri uri) {
        File file = new File(uri.getPath());
        return file.length() > 0;
    }

    /**
     * Returns true only when the file existed and was deleted; a null uri or a missing file gives
     * false.
     */
    public static boolean clearCachedCropFile(Uri uri) {
        boolean ret = false;
        if (uri == null) {
            return false;
        }

        File file = new File(uri.getPath());
        if (file.exists()) {
            ret = file.delete();
            if (ret) {
                Log.i(TAG, "Cached crop file cleared.");
            } else {
                Log.e(TAG, "Failed to clear cached crop file.");
            }
        } else {
            Log.w(TAG, "Trying to clear cached crop file but it does not exist.");
        }
        return ret;
    }

    public static Intent buildCropFromUriIntent(CropParams params) {
        return buildCropIntent("com.android.camera.action.CROP", params);
    }

    /**
     * Opens a picker for any image type; its result returns under REQUEST_GALLERY with the chosen
     * image as the data uri.
     */
    public static Intent buildCropFromGalleryIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Makes the camera write the full photo to uri rather than return a thumbnail.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * Copies every CropParams field into an extra; params.uri is both the input data and
     * EXTRA_OUTPUT, so the crop replaces its source.
     */
    public static Intent buildCropIntent(String action, CropParams params) {
        return new Intent(action, null)
                .setDataAndType(params.uri, params.type)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale).putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (context != null && uri != null) {
            try {
                Log.i("qqqqqqqqqq", "1: "+System.currentTimeMillis());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel and sample size 2 halves each side. A 4000x3000
                // photo becomes 2000x1500 at about 6 MB, instead of 48 MB at full size in
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;
                Log.i("qqqqqqqqqq", "2: "+System.currentTimeMillis());
                InputStream is = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap;
                // The stream closes in finally whether or not decoding succeeds; out-of-memory and
                // a missing file both lead to a null return.
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i("qqqqqqqqqq", "3: "+System.currentTimeMillis());
                return bitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap decodeFileAsBitmap(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks the decoder to shrink each side by 5; returns null on out-of-memory, a null
                // context or an empty path.
                options.inSampleSize = 5;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap getThBitmap(Context context, String path) {

        if (context != null && !TextUtils.isEmpty(path)) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;//options.inSampleSize ：对位图的宽高进行压缩，这个值是一个int 型的值，默认值是1，取值为2时表示将宽/2,高/2,那么将像素点是原来的1/4
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // Center-crops the half-size decode to 60x80 dp, recycling the intermediate bitmap
                // through OPTIONS_RECYCLE_INPUT.
                return ThumbnailUtils.extractThumbnail(bitmap, ViewUtils.dip2px(context, 60), ViewUtils.dip2px(context, 80),
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the same path that the three-argument saveSmallBitmap writes, so a name maps to its
     * saved file.
     */
    public static String getSavePathFromName(String name) {
        return FilePathHelper.getInstance().getImgsPath() + name + ".jpg";
    }

    public static String getCurrentFileName() {
        return currentFileName;
    }

    /**
     * @param tempBmppath 原始图地址
     * @param name        保存的文件名
     * @param pathlist    返回路径
     */
    public static String saveSmallBitmap(String tempBmppath, String name, List<String> pathlist) {
        return saveSmallBitmap(tempBmppath, name, pathlist, FilePathHelper.getInstance().getImgsPath());
    }

    /**
     * @param tempBmppath 原始图地址
     * @param name        保存的文件名
     * @param pathlist    返回路径
     * @param savepath    压缩后的存放地址
     */
    public static String saveSmallBitmap(String tempBmppath, String name, List<String> pathlist, String savepath) {
        // Returns the saved path, or an empty string when decoding fails or the output cannot be
        // opened. The path is added to pathlist before writing and removed only when the output
        // stream fails to open.
        String uploadImgPath = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so calculateInSampleSize can pick a factor for
        // a 360x640 target before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(tempBmppath, options);
        options.inSampleSize = calculateInSampleSize(options, 360, 640);
        options.inJustDecodeBounds = false;
        Bitmap scaleBitmap = BitmapFactory.decodeFile(tempBmppath, options);
        if (scaleBitmap == null) {
            return uploadImgPath;
        }
        final File file = new File(savepath);
        if (!file.isDirectory() && !file.exists()) {
            // mkdir creates only the last directory level, so the parent of savepath must already
            // exist.
            file.mkdir();
        }
        uploadImgPath = savepath + name + "." + "jpg";
        File f = new File(uploadImgPath);
        pathlist.add(uploadImgPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        quality = 100;
        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        //循环判断如果压缩后图片是否大于imgLimmit，大于继续压缩
        float kb = baos.toByteArray().length / 1024f;
        // If the first encoding is above 300 KB, quality drops in steps of 10; otherwise it drops
        // in steps of 5.
        if (kb > 300) {
            qualityLimmit = 10;
        } else {
            qualityLimmit = 5;
        }
        // Lowers quality and re-encodes until the result is at most imgLimmit KB. At 5 or below,
        // the loop stops without re-encoding: with step 10 it tries 90, 80, …, 10, then reaches 0,
        // and the file is written at quality 0.
        while (baos.toByteArray().length / 1024f > imgLimmit) {
            quality -= qualityLimmit;
            baos.reset();
            if (quality <= 5)
                break;
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            scaleBitmap.recycle();
            pathlist.remove(uploadImgPath);
            return "";
        }

        // Writes the file at the quality the loop settled on; the bitmap is recycled afterwards
        // and must not be reused.
        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        try {
            fos.flush();
            fos.close();
            if (scaleBitmap != null) {
                scaleBitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uploadImgPath;
    }

    /**
     * Returns 1 when the image already fits; otherwise returns the smaller of the rounded ratios.
     * For a 3000-wide, 4000-high image, the width ratio 8.33 rounds to 8 and the height ratio 6.25
     * rounds to 6, so the result is 6.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
