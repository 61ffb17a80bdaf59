/*
 * Shows followed users as a pinyin-sorted, letter-indexed list that can be searched by
 * space-separated keywords and filtered by verification level. Follows live in nnUserInfoFollows,
 * keyed by user id. refreshDataFromCache fills that map from the local user cache,
 * requestFollowsList replaces it from the server, and requestUpdateFollows patches it with
 * add/delete deltas when an md5 check reports the cache stale. Each load path filters the map by
 * the search text and level_name, rebuilds mSourceDateList through setPinYinAndSortByNNUserInfo,
 * then refreshes the adapter. The host calls doOnResume when the page is shown, and EventBus
 * events either set flags read there or start a full fetch.
 */
package com.valvira.niuniuqiche.IM.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.adaptor.LevelFiltrateAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.followlist.FollowPinyinComparator;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UpdateFollows;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One onClick serves five views: the filter backdrop and filter header both toggle the level
 * panel, the empty-state follow button and the title add button open the same scheme route, and
 * the back button finishes the host activity.
 */
public class NNMyFollowFragment extends Fragment implements View.OnClickListener {


    private final String DEFAULT_TIP_LEVEL = "全部认证";

    /**
     * Length in milliseconds of both the panel slide in showOrHidLevelLayout and the backdrop fade
     * in showOrHidLevelLayoutBg, so the two animations start and finish together.
     */
    private final int duration = 200;

    /**
     * 搜索 不同级别 级联搜索结果
     */
    protected String level_name = NNContract.ALL_LEVEL;


    /**
     * Handed to the side bar in initFollowViews so the bar can display the letter currently under
     * the finger.
     */
    private TextView dialog;
    private FollowSideBar sideBar;
    private ListView mFollowList;
    private FollowSortAdapter followSortAdapter;
    private LevelFiltrateAdapter levelFiltrateAdapter;

    private LinearLayout page_progress;
    private NNEmptyStateView search_nodata;

    /**
     * 无关注数据时的提示
     */
    private LinearLayout follow_no_data;
    protected FrameLayout m_list_layout;
    protected View m_follow_filter_layout_bg;
    protected LinearLayout m_filter_level_layout;
    /**
     * The visibility of this list doubles as the open or closed state of the level filter panel.
     * showOrHidLevelLayout treats GONE as closed, and the search box focus listener reads VISIBLE
     * as open.
     */
    protected ListView m_follow_filter_content;

    protected TextView m_filter_level_name;
    /**
     * Arrow image beside the level label. showOrHidLevelLayout swaps it between up and down
     * drawables as the panel opens and closes.
     */
    protected ImageView m_filter_level_guide;


    private EditText follow_search_edit;
    private ImageView pub_add_user;
    private LinearLayout follow_list_layout;

    //region  搜索和拼音和排序相关变量
    /**
     * 主要展现的数据
     */
    private List<FollowSortModel> mSourceDateList;
    /**
     * Consulted only for users whose server record carries no pinyin; its output becomes the sort
     * key in setPinYinAndSortByNNUserInfo.
     */
    private PinyinUtilsPro characterParser;
    /**
     * 拼音排序
     */
    private FollowPinyinComparator pinyinComparator;

