package com.valvira.niuniuqiche.activities.main.activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.main.fragments.TabBusinessCircleNewFragment;
import com.valvira.niuniuqiche.activities.main.fragments.TabFindcarFragment;
import com.valvira.niuniuqiche.activities.main.fragments.TabHomeFragment;
import com.valvira.niuniuqiche.activities.main.fragments.TabMineFragment;
import com.valvira.niuniuqiche.activities.main.fragments.TabMyResourcesFragment;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.cache.rong_db.RongDbHelper;
import com.valvira.niuniuqiche.customview.MenuLayout;
import com.valvira.niuniuqiche.customview.NNAdDialog;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.gdialog.GuideDialog;
import com.valvira.niuniuqiche.customview.mask.Component;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.customview.mask.IViewListener;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.interfaces.IExistUnReadListener;
import com.valvira.niuniuqiche.interfaces.IGetUsersInfoListener;
import com.valvira.niuniuqiche.models.MainMenuInfo;
import com.valvira.niuniuqiche.models.NNSundries;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.guide.GuideDialogInfo;
import com.valvira.niuniuqiche.models.guide.Mask;
import com.valvira.niuniuqiche.models.rules.CheckItemsBean;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestCheckUnread;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.GuideUtils;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.SundryDatasHelper;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.valvira.niuniuqiche.utils.dialogstack.MineDialogStackUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主界面
 */
public class NNMainAty extends NNBaseActivity implements View.OnClickListener {
    public static final String CURRENT_INDEX = "CURRENT_INDEX";
    /**
     * 当前选中tab的下标
     */
    public static int curIndex;

    /**
     * 五个底部Tab
     */
    public static final int INDEX_HOME = 0;
    private final int INDEX_FINDCAR = 1;
    public static final int INDEX_TOPICS = 3;
    public static final int INDEX_MINE = 4;

    private final int TAB_SELECTED_COLOR = 0xFFFF8500;
    private final int TAB_UNSELECTED_COLOR = 0xFF848484;
    private final long CURSOR_MOVE_TIME = 150;
    private int cursorW = 0;
    private int tab_index = -1;
    private Map<String, Object> zhuGeMap = new HashMap<>();

    private int needSwitchIndex = -1;
    String current_post_id = "";
    String index = "";
    String filter_standard_name = "";
    String filter_brand_name = "";
    String filter_area_name = "";
    String filter_type = "";
    String filter_type_value = "";
    String res_manage_coupon_id = "";
    /**
     * 首页Fragment
     */
    private TabHomeFragment tabHomeFragment;
    /**
     * 寻车Fragment
     */
    private TabFindcarFragment tabFindcarFragment;
    /**
     * 用于展示我的Fragment
     */
    private TabMineFragment tabMineFragment;
    /**
     * 用于展示我的资源Fragment
     */
    private TabMyResourcesFragment tabMyResourcesFragment;
    /**
     * 用于对Fragment进行管理
     */
    private FragmentManager fragmentManager;
    private GuideMask guide;
    private String showMask;
    private String schemeUrl;
    /**
     * 当前的Fragment
     */
    private NNBaseFragment curFragment;

    private FrameLayout guide_user_layout;
    private ImageView guide_iv;
    private GuideUtils guideUtils;

    private Toast toast;
    private long exitTime = 0;

    private FragmentTransaction transaction;
    private FrameLayout main_tab;
    private ImageView cursor_view;
    private FrameLayout layout_fc_guide;
    private ImageView guide_fc;

    /**
     * 底部Tab组件
     */
    private LinearLayout tab_home_layout;
    private LinearLayout tab_msg_layout;
    private LinearLayout tab_discover_layout;
    private LinearLayout tab_mine_layout;
    private ImageButton tab_home_btn;
    private ImageButton tab_msg_btn;
    private ImageButton tab_discover_btn;
    private ImageButton tab_mine_btn;
    private TextView tab_home_text;
    private TextView tab_msg_text;
    private TextView tab_discover_text;
    private TextView tab_mine_text;
    private ImageView tab_home_dot;
    private ImageView tab_msg_dot;
    private ImageView tab_discover_dot;
    private ImageView tab_mine_dot;
    private NNBottomLayout bottom_evaluation_layout;
    private NNAdDialog ad_dialog;


    //加号
    private LinearLayout tab_plus_layout;
    //加号页
    private MenuLayout mainMenu;

