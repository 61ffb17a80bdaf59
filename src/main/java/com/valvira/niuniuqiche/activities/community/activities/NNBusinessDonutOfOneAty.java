/*
 * Shows one user's business-circle timeline as a pull-to-refresh list. A header above the list
 * shows that user's profile. When the user is not the signed-in account, a bottom bar offers chat,
 * calling and profile. onCreate reads the user id and flags from extras or a URI, then initViews
 * wires up the views and starts the first page request. requestTimeLines and requestUserInfo fill
 * the shared bdList and headerUser from network replies, and the click handlers, the phone dialog
 * and onResume all read those fields.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.community.adapters.NNBDOfOneAdapter;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.BDsOfOne;
import com.valvira.niuniuqiche.models.BusinessDonutOfOne;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.topic.HeaderUser;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户的生意圈
 */
public class NNBusinessDonutOfOneAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Passed to scheme processing when a timeline item is opened; onActivityResult reloads page 1
     * only when a result comes back with this code and RESULT_OK.
     */
    private final int REQUEST_CODE = 17;

    /**
     * Intent extra key for a serialized HeaderUser; the USER_ID key below is also the URI query
     * key and the request parameter name for both network calls.
     */
    public final static String USER_INFO = "USER_INFO";
    public final static String USER_ID = "user_id";
    public final static String NEED_BACK = "need_back";
    // 网络
    private LinearLayout progress;
    private TextView mTitle_text;
    private LinearLayout mBackbtn;
    private TextView pub_title_msgs_text;

    private String mPageTitle = "我的生意圈";
    /**
     * -1 means no id was given; it stays -1 unless the extra or a digits-only query parameter
     * supplies one.
     */
    private int userId; // 传入的用户id
    /**
     * When true, both the avatar and the bottom user-detail button close this page instead of
     * opening a profile screen.
     */
    private boolean needBack = false; // 点击用户信息时是否直接关闭本页

    //
    private List<Object> bdList = new ArrayList<>();
    /**
     * Renders bdList, which mixes BusinessDonutOfOne entries with WNBaseAdapter.ItemStatus marker
     * rows for the empty and end states, hence the Object element type.
     */
    private NNBDOfOneAdapter bdOfOneAdapter;
    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * Last page loaded; 0 until the first reply, reset to DEFAULT_PAGE on each refresh and bumped
     * by one per successful load-more. E.g. after a refresh the next load-more asks for page 2
     * and, on success, currentPage becomes 2.
     */
    private int currentPage = 0;
    //
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;
    //
    private View bnsCircleHeaderLayout;
    private LayoutInflater mLayoutInflater;
    //
    private HeaderUser headerUser;
    private TextView userName;
    private RoundedImageView userIcon;
    /**
     * Set when the last reply had fewer than DEFAULT_PER items; the last-item listener checks it
     * to stop auto-loading.
     */
    private boolean isEnd = false; // 是否是最后一页
    /**
     * Guards only load-more requests, so reaching the bottom repeatedly does not send overlapping
     * page requests; cleared in onFinish.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页
    private ImageView headerBg;
    private ImageView user_vip;

    private FrameLayout headerLayout;

    // bottombar
    private LinearLayout bottom_chat, bottom_calling, bottom_user_detail;
    /**
     * Only looked up when viewing another user, so it stays null on the signed-in user's own page;
     * onKeyDown and onResume check for null.
     */
    private NNBottomLayout bottom_evaluation_layout;     // 评价
    private LinearLayout layout_bottom;

    /**
     * Recreated each time the phone list is shown.
     */
    private ActionSheetDialog actionSheetDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_donut_of_one);

        getWindow().setBackgroundDrawable(null);
        userId = getIntent().getIntExtra(USER_ID, -1);
        headerUser = (HeaderUser) getIntent().getSerializableExtra(USER_INFO);
        needBack = getIntent().getBooleanExtra(NEED_BACK, false);

        // The extra user id wins; a query id is used only when the extra is missing and the value
        // is digits only, so "123" becomes 123 while "-5" or "" leave -1.
        try {
            // 做为普通url
            if (userId == -1 && getIntent().getData() != null) {
                String userId = getIntent().getData().getQueryParameter(USER_ID);
                if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                    this.userId = Integer.parseInt(userId);
                }
            }
            // Runs whenever a data URI exists and then overrides the NEED_BACK extra, so a URI
            // without that parameter yields false. With no URI, getData() is null, the call
            // throws, the catch logs it and the extra value is kept.
            needBack = Boolean.parseBoolean(getIntent().getData().getQueryParameter(NEED_BACK));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

    }


    private void initViews() {
        mBackbtn = (LinearLayout) this.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) this.findViewById(R.id.pub_title_text);
        //设置页面标题
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        pub_title_msgs_text = (TextView) this.findViewById(R.id.pub_title_msgs_text);
        // The title text and the messages entry depend on whether the page belongs to the
        // signed-in account; the messages click listener is registered only in that case.
        if (userId != AccountUtil.getUserId()) {
            // 只有自己，才有消息按钮
            mTitle_text.setText("Ta的生意圈");
            pub_title_msgs_text.setVisibility(View.GONE);
        } else {
            mTitle_text.setText(mPageTitle);
            pub_title_msgs_text.setVisibility(View.VISIBLE);
            pub_title_msgs_text.setOnClickListener(this);
        }

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Bottom-bar listeners are registered only for another user's page, so onClick's bottom
        // cases can fire only there.
        if (userId != AccountUtil.getUserId()) {
            layout_bottom.setVisibility(View.VISIBLE);
            bottom_calling = (LinearLayout) findViewById(R.id.bottom_calling);
            bottom_calling.setOnClickListener(this);

            bottom_chat = (LinearLayout) findViewById(R.id.bottom_chat);
            bottom_chat.setOnClickListener(this);

            bottom_user_detail = (LinearLayout) findViewById(R.id.bottom_user_detail);
            bottom_user_detail.setOnClickListener(this);

            bottom_evaluation_layout= (NNBottomLayout)findViewById(R.id.bottom_evaluation_layout);
        } else {
            layout_bottom.setVisibility(View.GONE);
        }

        // 网络频蒙层
        progress = (LinearLayout) findViewById(R.id.progress);
        // The overlay starts hidden; requestTimeLines shows it only for the initial load and both
        // reply handlers hide it.
        progress.setVisibility(View.GONE);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bd_list_view);
        // BOTH allows pulling down to reload page 1 and pulling up for the next page; the reply
        // handler narrows this to PULL_FROM_START once a short page arrives.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time in abbreviated form become the last-updated text.
                String label = DateUtils.formatDateTime(NNBusinessDonutOfOneAty.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down always restarts from page 1; pull-up asks for currentPage + 1 and
                // relies on requestTimeLines to drop it if a load-more is already running.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestTimeLines(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
                } else {
                    requestTimeLines(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });
        // 添加自动加载更多
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // This fires whenever the last row becomes visible; after a short page isEnd stops
                // it, and the isLoadingMore guard drops repeats while a request is in flight.
                if (isEnd) {
                    return;
                }
                requestTimeLines(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
            }

        });

        bdOfOneAdapter = new NNBDOfOneAdapter(this, bdList, R.layout.view_bd_of_one_item);
        bdOfOneAdapter.setCallback(new NNBDOfOneAdapter.Callback() {
            @Override
            public void onItemClicked(BusinessDonutOfOne bdObj) {
                // Items without a schema URL ignore taps; others go through scheme processing with
                // REQUEST_CODE so a RESULT_OK result triggers a reload.
                if (bdObj == null || TextUtils.isEmpty(bdObj.getSchema_url())) {
                    return;
                }
                SchemeUtil.getInstance().initData(NNBusinessDonutOfOneAty.this, bdObj.getSchema_url())
                        .schemeProcessing(true, REQUEST_CODE);
            }

        });

        actualListView = mPullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter, which older Android ListView versions require,
        // and it sits above all timeline rows.
        actualListView.addHeaderView(getTopViews());
        actualListView.setAdapter(bdOfOneAdapter);
        actualListView.setDividerHeight(0);


        // First page load, the only call that shows the progress overlay.
        requestTimeLines(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    /**
     * 生成列表头部的用户信息视图
     *
     * @return 头部视图
     */
    private View getTopViews() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the ListView attaches it as a header view.
        bnsCircleHeaderLayout = mLayoutInflater.inflate(R.layout.view_business_circle_header, null);
        headerBg = (ImageView) bnsCircleHeaderLayout.findViewById(R.id.header_bg);
        user_vip = (ImageView) bnsCircleHeaderLayout.findViewById(R.id.user_vip);
        userName = (TextView) bnsCircleHeaderLayout.findViewById(R.id.user_name);

        userIcon = (RoundedImageView) bnsCircleHeaderLayout.findViewById(R.id.user_icon);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The needBack check comes first, so when set the avatar closes the page whoever's
                // page it is.
                if (needBack) {
                    finish();
                    return;
                }
                // The tag is set only in setDataToHeader, so taps before any profile data is shown
                // do nothing.
                if (view.getTag() != null && view.getTag() instanceof HeaderUser) {
                    // Another user's profile opens through a scheme carrying user_id; for the
                    // signed-in user NNMineAty opens with SHOW_BACK set.
                    if (userId != AccountUtil.getUserId()) {
                        // 他人
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(USER_ID, userId);
                        SchemeUtil.getInstance().
                                initData(NNBusinessDonutOfOneAty.this, "niuniu://2", map)
                                .schemeProcessing();
                    } else {
                        Intent intent = new Intent(NNBusinessDonutOfOneAty.this, NNMineAty.class);
                        intent.putExtra("SHOW_BACK", true);
                        startActivity(intent);
                    }
                }

            }
        });

        // Shows the profile passed in the intent at once; requestUserInfo then fetches it from the
        // server and its reply redraws the header.
        if (headerUser != null) {
            setDataToHeader(headerUser);
        }
        // 刷新数据
        requestUserInfo();

        return bnsCircleHeaderLayout;
    }

    /**
     * 让数据显示在界面上
     *
     * @param response
     */
    private void setDataToHeader(HeaderUser response) {
        // Stores the profile as the avatar's tag, which its click listener checks.
        userIcon.setTag(response);
        userName.setText(TUtils.convertString(response.getName()));
        ImageUtils.getInstance().loadAvatar(NNBusinessDonutOfOneAty.this, response.getSmall_avatar(), userIcon);
        ImageUtils.getInstance().loadNiuNiu(NNBusinessDonutOfOneAty.this, response.getBackground_photo(), headerBg);

        // 年/级Icon
        NNIconInfo iconLevelAndYearInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(
                response.getVip_level(), response.getVip_year());
        // A null icon info hides the badge; otherwise its size is converted from dp to pixels
        // before Picasso loads the large icon.
        if (iconLevelAndYearInfo != null) {
            user_vip.setVisibility(View.VISIBLE);
            user_vip.getLayoutParams().width = DisplayUtil.dip2px(this, iconLevelAndYearInfo.icon_width);
            user_vip.getLayoutParams().height = DisplayUtil.dip2px(this, iconLevelAndYearInfo.icon_height);
            Picasso.with(this).load(iconLevelAndYearInfo.large_icon_url)
                    .config(Bitmap.Config.RGB_565) // 不带Alpha值，节省内存
                    .into(user_vip);

        } else {
            user_vip.setVisibility(View.GONE);
        }

        // Re-set on every call so it uses the latest response's vip level; a tap logs an analytics
        // event and opens a scheme with from_level and from parameters.
        user_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeIOHelper.track("icon点击Click","点击","会员");
                HashMap<String, Object> map = new HashMap<>();
                map.put("from_level", response.getVip_level());
                map.put("from", "vip_level_small_icons");
                SchemeUtil.getInstance().initData(NNBusinessDonutOfOneAty.this, "niuniu://12", map).schemeProcessing();
            }
        });

    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(USER_ID, userId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BC_USER_INFO(), params,
                new NNOkHttpResponseHandler<HeaderUser>(new TypeReference<Result<HeaderUser>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, HeaderUser response) {
                        // A null reply keeps the current header; headerUser is replaced only after
                        // the header shows the new data, and chat and calling then use this copy.
                        if (response != null) {
                            setDataToHeader(response);
                            headerUser = response;
                        }
                    }
                });

    }

    /**
     * 请求该用户生意圈的时间轴数据
     *
     * @param showProgress 是否显示遮罩层
     * @param type         pull方向
     * @param page         page
     */
    private void requestTimeLines(boolean showProgress, final PullToRefreshBase.Mode type, int page) {
        // Only load-more requests are serialized; a pull-down refresh is always sent, even while a
        // load-more is pending.
        if (type == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        params.put(USER_ID, userId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BD_TIMELINES(), params,
                new NNOkHttpResponseHandler<BDsOfOne>(new TypeReference<Result<BDsOfOne>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, BDsOfOne response) {
                        progress.setVisibility(View.GONE);

                        // Copies the reply into a fresh list so a null response or null timelines
                        // count as zero items.
                        List<BusinessDonutOfOne> timelines = new ArrayList<>();
                        if (response != null && response.getTimelines() != null) {
                            timelines.addAll(response.getTimelines());
                        }
                        // A refresh replaces everything, including any old ItemStatus marker, and
                        // resets currentPage to 1.
                        if (type == PullToRefreshBase.Mode.PULL_FROM_START) {
                            bdList.clear();
                            bdList.addAll(timelines);
                            currentPage = DEFAULT_PAGE;
                        } else if (type == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // 删除没有更多数据的view
                            for (int i = 0; i < bdList.size(); i++) {
                                // The old marker is removed before appending so the empty or end
                                // row stays last; removing only the first one is enough because
                                // each reply appends at most one.
                                if (bdList.get(i) instanceof WNBaseAdapter.ItemStatus) {
                                    bdList.remove(i);
                                    break;
                                }
                            }
                            bdList.addAll(timelines);
                            // currentPage advances on every successful load-more, including one
                            // that returned no items.
                            currentPage = currentPage + 1;
                        }

                        // With DEFAULT_PER at 20, a reply of 0 items appends a plain ItemStatus, 7
                        // items append one with STATUS_END, and 20 items append no marker.
                        if (timelines.size() < 1) {
                            bdList.add(new WNBaseAdapter.ItemStatus());
                        } else if (timelines.size() < DEFAULT_PER) {
                            WNBaseAdapter.ItemStatus endStatus = new WNBaseAdapter.ItemStatus();
                            endStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            bdList.add(endStatus);
                        }
                        bdOfOneAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();

                        // The same threshold drives paging: 7 items switch the list to pull-down
                        // only and set isEnd, while 20 items keep BOTH so another page can be
                        // requested.
                        if (timelines.size() < DEFAULT_PER)
                        {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            isEnd = true;
                        } else {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            isEnd = false;
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String response) {
                        // The overlay and the pull spinner are cleared on every failure.
                        progress.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        // Only an empty list gets a placeholder status row and loses pull-up
                        // loading; rows already shown stay and the paging mode is unchanged.
                        if (bdList.size() == 0) {
                            bdList.clear();
                            bdList.add(new WNBaseAdapter.ItemStatus());
                            bdOfOneAdapter.notifyDataSetChanged();
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // super runs after the list is updated.
                        super.onFailure(statusCode, error, errorCode, response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also reached for replies that call neither onSuccess nor onFailure (401, 402...).
                        if (type == PullToRefreshBase.Mode.PULL_FROM_END) {
                            isLoadingMore = false;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 when a screen opened from a timeline item returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // 刷新数据
            requestTimeLines(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_msgs_text:
                //消息
                SchemeUtil.getInstance().initData(this,"niuniu://37")
                        .schemeProcessing();
                break;
            case R.id.pub_title_back_btn://退出
                this.finish();
                break;
            case R.id.bottom_chat://私信
                // Chat needs headerUser for the target id and title, so it does nothing until a
                // profile from the intent or the server is available.
                if (headerUser != null) {
                    // 启动会话界面
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation")
                            .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter("targetId", String.valueOf(headerUser.getUser_id()))
                            .appendQueryParameter("title", headerUser.getName()) // 用户名称
                            .build();

                    // The conversation URI is built from the app's process name, the lowercased
                    // private conversation type, and targetId and title query parameters; the same
                    // id and name also go in as extras.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("targetId", String.valueOf(headerUser.getUser_id()));
                    intent.putExtra("userName", headerUser.getName());
                    startActivity(intent);
                }
                break;
            case R.id.bottom_calling://打电话
                requestMobile();
                break;
            case R.id.bottom_user_detail://用户信息
                // Same rule as the avatar: needBack closes the page before any profile navigation.
                if (needBack) {
                    finish();
                    return;
                }
                if (userId != AccountUtil.getUserId()) {
                    // 他人
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(USER_ID, userId);
                    SchemeUtil.getInstance().
                            initData(this, "niuniu://2", map).schemeProcessing();
                } else {
                    Intent intent = new Intent(this, NNMineAty.class);
                    intent.putExtra("SHOW_BACK", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 发起通话
     */
    private void requestMobile() {
        // Calling waits for a profile; a non-empty mobile_scheme on it takes priority over
        // fetching the phone list.
        if (headerUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(headerUser.mobile_scheme)) {
            SchemeUtil.getInstance().initData(this, headerUser.mobile_scheme).schemeProcessing();
        } else {
            // 获取电话类型
            AccountUtil.requestUserMobile(this, "", headerUser.getMobile_id(), new AccountUtil.CallBackMobile() {

                @Override
                public void onSuccess(UserMobiles response) {
                    // Only a non-empty phone list opens the dialog; company level "company" shows
                    // each number with its name, "user" shows numbers alone, and any other level
                    // shows nothing.
                    if (response != null && response.getMobiles() != null && response.getMobiles().size() > 0) {

                        if ("company".equals(response.getCompany_level())) {
                            showMobileDialog(response, true);
                        } else if ("user".equals(response.getCompany_level())) {
                            showMobileDialog(response, false);
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Failure messages are shown as a toast; onDenied does nothing.
                    toast(msg);
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    /**
     * 展开用户电话组合列表
     *
     * @param isCompany
     */
    private void showMobileDialog(final UserMobiles response, boolean isCompany) {
        // Every guard returns silently, so an empty reply or a missing profile shows no dialog.
        if (response == null) {
            return;
        }
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) {
            return;
        }
        if (mobiles.size() == 0) {
            return;
        }
        if (headerUser == null) {
            return;
        }

        if (mobiles.size() >= 1) {
            String title = response.getTitle();
            String sub_title = response.getSub_title();
            String icon = response.getIcon();

            // The dialog is built fresh, can be dismissed by back or an outside tap, and receives
            // the whole reply for its header.
            actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            actionSheetDialog.setUserMobile(response);
            // The dialog header becomes clickable only when the reply carries a non-empty
            // scheme_url.
            if(!TextUtils.isEmpty(response.scheme_url)) {
                actionSheetDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        SchemeUtil.getInstance().initData(NNBusinessDonutOfOneAty.this, response.scheme_url).schemeProcessing();
                    }
                });
            }

            for (int i = 0; i < mobiles.size(); i++) {
                // Label example: a company entry named "Sales" with number 123 reads "Sales 123";
                // a user entry reads " 123" with a leading space.
                actionSheetDialog.addSheetItem((isCompany ? mobiles.get(i).getName() : "") + " " + mobiles.get(i).getMobile(),
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // which 从 1 开始计数
                                String mobile = mobiles.get(which - 1).getMobile();
                                // The call goes through MobileTransaction with the signed-in
                                // account's id and mobile, this page's userId as the callee id,
                                // and the chosen number looked up by position.
                                MobileTransaction.CallMobile(NNBusinessDonutOfOneAty.this,
                                        String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                        String.valueOf(userId), "", mobile, true);
                            }
                        });
            }

            actionSheetDialog.show();

        } else {
            MobileTransaction.CallMobile(NNBusinessDonutOfOneAty.this,
                    String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                    convertString(userId + "", ""), "", mobiles.get(0).getMobile(), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it is consumed while the evaluation menu is visible,
        // so the page stays open then.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }else {
            // 评价菜单显示时屏蔽返回键
            if (bottom_evaluation_layout != null && bottom_evaluation_layout.getMenuLayout() != null
                    && bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE){
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An analytics page view is recorded on every resume, but only for another user's page.
        if (userId != AccountUtil.getUserId()) {
            ZhugeIOHelper.track("他的生意圈PV");
        }

        //用户是否需要评价
        if (userId != AccountUtil.getUserId() && AccountUtil.isNeedEvaluation()) {
            if (bottom_evaluation_layout != null) {
                new NNCallDialogHepler(this).requestEvaluation(bottom_evaluation_layout);
            }
        }
    }
}
