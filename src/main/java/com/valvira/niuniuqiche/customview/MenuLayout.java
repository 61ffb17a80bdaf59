/*
 * Draws a full-screen pop-up menu over a dimmed background, with an optional top banner image and
 * a grid of icon items built from a MainMenuInfo. renderView must run first to build the items as
 * ImageViews inside a RelativeLayout, giving each an id from 1 to n and positioning it with
 * RIGHT_OF and BELOW rules against its neighbours' ids. showAnimation fades in the background and
 * close button and slides the items up one after another; closeAnimation slides them down in
 * reverse order and fades the rest out. Item taps report to MenuItemClickListener, then close the
 * menu; menuStatusListener hears every open and close.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.mainmenu.KickBackAnimator;
import com.valvira.niuniuqiche.models.MainMenuInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页中悬浮menu主布局
 */

public class MenuLayout extends LinearLayout{

    private View rootView;
    private Context mContext;
    private ImageView img_top_banner;
    private RelativeLayout menuLayout;
    private ImageView menuBg;
    private FrameLayout menuClose;
    private boolean menuIsShow;
    /**
     * itemPadding1 is the normal bottom margin between rows (15 dp); itemPadding2 (105 dp) is used
     * under the last row, or under every item when there are at most two.
     */
    private int itemPadding1, itemPadding2;
    private int itemPaddintLeft;
    private MenuStatusListener menuStatusListener;//是否弹出menu接口回调
    private int lineMaxItem = 2;//每一行最多可以放的item数量
    private int maxCount = 6;//最大数量
    private Handler mHandler = new Handler();
    /**
     * One-based ids of the items in the last row, rebuilt on each renderView so those items get
     * the larger bottom margin.
     */
    private List<Integer> last1_3 = new ArrayList<>();//保存最后item位置
    private MenuItemClickListener menuItemClickListener;//menu点击事件
    private List<MainMenuInfo.OptionsBean> mainMenu = new ArrayList<>();
    private int srcWidth;//屏幕宽
    private int srcHeight;//屏幕高
    private MainMenuInfo.TopBanner top_banner;//item标签的实体类

