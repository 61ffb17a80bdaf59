/*
 * Holds the settings for one image crop request as public fields: target uri, MIME type, output
 * format, crop box ratio, behaviour flags and final output size. Each constructor fills every
 * field and sets output width and height to the ratio terms multiplied by a base size.
 */
package com.valvira.niuniuqiche.customview.cropImg;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 保存的信息:
 * 1.uri 裁剪后的路径
 * 2.type 裁剪图类型
 * 3.outputFormat 输出格式, String类型
 * 4.aspectX aspectY 裁剪框比例(如:16 * 9)
 * 5.crop 开启的行为,默认为"true"
 * 6.scale 是否保持比例
 * 7.returnData 是否返回Bitmap对象
 * 8.noFaceDetection 是否取消人脸识别
 * 9.scaleUpIfNeeded 是否放大
 * 10.outputX outputY 最终输出宽高
 */

public class CropParams {

    public static final String CROP_TYPE = "image/*"; // 裁剪图类型
    /**
     * Enum toString gives the constant name, so this holds "JPEG".
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString(); // 输出格式, String类型

    public Uri uri; // 裁剪Image uri
    public String type; // 裁剪图类型
    public String outputFormat; // 输出格式, String类型

    public int aspectX; // x比例
    public int aspectY; // y比例

    public String crop; // 开启的行为,默认为"true"
    public boolean scale; // 是否保持比例
    public boolean returnData; // 是否返回Bitmap对象
    public boolean noFaceDetection; // 是否取消人脸识别
    public boolean scaleUpIfNeeded; // 是否放大

    public int outputX; // 最终输出宽
    public int outputY; // 最终输出高

    /**
     * Base size multiplied by each default ratio term: 3 × 300 = 900 wide and 2 × 300 = 600 high.
     */
    private int DEFAULT_OUTPUT = 300; // 默认输出基数
    private int DEFAULT_ASPECT_W = 3; // 默认x比例
    private int DEFAULT_ASPECT_H = 2; // 默认y比例

    /**
     * The default request keeps proportions and allows upscaling, while the other two constructors
     * turn both off.
     */
    public CropParams() {
        uri = CropHelper.buildUri();
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;

        aspectX = DEFAULT_ASPECT_W;
        aspectY = DEFAULT_ASPECT_H;
        outputX = DEFAULT_ASPECT_W * DEFAULT_OUTPUT;
        outputY = DEFAULT_ASPECT_H * DEFAULT_OUTPUT;
    }

    /**
     * Output size is the ratio times output; for example, 200 with 4:3 gives 800 × 600.
     */
    public CropParams(int output, int aspectW, int aspectH) {
        uri = CropHelper.buildUri();
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        crop = "true";
        scale = false;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = false;

        aspectX = aspectW;
        aspectY = aspectH;
        outputX = aspectX * output;
        outputY = aspectY * output;
    }

    /**
     * Same as the three-argument form, but the caller supplies the target uri instead of one built
     * by CropHelper.
     */
    public CropParams(int output, int aspectW, int aspectH, Uri imgUri) {
        uri = imgUri;
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        crop = "true";
        scale = false;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = false;

        aspectX = aspectW;
        aspectY = aspectH;
        outputX = aspectX * output;
        outputY = aspectY * output;
    }

}
