package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads the app's pictures into image views through Picasso, each kind with its own placeholder
 * (shown while loading, when the URL is empty and when loading fails), and gives the display
 * options for the places that load through Universal Image Loader themselves.
 */
public class ImageUtils {

    private static ImageUtils instance;

    private DisplayImageOptions brandOptions;
    private DisplayImageOptions bcDefaultOptions;
    private DisplayImageOptions niuNiuOptions;

    private ImageUtils() {
    }

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * url into imageView; placeholderId (0 for none) while loading, for an empty url and on
     * failure.
     */
    private void load(Context context, String url, ImageView imageView, int placeholderId) {
        if (context == null || imageView == null) {
            return;
        }
        RequestCreator request = Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
        if (placeholderId != 0) {
            request.placeholder(placeholderId).error(placeholderId);
        }
        request.into(imageView);
    }

    public void loadAvatar(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.img_avatar_default);
    }

    public void loadBrand(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.img_brand_default);
    }

    /**
     * No placeholder: the view shows nothing until the picture is there.
     */
    public void loadEmpty(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    /**
     * A business-circle photo, without placeholder.
     */
    public void loadBcEmpty(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    public void loadAdSmall(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.img_advert_default);
    }

    public void loadAdBig(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.icon_ad_default_big);
    }

    /**
     * The app's own artwork (marks, icons, certificates), without placeholder.
     */
    public void loadNiuNiu(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    public void loadTopics(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.img_topics_header_default);
    }

    public void loadHomeAd(Context context, String url, ImageView imageView, int defaultId) {
        load(context, url, imageView, defaultId);
    }

    /**
     * A picture file on the device.
     */
    public void displayFromSDCard(String path, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        Picasso.with(imageView.getContext()).load(new File(path)).into(imageView);
    }

    public void displayFromDrawable(int drawableId, ImageView imageView) {
        displayFromDrawable(drawableId, imageView, null);
    }

    /**
     * A drawable of the app, shown at once; listener hears the same steps as for a loaded image
     * (the bitmap is null for a drawable that is no bitmap).
     */
    public void displayFromDrawable(int drawableId, ImageView imageView, ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        String uri = "drawable://" + drawableId;
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        imageView.setImageResource(drawableId);
        if (listener != null) {
            Drawable drawable = imageView.getDrawable();
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            listener.onLoadingComplete(uri, imageView, bitmap);
        }
    }

    /**
     * Lets go of the picture a view holds, so its memory can be reclaimed.
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Picasso.with(imageView.getContext()).cancelRequest(imageView);
        imageView.setImageDrawable(null);
    }

    private static DisplayImageOptions options(int placeholderId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (placeholderId != 0) {
            builder.showImageOnLoading(placeholderId).showImageForEmptyUri(placeholderId).showImageOnFail(placeholderId);
        }
        return builder.build();
    }

    public DisplayImageOptions getBrandOptions() {
        if (brandOptions == null) {
            brandOptions = options(R.drawable.img_brand_default);
        }
        return brandOptions;
    }

    public DisplayImageOptions getBCDefaultOptions() {
        if (bcDefaultOptions == null) {
            bcDefaultOptions = options(0);
        }
        return bcDefaultOptions;
    }

    public DisplayImageOptions getNiuNiuOptions() {
        if (niuNiuOptions == null) {
            niuNiuOptions = options(0);
        }
        return niuNiuOptions;
    }
}
