/*
 * Shows one user's profile page as a list: three header rows hold the profile, a set of cards
 * (rights, verification, business circle, bank account, company photos) and a resource-section
 * title, and the user's resources follow, loaded page by page from the server. The user and card
 * models arrive serialized in the fragment arguments. onCreate unpacks them into fields, and
 * onCreateView builds the views, fills them from those fields and requests page 1. Scrolling fades
 * the top navigation bar in over the profile header and pins a copy of the section title once the
 * cards header has scrolled away. Taps are routed through onClick to follow, share, report, chat,
 * call, filter and avatar preview, most of them as scheme URLs handed to SchemeUtil. The follow
 * state is kept in nnUserInfo, the user cache and the result given back to the activity on close.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNFiltrateActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.preview.NNPreviewHeadActivity;
import com.valvira.niuniuqiche.activities.user.activities.NNUserDetailNewActivity;
import com.valvira.niuniuqiche.activities.yellowpage.NNYellowPageDetailAty;
import com.valvira.niuniuqiche.adaptor.HisResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNBCirclesCardView;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNRightsCardView;
import com.valvira.niuniuqiche.customview.NNVerifyCardView;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.RightsDialog;
import com.valvira.niuniuqiche.customview.tagview.TagListView;
import com.valvira.niuniuqiche.customview.user.NNBankAccount;
import com.valvira.niuniuqiche.customview.user.NNCompanyPhotos;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.BCirclesCard;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.RightsCard;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.TradeButtonInfo;
import com.valvira.niuniuqiche.models.VerificationCard;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;
import com.valvira.niuniuqiche.models.user.CompanyPhotoSectionBean;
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
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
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
 * Every view field is assigned in initView and the three header builders, so any method that
 * touches a view assumes onCreateView has already run. The model fields are filled once in
 * onCreate from the arguments.
 */
public class NNUserDetailFragment extends NNBaseFragment implements View.OnClickListener {
    /**
     * Set in initData by casting getActivity(). setFollowView, the avatar preview and the call
     * dialog null-check it before use.
     */
    private NNUserDetailNewActivity userDetailNewActivity;
    private Intent intent;
    /**
     * The user being shown, unpacked from the arguments in onCreate. It stays null when the
     * arguments carry no user; setDataToViews then leaves the list and bottom bar hidden.
     * setFollowView writes is_following back into it, so the next follow tap goes the other way.
     */
    private NNUserInfo nnUserInfo;

    /**
     * 权益相关
     */
    private NNRightsCardView right_card;
    /**
     * Created on the first tap on the rights card and reused for later taps.
     */
    RightsDialog rightsDialog;
    /**
     * 工商认证相关
     */
    private NNVerifyCardView verifyCardView;

    /**
     * 生意圈认证相关
     */
    private NNBCirclesCardView bCirclesCardView;

    /**
     * 银行账号认证相关
     */
    private NNBankAccount bankAccount;

    /**
     * 公司照片认证相关
     */
    private NNCompanyPhotos companyPhotos;

    /**
     * Built in onCreate whenever a user is passed, even one with no photos, and holds at most 20
     * photos; it stays null only without a user.
     */
    private CompanyPhotoSectionBean company_photo_section;

    /**
     * 银行账户
     */
    private BankAccountSectionBean bankAccountSectionBean;

    /**
     * The follow state most recently applied by setFollowView; onCloseThis returns it to the
     * calling activity under the extra isFollow.
     */
    private boolean mByFollowers = false;
    /**
     * -1 means no user was unpacked. Report, filter, follow and business-circle taps return early
     * on -1, while the resource request sends the value as it is.
     */
    private int mUserId = -1;
    private PullToRefreshListView mUDListView;
    private FrameLayout mULFollowLayout;
    private ProgressBar mULFollowIngPg;
    private TextView mULFollowTv;
    private ListView mListView;
    private ImageView mShadeImg;
    private LinearLayout bottom_control_layout;
    private ImageView mBtnGoTop;
    private TagListView mULTagView;
    private TextView mULDmDisplay1, mULDmDisplay2, mULRatingDisplay1, mULRatingDisplay2, mULAgeDisplay1, mULAgeDisplay2;
    private TextView mULTagTip;
    private LinearLayout mNavigationLayout;
    private LinearLayout mBackBtnBlack, mBackBtnWhite;
    private TextView mReportTvBlack, mReportTvWhite;
    private TextView mTitleText;
    private LinearLayout mResSectionLayout;
    private TextView mResSectionTitle;
    private TextView section_title;
    private boolean isCompany = false;//是否是服务端公司
    /**
     * True while a resource request is in flight. requestResList returns at once while it is set,
     * and the response handler's onFinish clears it.
     */
    private boolean resRequesting;
    private HisResAdapter mHisResAdapter;
    private LevelImg mULLevel;
    private ImageView res_promotion;
    private ImageView mULUserVip;

    /**
     * Rebuilt from evaluation_tags each time setDataToViews runs.
     */
    private final List<TagBean> mTags = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    /**
     * Always null and passed as the inflate root, so each header layout comes back as its own
     * unattached root view, ready for addHeaderView.
     */
    private final ViewGroup viewGroup = null;
    private View view_other, view_user_detail;
    private RoundedImageView mULUserIcon;
    private TextView mULUserName, mULMainBrand, mULCompany;
    private int pubImageWH;
    /**
     * Describes the bottom trade button from the server response; when it is null, renderBuyButton
     * hides the button.
     */
    private TradeButtonInfo trade_button_info;
    private LinearLayout ul_pub_launch;
    private TextView text_buy;
    private View divider_in_bg;
    private ImageView mULBgIv;
    private ImageView mULBgIv2;
    private LinearLayout layout_base_info_2;

    /**
     * 生意圈信息
     */
    private BCirclesCard bCirclesCard;
    private TextView text_check_more;

    /**
     * Page number of the latest load. It starts at 1, is pre-incremented before a load-more, goes
     * back by one when that load fails and is reset to 1 by a successful refresh.
     */
    private int page_res = 1;
    /**
     * The list handed to HisResAdapter at construction. After each successful load it is cleared
     * and refilled with the contents of listResItems, then the adapter is notified.
     */
    private final List<Object> listItems = new ArrayList<>();
    /**
     * Items of the latest response only, emptied at the start of each success callback.
     */
    private List<SearchCarItem> resItems = new ArrayList<>();
    /**
     * Every page loaded since the last refresh, plus at most one trailing status row added by the
     * success callback.
     */
    private final List<Object> listResItems = new ArrayList<>();
    private VerificationCard verificationCard;
    private RightsCard rightsCard;
    /**
     * Scratch view used only inside setTvSize to measure text at a trial size; it is set back to
     * null right after each measurement.
     */
    private TextView tempTextView;
    private NNBottomLayout bottom_evaluation_layout;