    //设置成员变量取消数据重新请求
    private MainMenuInfo mainMenuInfo;
    private NNLoading loading_view;
    private boolean import_wx_res;
    private IExistUnReadListener iExistUnReadListener = new IExistUnReadListener() {
        @Override
        public void onResult(boolean existUnRead) {
            setDotByIndex(INDEX_MINE, existUnRead, "");//我的
        }
    };
    private GuideDialog qrCodeDialog;
    private String userOperation;
    private boolean nopeLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // 清除window的背景,优化打开app的空白过程
        this.getWindow().setBackgroundDrawable(null);
        initData();
        initReceiver();
        initView(); // 初始化界面控件
        if (savedInstanceState != null) {
            // 重新关联系统恢复的tab Fragment
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof TabHomeFragment) {
                    tabHomeFragment = (TabHomeFragment) fragment;
                } else if (fragment instanceof TabFindcarFragment) {
                    tabFindcarFragment = (TabFindcarFragment) fragment;
                } else if (fragment instanceof TabMyResourcesFragment) {
                    tabMyResourcesFragment = (TabMyResourcesFragment) fragment;
                } else if (fragment instanceof TabMineFragment) {
                    tabMineFragment = (TabMineFragment) fragment;
                }
            }
        }
        setTabSelection(INDEX_HOME);
        // 首先判断一下有没有传入savedInstanceState值，
        // 如果有则是因为“内存重启”时调用，则需要从savedInstanceState中获得当时的Fragment状态。
        if (savedInstanceState != null) {
            curIndex = savedInstanceState.getInt(CURRENT_INDEX);
            // 恢复 curTab 位置
            setTabSelection(curIndex);
        }

        AtyStateUtil.getInstance().jumpSavedActivity(this);

        if (AccountUtil.isNeedEvaluation() && !AtyStateUtil.haveJump) {
            NNBottomLayout layout = new NNBottomLayout(this);
            NNCallDialogHepler hepler = new NNCallDialogHepler(this);
            hepler.requestEvaluation(layout, "home");
        }

        if (AtyStateUtil.haveJump) {
            AtyStateUtil.haveJump = false;
        }

        int HEIGHT = ViewUtils.getScreenHeightPixels(this);
        int WIDTH = ViewUtils.getScreenWidthPixels(this);
        if (WIDTH > 0) {
            try {
                int scale = HEIGHT / WIDTH;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestSundries("");
        AccountUtil.requestActionQualificationRules();
        RequestUserShow.getInstance(this).requestUserInfoNoMobile();
        SearchHistory.updateFromChangyong(this);
        // 请求快捷入口信息
        requestMenuInfo(false);
        // 刷新寻车tab未读数
        refreshFcMsgUnread();
        RequestCheckUnread.getInstance(new IExistUnReadListener() {
            @Override
            public void onResult(boolean existUnRead) {
                checkTip(INDEX_MINE);
                checkTip(INDEX_TOPICS);
            }
        }).requestUnreadInfo();
    }

    public void onEventMainThread(NNEventType.NNTabHomeListEvent event) {
        showHideTab(event.isShow());
    }

    public void onEventMainThread(NNEventType.NNCheckFCGuideEvent event) {
        showFCGuide();
    }

    public void onEventMainThread(NNEventType.NNApi403Event event) {
        CheckItemsBean.DenyData denyInfo = event.getDenyData();
        if (denyInfo != null) {
            SchemeUtil.getInstance().check403(NNApplication.getInstance().getCurActivity(), denyInfo);
        }
    }

    /**
     * 记录用户操作类型
     *
     * @param event
     */
    public void onEventMainThread(NNEventType.NNUserOperationEvent event) {
        userOperation = event.getCurOperation();
    }

    public void onEventMainThread(NNEventType.NNVisitorSessionsEvent event) {
        userOperation = "TYPE_VISITOR_TOKEN";
    }

    public void onEventMainThread(NNEventType.NNMaskEvent event) {
        if (event != null) {
            final Mask mask = event.getMask();
            if (mask != null) {
                if ("tab".equals(mask.getHigh_lighted_area())) {
                    int indexTab = mask.getHigh_lighted_index();
                    switch (indexTab) {
                        case INDEX_HOME:
                            showGuideView(tab_home_layout, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId(), 10, 0, 0, 10);
                            break;
                        case INDEX_FINDCAR:
                            showGuideView(tab_msg_layout, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId(), 0, 0, 0, 10);
                            break;
                        case INDEX_TOPICS:
                            showGuideView(tab_discover_layout, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId(), 0, 0, 0, 10);
                            break;
                        case INDEX_MINE:
                            showGuideView(tab_mine_layout, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId(), 0, 0, 10, 10);
                            break;
                        case 2:
                            showGuideView(tab_plus_layout, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId(), 0, 0, 0, 10);
                            break;
                    }
                } else if ("menu".equals(mask.getHigh_lighted_area())) {
                    if (tabHomeFragment != null) {
                        tabHomeFragment.getHighLightedView(mask.getHigh_lighted_index(), new IViewListener() {
                            @Override
                            public void callBack(View view) {
                                if (view != null) {
                                    setTabSelection(INDEX_HOME);
                                    showCircleGuideView(view, mask.getHigh_lighted_content(), mask.getHigh_lighted_text() + AccountUtil.getUserId());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void showAD(String schemeUrl, String image) {
        ad_dialog.setSchemeUrl(schemeUrl);
        ad_dialog.loadImage(image);
    }

    /**
     * 切换tab
     *
     * @param event
     */
    public void onEventMainThread(NNEventType.NNMainTabEvent event) {
        if (event != null) {
            needSwitchIndex = event.getIndex();
        }
    }

    public void onEventMainThread(NNEventType.NNMessageTipEvent event) {
        if (event != null) {
            refreshFcMsgUnread();
        }
    }

    private void refreshFcMsgUnread() {
        try {
            int totalUnreadNumber = NNApplication.asp.read("SUB_SYSTEM_MSG_COUNT_" + AccountUtil.getUserId() + "csr_fc", 0);
            if (totalUnreadNumber <= 0) {
                setDotByIndex(INDEX_FINDCAR, false, "");
            } else if (totalUnreadNumber <= 99) {
                setDotByIndex(INDEX_FINDCAR, true, String.valueOf(totalUnreadNumber));
            } else {
                setDotByIndex(INDEX_FINDCAR, true, "...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查未读
     *
     * @param event
     */
    public void onEventMainThread(NNEventType.NNCheckUnreadEvent event) {
        if (event != null) {
            checkTip(INDEX_MINE);
            checkTip(INDEX_TOPICS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_INDEX, curIndex);// 当前tab索引
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            try {
                index = intent.getData().getQueryParameter("index");
                String tab = intent.getData().getQueryParameter("tab");
                String groupId = intent.getData().getQueryParameter("groupId");
                String groupName = intent.getData().getQueryParameter("groupName");
                String targetId = intent.getData().getQueryParameter("targetId");
                String targetName = intent.getData().getQueryParameter("targetName");
                showMask = intent.getData().getQueryParameter("show_mask");
                schemeUrl = intent.getData().getQueryParameter("scheme_url");
                current_post_id = intent.getData().getQueryParameter("current_post_id");
                index = intent.getData().getQueryParameter("index");
                filter_standard_name = intent.getData().getQueryParameter("filter_standard_name");
                filter_brand_name = intent.getData().getQueryParameter("filter_brand_name");
                filter_area_name = intent.getData().getQueryParameter("filter_area_name");
                filter_type = intent.getData().getQueryParameter("filter_type");
                filter_type_value = intent.getData().getQueryParameter("filter_type_value");
                res_manage_coupon_id = intent.getData().getQueryParameter("coupon_id");
                if (!TextUtils.isEmpty(tab) && TextUtils.isDigitsOnly(tab)) {
                    tab_index = Integer.parseInt(tab);
                }

                if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName)) {
                    RongIM.getInstance().startGroupChat(NNMainAty.this, groupId, groupName);
                } else if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(targetName)) {
                    RongIM.getInstance().startPrivateChat(NNMainAty.this, targetId, targetName);
                }

                String push_id = intent.getData().getQueryParameter("push_id");
                String push_type = intent.getData().getQueryParameter("push_type");
                if (!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)) {
                    zhuGeMap.clear();
                    if (!TextUtils.isEmpty(push_id)) {
                        zhuGeMap.put("push_id", push_id);
                    }
                    if (!TextUtils.isEmpty(push_type)) {
                        zhuGeMap.put("push_type", push_type);
                    }
                    zhuGeMap.put("action", "点击");
                    ZhugeIOHelper.track("通知记录", zhuGeMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tab_index != -1) {
            String code_suffix = "";
            switch (tab_index) {
                case INDEX_HOME:
                    code_suffix = "home_page";
                    break;
                case INDEX_FINDCAR:
                    code_suffix = "fc_list";
                    break;
                case INDEX_TOPICS:
                    code_suffix = "my_res";
                    break;
                case INDEX_MINE:
                    code_suffix = "personal_canter";
                    break;
                case 2:
                    code_suffix = "quick_publsh";
                    break;
            }

            if (tab_index == 2) {
                SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + 2 + "&code_suffix=" + code_suffix).schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        showPlusMenu();
                    }
                });
            } else {
                SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + tab_index + "&code_suffix=" + code_suffix).schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        setTabSelection(tab_index, true);
                        showHideTab(true);
                        current_post_id = "";
                        index = "";
                        res_manage_coupon_id = "";
                        filter_standard_name = "";
                        filter_brand_name = "";
                        filter_area_name = "";
                        filter_type = "";
                        filter_type_value = "";
                    }
                });
            }
        }
        checkPush(intent);
        RequestUserShow.getInstance(this).requestUserInfoNoMobile();
    }

    public void onEventMainThread(NNEventType.NNGuideEvent event) {
    }

    public void onEventMainThread(NNEventType.NNRecmFCEvent event) {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        EventBus.getDefault().register(this);
        // 屏幕宽度
        int screenW = ViewUtils.getScreenWidthPixels(this);
        // 游标宽度
        cursorW = screenW / 5;

        fragmentManager = getSupportFragmentManager();

        // 将当前Activity加入自己管理的List
        NNApplication.getInstance().addActivity(this);
        guideUtils = new GuideUtils();

        AccountUtil.uploadUserFavBrands(this);
        try {
            IMInitHelper imInitHelper = new IMInitHelper(new IMInitHelper.IMConnectListener() {
                @Override
                public void onIMConnectSuccess() {
                    checkPush(null);
                }
            });
            imInitHelper.initRomgIM(true, true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        AccountUtil.setNeedEvaluation4sDealer(false);
    }

    private BroadcastReceiver mUserInfoReceiver, mIMUserInfoReceiver;

    /**
     * 初始化 Receiver
     */
    private void initReceiver() {
        // 更新用户信息
        mUserInfoReceiver = NNBroadcastReceiver.registerReceiver(this.getApplicationContext(), "com.valvira.niuniuqiche.action.update.user.info", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                if (bundle != null && bundle.getBundle("data") != null) {
                    String userId = bundle.getBundle("data").getString("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        // 更新用户信息
                        requestUserInfo(userId);
                    }
                }
            }
        });

        // 更新用户信息
        mIMUserInfoReceiver = NNBroadcastReceiver.registerReceiver(this.getApplicationContext(), "com.valvira.niuniuqiche.action.update.im.user.info", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                if (bundle != null && bundle.getBundle("data") != null) {
                    String userId = bundle.getBundle("data").getString("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        // 更新IM用户信息
                        requestIMUserInfo(userId);
                    }
                }
            }
        });
    }

    /**
     * 初始化布局元素
     */
    private void initView() {
        guide_user_layout = (FrameLayout) findViewById(R.id.guide_user_layout);
        guide_iv = (ImageView) findViewById(R.id.guide_iv);
        // 获取主界面相关控件
        main_tab = (FrameLayout) findViewById(R.id.main_tab);
        cursor_view = (ImageView) findViewById(R.id.cursor_view);

        // 初始化底部按钮为前景图片
        tab_home_layout = (LinearLayout) findViewById(R.id.tab_home_layout);
        tab_msg_layout = (LinearLayout) findViewById(R.id.tab_msg_layout);
        tab_discover_layout = (LinearLayout) findViewById(R.id.tab_discover_layout);
        tab_mine_layout = (LinearLayout) findViewById(R.id.tab_mine_layout);

        tab_home_btn = (ImageButton) findViewById(R.id.tab_home_btn);
        tab_msg_btn = (ImageButton) findViewById(R.id.tab_msg_btn);
        tab_discover_btn = (ImageButton) findViewById(R.id.tab_discover_btn);
        tab_mine_btn = (ImageButton) findViewById(R.id.tab_mine_btn);

        tab_home_text = (TextView) findViewById(R.id.tab_home_text);
        tab_msg_text = (TextView) findViewById(R.id.tab_msg_text);
        tab_discover_text = (TextView) findViewById(R.id.tab_discover_text);
        tab_mine_text = (TextView) findViewById(R.id.tab_mine_text);

        setTabClickable(this);

        tab_home_dot = (ImageView) findViewById(R.id.tab_home_dot);
        tab_msg_dot = (ImageView) findViewById(R.id.tab_msg_dot);
        tab_discover_dot = (ImageView) findViewById(R.id.tab_discover_dot);
        tab_mine_dot = (ImageView) findViewById(R.id.tab_mine_dot);

        tab_plus_layout = (LinearLayout) findViewById(R.id.tab_plus_layout);
        tab_plus_layout.setOnClickListener(this);

        bottom_evaluation_layout = (NNBottomLayout) findViewById(R.id.bottom_evaluation_layout);
        ad_dialog = (NNAdDialog) findViewById(R.id.ad_dialog);
        mainMenu = (MenuLayout) findViewById(R.id.main_menu);
        mainMenu.setLineMaxItem(2);
        mainMenu.setMaxItem(9);
        mainMenu.setMenuItemClickListener(new MenuLayout.MenuItemClickListener() {
            @Override
            public void itemClick(int position, MainMenuInfo.OptionsBean optionsBean) {
                if (optionsBean != null) {
                    if (!TextUtils.isEmpty(optionsBean.title))
                        ZhugeIOHelper.track("快捷发布Click", "点击", optionsBean.title);
                    SchemeUtil.getInstance().initData(NNMainAty.this, optionsBean.scheme_url)
                        .schemeProcessing();
                }
            }
        });
        mainMenu.setMenuStatusListener(new MenuLayout.MenuStatusListener() {
            @Override
            public void menuStatus(boolean isShow) {
                if (isShow) {
                    HomeDialogStackUtil.getInstance().setCanShow(false);
                    MineDialogStackUtil.getInstance().setCanShow(false);
                } else {
                    if (NNMainAty.curIndex == INDEX_HOME) {
                        HomeDialogStackUtil.getInstance().setCanShow(true);
                    } else if (NNMainAty.curIndex == INDEX_MINE) {
                        MineDialogStackUtil.getInstance().setCanShow(true);
                    }
                }
            }
        });
        loading_view = (NNLoading) findViewById(R.id.loading_view);
        loading_view.setVisibility(View.GONE);
        layout_fc_guide = (FrameLayout) findViewById(R.id.layout_fc_guide);
        layout_fc_guide.setOnClickListener(null);//截断点击事件
        guide_fc = (ImageView) findViewById(R.id.guide_fc);
    }

    /**
     * 设置4个tab按钮的点击监听
     *
     * @param onClickListener
     */
    private void setTabClickable(View.OnClickListener onClickListener) {
        tab_home_layout.setOnClickListener(onClickListener);
        tab_msg_layout.setOnClickListener(onClickListener);
        tab_discover_layout.setOnClickListener(onClickListener);
        tab_mine_layout.setOnClickListener(onClickListener);
    }

    /**
     * 显示车源邀请引导
     */
    private void showFCGuide() {
        try {
            layout_fc_guide.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.img_fc_guide).asGif().centerCrop().into(guide_fc);
            AccountUtil.setHaveShowFCGuide(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout_fc_guide != null) {
                        layout_fc_guide.setVisibility(View.GONE);
                    }
                    SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + INDEX_FINDCAR + "&code_suffix=" + "fc_list").schemeProcessing();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示引导
     *
     * @param v      高亮View
     * @param tip    引导文案
     * @param id     是否已展示过的记录key
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void showGuideView(View v, String tip, String id, int left, int top, int right, int bottom) {
        if (NNApplication.asp.read(id, false)) {
            return;
        }
        ZhugeIOHelper.track("首页引导蒙层PV");
        GuideMaskBuilder guideMaskBuilder = new GuideMaskBuilder();
        guideMaskBuilder.setTargetView(v)
            // 高亮区域透明度
            .setAlpha(70)
            // 圆角
            .setHighTargetCorner(ViewUtils.dip2px(this, 8))
            .setHighTargetPaddingLeft(left)
            .setHighTargetPaddingTop(top)
            .setHighTargetPaddingRight(right)
            .setHighTargetPaddingBottom(bottom)
            // 引导文案
            .setTargetTip(tip)
            .setHighLightedText(id)
            // 引导文案位置
            .setTargetTipGravity(Gravity.CENTER_HORIZONTAL);
        guideMaskBuilder.setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                ZhugeIOHelper.track("首页引导蒙层Click");
                if (mainMenu != null && !mainMenu.menuIsShow()) {
                    HomeDialogStackUtil.getInstance().setCanShow(true);
                }
            }
        });
        guide = guideMaskBuilder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(this);
        HomeDialogStackUtil.getInstance().setCanShow(false);
    }

    /**
     * 展示引导
     *
     * @param v   高亮View
     * @param tip 引导文案
     * @param id  是否已展示过的记录key
     */
    public void showCircleGuideView(View v, String tip, String id) {
        if (NNApplication.asp.read(id, false)) {
            return;
        }
        ZhugeIOHelper.track("首页引导蒙层PV");
        GuideMaskBuilder guideMaskBuilder = new GuideMaskBuilder();
        guideMaskBuilder.setTargetView(v)
            //高亮图形样式
            .setHighTargetGraphStyle(Component.ROUND_RECT_TIP_BELOW)
            //重置高亮背景
            .resetMaskBg(false)
            //关闭水波纹
            .setHiddenTargetRadiate(false)
            // 高亮区域透明度
            .setAlpha(70)
            // 圆角
            .setHighTargetCorner(ViewUtils.dip2px(this, 3))
            .setHighTargetPaddingLeft(0)
            .setHighTargetPaddingTop(0)
            .setHighTargetPaddingRight(0)
            .setHighTargetPaddingBottom(0)
            // 引导文案
            .setTargetTip(tip)
            .setHighLightedText(id)
            // 引导文案位置
            .setTargetTipGravity(Gravity.CENTER_HORIZONTAL);
        guideMaskBuilder.setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                ZhugeIOHelper.track("首页引导蒙层Click");
                if (mainMenu != null && !mainMenu.menuIsShow()) {
                    HomeDialogStackUtil.getInstance().setCanShow(true);
                }
            }
        });
        GuideMask circleGuide = guideMaskBuilder.createGuide();
        circleGuide.setShouldCheckLocInWindow(false);
        circleGuide.show(this);
        HomeDialogStackUtil.getInstance().setCanShow(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home_layout: {
                SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + INDEX_HOME + "&code_suffix=" + "home_page").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        setTabSelection(INDEX_HOME);
                        if (ad_dialog != null) {
                            ad_dialog.showDelay();
                        }
                    }
                });
                ZhugeIOHelper.track("tabClick", "点击", "首页");
                break;
            }
            case R.id.tab_msg_layout: {
                SchemeUtil.getInstance().initData(this, "niuniu://62?tab=" + INDEX_FINDCAR + "&code_suffix=" + "fc_list").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        setTabSelection(INDEX_FINDCAR);
                    }
                });
                ZhugeIOHelper.track("tabClick", "点击", "消息");
                break;
            }
            case R.id.tab_discover_layout: {
                SchemeUtil.getInstance().initData(this, "niuniu://62?tab=" + INDEX_TOPICS + "&code_suffix=" + "my_res").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        setTabSelection(INDEX_TOPICS);
                    }
                });
                ZhugeIOHelper.track("tabClick", "点击", "生意圈");
                break;
            }
            case R.id.tab_mine_layout: {
                SchemeUtil.getInstance().initData(this,
                    "niuniu://62?tab=" + INDEX_MINE + "&code_suffix=" + "personal_canter").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        setTabSelection(INDEX_MINE);
                    }
                });
                ZhugeIOHelper.track("tabClick", "点击", "我的");
                break;
            }
            case R.id.tab_plus_layout: {
                if (DateConvert.isFastDoubleClick()){
                    return;
                }
                SchemeUtil.getInstance().initData(this, "niuniu://62?tab=" + 2 + "&code_suffix=" + "quick_publsh").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        showPlusMenu();
                    }
                });
                ZhugeIOHelper.track("tabClick", "点击", "加号");
                break;
            }
        }
    }

    private void showPlusMenu() {
        if (mainMenuInfo != null) {//当前如果本地缓存有，直接使用，并且后端拉取数据重现渲染后但是不动画展示
            if (mainMenu != null) {
                mainMenu.renderView(mainMenuInfo);
                mainMenu.showAnimation();
            }
            requestMenuInfo(false, false);
        } else {
            requestMenuInfo(true);
        }
    }

    /**
     * 请求快捷发布菜单
     */
    public void requestMenuInfo(boolean showAnimation) {
        requestMenuInfo(true, showAnimation);
    }

    public void requestMenuInfo(boolean needRender, boolean showAnimation) {
        if (!NetworkUtils.isNetworkAvailable(this)) return;

        if (TextUtils.isEmpty(AccountUtil.getToken())) return;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_PUBLISH_OPTIONS(), params, new NNOkHttpResponseHandler<MainMenuInfo>(new TypeReference<Result<MainMenuInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MainMenuInfo menuInfo) {
                mainMenuInfo = menuInfo;
                if (mainMenuInfo != null && needRender) {
                    mainMenu.renderView(mainMenuInfo);
                    if (showAnimation && mainMenu != null && !mainMenu.menuIsShow()) {
                        mainMenu.showAnimation();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int resultCode, String describe) {
                super.onFailure(statusCode, error, resultCode, describe);
            }
        });
    }

    /**
     * 检查提示
     *
     * @param index
     */
    private void checkTip(int index) {
        int count = RequestCheckUnread.getInstance().checkExistUnRead(index);
        if (count > 0) {
            setDotByIndex(index, true, String.valueOf(count));
        } else {
            setDotByIndex(index, false, "");
        }
    }

    /**
     * 游标移动
     *
     * @param index
     */
    private void onMoveCursor(int index) {
        // 移动前的位置
        int fromIndex = curIndex;
        curIndex = index;
        tab_index = index;

        // 初始化动画
        Animation mAnimation = new TranslateAnimation(cursorW * fromIndex, cursorW * index, 0, 0);

        // 设置播放时长
        mAnimation.setDuration(CURSOR_MOVE_TIME);
        // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        mAnimation.setFillAfter(true);
        // 开始动画
        cursor_view.startAnimation(mAnimation);
    }

    /**
     * 设置tab的未读红点
     */
    private void setDotByIndex(int index, boolean show, String count) {
        switch (index) {
            case INDEX_HOME:
                tab_home_dot.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case INDEX_FINDCAR:
                tab_msg_dot.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case INDEX_TOPICS:
                tab_discover_dot.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case INDEX_MINE:
                tab_mine_dot.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。
     */
    private void setTabSelection(int index) {
        try {
            setTabSelection(index, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabSelection(int index, boolean useAnimationTime) {
        HomeDialogStackUtil.getInstance().setCanShow(index == INDEX_HOME);
        MineDialogStackUtil.getInstance().setCanShow(index == INDEX_MINE);
        if (curIndex == INDEX_FINDCAR && index != INDEX_FINDCAR) {
            try {
                NNApplication.getInstance().lastBackGroundTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 游标移动
        onMoveCursor(index);

        // 开启一个Fragment事务
        hideFragments();
        resetTabBtn();
        resetTextColor();
        if (curFragment != null) {
            curFragment.doOnPause();
        }

        if (index != INDEX_HOME && tabHomeFragment != null) {
            tabHomeFragment.resetMarquee();
        }
        switch (index) {
            case INDEX_HOME:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                tab_home_btn.setImageResource(R.drawable.tab_home_selected);
                tab_home_text.setTextColor(TAB_SELECTED_COLOR);
                if (tabHomeFragment == null) {
                    tabHomeFragment = new TabHomeFragment();
                    transaction.add(R.id.id_content, tabHomeFragment);
                } else {
                    transaction.show(tabHomeFragment);
                    tabHomeFragment.doOnResume();
                }
                curFragment = tabHomeFragment;
                break;
            case INDEX_FINDCAR:
                // 当点击了寻车tab时，改变控件的图片和文字颜色
                tab_msg_btn.setImageResource(R.drawable.tab_icon_findcar_on);
                tab_msg_text.setTextColor(TAB_SELECTED_COLOR);
                if (tabFindcarFragment == null) {
                    // 如果tabFindcarFragment为空，则创建一个并添加到界面上
                    tabFindcarFragment = new TabFindcarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("index", this.index);
                    bundle.putString("current_post_id", current_post_id);
                    bundle.putString("filter_standard_name", filter_standard_name);
                    bundle.putString("filter_brand_name", filter_brand_name);
                    bundle.putString("filter_area_name", filter_area_name);
                    bundle.putString("filter_type", filter_type);
                    bundle.putString("filter_type_value", filter_type_value);
                    tabFindcarFragment.setArguments(bundle);
                    transaction.add(R.id.id_content, tabFindcarFragment);
                } else {
                    // 如果tabFindcarFragment不为空，则直接将它显示出来
                    transaction.show(tabFindcarFragment);
                    tabFindcarFragment.doOnResume();
                    try {
                        tabFindcarFragment.setCurrentIndex(this.index);
                        tabFindcarFragment.setCurrentPostId(current_post_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                curFragment = tabFindcarFragment;
                break;
            case INDEX_TOPICS:
                tab_discover_btn.setImageResource(R.drawable.tab_icon_my_res_on);
                tab_discover_text.setTextColor(TAB_SELECTED_COLOR);
                if (tabMyResourcesFragment == null) {
                    // 如果tabMyResourcesFragment为空，则创建一个并添加到界面上
                    tabMyResourcesFragment = new TabMyResourcesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("index", this.index);
                    bundle.putString("coupon_id", res_manage_coupon_id);
                    tabMyResourcesFragment.setArguments(bundle);
                    transaction.add(R.id.id_content, tabMyResourcesFragment);
                } else {
                    // 如果tabMyResourcesFragment不为空，则直接将它显示出来
                    transaction.show(tabMyResourcesFragment);
                    tabMyResourcesFragment.doOnResume();
                    try {
                        tabMyResourcesFragment.setCurrIndex(this.index);
                        tabMyResourcesFragment.setCouponId(res_manage_coupon_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                curFragment = tabMyResourcesFragment;
                break;
            case INDEX_MINE:
                tab_mine_btn.setImageResource(R.drawable.tab_my_selected);
                tab_mine_text.setTextColor(TAB_SELECTED_COLOR);
                if (tabMineFragment == null) {
                    // 如果tabMineFragment为空，则创建一个并添加到界面上
                    tabMineFragment = new TabMineFragment();
                    transaction.add(R.id.id_content, tabMineFragment);
                } else {
                    // 如果tabMineFragment不为空，则直接将它显示出来
                    transaction.show(tabMineFragment);
                    tabMineFragment.doOnResume();
                }
                curFragment = tabMineFragment;
                break;
        }
        transaction.commit();

        if (index == INDEX_FINDCAR) {
            showMask = null;
        } else if (index == INDEX_HOME) {

            try {
                if (!TextUtils.isEmpty(schemeUrl)) {
                    schemeUrl = URLDecoder.decode(schemeUrl);
                    SchemeUtil.getInstance().initData(NNMainAty.this, schemeUrl).schemeProcessing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            schemeUrl = null;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void resetTabBtn() {
        tab_home_btn.setImageResource(R.drawable.tab_home_normal);
        tab_msg_btn.setImageResource(R.drawable.tab_icon_findcar);
        tab_discover_btn.setImageResource(R.drawable.tab_icon_my_res);
        tab_mine_btn.setImageResource(R.drawable.tab_my_normal);
    }

    private void resetTextColor() {
        tab_home_text.setTextColor(TAB_UNSELECTED_COLOR);
        tab_msg_text.setTextColor(TAB_UNSELECTED_COLOR);
        tab_discover_text.setTextColor(TAB_UNSELECTED_COLOR);
        tab_mine_text.setTextColor(TAB_UNSELECTED_COLOR);
    }

    private void hideFragments() {
        transaction = fragmentManager.beginTransaction();
        if (tabHomeFragment != null) {
            transaction.hide(tabHomeFragment);
        }
        if (tabFindcarFragment != null) {
            transaction.hide(tabFindcarFragment);
        }
        if (tabMyResourcesFragment != null) {
            transaction.hide(tabMyResourcesFragment);
        }
        if (tabMineFragment != null) {
            transaction.hide(tabMineFragment);
        }
    }

    private void requestSundries(String type) {
        SundryDatasHelper.getInstance().requestSundries(this, type, iExistUnReadListener, new SundryDatasHelper.CallBack() {
            @Override
            public void onRequestSuccess(NNSundries sundries) {
                if (sundries != null) {
                    if (sundries.import_wx_res != null) {
                        showCommonWxDialog(sundries.import_wx_res, 101);
                    }
                    NNSundries.Advert advert = sundries.getAdvert();
                    if (advert != null) {
                        GuideDialogInfo guideDialogInfo = new GuideDialogInfo();
                        guideDialogInfo.setImage(advert.getImage());
                        guideDialogInfo.setSchema(advert.getUrl());
                        guideDialogInfo.setShow_close_button(advert.show_close_button);
                        guideDialogInfo.setDialog_id(advert.dialog_id);
                        showServiceDialog(guideDialogInfo, 600);
                    }
                    if (sundries.guide_dialog != null) {
                        showServiceDialog(sundries.guide_dialog, 700);
                    }
                    NNContract.setNn400(sundries.getCustomer_service_phone());
                }
            }

            @Override
            public void onShowIncompleteDialog(boolean show) {
                if (show && NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {
                    showRegisterDialog();
                }
            }
        });
    }

    /**
     * 显示注册信息审核不通过弹框
     */
    public void showRegisterDialog() {
        if (!isFinishing()) {
            CommonDialogInfo info = new CommonDialogInfo();
            info.img_id = R.drawable.icon_dialog_status_no_pass;
            info.show_close_button = true;
            info.content = "您的注册信息审核不通过，修改或完善后可正常使用平台功能！";

            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton button = new CommonDialogButton();
            button.name = "立即编辑";
            button.scheme_url = "niuniu://31";
            buttons.add(button);
            info.buttons = buttons;
            CommonDialog commonDialog = new CommonDialog(this).setDialogContent(info);
            commonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {
                }
            });
            commonDialog.setButtonsListener(null);
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            HomeDialogStackUtil.getInstance().showDialog(commonDialog, 200);
        }
    }

    /**
     * 显示是否导入数据的弹框
     */
    public void showCommonWxDialog(final CommonDialogInfo commonDialogInfo, int weight) {
        if (isFinishing()) return;
        CommonDialog commonDialog = new CommonDialog(this).setDialogContent(commonDialogInfo);
        commonDialog.jumpScheme(false);
        commonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                super.onClick(dialog, v);
                if (button != null) {
                    requestUpdateUserInfo(button.parameter, button.scheme_url);
                }
            }
        });
        commonDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                super.onClick(dialog, v, button);
                if (button != null) {
                    requestUpdateUserInfo(button.parameter, button.scheme_url);
                }
            }
        });
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        HomeDialogStackUtil.getInstance().showDialog(commonDialog, weight);
    }

    //请求接口是否导入数据
    private void requestUpdateUserInfo(String parameter, final String schemeUrl) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("from", "alert");
        if ("deny".equals(parameter)) {
            import_wx_res = false;
            params.put("import_wx_res", false);
        } else if ("allow".equals(parameter)) {
            import_wx_res = true;
            params.put("import_wx_res", true);
        } else {
            return;
        }

        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onStart() {
                super.onStart();
                loading_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Object result, boolean isMock) {
                AccountUtil.setImportWxRes(import_wx_res);
                if (!TextUtils.isEmpty(schemeUrl)) {//打开后端返回的页面
                    SchemeUtil.getInstance().initData(NNMainAty.this, schemeUrl).schemeProcessing();
                }
            }
        });
    }

    public void showCommonDialog(final CommonDialogInfo commonDialogInfo, int weight) {
        if (isFinishing()) return;

        CommonDialog commonDialog = new CommonDialog(this).setDialogContent(commonDialogInfo);
        commonDialog.jumpScheme(false);
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        HomeDialogStackUtil.getInstance().showDialog(commonDialog, weight);
    }

    private void showServiceDialog(GuideDialogInfo info, int weight) {
        qrCodeDialog = new GuideDialog(this);
        qrCodeDialog.renderDialog(info, weight);
        qrCodeDialog.setCanceledOnTouchOutside(false);
        qrCodeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 抖动
     */
    private void nope(final View view) {

        if (nopeLock) {
            return;
        }

        if (AccountUtil.getIsHidePlusTip()) {
            return;
        }

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nopeLock = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 收到PUSH进入的界面
     *
     * @param intent
     */
    private void checkPush(Intent intent) {
        if (getIntent() == null && intent == null) {
            return;
        }

        try {
            //客服通道特殊面单发送跳转
            String serverPage = "";
            if (intent != null && intent.getData() != null) {
                serverPage = intent.getData().getQueryParameter("url");
            } else if (getIntent() != null && getIntent().getData() != null) {
                serverPage = getIntent().getData().getQueryParameter("url");
            }
            if (!TextUtils.isEmpty(serverPage)) {
                serverPage = URLDecoder.decode(serverPage, "UTF-8");
                SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://" + serverPage).schemeProcessing();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String action = "";
        if (intent == null) {
            action = getIntent().getAction();
        } else {
            action = intent.getAction();
        }

        String pushType = "";
        if (intent == null || intent.getData() == null) {
            pushType = "";
        } else {
            pushType = intent.getData().getQueryParameter("push");
        }
        String home = "";
        if (intent == null || intent.getData() == null) {
            home = "";
        } else {
            home = intent.getData().getQueryParameter("home");
        }
        if (!TextUtils.isEmpty(action) && action.equals("push") || !TextUtils.isEmpty(pushType)
            && pushType.equals("true")) {
            String schemeUrl;
            if ("true".equals(home)) {
                schemeUrl = AccountUtil.getSchemeFromHomePush();
                try {
                    Uri uri = Uri.parse(schemeUrl).buildUpon().build();
                    String push_id = uri.getQueryParameter("push_id");
                    String push_type = uri.getQueryParameter("push_type");
                    if (!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)) {
                        if (!TextUtils.isEmpty(push_id)) {
                            zhuGeMap.put("push_id", push_id);
                        }
                        if (!TextUtils.isEmpty(push_type)) {
                            zhuGeMap.put("push_type", push_type);
                        }
                        zhuGeMap.put("action", "点击");
                        ZhugeIOHelper.track("通知记录", zhuGeMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                schemeUrl = AccountUtil.getScheme();
            }

            //消息通知点开消息置0
            if (TextUtils.isEmpty(schemeUrl)
                || !TextUtils.isEmpty(schemeUrl) && schemeUrl.contains("niuniu://10")) {
                //当交易通知和系统消息未读为空时
                try {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "csr_notify", null);
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, "csr_notify", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(schemeUrl)) {
                try {
                    SchemeUtil.getInstance().initData(NNMainAty.this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private ExecutorService pool = Executors.newFixedThreadPool(5);

    /**
     * 更新数据库里指定用户信息
     *
     * @param userId
     */
    private void requestUserInfo(final String userId) {
        List<String> list = new ArrayList<>();
        list.add(userId);
        String requestUserIds = "";
        for (int i = 0, userIdsLength = list.size(); i < userIdsLength; i++) {
            // 循环添加本次要请求用户id到request
            requestUserIds += list.get(i) + ((i == userIdsLength - 1) ? "" : ",");
        }
        RequestUserShow.getInstance(this).requestUsers(requestUserIds, new IGetUsersInfoListener() {
            @Override
            public void onSuccess(final UserInfos<NNUserInfo> nnUserInfo) {
                if (pool != null) {
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (nnUserInfo != null && nnUserInfo.getUsers() != null) {
                                if (nnUserInfo.getUsers().size() > 0) {
                                    NNUserInfo user = nnUserInfo.getUsers().get(0);
                                    UsersCacheHelper.addOrUpdateHistoryUser_New(NNMainAty.this, user.getId() + "", user.getName(), user.getLevel(), user.getArea(), user.getSmall_avatar(), user.getVip_level(), user.getProv(), 1);
                                }
                            }
                        }
                    });
                } else {
                    pool = Executors.newFixedThreadPool(5);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 请求IM用户信息
     */
    private void requestIMUserInfo(String userId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", userId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_IM_GET_USER_INFO_GET_V2(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    String id = data.getString("user_id");
                    String nameArea = data.getString("name_area");
                    if (TextUtils.isEmpty(nameArea)) {
                        nameArea = "暂无";
                    }
                    String portraitUri = data.getString("portrait_uri");
                    UsersCacheHelper.getInstance().addUserInfo(NNMainAty.this, id, nameArea, portraitUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Throwable error, JSONObject result) {
                super.onFailure(code, error, result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (bottom_evaluation_layout != null && bottom_evaluation_layout.getMenuLayout() != null && bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE) {
            return;
        }
        //当加号菜单展开时候，劫持返回操作，关闭菜单
        if (mainMenu != null && mainMenu.menuIsShow()) {
            mainMenu.closeAnimation();
            return;
        }
        if (curIndex == INDEX_HOME) {
            EventBus.getDefault().post(new NNEventType.NNMainBackEvent());
            return;
        }
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            exitTime = System.currentTimeMillis();
            toast = Toast.makeText(getApplicationContext(), "再按一次将退出牛牛汽车", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            RongIM.getInstance().disconnect();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (curIndex != INDEX_HOME) {
            showHideTab(true);
        }
        checkTip(INDEX_MINE);
        checkTip(INDEX_TOPICS);
        if (curIndex == INDEX_HOME) {
            if (AccountUtil.getMainTabChangeIndex() != 0) {
                SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + INDEX_FINDCAR +
                    "&code_suffix=" + "fc_list").schemeProcessing(new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        AccountUtil.setMainTabChangeIndex(0);
                        setTabSelection(INDEX_FINDCAR);
                    }
                });
            }
            if (guide != null) {
                if (!guide.isShow()) {
                    HomeDialogStackUtil.getInstance().setCanShow(true);
                }
            } else {
                HomeDialogStackUtil.getInstance().setCanShow(true);
            }

        } else if (curIndex == INDEX_MINE) {
            MineDialogStackUtil.getInstance().setCanShow(true);
        }
        if (needSwitchIndex != -1) {
            curIndex = needSwitchIndex;
            setTabSelection(needSwitchIndex);
            needSwitchIndex = -1;
        }

        if (!TextUtils.isEmpty(userOperation)) {
            //不规范的做法，相当于一次跳转
            SchemeUtil.getInstance().initData(NNMainAty.this, "niuniu://62?tab=" + INDEX_HOME + "&code_suffix=" + "home_page").schemeProcessing(new SchemeUtil.CallBack() {
                @Override
                public void onCheckPass() {
                    setTabSelection(INDEX_HOME);
                    if (ad_dialog != null) {
                        ad_dialog.showDelay();
                    }
                }
            });
            //处理事件类型如果是退出登录或者重新登录，那么对登录状态下的菜单进行重新请求否则沿用未登录状态下默认数据
            mainMenuInfo = null;
            //请求返回后如果有需要处理的事项根据弹窗规则进行展示
            requestSundries(new NNEventType.NNUserOperationEvent().getActionType(userOperation));
            userOperation = "";
            //退出登录肯定没有未读信息了，登录的话去请求
            setDotByIndex(INDEX_FINDCAR, false, "");//粉丝tap点
            AccountUtil.requestActionQualificationRules();
            RequestUserShow.getInstance(this).requestUserInfoNoMobile();
            SearchHistory.updateFromChangyong(this);
            RongDbHelper.clearInstance();
            IMGropMessageDaos.clearInstance();
            RongIM.getInstance().logout();
            //重新登录后请求未读
            RequestCheckUnread.getInstance(new IExistUnReadListener() {
                @Override
                public void onResult(boolean existUnRead) {
                    checkTip(INDEX_MINE);
                    checkTip(INDEX_TOPICS);
                }
            }).requestUnreadInfo();
            try {
                //重新连接融云的接口
                IMInitHelper imInitHelper = new IMInitHelper(null);
                imInitHelper.initRomgIM(true, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            if (curFragment != null) {
                curFragment.doOnResume();
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (curFragment != null) {
            curFragment.doOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 注销Receiver
        NNBroadcastReceiver.unRegisterReceiver(mUserInfoReceiver);
        NNBroadcastReceiver.unRegisterReceiver(mIMUserInfoReceiver);
        NNApplication.getInstance().clearImageCache();
        NNApplication.getInstance().deleteActivity(this);
        NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);

        if (zhuGeMap != null) {
            zhuGeMap.clear();
            zhuGeMap = null;
        }
    }

    @Override
    public String getAtyTitle() {
        try {
            if (curFragment != null) {
                if (mainMenu != null && mainMenu.menuIsShow()) {
                    return "Tab-加号";
                } else if (curFragment instanceof TabHomeFragment) {
                    return "Tab-首页";
                } else if (curFragment instanceof TabFindcarFragment) {
                    return "Tab-寻车";
                } else if (curFragment instanceof TabBusinessCircleNewFragment) {
                    return "Tab-生意圈";
                } else if (curFragment instanceof TabMineFragment) {
                    return "Tab-我的";
                }
            }
            return "Tab-首页";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getAtyTitle();
    }

    private void showHideTab(boolean show) {
    }

}
