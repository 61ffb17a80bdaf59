/*
 * Shows the user's followed accounts in one list and lets the user sort it by pinyin initial or by
 * follow date, or narrow it with four drop-down filters: standard, brand, area and level. The
 * master data is nnUserInfoFollows, keyed by user id. It is first filled from the local user
 * cache, then kept in step with the server through a diff of added and deleted users, which is
 * applied to the map and written back to the cache. After each change,
 * setPinYinAndSortByNNUserInfo rebuilds mSourceDateList, either from the whole map or from the
 * filtered repository1 that searchMyFollows produces, and refreshAdapter or searchMyFollows then
 * posts a notify to the UI thread. onActivityCreated builds the views, the menu and the broadcast
 * receiver; each onResume reloads from cache when the map is empty or flagged, then calls
 * checkUpdate to choose between an incremental update and an MD5 check.
 */
package com.valvira.niuniuqiche.activities.user.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.activities.user.activities.NNMyFollowSearchAty;
import com.valvira.niuniuqiche.activities.user.activities.NNMyFriendsAty;
import com.valvira.niuniuqiche.adaptor.ProvinceAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterRuAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.brandslist.PinyinComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortBrandsAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuHeader;
import com.valvira.niuniuqiche.customview.ddmenu.DropDownMenu;
import com.valvira.niuniuqiche.customview.followlist.FollowDateComparator;
import com.valvira.niuniuqiche.customview.followlist.FollowPinyinComparator;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UpdateFollows;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.models.logistics.CityAreas;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.resfilter.RFRu;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * My Follwings
 */
public class NNMyFollowsFragment extends Fragment implements View.OnClickListener {

    /**
     * Brand filter panel state: the brand list, its letter overlay and side bar, and mBrands,
     * which refreshBrandsData refills and mAdapter displays. filledData returns the same list it
     * is given, so mAdapter keeps pointing at the list it was built with.
     */
    private ListView mBrandsLv;
    private TextView dialog_brand;
    private SideBar sideBar_brand;
    private PinyinComparator brandPinyinComparator;
    private List<SortModel> mBrands;
    private SortBrandsAdapter mAdapter;


    /**
     * Sort keys stored through AccountUtil.setFollowSortType. Any stored value other than
     * SORT_BY_PINYING, including no value at all, falls into the date branch of
     * setPinYinAndSortByNNUserInfo.
     */
    private static final String SORT_BY_PINYING = "SORT_BY_PINYING";
    public static final String SORT_BY_DATE = "SORT_BY_DATE";

    /**
     * Views of the follow list. follow_no_data is shown by refreshAdapter when the adapter is
     * empty; search_noData is shown by searchMyFollows when active filters leave nothing.
     */
    private ListView mFollowList;
    private FollowSideBar sideBar;
    private LinearLayout follow_no_data;
    private LinearLayout follow_list_layout;
    private NNEmptyStateView search_noData;
    private LinearLayout page_progress;
    /**
     * Current area filter. An empty string means no area filter; otherwise it is matched as a
     * substring of the user's area followed by province.
     */
    private String filter_area_cur = "";

    /**
     * Area panel state. oneCityInfo and twoCityInfo are scratch slots for the previous and current
     * item in fixCityData, and all_area holds the server's label for the whole-range entry, which
     * clears the area filter when picked.
     */
    private CityPinyinComparator pinyinComparatorArea;
    private List<Object> proDataArr;
    private ProvinceAdapter proAdapter;
    private ProvinceAdapter.Section section;
    private ListView proList;
    private TextView dialog_area;
    private SideBar sideBar_area;
    private LinearLayout progress_area;
    private CityInfo oneCityInfo;
    private CityInfo twoCityInfo;
    private CityInfo allCityInfo;
    private String all_area = "";
    /**
     * Letters shown on the area side bar. setPyIndex only prepends values that are not already
     * present.
     */
    private List<String> mPyIndex;
    private LinearLayout mProgress;
    private FollowSortAdapter followSortAdapter;
    private FollowDateComparator dateComparator;
    private PinyinUtilsPro characterParser;
    private FollowPinyinComparator pinyinComparator;
    /**
     * Values compared with NNUserInfo.getStandard_type in searchMyFollows. A user whose type is
     * STANDARD_TYPE_STANDARD_ALL passes every standard filter.
     */
    private final String STANDARD_TYPE_PARALLEL_IMPORT = "parallel_import";
    private final String STANDARD_TYPE_HOMEMADE_CHINESE_STANDARD = "chinese_made";
    private final String STANDARD_TYPE_STANDARD_ALL = "standard_all";
    /**
     * Master set of followed users keyed by id. It is cleared and refilled on a worker thread in
     * refreshDataFromCache and read on the main thread, hence the concurrent map.
     */
    private final Map<Integer, NNUserInfo> nnUserInfoFollows = new ConcurrentHashMap<>();
    /**
     * Backing list of followSortAdapter. setPinYinAndSortByNNUserInfo clears and refills it in
     * place rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private List<FollowSortModel> mSourceDateList;
    /**
     * Users that passed every active filter in the last searchMyFollows pass; cleared at the start
     * of each pass.
     */
    private List<NNUserInfo> repository1 = new ArrayList<>();
    private final List<View> menuViews = new ArrayList<>();
    /**
     * Flags set by EventBus events and consumed later. needCheckFollows skips the two-minute
     * throttle in checkUpdate; refreshDataFromCache forces a cache reload on the next onResume.
     */
    private boolean needCheckFollows = false;
    private boolean refreshDataFromCache = false;
    private final String quan = "全";
    /**
     * Active filter values. An empty string means that filter is off, and when all four are empty
     * the whole map is shown without calling searchMyFollows.
     */
    private String filter_standard_cur = "";
    private String filter_brand_cur = "";
    private String filter_level_cur = "";
    /**
     * Receives codes 1, 2 and 4 from the worker thread in refreshDataFromCache so that view
     * updates run on the handler's looper.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Guards the in-place sort in sortListData.
     */
    private final Object mLock = new Object();

    /**
     * Diff from the last update response. Both lists are replaced by the response's lists, and
     * delIds is rebuilt from delUsers for the cache write.
     */
    private List<NNUserInfo> addUsers = new ArrayList<>();
    private List<NNUserInfo> delUsers = new ArrayList<>();
    private final List<Integer> delIds = new ArrayList<>();
    /**
     * Shows page_progress on message 0 and hides it on message 1 for requestUpdateFollowsNew.
     */
    private final LoadingHandler loadingHandler = new LoadingHandler(this);
    /**
     * True while requestUpdateFollowsNew is in flight, when started from checkUpdate or
     * refreshDataFromRemote. While it is set, an empty cache load does not start a second remote
     * reload.
     */
    private boolean requestFollowsLock = false;
    /**
     * Prevents overlapping cache loads; set on entry to refreshDataFromCache and reset by the
     * worker thread.
     */
    private boolean isRefreshingFromCache = false;

