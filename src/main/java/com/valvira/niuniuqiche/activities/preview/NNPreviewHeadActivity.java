/*
 * Shows a single image full screen, opened from a thumbnail whose on-screen size and position
 * arrive as intent extras. onCreate reads the extras and picks a fallback drawable. initViews then
 * makes an NNPhotoView the whole content view, starts its zoom-in from the thumbnail bounds, and
 * loads the picture either from a drawable resource or from imageUrl through Universal Image
 * Loader. A photo tap or the back key starts transformOut, and the activity finishes only when the
 * transform listener reports STATE_TRANSFORM_OUT.
 */
package com.valvira.niuniuqiche.activities.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.photoview.NNPhotoView;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 头像查看页面
 */
public class NNPreviewHeadActivity extends NNBaseActivity {

    /**
     * 加载图片地址
     */
    private String imageUrl;

    /** 加载本地图片 */
    private int resId;


    /** 图片显示view */
    private NNPhotoView imageView;

    /** 图片原始X坐标 */
    private int mLocationX;
    /** 图片原始Y坐标 */
    private int mLocationY;
    /** 图片原始宽度 */
    private int mWidth;
    /** 图片原始高度 */
    private int mHeight;


    /**
     * Intent extra keys: callers put IMAGE_URL or IMAGE_RES_ID, plus the thumbnail's screen
     * position and size, under these names.
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String IMAGE_RES_ID = "IMAGE_RES_ID";
    public static final String LOCATION_X = "locationX";
    public static final String LOCATION_Y = "locationY";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    /**
     * Values for the intent extra "imgType". Only USER_ICON is tested, so BRAND and any other
     * value get the header fallback drawable.
     */
    public static final int BRAND = 0x0011;
    public static final int USER_ICON = 0x0012;


    private int defaultImg = R.drawable.img_brand_default;
    private DisplayImageOptions displayOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations turns off the window transition, so the NNPhotoView zoom
        // is the only visible opening animation.
        overridePendingTransition(0,0);

        //接收跳转过来传递的参数
        this.imageUrl = getIntent().getStringExtra(IMAGE_URL);
        // -1 marks a missing extra. initViews treats only a positive id as a resource, so 0 or an
        // absent extra falls through to loading imageUrl.
        this.resId = getIntent().getIntExtra(IMAGE_RES_ID,-1);
        this.mLocationX = getIntent().getIntExtra(LOCATION_X,0);
        this.mLocationY = getIntent().getIntExtra(LOCATION_Y,0);
        this.mWidth = getIntent().getIntExtra(WIDTH,0);
        this.mHeight = getIntent().getIntExtra(HEIGHT,0);
        int imgType = getIntent().getIntExtra("imgType",BRAND);
        if(imgType == USER_ICON){
            defaultImg = R.drawable.img_avatar_default;
        }else{
            defaultImg = R.drawable.img_topics_header_default;
        }
        initViews();
    }

    private void initViews() {
        //从透明的界面点击后放大效果
        imageView = new NNPhotoView(this);
        // Bounds are set before transformIn is called, so the zoom has the thumbnail's width,
        // height and position to start from.
        imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        imageView.transformIn();
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnTransformListener(new NNPhotoView.TransformListener() {

            @Override
            public void onTransformComplete(int mode) {
                // Finishing here lets the zoom-out play to its end before the activity closes; the
                // tap handler and onBackPressed only start it. Other modes are ignored.
                if (mode == NNPhotoView.STATE_TRANSFORM_OUT) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                imageView.transformOut();
            }
        });
        setContentView(imageView);
        //加载图片
        if(resId > 0){
            imageView.setImageResource(resId);
        }else{
            // The image is loaded by URL with a 500x500 target size. loadImage is not bound to a
            // view, so the callbacks put the result into imageView themselves.
            DisplayImageOptions options = getWholeOptions();
            ImageSize imageSize = new ImageSize(500,500);
            ImageLoader.getInstance().loadImage(imageUrl,imageSize,options,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageUtils.getInstance().displayFromDrawable(defaultImg,imageView);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap is treated like a failure and shows the fallback chosen in
                    // onCreate.
                    if(loadedImage != null){
                        imageView.setImageBitmap(loadedImage);
                    }else{
                        ImageUtils.getInstance().displayFromDrawable(defaultImg,imageView);
                    }
                }
            });

        }



    }



    /**
     * Builds the options on the first call and returns the same object afterwards. Images are kept
     * in the disk cache but not in the memory cache, and are decoded with integer subsampling to
     * RGB_565, which uses two bytes per pixel.
     */
    private DisplayImageOptions getWholeOptions() {
        if(displayOptions == null){
            displayOptions =  new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_topics_header_default) //加载时显示的的图片
                    .showImageForEmptyUri(R.drawable.img_topics_header_default) //当地址为空时的图片
                    .showImageOnFail(R.drawable.img_topics_header_default) //加载失败时的图片
                    .cacheInMemory(false) //加载的图片不在内存中缓存
                    .cacheOnDisk(true) //加载的图片在磁盘中缓存
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //图片比例
                    .bitmapConfig(Bitmap.Config.RGB_565) //位图配置
                    .delayBeforeLoading(0) //加载前延迟
                    .resetViewBeforeLoading(true) //加载之前先重置图标
                    .build();
        }
        return displayOptions;

    }



    @Override
    public void onBackPressed() {
        // Back does not finish directly. It starts the zoom-out, and the transform listener
        // finishes the activity when the zoom-out ends.
        imageView.transformOut();
    }
}