    /**
     * Packs the source tag, the company flag and the serialized user into the arguments, which
     * Android keeps when the fragment is recreated; onCreate reads isCompany and userInfo back
     * from them.
     */
    public static NNUserDetailFragment newInstance(String from, boolean company_info, User<NNUserInfo> userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putBoolean("isCompany", company_info);
        bundle.putSerializable("userInfo", userInfo);
        NNUserDetailFragment nnUserDetailFragment = new NNUserDetailFragment();
        nnUserDetailFragment.setArguments(bundle);
        return nnUserDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or a user, every model field stays null and mUserId stays -1, so
        // setDataToViews skips the profile block and hides each card it guards.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isCompany = bundle.getBoolean("isCompany");
            User<NNUserInfo> user = (User<NNUserInfo>) bundle.getSerializable("userInfo");
            if (user != null && user.user != null) {
                nnUserInfo = user.user;
                mUserId = nnUserInfo.id;
                // The photo section is created for every passed user, so the photo view is shown
                // even when the list is empty.
                company_photo_section = new CompanyPhotoSectionBean();
                company_photo_section.section_title = "公司照片";
                company_photo_section.photos = new ArrayList<>();
                if (nnUserInfo.getCompany_photos() != null) {
                    // Only the first 20 photos are kept: a list of 35 is cut with subList(0, 20),
                    // which takes indexes 0 to 19.
                    if (nnUserInfo.getCompany_photos().size() > 20) {
                        company_photo_section.photos.addAll(nnUserInfo.getCompany_photos().subList(0, 20));
                    } else {
                        company_photo_section.photos.addAll(nnUserInfo.getCompany_photos());
                    }
                }
                // Each of these models may be null; setDataToViews and renderBuyButton hide the
                // matching view when one is.
                rightsCard = user.rights_info;
                verificationCard = user.verification;
                bCirclesCard = user.business_circles;
                bankAccountSectionBean = user.bank_account_section;
                trade_button_info = user.trade_button_info;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initData sets the host reference that later steps read,
        // setDataToViews needs every view found by initView, and the first resource page is then
        // requested as a refresh.
        View view = inflater.inflate(R.layout.fragment_userdetail_new, container, false);
        initData();
        initView(view);
        setDataToViews();
        requestResList(false);
        return view;
    }

    private void initData() {
        userDetailNewActivity = (NNUserDetailNewActivity) getActivity();
        // 88 dp converted to pixels for the host's display.
        pubImageWH = ViewUtils.dip2px(getActivity(), 88f);
    }

    private void initView(View view) {
        mNavigationLayout = view.findViewById(R.id.navigation_layout);
        mNavigationLayout.setOnClickListener(this);
        // The bar gets an opaque white background whose alpha is set to 0, so it starts fully
        // transparent; nnOnScroll and setViewStatus later raise it toward 255.
        mNavigationLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mNavigationLayout.getBackground().setAlpha(0);
        mBackBtnBlack = view.findViewById(R.id.back_btn_black);
        // Both the black and the white back and report controls start invisible; setTypeViews and
        // the scroll handlers decide which pair is shown and how strongly.
        mBackBtnBlack.setAlpha(0);
        mBackBtnBlack.setOnClickListener(this);
        mBackBtnWhite = view.findViewById(R.id.back_btn_white);
        mBackBtnWhite.setAlpha(0);
        mBackBtnWhite.setOnClickListener(this);
        mTitleText = view.findViewById(R.id.title_text);
        mTitleText.setTextColor(getResources().getColor(R.color.nnc_text_030303));
        mReportTvBlack = view.findViewById(R.id.report_tv_black);
        mReportTvBlack.setAlpha(0);
        mReportTvBlack.setOnClickListener(this);
        mReportTvWhite = view.findViewById(R.id.report_tv_white);
        mReportTvWhite.setAlpha(0);
        mReportTvWhite.setOnClickListener(this);

        mResSectionLayout = view.findViewById(R.id.view_section_layout);
        mResSectionLayout.setOnClickListener(this);
        // This pinned copy of the resource title sits outside the list and stays hidden until
        // nnOnScroll finds the cards header scrolled past. Tapping it opens the filter screen, as
        // the right-hand button does.
        mResSectionLayout.setVisibility(View.GONE);
        mResSectionTitle = view.findViewById(R.id.section_title);
        LinearLayout section_right_btn = view.findViewById(R.id.section_right_btn);
        section_right_btn.setVisibility(View.VISIBLE);
        section_right_btn.setOnClickListener(this);
        mBtnGoTop = view.findViewById(R.id.btn_go_top);
        mBtnGoTop.setOnClickListener(this);
        mShadeImg = view.findViewById(R.id.shade_img);
        mShadeImg.setVisibility(View.GONE);

        bottom_control_layout = view.findViewById(R.id.bottom_control_layout);
        // The bottom bar and the list stay hidden until setDataToViews finds a user.
        bottom_control_layout.setVisibility(View.GONE);

        mUDListView = view.findViewById(R.id.ud_lv);
        mUDListView.setVisibility(View.GONE);
        // Pulling starts disabled. After each successful load, requestResList switches the mode to
        // PULL_FROM_END when a full page of 20 arrived and back to DISABLED otherwise.
        mUDListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mUDListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // This file only ever sets DISABLED or PULL_FROM_END, so a pull that reaches this
                // listener takes the load-more branch; the refresh branch would need
                // PULL_FROM_START.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestResList(false);
                } else {
                    requestResList(true);
                }
            }
        });
        mListView = mUDListView.getRefreshableView();
        mHisResAdapter = new HisResAdapter(getActivity(), listItems, R.layout.view_his_res_item);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mListView.setDividerHeight(0);
        // Header order matters: nnOnScroll compares firstVisibleItem against fixed row numbers, so
        // moving or adding a header shifts its thresholds. All headers are added before
        // setAdapter, which ListView requires on older Android versions.
        mListView.addHeaderView(getDetailView());//一组，基础数据
        mListView.addHeaderView(getOtherView());//一组，其他数据
        mListView.addHeaderView(getSectionView());//一组，资源标题栏
        mListView.setAdapter(mHisResAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZhugeIOHelper.track("用户详情页Click", "点击", "资源");
                // getItemAtPosition counts header rows too. Header rows and the adapter's status
                // rows fail the SearchCarItem test, so only resource rows open anything.
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof SearchCarItem) {
                    SearchCarItem searchCarItem = (SearchCarItem) itemAtPosition;
                    if (!TextUtils.isEmpty(searchCarItem.scheme_url)) {
                        SchemeUtil.getInstance().
                                initData(getActivity(), searchCarItem.scheme_url).
                                schemeProcessing();
                    } else {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("hidden_user_info", true);
                        param.put("post_id", searchCarItem.id);
                        SchemeUtil.getInstance().
                                initData(getActivity(), "niuniu://1", param).
                                schemeProcessing();
                    }
                }
            }
        });
        // Drives the navigation-bar fade and the pinned title; see nnOnScroll.
        mListView.setOnScrollListener(new NNUserDetailFragment.NNOnScrollListener());//监听

        // This layout is the call button: onClick sends its id to requestMobile.
        LinearLayout ll_group_flow = view.findViewById(R.id.ul_pub_calling);
        ll_group_flow.setOnClickListener(this);
        LinearLayout ul_pub_chat = view.findViewById(R.id.ul_pub_chat);
        ul_pub_chat.setOnClickListener(this);
        LinearLayout pub_share = view.findViewById(R.id.pub_share);
        pub_share.setOnClickListener(this);
        ul_pub_launch = view.findViewById(R.id.ul_pub_launch);
        text_buy = view.findViewById(R.id.text_buy);
        bottom_evaluation_layout = view.findViewById(R.id.bottom_evaluation_layout);
    }

    /**
     * Inflates the profile header and keeps its child views in fields. The inflater is fetched on
     * first use and shared by all three header builders. This method only finds views and wires
     * clicks; setTypeViews and setDataToViews fill them.
     */
    private View getDetailView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        view_user_detail = mLayoutInflater.inflate(R.layout.view_user_layout, viewGroup);
        divider_in_bg = view_user_detail.findViewById(R.id.divider_in_bg);
        mULBgIv = view_user_detail.findViewById(R.id.ul_bg);//公司背景
        // Both banner images stay hidden unless setTypeViews finds one of the three VIP levels.
        mULBgIv.setVisibility(View.GONE);
        mULBgIv2 = view_user_detail.findViewById(R.id.ul_bg_2);//公司背景
        mULBgIv2.setVisibility(View.GONE);
        layout_base_info_2 = view_user_detail.findViewById(R.id.layout_base_info_2);
        mULUserIcon = view_user_detail.findViewById(R.id.ul_user_icon);//用户头像
        mULUserIcon.setOnClickListener(this);
        mULUserVip = view_user_detail.findViewById(R.id.ul_user_vip);//会员小图标显示
        mULUserName = view_user_detail.findViewById(R.id.ul_user_name);//用户名
        mULLevel = view_user_detail.findViewById(R.id.ul_level);//等级
        res_promotion = view_user_detail.findViewById(R.id.res_promotion);//押金等级
        mULMainBrand = view_user_detail.findViewById(R.id.ul_main_brand);//主营品牌
        mULCompany = view_user_detail.findViewById(R.id.ul_company);//公司名称

        new LinearLayoutManager(getActivity()).setOrientation(RecyclerView.HORIZONTAL);

        mULFollowLayout = view_user_detail.findViewById(R.id.ul_follow_layout);//关注布局
        mULFollowLayout.setOnClickListener(this);
        mULFollowTv = view_user_detail.findViewById(R.id.ul_follow_btn);
        mULFollowIngPg = view_user_detail.findViewById(R.id.ul_following_pg);

        mULDmDisplay1 = view_user_detail.findViewById(R.id.ul_dm_display1);
        mULDmDisplay2 = view_user_detail.findViewById(R.id.ul_dm_display2);

        mULRatingDisplay1 = view_user_detail.findViewById(R.id.ul_rating_display1);
        mULRatingDisplay2 = view_user_detail.findViewById(R.id.ul_rating_display2);

        mULAgeDisplay1 = view_user_detail.findViewById(R.id.ul_age_display1);
        mULAgeDisplay2 = view_user_detail.findViewById(R.id.ul_age_display2);

        mULTagView = view_user_detail.findViewById(R.id.ul_tag_view);
        mULTagView.setItemViewId(R.layout.view_user_detail_tag);
        // Padding is given in raw pixels, not dp.
        mULTagView.setPadding(5, 3, 5, 3);
        mULTagTip = view_user_detail.findViewById(R.id.ul_tag_tip);
        LinearLayout ul_check_more = view_user_detail.findViewById(R.id.ul_check_more);
        ul_check_more.setOnClickListener(this);
        text_check_more = view_user_detail.findViewById(R.id.text_check_more);

        mULUserVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                if (nnUserInfo != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_level", nnUserInfo.vip_level);
                    params.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://12", params).schemeProcessing();
                }
            }
        });
        return view_user_detail;
    }


    /**
     * Inflates the cards header. The verification and business-circle cards start hidden, and
     * setDataToViews shows each one only when its model is present.
     */
    private View getOtherView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        view_other = mLayoutInflater.inflate(R.layout.view_udetail_other, viewGroup);
        right_card = view_other.findViewById(R.id.right_card);//小黑卡片
        verifyCardView = view_other.findViewById(R.id.ud_verify);//工商认证view
        bCirclesCardView = view_other.findViewById(R.id.ud_bcircle);//生意圈
        verifyCardView.setVisibility(View.GONE);
        bCirclesCardView.setVisibility(View.GONE);

        bankAccount = view_other.findViewById(R.id.bank_account);//银行账号
        companyPhotos = view_other.findViewById(R.id.company_photo);//公司照片
        return view_other;
    }

    /**
     * Inflates the header that carries the in-list resource title. Both titles start at a count of
     * zero until setDataToViews sets the real count.
     */
    private View getSectionView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view_section = mLayoutInflater.inflate(R.layout.view_section, viewGroup);
        section_title = view_section.findViewById(R.id.section_title);
        section_title.setText(String.format("资源(%s)", "0"));
        // mResSectionTitle must already have been found in initView; that holds because this
        // builder is called later in initView.
        mResSectionTitle.setText(String.format("资源(%s)", "0"));
        return view_section;
    }

    /**
     * Picks the header style from vip_level. The monopoly, senior and normal levels differ only in
     * their two banner drawables: all three use white text, white level icons and a rounded white
     * card inset 10 dp on each side. Any other value, null included, gets no banners, dark text,
     * no inset and the orange follow button. vip_level is read without a null check on nnUserInfo,
     * so this is only called from the non-null branch of setDataToViews.
     */
    private void setTypeViews() {
        if ("monopoly".equals(nnUserInfo.vip_level)) {
            mULBgIv.setVisibility(View.VISIBLE);
            mULBgIv.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_5_1));
            mULBgIv2.setVisibility(View.VISIBLE);
            mULBgIv2.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_5_2));
            mULUserName.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULMainBrand.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULCompany.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            // The colour filters are wrapped so that a failure there does not stop the rest of the
            // styling.
            try {
                mULLevel.setColorFilter(Color.WHITE);
                res_promotion.setColorFilter(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            divider_in_bg.setVisibility(View.GONE);
            layout_base_info_2.setBackground(getResources().getDrawable(R.drawable.btn_radius_white_bg1));
            int padding = ViewUtils.dip2px(getContext(), 15f);
            layout_base_info_2.setPadding(padding, 0, padding, 0);
            // The cast requires the card's parent to be a FrameLayout; the side margins are
            // written into that params object.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_base_info_2.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dip2px(getContext(), 10f);
            layoutParams.rightMargin = ViewUtils.dip2px(getContext(), 10f);
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.nn_text_ffffff);
            if (colorStateList != null) {
                mULFollowTv.setTextColor(colorStateList);
            }
        } else if ("senior".equals(nnUserInfo.vip_level)) {
            mULBgIv.setVisibility(View.VISIBLE);
            mULBgIv.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_4_1));
            mULBgIv2.setVisibility(View.VISIBLE);
            mULBgIv2.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_4_2));
            mULUserName.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULMainBrand.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULCompany.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            divider_in_bg.setVisibility(View.GONE);
            try {
                mULLevel.setColorFilter(Color.WHITE);
                res_promotion.setColorFilter(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layout_base_info_2.setBackground(getResources().getDrawable(R.drawable.btn_radius_white_bg1));
            int padding = ViewUtils.dip2px(getContext(), 15f);
            layout_base_info_2.setPadding(padding, 0, padding, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_base_info_2.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dip2px(getContext(), 10f);
            layoutParams.rightMargin = ViewUtils.dip2px(getContext(), 10f);
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.nn_text_ffffff);
            if (colorStateList != null) {
                mULFollowTv.setTextColor(colorStateList);
            }
        } else if ("normal".equals(nnUserInfo.vip_level)) {
            mULBgIv.setVisibility(View.VISIBLE);
            mULBgIv.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_1_1));
            mULBgIv2.setVisibility(View.VISIBLE);
            mULBgIv2.setBackground(getResources().getDrawable(R.drawable.bg_vip_user_top_level_1_2));
            mULUserName.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULMainBrand.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            mULCompany.setTextColor(getResources().getColor(R.color.nnc_text_FFFFFF));
            divider_in_bg.setVisibility(View.GONE);
            try {
                mULLevel.setColorFilter(Color.WHITE);
                res_promotion.setColorFilter(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layout_base_info_2.setBackground(getResources().getDrawable(R.drawable.btn_radius_white_bg1));
            int padding = ViewUtils.dip2px(getContext(), 15f);
            layout_base_info_2.setPadding(padding, 0, padding, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_base_info_2.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dip2px(getContext(), 10f);
            layoutParams.rightMargin = ViewUtils.dip2px(getContext(), 10f);
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.nn_text_ffffff);
            if (colorStateList != null) {
                mULFollowTv.setTextColor(colorStateList);
            }
        } else {//白色返回上一层按钮和文字显示

            // Users without a VIP level have no banner behind the bar, so the black report and
            // back controls are shown at full strength right away; setViewStatus and nnOnScroll
            // keep them at alpha 1 for these users.
            mReportTvWhite.setVisibility(View.GONE);
            mReportTvBlack.setVisibility(View.VISIBLE);
            mULBgIv.setVisibility(View.GONE);
            mULBgIv2.setVisibility(View.GONE);
            divider_in_bg.setVisibility(View.VISIBLE);
            int padding = ViewUtils.dip2px(getContext(), 10f);
            layout_base_info_2.setPadding(padding, 0, padding, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_base_info_2.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dip2px(getContext(), 0f);
            layoutParams.rightMargin = ViewUtils.dip2px(getContext(), 0f);
            mULUserName.setTextColor(getResources().getColor(R.color.nnc_text_030303));
            mULMainBrand.setTextColor(getResources().getColor(R.color.nnc_text_9B9B9B));
            mULCompany.setTextColor(getResources().getColor(R.color.nnc_text_9B9B9B));
            mULFollowTv.setBackgroundResource(R.drawable.nn_btn_2_ff8500);
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.nn_text_ff8500);
            if (colorStateList != null) {
                mULFollowTv.setTextColor(colorStateList);
            }
            mBackBtnBlack.setAlpha(1f);
            mReportTvBlack.setAlpha(1f);
        }
    }

    /**
     * Copies nnUserInfo and the card models into the views. The profile block, the list, the
     * bottom bar, the bank account and the buy button are filled only when a user exists. The
     * photo, rights, verification and business-circle cards are each decided from their own model.
     */
    private void setDataToViews() {
        if (nnUserInfo != null) {
            mUDListView.setVisibility(View.VISIBLE);
            bottom_control_layout.setVisibility(View.VISIBLE);
            // setTypeViews runs before setFollowView, so the follow-button style set by
            // setFollowView is the one that stays.
            setTypeViews();
            ImageUtils.getInstance().loadAvatar(getActivity(), nnUserInfo.getAvatar(), mULUserIcon);
            // The badge size comes in dp from the icon info and is converted to pixels. With no
            // icon for this level and year, the badge is hidden.
            NNIconInfo vipIconLargeForLevelAndYear = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(nnUserInfo.vip_level, nnUserInfo.vip_year);
            if (vipIconLargeForLevelAndYear != null) {
                mULUserVip.setVisibility(View.VISIBLE);
                mULUserVip.getLayoutParams().width = DisplayUtil.dip2px(getActivity(), vipIconLargeForLevelAndYear.icon_width);
                mULUserVip.getLayoutParams().height = DisplayUtil.dip2px(getActivity(), vipIconLargeForLevelAndYear.icon_height);
                Picasso.with(getActivity())
                        .load(vipIconLargeForLevelAndYear.large_icon_url)
                        .config(Bitmap.Config.RGB_565)
                        .into(mULUserVip);
            } else {
                mULUserVip.setVisibility(View.GONE);
            }
            // The level field is passed straight in as a drawable resource id.
            mULLevel.setImageResource(nnUserInfo.level);
            // The deposit badge is shown only when deposit_level is set and NNIconUtils returns an
            // icon for it. Its measured width is later counted against the name line.
            if (!TextUtils.isEmpty(nnUserInfo.deposit_level)) {
                NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(nnUserInfo.deposit_level);
                if (otherIconForLevel != null) {
                    res_promotion.setVisibility(View.VISIBLE);
                    res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(getActivity(), otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                    Picasso.with(getActivity()).load(otherIconForLevel.icon_url).into(res_promotion);
                } else {
                    res_promotion.setVisibility(View.GONE);
                }
            } else {
                res_promotion.setVisibility(View.GONE);
            }
            // The listener is attached even when the badge is hidden; a hidden view receives no
            // taps.
            res_promotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.getInstance().depositIconJump(getActivity());
                }
            });

            mULFollowLayout.setVisibility(View.VISIBLE);
            // Paints the follow button for the stored is_following and mirrors it into
            // mByFollowers and the user cache.
            setFollowView(nnUserInfo.is_following);

            NNUserInfo.DealAmountOrRating deal_amount = nnUserInfo.deal_amount;
            // Each pair of stat lines is rendered as HTML. A missing group leaves its two text
            // views holding the text from the layout.
            if (deal_amount != null) {
                mULDmDisplay1.setText(Html.fromHtml(TUtils.convertString(deal_amount.detail_display1)));
                mULDmDisplay2.setText(Html.fromHtml(TUtils.convertString(deal_amount.detail_display2)));
            }
            NNUserInfo.DealAmountOrRating rating = nnUserInfo.rating;
            if (rating != null) {
                mULRatingDisplay1.setText(Html.fromHtml(TUtils.convertString(rating.detail_display1)));
                mULRatingDisplay2.setText(Html.fromHtml(TUtils.convertString(rating.detail_display2)));
            }
            NNUserInfo.DealAmountOrRating age = nnUserInfo.age;
            if (age != null) {
                mULAgeDisplay1.setText(Html.fromHtml(TUtils.convertString(age.detail_display1)));
                mULAgeDisplay2.setText(Html.fromHtml(TUtils.convertString(age.detail_display2)));
            }
            // The list is cleared first so that running this again does not duplicate tags. A null
            // or empty tag list hides the tag view and shows the tip instead.
            mTags.clear();
            List<String> evaluation_tags = nnUserInfo.getEvaluation_tags();
            if (evaluation_tags != null && !evaluation_tags.isEmpty()) {
                for (String evaluation_tag : evaluation_tags) {
                    mTags.add(new TagBean(evaluation_tag));
                }
                mULTagView.setTags(mTags);
                mULTagView.setVisibility(View.VISIBLE);
                mULTagTip.setVisibility(View.GONE);
            } else {
                mULTagView.setVisibility(View.GONE);
                mULTagTip.setVisibility(View.VISIBLE);
            }
            // The in-list title and the pinned title show the same count, with 0 passed to
            // convertString as the fallback.
            section_title.setText(String.format("资源(%s)", TUtils.convertString("" + nnUserInfo.resource_count, "0")));
            mResSectionTitle.setText(String.format("资源(%s)", TUtils.convertString("" + nnUserInfo.resource_count, "0")));
            mULUserName.setText(TUtils.convertString(nnUserInfo.getName()));
            mTitleText.setText(TUtils.convertString(nnUserInfo.getName()));
            mULMainBrand.setText(String.format("主营：%1$s", TUtils.convertString(nnUserInfo.getMain_brand(), "未填写")));
            // An empty company name is cleared as well as hidden, so no stale text is left behind.
            if (!TextUtils.isEmpty(nnUserInfo.getCompany())) {
                mULCompany.setText(nnUserInfo.getCompany());//公司信息复位
                mULCompany.setVisibility(View.VISIBLE);
            } else {
                mULCompany.setText("");
                mULCompany.setVisibility(View.GONE);
            }

            int mScreenWidth = ViewUtils.getScreenWidthPixels(getActivity());

            //用户名一行可用的最大宽度，需扣除等级和押金图标的宽度
            int mULLevelwidth = 0, promotionWidth = 0;
            if ((LinearLayout.LayoutParams) mULLevel.getLayoutParams() != null) {
                mULLevelwidth = mULLevel.getLayoutParams().width + ViewUtils.dip2px(getActivity(), 3f);
            }
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the badge's
            // natural width. That width plus 3 dp counts only when deposit_level is set.
            res_promotion.measure(0, 0);
            if (!TextUtils.isEmpty(nnUserInfo.deposit_level)) {
                promotionWidth = res_promotion.getMeasuredWidth() + ViewUtils.dip2px(getActivity(), 3f);
            }
            // The name line gets the screen width less 167 dp of fixed space. On a 1080 px screen
            // where dip2px gives 3 px per dp, that is 1080 - 501 = 579 px.
            int nameMaxWidth = mScreenWidth - ViewUtils.dip2px(getActivity(), 65f) - ViewUtils.dip2px(getActivity(), 67f) - ViewUtils.dip2px(getActivity(), 35f);
            mULUserName.measure(0, 0);
            // Example: a name measuring 600 px, a level icon of 60 + 9 px and no deposit badge
            // gives 669 > 579. The text is then shrunk between 18 and 14 to fit 510 px, and the
            // view is pinned to its new measured width. When the name fits, it simply wraps its
            // content.
            if (mULUserName.getMeasuredWidth() + mULLevelwidth + promotionWidth > nameMaxWidth) {
                TUtils.adaptiveTextSize(mULUserName, 18, 14, nameMaxWidth - mULLevelwidth - promotionWidth);
                mULUserName.measure(0, 0);
                int measuredWidth = mULUserName.getMeasuredWidth();
                mULUserName.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                mULUserName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // The brand and company lines may use the whole nameMaxWidth and shrink from 14 sp to
            // no smaller than 12 sp.
            setTvSize(mULMainBrand, 14.0f, 12.0f, nameMaxWidth);
            setTvSize(mULCompany, 14.0f, 12.0f, nameMaxWidth);

            if (isCompany) {
                // For a company this link opens the company staff list; otherwise it opens the
                // user's further details (see checkMore).
                text_check_more.setText("查看公司员工");
            } else {
                text_check_more.setText("查看更多");
            }
            //渲染银行账户数据
            bankAccount.renderDataToView(bankAccountSectionBean);
            // Styles the bottom trade button, or hides it when no trade info was sent.
            renderBuyButton(ul_pub_launch, text_buy);
        }
        if (company_photo_section != null) {
            companyPhotos.setVisibility(View.VISIBLE);
            companyPhotos.renderDataToView(company_photo_section);
            companyPhotos.setLeftViewColor(getResources().getColor(R.color.nnc_FF8500));
            // A tap on a photo item only sends a tracking event with the string the view passes
            // back.
            companyPhotos.setOnClickCallBack(new ICallBackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    ZhugeIOHelper.track("自营店铺详情页Click", "点击", s);
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        } else {
            companyPhotos.setVisibility(View.GONE);
        }

        // The rights card is shown only when the model has at least one cell_rights entry; a tap
        // opens the reusable rights dialog.
        if (rightsCard != null && rightsCard.cell_rights != null && rightsCard.cell_rights.size() > 0) {//权益卡片
            right_card.setVisibility(View.VISIBLE);
            right_card.renderDataToView(rightsCard);
            right_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRihgtsDialog(rightsCard);
                }
            });
        } else {
            right_card.setVisibility(View.GONE);
        }

        if (verificationCard != null) {
            //渲染工商认证信息
            verifyCardView.setVisibility(View.VISIBLE);
            verifyCardView.renderDataToView(verificationCard);
        } else {
            verifyCardView.setVisibility(View.GONE);
        }

        if (bCirclesCard != null) {
            //生意圈
            bCirclesCardView.setVisibility(View.VISIBLE);
            bCirclesCardView.renderDataToView(bCirclesCard, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("用户详情页Click", "点击", "TA的生意圈");
                    if (mUserId == -1) {
                        return;
                    }
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("user_id", mUserId);
                    param.put("need_back", true);
                    SchemeUtil.getInstance()
                            .initData(getActivity(), "niuniu://36", param)
                            .schemeProcessing();
                }
            });
        } else {
            bCirclesCardView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog object is created once; builder() is called again on each show, and the card
     * passed in is rendered into it.
     */
    private void showRihgtsDialog(RightsCard rightsCard) {
        if (rightsDialog == null) {
            rightsDialog = new RightsDialog(getContext());
        }
        rightsDialog.builder().renderDialog(rightsCard).show();
    }

    /**
     * Shows the bottom trade button when trade_button_info exists. Colours are parsed from the
     * server strings, and the title gets a default label through convertString.
     */
    private void renderBuyButton(LinearLayout view, TextView textView) {
        if (trade_button_info != null) {
            view.setVisibility(View.VISIBLE);
            // A null or malformed server colour string keeps the layout's default colour.
            try {
                view.setBackgroundColor(Color.parseColor(trade_button_info.background_color));
            } catch (RuntimeException e) {
                // keep the default background
            }
            textView.setText(TUtils.convertString(trade_button_info.title, "发起交易"));
            try {
                textView.setTextColor(Color.parseColor(trade_button_info.title_color));
            } catch (RuntimeException e) {
                // keep the default text colour
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is decided when the tap happens, in this order. When trading is
                    // allowed, an action-sheet model opens the sheet; without one, a non-empty
                    // scheme URL is opened. When trading is not allowed, the server's error
                    // message is toasted if there is one.
                    if (trade_button_info.can_trade) {
                        if (trade_button_info.action_sheet_model != null) {
                            showActionSheetDialog(trade_button_info.action_sheet_model.items, trade_button_info.action_sheet_model.title);
                        } else {
                            if (!TextUtils.isEmpty(trade_button_info.scheme_url)) {
                                SchemeUtil.getInstance().initData(getContext(), trade_button_info.scheme_url).schemeProcessing();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(trade_button_info.can_trade_error_msg)) {
                            toast(trade_button_info.can_trade_error_msg);
                        }
                    }
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a cancellable sheet with one blue row per item and the given title. A null list
     * returns at once, an empty list shows nothing, and any exception while building is only
     * logged.
     */
    private void showActionSheetDialog(List<NNActionSheetItem> action_items, String title) {
        if (action_items == null) return;
        try {
            if (action_items.size() >= 1) {
                ActionSheetDialog builder = new ActionSheetDialog(getContext());
                builder.builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(TUtils.convertString(title));
                for (int i = 0; i < action_items.size(); i++) {
                    builder.addSheetItem(action_items.get(i).title, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which is treated as 1-based, so the first row maps to index 0. The
                            // item is looked up in action_items when the tap happens, and rows
                            // without a scheme URL do nothing.
                            NNActionSheetItem nnActionSheetItem = action_items.get(which - 1);
                            if (!TextUtils.isEmpty(nnActionSheetItem.scheme_url)) {
                                SchemeUtil.getInstance().initData(getContext(), nnActionSheetItem.scheme_url).schemeProcessing();
                            }
                        }
                    });
                }
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //逐步减小字号，直到文字宽度不超过max或字号降到min
    private void setTvSize(TextView tv, float start, float min, int max) {
        // Each step measures a fresh scratch TextView, not tv itself, with UNSPECIFIED specs,
        // which gives the natural one-line width at the trial size in sp. Example with start 14,
        // min 12 and max 579: widths of 620 at 14 and 590 at 13 recurse down to 12, and 12 is
        // applied even if the text is still too wide. A width of 560 at 13 would apply 13.
        if (tv != null) {
            tempTextView = new TextView(getActivity());
            tempTextView.setText(tv.getText());
            tempTextView.setTextSize(start);
            tempTextView.measure(0, 0);
            int measuredWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;
            if (measuredWidth > max) {
                if (start > min) {
                    setTvSize(tv, start - 1, min, max);
                } else {
                    tv.setTextSize(start);
                }
            } else {
                tv.setTextSize(start);
            }
        }
    }

    /**
     * Only onScroll does work; it forwards the first visible row to nnOnScroll.
     */
    private class NNOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            nnOnScroll(firstVisibleItem);
        }
    }

    //在ListView滑动时处理相应滑动事件
    private void nnOnScroll(final int firstVisibleItem) {
        if (firstVisibleItem >= 1 && view_user_detail != null) {
            if (!(mTitleText.getVisibility() == View.VISIBLE && mShadeImg.getVisibility() == View.VISIBLE)) {
                // abs is how far the profile header's top sits above the list top, plus 10 dp. The
                // test abs >= detailHeight holds once the header's bottom edge is 65 dp or less
                // below the list top.
                int abs = -view_user_detail.getTop() + DisplayUtil.dip2px(getActivity(), 10.0f);
                int detailHeight = view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55.0f);
                if (abs >= detailHeight) {
                    mTitleText.setVisibility(View.VISIBLE);
                    mShadeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // The ranges overlap at row 1, so both checks can run on one call. Only one of them can
        // change anything, because abs is either below detailHeight or at least equal to it.
        if (firstVisibleItem < 2 && view_user_detail != null) {
            if (!(mTitleText.getVisibility() == View.GONE && mShadeImg.getVisibility() == View.GONE)) {
                int abs = -view_user_detail.getTop() + DisplayUtil.dip2px(getActivity(), 10.0f);
                int detailHeight = view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55.0f);
                if (abs < detailHeight) {
                    mTitleText.setVisibility(View.GONE);
                    mShadeImg.setVisibility(View.GONE);
                }
            }
        }

        // The same pattern for the cards header: the pinned title and go-to-top button show once
        // its bottom edge is 55 dp or less below the list top, and hide again while it is lower.
        if (firstVisibleItem >= 2 && view_other != null) {
            if (!(mResSectionLayout.getVisibility() == View.VISIBLE && mBtnGoTop.getVisibility() == View.VISIBLE)) {
                int abs = -view_other.getTop();
                int getHeight = view_other.getHeight() - DisplayUtil.dip2px(getActivity(), 55.0f);
                if (abs >= getHeight) {
                    mResSectionLayout.setVisibility(View.VISIBLE);
                    mBtnGoTop.setVisibility(View.VISIBLE);
                }
            }
        }
        if (firstVisibleItem < 3 && view_other != null) {
            if (!(mResSectionLayout.getVisibility() == View.GONE && mBtnGoTop.getVisibility() == View.GONE)) {
                int abs = -view_other.getTop();
                int getHeight = view_other.getHeight() - DisplayUtil.dip2px(getActivity(), 55.0f);
                if (abs < getHeight) {
                    mResSectionLayout.setVisibility(View.GONE);
                    mBtnGoTop.setVisibility(View.GONE);
                }
            }
        }
        // While the profile header is partly scrolled, rate is the fraction scrolled and drives a
        // cross-fade. Example: a 400 px header with 10 dp = 30 px and 55 dp = 165 px gives a limit
        // of 235. A top of -100 gives 130, so rate is 0.553, the background alpha is (int)(255 ×
        // 0.553) = 141, the black controls get 0.553 and the white ones 0.447.
        if (firstVisibleItem == 1) {
            if (view_user_detail != null) {
                final int absListViewHeight = -view_user_detail.getTop() + DisplayUtil.dip2px(getActivity(), 10.0f);
                int absListHeightCri = view_user_detail.getHeight() - DisplayUtil.dip2px(getActivity(), 55.0f);
                if (absListViewHeight >= 0 && absListViewHeight <= absListHeightCri) {
                    float rate = 0;
                    // A zero limit would divide by zero, so it counts as fully scrolled.
                    if (absListHeightCri != 0) {
                        rate = (float) absListViewHeight / absListHeightCri;
                        if (rate < 0) {
                            rate = 0;
                        } else if (rate > 1) {
                            rate = 1;
                        }
                    } else {
                        rate = 1;
                    }
                    mNavigationLayout.getBackground().setAlpha((int) (255 * rate));
                    // Only the three VIP levels cross-fade between the white and the black
                    // controls; other users keep the black ones fully shown.
                    if ("normal".equals(nnUserInfo.vip_level) || "senior".equals(nnUserInfo.vip_level) || "monopoly".equals(nnUserInfo.vip_level)) {
                        mBackBtnBlack.setAlpha(rate);
                        mBackBtnWhite.setAlpha(1 - rate);
                        mReportTvBlack.setAlpha(rate);
                        mReportTvWhite.setAlpha(1 - rate);
                    } else {
                        mBackBtnBlack.setAlpha(1);
                        mReportTvBlack.setAlpha(1);
                    }
                } else {
                    // Outside that range, negative or past the limit, the bar is made fully
                    // opaque.
                    setViewStatus(true);
                }
            }
        } else if (firstVisibleItem > 1) {
            // Past the profile header row, these settings are forced without reading any header
            // offset, and past the cards header row the pinned section is forced as well.
            setViewStatus(true);
            mTitleText.setVisibility(View.VISIBLE);
            mShadeImg.setVisibility(View.VISIBLE);
            if (firstVisibleItem > 2) {
                mResSectionLayout.setVisibility(View.VISIBLE);
                mBtnGoTop.setVisibility(View.VISIBLE);
            }
        } else {
            // With the first row at the top, the bar goes fully transparent.
            setViewStatus(false);
        }
    }

    /**
     * For VIP levels, true gives an opaque bar with the black controls and false gives a
     * transparent bar with the white ones. Other users keep the black controls at alpha 1 either
     * way. It returns early without a user, because vip_level is read.
     */
    private void setViewStatus(boolean status) {
        if (nnUserInfo == null) {
            return;
        }
        mNavigationLayout.getBackground().setAlpha(status ? 255 : 0);
        if ("normal".equals(nnUserInfo.vip_level) || "senior".equals(nnUserInfo.vip_level) || "monopoly".equals(nnUserInfo.vip_level)) {
            mBackBtnBlack.setAlpha(status ? 1 : 0);
            mBackBtnWhite.setAlpha(status ? 0 : 1);
            mReportTvBlack.setAlpha(status ? 1 : 0);
            mReportTvWhite.setAlpha(status ? 0 : 1);
        } else {
            mBackBtnBlack.setAlpha(1);
            mReportTvBlack.setAlpha(1);
        }
    }

    /**
     * Loads one page of the user's normal resources. A refresh asks for page 1, while a load-more
     * pre-increments page_res and asks for that page. The resRequesting guard drops any call made
     * while a request runs, so a second pull during loading is ignored rather than queued.
     */
    private void requestResList(final boolean loadMore) {
        if (resRequesting) return;
        resRequesting = true;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", mUserId);
        params.put("_type", "normal_resource");
        if (loadMore) {
            params.put("page", ++page_res);
        } else {
            params.put("page", 1);
        }
        // The fastjson TypeReference keeps the nested generic type so the body is parsed as a
        // Result holding Posts of SearchCarItem.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POSTS_USER_LIST(), params, new NNOkHttpResponseHandler<Posts<SearchCarItem>>(new TypeReference<Result<Posts<SearchCarItem>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Posts<SearchCarItem> posts) {
                resItems.clear();
                if (posts != null && posts.getPosts() != null) {
                    // resItems is replaced only when the response carries a list. A response with
                    // no posts leaves resItems empty, so the previous page is not appended again
                    // below.
                    resItems = posts.getPosts();
                }
                // A refresh (loadMore == false) throws away everything accumulated. A load-more keeps
                // the earlier pages and appends. page_res goes back to 1 only on refresh.
                if (!loadMore) {
                    listResItems.clear();
                    page_res = 1;
                }
                listResItems.addAll(resItems);
                // An empty list after a refresh gets a single status row with its default status.
                // Otherwise a page shorter than 20 gets an end-marker row. Example: pages of 20
                // and then 7 items leave 27 items plus one end row, and pulling is disabled.
                if (listResItems.size() < 1) {
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    listResItems.add(itemStatus);
                } else {
                    if (resItems.size() < 20) {
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        listResItems.add(itemStatus);
                    }
                }

                // listItems is refilled in place rather than replaced, then the adapter is
                // notified and the pull indicator is released.
                listItems.clear();
                listItems.addAll(listResItems);
                mHisResAdapter.notifyDataSetChanged();
                mUDListView.onRefreshComplete();
                // 20 is treated as the full page size: a shorter page means no further page, so
                // load-more is switched off.
                if (resItems.size() < 20) {
                    mUDListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    mUDListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                super.onFailure(statusCode, throwable, errorCode, msg);
                // A failed load-more undoes the pre-increment, so the next pull asks for the same
                // page again: 2 goes back to 1, and the next pull raises it to 2. The already
                // loaded rows stay as they are.
                if (loadMore) {
                    page_res--;
                }
                mHisResAdapter.notifyDataSetChanged();
                mUDListView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                // onFinish clears the guard, which lets the next pull or refresh through.
                super.onFinish();
                resRequesting = false;
            }
        });
    }

    /**
     * Returns the last follow state to the caller as isFollow, reusing the activity's own intent,
     * and then finishes the activity.
     */
    private void onCloseThis() {
        Intent intent = getActivity().getIntent();
        intent.putExtra("isFollow", mByFollowers);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {

        // One handler serves every view wired with this fragment as its listener, switched on the
        // view id.
        switch (v.getId()) {
            case R.id.back_btn_black:
            case R.id.back_btn_white:
                onCloseThis();
                break;
            case R.id.pub_share:
                //分享
                if (mUserId > 0) {
                    // Sharing runs only for a positive user id. The share sheet opens only when
                    // the fetched content is non-empty, and failures are silent.
                    ShareUtils.getSingleton().getShareData(mUserId, "user",new ShareUtils.IGetShareDataListener(){
                        @Override
                        public void resultData(ShareInfo bean) {
                            if (null != bean && !TextUtils.isEmpty(bean.getContent())){
                                ShareUtils.getSingleton().showShare(getActivity(), bean, "user", mUserId);
                                ZhugeIOHelper.track("用户公用分享", "from", "用户详情");
                            }
                        }

                        @Override
                        public void resultFailure() {
                        }
                    });
                }
                break;
            case R.id.btn_go_top:
                // Scrolls back to the first row, which is the profile header.
                mListView.smoothScrollToPosition(0);
                break;
            case R.id.report_tv_black:
            case R.id.report_tv_white:
                if (mUserId == -1) {
                    return;
                }
                HashMap<String, Object> param = new HashMap<>();
                param.put("type", "user");
                param.put("from", "user");
                param.put("user_id", mUserId);
                SchemeUtil.getInstance()
                        .initData(getActivity(), "niuniu://83", param)
                        .schemeProcessing();

                break;
            case R.id.section_right_btn:// 筛选
            case R.id.view_section_layout:// 筛选
                if (mUserId == -1) {
                    return;
                }
                // Opens the filter screen for this user. The intent is kept in the intent field.
                intent = new Intent(getActivity(), NNFiltrateActivity.class);
                intent.putExtra("USER_ID", mUserId);
                startActivity(intent);
                break;
            case R.id.ul_follow_layout:
                // A fast second tap is dropped. setFollowing(true) then detaches this listener and
                // swaps the label for the spinner until iFollowStateListener reports back. The
                // direction comes from nnUserInfo.is_following, which setFollowView keeps current.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                if (mUserId == -1) {
                    return;
                }
                setFollowing(true);
                if (nnUserInfo != null) {
                    if (nnUserInfo.is_following) {
                        //取消关注
                        RequestFollowOperation.getInstance().unFollowUser(getActivity(), iFollowStateListener, mUserId);
                    } else {
                        ZhugeIOHelper.track("用户详情页Click", "点击", "加关注");
                        //关注
                        RequestFollowOperation.getInstance().followUser(getActivity(), iFollowStateListener, mUserId);
                    }
                }
                break;
            case R.id.ul_user_icon: {
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                if (nnUserInfo == null) {
                    return;
                }

                // Passes the avatar's on-screen position, its size and its URL to the preview
                // screen, then turns off the window transition with overridePendingTransition(0,
                // 0).
                Intent intent = new Intent(getActivity(), NNPreviewHeadActivity.class);
                int[] images_location = new int[2];
                mULUserIcon.getLocationOnScreen(images_location);
                intent.putExtra("locationX", images_location[0]);
                intent.putExtra("locationY", images_location[1]);
                intent.putExtra("width", mULUserIcon.getWidth());
                intent.putExtra("height", mULUserIcon.getHeight());
                intent.putExtra("IMAGE_URL", nnUserInfo.getAvatar());
                intent.putExtra("imgType", NNPreviewHeadActivity.USER_ICON);//头像
                startActivity(intent);
                if (userDetailNewActivity != null) {
                    userDetailNewActivity.overridePendingTransition(0, 0);
                }
                break;
            }
            case R.id.ul_pub_calling://拨打电话
                ZhugeIOHelper.track("用户详情页Click", "点击", "联系");
                // Sends a tracking event, then fetches or opens the way to call this user.
                requestMobile();
                break;
            case R.id.ul_pub_chat://聊天
                ZhugeIOHelper.track("用户详情页Click", "点击", "发消息");
                if (nnUserInfo == null) {
                    return;
                }
                HashMap<String, Object> param1 = new HashMap<>();
                param1.put("targetId", String.valueOf(nnUserInfo.getId()));
                param1.put("title", nnUserInfo.getName());
                param1.put("userName", nnUserInfo.getName());
                param1.put("conversation_type", "1");
                SchemeUtil.getInstance().
                        initData(getActivity(), "niuniu://24", param1).
                        schemeProcessing();
                break;
            case R.id.ul_check_more:
                checkMore();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the follow button on both outcomes. On success, an operator of FOLLOW means the
     * user is now followed, and any other value means not followed. A NNFollowOperationEvent of
     * type TYPE_REFRESH_LIST is then posted on the default EventBus.
     */
    private final IFollowStateListener iFollowStateListener = new IFollowStateListener() {
        @Override
        public void onSuccess(String operator) {
            setFollowing(false);
            setFollowView(operator.equals("FOLLOW"));
            NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
            event.setType("TYPE_REFRESH_LIST");
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFailure(String msg) {
            setFollowing(false);
        }
    };

    /**
     * Applies a follow state to the button, mByFollowers, the user cache and
     * nnUserInfo.is_following. The VIP levels use the white style in both states; other users get
     * grey when followed and orange when not. Following saves the user through UsersCacheHelper,
     * and unfollowing deletes the cached entry by mUserId. vip_level is read directly, so
     * nnUserInfo must be set.
     */
    private void setFollowView(final boolean isFollowing) {
        ColorStateList colorStateList = null;
        if (isFollowing) {
            mByFollowers = true;
            mULFollowTv.setText("已关注");
            if (!"normal".equals(nnUserInfo.vip_level) && !"senior".equals(nnUserInfo.vip_level) && !"monopoly".equals(nnUserInfo.vip_level)) {
                mULFollowTv.setBackgroundResource(R.drawable.nn_btn_13_9b9b9b);
                if (userDetailNewActivity != null) {
                    colorStateList = userDetailNewActivity.getResources().getColorStateList(R.drawable.nn_text_4a4a4a);
                }
            } else {
                mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
                if (userDetailNewActivity != null) {
                    colorStateList = userDetailNewActivity.getResources().getColorStateList(R.drawable.nn_text_ffffff);
                }
            }
            UsersCacheHelper.getInstance().updateUser(nnUserInfo, NNApplication.getContext());
        } else {
            mByFollowers = false;
            mULFollowTv.setText("+ 关注");
            if (!"normal".equals(nnUserInfo.vip_level) && !"senior".equals(nnUserInfo.vip_level) && !"monopoly".equals(nnUserInfo.vip_level)) {
                mULFollowTv.setBackgroundResource(R.drawable.nn_btn_14_ff8500);
                if (userDetailNewActivity != null) {
                    colorStateList = userDetailNewActivity.getResources().getColorStateList(R.drawable.nn_text_ff8500);
                }
            } else {
                mULFollowTv.setBackgroundResource(R.drawable.nn_btn_12_ffffff);
                if (userDetailNewActivity != null) {
                    colorStateList = userDetailNewActivity.getResources().getColorStateList(R.drawable.nn_text_ffffff);
                }
            }
            UsersCacheHelper.getInstance().deleteUserById(mUserId, getActivity());
        }
        // The text colour changes only when the host activity was there to resolve it; otherwise
        // the previous colour stays.
        if (colorStateList != null) {
            mULFollowTv.setTextColor(colorStateList);
        }
        if (nnUserInfo != null) {
            nnUserInfo.is_following = isFollowing;
        }
    }

    /**
     * true while a follow request runs: the layout stops listening, so repeat taps send nothing,
     * and the spinner replaces the label. false restores both.
     */
    private void setFollowing(boolean isFollowState) {
        mULFollowLayout.setOnClickListener(isFollowState ? null : this);
        mULFollowTv.setVisibility(isFollowState ? View.GONE : View.VISIBLE);
        mULFollowIngPg.setVisibility(isFollowState ? View.VISIBLE : View.GONE);
    }

    private void checkMore() {
        ZhugeIOHelper.track("用户详情页Click", "点击", "查看更多");
        if (nnUserInfo == null) {
            return;
        }
        if (isCompany) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("from", "company");
            param.put(NNYellowPageDetailAty.ID, String.valueOf(nnUserInfo.getCompany_id()));
            SchemeUtil.getInstance().
                    initData(getActivity(), "niuniu://53", param).
                    schemeProcessing();
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("user_id", nnUserInfo.id);
            SchemeUtil.getInstance().
                    initData(getActivity(), "niuniu://76", param).
                    schemeProcessing();
        }
    }

    @Override
    public void onResume() {
        // A page-view event is sent on every resume. The evaluation prompt is requested into the
        // bottom layout only when AccountUtil reports one is needed.
        super.onResume();
        ZhugeIOHelper.track("用户详情页PV");
        if (AccountUtil.isNeedEvaluation()) {
            new NNCallDialogHepler(getActivity()).requestEvaluation(bottom_evaluation_layout);
        }

    }

    /**
     * True only when the evaluation layout exists and its menu layout is visible; it is false
     * before onCreateView has run.
     */
    public boolean judgeEvaluation() {
        return bottom_evaluation_layout != null && bottom_evaluation_layout.getMenuLayout() != null && bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE;
    }

    //拨打电话
    private void requestMobile() {
        if (nnUserInfo == null) return;
        if (!TextUtils.isEmpty(nnUserInfo.mobile_scheme)) {
            SchemeUtil.getInstance().
                    initData(getActivity(), nnUserInfo.mobile_scheme).
                    schemeProcessing();
        } else {
            AccountUtil.requestUserMobile(getActivity(), "", nnUserInfo.getMobile_id(), new AccountUtil.CallBackMobile() {
                @Override
                public void onSuccess(final UserMobiles response) {
                    if (response != null) {
                        if ("company".equals(response.getCompany_level())) {
                            if (SchemeUtil.getInstance().checkRules("call_company_info", new SchemeUtil.CallBack() {
                                @Override
                                public void onCheckPass() {
                                    showMobileDialog(response, true);
                                }
                            })) {
                                showMobileDialog(response, true);
                            }
                        } else if ("user".equals(response.getCompany_level())) {
                            if (SchemeUtil.getInstance().checkRules("call_user_info", new SchemeUtil.CallBack() {
                                @Override
                                public void onCheckPass() {
                                    showMobileDialog(response, false);
                                }
                            })) {
                                showMobileDialog(response, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed fetch only shows its message as a toast; a denied request does
                    // nothing.
                    toast(msg);
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    /**
     * Returns without a dialog when the fragment is detached, when the reply or its mobile list is
     * null or empty, or when there is no user. Each row is the name when needName is set, then a
     * space and the number.
     */
    private void showMobileDialog(final UserMobiles response, final boolean needName) {
        if (getActivity() == null) return;
        if (response == null) return;
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) return;
        if (mobiles.size() == 0) return;
        if (nnUserInfo == null) return;
        ActionSheetDialog builder = new ActionSheetDialog(getActivity());
        builder.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        builder.setUserMobile(response);
        // The rich title is made tappable only when the reply carries a scheme URL.
        if (!TextUtils.isEmpty(response.scheme_url)) {
            builder.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().
                            initData(userDetailNewActivity, response.scheme_url).
                            schemeProcessing();
                }
            });
        }
        for (int i = 0, ts = mobiles.size(); i < ts; i++) {
            builder.addSheetItem(
                    (needName ? mobiles.get(i).getName() : "") + " " + mobiles.get(i).getMobile(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which is treated as 1-based, so the first row maps to index 0. The
                            // call passes the current account's id and mobile, this user's id, an
                            // empty field, the chosen number and true.
                            String mobile = mobiles.get(which - 1).getMobile();
                            if (userDetailNewActivity != null) {
                                MobileTransaction.CallMobile(
                                        userDetailNewActivity,
                                        String.valueOf(AccountUtil.getUserId()),
                                        AccountUtil.getMobile(),
                                        String.valueOf(nnUserInfo.id),
                                        "",
                                        mobile,
                                        true);
                            }
                        }
                    });
        }
        // The dialog is not shown when the activity is already finishing.
        if (!getActivity().isFinishing()) {
            builder.show();
        }
    }
}
