/*
 * Screen that loads a server-chosen list of recommended users and lets the viewer follow the
 * checked ones in one batch request. Optional brand_id and standard_type filters come from the
 * launching intent and are added to every request. requestRecommendUserList is the single load
 * path: the first load, the title, header and section refresh buttons, and successful follow or
 * group actions all call it, and each successful load replaces mDataSet, which the adapter reads
 * by reference. EventBus events only set isNeedRefresh, and onResume then re-syncs follow flags
 * from the local user cache instead of reloading. A separate fast-follow sequence
 * (requestOneFollow, showFollowWindow, requestConfirm, UpdateFollows) can create a group and open
 * its conversation screen.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.RecommendUserAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNIMGroupResult;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.FollowsCacheHelper;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NNRecommendUserActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Default title; getIntentData overwrites it with the brand_name extra (null when absent)
     * before initViews puts it on screen.
     */
    protected String mPageTitle = "批量推荐用户";
    private LinearLayout mBackbtn, mTitle_layout;
    private TextView mPub_right_title;
    private TextView mRecommend_follow_all;
    private PullToRefreshListView m_recommend_listview;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mrefresh_data;
    protected TextView mTitle_text;
    private LinearLayout section_refresh;
    private TextView section_text;
    private LinearLayout section_layout;
    protected RecommendUserAdapter mRecommendUserAdapter;
    private View header2;
    /**
     * -1 means no brand filter, and setParamsBranch then leaves brand_id out of the request.
     */
    private int mBrandId = -1;
    private String mBrandName = "";
    /**
     * Holds NNUserInfo rows, or one ItemStatus placeholder when a load returned nobody; the
     * adapter keeps this same list, so every change here must be followed by notifyDataSetChanged.
     */
    private LinkedList<Object> mDataSet = new LinkedList<>();
    private ListView listView;
    private NNLoading progress;
    /**
     * Set by the EventBus handlers and cleared in onResume once the cache-based re-sync has
     * started.
     */
    private boolean isNeedRefresh;
    /**
     * Reused id buffer for refreshCurListByCache; it is cleared at the start of each pass.
     */
    private List<Integer> userIds = new ArrayList<>();
    private UsersCacheHelper usersCacheHelper;
    private NNUserInfo userInfoTemp;
    /**
     * Keeps showFollowWindow from stacking a second dialog; reset by the cancel button, the
     * confirm button and the back key.
     */
    private boolean isShowDialog = false;
    private String standardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user);
        // Registration must come before any event can arrive, and it is undone in onDestroy;
        // without the unregister the bus would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews reads the title and starts the first
        // request, which reads the brand and standard type filters.
        getIntentData();
        initViews();

        setGuideView();
    }

    //特权升级
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        // Only a flag is set here, so a VIP upgrade made on another screen is applied when this
        // screen resumes, not at once.
        isNeedRefresh = true;
    }

    /**
     * Only the TYPE_REFRESH_LIST type counts. followAll and requestConfirm in this activity post
     * that type themselves, so this screen's own follow actions also mark it for a re-sync on its
     * next resume.
     */
    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        if (event != null) {
            String type = event.getType();
            if ("TYPE_REFRESH_LIST".equals(type)) {
                isNeedRefresh = true;
            }
        }
    }

    protected void getIntentData() {
        standardType = getIntent().getStringExtra("standard_type");
        mBrandId = getIntent().getIntExtra("brand_id", -1);
        mBrandName = getIntent().getStringExtra("brand_name");

        mPageTitle = mBrandName;
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.ru_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        mPub_right_title = (TextView) mTitle_layout.findViewById(R.id.pub_right_title);
        // The change-group button is given its label and click handler but hidden here; no code
        // here makes it visible again.
        mPub_right_title.setText("换一组");
        mPub_right_title.setVisibility(View.GONE);
        mPub_right_title.setOnClickListener(this);
        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        section_layout = (LinearLayout) findViewById(R.id.section_layout);
        // The sticky section bar stays hidden until the list scrolls past its first row;
        // setSectionState toggles it.
        section_layout.setVisibility(View.GONE);
        section_text = (TextView) section_layout.findViewById(R.id.section_text);
        section_refresh = (LinearLayout) section_layout.findViewById(R.id.refresh_data);
        section_refresh.setOnClickListener(this);

        mRecommend_follow_all = (TextView) findViewById(R.id.recommend_follow_all);
        mRecommend_follow_all.setVisibility(View.GONE);
        mRecommend_follow_all.setOnClickListener(this);

        m_recommend_listview = (PullToRefreshListView) findViewById(R.id.recommend_listview);

        // Pulling is disabled, so the user cannot start a refresh by dragging; the labels set in
        // onRefresh only matter if the mode is changed.
        m_recommend_listview.setMode(PullToRefreshBase.Mode.DISABLED);

        m_recommend_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉换一组");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开换一组");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("努力为您加载中...");
                requestRecommendUserList();
            }
        });

        listView = m_recommend_listview.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A divider height of 0 hides the coloured divider set on the line above.
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // Runs on every scroll callback, so the section bar follows the scroll position
                // continuously.
                setSectionState(firstVisibleItem);
            }

        });
        // The adapter is built on mDataSet itself, not a copy, which is why the response handlers
        // change mDataSet in place.
        mRecommendUserAdapter = new RecommendUserAdapter(this, mDataSet, R.layout.view_person_item);
        mRecommendUserAdapter.setNeedCheck(true);
        // Overridable hook that tells the adapter which screen owns it before the first data
        // arrives.
        setByActivityToAdapter();
        listView.setAdapter(mRecommendUserAdapter);

        // Shows the refresh indicator for the first load; onRefreshComplete in both response
        // handlers clears it.
        m_recommend_listview.setRefreshing(true);
        requestRecommendUserList();

        // The adapter reports the number of checked users as a string. "0" gives the plain label;
        // any other value, for example "3", becomes "全部关注 (3人)".
        mRecommendUserAdapter.setiFollowStateListener(new IFollowStateListener() {
            @Override
            public void onSuccess(String msg) {

                if ("0".equals(msg)) {
                    mRecommend_follow_all.setText("全部关注");
                } else {
                    mRecommend_follow_all.setText(
                            String.format("全部关注 (%1$s人)", msg));
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    /**
     * Default tags the adapter with its brand mode; subclasses can override this to select another
     * mode.
     */
    protected void setByActivityToAdapter() {
        mRecommendUserAdapter.setByActivity(mRecommendUserAdapter.byBrand);
    }

    /**
     * firstVisibleItem 0 hides the section bar; 1 or more shows it along with its refresh button,
     * whose clicks go to the refresh_data case in onClick.
     */
    private void setSectionState(int firstVisibleItem) {
        if (firstVisibleItem >= 1) {
            section_layout.setVisibility(View.VISIBLE);

            section_refresh.setVisibility(View.VISIBLE);

            section_text.setText("推荐用户");
        } else {
            section_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a new header on every call and overwrites header2. The only caller runs it when
     * header2 is null, so at most one header is attached at a time.
     */
    private View getHeaderView2() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        header2 = mLayoutInflater.inflate(R.layout.activity_my_follow_add_header2, null);
        mrefresh_data = (LinearLayout) header2.findViewById(R.id.refresh_data);
        mrefresh_data.setOnClickListener(this);
        return header2;
    }

    /**
     * Shared by the recommend, fast-follow and confirm requests so that all three use the same
     * filters. brand_id is sent only when it is not -1, and standard_type only when it is
     * non-empty; subclasses may override this.
     */
    protected void setParamsBranch(NNRequestParams params) {
        if (mBrandId != -1) {
            params.put("brand_id", mBrandId);
        }
        if (!TextUtils.isEmpty(standardType)) {
            params.put("standard_type", standardType);
        }
    }

    /**
     * Fetches a fresh batch and replaces the list. An empty result shows a placeholder and hides
     * follow-all; a non-empty one adds the header and a count label. A captcha challenge stores a
     * retry that re-runs this same method.
     */
    private void requestRecommendUserList() {
        progress.setVisibility(View.VISIBLE, true);
        // Only the title button is disabled while the request runs; the header and section refresh
        // buttons still accept clicks, so overlapping loads are possible.
        mPub_right_title.setClickable(false);
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        setParamsBranch(params);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_RECOMMEND(),
                params, new NNOkHttpResponseHandler<UserInfos<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(final String codeInfo) {
                        // Stored in the inherited captchaCallback field so that, after
                        // verification succeeds, the whole request is sent again with new
                        // parameters.
                        captchaCallback = new NNBaseActivity.CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                requestRecommendUserList();
                            }
                        };
                        SchemeUtil.jumpToCodeCheck(NNRecommendUserActivity.this, codeInfo);
                    }
                }, new TypeReference<Result<UserInfos<NNUserInfo>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UserInfos<NNUserInfo> userInfos) {
                        progress.setVisibility(View.GONE);
                        mPub_right_title.setClickable(true);
                        // A null body keeps the previous rows; the emptiness check below then runs
                        // on the old contents.
                        if (userInfos != null) {
                            mDataSet.clear();
                            mDataSet.addAll(userInfos.getUsers());
                            mRecommendUserAdapter.setState(userInfos.getVip_level(),
                                    userInfos.getError_message(), userInfos.getError_message_new());
                        }
                        // When empty, the header is removed and header2 is set to null so that the
                        // next non-empty load adds it back. The ItemStatus placeholder lets the
                        // adapter draw an empty state instead of a blank list.
                        if (mDataSet.size() < 1) {
                            if (listView != null) {
                                if (header2 != null) {
                                    listView.removeHeaderView(header2);
                                    header2 = null;
                                }
                            }
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            mDataSet.add(itemStatus);
                            mRecommend_follow_all.setText("全部关注");
                            mRecommend_follow_all.setVisibility(View.GONE);
                        } else {
                            if (listView != null) {
                                if (header2 == null) {
                                    // Added only when no header is attached, so repeated non-empty
                                    // loads never stack headers.
                                    listView.addHeaderView(getHeaderView2());
                                }
                            }
                            if (userInfos != null) {
                                // The label uses the number of users returned, for example 5 users
                                // gives "全部关注 (5人)". If the body was null but old rows remain, the
                                // previous label is kept.
                                mRecommend_follow_all
                                        .setText(String.format("全部关注 (%1$s人)", userInfos.getUsers().size()));
                            }
                            mRecommend_follow_all.setVisibility(View.VISIBLE);
                        }

                        mRecommendUserAdapter.notifyDataSetChanged();
                        m_recommend_listview.onRefreshComplete();
                        if (listView != null) {
                            // If the list is scrolled past position 1, it jumps back there so the
                            // new batch is seen from near the top.
                            if (listView.getFirstVisiblePosition() > 1) {
                                listView.setSelection(1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int reCode, Throwable throwable, int errorCode,
                            String errorMsg) {
                        // A failure leaves mDataSet as it was; only the spinner, the button and
                        // the refresh indicator are reset.
                        super.onFailure(reCode, throwable, errorCode, errorMsg);
                        progress.setVisibility(View.GONE);
                        mPub_right_title.setClickable(true);
                        mRecommendUserAdapter.notifyDataSetChanged();
                        m_recommend_listview.onRefreshComplete();
                    }
                });
    }

    /**
     * Sends the adapter's id string to the batch-follow endpoint. On a body status of 200 it
     * reloads the list, writes the followed users into the user cache, and notifies other screens.
     */
    public void followAll(String ids, final List<NNUserInfo> users) {
        progress.setVisibility(View.VISIBLE, false);
        // The cache helper is fetched lazily on first use and then kept in the field.
        if (usersCacheHelper == null) {
            usersCacheHelper = UsersCacheHelper.getInstance();
        }
        NNRequestParams params = new NNRequestParams();
        params.add("token", AccountUtil.getToken());
        params.add("user_ids", ids);
        NNOkHttpClient.instance()
                .post(NNOkHttpClient.API_V2_FOLLOW_SHIPS_BATCH_FOLLOW(), params,
                        new NNOkHttpResponseJsonHandler() {
                            @Override
                            public void onSuccess(int reStatusCode, JSONObject response) {
                                super.onSuccess(reStatusCode, response);
                                progress.setVisibility(View.GONE);
                                // A transport success whose body status is not 200 returns
                                // silently: no reload, no cache update and no toast, though the
                                // spinner is already hidden.
                                int status = response.getIntValue("status");
                                if (status != 200) {
                                    return;
                                }
                                // The reload starts before the cache writes below; it is
                                // asynchronous, so both run without waiting on each other.
                                requestRecommendUserList();
                                if (users != null && users.size() > 0) {
                                    for (NNUserInfo userInfo : users) {
                                        usersCacheHelper.addOrUpdateUser(userInfo, NNApplication.getContext());
                                    }
                                }
                                // Marks the stored follows as outdated and broadcasts refresh
                                // events. The TYPE_REFRESH_LIST event is also received by this
                                // activity, which sets isNeedRefresh.
                                LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);
                                EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());
                                NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
                                event.setType("TYPE_REFRESH_LIST");
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFailure(int reStatusCode, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(reStatusCode, responseString, throwable);
                                progress.setVisibility(View.GONE);
                                // The toast appears only on a transport failure, not when the body
                                // reports a non-200 status.
                                Toast.makeText(NNRecommendUserActivity.this, "一键关注失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the re-sync has started, so one event causes one cache pass,
        // however many events arrived while the screen was away.
        if (isNeedRefresh) {
            refreshCurListByCache();
            isNeedRefresh = false;
        }
    }

    /**
     * Updates is_following on the rows already shown without a network reload. It collects their
     * ids and asks the user cache which ones are followed. An empty list or one holding only the
     * placeholder skips the cache call.
     */
    private void refreshCurListByCache() {
        if (mDataSet != null) {
            userIds.clear();
            for (Object obj : mDataSet) {
                if (obj instanceof NNUserInfo) {
                    NNUserInfo userInfo = (NNUserInfo) obj;
                    userInfoTemp = userInfo;
                    userIds.add(userInfo.getId());
                }
            }
            if (userIds.size() > 0) {
                // The callback may run after a reload has replaced mDataSet, so it walks whatever
                // rows are current at that time, not the ids gathered above.
                UsersCacheHelper
                        .getInstance()
                        .getUsersStatusByIds(userIds,
                                new UsersCacheHelper.CallBackUsersStatus() {
                                    @Override
                                    public void onLoadDataComplete(final Map<Integer, Boolean> result) {
                                        try {
                                            for (Object obj : mDataSet) {
                                                if (obj instanceof NNUserInfo) {
                                                    userInfoTemp = (NNUserInfo) obj;
                                                    // Only the presence of an id decides; the Boolean
                                                    // value stored for it is not read.
                                                    if (result.containsKey(userInfoTemp.getId())) {
                                                        userInfoTemp.setIs_following(true);
                                                    } else {
                                                        userInfoTemp.setIs_following(false);
                                                    }
                                                }
                                            }
                                            if (mRecommendUserAdapter != null) {
                                                mRecommendUserAdapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            // Any exception thrown while updating the rows is
                                            // printed and swallowed, which leaves the list partly
                                            // updated.
                                            e.printStackTrace();
                                        }
                                    }
                                }, this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The header button and the section bar button share the refresh_data id, so both land in
        // the same case.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                requestRecommendUserList();
                break;
            case R.id.refresh_data:
                requestRecommendUserList();
                break;
            case R.id.recommend_follow_all:
                // checkRules either passes at once (returns true) or passes later through the
                // callback. Both paths run the same follow logic, and which one runs is decided
                // inside SchemeUtil.
                boolean checked = SchemeUtil.getInstance(NNRecommendUserActivity.this).checkRules("recommend_users_follow_all", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        followAllBdBranch();
                        // The analytics event above is logged before this check, so it is recorded
                        // even when nobody is left to follow.
                        if (!TextUtils.isEmpty(mRecommendUserAdapter.getIds())) {
                            followAll(mRecommendUserAdapter.getIds(), mRecommendUserAdapter.getUsers());
                        } else {
                            Toast.makeText(NNRecommendUserActivity.this, "没有可关注的人了！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                if (checked) {
                    followAllBdBranch();
                    if (!TextUtils.isEmpty(mRecommendUserAdapter.getIds())) {
                        followAll(mRecommendUserAdapter.getIds(), mRecommendUserAdapter.getUsers());
                    } else {
                        Toast.makeText(NNRecommendUserActivity.this, "没有可关注的人了！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overridable analytics hook; the label sent names brand-based follow-all.
     */
    protected void followAllBdBranch() {
        BaiDuEvent.getInstance().onEvent(NNRecommendUserActivity.this,
                "E_V1_ADD_FOLLOW", "按品牌关注-全部关注");
    }

    /**
     * Overridable analytics hook for the fast-follow flow, sending its own label.
     */
    protected void oneFollowBdBranch() {
        BaiDuEvent.getInstance().onEvent(NNRecommendUserActivity.this,
                "E_V1_ADD_FOLLOW", "按品牌关注-一键关注");
    }

    /**
     * Asks the fast-follow endpoint how many users were followed. A positive recommend_count opens
     * the group-creation prompt, a count of 0 does nothing, and a missing data object or a
     * transport failure shows a toast.
     */
    private void requestOneFollow() {
        final NNRequestParams params = new NNRequestParams();
        params.add("token", AccountUtil.getToken());
        setParamsBranch(params);
        NNOkHttpClient.instance()
                .get(NNOkHttpClient.API_FOLLOW_SHIPS_FAST(), params,
                        new NNOkHttpResponseJsonHandler() {
                            @Override
                            public void onSuccess(int reStatusCode, JSONObject response) {
                                super.onSuccess(reStatusCode, response);
                                int status = response.getIntValue("status");
                                // A non-200 body status returns without any message, unlike a
                                // missing data object.
                                if (status != 200) {
                                    return;
                                }
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    int count = data.getIntValue("recommend_count");
                                    if (count > 0) {
                                        showFollowWindow(count);
                                    }
                                } else {
                                    toast("关注失败,请稍后重试。");
                                }

                            }

                            @Override
                            public void onFailure(int reStatusCode, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(reStatusCode, responseString, throwable);
                                toast("关注失败,请稍后重试。");
                            }
                        });
    }

    /**
     * Prompts whether to build a group from the newly followed users. Cancel, confirm and the back
     * key each clear isShowDialog and call requestConfirm, with only confirm asking for a group.
     */
    private void showFollowWindow(int count) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(NNRecommendUserActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText("成功关注" + count + "人,直接建群开始群发？");
            mSweetAlertDialog.setCancelText("否").setConfirmText("是").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                            requestConfirm(false);
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                            requestConfirm(true);
                        }
                    });
            mSweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event counts, so a held key sends one no_group
                    // confirmation. Returning false leaves the key to the dialog's default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                        requestConfirm(false);
                    }
                    return false;
                }
            });
            mSweetAlertDialog.show();
        }
    }

    /**
     * Reports the user's choice: confirm_info is "create_group" or "no_group". The spinner is
     * shown only for create_group, though success and failure both hide it.
     */
    private void requestConfirm(boolean isCreate) {
        final NNRequestParams params = new NNRequestParams();
        params.add("token", AccountUtil.getToken());
        setParamsBranch(params);
        if (isCreate) {
            progress.setVisibility(View.VISIBLE);
            params.add("confirm_info", "create_group");
        } else {
            params.add("confirm_info", "no_group");
        }
        NNOkHttpClient.instance()
                .post(NNOkHttpClient.API_FOLLOW_SHIPS_FAST_CONFIRM(), params,
                        new NNOkHttpResponseHandler<NNIMGroupResult>(
                                new TypeReference<Result<NNIMGroupResult>>() {
                                }) {
                            @Override
                            public void onSuccess(int statusCode, NNIMGroupResult nnimGroupResult) {
                                progress.setVisibility(View.GONE);
                                // A group result opens the new conversation, which also reloads
                                // the list; a null result reloads directly, so both paths end with
                                // a fresh list.
                                if (nnimGroupResult != null) {
                                    UpdateFollows(nnimGroupResult);
                                } else {
                                    requestRecommendUserList();
                                }

                                // These notifications are sent after every successful confirm,
                                // whether or not a group was created.
                                LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);
                                EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());
                                NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
                                event.setType("TYPE_REFRESH_LIST");
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFailure(int reStatusCode, Throwable throwable,
                                                  int errorCode, String errorMsg) {
                                super.onFailure(reStatusCode, throwable, errorCode, errorMsg);
                                progress.setVisibility(View.GONE);
                                // Errors with an empty message fail without a toast; only the
                                // spinner is hidden.
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    toast(errorMsg);
                                }
                            }
                        });
    }

    private void UpdateFollows(NNIMGroupResult nnimGroupResult) {
        toast("创建成功");
        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(
                        Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", "group_" + nnimGroupResult.id)
                .appendQueryParameter("title", nnimGroupResult.name)
                .build();

        // An implicit VIEW intent; it goes to whichever activity declares a filter matching this
        // URI.
        Intent intent = new Intent("android.intent.action.VIEW", uri);

        intent.putExtra("targetId", "group_" + nnimGroupResult.id);
        intent.putExtra("userName", nnimGroupResult.name);
        intent.putExtra("membersCount", nnimGroupResult.members_count);

        startActivity(intent);
        // The list is reloaded while the conversation opens, so it is current when the user comes
        // back.
        requestRecommendUserList();
        // The follows cache is checked again after the group is created; both callbacks are empty,
        // so the outcome is not shown to the user.
        FollowsCacheHelper.checkFollows(this, new UsersCacheHelper.CallBackUpdateCache() {
            @Override
            public void onCacheUpdateFailure() {

            }

            @Override
            public void onCacheUpdateComplete() {

            }
        });
    }

    /**
     * Empty hook called at the end of onCreate, after the first request has started; subclasses
     * can override it to add a guide overlay.
     */
    protected void setGuideView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and they pass the isFollow extra (false when absent)
        // to the adapter. The request code is not checked, so every returning activity is treated
        // the same way.
        if (resultCode == RESULT_OK) {
            boolean isFollow = data.getBooleanExtra("isFollow", false);
            mRecommendUserAdapter.setIsFollow(isFollow);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
        if (mDataSet != null) {
            // Clearing the list shared with the adapter drops the loaded rows.
            mDataSet.clear();
        }
    }
}
