/*
 * Shows a full-screen guide image only once per activity class, drawable and logged-in user, and
 * records the dismissal in NNApplication.asp. Both addGuideImage variants return true when no
 * guide is shown (no context, no logged-in user, or already dismissed) and false once the overlay
 * is set up. The four-argument variant closes when the image is tapped. The five-argument variant
 * adds a close button to superLayout once the image has loaded and turns off taps on the image.
 * When Config.isShowThis allows it, the dismissal flag is cleared once for each app version code,
 * so the guide can show again after an update. The layout params, button, listener and version are
 * instance fields, which each call overwrites.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GuideUtils {
    private FrameLayout.LayoutParams params;
    private FrameLayout.LayoutParams btnParam;
    private ImageView btn_ok;
    private IGuideClickedListener listener;
    /**
     * Keeps its value from an earlier call (0 at first) if the package lookup fails, so the
     * version key falls back to that value.
     */
    private int version;

    /**
     * RId is used only in the Config lookup, never in the stored key. The same drawable in the
     * same activity therefore shares one dismissal flag for every RId.
     */
    public boolean addGuideImage(final Context activity, final int drawableId, final int RId,
                                 final ImageView guide_iv) {
        if (activity == null) {
            return true;
        }
        // With no logged-in user there is no per-user key, so no guide is shown.
        if (AccountUtil.getUserId() <= 0) {
            return true;
        }
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The key is made by joining strings with no separator. For example, class name "a.B",
        // drawable 12 and user 345 give "a.B12345".
        final String key = activity.getClass().getName() + drawableId + AccountUtil.getUserId();
        // 为了方便后续不同版本看不同的引导图
        final String versionKey = activity.getClass().getName() + drawableId + AccountUtil.getUserId() + version;

        String ativityName = activity.getClass().getSimpleName();
        // When Config enables this guide, the first run of each app version clears the dismissed
        // flag once. versionKey marks that this version has already done so.
        if (Config.isShowThis(ativityName + RId)) {
            // True means this version has already cleared the flag once. A later dismissal then
            // stays in force until the version code changes.
            boolean isTimeNotExpired = NNApplication.asp.read(versionKey, false);
            if (!isTimeNotExpired) {
                NNApplication.asp.write(key, false);
                NNApplication.asp.write(versionKey, true);
            }
        }
        // The default is false, so a guide that has never been dismissed is shown.
        Boolean isShowed = NNApplication.asp.read(key, false);
        if (isShowed) {
            return true;
        }


        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        guide_iv.setLayoutParams(params);
        guide_iv.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageUtils.getInstance().displayFromDrawable(drawableId, guide_iv);
        guide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (guide_iv != null) {
                        // The image is hidden before it is recycled, so the view is not left
                        // drawing an image that has been released.
                        guide_iv.setVisibility(View.GONE);
                        // 释放图片
                        ImageUtils.getInstance().recycleImage(guide_iv);
                        if (listener != null) {
                            listener.clicked(drawableId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Hides the view again in case an exception stopped the try block before it
                    // did.
                    if (guide_iv != null) {
                        guide_iv.setVisibility(View.GONE);
                    }
                }
                // Written after try/finally, so the dismissal is stored even if recycling or the
                // listener throws.
                NNApplication.asp.write(key, true);
            }
        });

        return false;
    }

    /**
     * Only reads the flag and never writes it. Returns true when there is no context, no logged-in
     * user, or the flag is set under the caller's name plus RId plus user id. This key is built
     * from different parts than the one addGuideImage writes.
     */
    public static boolean isGuide(Context activity, String nameAndActivity, final int RId) {
        if (activity == null)
            return true;
        int user_id = AccountUtil.getUserId();
        if (user_id <= 0)
            return true;
        final String key = nameAndActivity + RId + user_id;
        Boolean isShowed = NNApplication.asp.read(key, false);
        return isShowed;
    }

    public boolean addGuideImage(final Context activity, final int drawableId, final int RId, final ImageView guide_iv,
                                 final FrameLayout superLayout) {
        if (activity == null)
            return true;
        int user_id = AccountUtil.getUserId();
        if (user_id <= 0)
            return true;

        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String key = activity.getClass().getName() + drawableId + user_id;
        // 为了方便后续不同版本看不同的引导图
        final String versionKey = activity.getClass().getName() + drawableId + user_id + version;
        String ativityName = activity.getClass().getSimpleName();
        if (Config.isShowThis(ativityName + RId)) {
            boolean isTimeNotExpired = NNApplication.asp.read(versionKey, false);
            if (!isTimeNotExpired) {
                NNApplication.asp.write(key, false);
                NNApplication.asp.write(versionKey, true);
            }
        }
        Boolean isShowed = NNApplication.asp.read(key, false);
        if (isShowed) {
            return true;
        }

        // The close button sits at 55% of the screen height and is 106x33 dp; a 2000 px tall
        // screen gives a top margin of 1100 px.
        int btnMarginTop = (int) (ViewUtils.getScreenHeightPixels(activity) * 0.55f);
        btnParam = new FrameLayout.LayoutParams(ViewUtils.dip2px(activity, 106), ViewUtils.dip2px(activity, 33));
        btnParam.gravity = Gravity.CENTER_HORIZONTAL;
        btnParam.setMargins(0, btnMarginTop, 0, 0);
        try {
            // A new button is made only when superLayout has none with R.id.guide_btn. Otherwise
            // btn_ok takes the button already in superLayout.
            if (superLayout.findViewById(R.id.guide_btn) == null) {
                btn_ok = new ImageView(activity);
                btn_ok.setId(R.id.guide_btn);
                btn_ok.setLayoutParams(btnParam);
            } else {
                btn_ok = (ImageView) superLayout.findViewById(R.id.guide_btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            btn_ok = new ImageView(activity);
            btn_ok.setId(R.id.guide_btn);
            btn_ok.setLayoutParams(btnParam);
        }
        ImageUtils.getInstance().displayFromDrawable(R.drawable.btn_guide_close, btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (guide_iv != null) {
                        guide_iv.setVisibility(View.GONE);
                        // 释放图片
                        ImageUtils.getInstance().recycleImage(guide_iv);
                    }
                    // Removing the button from superLayout and nulling btn_ok lets the next call
                    // find no guide_btn and build a new one. Because btn_ok is then null, the
                    // finally block skips it.
                    if (superLayout != null && btn_ok != null) {
                        btn_ok.setVisibility(View.GONE);
                        superLayout.removeView(btn_ok);
                        ImageUtils.getInstance().recycleImage(btn_ok);
                        btn_ok = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (guide_iv != null) {
                        guide_iv.setVisibility(View.GONE);
                    }
                    if (btn_ok != null) {
                        btn_ok.setVisibility(View.GONE);
                    }
                }
                // Stored and reported outside the try, so the guide stays dismissed and the
                // listener is called even if cleanup throws.
                NNApplication.asp.write(key, true);
                if (listener != null) {
                    listener.clicked(drawableId);
                }
            }
        });
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        guide_iv.setLayoutParams(params);
        guide_iv.setVisibility(View.VISIBLE);
        guide_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The button is added only in onLoadingComplete, so it never appears over an empty
        // overlay. If loading fails or is cancelled, the button is never added.
        ImageUtils.getInstance().displayFromDrawable(drawableId, guide_iv, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    // Prevents adding the button twice when btn_ok was taken from a guide_btn
                    // already in superLayout.
                    if (superLayout.findViewById(R.id.guide_btn) == null) {
                        superLayout.addView(btn_ok);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    superLayout.addView(btn_ok);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Clears any tap handler on the image, including one set by the other variant, so only the
        // close button dismisses this guide.
        guide_iv.setOnClickListener(null);
        return false;
    }

    /**
     * Calls the four-argument variant and drops its result; which is passed in as the RId.
     */
    protected void setGuideLayout(Context activity, int drawableId,
                                  int which, ImageView guide_iv) {
        addGuideImage(activity, drawableId, which, guide_iv);

    }


    /**
     * Receives the drawable id of the guide that was just dismissed. Each GuideUtils instance
     * holds one listener, and both variants use it.
     */
    public interface IGuideClickedListener {
        public void clicked(int drawableId);
    }

    public void setListener(IGuideClickedListener listener) {
        this.listener = listener;
    }


}
