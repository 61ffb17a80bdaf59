/*
 * Shows a promoter's detail page as a pull-to-refresh list. Three header views hold the owner's
 * profile with call, chat and follow actions, an image banner, and a section title; the owner's
 * posts and a "more" footer follow. onCreate reads the promoter id and user id from the intent,
 * and initViews builds the headers and adapter, then fires the first request. requestGetDataList
 * fetches the detail, and refreshViews spreads it over setOwnerData, the banner and mDataSet, the
 * list the adapter reads. Pulling to refresh and a successful follow or unfollow both rerun that
 * request. Several actions branch on whether userId equals the signed-in user's id.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.GeneralizeAdapter;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.banner.ConvenientBanner;
import com.valvira.niuniuqiche.customview.banner.factory.NetworkImageHolderView;
import com.valvira.niuniuqiche.customview.banner.holder.CBViewHolderCreator;
import com.valvira.niuniuqiche.customview.banner.listener.OnItemClickListener;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.banner.NNBanner;
import com.valvira.niuniuqiche.models.generalize.GeneralizeInfo;
import com.valvira.niuniuqiche.models.generalize.Owner;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NNGeneralizeActivity extends NNBaseActivity implements View.OnClickListener{
    private static final String BANNER_JUMP_URL = "banner_jump_url";
    private static final String BANNER_JUMP_TYPE = "banner_jump_type";
    private static final String BANNER_TITLE = "banner_title";

    private GeneralizeInfo generalizeInfo;

    private LinkedList<Object> mDataSet;
    private PullToRefreshListView mGeneralizeList;
    private GeneralizeAdapter mGeneralizeAdapter;
    private LinearLayout page_progress;
    private String mPageTitle = "推广";
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private LinearLayout mBackbtn;
    private ListView listView;

    /**
     * Constant names are matched against a banner's type string in the banner click handler; a
     * type equal to none of them, or empty, does nothing.
     */
    private enum JUMP_TPYE {
        no_redirect, redirect_html, redirect_page
    }

    private View bannerLayout = null;
    // number of header views that precede the list items
    private int curIndex = 0;
    private List<NNBanner> nnBanners;
    /**
     * Intent extra keys read in onCreate; a missing extra leaves userId or id at -1.
     */
    public static final String USER_ID = "USER_ID";
    public static final String _ID = "_ID";
    private int userId;
    private int id;
    private LayoutInflater mLayoutInflater;
    private LinearLayout userLayout;
    private RoundedImageView userIcon;
    private ImageView userVip;
    private TextView userName;
    private TextView userCompanyName;
    private LevelImg userLevelIcon;
    private TextView userLevelText;
    private TextView followedCountText;
    private TextView companyIntro;
    private ConvenientBanner convenientBanner;

    private LinearLayout vghOptionLayout;
    private LinearLayout vghCall;
    private LinearLayout vghChat;
    private LinearLayout vghFollow;
    private ImageView vghFollowImg;
    private TextView vghFollowText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalize);
        // An id of -1 makes every request return early, so the page keeps only its empty headers.
        id = getIntent().getIntExtra(_ID, -1);
        userId = getIntent().getIntExtra(USER_ID, -1);
        initViews();
    }

    /**
     * Reloads the whole page from the promoter detail endpoint. Every path ends with
     * onRefreshComplete, so the pull-to-refresh spinner never stays stuck, including when there is
     * no id.
     */
    private void requestGetDataList() {
        if (id == -1) {
            mGeneralizeList.onRefreshComplete();
            return;
        }
        // The progress view is shown here and hidden in both onSuccess and onFailure.
        page_progress.setVisibility(View.VISIBLE);
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("id", id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_PROMOTERS_DETAIL(), nnRequestParams, new NNOkHttpResponseHandler<GeneralizeInfo>(new TypeReference<Result<GeneralizeInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, GeneralizeInfo response) {
                page_progress.setVisibility(View.GONE);
                mGeneralizeList.onRefreshComplete();
                // A null body only stops the spinner; views keep whatever the previous load put
                // there.
                if (response != null) {
                    generalizeInfo = response;
                    refreshViews();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int resCode, String message) {
                super.onFailure(statusCode, throwable, resCode, message);
                page_progress.setVisibility(View.GONE);
                mGeneralizeList.onRefreshComplete();
            }
        });

    }
    /**
     * Applies generalizeInfo in three independent parts. A null owner, banner list or post list
     * skips only its own part, so the others still update.
     */
    private void refreshViews() {
        if (generalizeInfo != null) {
            if (generalizeInfo.owner != null) {
                setOwnerData(generalizeInfo.owner);
            }
            if (generalizeInfo.banners != null) {
                // The first non-empty load hands the response's list itself to the banner. Later
                // loads copy into that same list and notify, because the banner still holds the
                // reference from setPages.
                if (nnBanners == null || nnBanners.size() <= 0) {
                    nnBanners = generalizeInfo.banners;
                    convenientBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, nnBanners);
                } else {
                    nnBanners.clear();
                    nnBanners.addAll(generalizeInfo.banners);
                    convenientBanner.notifyDataSetChanged();
                }
                // Auto-turning every 4000 ms is worth it only with two or more pages; otherwise
                // turning is stopped, which also covers a reload that shrinks the list to one.
                if (nnBanners.size() > 1) {
                    convenientBanner.startTurning(4000L, true);
                } else {
                    convenientBanner.stopTurning();
                }
            }
            if (generalizeInfo.posts != null) {
                // An empty post list leaves the previous items on screen rather than clearing
                // them.
                if (generalizeInfo.posts.size() > 0) {
                    mDataSet.clear();
                    mDataSet.addAll(generalizeInfo.posts);
                    mGeneralizeAdapter.notifyDataSetChanged();
                    mGeneralizeList.onRefreshComplete();

                    // The "more" footer is added only while fewer than two footers exist, so later
                    // refreshes do not stack a second copy.
                    if (listView.getFooterViewsCount() < 2) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        View moreLayout = inflater.inflate(
                                R.layout.view_generalize_item_more, null);
                        TextView moreText = (TextView) moreLayout
                                .findViewById(R.id.gim_more);
                        // The label and the click target are both chosen by comparing userId with
                        // the signed-in user: the owner manages their own resources, while others
                        // browse the owner's resources.
                        if (userId == AccountUtil.getUserId()) {
                            moreText.setText("管理资源");
                        } else {
                            moreText.setText("猛戳查看更多");
                        }
                        moreLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // userId is compared again at click time, not when the footer was
                                // built, so the check uses the account signed in at the moment of
                                // the click.
                                if (userId == AccountUtil.getUserId()) {
                                    Intent intent = new Intent(NNGeneralizeActivity.this, NNMyResActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (generalizeInfo != null && generalizeInfo.owner != null) {
                                        Intent intent = new Intent(NNGeneralizeActivity.this, NNHisResActivity.class);
                                        // The other-user branch passes owner.id from the latest
                                        // response, not the userId intent extra.
                                        intent.putExtra("USER_ID", generalizeInfo.owner.id);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        listView.addFooterView(moreLayout);
                    }
                }
            }
        }

    }

    /**
     * Header views are added before setAdapter, and in a fixed order: profile, banner, title. That
     * order decides the list positions that NNOnItemClickListener subtracts.
     */
    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.gl_title_layout);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);

        page_progress = (LinearLayout) findViewById(R.id.page_progress);
        page_progress.setVisibility(View.GONE);
        mGeneralizeList = (PullToRefreshListView) findViewById(R.id.generalize_listview);
        // Each pull stamps the current date and time as the last-updated label and then reloads
        // through requestGetDataList.
        mGeneralizeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                requestGetDataList();
            }
        });
        listView = mGeneralizeList.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(1);

        listView.addHeaderView(getheadView());
        listView.addHeaderView(getBannerView());
        listView.addHeaderView(getGeneralizeTitleView());

        // mDataSet is the adapter's backing list; refreshViews mutates it in place and then
        // notifies the adapter.
        mDataSet = new LinkedList<Object>();
        mGeneralizeAdapter = new GeneralizeAdapter(this, mDataSet, R.layout.view_his_res_findcar_item);
        mGeneralizeList.setRefreshing(true);
        listView.setAdapter(mGeneralizeAdapter);
        listView.setOnItemClickListener(new NNOnItemClickListener());
        requestGetDataList();
    }

    /**
     * Inflates the profile header and keeps its child views in fields so setOwnerData can fill
     * them later. The activity is the click listener for the profile row and the call, chat and
     * follow buttons. Each call inflates a new header, rebinds those fields to it and raises
     * curIndex by one.
     */
    public View getheadView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        curIndex++;
        View headerView = mLayoutInflater.inflate(R.layout.view_generalize_header_layout, null);
        userLayout = (LinearLayout) headerView.findViewById(R.id.vgh_user_layout);
        userIcon = (RoundedImageView) headerView.findViewById(R.id.vgh_user_icon);
        userVip = (ImageView) headerView.findViewById(R.id.vgh_vip);
        userName = (TextView) headerView.findViewById(R.id.vgh_user_name);
        userCompanyName = (TextView) headerView.findViewById(R.id.vgh_company_name);
        userLevelIcon = (LevelImg) headerView.findViewById(R.id.vgh_user_level_icon);
        userLevelText = (TextView) headerView.findViewById(R.id.vgh_user_level_text);
        followedCountText = (TextView) headerView.findViewById(R.id.vgh_followed_count_text);
        companyIntro = (TextView) headerView.findViewById(R.id.vgh_company_intro);

        vghOptionLayout = (LinearLayout) headerView.findViewById(R.id.vgh_option_layout);
        vghCall = (LinearLayout) headerView.findViewById(R.id.vgh_call);
        vghChat = (LinearLayout) headerView.findViewById(R.id.vgh_chat);
        vghFollow = (LinearLayout) headerView.findViewById(R.id.vgh_follow);
        vghFollowImg = (ImageView) headerView.findViewById(R.id.vgh_follow_img);
        vghFollowText = (TextView) headerView.findViewById(R.id.vgh_follow_text);

        userLayout.setOnClickListener(this);
        vghCall.setOnClickListener(this);
        vghChat.setOnClickListener(this);
        vghFollow.setOnClickListener(this);
        return headerView;
    }

    /**
     * Writes the owner's profile into the header views. The follow state is read from
     * generalizeInfo.owner, which is the same object refreshViews passes in.
     */
    public void setOwnerData(Owner owner) {
        if (!TextUtils.isEmpty(owner.avatar)) {
            ImageUtils.getInstance().loadAvatar(this, owner.avatar, userIcon);
        }
        // The VIP badge shows only when vip_level, or the regular level's English name when it is
        // absent, starts with "vip".
        userVip.setVisibility(convertString(owner.vip_level, NNContract.VipLevel.REGULAR.getName_eng()).startsWith("vip") ? View.VISIBLE : View.GONE);
        userCompanyName.setText(convertString(owner.company));
        userName.setText(convertString(owner.name));
        userLevelIcon.setImageResource(owner.level);
        userLevelText.setText(NNContract.UserLevel.getSubName(owner.level));
        // The follower count is formatted into the first argument slot; for example, 12 followers
        // gives "关注12".
        followedCountText.setText(String.format("关注%1$s", String.valueOf(owner.followers_count)));
        companyIntro.setText(owner.company_description);

        // The follow button shows either a plus icon with "关注" or no icon with "已关注". It is
        // refreshed only by a reload, which the follow listener triggers on success.
        if (generalizeInfo.owner.is_following) {
            vghFollowImg.setVisibility(View.GONE);
            vghFollowText.setText("已关注");
        } else {
            vghFollowImg.setVisibility(View.VISIBLE);
            vghFollowText.setText("关注");
        }

        // The call, chat and follow row is hidden on the signed-in user's own page.
        if (userId == AccountUtil.getUserId()) {
            vghOptionLayout.setVisibility(View.GONE);
        } else {
            vghOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the banner header with nnBanners, which is still null at this point. Pages are
     * supplied later by refreshViews. Its layout parameters come from ViewUtils with the arguments
     * 1 and 3.
     */
    private View getBannerView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        bannerLayout = mLayoutInflater.inflate(R.layout.view_banner, null);
        convenientBanner = (ConvenientBanner) bannerLayout.findViewById(R.id.convenientBanner);
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, nnBanners)
                .setPageIndicator(new int[]{R.drawable.banner_dot_up, R.drawable.banner_dot_down})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int i) {
                        // Guards clicks that arrive before any banner list has been loaded.
                        if (nnBanners == null) {
                            return;
                        }
                        NNBanner nnBanner = nnBanners.get(i);
                        String type = nnBanner.get_type();

                        if (!TextUtils.isEmpty(type) && !type.equals(JUMP_TPYE.no_redirect.name())) {
                            if (type.equals(JUMP_TPYE.redirect_html.name())) {
                                Intent intent = new Intent(NNGeneralizeActivity.this, NNWebViewActivity.class);
                                intent.putExtra("webtitletext", nnBanner.getTitle());
                                intent.putExtra("weburlpath", nnBanner.getRedirect_way());
                                startActivity(intent);
                            } else if (type.equals(JUMP_TPYE.redirect_page.name())) {
                                Map<String, Object> mData = new HashMap<String, Object>();
                                mData.put("from_activity", "from_res");
                                // redirect_page expects redirect_way to hold an integer post id;
                                // Integer.parseInt throws NumberFormatException for any other
                                // text.
                                mData.put("post_id", Integer.parseInt(nnBanner.getRedirect_way()));
                                SchemeUtil.getInstance().initData(NNGeneralizeActivity.this, "niuniu://1", mData).schemeProcessing();
                            }
                        }
                    }
                });

        LinearLayout.LayoutParams headerParams = ViewUtils.getLayoutParams(this, 1, 3);
        convenientBanner.setLayoutParams(headerParams);
        return bannerLayout;
    }

    /**
     * Inflates the static section title that sits between the banner and the posts, and raises
     * curIndex by one.
     */
    private View getGeneralizeTitleView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        curIndex++;
        return mLayoutInflater.inflate(R.layout.view_generalize_header_title, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles the title bar's back button and the three profile actions. Each action that uses the
     * owner's data first checks that a response with an owner has arrived.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.vgh_user_layout:
                // Tapping one's own profile opens the personal page with a back button. Tapping
                // anyone else's opens a profile through SchemeUtil, keyed by the userId intent
                // extra.
                if (userId == AccountUtil.getUserId()) {
                    Intent intent = new Intent(this, NNMineAty.class);
                    intent.putExtra("SHOW_BACK", true);
                    startActivity(intent);
                } else {
                    Map<String, Object> mData = new HashMap<String, Object>();
                    mData.put("user_id", userId);
                    SchemeUtil.getInstance().initData(this, "niuniu://2", mData).schemeProcessing();
                }
                break;
            case R.id.vgh_call:
                if (generalizeInfo != null && generalizeInfo.owner != null) {
                    // Starts a call through MobileTransaction, passing the signed-in user's id and
                    // mobile, the owner's id, the string "-1", the owner's mobile and false.
                    MobileTransaction.CallMobile(this, String.valueOf(AccountUtil.getUserId()),
                            AccountUtil.getMobile(), String.valueOf(generalizeInfo.owner.id), "-1", generalizeInfo.owner.mobile, false);
                }
                break;
            case R.id.vgh_chat:
                if (generalizeInfo != null && generalizeInfo.owner != null) {
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                                                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                                                .appendQueryParameter("targetId", String.valueOf(generalizeInfo.owner.id)).appendQueryParameter("title", generalizeInfo.owner.name).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("targetId", String.valueOf(generalizeInfo.owner.id));
                    intent.putExtra("userName", generalizeInfo.owner.name);
                    startActivity(intent);
                }
                break;
            case R.id.vgh_follow:
                if (generalizeInfo != null && generalizeInfo.owner != null) {
                    // Follow and unfollow toggle on the state of the last loaded response.
                    // iFollowStateListener reloads the page on success so the button matches the
                    // server.
                    if (generalizeInfo.owner.is_following) {
                        RequestFollowOperation.getInstance().unFollowUser(this, iFollowStateListener, generalizeInfo.owner.id);
                    } else {
                        RequestFollowOperation.getInstance().followUser(this, iFollowStateListener, generalizeInfo.owner.id);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * A successful follow change triggers a full reload. On failure nothing happens, so the button
     * keeps its old state.
     */
    IFollowStateListener iFollowStateListener = new IFollowStateListener() {
        @Override
        public void onSuccess(String mUserId) {
            requestGetDataList();
        }
        @Override
        public void onFailure(String mUserId) {
        }
    };

    /**
     * Opens a tapped post through SchemeUtil with the owner's info hidden. The item must be a
     * SearchCarItem; other adapter entries are ignored.
     */
    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // positions up to curIndex belong to the header views
            if (position > curIndex) {
                // curIndex is 2 here, since only the profile and title headers add to it, and
                // three headers occupy positions 0 to 2. Position 3 therefore maps to 3 - 1 - 2 =
                // 0, the first post.
                if (mGeneralizeAdapter.getItem(position - 1 - curIndex) instanceof SearchCarItem) {
                    SearchCarItem carItem = (SearchCarItem) mGeneralizeAdapter.getItem(position - 1 - curIndex);
                    Map<String, Object> mData = new HashMap<String, Object>();
                    mData.put("hidden_user_info", true);
                    mData.put("post_id", carItem.id);
                    SchemeUtil.getInstance().initData(NNGeneralizeActivity.this, "niuniu://1", mData).schemeProcessing();
                }
            }
        }
    }
}