    /**
     * Posts to the UI thread a notify of followSortAdapter, then picks which of the list and the
     * no-follows view is shown. It returns at once when the fragment has no activity, and does
     * nothing inside the runnable until the adapter exists.
     */
    private void refreshAdapter() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (followSortAdapter != null) {
                    followSortAdapter.notifyDataSetChanged();

                    // Shown first; the count check below then sets its final visibility.
                    if (follow_list_layout != null)
                        follow_list_layout.setVisibility(View.VISIBLE);

                    // A count of zero shows follow_no_data and hides the list layout, whether the
                    // zero comes from the full map or from filtered results passed in by MyHandler
                    // case 1.
                    int count = followSortAdapter.getCount();
                    if (count == 0) {
                        follow_no_data.setVisibility(View.VISIBLE);
                        follow_list_layout.setVisibility(View.GONE);
                    } else {
                        try {
                            search_noData.setVisibility(View.GONE);
                            follow_no_data.setVisibility(View.GONE);
                            follow_list_layout.setVisibility(View.VISIBLE);
                            mFollowList.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up later through getView in
        // onActivityCreated, which runs after this method returns.
        View rootView = inflater.inflate(
                R.layout.fragment_my_follows, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per creation and unregistered in onDestroy. The onEventMainThread
        // methods below are delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Only sets a flag; the actual cache reload happens in the next onResume.
     */
    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        if (event != null && "TYPE_REFRESH_LIST".equals(event.getType())) {
            refreshDataFromCache = true;
        }
    }

    /**
     * Forces a full server reload through requestUpdateFollowsNew with empty id lists.
     */
    public void onEventMainThread(NNEventType.NNRefreshUserInfoFromRemoteEvent event) {
        refreshDataFromRemote();
    }

    /**
     * Makes the next checkUpdate run even when less than two minutes have passed since the last
     * check.
     */
    public void onEventMainThread(NNEventType.NNRefreshUserInfoEvent event) {
        needCheckFollows = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initMenuView creates search_noData, mFollowList and followSortAdapter,
        // which the delayed runnable below and the broadcast callback rely on.
        initViews();
        initMenuView();
        initBroadcastReceiver();

        if (savedInstanceState != null) {
            // After recreation from saved state, waits 500 ms, then hides the filtered-empty view
            // and shows the list. A view that is still missing is caught and printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        search_noData.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        // Reloads from cache only when the marker written by onSaveInstanceState is present,
        // because the rebuilt fragment starts with an empty map.
        if (savedInstanceState != null && "true".equals(savedInstanceState.getString("onSaveInstanceState"))) {
            refreshDataFromCache();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marker checked by onActivityCreated after recreation.
        outState.putString("onSaveInstanceState", "true");
    }

    private BroadcastReceiver mReceiver;

    /**
     * Listens for the cache-refresh action. The payload is a nested bundle under "data" whose
     * "userId" string is passed to followSortAdapter.addModifyId. The receiver is registered
     * against the activity and released in onDestroy.
     */
    private void initBroadcastReceiver() {

        mReceiver = NNBroadcastReceiver.registerReceiver(getActivity(), "com.valvira.niuniuqiche.action.refresh.user.info.from.cache", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                if (bundle != null && bundle.getBundle("data") != null) {
                    String userId = bundle.getBundle("data").getString("userId");
                    if (followSortAdapter != null) {
                        followSortAdapter.addModifyId(userId);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds mSourceDateList from userInfoList: one type-0 FollowSortModel per user, carrying
     * the trimmed name, the user and a sort-letter string, then sorts it by the stored sort type.
     * Requires characterParser and sideBar, which initFollowList sets before its first call. It is
     * used for the full map and for filtered results alike.
     */
    private synchronized void setPinYinAndSortByNNUserInfo(List<NNUserInfo> userInfoList) {

        if (mSourceDateList == null)
            mSourceDateList = new ArrayList<>();
        // Cleared in place because followSortAdapter holds this same list object.
        mSourceDateList.clear();
        int size = userInfoList.size();

        for (int i = 0; i < size; i++) {
            NNUserInfo user = userInfoList.get(i);
            FollowSortModel sortModel = new FollowSortModel();
            sortModel.setType(0);

            String name = TUtils.convertString(user.getName());
            sortModel.setName(name.trim());
            sortModel.setNnUserInfo(user);
            String pinyin;

            // Uses the stored pinyin when present; otherwise converts the name, with a null name
            // treated as an empty string.
            if (!TextUtils.isEmpty(user.getPinyin()))
                pinyin = user.getPinyin();
            else {
                String defaultName = TextUtils.isEmpty(user.getName()) ? "" : user.getName();
                pinyin = characterParser.convertChineseToPinyin(defaultName);
            }
            // Falls back to "#" when no pinyin is available.
            String sortString = "#";
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, pinyin.length()).toUpperCase();
            }

            // Only the first character is tested. For example, "zhangsan" becomes sort letters
            // "ZHANGSAN", while "1abc" becomes "#", which groups it under the # section.
            if (sortString.substring(0, 1).matches("[a-zA-Z]+")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSourceDateList.add(sortModel);
        }

        // The preference is read on every rebuild, so the choice saved by showTitleDialog persists
        // across reloads and filter changes. The adapter flag and side bar visibility follow the
        // same choice.
        String sortType = AccountUtil.getFollowSortType();
        if (SORT_BY_PINYING.equals(sortType)) {
            sortListData(SORT_BY_PINYING);
            if (followSortAdapter != null)
                followSortAdapter.setSortByDate(false);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sortListData(SORT_BY_DATE);
            if (followSortAdapter != null)
                followSortAdapter.setSortByDate(true);
            sideBar.setVisibility(View.GONE);

        }
    }

    /**
     * Sorts mSourceDateList in place under mLock, with dateComparator for SORT_BY_DATE and
     * pinyinComparator for anything else. Any exception from the sort is caught and printed.
     */
    private void sortListData(String type) {
        synchronized (mLock) {
            try {
                if (SORT_BY_DATE.equals(type)) {
                    Collections.sort(mSourceDateList, dateComparator);
                } else
                    Collections.sort(mSourceDateList, pinyinComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wires the static parts of the page: hides page_progress and the title layout, hides
     * follow_no_data and binds its button, and binds the sort and search entries to onClick.
     */
    private void initViews() {

        page_progress = (LinearLayout) getView().findViewById(R.id.page_progress);
        if (page_progress != null)
            page_progress.setVisibility(View.GONE);

        try {
            // A missing title layout is caught and printed instead of crashing setup.
            View view = getView().findViewById(R.id.follow_title_layout);
            view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        follow_no_data = (LinearLayout) getView().findViewById(R.id.follow_no_data);
        follow_no_data.setVisibility(View.GONE);
        // The button inside the no-follows view is handled by the follow_btn case in onClick.
        follow_no_data.findViewById(R.id.follow_btn).setOnClickListener(this);

        follow_list_layout = (LinearLayout) getView().findViewById(R.id.follow_list_layout);

        List<NNLevelName> list = new ArrayList<>();
        list.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));

        LinkedHashMap<String, NNIconInfo> interestNNIconUtil = NNIconUtils.getInstance().getVerificationIcons();

        if (interestNNIconUtil != null && !interestNNIconUtil.isEmpty()) {
            for (Map.Entry<String, NNIconInfo> nnIconEntry : interestNNIconUtil.entrySet()) {
                NNIconInfo nnIconInfo = nnIconEntry.getValue();
                list.add(new NNLevelName(nnIconInfo.level, nnIconInfo.title_display));
            }
        }

        // Looked up in the host activity's layout rather than the fragment's own view, so the host
        // must contain R.id.layout_sort.
        LinearLayout layout_sort = (LinearLayout) getActivity().findViewById(R.id.layout_sort);
        layout_sort.setOnClickListener(this);

        LinearLayout follow_search = (LinearLayout) getView().findViewById(R.id.follow_search);
        follow_search.setOnClickListener(this);
    }

    /**
     * Decides whether to sync with the server. It runs when more than 1000*60*2 = 120000 ms have
     * passed since the stored check time, or when needCheckFollows is set. For example, a resume
     * 90 s after the last check does nothing unless the flag is set, while one at 130 s proceeds.
     */
    private void checkUpdate() {
        long pre = LibAccoutUtils.getLastCheckFollowsTime(getActivity());
        long now = System.currentTimeMillis();
        if (now - pre > 1000 * 60 * 2) {
            needCheckFollows = true;
        }
        if (needCheckFollows) {
            // The flag is cleared and the time stored before any request starts, so another resume
            // within two minutes skips the check even if this one fails.
            needCheckFollows = false;
            LibAccoutUtils.setLastCheckFollowsTime(now, getActivity());
            UsersCacheHelper.getInstance().getAllUserIdsWithNoVipYear(NNApplication.getContext(), new UsersCacheHelper.CallBackNoDateIds() {
                @Override
                public void onLoadDataComplete(String ids, String ids2) {
                    // A non-empty second id list leads to an incremental update carrying both
                    // lists, with the lock held; otherwise the cheaper MD5 comparison runs.
                    if (!TextUtils.isEmpty(ids2)) {
                        requestFollowsLock = true;
                        requestUpdateFollowsNew(ids, ids2);
                    } else {
                        checkoutFollows();
                    }
                }
            });
        }
    }

    /**
     * Gets the MD5 of the cached user ids. It uses the stored value when present and otherwise
     * asks UsersCacheHelper to compute it. If a computation is already running, as flagged by the
     * static isGettingMD5, it returns without checking this time.
     */
    private void checkoutFollows() {
        String md5 = LibAccoutUtils.getUsersMd5(getActivity());

        if (!TextUtils.isEmpty(md5)) {
            requestCheckFollows(md5);
        } else {

            if (UsersCacheHelper.isGettingMD5) {
                return;
            }

            UsersCacheHelper helper = new UsersCacheHelper();
            helper.getUserIdsMD5(new UsersCacheHelper.CallBackMd5() {
                @Override
                public void onLoadDataComplete(String md5) {
                    requestCheckFollows(md5);
                }
            }, NNApplication.getContext());
        }
    }

    /**
     * 检测关注的MD5值
     **/
    private void requestCheckFollows(final String md5) {
        if (!TextUtils.isEmpty(md5)) {

            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("md5", md5);

            if (page_progress != null)
                page_progress.setVisibility(View.VISIBLE);

            NNOkHttpClient.instance().get(NNOkHttpClient.API_CHECK_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (page_progress != null)
                        page_progress.setVisibility(View.GONE);
                    JSONObject data = response.getJSONObject("data");
                    String refresh = data != null ? data.getString("refresh") : null;
                    if ("true".equals(refresh)) {
                        requestUpdateFollows();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                    if (page_progress != null)
                        page_progress.setVisibility(View.GONE);
                    super.onFailure(statusCode, e, errorResponse);
                }
            });
        }
    }

    /**
     * 更新关注列表；
     **/
    private void requestUpdateFollows() {
        UsersCacheHelper helper = new UsersCacheHelper();
        helper.getAllUserIds(new UsersCacheHelper.CallBackIds() {
            @Override
            public void onLoadDataComplete(String ids) {
                requestUpdateFollowsNew(ids, "");
            }
        }, NNApplication.getContext());
    }

    /**
     * Used by LoadingHandler so progress changes run on its looper.
     */
    private void setProgress(int visibile) {
        if (page_progress != null)
            page_progress.setVisibility(visibile);
    }

    /**
     * Posts the token, user_ids and no_vip_year_user_ids, and receives a diff of added and deleted
     * users. On success the diff is applied to nnUserInfoFollows, the visible list is rebuilt, the
     * change is written to the local cache and requestFollowsLock is released. On failure only the
     * progress is hidden and the lock released.
     */
    private void requestUpdateFollowsNew(String ids, final String ids2) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_ids", ids);
        params.put("no_vip_year_user_ids", ids2);

        // Message 0 shows page_progress on the looper of the thread that built the fragment;
        // message 1 in both callbacks hides it again.
        loadingHandler.sendEmptyMessage(0);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_UPDATE_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseHandler<UpdateFollows>(new TypeReference<Result<UpdateFollows>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, UpdateFollows updateFollows) {
                // The previous lists are cleared, then replaced by the response's lists, which may
                // be null; each later use checks for null.
                if (addUsers != null)
                    addUsers.clear();
                if (delUsers != null)
                    delUsers.clear();
                addUsers = updateFollows.getAdd_users();
                delUsers = updateFollows.getDel_users();
                // Rebuilt from scratch for every response so that only this diff's ids go to the
                // cache.
                delIds.clear();

                if (delUsers != null && delUsers.size() > 0) {
                    for (NNUserInfo nnUserInfo : delUsers) {
                        delIds.add(nnUserInfo.getId());
                    }
                }
                // Deletions are applied before additions, so a user listed in both ends up present
                // in the map.
                if (delUsers != null && delUsers.size() > 0) {
                    for (NNUserInfo nnUserInfo : delUsers) {
                        nnUserInfoFollows.remove(nnUserInfo.getId());
                    }
                }
                if (addUsers != null && addUsers.size() > 0) {
                    for (NNUserInfo nnUserInfo : addUsers) {
                        nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                    }
                }

                // With no filter active the whole map is shown; otherwise searchMyFollows(true)
                // reapplies the current filters to the updated map and refreshes the view itself.
                if (TextUtils.isEmpty(filter_standard_cur) && TextUtils.isEmpty(filter_brand_cur) && TextUtils.isEmpty(filter_area_cur) && TextUtils.isEmpty(filter_level_cur)) {
                    List<NNUserInfo> userInfoList = new ArrayList<>(nnUserInfoFollows.values());
                    setPinYinAndSortByNNUserInfo(userInfoList);
                    refreshAdapter();
                } else {
                    searchMyFollows(true);
                }
                loadingHandler.sendEmptyMessage(1);

                // The cache is written only when the diff is not empty. Deletions are passed as
                // ids and additions as full user objects.
                if ((addUsers != null && addUsers.size() > 0) || (delUsers != null && delUsers.size() > 0)) {
                    UsersCacheHelper.getInstance().updateUsers(addUsers, delIds, NNApplication.getContext(), null);
                }

                // Released only after the map and list are updated, so an empty cache load during
                // the request does not start another remote reload.
                requestFollowsLock = false;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorDesc) {
                loadingHandler.sendEmptyMessage(1);
                requestFollowsLock = false;
            }
        });
    }


    /**
     * Routes clicks by view id. follow_search opens NNMyFollowSearchAty, layout_sort opens the
     * sort chooser, and follow_btn runs SchemeUtil with the scheme string and an index of 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn: {
                getActivity().finish();
                break;
            }

            case R.id.follow_search: {
                startActivity(new Intent(getActivity(), NNMyFollowSearchAty.class));
                break;
            }

            case R.id.layout_sort:
                showTitleDialog();
                break;
            case R.id.follow_btn:
                HashMap<String, Object> initData = new HashMap<>();
                initData.put("index", 0);
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://47", initData).schemeProcessing();
                break;
        }
    }

    /**
     * Takes the lock before the request and asks for the full list with both id lists empty;
     * requestUpdateFollowsNew releases the lock when the request ends.
     */
    private void refreshDataFromRemote() {
        requestFollowsLock = true;
        requestUpdateFollowsNew("", "");
    }

    /**
     * Reloads the map from the local user cache. The synchronized method and isRefreshingFromCache
     * keep a second call from starting while one is running. The rebuild runs on a new worker
     * thread, and the result is handed to handler as message 4 (no filter, full rebuild), 1
     * (filters active) or 2 (cache empty, fetch from server).
     */
    private synchronized void refreshDataFromCache() {
        if (isRefreshingFromCache) return;
        isRefreshingFromCache = true;
        if (page_progress != null)
            page_progress.setVisibility(View.VISIBLE);

        UsersCacheHelper helper = new UsersCacheHelper();
        helper.getAllUsers(new UsersCacheHelper.CallBack() {
            @Override
            public void onLoadDataComplete(final List<NNUserInfo> list) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Cleared before refilling, so users no longer in the cache drop out
                            // of the map.
                            nnUserInfoFollows.clear();
                            for (NNUserInfo mNNUserInfo : list) {
                                nnUserInfoFollows.put(mNNUserInfo.getId(), mNNUserInfo);
                            }

                            if (nnUserInfoFollows.size() > 0) {
                                if (TextUtils.isEmpty(filter_standard_cur) && TextUtils.isEmpty(filter_brand_cur) && TextUtils.isEmpty(filter_area_cur) && TextUtils.isEmpty(filter_level_cur)) {
                                    // View work is left to MyHandler because this code runs on the
                                    // worker thread.
                                    handler.sendEmptyMessage(4);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                                isRefreshingFromCache = false;
                            } else {
                                // When an update request is already in flight, message 2 is not
                                // sent; that request's completion hides the same page_progress
                                // through loadingHandler.
                                if (!requestFollowsLock) {
                                    handler.sendEmptyMessage(2);
                                }
                                isRefreshingFromCache = false;
                            }
                        } catch (Exception e) {
                            isRefreshingFromCache = false;
                        } finally {
                            isRefreshingFromCache = false;
                        }
                    }
                }.start();
            }
        }, NNApplication.getContext());
    }

    /**
     * Resets FollowSideBar's static letter set to PINYIN_INDEX, shows the list when rows already
     * exist, reloads from cache when the map is empty or flagged, and always runs checkUpdate,
     * which applies its own throttle.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSourceDateList != null && mSourceDateList.size() > 0) {
            if (search_noData != null)
                search_noData.setVisibility(View.GONE);
            mFollowList.setVisibility(View.VISIBLE);
        }

        // The flag is cleared before the reload starts, so each event causes one reload.
        if (nnUserInfoFollows.size() <= 0 || refreshDataFromCache) {
            refreshDataFromCache = false;
            refreshDataFromCache(); //从cache更新数据
        }
        checkUpdate();//检测MD5
    }

    /**
     * Lets the host ask for an immediate cache reload; the isRefreshingFromCache guard still
     * applies.
     */
    public void refreshDataFromCacheNow() {
        refreshDataFromCache();
    }

    /**
     * Unregisters from EventBus and the broadcast receiver registered in onCreate and
     * initBroadcastReceiver, then empties every cached collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);

        if (nnUserInfoFollows != null) {
            nnUserInfoFollows.clear();
        }
        if (mSourceDateList != null) {
            mSourceDateList.clear();
        }
        if (repository1 != null) {
            repository1.clear();
        }
        if (addUsers != null) {
            addUsers.clear();
        }
        if (delUsers != null) {
            delUsers.clear();
        }
        if (delIds != null) {
            delIds.clear();
        }
    }

    /**
     * Drop-down header that hosts the four filter panels and the follow list as its content.
     */
    private DropDownMenu mDropDownMenu;

    /**
     * Default tab labels, in the same order as menuViews: standard, brand, area, more. A cleared
     * filter restores its tab to the label at the matching index.
     */
    private final String[] tabTitles = {"规格", "品牌", "区域", "更多"};
    /**
     * SortModel type codes read by filledData: 1 gives sort letter "常", 2 gives "热", and 3 marks
     * the all-brands row. refreshBrandsData gives every server brand type 4, so those brands take
     * the pinyin branches.
     */
    private final static int CHANGYONG = 1;
    private final static int REMEN = 2;
    private final static int ALL = 3;
    /**
     * These arrays are only read for the length check in initMenuView; each header is created with
     * weight 1 and WEIGHT_TYPE_WEIGHT.
     */
    public final String WEIGHT_TYPE_WEIGHT = "WEIGHT";
    public final String WEIGHT_TYPE_WIDTH = "WIDTH";
    public final String[] mWeightType = {WEIGHT_TYPE_WEIGHT, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH};
    public final float[] mWeight = {1, 84, 84, 61};
    private List<DMenuHeader> ddMenuHeaders;


    /**
     * Builds the header list, the four filter panels in tab order and the follow list, then hands
     * all of them to mDropDownMenu. Headers are added only when tabTitles, mWeight and mWeightType
     * have equal lengths, which holds here with four each.
     */
    private void initMenuView() {

        if (ddMenuHeaders == null) {
            this.ddMenuHeaders = new ArrayList<>();
        } else {
            this.ddMenuHeaders.clear();
        }

        if (tabTitles.length == mWeight.length && mWeight.length == mWeightType.length) {
            for (String tabTitle : tabTitles) {
                DMenuHeader titlePara = new DMenuHeader(tabTitle, 1, WEIGHT_TYPE_WEIGHT);
                ddMenuHeaders.add(titlePara);
            }
        }

        mDropDownMenu = (DropDownMenu) getView().findViewById(R.id.dropDownMenu);
        View standardLayout = initStandardLayout();
        View brandLayout = initBrandLayout();
        View areaLayout = initAreaLayout();
        View moreLayout = initMoreLayout();

        // The panel order must match tabTitles, because the menu pairs each header with the view
        // at the same index.
        menuViews.clear();
        menuViews.add(standardLayout);
        menuViews.add(brandLayout);
        menuViews.add(areaLayout);
        menuViews.add(moreLayout);

        View followList = initFollowList();

        mDropDownMenu.setDropDownMenu(ddMenuHeaders, menuViews, followList);
        mDropDownMenu.setMenuClickable(true);
        mDropDownMenu.setMenuStatus(new DropDownMenu.IMenuStatus() {
            @Override
            public void open(int tabIndex) {
                if (ddMenuHeaders != null && tabIndex < ddMenuHeaders.size()) {
                    int tab = tabIndex;
                    // Reopening the level tab restores the last confirmed choice, so an
                    // unconfirmed pick from an earlier visit is dropped.
                    if (tab == 3 && filterLevelAdapter != null)
                        filterLevelAdapter.setCheckItem(filterLevelAdapter.getOkItemPosition());
                }
            }

            @Override
            public void close(int tabIndex) {
            }
        });
        mDropDownMenu.setTabMenuVisibility(View.VISIBLE);
    }

    /**
     * Creates the follow list view with its parser, comparators, adapter and listeners.
     * characterParser, both comparators and sideBar are set before setPinYinAndSortByNNUserInfo is
     * called below, because that method uses all of them.
     */
    private View initFollowList() {
        View followListView = View.inflate(getActivity(), R.layout.view_my_follows_list, null);
        search_noData = (NNEmptyStateView) followListView.findViewById(R.id.search_nodata);
        mSourceDateList = new ArrayList<>();
        characterParser = new PinyinUtilsPro();
        // Pinyin comparators
        pinyinComparator = new FollowPinyinComparator();
        dateComparator = new FollowDateComparator();

        mFollowList = (ListView) followListView.findViewById(R.id.follow_list);
        sideBar = (FollowSideBar) followListView.findViewById(R.id.sidrbar);
        TextView dialog = (TextView) followListView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String index) {
                // Jumps to the first row whose section matches the first character of the touched
                // letter; -1 means no such row, and the list stays where it is.
                int position = followSortAdapter.getPositionForSection(index.charAt(0));
                if (position != -1) {
                    mFollowList.setSelection(position);
                }

            }
        });

        mFollowList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Opens the tapped user by passing its id as "user_id" to SchemeUtil with
                        // the scheme string.
                        FollowSortModel fsortModel = (FollowSortModel) followSortAdapter.getItem(
                                position);
                        NNUserInfo nnUserInfo = fsortModel.getNnUserInfo();
                        HashMap<String, Object> initData = new HashMap<>();
                        initData.put("user_id", nnUserInfo.getId());
                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://2", initData).schemeProcessing();
                    }
                });

        // Fills mSourceDateList from whatever the map holds now; it is empty on first creation
        // until refreshDataFromCache runs.
        setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
        followSortAdapter = new FollowSortAdapter(getActivity(), mSourceDateList, R.layout.view_follow_item);

        // Repeats the sort-mode setting because followSortAdapter was still null on the first call
        // above, so that call skipped setSortByDate.
        String sortType = AccountUtil.getFollowSortType();
        if (SORT_BY_PINYING.equals(sortType)) {
            if (followSortAdapter != null)
                followSortAdapter.setSortByDate(false);
        } else {
            if (followSortAdapter != null)
                followSortAdapter.setSortByDate(true);
        }

        mFollowList.setAdapter(followSortAdapter);
        mFollowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the list. A null
                // activity or focus view throws, and the exception is caught and printed.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (inputMethodManager != null && inputMethodManager.isActive() && getActivity() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mFollowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A long press offers a single action. Choosing it unfollows through
                // RequestFollowOperation, and on success removes the user from the local cache,
                // mSourceDateList and the map, then refreshes the view. A failure leaves
                // everything unchanged.
                final FollowSortModel followSortModel = (FollowSortModel) adapterView.getAdapter().getItem(i);
                if (followSortModel != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(followSortModel.getName());
                    builder.setItems(new String[]{"取消关注"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int which) {
                            if (which == 0) {

                                RequestFollowOperation.getInstance().unFollowUser(getActivity(), new IFollowStateListener() {
                                    @Override
                                    public void onSuccess(String msg) {

                                        if (mSourceDateList != null) {
                                            // The row is removed from the current list rather than
                                            // rebuilt, so the active filter and sort order stay as
                                            // they were.
                                            UsersCacheHelper.getInstance().deleteUserById(followSortModel.getNnUserInfo().id, getActivity());
                                            mSourceDateList.remove(followSortModel);
                                            nnUserInfoFollows.remove(followSortModel.getNnUserInfo().id);
                                            refreshAdapter();
                                            // When the last visible row is gone, the full list is
                                            // requested from the server.
                                            if (followSortAdapter.getCount() == 0) {
                                                refreshDataFromRemote();
                                            }

                                        }

                                        try {
                                            // Asks the host to refresh its counts. If the host is
                                            // not NNMyFriendsAty, the cast throws, and the
                                            // exception is caught and printed.
                                            NNMyFriendsAty aty = (NNMyFriendsAty) getActivity();
                                            aty.requestCounts();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        dialogInterface.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                }, followSortModel.getNnUserInfo().id);

                            }
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });
        return followListView;
    }


    /**
     * Standard filter options. The chosen option gets R.color.nnc_FF8500 and the other two
     * nnc_030303.
     */
    private TextView filter_all, filter_chinese_made, filter_parallel_import;

    /**
     * Each of the three options sets filter_standard_cur, where the empty string means all,
     * updates the tab text and its highlight flag, closes the menu and reruns
     * searchMyFollows(true) before recolouring the options.
     */
    private View initStandardLayout() {
        View standardLayout = View.inflate(getActivity(), R.layout.view_my_follows_standard, null);

        filter_all = (TextView) standardLayout.findViewById(R.id.filter_all);
        filter_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_standard_cur = "";
                mDropDownMenu.setTabText(tabTitles[0], false);
                mDropDownMenu.closeMenu();
                searchMyFollows(true);
                filter_all.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                filter_chinese_made.setTextColor(getResources().getColor(R.color.nnc_030303));
                filter_parallel_import.setTextColor(getResources().getColor(R.color.nnc_030303));
                ZhugeIOHelper.track("我的关注Click", "点击", "规格筛选");
            }
        });

        filter_chinese_made = (TextView) standardLayout.findViewById(R.id.filter_chinese_made);
        filter_chinese_made.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_standard_cur = STANDARD_TYPE_HOMEMADE_CHINESE_STANDARD;
                mDropDownMenu.setTabText("中规国产", true);
                mDropDownMenu.closeMenu();
                searchMyFollows(true);
                filter_all.setTextColor(getResources().getColor(R.color.nnc_030303));
                filter_chinese_made.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                filter_parallel_import.setTextColor(getResources().getColor(R.color.nnc_030303));
                ZhugeIOHelper.track("我的关注Click", "点击", "规格筛选");
            }
        });

        filter_parallel_import = (TextView) standardLayout.findViewById(R.id.filter_parallel_import);
        filter_parallel_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_standard_cur = STANDARD_TYPE_PARALLEL_IMPORT;
                mDropDownMenu.setTabText("平行进口", true);
                mDropDownMenu.closeMenu();
                searchMyFollows(true);
                filter_all.setTextColor(getResources().getColor(R.color.nnc_030303));
                filter_chinese_made.setTextColor(getResources().getColor(R.color.nnc_030303));
                filter_parallel_import.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                ZhugeIOHelper.track("我的关注Click", "点击", "规格筛选");
            }
        });

        return standardLayout;
    }

    /**
     * Builds the brand panel with its list, letter side bar and click handling, then starts the
     * brand request, so the list fills asynchronously after the menu is shown.
     */
    private View initBrandLayout() {
        View brandMainLayout = View.inflate(getActivity(), R.layout.view_my_follows_choose_brands, null);
        mProgress = (LinearLayout) brandMainLayout.findViewById(R.id.choose_brands_progress);
        mProgress.setVisibility(View.GONE);

        mBrandsLv = (ListView) brandMainLayout.findViewById(R.id.country_lvcountry);

        sideBar_brand = (SideBar) brandMainLayout.findViewById(R.id.sidrbar);
        dialog_brand = (TextView) brandMainLayout.findViewById(R.id.dialog);
        sideBar_brand.setPinyinIndex(-1);
        sideBar_brand.setTextView(dialog_brand);

        //设置右侧触摸监听
        sideBar_brand.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (s.equals("常")) {
                    mBrandsLv.setSelection(0);
                } else {
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mBrandsLv.setSelection(position + mBrandsLv.getHeaderViewsCount());
                    }
                }
            }
        });
        sideBar_brand.setPinyinIndex(4);

        mBrandsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object object = parent.getItemAtPosition(position);
                // Picking the "全部品牌" row clears the brand filter and restores the default tab
                // title. Any other brand name is used as a substring match against each user's
                // main_brand in searchMyFollows.
                if (object instanceof SortModel) {
                    String brand_name = ((SortModel) object).getName();
                    filter_brand_cur = "全部品牌".equals(brand_name) ? "" : brand_name;
                    if ("全部品牌".equals(brand_name))
                        mDropDownMenu.setTabText(tabTitles[1], false);
                    else
                        mDropDownMenu.setTabText(brand_name, true);
                    mDropDownMenu.closeMenu();
                    mAdapter.setSelectPosition(position);
                    searchMyFollows(true);
                    ZhugeIOHelper.track("我的关注Click", "点击", "品牌筛选");
                }
            }
        });

        mBrands = new ArrayList<>();
        mAdapter = new SortBrandsAdapter(getActivity(), mBrands, R.layout.sort_item, true);
        mAdapter.setShowImg(true);
        mBrandsLv.setAdapter(mAdapter);

        brandPinyinComparator = new PinyinComparator();
        // The brand list is requested once, while the menu is built.
        requestBrand();
        return brandMainLayout;
    }

    /**
     * Fetches brands with the token. On success each Resource is tagged with the name "Brand",
     * then mBrands is rebuilt and the adapter notified. A null list leaves the previous brands in
     * place, and the progress view is hidden on both outcomes.
     */
    private void requestBrand() {
        mProgress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_BRAND_LIST(), params,
            new NNOkHttpResponseHandler<List<Resource>>(new TypeReference<Result<List<Resource>>>() {
            }) {
                @Override
                public void onFailure(int statusCode, Throwable e, int errorCode, String errorDesc) {
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, List<Resource> brandList) {
                    mProgress.setVisibility(View.GONE);
                    if (brandList != null) {
                        for (Resource resource : brandList) {
                            resource.setResource_name("Brand");
                        }
                        refreshBrandsData(brandList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        );
    }

    /**
     * Converts each Resource into a type-4 SortModel, fills in its sort letters and section, sorts
     * by brandPinyinComparator, and only then inserts the all-brands row at index 0, so that row
     * stays first whatever the comparator does.
     */
    private void refreshBrandsData(List<Resource> modelList) {
        mBrands.clear();
        if (modelList != null) {

            for (Resource model : modelList) {
                SortModel sortModel = new SortModel();
                sortModel.setId(model.getId());
                sortModel.setName(model.name);
                sortModel.setPinyin(model.pinyin);
                sortModel.setType(4);
                sortModel.setIs_main_brand(model.is_main_brand());
                sortModel.setBrand_image(model.getBrand_image());
                mBrands.add(sortModel);
            }
        }

        // 根据a-z进行排序源数据
        mBrands = filledData(mBrands);
        Collections.sort(mBrands, brandPinyinComparator);

        SortModel sortModel = new SortModel();
        sortModel.setName("全部品牌");
        sortModel.setId(-1);
        sortModel.setType(ALL);
        sortModel.setSortLetters("全");
        sortModel.setSectionName("全部");
        mBrands.add(0, sortModel);
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> modelList) {
        int size = modelList.size();
        for (int i = 0; i < size; i++) {
            String pinyin = modelList.get(i).getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = characterParser.convertChineseToPinyin(modelList.get(i).getName());
                pinyin = pinyin.substring(0, pinyin.length()).toUpperCase();
            }
            if (modelList.get(i).getType() == CHANGYONG) { //常用品牌
                modelList.get(i).setSortLetters("常");
                modelList.get(i).setSectionName(SideBar.CY);
            } else if (modelList.get(i).getType() == REMEN) { //热门品牌
                modelList.get(i).setSortLetters("热");
                modelList.get(i).setSectionName(SideBar.RM);
            } else if (pinyin.matches("[a-zA-Z]+")) {
                modelList.get(i).setSortLetters(pinyin.toUpperCase());
                modelList.get(i).setSectionName(pinyin.toUpperCase().substring(0, 1));
            } else {
                modelList.get(i).setSortLetters("" + pinyin.toUpperCase());
                modelList.get(i).setSectionName("" + pinyin.toUpperCase().substring(0, 1));
            }
        }
        return modelList;
    }

    /**
     * Builds the area panel. Its side bar jumps to the section for the touched letter, and tapping
     * a city sets or clears the area filter before rerunning searchMyFollows(true). The province
     * list is requested immediately.
     */
    private View initAreaLayout() {
        pinyinComparatorArea = new CityPinyinComparator();
        mPyIndex = new ArrayList<>();
        View areaLayout = View.inflate(getActivity(), R.layout.view_my_follows_choose_areas, null);
        dialog_area = (TextView) areaLayout.findViewById(R.id.dialog);
        sideBar_area = (SideBar) areaLayout.findViewById(R.id.side_bar);
        sideBar_area.setPinyinIndex(-1);
        sideBar_area.setTextView(dialog_area);

        //设置右侧触摸监听
        sideBar_area.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = proAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    proList.setSelection(position + proList.getHeaderViewsCount());
                }
            }
        });
        progress_area = (LinearLayout) areaLayout.findViewById(R.id.load_progress);
        progress_area.setVisibility(View.GONE);
        proList = (ListView) areaLayout.findViewById(R.id.sub_list);
        proDataArr = new ArrayList<>();
        proAdapter = new ProvinceAdapter(getActivity(), proDataArr, R.layout.view_pro_item);
        proList.setAdapter(proAdapter);
        proList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        proList.setDividerHeight(0);

        proList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object object = parent.getItemAtPosition(position);
                if (object != null && object instanceof CityInfo) {
                    CityInfo model = (CityInfo) object;
                    filter_area_cur = model.getName();
                    // The entry whose name equals all_area clears the filter and restores the
                    // default tab title; any other name becomes the substring filter.
                    if (all_area.equals(filter_area_cur)) {
                        filter_area_cur = "";
                        mDropDownMenu.setTabText(tabTitles[2], false);
                    } else
                        mDropDownMenu.setTabText(model.getName(), true);

                    // The highlight follows the name, so the adapter marks the row by value, not
                    // by position.
                    proAdapter.setCurSelected(model.getName());
                    mDropDownMenu.closeMenu();
                    searchMyFollows(true);

                    ZhugeIOHelper.track("我的关注Click", "点击", "区域筛选");
                }
            }
        });
        requestAreaAndCount();
        return areaLayout;
    }

    /**
     * Fetches the provinces and the whole-range label with the token. Only a response with a
     * non-null area list reaches fixCityData, and the progress view is hidden on both outcomes.
     */
    private void requestAreaAndCount() {
        progress_area.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_AREA_PROV_LIST(), params,
            new NNOkHttpResponseHandler<CityAreas>(new TypeReference<Result<CityAreas>>() {
            }) {
                @Override
                public void onSuccess(int statusCode, CityAreas cityAreas) {
                    progress_area.setVisibility(View.GONE);
                    if (cityAreas != null && cityAreas.getAreas() != null)
                        fixCityData(cityAreas.getAreas(), cityAreas.getAll_area());
                }

                @Override
                public void onFailure(int statusCode, Throwable e, int errorCode, String errorDesc) {
                    super.onFailure(statusCode, e, errorCode, errorDesc);
                    progress_area.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Sorts the areas by pinyin and flattens them into proDataArr, inserting a Section whenever an
     * item's initial differs from the previous item's. For example, initials A, A, B give Section
     * A, a1, a2, Section B, b1. An empty area list leaves the old items in place.
     */
    private void fixCityData(List<CityInfo> areas, String all_area) {
        this.all_area = all_area;
        Collections.sort(areas, pinyinComparatorArea);
        if (areas.size() > 0) {
            proDataArr.clear();
            int size = areas.size();

            for (int i = 0; i < size; i++) {
                // The first item is compared against a blank CityInfo because it has no
                // predecessor.
                if ((i - 1) >= 0)
                    oneCityInfo = areas.get(i - 1);
                else
                    oneCityInfo = new CityInfo();
                twoCityInfo = areas.get(i);
                if (!TUtils.convertString(oneCityInfo.getPy_initial()).equals(twoCityInfo.getPy_initial())) {
                    section = new ProvinceAdapter.Section();
                    // Section titles are uppercased; a missing initial gives an empty title.
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
                    proDataArr.add(section);
                }
                proDataArr.add(twoCityInfo);
            }
        }

        // With a whole-range label present, two add(0) calls produce Section(label) followed by
        // the label entry at the very top, and "全" is added to the side bar.
        if (!TextUtils.isEmpty(all_area)) {
            allCityInfo = new CityInfo();
            allCityInfo.setName(all_area);
            section = new ProvinceAdapter.Section();
            section.title = all_area;
            proDataArr.add(0, allCityInfo);
            proDataArr.add(0, section);
            setPyIndex("全");
        }
        proAdapter.notifyDataSetChanged();
        // Scrolls back to the top after the data is replaced.
        proList.setSelection(0);
    }

    /**
     * Prepends the letter only once, so repeated loads do not duplicate it, then pushes the whole
     * index list to the area side bar.
     */
    private void setPyIndex(String content) {
        if (!mPyIndex.contains(content)) {
            mPyIndex.add(0, content);
        }
        if (sideBar_area != null && mPyIndex != null) {
            sideBar_area.setPinyin(mPyIndex);
        }
    }

    /**
     * Level filter panel state. filterLevels starts with the all-levels entry, and
     * filterLevelAdapter tracks a pending check and a confirmed position separately.
     */
    private NoScrollGridView grideview_level;
    private final List<RFRu> filterLevels = new ArrayList<>();
    private ResFilterRuAdapter filterLevelAdapter;
    private Button more_clear, more_ok;

    /**
     * Fills the level grid with the all-levels entry followed by one entry per verification icon
     * in map order, using the display title as name and the level as value. Taps only move the
     * pending check; clear and OK act through clearMoreValue and selectedData.
     */
    private View initMoreLayout() {
        View moreLayout = View.inflate(getActivity(), R.layout.view_my_follows_filter_more, null);
        grideview_level = (NoScrollGridView) moreLayout.findViewById(R.id.grideview_level);

        filterLevels.add(new RFRu(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));

        LinkedHashMap<String, NNIconInfo> interestNNIconUtil = NNIconUtils.getInstance().getVerificationIcons();
        if (interestNNIconUtil != null && !interestNNIconUtil.isEmpty()) {
            for (Map.Entry<String, NNIconInfo> nnIconEntry : interestNNIconUtil.entrySet()) {
                NNIconInfo nnIconInfo = nnIconEntry.getValue();
                filterLevels.add(new RFRu(nnIconInfo.title_display, nnIconInfo.level));
            }
        }

        filterLevelAdapter = new ResFilterRuAdapter(getActivity(), filterLevels, R.layout.layout_res_filter_more_item);
        grideview_level.setAdapter(filterLevelAdapter);
        grideview_level.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                        if (filterLevelAdapter != null) {
                            // Only marks the pending choice; the filter changes when OK is
                            // pressed.
                            filterLevelAdapter.setCheckItem(pos);
                        }
                    }
                });

        more_clear = (Button) moreLayout.findViewById(R.id.more_clear);
        more_ok = (Button) moreLayout.findViewById(R.id.more_ok);
        more_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMoreValue();
            }
        });
        more_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedData();
            }
        });


        return moreLayout;
    }

    /**
     * Moves the pending check back to item 0, the all-levels entry, without applying it; the
     * filter changes only after OK.
     */
    private void clearMoreValue() {
        if (filterLevelAdapter != null) {
            filterLevelAdapter.setCheckItem(0);
        }
    }

    /**
     * Commits the pending check as the confirmed one and applies its value as filter_level_cur.
     * The all-levels value clears the filter and restores the tab title; any other value must
     * equal a user's level exactly to pass.
     */
    private void selectedData() {
        if (filterLevelAdapter != null) {
            filterLevelAdapter.setOkItemPosition();
            RFRu rfRu = filterLevelAdapter.getCurSelect();
            if (rfRu != null) {
                String levelName = rfRu.name;
                filter_level_cur = rfRu.value;
                if (NNContract.ALL_LEVEL.equals(filter_level_cur)) {
                    filter_level_cur = "";
                    mDropDownMenu.setTabText(tabTitles[3], false);
                } else
                    mDropDownMenu.setTabText(levelName, true);
                mDropDownMenu.closeMenu();
                searchMyFollows(true);
                ZhugeIOHelper.track("我的关注Click", "点击", "更多筛选");
            }
        }
    }

    /**
     * Re-sorts the rows already in mSourceDateList in place, whether full or filtered, hides the
     * letter side bar, then notifies on the UI thread and scrolls to the top. The caller stores
     * the preference.
     */
    private void sortFollowsByDate() {
        sortListData(SORT_BY_DATE);
        followSortAdapter.setSortByDate(true);
        sideBar.setVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    followSortAdapter.notifyDataSetChanged();
                    if (mFollowList != null) {
                        mFollowList.setSelection(0);
                    }
                }
            });
        }
        ZhugeIOHelper.track("我的关注Click", "点击", "时间排序");
    }

    /**
     * Same steps as sortFollowsByDate, but with pinyin order and the side bar shown.
     */
    private void sortFollowsByPinYing() {
        sortListData(SORT_BY_PINYING);
        followSortAdapter.setSortByDate(false);
        sideBar.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    followSortAdapter.notifyDataSetChanged();
                    if (mFollowList != null) {
                        mFollowList.setSelection(0);
                    }
                }
            });
        }
        ZhugeIOHelper.track("我的关注Click", "点击", "字母排序");
    }

    /**
     * Walks the whole map and keeps a user only when all four filters pass, each passing trivially
     * when its filter is empty. Standard passes on equality or STANDARD_TYPE_STANDARD_ALL, brand
     * on substring of main_brand, area on substring of area plus province, and level on exact
     * equality. With refreshList false the caller must refresh the adapter itself, as MyHandler
     * case 1 does.
     */
    private void searchMyFollows(boolean refreshList) {

        if (repository1 == null)
            repository1 = new ArrayList<>();

        repository1.clear();

        Iterator<Map.Entry<Integer, NNUserInfo>> it = nnUserInfoFollows.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry<Integer, NNUserInfo> entry = it.next();

            String area = TUtils.convertString(entry.getValue().getArea());
            String main_brand = TUtils.convertString(entry.getValue().getMain_brand());
            String level = TUtils.convertString(entry.getValue().getLevel());
            String prov = TUtils.convertString(entry.getValue().getProv());

            String standard_type = TUtils.convertString(entry.getValue().getStandard_type());

            // Area and province are joined without a separator, so an area filter matches either
            // part. For example, area "A" and province "B" give "AB", which matches a filter of
            // "A", "B" or "AB".
            String area_prov = String.format("%s%s", area, prov);

            boolean standardFilter_success = standard_type.equals(filter_standard_cur) || TextUtils.isEmpty(filter_standard_cur) || standard_type.equals(STANDARD_TYPE_STANDARD_ALL);

            boolean brandFilter_success = main_brand.contains(filter_brand_cur) || TextUtils.isEmpty(filter_brand_cur);

            boolean areaFilter_success = area_prov.contains(filter_area_cur) || TextUtils.isEmpty(filter_area_cur);

            boolean levelFilter_success = level.equals(filter_level_cur) || TextUtils.isEmpty(filter_level_cur);

            if (standardFilter_success && brandFilter_success && areaFilter_success && levelFilter_success) {
                repository1.add(entry.getValue());
            }

        }
        // Rebuilds the visible rows from the matches under the current sort type.
        setPinYinAndSortByNNUserInfo(repository1);
        if (refreshList) {

            if (follow_list_layout != null)
                follow_list_layout.setVisibility(View.VISIBLE);

            // An empty result shows search_noData instead of follow_no_data, which is kept for the
            // case of no follows at all.
            if (mSourceDateList.size() == 0) {
                if (search_noData != null)
                    search_noData.setVisibility(View.VISIBLE);
            } else {
                if (search_noData != null)
                    search_noData.setVisibility(View.GONE);
                if (mFollowList != null)
                    mFollowList.setVisibility(View.VISIBLE);
            }

            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    followSortAdapter.notifyDataSetChanged();
                    if (mFollowList != null) {
                        mFollowList.setSelection(0);
                    }
                }
            });
        }
    }

    /**
     * Offers two sort choices. Each re-sorts the current list, closes any open drop-down panel and
     * stores the choice, so later rebuilds keep it.
     */
    private void showTitleDialog() {

        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("按添加关注时间", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sortFollowsByDate();
                if (mDropDownMenu != null) {
                    mDropDownMenu.closeMenu();
                }
                AccountUtil.setFollowSortType(SORT_BY_DATE);
            }
        });

        dialog.addSheetItem("按首字母", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                sortFollowsByPinYing();
                if (mDropDownMenu != null) {
                    mDropDownMenu.closeMenu();
                }
                AccountUtil.setFollowSortType(SORT_BY_PINYING);
            }
        });

        dialog.show();
    }

    /**
     * Lets the host close an open filter panel.
     */
    public void closeMenu() {
        if (mDropDownMenu != null) {
            mDropDownMenu.closeMenu();
        }
    }

    /**
     * Holds the fragment weakly; a message that arrives after the fragment is gone is ignored.
     * Code 0 shows page_progress, 1 hides it, and other codes are ignored.
     */
    static class LoadingHandler extends Handler {

        private final WeakReference<NNMyFollowsFragment> myFollowsFragment;

        public LoadingHandler(NNMyFollowsFragment follows) {
            this.myFollowsFragment = new WeakReference<>(follows);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NNMyFollowsFragment follows = myFollowsFragment.get();
            if (follows != null) {
                if (msg.what == 0) {
                    follows.setProgress(View.VISIBLE);
                } else if (msg.what == 1) {
                    follows.setProgress(View.GONE);
                }
            }
        }
    }

    /**
     * Runs the view work queued by refreshDataFromCache. Code 1 applies the filters without
     * refreshing, then refreshes the adapter; 2 starts a remote reload for an empty cache; 3 only
     * refreshes; 4 rebuilds from the full map. Codes 1, 2 and 4 also hide page_progress.
     */
    private static class MyHandler extends Handler {
        final WeakReference<NNMyFollowsFragment> myFollowsFragmentWeakReference;

        public MyHandler(NNMyFollowsFragment follows) {
            myFollowsFragmentWeakReference = new WeakReference<>(follows);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NNMyFollowsFragment follows = myFollowsFragmentWeakReference.get();
            switch (msg.what) {
                case 1:
                    follows.searchMyFollows(false);
                    follows.refreshAdapter();//搜索中
                    if (follows.page_progress != null)
                        follows.page_progress.setVisibility(View.GONE);
                    break;

                case 2:
                    if (follows.page_progress != null)
                        follows.page_progress.setVisibility(View.GONE);
                    follows.refreshDataFromRemote();
                    break;

                case 3:
                    follows.refreshAdapter();//搜索中
                    break;

                case 4:
                    follows.setPinYinAndSortByNNUserInfo(new ArrayList<>(follows.nnUserInfoFollows.values()));
                    follows.refreshAdapter();
                    if (follows.page_progress != null)
                        follows.page_progress.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
