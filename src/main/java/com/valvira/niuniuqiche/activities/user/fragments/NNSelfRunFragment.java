/*
 * Shows the detail page of a self-run official store: a header with the store's avatar, name,
 * follow button, deal figures and tags; the company description, photo, video and bank-account
 * sections; a section title; an optional banner; and then a paged list of the store's posts.
 * onCreate copies every section out of the serialized User argument, and onCreateView then builds
 * the views, fills them and requests the first page of posts. The list's scroll position drives
 * the navigation bar's transparency, the floating section bar and the back-to-top button through
 * nnOnScroll. Follow, contact, trade, share and filter clicks all go through onClick or click
 * listeners set while rendering, and most of them open scheme URLs through SchemeUtil.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.preview.NNPreviewHeadActivity;
import com.valvira.niuniuqiche.activities.user.activities.NNUserDetailNewActivity;
import com.valvira.niuniuqiche.activities.user.adapter.NNUserDetailSelfRunAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.banner.ConvenientBanner;
import com.valvira.niuniuqiche.customview.banner.factory.UserDetailHolderView;
import com.valvira.niuniuqiche.customview.banner.holder.CBViewHolderCreator;
import com.valvira.niuniuqiche.customview.banner.listener.OnItemClickListener;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.tagview.TagListView;
import com.valvira.niuniuqiche.customview.user.NNBankAccount;
import com.valvira.niuniuqiche.customview.user.NNCompanyDesc;
import com.valvira.niuniuqiche.customview.user.NNCompanyPhotos;
import com.valvira.niuniuqiche.customview.user.NNCompanyVideos;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.TradeButtonInfo;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.models.user.AllPostsSection;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;
import com.valvira.niuniuqiche.models.user.CompanyDescSectionBean;
import com.valvira.niuniuqiche.models.user.CompanyPhotoSectionBean;
import com.valvira.niuniuqiche.models.user.CompanyVideoSectionBean;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 官方店铺(自营)
 */
public class NNSelfRunFragment extends NNBaseFragment implements View.OnClickListener {

    /**
     * Section-title header added to the list. It starts GONE and becomes visible only when there
     * is a section title and either banners exist or the first page returned posts; nnOnScroll
     * shows the floating copy only while this header is visible.
     */
    private View resSectionLayout;

    private LinearLayout mNavigationLayout;//导航栏：左侧返回健+右侧举报按钮
    private LinearLayout mBackBtnBlack, mBackBtnWhite;
    private TextView mTitleText; // 导航栏：标题
    private TextView mReportTvBlack, mReportTvWhite; // 导航栏：举报按钮
    private RoundedImageView mULUserIcon;
    private ImageView mULUserVip;
    private LevelImg mULLevel;
    private ImageView res_promotion, mBtnGoTop, mShadeImg;
    private ImageView mULBgIv;
    private FrameLayout mULFollowLayout;
    private ProgressBar mULFollowIngPg;
    // 列表
    private PullToRefreshListView mUDListView;
    private ListView mListView;
    /**
     * Set by the back-to-top button and cleared when the user drags the list; while set, onScroll
     * scrolls to position 0 again once the list is near the top.
     */
    private boolean needMoveTop;
    private TextView mULUserName, mULMainBrand, mULCompany, mULFollowTv;
    private TextView section_title, mResSectionTitle;
    private TextView mULDmDisplay1, mULDmDisplay2;
    private TagListView mULTagView;
    private TextView mULTagTip;
    private TextView tempTextView;
    // object
    private NNUserInfo nnUserInfo;
    // 官方店铺
    private CompanyDescSectionBean company_desc_section;
    private CompanyPhotoSectionBean company_photo_section;
    private CompanyVideoSectionBean company_video_section;
    private BankAccountSectionBean bank_account_section;
    private AllPostsSection all_posts_section;
    /**
     * Local copy of the section's banners that the banner click listener indexes into; it is
     * cleared and refilled each time getBannerView runs.
     */
    private List<AllPostsSection.BannersBean> banners = new ArrayList<>();

    /**
     * Mirrors the follow state last applied by setFollowView, and is returned to the caller as the
     * isFollow extra when the page closes.
     */
    private boolean mByFollowers = false;
    private int mUserId = -1;

    private final List<TagBean> mTags = new ArrayList<>();

    private LinearLayout mResSectionLayoutFloat; // 悬浮topbar布局
    /**
     * Created on first use by whichever header builder runs first and then shared by the others.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Always null, so each header layout is inflated without a parent and the root of the layout
     * is returned.
     */
    private final ViewGroup viewGroup = null;

    private View view_user_detail;
    private View view_other;

    private NNUserDetailSelfRunAdapter selfRunAdapter;
    /**
     * Last page requested for the post list; a load-more increments it before the request, and a
     * successful full refresh resets it to 1.
     */
    private int page_res = 1;
    /**
     * Adapter rows: SearchCarItem posts, plus at most one trailing NNListEmpty or NNListEnd marker
     * added after each response.
     */
    private final List<Object> listItems = new ArrayList<>();
    /**
     * Posts from the latest response only; its size decides whether more pages may exist.
     */
    private List<SearchCarItem> resItems = new ArrayList<>();

    private String mFrom;
    private NNUserDetailNewActivity userDetailNewActivity;
    private LinearLayout root_layout;
    private LinearLayout layout_buy;//联系车商上方buy 按钮
    private TextView text_buy;
    private TradeButtonInfo trade_button_info;
    private CommonDialog serviceDialog;
    private NNBottomLayout bottom_evaluation_layout;
    private LinearLayout ul_dm_display_layout;

