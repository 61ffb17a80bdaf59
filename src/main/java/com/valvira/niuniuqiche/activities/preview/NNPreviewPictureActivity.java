/*
 * Shows a swipeable full-screen gallery of image URLs passed in an intent, starting at a given
 * page. onCreate reads the URL lists, thumbnail bounds and flags, and initViews wires a ViewPager
 * to ImageAdapter and the navigation dots. Pages whose thumbnail position is known become
 * NNPhotoView instances kept in imageViews. The starting page zooms in from its thumbnail once,
 * showing a memory-cached small image first when there is one, while loadBigImg fetches the large
 * image. The back key, or a tap when enabled, fades the background with hidLayoutBg and zooms the
 * current page out; the end of the fade or the transform listener then finishes the activity.
 */
package com.valvira.niuniuqiche.activities.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.photoview.NNPhotoView;
import com.valvira.niuniuqiche.customview.photoview.NavigationDot;
import com.valvira.niuniuqiche.utils.FileDownloadHelper;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NNPreviewPictureActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. LOCATION_X and LOCATION_Y carry int arrays with one entry per page, while
     * WIDTH and HEIGHT are single values shared by all pages.
     */
    public static final String HEIGHT = "height";
    public static final String IMAGE_DATA = "IMAGE_DATA";
    public static final String SMALL_IMAGE_DATA = "SMALL_IMAGE_DATA";
    public static final String IMAGE_INDEX = "IMAGE_INDEX";
    public static final String LOCATION_X = "locationX";
    public static final String LOCATION_Y = "locationY";
    public static final String WIDTH = "width";
    public static final String NEED_TAP_RETURN = "NEED_TAP_RETURN";
    public static final String CAN_DOWNLOAD = "CAN_DOWNLOAD";
    /**
     * Starting page taken from IMAGE_INDEX. -1 means none was given, so setCurrentItem is skipped
     * and the pager stays on page 0.
     */
    private int index = 0;
    private NavigationDot navigationDot;
    private ViewPager viewPager;


    /**
     * Maps a page position to its NNPhotoView. dispatchKeyEvent looks up the current page here to
     * choose between zooming out and finishing at once. Entries are not removed in destroyItem.
     */
    private Map<Integer, NNPhotoView> imageViews;
    /** 图片原始X坐标 */
    private int[] mLocationX;
    /** 图片原始Y坐标 */
    private int[] mLocationY;
    /** 图片原始宽度 */
    private int mWidth;
    /** 图片原始高度 */
    private int mHeight;

    private boolean needTapReturn = false;

    /**
     * Lets only one page, the first one instantiated at index, run transformIn.
     */
    private boolean haveTransformIn = false;
    /**
     * Lets the transform-in callback start the large-image load only the first time
     * STATE_TRANSFORM_IN is reported.
     */
    private boolean haveLoadedBigImg = false;
    private boolean canDownload = false;

    private List<String> imageData;

    /** 小图数据集合 */
    private List<String> smallImageData;
    private ProgressBar loading;

    private View imgBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_to_view);
        this.mLocationX = getIntent().getIntArrayExtra(LOCATION_X);
        this.mLocationY = getIntent().getIntArrayExtra(LOCATION_Y);
        this.mWidth = getIntent().getIntExtra(WIDTH,0);
        this.mHeight = getIntent().getIntExtra(HEIGHT,0);
        imageViews = new HashMap<>();
        imageData = new ArrayList<>();
        smallImageData = new ArrayList<>();
        imageData.clear();
        imageData = getIntent().getStringArrayListExtra(IMAGE_DATA);
        smallImageData.clear();
        smallImageData = getIntent().getStringArrayListExtra(SMALL_IMAGE_DATA);
        this.index = getIntent().getIntExtra(IMAGE_INDEX, -1);
        this.needTapReturn = getIntent().getBooleanExtra(NEED_TAP_RETURN, false);
        this.canDownload = getIntent().getBooleanExtra(CAN_DOWNLOAD, false);
        initViews();
    }

    private void initViews() {
        //图片背景
        imgBackground = findViewById(R.id.img_backgroud);
        //加载图标
        loading = (ProgressBar) findViewById(R.id.loading);
        //页面下标
        navigationDot = (NavigationDot) findViewById(R.id.navigationDot);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                navigationDot.moveToPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new ImageAdapter(this,imageData));
        // setCurrentItem comes after setAdapter because a ViewPager has no pages to select until
        // an adapter is set.
        if(index != -1){
            viewPager.setCurrentItem(index);
        }
        //导航点
        if(imageData.size() > 1){
            // Dots appear only for two or more images. For example, 3 images give 3 dots, while a
            // single image hides the row.
            navigationDot.setVisibility(View.VISIBLE);
            navigationDot.setTotalDot(imageData.size());
        }else{
            navigationDot.setVisibility(View.GONE);
        }

        // This runs in both branches, so the dots are positioned even when hidden. moveToPosition
        // receives index as read, including -1 when no IMAGE_INDEX extra was given.
        navigationDot.moveToPosition(index);

    }


    /**
     * Pager adapter over the full-size URL list. Each page is one PhotoView that is added to the
     * container and returned as the page key, and isViewFromObject compares that key by identity.
     */
    private class ImageAdapter extends PagerAdapter{
        private final LayoutInflater inflater;
        private final List<String> imageList;
        private ImageAdapter(Context cxt,List<String> imageList){
            this.inflater = LayoutInflater.from(cxt);
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView view = null;
            // A page gets the zooming NNPhotoView only when both coordinate arrays reach its
            // position. For example, with 2 coordinates and 3 images, page 2 uses the plain
            // inflated PhotoView, with no transform or tap handling.
            if(mLocationX != null && position < mLocationX.length
                    && mLocationY != null && position < mLocationY.length){
                //从透明的界面点击后放大效果

                final NNPhotoView nnPhotoView = new NNPhotoView(NNPreviewPictureActivity.this);
                view = nnPhotoView;
                imageViews.put(position, nnPhotoView);
                nnPhotoView.setOriginalInfo(mWidth, mHeight, mLocationX[position], mLocationY[position]);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // This final copy lets the listener put the large image into this page's own view
                // when the zoom-in finishes.
                final PhotoView photoView = view;
                nnPhotoView.setOnTransformListener(new NNPhotoView.TransformListener() {

                    @Override
                    public void onTransformComplete(int mode) {
                        if (mode == NNPhotoView.STATE_TRANSFORM_OUT) {
                            finish();
                            overridePendingTransition(0, 0);
                        }else if(mode == NNPhotoView.STATE_TRANSFORM_IN){//显示图片
                            // When the zoom-in finishes, the background is set to black and the
                            // first large-image load from this callback starts.
                            imgBackground.setBackgroundColor(Color.BLACK);
                            if(!haveLoadedBigImg){
                                loadBigImg(imageList,photoView,position,false);
                                haveLoadedBigImg = true;
                            }

                        }

                    }
                });

                // Tap-to-close is wired only when NEED_TAP_RETURN was true. The background fade
                // and the zoom-out then run at the same time.
                if(needTapReturn){
                    view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            hidLayoutBg(imgBackground);
                            nnPhotoView.transformOut();
                        }
                    });
                }
            }else{
                View imageLayout = inflater.inflate(R.layout.view_picture_to_view_item, container, false);
                view = (PhotoView)imageLayout.findViewById(R.id.image);
            }
            final PhotoView imageView = view;


            // Pages with an empty URL get no image at all. Otherwise the order is: large image
            // already on disk, then small image in the memory cache, then a load of the large
            // image with the spinner.
            if(!TextUtils.isEmpty(imageData.get(position))){
                // On a disk-cache hit the large image loads without the spinner, and the starting
                // page begins its zoom-in right away.
                if(ImageLoader.getInstance().getDiskCache().get(imageData.get(position)) != null){
                    loadBigImg(imageList,imageView,position,false);
                    if(imageView instanceof NNPhotoView){
                        if(position == index && !haveTransformIn){
                            ((NNPhotoView)imageView).transformIn();
                            haveTransformIn = true;
                        }
                        imageViews.put(position, (NNPhotoView) imageView);
                    }
                }else if(smallImageData != null && !TextUtils.isEmpty(smallImageData.get(position))){
                    // The thumbnail is looked up in the memory cache under its own URL, so it can
                    // be shown at once while the large image follows.
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(smallImageData.get(position));
                    if(bitmap != null){
                        imageView.setImageBitmap(bitmap);
                        boolean startedTransform = false;
                        if(imageView instanceof NNPhotoView){
                            if(position == index && !haveTransformIn){
                                ((NNPhotoView)imageView).transformIn();
                                haveTransformIn = true;
                                startedTransform = true;
                            }
                            imageViews.put(position, (NNPhotoView) imageView);
                        }
                        // A page whose transformIn was just started is left out here because its
                        // large image is loaded when transformIn completes (mode 1), so loading it
                        // now would only repeat that work.
                        if(!startedTransform){
                            loadBigImg(imageList,imageView,position,true);
                        }
                    }else{
                        // No cached thumbnail, so the large image loads with the spinner and a
                        // black background.
                        loadBigImg(imageList,imageView,position,true);
                    }

                }else{
                    loadBigImg(imageList,imageView,position,true);
                }
            }


            // Index 0 inserts the page view at the front of the container's children.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Fetches one page's image at a 500x500 target size and puts it into the given view from the
     * callbacks. showLoading controls only whether the start callback shows the spinner and black
     * background; failure and completion always hide the spinner.
     */
    private void loadBigImg(final List<String> imageList,final PhotoView imageView,final int position,final boolean showLoading){
        ImageSize imageSize = new ImageSize(500,500);
        DisplayImageOptions options = null;
        // URLs starting with "file" use plain default options, so local files skip the disk
        // caching and placeholder drawables set in getWholeOptions.
        if(imageList.get(position).startsWith("file")){
            options = new DisplayImageOptions.Builder()
                    .build();
        }else{
            options = getWholeOptions();
        }

        ImageLoader.getInstance().loadImage(imageList.get(position), imageSize,options,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if(showLoading){
                    imgBackground.setBackgroundColor(Color.BLACK);
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageUtils.getInstance().displayFromDrawable(R.drawable.img_topics_header_default, imageView);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
                loading.setVisibility(View.GONE);
                if(canDownload){
                    // The long-press listener is attached only after a successful load and only
                    // when CAN_DOWNLOAD was set. Returning false leaves the long-press event
                    // unconsumed.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            String path = imageList.get(position);
                            // The startsWith check matches both http and https, so only web paths
                            // offer saving; local file paths do nothing on long press.
                            if(path.startsWith("http")) {
                                showAcitonSheet(path);
                            }
                            return false;
                        }
                    });
                }


            }
        });
    }

    private DisplayImageOptions displayOptions = null;

    /**
     * Builds the options once and reuses them: disk cache on, memory cache off, integer
     * subsampling and RGB_565 decoding.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes when a view with id pub_title_back_btn reports a click to this listener;
            // other ids are ignored.
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Back is handled on key release, and returning true consumes it so the default back
        // handling never runs. If the current page has an NNPhotoView, it zooms out with the
        // background fade; otherwise the activity closes without animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP){
            if(imageViews != null && viewPager != null
                    && imageViews.containsKey(viewPager.getCurrentItem())){
                hidLayoutBg(imgBackground);
                imageViews.get(viewPager.getCurrentItem()).transformOut();

            }else{
                finish();
                overridePendingTransition(0, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fades the view's alpha from 1 to 0 over 200 ms. The view is kept visible during the fade and
     * hidden at the end.
     */
    private void hidLayoutBg(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"alpha",1f,0f);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                try {
                    // The zoom-out listener may already have finished the activity, so finish is
                    // called here only when it has not.
                    if(!NNPreviewPictureActivity.this.isFinishing()){
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.start();

    }
    private ActionSheetDialog actionSheetDialog;
    /**
     * A new dialog is built on every long press, with a single save item. The download reports
     * back through callbacks that only show a toast.
     */
    private void showAcitonSheet(final String path){
        actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true); //设置是否点击周围取消或者点返回键取消
        actionSheetDialog.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        FileDownloadHelper.getInstance().downloadImg(NNPreviewPictureActivity.this,path,null,new FileDownloadHelper.DownloadCallback() {
                            @Override
                            public void onDownloadSuccess() {
                                toast("保存成功");
                            }

                            @Override
                            public void onDownloadFailed() {
                                toast("当前网络状况不佳,保存失败.");
                            }
                        });
                    }
                });
        actionSheetDialog.show();
    }
}
