/*
 * Shows a VIP membership page with one swipeable page for each VIP level returned by the price
 * API, plus a row of indicator dots, bottom purchase buttons and up to two top-right nav buttons.
 * onCreate reads the launch parameters, builds the empty views and starts the request. The success
 * handler stores vipInfo, and renderDataToView rebuilds the fragments, dots and colour lists
 * before moveViewPage picks the starting page. EventBus events and a successful payment only set
 * needRefresh, so the data is requested again on the next onResume. showedIndex and zhuGeMap are
 * shared by every tracking call, so a page-view event fires only the first time a given index is
 * shown.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.customview.ColorTextView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.banner.ViewPagerScroller;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.vip.NNBottomButtonsBean;
import com.valvira.niuniuqiche.models.vip.NNVipInfo;
import com.valvira.niuniuqiche.models.vip.VipLevelsBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vip会员服务界面
 */
public class NNVipMemberActivity extends NNBaseCTActivity implements
        View.OnClickListener {

    /**
     * Each of these keys is used both as an intent extra name and as a URI query parameter name;
     * FROM_LEVEL names the level whose page opens first.
     */
    public static final String FROM = "from";
    public static final String FROM_LEVEL = "from_level";
    private LinearLayout mBackBtn;
    private TextView common_right_title1, common_right_title2;

    private ViewPager view_pager;

    private FrameLayout bottom_layout;
    private LinearLayout bottom_bg_layout;
    private LinearLayout bottom_btn_layout;

    private CFragmentAdapter fragmentAdapter;
    /**
     * Holds one fragment per VIP level in server order, so index i here matches vip_levels,
     * mDotViews, backgroundColor and bottomBackgroundColor at index i.
     */
    private final List<NNVipItemFragment> mFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Index of the dot last lit by setCurDot. It starts at 0, so setCurDot(0) is skipped until
     * another index has been selected.
     */
    private int mCurIndex;

    private final List<CDotView> mDotViews = new ArrayList<>();
    /**
     * Holds the parsed page and bottom-bar colours for each level; both lists are rebuilt on every
     * render and handed to the page-change listener.
     */
    private final List<Integer> backgroundColor = new ArrayList<>();
    private final List<Integer> bottomBackgroundColor = new ArrayList<>();
    private CVPChangeListener pageChangeListener;

    private Bundle data;
    private LinearLayout mSuperLayout;
    /**
     * Set by the event handlers and consumed by onResume, which clears it and reloads the data
     * once.
     */
    private boolean needRefresh;

    private String from, fromLevel, type, myVipLevel;
    private LinearLayout mVpDotLayout;

    /**
     * Stays true only for the first onResume, so the page view that onCreate's own load tracks is
     * not counted twice.
     */
    private boolean firstEntry = true;
    /**
     * Holds three slots until the first successful response replaces it with one slot per level.
     */
    private boolean[] showedIndex = new boolean[]{false, false, false};
    private NNVipInfo vipInfo;
    /**
     * Stays true until the first successful response has been rendered; only that first render
     * resizes and clears showedIndex.
     */
    private boolean firstRequest = true;
    /**
     * Index found for the level last passed to setDefaultVpIndex, or -1 when that level is not in
     * vip_levels.
     */
    private int openedIndex = -1;
    /**
     * A single map is reused for every tracking call, and each caller clears it first so keys from
     * the previous event are not sent again.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvtivity_vip_member);
        // Registered before the request so refresh events are caught while the page is open; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // initData must run before requestPriceInfo because type is sent with the request, and
        // initView must run before it because the request shows loading_layout and the response
        // fills these views.
        initData();
        initView();
        requestPriceInfo();
    }

    /**
     * A non-empty level updates myVipLevel and is passed on with refreshNum false, so the pager
     * does not move; only the listener's refreshDotDH receives the index. Without a level, only
     * the brand-set type triggers a reload.
     */
    public void onEventMainThread(NNEventType.NNRefreshVipEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getLevel())) {
                myVipLevel = event.getLevel();
                setDefaultVpIndex(event.getLevel(), false);
            } else if ("TYPE_SET_BRAND_SUC".equals(event.getType())) {
                needRefresh = true;
            }
        }
    }

    /**
     * Any opened event triggers a reload on the next resume; this activity posts one itself after
     * a successful payment.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    /**
     * Only the PUB_PAY_SUC_NEED_REFRESH operation triggers a reload; other pay operations are
     * ignored here.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if (event != null) {
            String operation = event.getOperation();
            if (!TextUtils.isEmpty(operation) && NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(operation)) {
                needRefresh = true;
            }
        }
    }

    /**
     * Each of fromLevel, from and type is read from the intent extras first, and from the launch
     * URI's query string only when the extra is empty, so both explicit intents and scheme links
     * work. getQueryParameter throws on opaque URIs, which is why each lookup is wrapped in its
     * own try.
     */
    private void initData() {
        // Turns off the Pingpp SDK's debug logging.
        PingppLog.DEBUG = false;
        // Falls back to the account's stored level when nothing has set myVipLevel yet.
        if (TextUtils.isEmpty(myVipLevel)) {
            myVipLevel = AccountUtil.selfVipLevel();
        }

        fromLevel = getIntent().getStringExtra(FROM_LEVEL);
        try {
            if (TextUtils.isEmpty(fromLevel) && getIntent().getData() != null) {
                fromLevel = getIntent().getData().getQueryParameter(FROM_LEVEL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        from = getIntent().getStringExtra(FROM);
        try {
            if (TextUtils.isEmpty(from) && getIntent().getData() != null) {
                from = getIntent().getData().getQueryParameter(FROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        type = getIntent().getStringExtra("type");
        try {
            if (TextUtils.isEmpty(type) && getIntent().getData() != null) {
                type = getIntent().getData().getQueryParameter("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NNLoading loading_layout;

    /**
     * The pager, bottom area and dot row start hidden and only become visible once
     * renderDataToView has data.
     */
    private void initView() {
        mBackBtn = (LinearLayout) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        loading_layout = (NNLoading) findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.GONE);
        mSuperLayout = (LinearLayout) findViewById(R.id.super_layout);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
        bottom_bg_layout = (LinearLayout) findViewById(R.id.bottom_bg_layout);
        view_pager.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);

        mVpDotLayout = (LinearLayout) findViewById(R.id.vp_dot_ly);
        mVpDotLayout.setVisibility(View.GONE);
        bottom_btn_layout = (LinearLayout) findViewById(R.id.bottom_btn_layout);
        fragmentManager = getSupportFragmentManager();

        // Sets the pager's page-change animation to VIEW_PAGE_DEFAULT_SPEED through the reflective
        // scroller swap.
        resetPagerScroll(view_pager, VIEW_PAGE_DEFAULT_SPEED);
        pageChangeListener = new CVPChangeListener(0);
        pageChangeListener.setColorListener(new IVPListener() {
            @Override
            public void callBack(int color) {
                // The whole page background and the status bar tint follow the colour the listener
                // reports.
                mSuperLayout.setBackgroundColor(color);
                tintManager.setStatusBarTintColor(color);
            }

            @Override
            public void callBackBottom(int color) {
                bottom_bg_layout.setBackgroundColor(color);
            }

            @Override
            public void callBackIndex(int curIndex) {
                // Tracks a page view only the first time each index is shown. Before the first
                // response the bound is the default length of 3.
                if (curIndex > -1 && curIndex < showedIndex.length && !showedIndex[curIndex]) {
                    showedIndex[curIndex] = true;
                    zhuGeMap.clear();
                    zhuGeMap.put(FROM, from);
                    zhuGeMap.put("vip_level", getVipLevelForIndex());
                    zhuGeMap.put("type", type);
                    ZhugeIOHelper.track("会员服务页PV", zhuGeMap);
                }
                // Replaces the bottom buttons with those of the level now in view, guarded against
                // indexes outside vip_levels.
                if (vipInfo != null && vipInfo.vip_levels != null &&
                        curIndex > -1 && curIndex < vipInfo.vip_levels.size()) {
                    renderBottomButtons(vipInfo.vip_levels.get(curIndex).bottom_buttons);
                }
            }
        });
        view_pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Ignores out-of-range positions, including the -1 that getIndexForLevel returns for an
     * unknown level.
     */
    private void setCurView(int position) {
        if (position >= 0 && position < mFragments.size()) {
            view_pager.setCurrentItem(position);
        }
    }

    /**
     * Lights only the dot at position (alpha 255) and clears all the others. It returns early when
     * position is already mCurIndex, so after a reload that lands on index 0 the dots keep the
     * state renderDataToView gave them.
     */
    private void setCurDot(int position) {
        if (position < 0 || position > mFragments.size() - 1 || mCurIndex == position) {
            return;
        }
        for (int i = 0; i < mDotViews.size(); i++) {
            if (i == position) {
                mDotViews.get(i).fixDotAlpha(255);
            } else {
                mDotViews.get(i).fixDotAlpha(0);
            }
        }
        mCurIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            // The tag holds the scheme_url stored by renderNav, and the button's text is recorded
            // as the click label. Any failure in tracking or scheme handling is caught and only
            // logged.
            case R.id.common_right_title1: {
                try {
                    String schemeUrl = (String) v.getTag();
                    zhuGeMap.clear();
                    if (v instanceof TextView) {
                        String btnTitle = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(btnTitle)) {
                            zhuGeMap.put("点击", "右上角_" + btnTitle);
                        }
                    }
                    zhuGeMap.put(FROM, from);
                    zhuGeMap.put("vip_level", getVipLevelForIndex());
                    zhuGeMap.put("type", type);
                    ZhugeIOHelper.track("会员服务页Click", zhuGeMap);
                    SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Same flow as the first nav button, using the scheme_url that renderNav stored for
            // the second button.
            case R.id.common_right_title2: {
                try {
                    String schemeUrl = (String) v.getTag();
                    zhuGeMap.clear();
                    if (v instanceof TextView) {
                        String btnTitle = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(btnTitle)) {
                            zhuGeMap.put("点击", "右上角_" + btnTitle);
                        }
                    }
                    zhuGeMap.put(FROM, from);
                    zhuGeMap.put("vip_level", getVipLevelForIndex());
                    zhuGeMap.put("type", type);
                    ZhugeIOHelper.track("会员服务页Click", zhuGeMap);
                    SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * Sends a GET with the account token and the launch type; the body is parsed as
     * Result<NNVipInfo> through the fastjson TypeReference. The loading view covers the page until
     * either callback hides it.
     */
    private void requestPriceInfo() {
        loading_layout.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("type", type);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_PRICE(), params, new NNOkHttpResponseHandler<NNVipInfo>(new TypeReference<Result<NNVipInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNVipInfo result) {
                loading_layout.setVisibility(View.GONE);
                vipInfo = result;
                renderDataToView();
                // Must come after renderDataToView, because that render checks firstRequest to
                // decide whether to reset showedIndex.
                firstRequest = false;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int corCode, String msg) {
                // The base handler's default failure handling runs first. On a first-load failure
                // the pager and bottom area stay hidden.
                super.onFailure(statusCode, error, corCode, msg);
                loading_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds everything from vipInfo: fragments, dot views, colours, the adapter and the first
     * level's bottom buttons, then the nav buttons and the starting page. With a null or empty
     * vip_levels, only the nav and the start-page logic run.
     */
    private void renderDataToView() {
        if (vipInfo != null) {
            // myVipLevel takes the server's current level, so moveViewPage below chooses between
            // two equal values unless this one is empty.
            myVipLevel = vipInfo.cur_vip_level;
            view_pager.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);

            List<VipLevelsBean> vipLevels = vipInfo.vip_levels;
            mVpDotLayout.setVisibility(View.GONE);
            if (vipLevels != null && !vipLevels.isEmpty()) {
                if (firstRequest) {
                    showedIndex = new boolean[vipLevels.size()];
                }

                // The parallel lists are emptied before being refilled, so their indexes stay
                // aligned with vip_levels.
                mDotViews.clear();
                backgroundColor.clear();
                bottomBackgroundColor.clear();

                if (vipLevels.size() > 1) {
                    mVpDotLayout.setVisibility(View.VISIBLE);
                }
                // Index of the last level, used to hide the trailing connector line on the last
                // dot.
                int length = vipLevels.size() - 1;
                // Old fragments are removed and the transaction is executed at once, so the
                // manager drops them before the new adapter is attached with fresh fragment
                // instances.
                if (mFragments != null && !mFragments.isEmpty() && fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    for (NNVipItemFragment f : mFragments) {
                        transaction.remove(f);
                    }
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                    mFragments.clear();
                }
                mVpDotLayout.removeAllViews();
                for (int i = 0; i < vipLevels.size(); i++) {
                    VipLevelsBean vipLevelsBean = vipLevels.get(i);
                    if (firstRequest) {
                        showedIndex[i] = false;
                    }
                    NNVipItemFragment fragment = new NNVipItemFragment();
                    data = new Bundle();
                    // Each fragment receives its level bean as a serialized argument under
                    // "vipLevelBean".
                    data.putSerializable("vipLevelBean", vipLevelsBean);
                    fragment.setArguments(data);
                    mFragments.add(fragment);
                    //底部View
                    View v = View.inflate(this, R.layout.vip_item_dot, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    v.setLayoutParams(params);
                    View left_line = v.findViewById(R.id.left_line);
                    View right_line = v.findViewById(R.id.right_line);
                    // Connector lines between dots: for three levels, dot 0 hides its left line,
                    // dot 2 hides its right line, and dot 1 shows both. With one level, the i == 0
                    // branch wins, so its right line stays visible.
                    if (i == 0) {
                        left_line.setVisibility(View.INVISIBLE);
                        right_line.setVisibility(View.VISIBLE);
                    } else if (i == length) {
                        left_line.setVisibility(View.VISIBLE);
                        right_line.setVisibility(View.INVISIBLE);
                    } else {
                        left_line.setVisibility(View.VISIBLE);
                        right_line.setVisibility(View.VISIBLE);
                    }

                    CDotView ctvBottom = (CDotView) v.findViewById(R.id.di_dot);
                    // Initially only the dot for the user's current level is lit; if no level
                    // matches, every dot starts unlit.
                    if (!TextUtils.isEmpty(vipInfo.cur_vip_level) && vipInfo.cur_vip_level.equals(vipLevelsBean.vip_level)) {
                        ctvBottom.fixDotAlpha(255);
                    } else {
                        ctvBottom.fixDotAlpha(0);
                    }
                    mDotViews.add(ctvBottom);

                    int color;
                    // A missing or unparsable server colour falls back to a fixed light grey, so
                    // each list always gets one entry per level.
                    try {
                        color = Color.parseColor(vipLevelsBean.background_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        color = Color.parseColor("#F1F1F1");
                    }
                    backgroundColor.add(color);

                    int bottomColor;
                    try {
                        bottomColor = Color.parseColor(vipLevelsBean.bottom_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bottomColor = Color.parseColor("#E3E3E3");
                    }
                    bottomBackgroundColor.add(bottomColor);
                    TextView textBottom = (TextView) v.findViewById(R.id.di_dot_text);
                    textBottom.setText(TUtils.convertString(vipLevelsBean.indicator_title));

                    // 底部条目点击事件
                    v.setTag(i);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            resetPagerScroll(view_pager, VIEW_PAGE_DEFAULT_SPEED);
                            setCurView(index); //切换content fragment视图
                            setCurDot(index);
                        }
                    });
                    mVpDotLayout.addView(v);
                }
                // The first level's buttons are shown at first; the listener's callBackIndex
                // replaces them when the page changes.
                renderBottomButtons(vipInfo.vip_levels.get(0).bottom_buttons);
                pageChangeListener.setDotViews(mDotViews);
                pageChangeListener.setColors(backgroundColor);
                pageChangeListener.setBottomColors(bottomBackgroundColor);
                fragmentAdapter = new CFragmentAdapter(fragmentManager, mFragments);
                view_pager.setAdapter(fragmentAdapter);
                // Keeps up to two pages on each side of the current one alive, so small level
                // lists are not recreated while swiping.
                view_pager.setOffscreenPageLimit(2);
            }

            renderNav(vipInfo.nav);
            moveViewPage(vipInfo.cur_vip_level);
        }
    }

    /**
     * Picks the starting page. A fromLevel from the launch takes priority over the user's level,
     * and in each branch the chosen index is tracked as a page view if it has not been shown yet.
     */
    private void moveViewPage(String vipLevel) {
        vipLevel = !TextUtils.isEmpty(myVipLevel) ? myVipLevel : vipLevel;
        setDefaultVpIndex(vipLevel, false);//设置默认轮播项目
        if (!TextUtils.isEmpty(fromLevel)) {
            int fromLevelIndex = getIndexForLevel(fromLevel);
            resetPagerScroll(view_pager, VIEW_PAGE_DEFAULT_SPEED);
            setCurView(fromLevelIndex); //切换content fragment视图
            setCurDot(fromLevelIndex);

            // If fromLevel is not found, the index is -1: setCurView and setCurDot ignore it, and
            // the conditional rewrites it to 0, so the page-view check and mark apply to index 0.
            if (fromLevelIndex < showedIndex.length
                    && !showedIndex[fromLevelIndex == -1 ? (fromLevelIndex = 0) : fromLevelIndex]) {
                showedIndex[fromLevelIndex] = true;
                zhuGeMap.clear();
                zhuGeMap.put(FROM, from);
                zhuGeMap.put("vip_level", getVipLevelForIndex());
                zhuGeMap.put("type", type);
                ZhugeIOHelper.track("会员服务页PV", zhuGeMap);
            }
        } else {
            // When the user's level is not in the list, the pager stays where it is and only index
            // 0's first view is tracked.
            int index = getIndexForLevel(vipLevel);
            if (index == -1) {
                if (!showedIndex[index = 0]) {
                    showedIndex[index] = true;
                    zhuGeMap.clear();
                    zhuGeMap.put(FROM, from);
                    zhuGeMap.put("vip_level", getVipLevelForIndex());
                    zhuGeMap.put("type", type);
                    ZhugeIOHelper.track("会员服务页PV", zhuGeMap);
                }
            } else {
                resetPagerScroll(view_pager, VIEW_PAGE_DEFAULT_SPEED);
                setCurView(index);
                setCurDot(index);

                if (index < showedIndex.length && !showedIndex[index]) {
                    showedIndex[index] = true;
                    zhuGeMap.clear();
                    zhuGeMap.put(FROM, from);
                    zhuGeMap.put("vip_level", getVipLevelForIndex());
                    zhuGeMap.put("type", type);
                    ZhugeIOHelper.track("会员服务页PV", zhuGeMap);
                }
            }
        }
    }

    /**
     * Clears the button row and adds one equally weighted button for each entry that has both a
     * title and a scheme_url; entries missing either are skipped.
     */
    private void renderBottomButtons(List<NNBottomButtonsBean> buttons) {
        if (bottom_btn_layout != null) {
            bottom_btn_layout.removeAllViews();
            if (buttons != null) {
                for (int j = 0; j < buttons.size(); j++) {
                    final NNBottomButtonsBean bottomButtonsBean = buttons.get(j);
                    if (!TextUtils.isEmpty(bottomButtonsBean.title)
                            && !TextUtils.isEmpty(bottomButtonsBean.scheme_url)) {
                        //底部按钮VIEW
                        View bottomButton = View.inflate(NNVipMemberActivity.this, R.layout.layout_vip_bottom_button, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        bottomButton.setLayoutParams(params);

                        View right_space = bottomButton.findViewById(R.id.right_space);
                        right_space.setVisibility(View.VISIBLE);

                        ColorTextView background_tv = (ColorTextView) bottomButton.findViewById(R.id.background_tv);
                        TextView single_title = (TextView) bottomButton.findViewById(R.id.single_title);//单独title
                        LinearLayout price_layout = (LinearLayout) bottomButton.findViewById(R.id.price_layout);
                        TextView current_price = (TextView) bottomButton.findViewById(R.id.current_price);
                        TextView origin_price = (TextView) bottomButton.findViewById(R.id.origin_price);
                        TextView title = (TextView) bottomButton.findViewById(R.id.title);

                        int backgroundColor;
                        try {
                            backgroundColor = Color.parseColor(bottomButtonsBean.background_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                            backgroundColor = Color.parseColor("#FFFFFF");
                        }
                        background_tv.setCtvBackgroundColor(backgroundColor);

                        int textColor;
                        try {
                            textColor = Color.parseColor(bottomButtonsBean.text_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textColor = Color.parseColor("#E3E3E3");
                        }

                        // With no current price, the bean's own origin_price is blanked, so the
                        // button shows only its title.
                        if (TextUtils.isEmpty(bottomButtonsBean.current_price)) {
                            bottomButtonsBean.origin_price = "";
                        }

                        if (TextUtils.isEmpty(bottomButtonsBean.current_price) && TextUtils.isEmpty(bottomButtonsBean.origin_price)) {
                            single_title.setVisibility(View.VISIBLE);
                            price_layout.setVisibility(View.GONE);

                            String titleStr = TUtils.convertString(bottomButtonsBean.title);
                            single_title.setText(titleStr);
                            single_title.setTextColor(textColor);
                        } else {
                            single_title.setVisibility(View.GONE);
                            price_layout.setVisibility(View.VISIBLE);
                            current_price.setText(TUtils.convertString(bottomButtonsBean.current_price));
                            origin_price.setText(TUtils.convertString(bottomButtonsBean.origin_price));

                            // The original price is struck through and hidden when empty, so a
                            // button shows either both prices or only the current one.
                            if (!TextUtils.isEmpty(bottomButtonsBean.origin_price)) {
                                origin_price.setVisibility(View.VISIBLE);
                            } else {
                                origin_price.setVisibility(View.GONE);
                            }
                            origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
                            origin_price.getPaint().setAntiAlias(true);
                            title.setText(TUtils.convertString(bottomButtonsBean.title));

                            current_price.setTextColor(textColor);
                            origin_price.setTextColor(textColor);
                            title.setTextColor(textColor);
                        }
                        // Kept final so the click handler can put it in the label; for example,
                        // title X with current_price 99 is tracked as "底部按钮_X 99".
                        final String btnName = TUtils.convertString(bottomButtonsBean.title);
                        FrameLayout button_layout = (FrameLayout) bottomButton.findViewById(R.id.button_layout);
                        button_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zhuGeMap.clear();
                                zhuGeMap.put("点击", "底部按钮_" + btnName +
                                        (!TextUtils.isEmpty(bottomButtonsBean.current_price) ? " " + bottomButtonsBean.current_price : ""));
                                zhuGeMap.put(FROM, from);
                                zhuGeMap.put("vip_level", getVipLevelForIndex());
                                zhuGeMap.put("type", type);
                                ZhugeIOHelper.track("会员服务页Click", zhuGeMap);
                                // Opens the button's scheme_url through SchemeUtil after tracking.
                                SchemeUtil.getInstance().initData(NNVipMemberActivity.this, bottomButtonsBean.scheme_url).schemeProcessing();
                            }
                        });
                        final ImageView right_top_tip = (ImageView) bottomButton.findViewById(R.id.right_top_tip);
                        if (!TextUtils.isEmpty(bottomButtonsBean.tag_image_url)) {
                            right_top_tip.setVisibility(View.VISIBLE);
                            // The corner tag image is loaded with Picasso in RGB_565; both
                            // callbacks do nothing, so a failed load leaves the visible view
                            // without an image.
                            Picasso.with(NNVipMemberActivity.this).load(bottomButtonsBean.tag_image_url).config(Bitmap.Config.RGB_565).into(right_top_tip, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } else {
                            right_top_tip.setVisibility(View.GONE);
                        }
                        bottom_btn_layout.addView(bottomButton);
                    }
                }
            }
        }

    }

    /**
     * Scans vip_levels linearly and returns the first index whose vip_level equals level. It
     * returns -1 when there is no data, the level is empty or nothing matches.
     */
    private int getIndexForLevel(String level) {
        if (vipInfo != null && vipInfo.vip_levels != null && !TextUtils.isEmpty(level)) {
            for (int i = 0; i < vipInfo.vip_levels.size(); i++) {
                if (level.equals(vipInfo.vip_levels.get(i).vip_level)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the vip_level of the page the pager is showing, or an empty string when there is no
     * data for that index.
     */
    private String getVipLevelForIndex() {
        if (view_pager != null) {
            int index = view_pager.getCurrentItem();
            if (vipInfo != null && vipInfo.vip_levels != null && index > -1 && index < vipInfo.vip_levels.size()) {
                return vipInfo.vip_levels.get(index).vip_level;
            }
        }
        return "";
    }

    /**
     * Fills the two top-right buttons from the first two nav entries, storing each scheme_url in
     * the view tag for onClick; further entries are ignored. A null nav leaves both buttons as
     * they were.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            NNCommonNav.ButtonBean button1 = null;
            NNCommonNav.ButtonBean button2 = null;

            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                button1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    button2 = nav.buttons.get(1);
                }
            }

            if (button1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(button1.text));
                common_right_title1.setTag(button1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }

            if (button2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(button2.text));
                common_right_title2.setTag(button2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Moves the pager only when refreshNum is true, and every call in this class passes false, so
     * here it only records openedIndex and passes it, possibly -1, to the listener's refreshDotDH.
     */
    private void setDefaultVpIndex(String vipLevel, boolean refreshNum) {
        if (view_pager != null && !TextUtils.isEmpty(vipLevel)) {
            openedIndex = getIndexForLevel(vipLevel);
            if (openedIndex != -1 && refreshNum) {
                resetPagerScroll(view_pager, VIEW_PAGE_DEFAULT_SPEED);
                setCurView(openedIndex); //切换content fragment视图
                setCurDot(openedIndex);
            }
            pageChangeListener.refreshDotDH(openedIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this page after the first resume is tracked as a page view of the level
        // in view.
        if (!firstEntry) {
            zhuGeMap.clear();
            zhuGeMap.put("vip_level", getVipLevelForIndex());
            ZhugeIOHelper.track("会员服务页PV", zhuGeMap);
        }
        firstEntry = false;
        if (needRefresh) {
            needRefresh = false;
            requestPriceInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Pingpp payment results are handled here; every other request code goes to the base
        // class.
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            // The answer of the payment started from the pay sheet (MerchandisesPay).
            String result = data.getExtras().getString("pay_result");
            // The success dialog's texts come from NNApplication.asp, with the given defaults when
            // nothing is stored.
            String message = NNApplication.asp.read("payment_success_message", "支付成功");
            String buttonTitle = NNApplication.asp.read("payment_success_button_title", "确定");
            String buttonSchemaUrl = NNApplication.asp.read("payment_success_button_schema_url", "");
            if ("success".equals(result)) {
                MerchandisesPay.getInstance().showPaySucDialog(this, message, buttonTitle, buttonSchemaUrl);
                // The VIP is now open: this page and the others reload on their next resume.
                EventBus.getDefault().post(new NNEventType.NNVipOpenedEvent());
            } else if ("fail".equals(result)) {
                toast("支付失败");
            } else if ("cancel".equals(result)) {
                toast("您已取消支付");
            } else if ("invalid".equals(result)) {
                // The invalid result shows the SDK's error and extra messages appended to the
                // toast.
                toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scroll durations handed to ViewPagerScroller when the pager's scroller is replaced.
     */
    private static final int VIEW_PAGE_DEFAULT_SPEED = 450;
    private static final int VIEW_PAGE_AUTO_SPEED = 800;

    /**
     * Uses reflection to replace ViewPager's private mScroller with a new ViewPagerScroller using
     * the given duration. Each call installs a fresh scroller; if the field cannot be accessed,
     * the error is logged and the pager keeps its current scroller.
     */
    private void resetPagerScroll(ViewPager viewPager, int durationTime) {
        try {
            Class<ViewPager> viewpagerCls = ViewPager.class;
            Field mScroller = viewpagerCls.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller sp = new ViewPagerScroller(this);
            sp.setScrollDuration(durationTime);
            mScroller.set(viewPager, sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
