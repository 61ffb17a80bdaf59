/*
 * Builds the personal-center page as one ListView: three header views (user card,
 * post/resource/quote/deal counters, and the wallet/coupon/prize/banner block) sit above an
 * adapter-driven menu list, with a blank footer below it. The doOnResume hook drives the
 * refreshes. User info and unread state are re-requested at most every 10 seconds, and the menu at
 * most every 30 seconds, or at once when the menu is empty or a payment event asked for it. The
 * menu response fills the feature list, the banner, the VIP, company, wallet, coupon and prize
 * sections and the user views, and fresh network responses may queue dialogs. EventBus handlers
 * reset the refresh timestamps and cached menu data; registration in onCreateView must stay paired
 * with unregistration in onDestroyView. A scroll listener fades the title bar in as the user
 * header scrolls away.
 */
package com.valvira.niuniuqiche.activities.main.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.adaptor.MineMenuAdapter;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.nnbanner.Banner;
import com.valvira.niuniuqiche.customview.nnbanner.Transformer;
import com.valvira.niuniuqiche.customview.nnbanner.ivload.GlideImageLoader;
import com.valvira.niuniuqiche.interfaces.IExistUnReadListener;
import com.valvira.niuniuqiche.interfaces.IGetUserInfoListener;
import com.valvira.niuniuqiche.models.MineMenuInfo;
import com.valvira.niuniuqiche.models.ad.AdvertBean;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
import com.valvira.niuniuqiche.models.helper.Helpers;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.upgrade.Upgrade;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.services.contacts.RequestCheckUnread;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.dialogstack.MineDialogStackUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMineFragment extends NNBaseFragment implements View.OnClickListener {

    // 我的页面返回键
    public static final String    SHOW_BACK        = "SHOW_BACK";
    /**
     * Not read anywhere in this class.
     */
    private static final int CANCEL_BACK = 1001;
    /**
     * Filled from the installed package in initData and sent as the "version" parameter by
     * checkUpgrade; stays 0 if the package lookup throws.
     */
    private int versionCode = 0;
    /**
     * Never assigned in this class, so initData inflates the page layout with a null parent and
     * nothing is attached.
     */
    private ViewGroup     nullParent;
    /**
     * Set only by iGetUserInfoListener on a non-null response. While it is still null, doOnResume
     * requests user info without the 10-second throttle, and a user-card tap passes null as
     * "user_info".
     */
    private NNUserInfo    nnUserInfo;
    /**
     * Shown in the title bar only after the user header has scrolled past the fade range and the
     * account is online.
     */
    private TextView      title_user_name;    // 顶部标题的用户姓名
    private RelativeLayout layout_title; // 标题
    private LinearLayout mMy_page_progress;
    private MineMenuAdapter mineMenuAdapter;
    private ListView                      mine_menu_lv;
    private Bundle                        bundle;
    private Activity                      activity;
    private View                          superView;
    /**
     * Its starting visibility comes from the stored "IS_NEW_VERSION_TIP" flag; checkUpgrade later
     * shows or hides it from the server answer.
     */
    private ImageView                     img_upgrade; // 是否显示升级图标
    /**
     * Last parsed upgrade response. It stays null until checkUpgrade succeeds and is handed to the
     * settings scheme in a Bundle.
     */
    private Upgrade                       upgrade;
    private LinearLayout                  my_coupon;          // 优惠劵
    private ImageView                     my_coupon_icon;     // 优惠劵图片
    private TextView                      my_coupon_subtitle;
    private TextView                      my_coupon_title;
    private LinearLayout                  my_prize;           // 大赚一笔
    private ImageView                     my_prize_icon;
    private TextView                      my_prize_subtitle;
    private TextView                      my_prize_title;
    private LinearLayout my_wallet;                          // 账号余额
    private ImageView    my_wallet_icon;
    private TextView     my_wallet_subtitle;
    private String       account_available_amount;
    private TextView     my_wallet_title;
    private LinearLayout user_online_layout;                    // 用户上线之后的头像布局信息
    private TextView     login_tv;                              // 立即登录按钮
    private FrameLayout  layout_standard_type;                  // 标准用户升级入口
    private ImageView    img_standard_dot;                      // 红点
    private LinearLayout layout_standard_type_without_icon;

    /**
     * Read from the fragment arguments in onAttach, which runs before initView uses it to show or
     * hide the back button.
     */
    private boolean showBack = false;
    /**
     * Set by a payment event that asks for a refresh. The next doOnResume then requests the menu
     * regardless of the 30-second window and clears the flag.
     */
    private boolean refreshMenu = false;
    /**
     * onScroll returns early while this is true, so the title fade is only recomputed while the
     * list is moving.
     */
    private boolean isScrollIdle = true;
    private LinearLayout layout_setting; // 设置按钮

    private LinearLayout banner_layout;
    private Banner banner;
    /**
     * The same list instance is handed to GlideImageLoader and the banner, then cleared and
     * refilled in place on each menu response.
     */
    private List<AdvertBean> bannerImages = new ArrayList<>(); // Banner地址

    private Intent mJumpIntent;

    // 顶部几个图标标题显示
    private TextView mUser_my_find_car;
    private TextView mUser_my_res;
    private TextView mUser_my_quote;
    private TextView mUser_my_deal;
    /**
     * Counters copied from the user info in setUserInfo2Views and written into the four header
     * text views.
     */
    private int post_count;
    private int res_count;
    private int tender_count;
    private int deal_count;

    private RoundedImageView     user_icon;
    private ImageView user_vip;             // 用户等级
    private LevelImg user_level;            // 用户皇冠级别
    private ImageView res_promotion;        // 晋升

    private TextView user_name;
    private TextView main_brand;
    private TextView user_about;

    private LinearLayout mu_my_find_car; // 我的发车
    private LinearLayout mu_my_res;      // 我的资源
    private LinearLayout mu_my_quote;    // 我的报价
    private LinearLayout mu_my_deal;     // 我的交易

    // 未读取数量统计
    private ImageView have_tender;     // 是否查看了竞价/报价
    private ImageView have_hunt;       // 是否查看了询价

    /**
     * Request start times in milliseconds. The event handlers reset them to 0; doOnResume passes
     * them to DateConvert.checkRefreshTime with a 30000 ms window for the menu and a 10000 ms
     * window for user info.
     */
    private long refreshMenuLastTime;
    private long refreshUserLastTime;

    /**
     * The adapter receives this exact list in initData, so it is only ever mutated in place
     * (clear, addAll), followed by notifyDataSetChanged.
     */
    private List<MineMenuInfo.FeaturesBean> features = new ArrayList<>();//我的模块list

    /**
     * Fade distance in dp. It stays 0 until the first moving scroll event sets it to 138.
     */
    private int itemHeaderFilterHeight;//筛选列表距离顶部标题的高度
    /**
     * The user-info header. Its current top, converted to dp, decides how opaque the title bar is.
     */
    private View itemHeaderFilterView;//筛选列表

    private int filterViewTopMargin;
    /**
     * Replaced in initView by the real header count, which is 3 after the three addHeaderView
     * calls.
     */
    private int filterViewPosition = 3;//header个数

    private LinearLayout layout_vip_info;
    private ImageView img_left_icon;
    private ImageView img_tag_icon;
    private ImageView img_right_icon;
    private TextView text_prefix_title_html;
    private TextView text_suffix_subfix_html;
    private TextView text_right_title_html;

    private LinearLayout layout_company_info;
    private TextView text_title_html;
    private TextView text_subtitle_html;
    private TextView text_right_btn;
    private LinearLayout layout_user_card;

    /**
     * Screen width minus 144 dp, used as the size budget for user_name. If the computation throws
     * it stays 0 and the name is not resized.
     */
    private int nameMaxWidth = 0;


    /**
     * Runs before onCreate and onCreateView, so showBack is known before initView applies it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bundle = getArguments();
        if (bundle != null) {
            // 初始化是否显示返回键
            showBack = bundle.getBoolean(SHOW_BACK, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because initData, setUserInfo2Views and the click handlers use this field instead
        // of calling getActivity again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册到事件路由
        EventBus.getDefault().register(this);
        // initData must come first: it inflates superView and creates the adapter that initView
        // looks up views in and attaches.
        initData(inflater);
        initView();
        return superView;
    }

    /**
     * 用户操作（登录、退出等）后重置页面数据
     *
     * @param user_operation
     */
    public void onEventMainThread(NNEventType.NNUserOperationEvent user_operation) {
        if (user_operation == null) {
            return;
        }
        if (TextUtils.isEmpty(user_operation.getCurOperation())) {
            return;
        }
        refreshMenuLastTime = 0;
        refreshUserLastTime = 0;
        if (title_user_name != null) {
            title_user_name.setText("");
            title_user_name.setVisibility(View.GONE);
        }
        if (features != null) {
            features.clear();
        }
        if (mineMenuAdapter != null) {
            mineMenuAdapter.notifyDataSetChanged();
        }
        APIDataCache.getInstance().put("MINE_MENU", "");
    }

    /**
     * Only the user-info timestamp is reset, so the next resume's 10-second check runs against 0.
     * The menu is left alone.
     */
    public void onEventMainThread(NNEventType.NNRefreshFcSettingsEvent fcSettings) {
        if (fcSettings == null) {
            return;
        }
        refreshUserLastTime = 0;
    }

    /**
     * Only PUB_PAY_SUC_NEED_REFRESH sets refreshMenu; other operations, empty or not, change
     * nothing.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent merchandises) {
        if (merchandises == null) {
            return;
        }
        if (TextUtils.isEmpty(merchandises.getOperation())) {
            return;
        }
        if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(merchandises.getOperation())) {
            refreshMenu = true;
        }
    }

    /**
     * 初始化变量
     */
    private void initData(LayoutInflater inflater) {
        // Runs before initView, which looks up its views in superView.
        superView = inflater.inflate(R.layout.activity_page_mine, nullParent);
        try {
            PackageManager pManager = activity.getPackageManager();
            // versionCode is needed by checkUpgrade. On any exception the stack trace is printed
            // and the code stays 0.
            PackageInfo pInfo = pManager.getPackageInfo("com.valvira.niuniuqiche", 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built around the features field itself, which is why requestMineMenuInfo
        // refills that list instead of replacing it.
        mineMenuAdapter = new MineMenuAdapter(getActivity(), features, R.layout.layout_mine_menu);
    }

    /**
     * 初始化View
     */
    private void initView() {
        layout_title = (RelativeLayout) superView.findViewById(R.id.layout_title);
        // Setting even a null click listener makes the title bar clickable, so touches on it are
        // consumed and do not reach the list underneath.
        layout_title.setOnClickListener(null);//阻止透传
        title_user_name = (TextView) superView.findViewById(R.id.title_user_name);
        title_user_name.setVisibility(View.GONE);
        mine_menu_lv = (ListView) superView.findViewById(R.id.mine_menu_lv);
        // A zero divider height means the colored divider never shows between rows.
        mine_menu_lv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mine_menu_lv.setDividerHeight(0);
        // Header order matters: the user card is added first, then the counters, then the trade
        // block. itemHeaderFilterView is set here, so the fallback lookup in onScroll only runs if
        // it is somehow null.
        itemHeaderFilterView = getUserLayout();
        mine_menu_lv.addHeaderView(itemHeaderFilterView);//个人信息
        mine_menu_lv.addHeaderView(getPostLayout());//发车/资源/报价/成交
        mine_menu_lv.addHeaderView(getTradeLayout());//钱包
        mine_menu_lv.addFooterView(getEmptyLayout());
        mine_menu_lv.setAdapter(mineMenuAdapter);
        // After three headers this is 3. onScroll uses it as the adapter position when it has to
        // find the header among the visible children.
        filterViewPosition = mine_menu_lv.getHeaderViewsCount();
        mine_menu_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollIdle = scrollState == SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipping idle callbacks means layout-time onScroll calls do not change the title
                // bar.
                if (isScrollIdle) {
                    return;
                }
                if (itemHeaderFilterView == null) {
                    itemHeaderFilterView = mine_menu_lv.getChildAt(filterViewPosition - firstVisibleItem);
                }
                if (itemHeaderFilterHeight == 0) {
                    // Fixed at 138 dp on the first moving scroll. It is compared against the
                    // header top converted to dp.
                    itemHeaderFilterHeight = 138;
                }
                // 获取过滤布局顶部高度
                if (itemHeaderFilterView != null) {
                    // getTop is in pixels and turns negative as the header scrolls up. Converting
                    // it to dp keeps the comparison in the same unit as the 138 threshold.
                    filterViewTopMargin = ViewUtils.px2dip(getActivity(), itemHeaderFilterView.getTop());
                }
                // Fade case: the header is within 138 dp of its resting place and the first
                // visible item is 0 or 1. Example: top at -69 dp gives alpha 69/138 = 0.5, so the
                // background alpha is (int)(255 × 0.5) = 127. A top of 0 gives a fully transparent
                // bar.
                if (Math.abs(filterViewTopMargin) <= itemHeaderFilterHeight && firstVisibleItem <= 1) {
                    title_user_name.setVisibility(View.GONE);
                    float alpha = 1;
                    try {
                        alpha = (float) Math.abs(filterViewTopMargin) / itemHeaderFilterHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Setting the color before the alpha resets the background to the full color
                    // each time, so the new alpha is applied fresh. The expression clamps alpha
                    // into 0..1 before scaling to 0..255.
                    layout_title.setBackgroundColor(getResources().getColor(R.color.tabmine_title_color));
                    layout_title.getBackground().setAlpha((int) (255f * (alpha > 1 ? 1 : alpha < 0 ? 0 : alpha)));
                } else {
                    if (NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {
                        title_user_name.setVisibility(View.VISIBLE);
                    } else {
                        title_user_name.setVisibility(View.GONE);
                    }
                    layout_title.setBackgroundColor(getResources().getColor(R.color.tabmine_title_color));
                }
            }
        });

        // user_vip already exists here because getUserLayout ran when the headers were added. The
        // tag is set to the VIP level in setUserInfo2Views; a tap navigates only when that tag is
        // a String and passes it on as "from_level".
        user_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                Object tag = view.getTag();
                if (tag != null && tag instanceof String) {
                    String level = (String) tag;
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("from_level", level);
                    extras.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(TabMineFragment.this.getActivity(), "niuniu://12", extras).schemeProcessing();
                }
            }
        });

        mMy_page_progress = (LinearLayout) superView.findViewById(R.id.my_page_progress);
        // Hidden by default and shown only while requestUpdateUserInfo waits for its response.
        mMy_page_progress.setVisibility(View.GONE);


        // The field for this view is declared further down the class; it is assigned here, before
        // the showBack check below uses it.
        my_title_back_btn = (LinearLayout) superView.findViewById(R.id.my_title_back_btn);
        my_title_back_btn.setOnClickListener(this);

        // 标准用户升级 tab
        layout_standard_type = (FrameLayout) superView.findViewById(R.id.layout_standard_type);
        // Besides opening the scheme, the tap records that the standard-upgrade dot was seen, so
        // doOnResume hides img_standard_dot afterwards.
        layout_standard_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://67").schemeProcessing();
                AccountUtil.setHaveShowStandardDot(true);
            }
        });
        layout_standard_type_without_icon = (LinearLayout) superView.findViewById(R.id.layout_standard_type_without_icon);

        layout_setting = (LinearLayout) superView.findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(this);

        img_upgrade = (ImageView) superView.findViewById(R.id.img_upgrade);
        Boolean is_new = NNApplication.asp.read("IS_NEW_VERSION_TIP", false);
        img_upgrade.setVisibility(is_new ? View.VISIBLE : View.GONE);

        // Only the back button depends on showBack; the standard-upgrade entry ends up GONE in
        // both branches. iExistUnReadListener applies the same rule again later.
        if (showBack) {
            my_title_back_btn.setVisibility(View.VISIBLE);
            layout_standard_type.setVisibility(View.GONE);
        } else {
            my_title_back_btn.setVisibility(View.GONE);
            layout_standard_type.setVisibility(View.GONE);
        }

        // my_wallet_icon was found in getTradeLayout during header setup. This local drawable
        // stays until a menu response supplies a wallet icon URL.
        ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_my_wallet, my_wallet_icon);

        try {
            // Reserves 72 dp on each side of the name. Example: a 1080 px screen at density 3
            // gives 1080 − 432 = 648 px.
            nameMaxWidth = ViewUtils.getScreenWidthPixels(getActivity()) - ViewUtils.dip2px(getActivity(), 72 * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_standard_dot = (ImageView) superView.findViewById(R.id.img_standard_dot);
    }

    /**
     * Both login states start hidden; doOnResume shows one of them from the online status. Every
     * view reference the user-info code needs later is taken here.
     */
    private View getUserLayout() {
        View view = View.inflate(getActivity(), R.layout.view_my_person_layout, null);
        // 1.未登录状态
        user_online_layout = (LinearLayout) view.findViewById(R.id.user_online_layout);
        login_tv = (TextView) view.findViewById(R.id.login_tv);
        user_online_layout.setVisibility(View.GONE);
        login_tv.setVisibility(View.GONE);

        // 2.登陆之后的详细信息
        layout_user_card = (LinearLayout) view.findViewById(R.id.layout_user_card);
        // The card routes through this fragment's onClick, which sends offline users to one scheme
        // and online users to the profile scheme along with nnUserInfo.
        layout_user_card.setOnClickListener(this);
        user_icon = (RoundedImageView) view.findViewById(R.id.user_icon);
        user_vip = (ImageView) view.findViewById(R.id.user_vip);
        user_level = (LevelImg) view.findViewById(R.id.ppl_level);
        res_promotion = (ImageView) view.findViewById(R.id.res_promotion);
        user_name = (TextView) view.findViewById(R.id.user_name);
        main_brand = (TextView) view.findViewById(R.id.main_brand);
        user_about = (TextView) view.findViewById(R.id.user_about);

        // 2.1 vip
        layout_vip_info = (LinearLayout) view.findViewById(R.id.layout_vip_info);
        img_left_icon = (ImageView) view.findViewById(R.id.img_left_icon);
        img_tag_icon = (ImageView) view.findViewById(R.id.img_tag_icon);
        img_right_icon = (ImageView) view.findViewById(R.id.img_right_icon);
        text_prefix_title_html = (TextView) view.findViewById(R.id.text_prefix_title_html);
        text_suffix_subfix_html = (TextView) view.findViewById(R.id.text_suffix_subfix_html);
        text_right_title_html = (TextView) view.findViewById(R.id.text_right_title_html);

        // 2.2 company
        layout_company_info = (LinearLayout) view.findViewById(R.id.layout_company_info);
        text_title_html = (TextView) view.findViewById(R.id.text_title_html);
        text_subtitle_html = (TextView) view.findViewById(R.id.text_subtitle_html);
        text_right_btn = (TextView) view.findViewById(R.id.text_right_btn);

        return view;
    }

    /**
     * Each entry uses this fragment's onClick. The count views are filled by setUserInfo2Views,
     * and the hunt/tender dots by checkUnreadInfo.
     */
    private View getPostLayout() {
        View view = View.inflate(getActivity(), R.layout.view_my_user_operation, null);
        mu_my_find_car = (LinearLayout) view.findViewById(R.id.mu_my_findcar);
        mu_my_find_car.setOnClickListener(this);
        mu_my_res = (LinearLayout) view.findViewById(R.id.mu_my_res);
        mu_my_res.setOnClickListener(this);
        mu_my_quote = (LinearLayout) view.findViewById(R.id.mu_my_quote);
        mu_my_quote.setOnClickListener(this);
        mu_my_deal = (LinearLayout) view.findViewById(R.id.mu_my_deal);
        mu_my_deal.setOnClickListener(this);
        mUser_my_find_car = (TextView) view.findViewById(R.id.user_my_findcar);
        mUser_my_res = (TextView) view.findViewById(R.id.user_my_res);
        mUser_my_quote = (TextView) view.findViewById(R.id.user_my_quote);
        mUser_my_deal = (TextView) view.findViewById(R.id.user_my_deal);

        have_hunt = (ImageView) view.findViewById(R.id.have_hunt);
        have_tender = (ImageView) view.findViewById(R.id.have_tender);
        return view;
    }

    /**
     * The wallet gets no listener here; it becomes clickable only when a menu response carries a
     * scheme URL for it.
     */
    private View getTradeLayout() {
        View view = View.inflate(getActivity(), R.layout.view_my_trade, null);
        //额度显示
        my_wallet = (LinearLayout) view.findViewById(R.id.my_wallet);
        my_wallet_icon = (ImageView) view.findViewById(R.id.my_wallet_icon);
        my_wallet_subtitle = (TextView) view.findViewById(R.id.my_wallet_subtitle);
        my_wallet_title = (TextView) view.findViewById(R.id.my_wallet_title);

        my_coupon = (LinearLayout) view.findViewById(R.id.my_coupon);
        // Coupon and prize ids have no case in onClick, so a tap does nothing until a menu
        // response installs a scheme listener for them.
        my_coupon.setOnClickListener(this);
        my_coupon_icon = (ImageView) view.findViewById(R.id.my_coupon_icon);
        my_coupon_subtitle = (TextView) view.findViewById(R.id.my_coupon_subtitle);
        my_coupon_title = (TextView) view.findViewById(R.id.my_coupon_title);

        my_prize = (LinearLayout) view.findViewById(R.id.my_prize);
        my_prize.setOnClickListener(this);
        my_prize_icon = (ImageView) view.findViewById(R.id.my_prize_icon);
        my_prize_subtitle = (TextView) view.findViewById(R.id.my_prize_subtitle);
        my_prize_title = (TextView) view.findViewById(R.id.my_prize_title);

        //轮播
        banner_layout = (LinearLayout) view.findViewById(R.id.banner_layout);
        // Stays hidden until a menu response contains at least one advert.
        banner_layout.setVisibility(View.GONE);

        banner = (Banner) view.findViewById(R.id.banner);
        banner.setLayoutParams(ViewUtils.getLayoutParams(getActivity(), 1, 5));
        banner.setBannerStyle(1);
        // The loader and the banner share bannerImages, so refilling that list and calling
        // setImages and start is enough to show new adverts.
        banner.setImageLoader(new GlideImageLoader(bannerImages));
        banner.setImages(bannerImages);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(7);

        return view;
    }

    /**
     * An 80 dp blank footer added below the last menu row.
     */
    private View getEmptyLayout() {
        View emptyLayout = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getActivity(), 80));
        emptyLayout.setLayoutParams(params);
        return emptyLayout;
    }

    /**
     * 获取用户我的页面信息
     */
    public void requestMineMenuInfo() {
        // The timestamp is taken when the request starts, not when it succeeds, so a failed
        // request still waits out the 30-second window.
        refreshMenuLastTime = System.currentTimeMillis();
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // "MINE_MENU" is the cache key that the event handler and doOnResume clear with an empty
        // string; isFromCache in onSuccess tells cached results apart from network ones.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_PERSONAL_OPTIONS(), params, new NNOkHttpResponseHandler<MineMenuInfo>("MINE_MENU", new TypeReference<com.valvira.niuniuqiche.models.Result<MineMenuInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MineMenuInfo menuInfo, boolean isFromCache) {
                if (menuInfo == null) {
                    return;
                }
                // 解析模块
                if (menuInfo.features != null) {
                    menuInfo.menuFilling();
                    features.clear();
                    features.addAll(menuInfo.features);
                    if (mineMenuAdapter != null) {
                        mineMenuAdapter.notifyDataSetChanged();
                    }
                }
                // Cleared on every response, so a response with no adverts hides the banner block.
                bannerImages.clear();
                if (menuInfo.adverts != null) {
                    if (!menuInfo.adverts.isEmpty()) {
                        bannerImages.addAll(menuInfo.adverts);
                    }
                }
                banner_layout.setVisibility(bannerImages.size() > 0 ? View.VISIBLE : View.GONE);
                if (bannerImages.size() > 0) {
                    banner.setImages(bannerImages);
                }
                // Auto-play runs only with two or more images; a single advert stays still.
                banner.isAutoPlay(bannerImages.size() > 1);
                banner.start();
                // 业务类型弹窗，缓存数据不弹
                if (!isFromCache) {
                    showBusinessTypeDialog(menuInfo.business_type_dialog);
                }
                if (!isFromCache) {
                    showGroupChatMsgSetDialog(menuInfo.group_push_dialog);
                }
                //会员banner
                if (menuInfo.vip_info != null) {
                    layout_vip_info.setVisibility(View.VISIBLE);
                    final MineMenuInfo.VipInfo vipInfo = menuInfo.vip_info;
                    // Color.parseColor throws on a missing or malformed color. The catch leaves
                    // the previous background in place while the rest of the VIP section still
                    // fills in.
                    try {
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{Color.parseColor(vipInfo.vip_left_color), Color.parseColor(vipInfo.vip_right_color)});
                        // Eight radii cover four corners as x/y pairs, starting top-left and going
                        // clockwise. The first four are 10 dp, so only the top corners are
                        // rounded.
                        gradientDrawable.setCornerRadii(new float[]{ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 10),
                                ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 10), 0, 0, 0, 0});
                        layout_vip_info.setBackground(gradientDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Picasso.with(getActivity()).load(vipInfo.left_icon_url).config(Bitmap.Config.RGB_565).into(img_left_icon);
                    Picasso.with(getActivity()).load(vipInfo.right_icon_url).config(Bitmap.Config.RGB_565).into(img_right_icon);
                    Picasso.with(getActivity()).load(vipInfo.tag_icon_url).config(Bitmap.Config.RGB_565).into(img_tag_icon);
                    text_prefix_title_html.setText(Html.fromHtml(TUtils.convertString(vipInfo.prefix_title_html)));
                    text_suffix_subfix_html.setText(Html.fromHtml(TUtils.convertString(vipInfo.suffix_title_html)));
                    text_right_title_html.setText(Html.fromHtml(TUtils.convertString(vipInfo.right_title_html)));
                    if (!TextUtils.isEmpty(vipInfo.scheme_url)) {
                        layout_vip_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(getActivity(), vipInfo.scheme_url).schemeProcessing();
                            }
                        });
                    }
                } else {
                    layout_vip_info.setVisibility(View.GONE);
                }

                //company_info
                if (menuInfo.company_info != null) {
                    layout_company_info.setVisibility(View.VISIBLE);
                    final MineMenuInfo.CompanyInfo companyInfo = menuInfo.company_info;
                    text_title_html.setText(Html.fromHtml(TUtils.convertString(companyInfo.title_html)));
                    text_subtitle_html.setText(Html.fromHtml(TUtils.convertString(companyInfo.subtitle_html)));
                    if (companyInfo.right_button != null) {
                        text_right_btn.setVisibility(View.VISIBLE);
                        // The style name picks a background and text-color pair. An unknown style
                        // returns null and the button keeps its current look, with only its text
                        // updated.
                        NNContract.NNButtons nnButtons = NNContract.NNButtons.getBtn(companyInfo.right_button.getStyle());
                        if (nnButtons != null) {
                            text_right_btn.setBackgroundResource(nnButtons.btnBg);
                            ColorStateList colorStateList = getResources().getColorStateList(nnButtons.textColor);
                            if (colorStateList != null) {
                                text_right_btn.setTextColor(colorStateList);
                            }
                        }
                        text_right_btn.setText(TUtils.convertString(companyInfo.right_button.getText()));
                        if (!TextUtils.isEmpty(companyInfo.right_button.scheme_url)) {
                            text_right_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(getActivity(), companyInfo.right_button.scheme_url).schemeProcessing();
                                }
                            });
                        }
                    } else {
                        text_right_btn.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(companyInfo.scheme_url)) {
                        layout_company_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(getActivity(), companyInfo.scheme_url).schemeProcessing();
                            }
                        });
                    }
                } else {
                    layout_company_info.setVisibility(View.GONE);
                }

                //wallet
                if (menuInfo.wallet_info != null) {
                    my_wallet_title.setText(TUtils.convertString(menuInfo.wallet_info.title));
                    my_wallet_subtitle.setText(Html.fromHtml(TUtils.convertString(menuInfo.wallet_info.subtitle_html)));
                    Picasso.with(getActivity()).load(menuInfo.wallet_info.icon).config(Bitmap.Config.RGB_565).into(my_wallet_icon);
                    if (!TextUtils.isEmpty(menuInfo.wallet_info.scheme_url)) {
                        my_wallet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(getActivity(), menuInfo.wallet_info.scheme_url).schemeProcessing();
                            }
                        });
                    }
                }

                //coupon
                if (menuInfo.coupon_info != null) {
                    my_coupon_title.setText(TUtils.convertString(menuInfo.coupon_info.title));
                    my_coupon_subtitle.setText(Html.fromHtml(TUtils.convertString(menuInfo.coupon_info.subtitle_html)));
                    Picasso.with(getActivity()).load(menuInfo.coupon_info.icon).config(Bitmap.Config.RGB_565).into(my_coupon_icon);
                    if (!TextUtils.isEmpty(menuInfo.coupon_info.scheme_url)) {
                        my_coupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(getActivity(), menuInfo.coupon_info.scheme_url).schemeProcessing();
                            }
                        });
                    }
                }

                //task_prize_info
                if (menuInfo.task_prize_info != null) {
                    my_prize.setVisibility(View.VISIBLE);
                    my_prize_title.setText(TUtils.convertString(menuInfo.task_prize_info.title));
                    my_prize_subtitle.setText(Html.fromHtml(TUtils.convertString(menuInfo.task_prize_info.subtitle_html)));
                    Picasso.with(getActivity()).load(menuInfo.task_prize_info.icon).config(Bitmap.Config.RGB_565).into(my_prize_icon);
                    if (!TextUtils.isEmpty(menuInfo.task_prize_info.scheme_url)) {
                        my_prize.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(getActivity(), menuInfo.task_prize_info.scheme_url).schemeProcessing();
                            }
                        });
                    }
                } else {
                    my_prize.setVisibility(View.GONE);
                }

                // 用户信息
                if (menuInfo.user != null) {
                    // setUserInfo2Views declares Exception, so any failure is printed here and
                    // does not stop the rest of onSuccess, which has already run.
                    try {
                        setUserInfo2Views(menuInfo.user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int responseCode, String _response) {
                super.onFailure(statusCode, e, responseCode, _response);
            }
        });
    }

    // 设置用户的数据
    private void setUserInfo2Views(NNUserInfo userInfo) throws Exception {
        // Fills the header from one user object: title and card name, brand, a combined detail
        // line, the four counters, the avatar and the VIP, level and deposit icons.
        if (userInfo == null) {
            return;
        }
        String name = TUtils.convertString(userInfo.name_area);
        try {
            title_user_name.setText(TUtils.convertString(name));
            // Called after the text is set, so the title width is recalculated whenever the name
            // changes.
            resetNavigationBarTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        user_name.setText(TUtils.convertString(name));
        // Skipped when nameMaxWidth stayed 0 because the screen-width computation failed.
        if (nameMaxWidth > 0) {
            try {
                ViewUtils.resetTvSizeByMaxWidth(user_name, 18, 12, nameMaxWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        main_brand.setText(TUtils.convertString(userInfo.main_brand, "未填写"));

        NNUserInfo.DealAmountOrRating deal_amount = userInfo.getDeal_amount();
        NNUserInfo.DealAmountOrRating rating = userInfo.getRating();
        NNUserInfo.DealAmountOrRating age = userInfo.getAge();

        // Joins the non-empty display strings with " | ". Example: deal "A", empty rating, age "C"
        // gives "A | C"; the separator is added only when something came before. The result goes
        // through Html.fromHtml, so the parts may carry markup, and the line is hidden when all
        // three are empty.
        String userDetail = "";
        if (deal_amount != null && !TextUtils.isEmpty(deal_amount.cell_display)) {
            userDetail += deal_amount.cell_display;
        }
        if (rating != null && !TextUtils.isEmpty(rating.cell_display)) {
            userDetail += TextUtils.isEmpty(userDetail) ? "" : " | ";
            userDetail += rating.cell_display;
        }
        if (age != null && !TextUtils.isEmpty(age.cell_display)) {
            userDetail += TextUtils.isEmpty(userDetail) ? "" : " | ";
            userDetail += age.cell_display;
        }
        if (!TextUtils.isEmpty(userDetail)) {
            user_about.setVisibility(View.VISIBLE);
            user_about.setText(Html.fromHtml(userDetail));
        } else {
            user_about.setVisibility(View.GONE);
        }

        post_count = userInfo.getPost_count();
        res_count = userInfo.getResource_count();
        tender_count = userInfo.getTender_count();
        deal_count = userInfo.getDealing_count();
        try {
            mUser_my_find_car.setText(String.valueOf(post_count));
            mUser_my_res.setText(String.valueOf(res_count));
            mUser_my_quote.setText(String.valueOf(tender_count));
            mUser_my_deal.setText(String.valueOf(deal_count));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String imgUrl = userInfo.small_avatar + "";
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.getInstance().loadAvatar(activity, imgUrl, user_icon);
        }
        // The icon is chosen from both VIP level and year. Its dp size is converted to pixels on
        // the view's own layout params, and the level is stored as the tag the click handler
        // reads.
        NNIconInfo vipIcon = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(), userInfo.getVip_year());
        if (vipIcon != null) {
            user_vip.setVisibility(View.VISIBLE);
            user_vip.setTag(userInfo.getVip_level());
            user_vip.getLayoutParams().width = DisplayUtil.dip2px(activity, vipIcon.icon_width);
            user_vip.getLayoutParams().height = DisplayUtil.dip2px(activity, vipIcon.icon_height);
            Picasso.with(TabMineFragment.this.getActivity()).load(vipIcon.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
        } else {
            user_vip.setVisibility(View.GONE);
        }

        user_level.setImageResource(userInfo.getLevel());

        // The deposit-level icon shows only when the level is non-empty and maps to a known icon;
        // both other cases hide it.
        if (!TextUtils.isEmpty(userInfo.getDeposit_level())) {
            NNIconInfo deposit_level = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.getDeposit_level());

            if (deposit_level != null) {
                res_promotion.setVisibility(View.VISIBLE);
                res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(getActivity(), deposit_level.icon_width, deposit_level.icon_height, 3));
                Picasso.with(TabMineFragment.this.getActivity()).load(deposit_level.icon_url).into(res_promotion);
            } else {
                res_promotion.setVisibility(View.GONE);
            }
        } else {
            res_promotion.setVisibility(View.GONE);
        }

        // Attached on every call, including when the icon is hidden; a GONE view receives no taps.
        res_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstance().depositIconJump(getActivity());
            }
        });
    }

    /**
     * Gives the title name an equal margin on both sides by reserving the wider of the back-button
     * side (only when showBack) and the settings side, twice. Example: no back button, settings
     * measured at 120 px plus 10 dp (30 px at density 3) gives 150, so a 1080 px screen leaves
     * 1080 − 300 = 780 px.
     */
    private void resetNavigationBarTitle() {
        int leftWitdh = 0;
        int rightWidth = 0;
        if (showBack && my_title_back_btn != null) {
            // measure(0, 0) passes UNSPECIFIED specs, which yields the button's natural size even
            // before layout has run.
            my_title_back_btn.measure(0, 0);
            leftWitdh = my_title_back_btn.getMeasuredWidth() + ViewUtils.dip2px(getActivity(), 15);
        }
        if (layout_setting != null) {
            layout_setting.measure(0, 0);
            rightWidth = layout_setting.getMeasuredWidth() + ViewUtils.dip2px(getActivity(), 10);
        }

        if (title_user_name != null) {
            int allWidth = ViewUtils.getScreenWidthPixels(getActivity()) - (rightWidth > leftWitdh ? rightWidth : leftWitdh) * 2;
            title_user_name.getLayoutParams().width = allWidth;
            TUtils.adaptiveTextSize(title_user_name, 17, 14, allWidth);
        }
    }

    // 检测询价/报价连接
    private void checkUnreadInfo() {
        // The flag keys are suffixed with the account's mobile number, so each account keeps its
        // own hunt and tender dot state.
        Boolean have_h = NNApplication.asp.read("IS_HUNT_TIP" + AccountUtil.getMobile(), false);
        Boolean have_t = NNApplication.asp.read("IS_TENDER_TIP" + AccountUtil.getMobile(), false);
        have_hunt.setVisibility(have_h ? View.VISIBLE : View.GONE);
        have_tender.setVisibility(have_t ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doOnResume() {
        // The whole resume sequence is wrapped so any exception is printed and the rest of the
        // sequence is skipped.
        try {
            ZhugeIOHelper.track("个人中心PV");
            // checkUpgrade keeps its own 10-second throttle, stored through AccountUtil rather
            // than in this fragment.
            checkUpgrade();
            // The first load always fetches user info and unread state. Later resumes ask
            // DateConvert.checkRefreshTime whether 10000 ms have passed since refreshUserLastTime,
            // and stamp the time again before re-requesting.
            if (nnUserInfo == null) {
                refreshUserLastTime = System.currentTimeMillis();
                RequestUserShow.getInstance(activity).requestUserInfoNoMobile("user_center", iGetUserInfoListener);
                RequestCheckUnread.getInstance(iExistUnReadListener).requestUnreadInfo();
            } else {
                if (DateConvert.checkRefreshTime(refreshUserLastTime, 10000, true)) {
                    refreshUserLastTime = System.currentTimeMillis();
                    RequestUserShow.getInstance(activity).requestUserInfoNoMobile("user_center", iGetUserInfoListener);
                    RequestCheckUnread.getInstance(iExistUnReadListener).requestUnreadInfo();
                }
            }

            // Order of cases: an empty menu or a pending payment refresh fetches at once;
            // otherwise the 30-second check clears the "MINE_MENU" cache entry and fetches. Only
            // when neither applies is the banner auto-play resumed directly, because a fresh
            // response restarts the banner itself.
            if (features == null || features.isEmpty() || refreshMenu) {
                requestMineMenuInfo();
                refreshMenu = false;
            } else if (DateConvert.checkRefreshTime(refreshMenuLastTime, 30000, true)) {
                APIDataCache.getInstance().put("MINE_MENU", "");
                requestMineMenuInfo();
            } else {
                if (banner != null) {
                    banner.startAutoPlay();
                }
            }
            // Any status other than USER_OFFLINE shows the logged-in card.
            if (NNContract.USER_OFFLINE.equals(AccountUtil.getOnlineStatus())) {
                user_online_layout.setVisibility(View.GONE);
                login_tv.setVisibility(View.VISIBLE);
            } else {
                user_online_layout.setVisibility(View.VISIBLE);
                login_tv.setVisibility(View.GONE);
            }

            // The dot needs all three conditions: not yet dismissed by a tap on the
            // standard-upgrade entry, installed version name exactly "7.7", and the account
            // online.
            if (!AccountUtil.getHaveShowStandardDot() && "7.7".equals(getVersionName()) && NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {
                img_standard_dot.setVisibility(View.VISIBLE);
            } else {
                img_standard_dot.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns versionName, or "" when the package cannot be found.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.valvira.niuniuqiche", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void doOnPause() {
        // Paired with doOnResume, which restarts auto-play or lets a fresh menu response restart
        // the banner.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    // 用户信息返回接口
    private IGetUserInfoListener iGetUserInfoListener = new IGetUserInfoListener() {
        @Override
        public void onSuccess(boolean isCache, NNUserInfo userInfo) {
            if (userInfo == null) {
                return;
            }
            nnUserInfo = userInfo;
            account_available_amount = userInfo.account_available_amount;

            try {
                refreshStandardView(userInfo.getStandard_type_new());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String exception) {

        }
    };

    /**
     * Runs when RequestCheckUnread finishes, whatever the unreadData value. It re-applies the
     * back-button rule, posts NNCheckUnreadEvent for other subscribers, refreshes the per-account
     * hunt and tender dots and redraws the menu rows.
     */
    IExistUnReadListener iExistUnReadListener = new IExistUnReadListener() {
        @Override
        public void onResult(boolean unreadData) {
            if (showBack) {
                my_title_back_btn.setVisibility(View.VISIBLE);
                layout_standard_type.setVisibility(View.GONE);
            } else {
                my_title_back_btn.setVisibility(View.GONE);
                layout_standard_type.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new NNEventType.NNCheckUnreadEvent());
            checkUnreadInfo();
            if (mineMenuAdapter != null) {
                mineMenuAdapter.notifyDataSetChanged();
            }
        }
    };

    private LinearLayout my_title_back_btn; // 返回按钮

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_card:     // 跳转到展示页面
                // Offline users get a different scheme and return early, so the profile scheme is
                // opened only for online users.
                if (NNContract.USER_OFFLINE.equals(AccountUtil.getOnlineStatus())) {
                    SchemeUtil.getInstance().initData(activity, "niuniu://84").schemeProcessing();
                    return;
                }

                HashMap<String, Object> params = new HashMap<>();
                // nnUserInfo may still be null if no user-info response has arrived yet.
                params.put("user_info", nnUserInfo);
                SchemeUtil.getInstance().initData(activity, "niuniu://31", null, null, params).schemeProcessing();
                break;
            case R.id.mu_my_findcar: // 我的发车
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("jump_history", true);
                SchemeUtil.getInstance().initData(activity, "niuniu://28", extra).schemeProcessing();
                break;
            case R.id.mu_my_res: //我的资源
                ZhugeIOHelper.track("个人中心Click", "点击", "我的资源");
                SchemeUtil.getInstance().initData(activity, "niuniu://29").schemeProcessing();
                break;
            case R.id.mu_my_quote: //我的报价
                ZhugeIOHelper.track("个人中心Click", "点击", "我的竞价报价");
                SchemeUtil.getInstance().initData(activity, "niuniu://30").schemeProcessing();
                break;
            case R.id.mu_my_deal://我的成交
                ZhugeIOHelper.track("个人中心Click", "点击", "我的订单");
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("jump_history", true);
                SchemeUtil.getInstance().initData(activity, "niuniu://18", extras).schemeProcessing();
                break;
            case R.id.layout_setting://设置
                BaiDuEvent.getInstance().onEvent(activity, "E_V1_MINE", "设置");
                // This local Bundle hides the field of the same name. It carries the last Upgrade,
                // which is null until checkUpgrade has succeeded.
                Bundle bundle = new Bundle();
                bundle.putSerializable("update", upgrade);
                SchemeUtil.getInstance().initData(activity, "niuniu://77", null, bundle).schemeProcessing();
                break;
            case R.id.my_title_back_btn:
                activity.finish();
                break;
            case R.id.layout_vip_info: // vip 跳转
                BaiDuEvent.getInstance().onEvent(activity, "E_V1_MINE", "开通/查看");
                HashMap<String, Object> extra1 = new HashMap<>();
                if (nnUserInfo != null) {
                    extra1.put("vip_level", nnUserInfo.getVip_level());
                }
                extra1.put("from", "mine_top_long_cell");
                SchemeUtil.getInstance().initData(activity, "niuniu://12", extra1).schemeProcessing();
                break;
            default:
                break;

        }
    }

    /**
     * The timestamp is read from and saved through AccountUtil, so the window holds across
     * fragment instances. Example: last check at t, resume at t+4000 returns at once; resume at
     * t+12000 saves the new time and requests. Saving before the response means a failed request
     * also starts a new window.
     */
    public void checkUpgrade() {
        long upgradeTime = AccountUtil.getUpgradeTimeMine();
        long nowTime = System.currentTimeMillis();
        if (nowTime - upgradeTime < 10000) {
            return;
        }
        AccountUtil.setUpgradeTimeMine(nowTime);
        NNRequestParams params = new NNRequestParams();
        // Sends the code read in initData, which is 0 if that lookup failed.
        params.put("version", versionCode);
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_UPGRADE(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    // Non-200 statuses change nothing. A null parse result or no upgrade needed
                    // clears the unread-update flag and hides the icon.
                    upgrade = JSON.parseObject(response.toString(), Upgrade.class);
                    if (upgrade == null || !upgrade.isNeed_upgrade()) {
                        RequestCheckUnread.getInstance().setUnReadUpdate(false);
                        if (img_upgrade != null) {
                            img_upgrade.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // An upgrade that is needed but has no version number leaves both the flag and
                    // the icon as they were.
                    if (!TextUtils.isEmpty(upgrade.getVersion_number())) {
                        RequestCheckUnread.getInstance().setUnReadUpdate(true);
                        if (img_upgrade != null) {
                            img_upgrade.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable e) {
                super.onFailure(statusCode, errorResponse, e);
            }
        });
    }

    //群聊消息设置弹窗
    private void showGroupChatMsgSetDialog(CommonDialogInfo commonDialogInfo) {
        // Built from server content only for fresh menu responses; a null dialog description shows
        // nothing.
        if (commonDialogInfo == null) {
            return;
        }
        final CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setDialogContent(commonDialogInfo);
        commonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                ZhugeIOHelper.track("设置群聊消息弹窗Click", "点击", "取消");
            }
        });
        commonDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view, CommonDialogButton dialogButton) {
                // The view button closes the dialog; the close listener only records the cancel
                // tap.
                commonDialog.dismiss();
                ZhugeIOHelper.track("设置群聊消息弹窗Click", "点击", "查看");
            }
        });

        // 屏蔽返回键
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for the back key whenever the repeat count is 0, which covers both
                // its initial down and its up event, so back cannot close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        //标记群消息弹窗已展示
        RequestUserShow.getInstance(getContext()).requestUpdateUserInfo("turn_off_group_push_showed", "showed");
        //请求群设置
        requestMyChatGroups();
        // Goes through MineDialogStackUtil with 2; the business-type dialog uses 3.
        MineDialogStackUtil.getInstance().showDialog(commonDialog, 2);
    }

    //请求我的群，并设置为免打扰
    private void requestMyChatGroups() {
        // Only the first page of groups is requested, so only those groups are muted.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", 1);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_CHAT_GROUPS(), params, new NNOkHttpResponseHandler<NNGroupCell>(
                new TypeReference<com.valvira.niuniuqiche.models.Result<NNGroupCell>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, NNGroupCell response) {
                if (response != null && response.getGroups() != null && response.getGroups().size() > 0) {
                    for (GroupBean groupBean : response.getGroups()) {
                        // Each group is switched to DO_NOT_DISTURB by its Rongyun group id;
                        // success and error callbacks do nothing, so a failed group is silently
                        // skipped.
                        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupBean.getRongyun_group_id(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                            //设置成功
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus converationNotifyStatus) {
                            }

                            //设置失败
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errCode, String msg) {
            }
        });
    }

    /**
     * 业务类型弹窗
     */
    private void showBusinessTypeDialog(CommonDialogInfo businessTypeDialog) {
        if (businessTypeDialog == null) {
            return;
        }
        // The second argument to setDialogContent is passed only here, not by the group-chat
        // dialog. setCancelable(false) together with the key listener keeps the dialog from being
        // dismissed by outside taps or the back key.
        final CommonDialog businessTypeCommonDialog = new CommonDialog(getContext()).setDialogContent(businessTypeDialog, true);
        businessTypeCommonDialog.setCancelable(false);
        businessTypeCommonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view, CommonDialogButton dialogButton) {
            }
        });
        businessTypeCommonDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view, CommonDialogButton dialogButton) {
                // Only buttons that carry a business_type_value send an update; other buttons
                // leave the user's business type unchanged.
                if (dialogButton != null && !TextUtils.isEmpty(dialogButton.business_type_value)) {
                    requestUpdateUserInfo("user[business_type]", dialogButton.business_type_value);
                }
            }
        });
        businessTypeCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        MineDialogStackUtil.getInstance().showDialog(businessTypeCommonDialog, 3);

    }

    /**
     * 更新个人信息
     *
     * @param key
     * @param value
     */
    private void requestUpdateUserInfo(String key, String value) {
        // The progress overlay stays up until either callback hides it. The success toast depends
        // on AccountUtil.getStatus() being 1.
        mMy_page_progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The value goes through TUtils.convertString before it is sent; the key is used as given,
        // for example "user[business_type]".
        params.put(key, TUtils.convertString(value));
        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params,
                new NNOkHttpResponseHandler<Helpers<NNHelper>>(
                        new TypeReference<com.valvira.niuniuqiche.models.Result<Helpers<NNHelper>>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, Helpers<NNHelper> helpers) {
                        mMy_page_progress.setVisibility(View.GONE);
                        if (AccountUtil.getStatus() == 1) {
                            toast("修改个人资料成功");
                        } else {
                            toast("提交成功，请耐心等待！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int responseCode, String errorResponse) {
                        super.onFailure(statusCode, e, responseCode, errorResponse);
                        mMy_page_progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription made in onCreateView is released with the view, so the next view
        // creation registers afresh.
        EventBus.getDefault().unregister(this);
    }

    private void refreshStandardView(NNUserInfo.StandardType standard_type) {
    }
}