    //创建自营官方店铺实例
    public static NNSelfRunFragment newInstance(String from, boolean byFollowers, User<NNUserInfo> bean) {
        // Both keys are read back in onCreate; the User object travels as a Serializable, so
        // everything it holds must be serializable.
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putSerializable("userInfo", bean);
        NNSelfRunFragment fragment = new NNSelfRunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without a userInfo entry, every section stays null; setDataToViews
        // then returns early and the page's root layout stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getString("from");
            @SuppressWarnings("unchecked")
            User<NNUserInfo> userInfo = (User<NNUserInfo>) bundle.getSerializable("userInfo");
            if (userInfo != null) {
                company_desc_section = userInfo.company_desc_section;
                company_photo_section = userInfo.company_photo_section;
                company_video_section = userInfo.company_video_section;
                bank_account_section = userInfo.bank_account_section;
                all_posts_section = userInfo.all_posts_section;
                nnUserInfo = userInfo.user;
                trade_button_info = userInfo.trade_button_info;
                // mUserId is taken from nnUserInfo when it is present. mUserId stays
                // -1 otherwise, and follow clicks are then ignored.
                if (nnUserInfo != null) mUserId = nnUserInfo.id;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setDataToViews writes into views found by initView, and
        // requestResList needs the adapter and list view that initView creates.
        View view = inflater.inflate(R.layout.fragment_userdetail_self_run, container, false);
        // data 获取传递数据
        initData();
        // UI
        initView(view);
        // data
        setDataToViews();
        // 请求列表
        requestResList(false);
        return view;
    }

    /**
     * Assumes the host is NNUserDetailNewActivity, because the cast throws for any other host; a
     * null host leaves the field null, which the avatar and call code check.
     */
    private void initData() {
        //对象实例化
        userDetailNewActivity = (NNUserDetailNewActivity) getActivity();
    }

    /**
     * Finds the navigation, list and bottom-button views, adds the four list headers and registers
     * all click handlers. It must run after onCreate, because the banner header and the filter
     * button read all_posts_section.
     */
    private void initView(View view) {
        root_layout = view.findViewById(R.id.root_layout);
        root_layout.setVisibility(View.GONE);

        // 顶部导航栏(返回定位)
        mNavigationLayout = view.findViewById(R.id.navigation_layout);
        mNavigationLayout.setOnClickListener(this);
        // The bar starts with a fully transparent white background and all four icons at alpha 0;
        // nnOnScroll later sets their alphas through setViewStatus or the scroll ratio.
        mNavigationLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mNavigationLayout.getBackground().setAlpha(0);
        mBackBtnBlack = view.findViewById(R.id.back_btn_black);
        mBackBtnBlack.setAlpha(0.0f);
        mBackBtnBlack.setOnClickListener(this);
        mBackBtnWhite = view.findViewById(R.id.back_btn_white);
        mBackBtnWhite.setAlpha(0.0f);
        mBackBtnWhite.setOnClickListener(this);
        mTitleText = view.findViewById(R.id.title_text);
        mTitleText.setTextColor(getResources().getColor(R.color.nnc_text_030303));
        mReportTvBlack = view.findViewById(R.id.report_tv_black);
        mReportTvBlack.setAlpha(0.0f);
        mReportTvBlack.setOnClickListener(this);
        mReportTvWhite = view.findViewById(R.id.report_tv_white);
        mReportTvWhite.setAlpha(0.0f);
        mReportTvWhite.setOnClickListener(this);

        mResSectionTitle = (TextView) view.findViewById(R.id.section_title);

        mBtnGoTop = view.findViewById(R.id.btn_go_top);
        mBtnGoTop.setOnClickListener(this);
        mShadeImg = view.findViewById(R.id.shade_img);
        mShadeImg.setVisibility(View.GONE);

        mResSectionLayoutFloat = view.findViewById(R.id.view_section_layout);
        mResSectionLayoutFloat.setOnClickListener(this);
        mResSectionLayoutFloat.setVisibility(View.GONE);

        // ListView
        mUDListView = view.findViewById(R.id.ud_lv);
        // Pulling stays off until a successful response returns 20 or more posts, which switches
        // the list to PULL_FROM_END.
        mUDListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mUDListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the start reloads page 1, and any other mode loads the next page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉刷新
                    requestResList(false);
                } else {
                    // 上拉加载
                    requestResList(true);
                }
            }
        });
        mListView = mUDListView.getRefreshableView();
        mUDListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 用户手动拖动时取消回顶
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    needMoveTop = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // smoothScrollToPosition can stop short of the top, so once the first visible item
                // is below 3 but not yet 0, the scroll is issued once more and the flag is
                // cleared.
                if (needMoveTop && firstVisibleItem < 3) {
                    if (view.getFirstVisiblePosition() != 0) {
                        needMoveTop = false;
                        view.smoothScrollToPosition(0);
                    }
                }
                // desc set view status
                nnOnScroll(firstVisibleItem);
            }
        });
        // 列表适配器
        selfRunAdapter = new NNUserDetailSelfRunAdapter(getActivity(), listItems);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mListView.setDividerHeight(0);
        // The headers are added in the order user detail, other sections, section title and then
        // the optional banner; nnOnScroll's position thresholds rely on this order.
        mListView.addHeaderView(getDetailView());
        mListView.addHeaderView(getOtherView());
        mListView.addHeaderView(getSectionView());
        //自营店铺增加自营首页banner图
        View bannerView = getBannerView();
        if (bannerView != null) {
            mListView.addHeaderView(bannerView);
        }
        mListView.setAdapter(selfRunAdapter);
        //Item点击事件监听(跳转对应schema_url链接)
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the headers, so only post rows reach the cast,
                // and header or empty/end marker rows are ignored. A post without its own
                // scheme_url opens a fixed scheme with its id and hidden_user_info set to true.
                Object item = parent.getItemAtPosition(position);
                if (item != null && item instanceof SearchCarItem) {
                    SearchCarItem searchCarItem = (SearchCarItem) item;
                    if (!TextUtils.isEmpty(searchCarItem.scheme_url)) {
                        SchemeUtil.getInstance().initData(getActivity(), searchCarItem.scheme_url).schemeProcessing();
                    } else {
                        HashMap<String, Object> schemeParams = new HashMap<>();
                        schemeParams.put("post_id", searchCarItem.id);
                        schemeParams.put("hidden_user_info", true);
                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://1", schemeParams).schemeProcessing();
                    }
                }
            }
        });

        // 联系车商按钮点击事件
        LinearLayout layout_call = view.findViewById(R.id.layout_call);
        layout_call.setOnClickListener(this);
        //自营车专区按钮点击事件
        LinearLayout layout_self_store = view.findViewById(R.id.layout_self_store);
        layout_self_store.setOnClickListener(this);
        layout_buy = view.findViewById(R.id.layout_buy);
        text_buy = view.findViewById(R.id.text_buy);
        bottom_evaluation_layout = view.findViewById(R.id.bottom_evaluation_layout);
        mResSectionLayoutFloat.findViewById(R.id.section_line).setBackgroundColor(Color.parseColor("#DEAE52"));
        ((TextView) mResSectionLayoutFloat.findViewById(R.id.right_text)).setTextColor(Color.parseColor("#DEAE52"));
        LinearLayout selfRunSectionLayout = (LinearLayout) mResSectionLayoutFloat.findViewById(R.id.section_right_btn);
        selfRunSectionLayout.setOnClickListener(this);
        // The floating bar's filter button follows show_filter; with no section it keeps its
        // layout default.
        if (all_posts_section != null) {
            selfRunSectionLayout.setVisibility(all_posts_section.show_filter ? View.VISIBLE : View.GONE);
        }
    }

    //添加自营店铺详情头部banner图
    private View getBannerView() {
        // Builds the banner header and returns it only when it ends up visible; it returns null
        // when there is no section or no banners, and no header is added then.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_all_post_banner, viewGroup);
        if (all_posts_section != null) {
            if (all_posts_section.banners == null || all_posts_section.banners.isEmpty()) {
                mLayout.setVisibility(View.GONE);
            } else {
                mLayout.setVisibility(View.VISIBLE);
                // getSectionView has already run by this point, so resSectionLayout exists, and a
                // non-empty section title makes it visible even before any posts load.
                if (resSectionLayout != null && all_posts_section != null && !TextUtils.isEmpty(all_posts_section.section_title)) {
                    resSectionLayout.setVisibility(View.VISIBLE);
                }
                if (banners == null) {
                    banners = new ArrayList<>();
                }
                banners.clear();
                banners.addAll(all_posts_section.banners);
                /**
                 * banner图控件布局(banner：高:宽=113:355;手机兼容)
                 */
                int x = ViewUtils.getScreenWidthPixels(getActivity()) - ViewUtils.dip2px(getActivity(), 20);
                // The banner is screen width wide and 20dp taller than the 113:355 scaled inner
                // width. On a 1080px screen where 20dp is 60px, x is 1020, the width is 60 + 1020
                // = 1080 and the height is 60 + 1020 × 113 / 355 = 60 + 324 = 384 (integer
                // division).
                FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(ViewUtils.dip2px(getActivity(), 20) + x,
                        ViewUtils.dip2px(getActivity(), 20) + x * 113 / 355);
                /**
                 * banner图控件加载服务端url对应图片
                 */
                ConvenientBanner banner = (ConvenientBanner) mLayout.findViewById(R.id.convenientBanner);
                banner.setLayoutParams(rllp);
                banner.setPointViewParam(10, 8);
                banner.setPages(new CBViewHolderCreator<UserDetailHolderView>() {
                    @Override
                    public UserDetailHolderView createHolder() {
                        return new UserDetailHolderView();
                    }
                }, banners)
                        //设置指示器的方向，左中右
                        .setPageIndicator(new int[]{R.drawable.banner_dot_up, R.drawable.banner_dot_down})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int postion) {
                                ZhugeIOHelper.track("自营店铺详情页Click", "点击", "Banner");
                                // Guards against a position outside the banner list before opening
                                // that banner's scheme_url.
                                if (postion < banners.size()) {
                                    AllPostsSection.BannersBean banners_bean = banners.get(postion);
                                    SchemeUtil.getInstance().initData(getActivity(), banners_bean.scheme_url).schemeProcessing();
                                }
                            }
                        });
                //开启auto(滚动)
                if (banners.size() > 1) {
                    // Only more than one banner turns automatically, every 4000 ms, and can be
                    // swiped; a single banner neither turns nor pages.
                    banner.setCanTurn(true);
                    banner.startTurning(4000, true);
                    banner.setManualPageable(true);
                } else {
                    banner.stopTurning();
                    banner.setManualPageable(false);
                }
            }
        } else {
            mLayout.setVisibility(View.GONE);
        }
        // A hidden layout is reported as null so that initView skips adding it.
        return mLayout.getVisibility() != View.VISIBLE ? null : mLayout;
    }

    /**
     * Inflates the user header and keeps its views in fields for setDataToViews; the background
     * image is loaded here from a drawable, independent of user data.
     */
    private View getDetailView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        view_user_detail = mLayoutInflater.inflate(R.layout.view_user_layout_self_run, viewGroup);
        // 背景图
        mULBgIv = view_user_detail.findViewById(R.id.ul_bg);
        // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap's memory for
        // this full-width background.
        Picasso.with(getActivity()).load(R.drawable.bg_user_self_run)
                .config(Bitmap.Config.RGB_565).into(mULBgIv);
        // 头像
        mULUserIcon = view_user_detail.findViewById(R.id.ul_user_icon);
        mULUserIcon.setOnClickListener(this);
        // 加v
        mULUserVip = view_user_detail.findViewById(R.id.ul_user_vip);
        // 用户昵称
        mULUserName = view_user_detail.findViewById(R.id.ul_user_name);
        // 用户等级
        mULLevel = view_user_detail.findViewById(R.id.ul_level);
        //车源推广之下部分图片
        res_promotion = view_user_detail.findViewById(R.id.res_promotion);
        // 主营品牌
        mULMainBrand = view_user_detail.findViewById(R.id.ul_main_brand);
        // 所属公司
        mULCompany = view_user_detail.findViewById(R.id.ul_company);
        // 关注按钮
        mULFollowLayout = view_user_detail.findViewById(R.id.ul_follow_layout);
        mULFollowLayout.setOnClickListener(this);
        mULFollowTv = view_user_detail.findViewById(R.id.ul_follow_btn);
        mULFollowIngPg = view_user_detail.findViewById(R.id.ul_following_pg);
        // 成交量 与 评价等级
        ul_dm_display_layout = view_user_detail.findViewById(R.id.ul_dm_display_layout);
        ul_dm_display_layout.setVisibility(View.GONE);
        mULDmDisplay1 = view_user_detail.findViewById(R.id.ul_dm_display1);
        mULDmDisplay2 = view_user_detail.findViewById(R.id.ul_dm_display2);
        // 评价标签
        mULTagView = view_user_detail.findViewById(R.id.ul_tag_view);
        // Configures every tag chip's background and item layout before setDataToViews supplies
        // the tags.
        mULTagView.setTagViewBackgroundRes(R.drawable.tag_radius_ffedd9);
        mULTagView.setItemViewId(R.layout.view_user_detail_tag);
        mULTagView.setPadding(5, 3, 5, 3);

        mULTagTip = view_user_detail.findViewById(R.id.ul_tag_tip);
        return view_user_detail;
    }

    /**
     * Each of the four section views renders its own bean, which may be null if the argument
     * lacked it; the first three report clicks back as text that is sent as a tracking event.
     */
    private View getOtherView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        view_other = mLayoutInflater.inflate(R.layout.view_udetail_other_self_run, viewGroup);
        //官方店铺描述
        NNCompanyDesc company_desc = view_other.findViewById(R.id.company_desc);
        company_desc.renderDataToView(company_desc_section);
        company_desc.setOnClickCallBack(new ICallBackListener<String>() {
            @Override
            public void onSuccess(String onClickText) {
                ZhugeIOHelper.track("自营店铺详情页Click", "点击", onClickText);
            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        //官方店铺相册部分
        NNCompanyPhotos company_photos = view_other.findViewById(R.id.company_photo);
        company_photos.renderDataToView(company_photo_section);
        company_photos.setOnClickCallBack(new ICallBackListener<String>() {
            @Override
            public void onSuccess(String onClickText) {
                ZhugeIOHelper.track("自营店铺详情页Click", "点击", onClickText);
            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        //官方店铺视频部分
        NNCompanyVideos company_videos = view_other.findViewById(R.id.company_video);
        company_videos.renderDataToView(company_video_section);
        company_videos.setOnClickCallBack(new ICallBackListener<String>() {
            @Override
            public void onSuccess(String onClickText) {
                ZhugeIOHelper.track("自营店铺详情页Click", "点击", onClickText);
            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        //官方店铺银行账号信息
        NNBankAccount bank_accounts = view_other.findViewById(R.id.bank_account);
        // The line colour must be set before renderDataToView so that the rendered section uses
        // it.
        bank_accounts.setSection_left_line_color(getResources().getColor(R.color.nnc_DEAE52));
        bank_accounts.renderDataToView(bank_account_section);
        return view_other;
    }

    /**
     * The section header is kept in resSectionLayout and its title in section_title; both are
     * filled later once data is known.
     */
    private View getSectionView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        resSectionLayout = mLayoutInflater.inflate(R.layout.view_section, viewGroup);
        // Hidden until there is a section title and either banners exist or the first page of
        // posts is not empty.
        resSectionLayout.setVisibility(View.GONE);
        resSectionLayout.findViewById(R.id.section_line).setBackgroundColor(Color.parseColor("#DEAE52"));
        ((TextView) resSectionLayout.findViewById(R.id.right_text)).setTextColor(Color.parseColor("#DEAE52"));
        section_title = resSectionLayout.findViewById(R.id.section_title);
        return resSectionLayout;
    }

    // 设置用户相关视图
    private void setTypeViews() {
        // 背景图
        mULBgIv.setVisibility(View.VISIBLE);
        // 昵称
        mULUserName.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
        // 按钮
        mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
        // The follow text colour comes from a colour state list so that it can vary with the
        // button's state.
        ColorStateList stateList = getResources().getColorStateList(R.drawable.nn_text_ffffff);
        if (stateList != null) mULFollowTv.setTextColor(stateList);
    }

    private void setDataToViews() {
        // Without user data nothing is filled and root_layout stays GONE, so the page shows
        // nothing.
        if (nnUserInfo == null) return;
        // The follow prompt is considered only for stores the user does not follow yet;
        // showFollowDialog itself limits it to once per account.
        if (!nnUserInfo.is_following) {
            showFollowDialog();
        }
        setTypeViews();
        // 头像
        ImageUtils.getInstance().loadAvatar(getActivity(), nnUserInfo.getAvatar(), mULUserIcon);
        // 是否加v
        mULUserVip.setVisibility(View.GONE);
        mULLevel.setVisibility(View.GONE);
        res_promotion.setVisibility(View.GONE);
        // 是否已关注
        mULFollowLayout.setVisibility(View.VISIBLE);
        setFollowView(nnUserInfo.is_following);
        // 顶部评价(成交量，评级)
        NNUserInfo.DealAmountOrRating deal_amount = nnUserInfo.deal_amount;
        if (deal_amount != null) {
            ul_dm_display_layout.setVisibility(View.VISIBLE);
            mULDmDisplay1.setText(Html.fromHtml(TUtils.convertString(deal_amount.detail_display1)));
            mULDmDisplay2.setText(Html.fromHtml(TUtils.convertString(deal_amount.detail_display2)));
        } else {
            ul_dm_display_layout.setVisibility(View.GONE);
        }
        // Tags are rebuilt from scratch; with no tags the view is hidden and the tip text is shown
        // in its place.
        mTags.clear();
        List<String> evaluation_tags = nnUserInfo.getEvaluation_tags();
        if (evaluation_tags != null && !evaluation_tags.isEmpty()) {
            for (String tag : evaluation_tags) {
                mTags.add(new TagBean(tag));
            }
            mULTagView.setTags(mTags);
            mULTagView.setVisibility(View.VISIBLE);
            mULTagTip.setVisibility(View.GONE);
        } else {
            mULTagView.setVisibility(View.GONE);
            mULTagTip.setVisibility(View.VISIBLE);
        }
        // 上部分车源标题
        if (all_posts_section != null && !TextUtils.isEmpty(all_posts_section.section_title)) {
            // The same title goes to the header in the list and to the floating bar so that the
            // two match when the floating bar replaces it.
            section_title.setText(TUtils.convertString(all_posts_section.section_title));
            mResSectionTitle.setText(TUtils.convertString(all_posts_section.section_title));
        }
        // 用户名称
        mULUserName.setText(TUtils.convertString(nnUserInfo.getName()));
        // title（店铺名称）
        mTitleText.setText(TUtils.convertString(nnUserInfo.getName()));
        // 主营
        mULMainBrand.setText(String.format("主营：%1$s", TUtils.convertString(nnUserInfo.getMain_brand(), "未填写")));
        // 公司
        mULCompany.setVisibility(View.GONE);
        // 适应用户公司过长的问题
        int maxWidth = ViewUtils.getScreenWidthPixels(getActivity()) - ViewUtils.dip2px(getActivity(), 65)//减去icon和padding
                - ViewUtils.dip2px(getActivity(), 67) - ViewUtils.dip2px(getActivity(), 35);//减去关注按钮和Vip标识的宽度
        // maxWidth is the screen width minus 65dp, 67dp and 35dp; on a 1080px screen at 3px per dp
        // that is 1080 − 195 − 201 − 105 = 579px. measure(0, 0) measures the name unconstrained to
        // compare its natural width with that.
        mULUserName.measure(0, 0);
        // A too-long name is fixed at maxWidth, and adaptiveTextSize is given the 18 to 14 range
        // to fit it; otherwise it wraps its content.
        if (mULUserName.getMeasuredWidth() > maxWidth) {
            mULUserName.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            TUtils.adaptiveTextSize(mULUserName, 18, 14, maxWidth);
        } else {
            mULUserName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The company view is GONE at this point, but both texts are still sized to fit maxWidth
        // between 14 and 12.
        setTvSize(mULMainBrand, 14, 12, maxWidth);
        setTvSize(mULCompany, 14, 12, maxWidth);

        // The page becomes visible only after all header data has been applied.
        if(root_layout != null){
            root_layout.setVisibility(View.VISIBLE);
        }

        renderBuyButton(layout_buy, text_buy);//立即购买等按钮

    }

    //渲染立即购买等按钮商品
    private void renderBuyButton(LinearLayout linearLayout, TextView textView) {

        // The trade button appears only when the server sent trade_button_info; its colours come
        // from server strings and its title falls back to 发起交易.
        if (trade_button_info != null) {
            linearLayout.setVisibility(View.VISIBLE);
            // A null or malformed server colour string keeps the layout's default colour.
            try {
                linearLayout.setBackgroundColor(Color.parseColor(trade_button_info.background_color));
            } catch (RuntimeException e) {
                // keep the default background
            }
            textView.setText(TUtils.convertString(trade_button_info.title, "发起交易"));
            try {
                textView.setTextColor(Color.parseColor(trade_button_info.title_color));
            } catch (RuntimeException e) {
                // keep the default text colour
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tradeable store opens the action sheet when one is given, and otherwise
                    // its scheme URL; when trading is not allowed, only a non-empty error message
                    // is toasted.
                    if (trade_button_info.can_trade) {
                        if (trade_button_info.action_sheet_model != null) {
                            showActionSheetDialog(trade_button_info.action_sheet_model.items, trade_button_info.action_sheet_model.title);
                        } else if (!TextUtils.isEmpty(trade_button_info.scheme_url)) {
                            SchemeUtil.getInstance().initData(getContext(), trade_button_info.scheme_url).schemeProcessing();
                        }
                    } else {
                        if (!TextUtils.isEmpty(trade_button_info.can_trade_error_msg)) {
                            toast(trade_button_info.can_trade_error_msg);
                        }
                    }
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    //显示ActionSheet框
    private void showActionSheetDialog(List<NNActionSheetItem> action_items, String title) {
        // No dialog is built for a null or empty item list; any exception while building or
        // showing it is printed and swallowed, so a tap never crashes the page.
        if (action_items == null) return;
        try {
            if (action_items.size() >= 1) {
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(TUtils.convertString(title));
                for (int i = 0; i < action_items.size(); i++) {
                    dialog.addSheetItem(action_items.get(i).title, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The code treats which as 1-based, so which − 1 picks the
                                    // tapped item from action_items.
                                    NNActionSheetItem temp_item = action_items.get(which - 1);
                                    if (!TextUtils.isEmpty(temp_item.scheme_url)) {
                                        SchemeUtil.getInstance().initData(getContext(), temp_item.scheme_url).schemeProcessing();
                                    }
                                }
                            });
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示关注弹窗
    private void showFollowDialog() {
        // 是否已弹出过关注弹窗
        Object object = NNApplication.asp.read("user_detail_follow_dialog" + AccountUtil.getUserId(), false);
        // The shown flag is stored per logged-in account id, so each account sees the prompt at
        // most once.
        if ((boolean) object) return;
        // Showing a dialog over a finishing activity is skipped.
        if (getActivity().isFinishing()) return;
        /**
         * 自营官方店铺详情页弹起关注指定店铺相关弹框
         */
        final CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
        String title = "提示";
        String content = "关注优驰自营官方旗舰店，第一时间获取优质自营车源。";
        commonDialogInfo.title = title;
        commonDialogInfo.content = content;
        List<CommonDialogButton> buttons = new ArrayList<>();
        // Buttons are told apart by type: the later button has type wireframe, and the follow
        // button has an empty type, which the listener below checks.
        CommonDialogButton commonButtonLater = new CommonDialogButton();
        commonButtonLater.name = "下次再说";
        commonButtonLater.type = "wireframe";
        buttons.add(commonButtonLater);
        CommonDialogButton commonButtonQualified = new CommonDialogButton();
        commonButtonQualified.name = "立即关注";
        commonButtonQualified.type = "";
        buttons.add(commonButtonQualified);
        commonDialogInfo.buttons = buttons;
        // A non-null serviceDialog means one is already showing, so a second call does nothing.
        if (serviceDialog == null) {
            serviceDialog = new CommonDialog(getActivity()).setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field on dismiss allows a later call to build a new dialog.
                    serviceDialog = null;
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog mDialog, View v, CommonDialogButton mCommonButton) {
                    if (mCommonButton != null) {
                        ZhugeIOHelper.track("自营店铺关注弹框Click", "点击", mCommonButton.name);
                        // Only the empty-type button sends a follow request; the result is handled
                        // by iFollowStateListener like a follow from the header button.
                        if (TextUtils.isEmpty(mCommonButton.type)) {
                            RequestFollowOperation.getInstance().followUser(getActivity(), iFollowStateListener, mUserId);
                        }
                    }
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // 拦截返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        // The first back-key press is consumed, so back does not close the dialog
                        // and the user must pick a button.
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
            // The flag is written right after show, so the prompt counts as seen whichever button
            // is chosen.
            NNApplication.asp.write("user_detail_follow_dialog" + AccountUtil.getUserId(), true);
        }
    }

    /**
     * Finds the largest whole size from curSize down to minSize at which the text fits maxWidth,
     * measuring with a scratch TextView. Example: from 14 with minimum 12, a text too wide at 14
     * and 13 gets 12, and gets 12 even if it is still too wide there.
     */
    private void setTvSize(final TextView tv, final float curSize, final float minSize, final int maxWidth) {
        if (tv != null) {
            tempTextView = null;
            tempTextView = new TextView(getActivity());
            tempTextView.setText(tv.getText());
            tempTextView.setTextSize(curSize);
            tempTextView.measure(0, 0);
            // The recursion stops at minSize because curSize > minSize is then false, so it always
            // ends in the else branch.
            if (tempTextView.getMeasuredWidth() > maxWidth && curSize > minSize) {
                setTvSize(tv, curSize - 1, minSize, maxWidth);
            } else {
                tv.setTextSize(curSize);
            }
        }
    }

    // 关注操作监听
    private final IFollowStateListener iFollowStateListener = new IFollowStateListener() {
        @Override
        public void onSuccess(String requestTag) {
            // Restores the follow button and its click listener before the new state is shown.
            setFollowing(false);
            // 刷新关注状态
            setFollowView(requestTag.equals("FOLLOW"));
            // 刷新后弹出Toast提示
            ToastUtil.show(getActivity(), requestTag.equals("FOLLOW") ? "您已关注成功！" : "您已取消关注！", Toast.LENGTH_LONG);
            // 通知刷新关注列表
            NNEventType.NNFollowOperationEvent nnFollowOperationEvent = new NNEventType.NNFollowOperationEvent();
            // A TYPE_REFRESH_LIST event is posted on the default EventBus after each successful
            // follow or unfollow.
            nnFollowOperationEvent.setType("TYPE_REFRESH_LIST");
            EventBus.getDefault().post(nnFollowOperationEvent);
        }

        @Override
        public void onFailure(String requestTag) {
            // On failure the button comes back unchanged and the follow state is left as it was.
            setFollowing(false);
        }
    };

    // 根据列表滚动位置更新导航栏、悬浮栏和回顶按钮
    private void nnOnScroll(int firstVisibleItem) {
        // top 毛玻璃效果(title = mUserDetailView.top)
        if (firstVisibleItem >= 1) {
            // From the second list position on, the title and shade appear once the user header
            // has scrolled up to within 55dp of its bottom, counting a 10dp allowance; they are
            // checked only while either view is not yet visible.
            if (view_user_detail != null) {
                if (mTitleText.getVisibility() != View.VISIBLE || mShadeImg.getVisibility() != View.VISIBLE) {
                    int gap = DisplayUtil.dip2px(getActivity(), 10);// 个人信息中的论坛等级的布局就10的间距
                    if (-view_user_detail.getTop() + gap >= view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55)) {
                        mTitleText.setVisibility(View.VISIBLE);
                        // 显示毛玻璃效果
                        mShadeImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Below position 2 the same measure works in reverse: the title and shade are hidden again
        // once less of the header than that has scrolled away.
        if (firstVisibleItem < 2) {
            if (view_user_detail != null) {
                if (mTitleText.getVisibility() != View.GONE || mShadeImg.getVisibility() != View.GONE) {
                    int gap = DisplayUtil.dip2px(getActivity(), 10);
                    if (-view_user_detail.getTop() + gap < view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55)) {
                        mTitleText.setVisibility(View.GONE);
                        // 隐藏毛玻璃效果
                        mShadeImg.setVisibility(View.GONE);
                    }
                }
            }
        }
        // From position 2 on, once the other-sections header is within 55dp of scrolling off, the
        // back-to-top button appears; the floating section bar appears too, but only if the
        // section header in the list is visible.
        if (firstVisibleItem >= 2) {
            if (view_other != null) {
                if (mResSectionLayoutFloat.getVisibility() != View.VISIBLE || mBtnGoTop.getVisibility() != View.VISIBLE) {

                    if (-view_other.getTop() >= view_other.getHeight() - DisplayUtil.dip2px(getActivity(), 55)) {
                        // 官方其他信息
                        if (null != resSectionLayout) {
                            if (resSectionLayout.getVisibility() == View.VISIBLE) {
                                // 悬浮当前
                                mResSectionLayoutFloat.setVisibility(View.VISIBLE);
                            }
                        }
                        // 回顶布局
                        mBtnGoTop.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
        // Below position 3 the floating bar and back-to-top button are hidden again as soon as
        // that header is less scrolled than the threshold.
        if (firstVisibleItem < 3) {
            if (view_other != null) {
                if (mResSectionLayoutFloat.getVisibility() != View.GONE || mBtnGoTop.getVisibility() != View.GONE) {
                    if (-view_other.getTop() < view_other.getHeight() - DisplayUtil.dip2px(getActivity(), 55)) {
                        // 官方其他信息
                        mResSectionLayoutFloat.setVisibility(View.GONE);
                        // 回顶布局
                        mBtnGoTop.setVisibility(View.GONE);
                    }
                }
            }
        }
        // 顶部滑动状态(使头部榜和导航栏融为一体)
        if (firstVisibleItem == 1) {
            // The bar's opacity follows how far the user header has scrolled. Example at 3px per
            // dp: a 600px header gives showHeight 600 − 165 = 435; with its top at −200,
            // scrollHeight is 200 + 30 = 230, so the ratio is 230 / 435 ≈ 0.529 and the background
            // alpha is (int)(255 × 0.529) = 134.
            if (view_user_detail != null) {
                int gap = DisplayUtil.dip2px(getActivity(), 10);
                int showHeight = view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55);
                int scrollHeight = -view_user_detail.getTop() + gap;
                if (scrollHeight >= 0 && scrollHeight <= showHeight) {
                    // 滚动比例（需要保持原有逻辑，又要做到上滑或下滑准确）
                    float lastRatio = showHeight == 0 ? 1.0f : ((float) scrollHeight / showHeight);
                    if (lastRatio < 0) {
                        lastRatio = 0;
                    } else if (lastRatio > 1) {
                        lastRatio = 1;
                    }
                    // The dark icons fade in and the white ones fade out by the same ratio, so at
                    // any point exactly one set is fully shown.
                    mNavigationLayout.getBackground().setAlpha((int) (255 * lastRatio));
                    mBackBtnBlack.setAlpha(lastRatio);
                    mBackBtnWhite.setAlpha(1.0f - lastRatio);
                    mReportTvBlack.setAlpha(lastRatio);
                    mReportTvWhite.setAlpha(1.0f - lastRatio);
                } else {
                    setViewStatus(true);
                }
            }
        } else if (firstVisibleItem > 1) {
            // Past position 1 the bar is always opaque with the title and shade shown, and from
            // position 3 on the floating bar and back-to-top button are forced on without
            // measuring.
            setViewStatus(true);
            mTitleText.setVisibility(View.VISIBLE);
            // 显示毛玻璃效果
            mShadeImg.setVisibility(View.VISIBLE);
            if (firstVisibleItem > 2) {
                if (null != resSectionLayout) {
                    if (resSectionLayout.getVisibility() == View.VISIBLE) {
                        // 悬浮当前
                        mResSectionLayoutFloat.setVisibility(View.VISIBLE);
                    }
                }
                // 回顶布局
                mBtnGoTop.setVisibility(View.VISIBLE);
            }
        } else {
            // At position 0 the bar is fully transparent with white icons.
            setViewStatus(false);
        }
    }

    /**
     * 设置topbar状态
     *
     * @param isOpaque：为true时导航栏不透明
     */
    private void setViewStatus(boolean isOpaque) {
        // true makes the bar opaque with dark icons, and false makes it transparent with white
        // icons.
        mNavigationLayout.getBackground().setAlpha(isOpaque ? 255 : 0);
        mBackBtnBlack.setAlpha(isOpaque ? 1.0f : 0.0f);
        mBackBtnWhite.setAlpha(isOpaque ? 0.0f : 1.0f);
        mReportTvBlack.setAlpha(isOpaque ? 1.0f : 0.0f);
        mReportTvWhite.setAlpha(isOpaque ? 0.0f : 1.0f);
    }

    private void requestResList(final boolean loadMore) {
        // When checkNetAndTip returns true, no request is sent; the list is only refreshed and the
        // pull indicator is stopped so that it does not stay spinning.
        if (NetworkUtils.checkNetAndTip(getActivity())) {
            selfRunAdapter.notifyDataSetChanged();
            mUDListView.onRefreshComplete();
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", mUserId);
        params.put("_type", "normal_resource");
        // A load-more asks for page_res + 1 and keeps that value; a full refresh always asks for
        // page 1.
        if (loadMore) params.put("page", ++page_res);
        else params.put("page", 1);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POSTS_USER_LIST(), params, new NNOkHttpResponseHandler<Posts<SearchCarItem>>(new TypeReference<Result<Posts<SearchCarItem>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Posts<SearchCarItem> responseDate) {
                resItems.clear();
                if (responseDate != null) {
                    if (responseDate.getPosts() != null) {
                        // resItems is replaced by the response list. It stays empty when the
                        // response or its posts are null, so the previous page is not appended
                        // again.
                        resItems = responseDate.getPosts();
                    }
                }
                // A full refresh drops all old rows, including any empty or end marker, before the
                // new posts are added.
                if (!loadMore) {
                    listItems.clear();
                    page_res = 1;
                }
                listItems.addAll(resItems);
                if (!loadMore) {
                    // After a full refresh the section header is shown only if there are posts and
                    // the section has a title; a load-more never changes it.
                    if (resSectionLayout != null && listItems.size() > 0 && all_posts_section != null && !TextUtils.isEmpty(all_posts_section.section_title)) {
                        resSectionLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A list that is still empty gets the empty placeholder, and a page with fewer
                // than 20 posts gets the end marker. Example: 20 posts and then 7 leaves 27 posts
                // followed by one NNListEnd.
                if (listItems.size() < 1) {
                    listItems.add(new NNListEmpty("oh no,啥也没有..."));
                } else if (resItems.size() < 20) {
                    listItems.add(new NNListEnd());
                }
                selfRunAdapter.notifyDataSetChanged();
                mUDListView.onRefreshComplete();
                // Fewer than 20 posts is taken as the last page, so pulling is turned off; a full
                // page enables loading more from the end.
                if (resItems.size() < 20) mUDListView.setMode(PullToRefreshBase.Mode.DISABLED);
                else mUDListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                super.onFailure(statusCode, error, errorCode, msg);
                // A failure keeps existing rows, adds the empty placeholder only if there are
                // none, and turns pulling off.
                if (listItems.size() < 1) listItems.add(new NNListEmpty("oh no,啥也没有..."));
                selfRunAdapter.notifyDataSetChanged();
                mUDListView.onRefreshComplete();
                mUDListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
    }

    private void onCloseThis() {
        // Puts the current follow state into the activity's own intent as the result, so the
        // caller learns whether the store is now followed.
        Intent intent = getActivity().getIntent();
        intent.putExtra("isFollow", mByFollowers);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_black:
            case R.id.back_btn_white:
                // 关闭当前页面
                onCloseThis();
                break;
            case R.id.btn_go_top:
                // Setting needMoveTop lets onScroll repeat the scroll if this one stops before
                // position 0.
                needMoveTop = true;
                mListView.smoothScrollToPosition(0);
                break;
            case R.id.layout_call:
                //联系车商按钮点击事件
                ZhugeIOHelper.track("自营店铺详情页Click", "点击", "联系");
                requestMobile();
                break;
            case R.id.layout_self_store:
                //自营车专区按钮点击事件
                ZhugeIOHelper.track("自营店铺详情页Click", "点击", "自营车专区");
                HashMap<String, Object> schemeParams = new HashMap<>();
                schemeParams.put("from", "officical_store_bottom_button");
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://99", schemeParams).schemeProcessing();
                break;
            case R.id.report_tv_black:
            case R.id.report_tv_white:
                ZhugeIOHelper.track("用户公用分享", "from", "自营店铺详情页");
                // 用户分享
                if (mUserId > 0) {
                    // Sharing needs a real user id; the share sheet opens only when the fetched
                    // share info has content, and a failed fetch does nothing.
                    ShareUtils.getSingleton().getShareData(mUserId, "user", new ShareUtils.IGetShareDataListener() {
                        @Override
                        public void resultData(ShareInfo shareInfo) {
                            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getContent())) {
                                ShareUtils.getSingleton().showShare(getActivity(), shareInfo, "user", mUserId);
                            }
                        }

                        @Override
                        public void resultFailure() {

                        }
                    });
                }
                break;
            case R.id.section_right_btn:
            case R.id.view_section_layout:
                // The floating bar and its filter button open the same filter scheme with type and
                // from set to filter_official_store.
                HashMap<String, Object> selfRunSchemeParams = new HashMap<>();
                selfRunSchemeParams.put("type", "filter_official_store");
                selfRunSchemeParams.put("from", "filter_official_store");
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://101", selfRunSchemeParams).schemeProcessing();
                break;
            case R.id.ul_follow_layout:
                // 关注
                if (DateConvert.isFastDoubleClick()) return;
                // A mUserId of −1 means no user arrived in the arguments; otherwise nnUserInfo is
                // non-null, because onCreate sets both together.
                if (mUserId == -1) return;
                // The button is disabled and a spinner shown until iFollowStateListener reports
                // back, which blocks repeat requests. The current is_following decides between
                // unfollow and follow.
                setFollowing(true);
                if (nnUserInfo != null) {
                    if (nnUserInfo.is_following) {
                        ZhugeIOHelper.track("自营店铺详情页Click", "点击", "取消关注");
                        RequestFollowOperation.getInstance().unFollowUser(getActivity(), iFollowStateListener, mUserId);
                    } else {
                        ZhugeIOHelper.track("自营店铺详情页Click", "点击", "加关注");
                        RequestFollowOperation.getInstance().followUser(getActivity(), iFollowStateListener, mUserId);
                    }
                }
                break;
            case R.id.ul_user_icon:
                // 头像预览
                if (DateConvert.isFastDoubleClick()) return;
                if (nnUserInfo == null) return;
                Intent intent = new Intent(getActivity(), NNPreviewHeadActivity.class);
                // 动画
                int[] location = new int[2];
                // The avatar's screen position and size are passed on so that the preview can
                // start from where the avatar is.
                mULUserIcon.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", mULUserIcon.getWidth());
                intent.putExtra("height", mULUserIcon.getHeight());
                intent.putExtra("IMAGE_URL", nnUserInfo.getAvatar());
                intent.putExtra("imgType", NNPreviewHeadActivity.USER_ICON);
                startActivity(intent);
                // Passing 0 for both animations turns off the default activity transition so that
                // the preview can do its own.
                if (null != userDetailNewActivity)
                    userDetailNewActivity.overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * 设置关注按钮的状态
     */
    private void setFollowView(boolean followed) {
        ColorStateList stateList;
        // Besides the button's look, this updates the user cache (store or delete the user) and
        // writes the state back into nnUserInfo, so the next tap picks the opposite request.
        if (followed) {
            mByFollowers = true;
            mULFollowTv.setText("已关注");
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_13_9b9b9b);
            stateList = getResources().getColorStateList(R.drawable.nn_text_9b9b9b);
            // A followed store is saved to the user cache, and an unfollowed one is removed from
            // it by id.
            UsersCacheHelper.getInstance().updateUser(nnUserInfo, NNApplication.getContext());
        } else {
            mByFollowers = false;
            mULFollowTv.setText("+ 关注");
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
            stateList = getResources().getColorStateList(R.drawable.nn_text_ffffff);
            UsersCacheHelper.getInstance().deleteUserById(mUserId, getActivity());
        }
        if (stateList != null) mULFollowTv.setTextColor(stateList);
        if (nnUserInfo != null) nnUserInfo.is_following = followed;
    }

    // 设置关注请求中状态，防止重复点击
    private void setFollowing(boolean isFollowing) {
        // While a request runs, the layout's click listener is removed and the text is swapped for
        // a progress bar; false restores both.
        mULFollowLayout.setOnClickListener(isFollowing ? null : this);
        mULFollowTv.setVisibility(isFollowing ? View.GONE : View.VISIBLE);
        mULFollowIngPg.setVisibility(isFollowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view event is recorded with the from value given to newInstance, on every resume.
        ZhugeIOHelper.track("自营店铺详情页PV", "from", mFrom);
        // 评价进入
        if (AccountUtil.isNeedEvaluation()) {
            // When an evaluation is due, its request is shown in the bottom layout;
            // judgeEvaluation reports whether its menu is visible.
            new NNCallDialogHepler(getActivity()).requestEvaluation(bottom_evaluation_layout);
        }
    }

    public boolean judgeEvaluation() {
        // True only when the bottom evaluation layout exists and its menu layout is currently
        // visible.
        return bottom_evaluation_layout != null && bottom_evaluation_layout.getMenuLayout() != null &&
                bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE;
    }

    // 获取联系方式
    private void requestMobile() {
        // A store with a mobile_scheme opens that scheme directly; otherwise its numbers are
        // fetched by mobile id and shown in a dialog.
        if (nnUserInfo == null) return;
        if (!TextUtils.isEmpty(nnUserInfo.mobile_scheme)) {
            SchemeUtil.getInstance().initData(getActivity(), nnUserInfo.mobile_scheme).schemeProcessing();
            return;
        }
        AccountUtil.requestUserMobile(getActivity(), "", nnUserInfo.getMobile_id(), new AccountUtil.CallBackMobile() {
            @Override
            public void onSuccess(final UserMobiles responseData) {
                if (responseData != null) {
                    String companyType = responseData.getCompany_level();
                    // The company level picks the rule checked and whether names go with the
                    // numbers; values other than company and user show nothing.
                    if ("company".equals(companyType)) {
                        // 公司
                        boolean can_check = SchemeUtil.getInstance().checkRules("call_company_info", new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                showMobileDialog(responseData, true);
                            }
                        });
                        // The dialog shows at once when checkRules returns true, or later through
                        // onCheckPass when the rule passes that way.
                        if (can_check) {
                            showMobileDialog(responseData, true);
                        }
                    } else if ("user".equals(companyType)) {
                        boolean can_check = SchemeUtil.getInstance().checkRules("call_user_info", new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                showMobileDialog(responseData, false);
                            }
                        });
                        if (can_check) {
                            showMobileDialog(responseData, false);
                        }
                    }
                }
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onFailure(String error_msg) {
                // 提示
                toast(error_msg);
            }
        });
    }

    //显示联系方式
    private void showMobileDialog(final UserMobiles responseData, boolean isCompanyType) {
        // Nothing is shown without a response, without numbers, or once the user data is gone.
        if (responseData == null) return;
        final List<UserMobiles.Mobiles> mobiles = responseData.getMobiles();
        if (mobiles == null) return;
        if (mobiles.size() == 0) return;
        if (nnUserInfo == null) return;
        // 展示联系方式
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.setUserMobile(responseData);
        //可点击标题
        if (!TextUtils.isEmpty(responseData.scheme_url)) {
            dialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().initData(userDetailNewActivity, responseData.scheme_url).schemeProcessing();
                }
            });
        }
        int size = mobiles.size();
        for (int i = 0; i < size; i++) {
            // Company entries are labelled name plus number; user entries get an empty name, so
            // their label is a space followed by the number.
            String username = isCompanyType ? mobiles.get(i).getName() : "";
            dialog.addSheetItem(username + " " + mobiles.get(i).getMobile(),
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which is treated as 1-based, so which − 1 maps the tapped item back
                            // to its number before the call is placed through MobileTransaction.
                            String callMobile = mobiles.get(which - 1).getMobile();
                            if (userDetailNewActivity != null) {
                                MobileTransaction.CallMobile(userDetailNewActivity, String.valueOf(AccountUtil.getUserId()),
                                        AccountUtil.getMobile(), String.valueOf(nnUserInfo.id), "", callMobile, true);
                            }
                        }
                    });
        }
        // The dialog is shown only while the host activity is not finishing, because the response
        // may arrive after the page closes.
        if (!getActivity().isFinishing()) dialog.show();
    }
}
