/*
 * Shows a list of recommended users under a search header, a WeChat-invite header and an inline
 * section header, and lets the user fetch a new batch or follow all of them at once. onCreateView
 * registers for EventBus events, builds the adapter, wires the headers and requests the first
 * list. Each network response replaces the contents of mDataSet and redraws the adapter. Follow
 * and VIP events only raise isNeedRefresh; doOnResume then re-reads following state from
 * UsersCacheHelper for the rows already shown instead of refetching. The follow-all button posts
 * the adapter's ids to the batch-follow endpoint, then refetches, caches the users and posts
 * refresh events that this fragment also receives.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.user.activities.NNFindAty;
import com.valvira.niuniuqiche.adaptor.RecommendUserAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.absview.ViewFindSearchHeader;
import com.valvira.niuniuqiche.customview.absview.ViewFindSection;
import com.valvira.niuniuqiche.customview.absview.ViewFindUserHeader;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NNFindUserFragment extends NNBaseFragment implements View.OnClickListener {
    /**
     * The adapter holds this same list, so every change is followed by notifyDataSetChanged. It
     * holds NNUserInfo rows, or a single WNBaseAdapter.ItemStatus placeholder when a response has
     * no users.
     */
    private List<Object> mDataSet = new ArrayList<>();
    private NNFindAty findAty;
    private PullToRefreshListView find_user_lv;
    private RecommendUserAdapter mRecommendUserAdapter;
    private ViewFindSearchHeader findSearchHeader;
    private ViewFindUserHeader findUserHeader;
    private ViewFindSection findUserSection;
    /**
     * Shown on the pinned section bar while the first visible position is exactly 2.
     */
    private String sectionText1 = "分类查找用户";
    /**
     * Used both by the inline ViewFindSection header and by the pinned bar once the first visible
     * position is 3 or more.
     */
    private String sectionText2 = "批量推荐用户";

    private TextView recommend_follow_all;
    private NNLoading progress;
    private ListView listView;
    private LinearLayout section_layout;
    private LinearLayout section_refresh;
    private TextView section_text;

    /**
     * Set by the event handlers and consumed once in doOnResume, so several events before a resume
     * cause only one cache refresh.
     */
    private boolean isNeedRefresh;

    private boolean isEventBusRegistered;

    private UsersCacheHelper usersCacheHelper;

    public static NNFindUserFragment newInstance() {
        NNFindUserFragment findFragment = new NNFindUserFragment();
        Bundle bundle = new Bundle();
        findFragment.setArguments(bundle);
        return findFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once here and unregistered in onDestroy, so a view recreated without
        // destroying the fragment keeps the one registration; the event handlers below only set a
        // flag and refresh on the next resume.
        if (!isEventBusRegistered) {
            EventBus.getDefault().register(this);
            isEventBusRegistered = true;
        }
        initData();
        View view = inflater.inflate(R.layout.fragment_find_user, container, false);
        initView(view);
        // Runs on every view creation, so a recreated view reloads the list from the server.
        requestRecommendUserList(false);
        return view;
    }


    //vip购买
    public void onEventMainThread(NNEventType.NNVipOpenedEvent myMessage) {
        // Only marks the list as stale; the refresh waits until the fragment resumes.
        isNeedRefresh = true;

    }

    //关注操作
    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        // followAll posts this same event type, so a batch follow from this screen also marks this
        // list for a cache refresh on the next resume.
        if (event != null && "TYPE_REFRESH_LIST".equals(event.getType())) {
            isNeedRefresh = true;
        }
    }

    private void initData() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // NNFindAty.
        findAty = (NNFindAty) getActivity();
        mRecommendUserAdapter = new RecommendUserAdapter(getActivity(), mDataSet, R.layout.view_person_item);
        mRecommendUserAdapter.setNeedCheck(true);
        mRecommendUserAdapter.setByActivity(mRecommendUserAdapter.byFollow);

    }

    private void initView(View view) {
        recommend_follow_all = (TextView) view.findViewById(R.id.recommend_follow_all);
        recommend_follow_all.setOnClickListener(this);
        // Stays hidden until a response brings at least one user.
        recommend_follow_all.setVisibility(View.GONE);

        section_layout = (LinearLayout) view.findViewById(R.id.section_layout);
        section_layout.setVisibility(View.GONE);
        // Passing null still makes the bar clickable, so taps on it are consumed rather than
        // reaching the list rows beneath it.
        section_layout.setOnClickListener(null);

        section_text = (TextView) section_layout.findViewById(R.id.section_text);
        section_text.setText(sectionText1);
        section_refresh = (LinearLayout) section_layout.findViewById(R.id.refresh_data);
        section_refresh.setOnClickListener(this);

        progress = (NNLoading) view.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        find_user_lv = (PullToRefreshListView) view.findViewById(R.id.find_user_lv);
        // Pulling is disabled, so refreshes come only from the refresh buttons; onRefreshComplete
        // is still called after each response.
        find_user_lv.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = find_user_lv.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);

        findSearchHeader = new ViewFindSearchHeader(getActivity());
        findSearchHeader.fillView("TYPE_USER", listView);
        findUserHeader = new ViewFindUserHeader(getActivity());
        findUserHeader.fillView("header", listView);
        findUserHeader.setInnOnClickListener(new ViewFindUserHeader.INNOnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WeChat layout inside the user header reacts; isFastDoubleClick drops a
                // second tap that comes too soon after the first.
                if (v.getId() == R.id.fu_wechat_layout) {
                    //微信邀请
                    if (DateConvert.isFastDoubleClick()) {
                        return;
                    }
                    ShareUtils.getSingleton().getShareData(-1, "user", new ShareUtils.IGetShareDataListener() {
                        @Override
                        public void resultData(ShareInfo shareInfo) {
                            // Nothing is shown when no share data comes back.
                            if (shareInfo != null&&findAty!=null) {
                                ShareUtils.getSingleton().showShare(findAty, shareInfo, "user", -1);
                            }
                        }

                        @Override
                        public void resultFailure() {

                        }
                    });
                }
            }
        });
        findUserSection = new ViewFindSection(getActivity());
        findUserSection.fillView(sectionText2, listView);
        findUserSection.setNnOnClickListener(new ViewFindSection.NNOnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.refresh_data) {
                    if (DateConvert.isFastDoubleClick()) {
                        return;
                    }
                    // Does the same as tapping the pinned bar's refresh button in onClick.
                    requestRecommendUserList(true);
                }
            }
        });
        // Hidden until a non-empty list arrives, so an empty result shows no section title above
        // the placeholder row.
        findUserSection.setSectionVisibility(View.GONE);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, so the pinned bar follows the first visible
                // position continuously.
                setSectionState(firstVisibleItem);
            }
        });
        listView.setAdapter(mRecommendUserAdapter);
        mRecommendUserAdapter.setiFollowStateListener(new IFollowStateListener() {
            @Override
            public void onSuccess(String index) {
                // The count arrives as a string: "0" shows the bare label, while "5" becomes "全部关注
                // (5人)".
                if ("0".equals(index)) {
                    recommend_follow_all.setText("全部关注");
                } else {
                    recommend_follow_all.setText(String.format("全部关注 (%1$s人)", index));
                }

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    /**
     * Example trace: positions 0 or 1 hide the bar; position 2 shows sectionText1 without a
     * refresh button; position 3 or more shows sectionText2 with the refresh button, standing in
     * for the inline section once it has scrolled off.
     */
    private void setSectionState(int firstVisibleItem) {
        if (firstVisibleItem == 2) {
            section_layout.setVisibility(View.VISIBLE);
            section_refresh.setVisibility(View.GONE);
            section_text.setText(sectionText1);
        } else if (firstVisibleItem >= 3) {
            section_layout.setVisibility(View.VISIBLE);
            section_refresh.setVisibility(View.VISIBLE);
            section_text.setText(sectionText2);
        } else {
            section_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET with the account token. The TypeReference lets the handler parse
     * Result<UserInfos<NNUserInfo>> and hand only the inner UserInfos to onSuccess.
     */
    private void requestRecommendUserList(final boolean needShowLoading) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_V2_USERS_RECOMMEND(),
                params,
                new NNOkHttpResponseHandler<UserInfos<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {

                    @Override
                    public void onNeedCodeCheck(String codeMsg) {
                        // For a code check, a retry callback is stored on the host activity before
                        // the check screen opens. When the check succeeds, the same request is
                        // sent again with the same flag.
                        FragmentActivity aty = getActivity();
                        if (aty != null && aty instanceof NNBaseActivity) {
                            ((NNBaseActivity) aty).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    NNFindUserFragment.this.requestRecommendUserList(needShowLoading);
                                }
                            };
                        }
                        SchemeUtil.jumpToCodeCheck(NNFindUserFragment.this.getActivity(), codeMsg);
                    }
                }, new TypeReference<Result<UserInfos<NNUserInfo>>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, UserInfos<NNUserInfo> userInfos) {
                        // A null payload leaves the current rows in place; otherwise the list is
                        // replaced wholesale and the adapter gets the VIP level and both error
                        // messages.
                        if (userInfos != null) {
                            mDataSet.clear();
                            mDataSet.addAll(userInfos.getUsers());
                            //更改VIP状态
                            mRecommendUserAdapter.setState(userInfos.getVip_level(),
                                    userInfos.getError_message(),
                                    userInfos.getError_message_new());
                        }
                        // An empty result adds one ItemStatus placeholder, so size becomes 1. The
                        // next successful response clears it, and refreshCurListByCache skips it
                        // because it is not an NNUserInfo.
                        if (mDataSet.size() < 1) {
                            findUserSection.setSectionVisibility(View.GONE);
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                            recommend_follow_all.setText("全部关注");
                            recommend_follow_all.setVisibility(View.GONE);
                        } else {
                            findUserSection.setSectionVisibility(View.VISIBLE);
                            if (userInfos != null) {
                                // Counts every returned user, e.g. 8 users gives "全部关注 (8人)". The
                                // adapter's follow listener later rewrites this text with its own
                                // count.
                                recommend_follow_all.setText(String.format("全部关注 (%1$s人)", userInfos.getUsers().size()));
                            }
                            recommend_follow_all.setVisibility(View.VISIBLE);
                        }
                        mRecommendUserAdapter.notifyDataSetChanged();
                        find_user_lv.onRefreshComplete();
                        // If the list was scrolled deep, e.g. first visible position 10, it jumps
                        // back to position 3, so the new batch starts at the top under the pinned
                        // bar.
                        if (listView != null && listView.getFirstVisiblePosition() > 3) {
                            listView.setSelection(3);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                        super.onFailure(statusCode, error, errorCode, message);
                        // On failure the existing rows are kept; the adapter is only redrawn and
                        // the refresh state ended.
                        mRecommendUserAdapter.notifyDataSetChanged();
                        find_user_lv.onRefreshComplete();
                    }
                });
    }

    public void followAll(String ids, final List<NNUserInfo> users) {
        // The progress view stays visible until either callback hides it.
        progress.setVisibility(View.VISIBLE);
        // Created lazily because the success path needs it to store the followed users.
        if (usersCacheHelper == null) {
            usersCacheHelper = UsersCacheHelper.getInstance();
        }
        NNRequestParams params = new NNRequestParams();
        params.add("token", AccountUtil.getToken());
        params.add("user_ids", ids);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_FOLLOW_SHIPS_BATCH_FOLLOW(), params,
                new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        progress.setVisibility(View.GONE);
                        // The server message is shown whatever the status is. Only status 200
                        // counts as a successful follow, even inside onSuccess.
                        String message = response.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(getActivity(), message, Toast.LENGTH_SHORT);
                        }
                        int status = response.getIntValue("status");
                        if (status == 200) {
                            // Fetches a fresh batch, since the users just followed are now done.
                            requestRecommendUserList(true);
                            if (users != null && users.size() > 0) {
                                for (NNUserInfo user :
                                        users) {
                                    usersCacheHelper.addOrUpdateUser(user, NNApplication.getContext());
                                }
                            }
                            // Marks the account's follow list for update and broadcasts a
                            // user-info refresh. The follow-operation event that follows also sets
                            // this fragment's isNeedRefresh.
                            LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);
                            EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());
                            NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
                            event.setType("TYPE_REFRESH_LIST");
                            EventBus.getDefault().post(event);


                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                        super.onFailure(statusCode, error_msg, throwable);
                        // The fixed failure toast is shown, and the progress view is hidden so the
                        // screen is usable again.
                        Toast.makeText(getActivity(), "一键关注失败", Toast.LENGTH_SHORT).show();
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void doOnResume() {
        super.doOnResume();
        // The flag is cleared after the refresh starts, so the next resume without a new event
        // does nothing.
        if (isNeedRefresh) {
            refreshCurListByCache();
            isNeedRefresh = false;
        }
    }

    /**
     * 更新本界面缓存
     */
    private NNUserInfo userInfoTemp;
    /**
     * Reused and cleared on each refresh so ids from an earlier list do not carry over.
     */
    private List<Integer> userIds = new ArrayList<>();

    /**
     * Collects the ids of the user rows, asks the cache which of them are followed, and rewrites
     * each row's is_following flag. Example: ids [4, 7] with a returned map holding only key 4
     * marks user 4 as followed and user 7 as not. Only the presence of a key decides this; the
     * Boolean value is never read.
     */
    private void refreshCurListByCache() {

        if (mDataSet != null) {
            userIds.clear();
            for (Object object :
                    mDataSet) {
                if (object instanceof NNUserInfo) {
                    userInfoTemp = (NNUserInfo) object;
                    userIds.add(userInfoTemp.getId());
                }
            }
            // A list holding only the placeholder, or nothing at all, makes no cache query.
            if (userIds.size() > 0) {
                UsersCacheHelper.getInstance().getUsersStatusByIds(userIds, new UsersCacheHelper.CallBackUsersStatus() {
                    @Override
                    public void onLoadDataComplete(Map<Integer, Boolean> map) {
                        // Any exception while updating rows is printed and swallowed, and the
                        // adapter is then not redrawn.
                        try {
                            for (Object object :
                                    mDataSet) {
                                if (object instanceof NNUserInfo) {
                                    userInfoTemp = (NNUserInfo) object;
                                    if (map.containsKey(userInfoTemp.getId())) {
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
                            e.printStackTrace();
                        }

                    }
                }, getActivity());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same follow-all steps run either when checkRules returns true at once, or when
            // it later calls onCheckPass. Both paths debounce the tap and require a non-empty id
            // string from the adapter.
            case R.id.recommend_follow_all:
                //全部关注
                if (SchemeUtil.getInstance(getActivity()).checkRules("recommend_users_follow_all", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        if (DateConvert.isFastDoubleClick()) {
                            return;
                        }
                        // An empty id string from the adapter means no row is left to follow, so a
                        // toast is shown instead of a request.
                        if (!TextUtils.isEmpty(mRecommendUserAdapter.getIds()))
                            followAll(mRecommendUserAdapter.getIds(), mRecommendUserAdapter.getUsers());
                        else
                            Toast.makeText(getActivity(), "没有可关注的人了！", Toast.LENGTH_SHORT).show();
                    }
                })) {
                    if (DateConvert.isFastDoubleClick()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mRecommendUserAdapter.getIds()))
                        followAll(mRecommendUserAdapter.getIds(), mRecommendUserAdapter.getUsers());
                    else
                        Toast.makeText(getActivity(), "没有可关注的人了！", Toast.LENGTH_SHORT).show();
                }
                break;
            // The pinned bar's refresh button fetches a new batch the same way the inline
            // section's button does.
            case R.id.refresh_data:
                //换一批
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                requestRecommendUserList(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, while registration happens in the first onCreateView.
        EventBus.getDefault().unregister(this);
        isEventBusRegistered = false;
        // Clears the list the adapter shares, so no stale rows remain once the fragment is
        // destroyed.
        if (mDataSet != null) {
            mDataSet.clear();
        }

    }
}