    public MenuLayout(Context context) {
        super(context);
        initData(context);
    }


    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context);
    }
    private void initData(Context context) {
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        srcWidth = wm.getDefaultDisplay().getWidth();
        srcHeight = wm.getDefaultDisplay().getHeight();
        itemPadding1 = dip2px(mContext, 15);
        itemPadding2 = dip2px(mContext, 105);
        // Left gap of the second column is 6% of the screen width.
        itemPaddintLeft = (int) (srcWidth * 0.06);

        rootView = View.inflate(context, R.layout.layout_home_menu, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuBg = (ImageView) rootView.findViewById(R.id.menu_bg);
        // Setting even a null listener marks the background clickable, so taps on it are consumed
        // instead of reaching views underneath.
        menuBg.setOnClickListener(null);
        Picasso.with(mContext).load(R.drawable.menu_bg).config(Bitmap.Config.RGB_565).into(menuBg);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.menu_layout);
        menuClose = (FrameLayout) rootView.findViewById(R.id.close_menu_img_layout);
        menuClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation();
            }
        });
        menuBg.setVisibility(GONE);
        menuLayout.setVisibility(GONE);
        menuClose.setVisibility(GONE);

        img_top_banner = (ImageView) rootView.findViewById(R.id.img_top_banner);

        img_top_banner.measure(0, 0);
        // The banner height is half of the screen width minus 30 dp, giving a 2:1 image.
        img_top_banner.getLayoutParams().height = (ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 30)) * 1 / 2;
        img_top_banner.setVisibility(GONE);

        addView(rootView);
    }

    /**
     * Read only while renderView lays out items, so changes apply on the next renderView call.
     */
    public void setLineMaxItem(int maxItem) {
        lineMaxItem = maxItem;
    }

    /**
     * 展开动画
     */
    public void showAnimation() {
        // The flag and the listener are updated at once, before any animation finishes.
        menuIsShow = true;
        if (menuStatusListener != null) {
            menuStatusListener.menuStatus(true);
        }
        showOrHideView(menuBg, true);
        showOrHideView(menuClose, true);
        if (top_banner == null || TextUtils.isEmpty(top_banner.image_url)) {
            img_top_banner.setVisibility(GONE);
        }else {
            img_top_banner.setVisibility(VISIBLE);
        }
        menuLayout.setVisibility(VISIBLE);
        // Each item is hidden first, then revealed after i * 50 ms and slid from srcHeight - 200
        // up to its place, so with four items they start at 0, 50, 100 and 150 ms.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View view = menuLayout.getChildAt(i);
            view.setVisibility(INVISIBLE);
            final View menuItem = view;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuItem.setVisibility(VISIBLE);
                    ValueAnimator translationAnimator = ObjectAnimator.ofFloat(menuItem, "translationY",
                            srcHeight - 200, 0);
                    translationAnimator.setDuration(300);
                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    kickBackAnimator.setDuration(100);
                    translationAnimator.setEvaluator(kickBackAnimator);
                    translationAnimator.start();
                }
            }, i * 50);
        }
    }

    /**
     * 关闭动画
     */
    public void closeAnimation() {
        menuIsShow = false;
        if (menuStatusListener != null) {
            menuStatusListener.menuStatus(false);
        }
        showOrHideView(menuBg, false);
        showOrHideView(menuClose, false);
        img_top_banner.setVisibility(GONE);
        final int menuChildCount = menuLayout.getChildCount();
        // Delays run in reverse, (count - i - 1) * 30 ms, so the last item slides away first and
        // the first item last; with four items, i = 3 starts at 0 ms and i = 0 at 90 ms.
        for (int i = 0; i < menuChildCount; i++) {
            View view = menuLayout.getChildAt(i);
            final View child = view;
            final int index = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(VISIBLE);
                    ValueAnimator translationAnimator = ObjectAnimator.ofFloat(child, "translationY",
                            0, srcHeight - 200);
                    translationAnimator.setDuration(200);
                    KickBackAnimator translationAnimator1 = new KickBackAnimator();
                    translationAnimator1.setDuration(100);
                    translationAnimator.setEvaluator(translationAnimator1);
                    translationAnimator.start();
                    translationAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            child.setVisibility(INVISIBLE);
                            // Whole container is set GONE when the child at the last index
                            // finishes its slide.
                            if (index == menuChildCount - 1) {
                                menuLayout.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }, (menuLayout.getChildCount() - i - 1) * 30);
        }
    }

    /**
     * 绑定数据业务处理
     *
     * @param info
     */
    public void renderView(MainMenuInfo info) {
        // Stored even when null, so showAnimation can decide whether the banner is shown.
        top_banner = info.top_banner;
        //绑定顶部标签
        if (info.top_banner != null && !TextUtils.isEmpty(info.top_banner.image_url)) {
            Picasso.with(mContext).load(top_banner.image_url).config(Bitmap.Config.RGB_565).into(img_top_banner);
            // Without a scheme URL no click listener is attached, so the banner is display-only.
            if (!TextUtils.isEmpty(top_banner.scheme_url)) {
                img_top_banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, top_banner.scheme_url).schemeProcessing();
                    }
                });
            }
        }
        List<MainMenuInfo.OptionsBean> options = info.options;
        if (options == null) {
            // With no options the old items are left in place and nothing is rebuilt.
            return;
        }

        mainMenu.clear();
        // Options beyond maxCount are dropped, keeping the first maxCount in order.
        if (options.size() > maxCount) {
            mainMenu.addAll(options.subList(0, maxCount));
        } else {
            mainMenu.addAll(options);
        }
        int _w = (int) (srcWidth * 0.41);
        // Items are 41% of the screen wide with a 154:48 aspect ratio; on a 1080 px screen _w =
        // 442 and _h = 442 * 48 / 154 = 137.
        int _h = _w * 48 / 154;

        if (menuLayout != null) {
            menuLayout.removeAllViews();
            int size = mainMenu.size();
            last1_3.clear();
            // The last row is found from the remainder: 5 items with 2 per row gives _o = 1 and
            // last1_3 = [5]; 6 items gives _o = 0 and last1_3 = [6, 5].
            int _o = size % lineMaxItem;
            if (_o == 0) {
                last1_3.add(size);
                last1_3.add(size - 1);
            } else {
                for (int i = 0; i < _o; i++) {
                    last1_3.add(size - i);
                }
            }
            // Loop is one-based so i can be used directly as the view id that later rules refer
            // to; ids 1..size are reassigned on every render.
            for (int i = 1; i <= size; i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_w, _h);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Odd positions (1, 3, 5) get no left margin and even ones get itemPaddintLeft, a
                // two-column pattern that doesn't read lineMaxItem.
                int _p = (i - 1) % 2 == 0 ? 0 : itemPaddintLeft;
                int bottomMargin = size <= 2 ? itemPadding2 : itemPadding1;
                layoutParams.setMargins(_p, 0, 0, bottomMargin);
                if (i == 1) {

                } else {
                    if ((i - 1) % lineMaxItem != 0) {
                        // Every item that doesn't start a row is placed to the right of its
                        // predecessor's id.
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
                    }
                    if (i - lineMaxItem > 0) {
                        // From the second row on, an item sits below id i - 2, the item two places
                        // back, which is the one above it when rows hold two items.
                        layoutParams.addRule(RelativeLayout.BELOW, i - 2);
                    }
                    if (last1_3.contains(i)) {
                        layoutParams.setMargins(_p, 0, 0, itemPadding2);
                    }
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setId(i);
                // The click handler captures this item's data and its zero-based index, which is
                // what the listener receives.
                final MainMenuInfo.OptionsBean optionsBean = mainMenu.get(i - 1);
                Picasso.with(mContext).load(optionsBean.icon).config(Bitmap.Config.RGB_565).into(imageView);
                final int indexTemp = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.itemClick(indexTemp - 1, optionsBean);
                        }
                        // Closing waits 150 ms after the callback rather than starting in the same
                        // frame.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeAnimation();
                            }
                        }, 150);
                    }
                });
                menuLayout.addView(imageView);
            }
        }
    }

    /**
     * 渐变显示或隐藏view
     * @param view
     * @param isShow
     */
    private void showOrHideView(final View view, boolean isShow) {
        // A null view is ignored instead of animated.
        if (view == null) {
            return;
        }
        if (isShow) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            alpha.setDuration(100);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is switched on as the fade-in starts so the view is seen from
                    // alpha 0 upward.
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            alpha.start();
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            alpha.setDuration(200);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only after the 200 ms fade-out ends, so the view stays visible
                    // while it fades.
                    view.setVisibility(GONE);
                }
            });
            alpha.start();
        }
    }

    /**
     * Same rounding as in LoadingLayout: dp times density plus 0.5, truncated; a null context
     * returns the dp value as is.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * menu的点击事件
     */
    public interface MenuItemClickListener {
        void itemClick(int position, MainMenuInfo.OptionsBean optionsBean);
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * 是否显示menu接口回调
     */
    public interface MenuStatusListener {
        void menuStatus(boolean show);
    }

    //item的数量
    public void setMaxItem(int maxItem) {
        // Takes effect on the next renderView, which truncates options to this count.
        maxCount = maxItem;
    }

    public void setMenuStatusListener(MenuStatusListener menuStatusListener) {
        this.menuStatusListener = menuStatusListener;
    }

    /**
     * Tracks the last show or close request, not whether the animations have finished.
     */
    public boolean menuIsShow() {
        return menuIsShow;
    }

}