    /**
     * Every search pass runs through this handler. It reads the text box at run time instead of
     * carrying the text in the message, so each queued pass filters with whatever the box holds
     * when it runs. The no-argument constructor binds it to the looper of the thread that builds
     * the fragment.
     */
    protected Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            searchEditOnTextChanged(follow_search_edit.getText().toString());
        }
    };

    /**
     * cache拉取 或者 网络请求拉取 成功的数据
     */
    private Map<Integer, NNUserInfo> nnUserInfoFollows = new ConcurrentHashMap<>();

    /**
     * Screen height in pixels, captured in onActivityCreated. The filter panel slides in from
     * minus half this value.
     */
    private int heightPixels;

    private int widthPixels;

    private LinearLayout mTitle_layout;

    /**
     * Scratch field that setPinYinAndSortByNNUserInfo overwrites on each loop pass; after a pass
     * it holds the last user processed.
     */
    private NNUserInfo _userInfo;

    /**
     * Scratch model reused the same way: a new instance per user, so every model added to
     * mSourceDateList is distinct.
     */
    private FollowSortModel sort = null;
    /**
     * Holds the users that passed the current search and level filter. Every filter pass clears
     * and refills it, then passes it to setPinYinAndSortByNNUserInfo, which turns it into sort
     * models.
     */
    private List<NNUserInfo> repository1 = new ArrayList<>();

    /**
     * Posted after each text change and each level pick. The message code 1 is not inspected by
     * searchHandler, which treats every message as a search request.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchHandler.sendEmptyMessage(1);
        }
    };
    //endregion

    //region  刷新 关注列表 相关变量
    private boolean needCheckFollows = false;

    /**
     * Set by the TYPE_REFRESH_LIST event and consumed, then reset, in doOnResume, which then
     * reloads the list from the cache.
     */
    private boolean refreshDataFromCache = false;

    //endregion

    //region 网络 和 cache 请求相关变量

    private boolean isFirstFreshFromCache = true;




    /**
     * Message 1 means the cache load produced users: redraw, hide progress and, on the first cache
     * load, start an md5 check. Message 2 means the cache was empty: fall back to a full server
     * fetch. Message 3 follows a full server fetch and only redraws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1: //拉取cache数据 成功
                    refreshAdapter();
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    // isFirstFreshFromCache stays true until an md5 check response arrives,
                    // success or failure. Cache loads before that point therefore pass true, which
                    // makes checkoutFollows recompute the md5 from the cache.
                    if (isFirstFreshFromCache) {
                        //从Cache拉数据成功 且首次获取 自动和后台校验一下
                        checkoutFollows(true);
                    }
                    break;

                case 2://拉起 cache数据失败 或 数据为空
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    // Reached only when refreshDataFromCache found the cache empty and
                    // requestFollowsLock was false, so no second full fetch starts while one is
                    // already running.
                    refreshData();
                    break;
                case 3:
                    //刷新去cache拉取到数据之后 进行展示
                    refreshAdapter();
                    break;

                default:
                    break;
            }
        }
    };





    /**
     * Guards only the Collections.sort in sortListData. The clear and add steps that rebuild
     * mSourceDateList run outside it.
     */
    private final Object mLock = new Object();
    /**
     * True while a full server fetch is in flight. refreshDataFromCache reads it to avoid posting
     * message 2, and each outcome of requestFollowsList clears it.
     */
    private boolean requestFollowsLock = false;

    /**
     * Posts the redraw to handler so that network callbacks can call it. With zero items it shows
     * search_nodata if the text box is non-empty and follow_no_data otherwise; with items it hides
     * both and shows the list.
     */
    private void refreshAdapter() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (followSortAdapter != null) {
                    followSortAdapter.notifyDataSetChanged();
                    if (follow_list_layout != null) {
                        follow_list_layout.setVisibility(View.VISIBLE);
                    }
                    if (followSortAdapter.getCount() == 0) {
                        // Only the text box is checked, so a level filter that matches nobody
                        // while the box is empty shows follow_no_data, not search_nodata.
                        if (!TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                            if (search_nodata != null) {
                                search_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            follow_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            search_nodata.setVisibility(View.GONE);
                            follow_no_data.setVisibility(View.GONE);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree inflated here is what every getView().findViewById call in initFollowViews
        // and initViews searches, so those must run after this method.
        return inflater.inflate(R.layout.activity_my_follow, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅的event
        EventBus.getDefault().register(this);
    }


    /**
     * Only marks the list for a cache reload. The load itself happens in the next doOnResume, so a
     * hidden page does no work.
     */
    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        if (event != null && "TYPE_REFRESH_LIST".equals(event.getType())) {
            //需要从Cache重新拉数据
            refreshDataFromCache = true;
        }
    }

    /**
     * Unlike the other two events, this one fetches at once, with requestFollowsList replacing the
     * whole map from the server.
     */
    public void onEventMainThread(NNEventType.NNRefreshUserInfoFromRemoteEvent event) {
        //从远程 重新拉数据
        requestFollowsList();
    }

    /**
     * Consumed by checkUpdate on the next doOnResume, which then runs an md5 check regardless of
     * the 10-minute interval.
     */
    public void onEventMainThread(NNEventType.NNRefreshUserInfoEvent event) {
        //触发 md5 检测是否需要 重新 拉数据
        needCheckFollows = true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        widthPixels = ViewUtils.getScreenWidthPixels(getActivity());
        heightPixels = ViewUtils.getScreenHeightPixels(getActivity());
        // initFollowViews must run first, because it creates followSortAdapter, which initViews'
        // listeners and refreshAdapter use. Both methods need the view from onCreateView.
        initFollowViews();
        initViews();
        initBroadcastReceiver();
        isFirstFreshFromCache = true;
        if (savedInstanceState != null) {
            // After a restore, this waits 500 ms and then forces the list visible and the
            // no-result view hidden, overriding any empty state shown while the views were
            // rebuilt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        }
        // The marker written in onSaveInstanceState shows this is a recreated instance. Its map
        // starts empty, so it reloads from the cache without waiting for doOnResume.
        if (savedInstanceState != null && "true".equals(savedInstanceState.getString("onSaveInstanceState"))) {
            //当前页Fragment被回收掉后重新打开
            refreshDataFromCache();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The restore check in onActivityCreated compares against this exact key and value.
        outState.putString("onSaveInstanceState", "true");
    }

    private BroadcastReceiver mReceiver;

    /**
     * Listens on the activity for cache-refresh broadcasts whose bundle carries a nested "data"
     * bundle with a userId. That id is handed to the adapter through addModifyId; the list is not
     * reloaded. onDestroy unregisters the receiver.
     */
    private void initBroadcastReceiver() {
        mReceiver = NNBroadcastReceiver.registerReceiver(getActivity(), "com.valvira.niuniuqiche.action.refresh.user.info.from.cache", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                if (bundle != null && bundle != null && bundle.getBundle("data") != null) {
                    Bundle data = bundle.getBundle("data");
                    String userId = data.getString("userId");
                    if (followSortAdapter != null) {
                        followSortAdapter.addModifyId(userId);
                    }
                }
            }
        });
    }
    /**
     * Wires the follow list: side-bar letter jumps, item tap to a profile route, a drag that hides
     * the keyboard, and a long press that offers unfollow. It also binds the adapter to
     * mSourceDateList.
     */
    private void initFollowViews() {
        mSourceDateList = new ArrayList<FollowSortModel>();
        //实例化汉字转拼音类
        characterParser = new PinyinUtilsPro();
        pinyinComparator = new FollowPinyinComparator();

        mFollowList = (ListView) getView().findViewById(R.id.follow_list);

        sideBar = (FollowSideBar) getView().findViewById(R.id.sidrbar);
        dialog = (TextView) getView().findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = followSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mFollowList.setSelection(position);
                }

            }
        });

        mFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FollowSortModel model = (FollowSortModel) followSortAdapter.getItem(position);
                NNUserInfo nnUserInfo = model.getNnUserInfo();

                HashMap<String, Object> schemeContent = new HashMap<>();
                schemeContent.put("user_id", nnUserInfo.getId());
                // The tapped user's id goes in as "user_id", and SchemeUtil resolves the route
                // string and performs the navigation.
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://2", schemeContent).schemeProcessing();
            }
        });

        // The adapter is bound to this same list object. Later rebuilds clear and refill
        // mSourceDateList in place rather than reassigning it, so notifyDataSetChanged is enough
        // to show new contents.
        setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));

        followSortAdapter = new FollowSortAdapter(getActivity(), mSourceDateList, R.layout.view_follow_item);
        mFollowList.setAdapter(followSortAdapter);
        mFollowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only the start of a finger drag hides the keyboard. Fling and idle states are
                // ignored, and any failure, such as no focused view, is caught and logged.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            if (getActivity() != null) {
                                imm.hideSoftInputFromWindow(
                                        getActivity().getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mFollowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Shows a one-item dialog titled with the user's name. Returning true consumes the
                // long press, so the item click route does not also open.
                final FollowSortModel followSortModel = (FollowSortModel) adapterView.getAdapter().getItem(position);
                if (followSortModel != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(followSortModel.getName());
                    final String[] items = {"取消关注"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                RequestFollowOperation requestFollowOperation = RequestFollowOperation.getInstance();
                                requestFollowOperation.unFollowUser(getActivity(), new IFollowStateListener() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if (mSourceDateList != null) {
                                            // After a successful unfollow, the user is removed
                                            // from three places: the persistent cache, the
                                            // displayed list and the id map. This keeps a later
                                            // cache reload or filter pass from bringing the user
                                            // back.
                                            UsersCacheHelper.getInstance().deleteUserById(followSortModel.getNnUserInfo().id, getActivity());
                                            mSourceDateList.remove(followSortModel);
                                            if (nnUserInfoFollows != null)
                                                nnUserInfoFollows.remove(followSortModel.getNnUserInfo().id);
                                            refreshAdapter();
                                            // When the last follow is removed, a full server fetch
                                            // runs. An empty response then switches the page to
                                            // the follow_no_data state.
                                            if (followSortAdapter.getCount() == 0) {
                                                requestFollowsList();
                                            }
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String s) {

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
    }


    /**
     * 为ListView填充数据
     *
     * @param list
     */
    private void setPinYinAndSortByNNUserInfo(List<NNUserInfo> list) {
        if (mSourceDateList == null) {
            mSourceDateList = new ArrayList<FollowSortModel>();
        }
        mSourceDateList.clear();
        int count = list.size();

        for (int i = 0; i < count; i++) {
            _userInfo = list.get(i);
            sort = new FollowSortModel();
            sort.setType(0);
            sort.setName(_userInfo.getName().trim());
            sort.setNnUserInfo(_userInfo);
            //汉字转换成拼音
            String pinyin;
            if (!TextUtils.isEmpty(_userInfo.getPinyin())) {
                pinyin = _userInfo.getPinyin();
            } else {
                pinyin = characterParser.convertChineseToPinyin(TextUtils.isEmpty(_userInfo.getName()) ? "" : _userInfo.getName());
            }
            String sortString = "";
            if (!TextUtils.isEmpty(pinyin)) {
                // substring(0, length) is the whole string, so the sort key is the full uppercase
                // pinyin and not just its initial. For example, "lisi" becomes "LISI", which lets
                // the comparator order entries beyond the first letter.
                sortString = pinyin.substring(0, pinyin.length()).toUpperCase();
            } else {
                sortString = "#";
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.substring(0, 1).matches("[a-zA-Z]+")) {
                sort.setSortLetters(sortString.toUpperCase());
            } else {
                sort.setSortLetters("#");
            }

            mSourceDateList.add(sort);

        }
        // Sorting only after every model is added means the comparator sees the complete list once
        // per rebuild.
        sortListData();
    }

    /**
     * 根据a-z进行排序源数据
     */
    private void sortListData() {
        // Sorting is done under mLock. A failed sort is swallowed and leaves the list in its
        // current order.
        synchronized (mLock) {
            try {
                Collections.sort(mSourceDateList, pinyinComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initViews() {

        // The progress bar starts hidden. Each network request shows it and hides it again in its
        // callbacks.
        page_progress = (LinearLayout) getView().findViewById(R.id.page_progress);
        if (page_progress != null) {
            page_progress.setVisibility(View.GONE);
        }
        mTitle_layout = (LinearLayout) getView().findViewById(R.id.follow_title_layout);
        try {
            // The whole title bar is hidden here. Its add-user button is still looked up through
            // mTitle_layout and given this fragment as its click handler.
            getView().findViewById(R.id.follow_title_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pub_add_user = (ImageView) mTitle_layout.findViewById(R.id.pub_add_user);
        pub_add_user.setVisibility(View.VISIBLE);
        pub_add_user.setOnClickListener(this);
        follow_no_data = (LinearLayout) getView().findViewById(R.id.follow_no_data);
        if (follow_no_data != null) {
            follow_no_data.setVisibility(View.GONE);
        }
        // The empty-state follow button shares the add-user case in onClick, so both lead to the
        // same route.
        follow_no_data.findViewById(R.id.follow_btn).setOnClickListener(this);

        search_nodata = (NNEmptyStateView) getView().findViewById(R.id.search_nodata);


        follow_list_layout = (LinearLayout) getView().findViewById(R.id.follow_list_layout);
        m_list_layout = (FrameLayout) getView().findViewById(R.id.list_layout);

        follow_search_edit = (EditText) getView().findViewById(R.id.follow_search_edit);
        follow_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit queues one full filter pass; nothing merges or delays passes. Posting
                // instead of filtering inline lets the edit finish before the list is rebuilt.
                searchHandler.post(searchRunnable);
            }
        });
        follow_search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the search box while the level panel is open closes the panel, so the
                // keyboard and the panel are not shown together.
                if (b && m_follow_filter_content.getVisibility() == View.VISIBLE) {
                    showOrHidLevelLayout(m_follow_filter_content);
                }
            }
        });

        m_follow_filter_layout_bg = getView().findViewById(R.id.follow_filter_layout_bg);
        m_follow_filter_layout_bg.setOnClickListener(this);
        m_filter_level_layout = (LinearLayout) getView().findViewById(R.id.filter_level_layout);
        m_filter_level_layout.setOnClickListener(this);
        m_follow_filter_content = (ListView) getView().findViewById(R.id.follow_filter_content);
        m_filter_level_name = (TextView) getView().findViewById(R.id.filter_level_name);

        m_filter_level_guide = (ImageView) getView().findViewById(R.id.filter_level_guide);


        // The first entry uses ALL_LEVEL for both the filter value and the label. The remaining
        // entries follow the LinkedHashMap's iteration order, with the icon's level as the filter
        // value and its title_display as the label.
        final List<NNLevelName> levelList = new ArrayList<>();

        levelList.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));
        LinkedHashMap<String, NNIconInfo> map = NNIconUtils.getInstance().getVerificationIcons();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, NNIconInfo> entry : map.entrySet()) {
                NNIconInfo nnIconInfo = entry.getValue();
                levelList.add(new NNLevelName(nnIconInfo.level, nnIconInfo.title_display));
            }
        }

        levelFiltrateAdapter = new LevelFiltrateAdapter(getActivity(), levelList, R.layout.view_level_filtrate_item);
        m_follow_filter_content.setAdapter(levelFiltrateAdapter);
        m_follow_filter_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m_follow_filter_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                m_filter_level_name.setText(levelList.get(i).showName);
                showOrHidLevelLayout(m_follow_filter_content);
                // level_name is set before searchRunnable is posted, because the queued search
                // pass reads level_name when it runs.
                level_name = levelList.get(i).name;
                levelFiltrateAdapter.setFilterName(levelList.get(i).showName);

                searchHandler.post(searchRunnable);
            }
        });
    }


    /**
     * 判断是否包含多个 关键字  关键字以空格分隔
     */
    private boolean containsKeys(String key, String source) {
        String[] keys = key.split(" ");
        boolean isContains = true;
        for (String str : keys) {
            if (!TextUtils.isEmpty(str) && !source.contains(str)) {
                isContains = false;
            }

        }
        return isContains;
    }

    /**
     * Filters the whole map into repository1 by four cases: keyword and level, level only, keyword
     * only, or neither, in which case everyone passes. It then rebuilds the sorted models, toggles
     * the no-result view and redraws on the UI thread, scrolling back to the top.
     */
    private void searchEditOnTextChanged(String searchText) {
        if (repository1 == null) {
            repository1 = new ArrayList<>();
        }
        repository1.clear();

        for (Map.Entry<Integer, NNUserInfo> entry : nnUserInfoFollows.entrySet()) {
            //将关注 列表存入新的list
            String userName = convertString(entry.getValue().getName());
            String area = convertString(entry.getValue().getArea());
            String brand = convertString(entry.getValue().getMain_brand());
            String level = convertString(entry.getValue().getLevel());
            // Fields are joined without separators, so a keyword can match across a field
            // boundary. Example: name "李四" and area "上海" give "李四上海…", which matches keyword "四上".
            String areaCombine = String.format("%s%s%s%s%s", userName, area, brand, convertString(entry.getValue().getProv()), convertString(entry.getValue().getName_area()));
            if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(searchText)) {
                //有 搜索关键字searchText 和 level
                if (containsKeys(searchText, areaCombine) && level.contains(level_name)) {
                    repository1.add(entry.getValue());
                }
            } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(searchText)) {
                //只根据 level 筛选
                if (level.contains(level_name)) {
                    repository1.add(entry.getValue());
                }
            } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(searchText)) {
                //所有 level进行搜索  根据搜索关键字searchText
                if (containsKeys(searchText, areaCombine)) {
                    repository1.add(entry.getValue());
                }
            } else {
                repository1.add(entry.getValue());
            }
        }

        setPinYinAndSortByNNUserInfo(repository1);

        //显示列表区域
        if (follow_list_layout != null) {
            follow_list_layout.setVisibility(View.VISIBLE);
        }
        //无搜索结果的情况
        if (mSourceDateList.size() == 0) {
            if (search_nodata != null) {
                search_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            if (search_nodata != null) {
                search_nodata.setVisibility(View.GONE);
            }
            if (mFollowList != null) {
                mFollowList.setVisibility(View.VISIBLE);
            }
        }

        // The redraw and scroll are posted to the activity's UI thread. Selection 0 puts the
        // best-sorted match at the top after every search.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.notifyDataSetChanged();
                if (mFollowList != null)
                    mFollowList.setSelection(0);
            }
        });
    }

    /**
     * 网络重新拉取已关注列表
     */
    private void requestFollowsList() {
        // The lock is set before the request goes out, so a cache load that finishes empty in the
        // meantime does not start a second fetch through message 2.
        requestFollowsLock = true;
        UsersCacheHelper.isCreattingCache = true;
        // Puts the side bar into pinyin index mode, the same call doOnResume makes.
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        if (page_progress != null) {
            page_progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().post(NNOkHttpClient.API_NEW_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseHandler<UpdateFollows>(new TypeReference<Result<UpdateFollows>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final UpdateFollows response) {

                if (page_progress != null) {
                    page_progress.setVisibility(View.GONE);
                }
                // A non-empty add_users list replaces the map completely. A null or empty list
                // leaves the map and the displayed list untouched and only switches the page to
                // the follow_no_data state.
                if (response != null && response.getAdd_users() != null && response.getAdd_users().size() != 0) {
                    final UsersCacheHelper usersCacheHelper = UsersCacheHelper.getInstance();
                    // Rebuilding and sorting are posted to the main thread; message 3 then redraws
                    // the list on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The map is rebuilt inside the posted runnable, on handler's thread.
                            // That is the same thread refreshDataFromCache's rebuild runs on, so
                            // the two rebuilds cannot interleave.
                            nnUserInfoFollows.clear();
                            final List<NNUserInfo> addUsers = response.getAdd_users();
                            for (NNUserInfo userInfo : addUsers) {
                                nnUserInfoFollows.put(userInfo.getId(), userInfo);
                            }
                            // The lock is released only after the map holds the server data, so a
                            // cache load in between still sees the fetch as running.
                            requestFollowsLock = false;
                            // Writes the fetched users into the persistent cache, which is what
                            // later refreshDataFromCache calls and md5 checks read.
                            usersCacheHelper.addUsers(addUsers, NNApplication.getContext());
                            String searchText = "";
                            if (follow_search_edit != null) {
                                searchText = follow_search_edit.getText().toString();
                            }
                            // With no search text and the ALL_LEVEL filter, the whole map goes
                            // straight to sorting. Otherwise the same four-case filter as
                            // searchEditOnTextChanged runs.
                            if (searchText.length() == 0 && level_name.equals(NNContract.ALL_LEVEL)) {
                                setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
                            } else {
                                if (repository1 == null) {
                                    repository1 = new ArrayList<>();
                                }
                                repository1.clear();
                                for (Integer userId : nnUserInfoFollows.keySet()) {
                                    //将关注 列表存入新的list
                                    String userName = convertString(nnUserInfoFollows.get(userId).getName());
                                    String area = convertString(nnUserInfoFollows.get(userId).getArea());
                                    String brand = convertString(nnUserInfoFollows.get(userId).getMain_brand());
                                    String prov = convertString(nnUserInfoFollows.get(userId).getProv());
                                    String level = convertString(nnUserInfoFollows.get(userId).getLevel());
                                    String areaCombine = String.format("%s%s%s%s%s", userName, area, brand, prov, convertString(nnUserInfoFollows.get(userId).getName_area()));
                                    if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                        //有 搜索关键字searchText  和 level
                                        if (containsKeys(searchText, areaCombine) && level.contains(level_name)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                        if (level.contains(level_name)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                        if (containsKeys(searchText, areaCombine)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else {
                                        repository1.add(nnUserInfoFollows.get(userId));
                                    }
                                }
                                setPinYinAndSortByNNUserInfo(repository1);
                            }
                            // Message 3 only redraws. It does not start an md5 check, because the
                            // data has just come from the server.
                            handler.sendEmptyMessage(3);
                        }
                    });


                } else {
                    if (follow_no_data != null) {
                        follow_no_data.setVisibility(View.VISIBLE);
                    }
                    if (follow_list_layout != null) {
                        follow_list_layout.setVisibility(View.GONE);
                    }
                    requestFollowsLock = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                if (page_progress != null) {
                    page_progress.setVisibility(View.GONE);
                }
                // A failed fetch still clears the lock and redraws, so the page shows whatever
                // list it already held.
                requestFollowsLock = false;
                refreshAdapter();
            }
        });
    }

    /**
     * 校验关注列表是否需要更新  间隔10分钟 重新请求
     */
    private void checkUpdate() {
        // Example: last check stored at 1,000,000 ms and now 1,700,000 ms gives a gap of 700,000,
        // which is more than 600,000 (10 minutes), so a check is flagged. The time is only
        // honoured once an md5 check response has cleared isFirstFreshFromCache.
        long lastCheckTime = LibAccoutUtils.getLastCheckFollowsTime(getActivity());
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastCheckTime > 1000 * 60 * 10 && !isFirstFreshFromCache) {
            //超过10分钟  且不是首次获取数据
            needCheckFollows = true;
        }
        if (needCheckFollows) {
            // The check time is stored before the request goes out, so a resume within the next 10
            // minutes does not start another check, even if this one fails.
            LibAccoutUtils.setLastCheckFollowsTime(currentTime, getActivity());
            checkoutFollows(false);
            needCheckFollows = false;
        }

    }

    /**
     * @param isCreating 为 true 时重新计算本地缓存的 md5 后再校验
     */

    private void checkoutFollows(boolean isCreating) {
        // With isCreating true, the md5 is recomputed from the cache unless a computation is
        // already running. With isCreating false, the stored md5 is used; if it is empty, nothing
        // is sent, because the inner branch requires isCreating.
        String usersMd5 = LibAccoutUtils.getUsersMd5(getActivity());

        if (TextUtils.isEmpty(usersMd5) || isCreating) {
            if (!UsersCacheHelper.isGettingMD5 && isCreating) {
                UsersCacheHelper usersCacheHelper = new UsersCacheHelper();
                usersCacheHelper.getUserIdsMD5(new UsersCacheHelper.CallBackMd5() {
                    @Override
                    public void onLoadDataComplete(String md5) {
                        requestCheckFollows(md5);
                    }
                }, NNApplication.getContext());
            }

        } else {
            requestCheckFollows(usersMd5);
        }
    }

    /**
     * @param md5 请求检测本地缓存 是否为后台最新数据
     */
    private void requestCheckFollows(String md5) {
        // An empty md5 sends nothing. That also leaves isFirstFreshFromCache unchanged, so the
        // next message 1 still triggers a recomputing check.
        if (!TextUtils.isEmpty(md5)) {

            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("md5", md5);
            if (page_progress != null) {
                page_progress.setVisibility(View.VISIBLE);
            }
            NNOkHttpClient.instance().get(NNOkHttpClient.API_CHECK_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    JSONObject data = response.getJSONObject("data");

                    // Only the exact string "true" under data.refresh starts a delta update. A
                    // missing data object or any other value means the cache is current.
                    String refresh = data != null ? data.getString("refresh") : null;
                    if ("true".equals(refresh)) {
                        requestUpdateFollows();
                    }
                    // Either response, success or failure, clears the first-load flag. After that,
                    // only checkUpdate's interval or an NNRefreshUserInfoEvent starts further
                    // checks.
                    isFirstFreshFromCache = false;
                }

                @Override
                public void onFailure(int statusCode, Throwable error, JSONObject response) {
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    super.onFailure(statusCode, error, response);
                    isFirstFreshFromCache = false;
                }
            });
        }
    }

    /**
     * Point at the add and delete lists of the most recent delta response; onSuccess reassigns
     * them to the response's own lists each time.
     */
    private List<NNUserInfo> addUsers = new ArrayList<>();
    private List<NNUserInfo> delUsers = new ArrayList<>();
    /**
     * User ids extracted from the delete list, in the form UsersCacheHelper.updateUsers takes.
     */
    private List<Integer> delIds = new ArrayList<>();

    /**
     * Sends every cached user id to the server, which answers with add_users and del_users
     * relative to that set. The delta is applied to the map, puts before removes, so a user
     * present in both lists ends up removed. The list is then re-filtered, and the cache is
     * updated only when the delta is non-empty.
     */
    private void requestUpdateFollows() {
        UsersCacheHelper usersCacheHelper = new UsersCacheHelper();
        usersCacheHelper.getAllUserIds(new UsersCacheHelper.CallBackIds() {
            @Override
            public void onLoadDataComplete(String userIds) {
                NNRequestParams params = new NNRequestParams();
                params.put("token", AccountUtil.getToken());
                params.put("user_ids", userIds);
                if (page_progress != null) {
                    page_progress.setVisibility(View.VISIBLE);
                }
                NNOkHttpClient.instance().post(NNOkHttpClient.API_NEW_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseHandler<UpdateFollows>(new TypeReference<Result<UpdateFollows>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UpdateFollows response) {
                        addUsers.clear();
                        delUsers.clear();
                        // clear() above empties the previous lists; these assignments then switch
                        // the fields to the new response lists instead of copying into the old
                        // ones.
                        addUsers = response.getAdd_users();
                        delUsers = response.getDel_users();
                        delIds.clear();
                        if (delUsers != null && delUsers.size() > 0) {
                            for (NNUserInfo nnUserInfo : delUsers) {
                                delIds.add(nnUserInfo.getId());
                            }
                        }
                        //合并新增和删除的关注用户
                        if (addUsers != null && addUsers.size() > 0) {
                            for (NNUserInfo userInfo : addUsers) {
                                nnUserInfoFollows.put(userInfo.getId(), userInfo);
                            }
                        }
                        if (delUsers != null && delUsers.size() > 0) {
                            for (NNUserInfo userInfo : delUsers) {
                                nnUserInfoFollows.remove(userInfo.getId());
                            }
                        }

                        if (nnUserInfoFollows != null) {
                            String searchText = follow_search_edit.getText().toString();
                            // Same shortcut and four-case filter as the full fetch, run on the
                            // callback's thread, with refreshAdapter posting the redraw to
                            // handler.
                            if (searchText.length() == 0 && level_name.equals(NNContract.ALL_LEVEL)) {
                                setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
                            } else {
                                repository1.clear();
                                for (Integer userId : nnUserInfoFollows.keySet()) {
                                    //将关注 列表存入新的list
                                    String userName = convertString(nnUserInfoFollows.get(userId).getName());
                                    String area = convertString(nnUserInfoFollows.get(userId).getArea());
                                    String brand = convertString(nnUserInfoFollows.get(userId).getMain_brand());
                                    String prov = convertString(nnUserInfoFollows.get(userId).getProv());
                                    String level = convertString(nnUserInfoFollows.get(userId).getLevel());
                                    String areaCombine = String.format("%s%s%s%s%s", userName, area, brand, prov, convertString(nnUserInfoFollows.get(userId).getName_area()));

                                    if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                        //有 搜索关键字searchText  和 level
                                        if (containsKeys(searchText, areaCombine) && level.contains(level_name)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                        if (level.contains(level_name)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                        if (containsKeys(searchText, areaCombine)) {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    } else {
                                        repository1.add(nnUserInfoFollows.get(userId));
                                    }
                                }
                                setPinYinAndSortByNNUserInfo(repository1);
                            }
                            refreshAdapter();
                        }
                        if (page_progress != null) {
                            page_progress.setVisibility(View.GONE);
                        }
                        // The cache is written only if the delta changed something. Additions are
                        // saved as full records and deletions by id.
                        if ((addUsers != null && addUsers.size() > 0) || (delUsers != null && delUsers.size() > 0)) {
                            UsersCacheHelper.getInstance().updateUsers(addUsers, delIds, NNApplication.getContext(), null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        // On failure, the map, the list and the cache all keep their previous
                        // contents; only the progress bar is hidden.
                        if (page_progress != null) {
                            page_progress.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }, NNApplication.getContext());


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_filter_layout_bg:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            case R.id.filter_level_layout:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            case R.id.follow_btn:
            case R.id.pub_add_user:
                HashMap<String, Object> schemeContent = new HashMap<>();
                schemeContent.put("index", 0);
                // Both buttons pass "index" 0 to SchemeUtil, which resolves the route string.
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://47", schemeContent).schemeProcessing();

                break;
            case R.id.pub_title_back_btn:
                getActivity().finish();
                break;

            default:
                break;
        }
    }


    /**
     * Returns source unless it is null or empty; in that case it returns the first default if
     * non-empty, otherwise "". Example: (null) gives "", ("", "x") gives "x", ("a", "x") gives
     * "a". Filters here pass no default, so null fields become "" rather than the text "null" from
     * String.format.
     */
    public String convertString(String source, String... defaultString) {
        if (TextUtils.isEmpty(source)) {
            if (defaultString.length <= 0 || TextUtils.isEmpty(defaultString[0])) {
                source = "";
            } else {
                source = defaultString[0];
            }
        }
        return source;
    }

    /**
     * 从网络重新拉取关注列表
     */
    private void refreshData() {
        // Used by handler message 2 when the cache turned out empty.
        requestFollowsList();
    }

    private boolean isRefreshingFromCache = false;

    /**
     * 从 cache 拉 关注列表展示  数据为空时 请求网络数据进行刷新
     */
    private void refreshDataFromCache() {
        // Re-entry guard: a second cache load while one is running is dropped, not queued. The
        // flag is cleared on every path of the posted runnable, including exceptions, so a failed
        // load does not block later ones.
        if (isRefreshingFromCache) {
            return;
        }
        isRefreshingFromCache = true;
        if (page_progress != null) {
            page_progress.setVisibility(View.VISIBLE);
        }

        // The cache is read asynchronously. The callback posts to handler, so the map is rebuilt
        // on the same thread as requestFollowsList's rebuild and the redraws.
        final UsersCacheHelper helper = new UsersCacheHelper();
        helper.getAllUsers(new UsersCacheHelper.CallBack() {
            @Override
            public void onLoadDataComplete(final List<NNUserInfo> userInfos) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //用 cache 数据重建关注列表
                            nnUserInfoFollows.clear();
                            for (NNUserInfo nnUserInfo : userInfos) {
                                nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                            }
                            // If the cache held users, this filters them like a search pass and
                            // sends message 1. If it held none, it sends message 2 to fetch from
                            // the server, unless a full fetch already holds requestFollowsLock.
                            if (nnUserInfoFollows != null && nnUserInfoFollows.size() > 0) {
                                String searchText = follow_search_edit.getText().toString();
                                if (searchText.length() == 0 && level_name.equals(NNContract.ALL_LEVEL)) {
                                    setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
                                } else {
                                    repository1.clear();
                                    for (Integer userId : nnUserInfoFollows.keySet()) {
                                        //将关注 列表存入新的list
                                        String userName = convertString(nnUserInfoFollows.get(userId).getName());
                                        String area = convertString(nnUserInfoFollows.get(userId).getArea());
                                        String brand = convertString(nnUserInfoFollows.get(userId).getMain_brand());
                                        String prov = convertString(nnUserInfoFollows.get(userId).getProv());
                                        String level = convertString(nnUserInfoFollows.get(userId).getLevel());
                                        String areaCombine = String.format("%s%s%s%s%s", userName, area, brand, prov, convertString(nnUserInfoFollows.get(userId).getName_area()));

                                        if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                            //有 搜索关键字searchText  和 level
                                            if (containsKeys(searchText, areaCombine) && level.contains(level_name)) {
                                                repository1.add(nnUserInfoFollows.get(userId));
                                            }
                                        } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                            if (level.contains(level_name)) {
                                                repository1.add(nnUserInfoFollows.get(userId));
                                            }
                                        } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {

                                            if (containsKeys(searchText, areaCombine)) {
                                                repository1.add(nnUserInfoFollows.get(userId));
                                            }
                                        } else {
                                            repository1.add(nnUserInfoFollows.get(userId));
                                        }
                                    }
                                    setPinYinAndSortByNNUserInfo(repository1);
                                }
                                // Message 1 redraws, hides progress and, while
                                // isFirstFreshFromCache is true, starts the recomputing md5 check.
                                handler.sendEmptyMessage(1);
                                isRefreshingFromCache = false;
                            } else {
                                if (!requestFollowsLock) {
                                    //拉起 cache数据失败 或 数据为空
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
                });

            }
        }, NNApplication.getContext());
    }

    //fragment 显示时候调用 方法
    public void doOnResume() {

        // The side bar's pinyin mode is set on every show, since the call here and in
        // requestFollowsList affects FollowSideBar as a whole rather than this instance.
        try {
            //基于关注页面自身开发的 侧边栏
            FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the sorted list already has items, the list is shown and the no-result view hidden
        // before any reload, so a returning user sees the last list at once.
        if (mSourceDateList != null && mSourceDateList.size() > 0) {
            if (search_nodata != null) {
                search_nodata.setVisibility(View.GONE);
            }
            mFollowList.setVisibility(View.VISIBLE);
        }

        // The flag is reset before the reload starts, so one TYPE_REFRESH_LIST event causes at
        // most one reload.
        if (nnUserInfoFollows == null || nnUserInfoFollows.size() <= 0 || refreshDataFromCache) {
            //关注列表为空 或需要重新去cache拉
            refreshDataFromCache = false;
            refreshDataFromCache();
        }

        // Runs on every show. The cache load above is asynchronous, so this check can run before
        // that load finishes.
        checkUpdate();

    }

    /**
     * Fades the view's alpha from 0 to 1 when showing or from 1 to 0 when hiding, over duration
     * ms. Visibility becomes VISIBLE at the start of a show and GONE only at the end of a hide, so
     * the fade stays visible.
     */
    private void showOrHidLevelLayoutBg(final View custContent, final boolean isShow) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(custContent, "alpha", isShow ? 0.0f : 1.0f, isShow ? 1.0f : 0.0f);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    custContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow && custContent != null) {
                    custContent.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    /**
     * 显示隐藏搜索筛选区域
     *
     * @param view
     */
    private void showOrHidLevelLayout(final View view) {
        // The label is grey while it still reads the default text and orange once a specific level
        // is chosen; the open-state arrow uses the same test.
        m_filter_level_name.setTextColor(m_filter_level_name.getText().equals("全部认证") ? getActivity().getResources().getColor(R.color.colorGray1) : getActivity().getResources().getColor(R.color.colorOrange1));
        // GONE counts as closed, so this opens the panel. The panel slides from minus half the
        // screen height to 0; for example, with heightPixels 1920 it starts at -960 px. The
        // backdrop fades in and the keyboard closes at the start of the slide.
        if (View.GONE == view.getVisibility()) {
            m_filter_level_name.setFocusable(true);
            m_filter_level_name.setFocusableInTouchMode(true);
            // Moving focus to the label takes it from the search box, so a later tap on the box
            // fires its focus listener, which closes the panel.
            m_filter_level_name.requestFocus();
            m_filter_level_guide.setImageResource(m_filter_level_name.getText().equals("全部认证") ? R.drawable.btn_screen_up : R.drawable.arrow_enable_up);
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", -heightPixels / 2, 0);
            anim.setDuration(duration);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    closeIme();
                    showOrHidLevelLayoutBg(m_follow_filter_layout_bg, true);
                }
            });
            anim.start();
        } else {
            m_filter_level_guide.setImageResource(R.drawable.btn_screen_down);
            // Closing slides the panel back up to minus half the screen height. The backdrop
            // fade-out starts with the slide, and the panel becomes GONE only when the slide ends,
            // which marks it closed.
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, -heightPixels / 2);
            anim.setDuration(duration);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showOrHidLevelLayoutBg(m_follow_filter_layout_bg, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * Hides the keyboard only when the activity has a focused view with a window token; otherwise
     * it does nothing.
     */
    protected void closeIme() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate and onActivityCreated are released before the
        // collections are emptied.
        EventBus.getDefault().unregister(this);
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);
        // The maps and lists are cleared in place; the fields stay non-null.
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
}
