/*
 * Shows the signed-in user's followed accounts as a pinyin-sorted, letter-indexed list that can be
 * narrowed by typed keywords and by a verification-level filter. The full set of follows lives in
 * nnUserInfoFollows, keyed by user id. It is loaded from the local user cache on a worker thread
 * and patched with added and removed users from a server update request. Each search or filter
 * change rebuilds repository1 from that map, turns it into sorted FollowSortModel rows in
 * mSourceDateList and notifies the adapter, while handler messages carry background results back
 * to the UI thread. A long press unfollows a user and removes it from the cache, the map and the
 * visible rows together.
 */
package com.valvira.niuniuqiche.activities.user.activities;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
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
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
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
 * Receives clicks for the back button, the follow prompt button, the level filter header and the
 * dimmed backdrop behind the filter panel through its own onClick.
 */
public class NNMyFollowSearchAty extends NNBaseActivity implements View.OnClickListener {


    private ListView mFollowList;
    private TextView dialog;
    /**
     * Built once over mSourceDateList, and every later refresh refills that same list and then
     * calls notifyDataSetChanged, so code that changes the rows should refill the list rather than
     * assign a new one.
     */
    private FollowSortAdapter followSortAdapter;
    private FollowSideBar sideBar;
    private PinyinUtilsPro characterParser;
    private FollowPinyinComparator pinyinComparator;
    /**
     * Rows currently on screen, rebuilt by setPinYinAndSortByNNUserInfo from whatever user list it
     * is given; its size drives the result count and which empty view shows.
     */
    private List<FollowSortModel> mSourceDateList;
    private TextView result_count;

    /**
     * heightPixels sets the slide distance of the level panel, which moves between zero and minus
     * half the screen height.
     */
    private int widthPixels, heightPixels;
    /**
     * Holds the result count text; refreshResultCount hides it whenever there are no rows.
     */
    private FrameLayout filter_select_layout;

    private LinearLayout page_progress;
    private LinearLayout follow_no_data;

    private LinearLayout follow_list_layout;
    private FrameLayout m_list_layout;

    private LevelFiltrateAdapter levelFiltrateAdapter;
    protected LinearLayout m_filter_level_layout;
    protected TextView m_filter_level_name;
    protected ImageView m_filter_level_guide;
    protected ListView m_follow_filter_content;
    protected View m_follow_filter_layout_bg;

    private EditText follow_search_edit;

    /**
     * Compared with the filter header text to pick gray text and the plain up arrow for the
     * default choice, and orange text and the active arrow for any other choice.
     */
    private final String DEFAULT_TIP_LEVEL = "全部认证";
    /**
     * Length in milliseconds of both the panel slide and the backdrop fade, so the two animations
     * finish together.
     */
    private final int duration = 200;

    /**
     * Selected level; NNContract.ALL_LEVEL means no restriction, any other value must appear as a
     * substring of a user's level string for that user to pass the filter.
     */
    protected String level_name = NNContract.ALL_LEVEL;

    /**
     * Reads the search box when the message is handled rather than when it was queued, so each
     * queued search filters against the latest text.
     */
    protected Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchEditOnTextChanged(follow_search_edit.getText().toString());
        }
    };

    /**
     * Master set of follows keyed by user id, so a re-added id replaces its old entry and
     * deletions work by id alone. It is a concurrent map because the cache loader thread clears
     * and refills it while the UI thread may iterate it.
     */
    private Map<Integer, NNUserInfo> nnUserInfoFollows = new ConcurrentHashMap<>();
    /**
     * Scratch holders overwritten for every user inside setPinYinAndSortByNNUserInfo; after a
     * build they only refer to the last row made.
     */
    private FollowSortModel sort = null;
    private NNUserInfo _userInfo;
    /**
     * Filter output reused across searches: each pass clears it first, and it is filled both by
     * searchEditOnTextChanged and by the cache loader thread before message 1.
     */
    private List<NNUserInfo> repository1 = new ArrayList<>();

    private NNEmptyStateView search_nodata;//空态

    //触发搜索
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Only queues message 1; searchHandler ignores the message code and always runs the
            // text search.
            searchHandler.sendEmptyMessage(1);
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_search);
        // Unregistered in onDestroy; the NNFollowOperationEvent handler only sets a flag that
        // onResume acts on.
        EventBus.getDefault().register(this);
        widthPixels = ViewUtils.getScreenWidthPixels(this);
        heightPixels = ViewUtils.getScreenHeightPixels(this);
        // initFollowViews builds the list adapter and initViews wires the search box and filter
        // panel that later drive it.
        initFollowViews();
        initViews();
        initBroadcastReceiver();
        isFirstFreshFromCache = true;//初始化
        if(savedInstanceState != null){
            // After a recreate, hides the search empty view and shows the list 500 ms later; any
            // exception from those views is caught and printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
        // The marker written in onSaveInstanceState triggers a cache reload on recreation; the
        // reload in onResume can then be skipped by the isRefreshingFromCache guard if this one is
        // still running.
        if(savedInstanceState != null && "true".equals(savedInstanceState.getString("onSaveInstanceState"))){
            refreshDataFromCache();
        }
    }

    /**
     * Posts to the UI thread so network and handler callbacks can call it. With no rows it shows
     * search_nodata when the search box has text and follow_no_data when it is empty; with rows it
     * hides both empty views and shows the list.
     */
    private void refreshAdapter(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(followSortAdapter != null) {
                    followSortAdapter.notifyDataSetChanged();
                    //数量更新
                    refreshResultCount();
                    if (follow_list_layout != null) {
                        follow_list_layout.setVisibility(View.VISIBLE);
                    }
                    if (followSortAdapter.getCount() == 0) {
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
                            mFollowList.setVisibility(View.VISIBLE);//显示
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        // Only the "TYPE_REFRESH_LIST" type matters; it marks the data stale so the next onResume
        // reloads from the cache instead of reloading at once.
        if (event != null && "TYPE_REFRESH_LIST".equals(event.getType())) {
            refreshDataFromCache = true;
        }
    }

    public void onEventMainThread(NNEventType.NNRefreshUserInfoEvent event) {
        needCheckFollows = true;
    }

    private boolean needCheckFollows = false;
    /**
     * Pending-reload flag sharing its name with the method refreshDataFromCache; onResume reads
     * it, resets it and then calls the method.
     */
    private boolean refreshDataFromCache = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // onCreate checks only for the string "true" under this key to decide on a cache reload.
        savedInstanceState.putString("onSaveInstanceState","true");
    }

    private boolean isFirstFreshFromCache = true;

    private BroadcastReceiver mReceiver;

    private void initBroadcastReceiver() {
        // When the named action reports a refreshed user, the user id is handed to the adapter
        // through addModifyId; the rows themselves are not rebuilt here.
        mReceiver = NNBroadcastReceiver.registerReceiver(this, "com.valvira.niuniuqiche.action.refresh.user.info.from.cache", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle data) {
                if (data != null && data.getBundle("data") != null) {
                    String id = data.getBundle("data").getString("userId");
                    if (followSortAdapter != null) {
                        followSortAdapter.addModifyId(id);
                    }
                }
            }
        });
    }

    private void initFollowViews() {
        mSourceDateList = new ArrayList<>();
        //汉字转化为字母工具
        characterParser = new PinyinUtilsPro();
        pinyinComparator = new FollowPinyinComparator();
        mFollowList = (ListView) findViewById(R.id.follow_list);
        sideBar = (FollowSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = followSortAdapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no row belongs to the touched letter's section, and
                // then the list keeps its position.
                if (position != -1) {
                    mFollowList.setSelection(position);
                }
            }
        });
        mFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Takes the row from the adapter at the clicked position, so the click matches the
                // current filtered and sorted order.
                NNUserInfo nnUserInfo = ((FollowSortModel) followSortAdapter.getItem(position)).getNnUserInfo();
                HashMap<String, Object> data = new HashMap<>();
                data.put("user_id", nnUserInfo.getId());
                SchemeUtil.getInstance().initData(NNMyFollowSearchAty.this, "niuniu://2", data).schemeProcessing();
            }
        });
        // nnUserInfoFollows is still empty at this point, so the adapter starts with no rows and
        // data arrives later through refreshDataFromCache.
        setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
        followSortAdapter = new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item);
        mFollowList.setAdapter(followSortAdapter);
        mFollowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//滚动时隐藏软键盘
                    // Hides the keyboard when a drag begins; getCurrentFocus can return null, and
                    // the exception that follows is caught and printed.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                FollowSortModel followSortModel = (FollowSortModel) adapterView.getAdapter().getItem(i);
                if (followSortModel != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NNMyFollowSearchAty.this);
                    builder.setTitle(followSortModel.getName());
                    // The dialog has a single item, so index 0 is the only choice that reaches the
                    // unfollow request.
                    builder.setItems(new String[]{"取消关注"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {//取消关注
                                RequestFollowOperation.getInstance().unFollowUser(NNMyFollowSearchAty.this, new IFollowStateListener() {
                                    @Override
                                    public void onSuccess(String userId) {
                                        // On success the user is removed from the local cache,
                                        // from the visible rows by model object and from the map
                                        // by id, so a later rebuild from the map does not bring it
                                        // back.
                                        if (mSourceDateList != null) {
                                            UsersCacheHelper.getInstance().deleteUserById(followSortModel.getNnUserInfo().id, NNMyFollowSearchAty.this);
                                            mSourceDateList.remove(followSortModel);
                                            if(nnUserInfoFollows != null) {
                                                nnUserInfoFollows.remove(followSortModel.getNnUserInfo().id);
                                            }
                                            refreshAdapter();
                                            // When the last follow is gone, asks the server for a
                                            // full update with empty id strings, which patches the
                                            // map with whatever add and delete lists come back.
                                            if (followSortAdapter.getCount() == 0) {
                                                requestUpdateFollowsNew("", "");
                                            }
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
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    /**
     * 为用户列表设置拼音首字母并排序
     */
    private void setPinYinAndSortByNNUserInfo(List<NNUserInfo> filterDateList) {
        if (mSourceDateList == null) {
            mSourceDateList = new ArrayList<>();
        }
        // Clears and refills the existing list so the adapter, which was built over this list,
        // sees the new rows.
        mSourceDateList.clear();
        //设置一遍拼音信息
        for (int i = 0; i < filterDateList.size(); i++) {
            _userInfo = filterDateList.get(i);
            sort = new FollowSortModel();
            sort.setType(0);
            // The display name is trimmed, while sorting uses the pinyin below.
            sort.setName(_userInfo.getName().trim());
            sort.setNnUserInfo(_userInfo);
            //如果名字存在拼音，则取拼音，否则将汉字转换成拼音
            String pinyin = TextUtils.isEmpty(_userInfo.getPinyin()) != true ? _userInfo.getPinyin() : characterParser.convertChineseToPinyin(TextUtils.isEmpty(_userInfo.getName()) ? "" : _userInfo.getName());
            String sortString;
            if (!TextUtils.isEmpty(pinyin)) {
                // substring(0, length) keeps the whole string, so sortString is the entire
                // upper-cased pinyin, for example "zhang san" becomes "ZHANG SAN"; an empty pinyin
                // becomes "#".
                sortString = pinyin.substring(0, pinyin.length()).toUpperCase();
            } else {
                sortString = "#";
            }
            //正则表达式，判断首字母是否是英文字母
            if (sortString.substring(0, 1).matches("[a-zA-Z]+")) {
                sort.setSortLetters(sortString.toUpperCase());
            } else {
                sort.setSortLetters("#");
            }
            mSourceDateList.add(sort);
        }
        // Sorting happens once after every row is built, not per insertion.
        sortListData();
    }

    /**
     * 排序时使用的锁
     */
    private final Object mLock = new Object();

    /**
     * Sorts under mLock; if the comparator throws, the exception is printed and the list is left
     * in whatever order the sort reached.
     */
    private void sortListData() {
        synchronized (mLock) {
            try {
                Collections.sort(mSourceDateList, pinyinComparator);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        result_count = (TextView) findViewById(R.id.result_count);
        filter_select_layout = (FrameLayout) findViewById(R.id.filter_select_layout);
        page_progress = (LinearLayout) findViewById(R.id.page_progress);
        if (page_progress != null) {
            // The progress bar starts hidden and is shown only while a cache load or server update
            // runs.
            page_progress.setVisibility(View.GONE);
        }
        //初始化工具栏
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.pub_title_text)).setText("我的关注");

        follow_no_data = (LinearLayout) findViewById(R.id.follow_no_data);
        if (follow_no_data != null) {
            follow_no_data.setVisibility(View.GONE);
        }
        follow_no_data.findViewById(R.id.follow_btn).setOnClickListener(this);


            search_nodata = ((NNEmptyStateView) findViewById(R.id.search_nodata));
        follow_list_layout = ((LinearLayout) findViewById(R.id.follow_list_layout));
        m_list_layout = ((FrameLayout) findViewById(R.id.list_layout));


        follow_search_edit = ((EditText) findViewById(R.id.follow_search_edit));

        follow_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change queues a search through the handler instead of filtering
                // inside the watcher callback.
                searchHandler.post(searchRunnable);
            }
        });

        follow_search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus on the search box closes an open level panel; showOrHidLevelLayout
                // moves focus away from the box when it opens the panel, so a later tap on the box
                // fires this again.
                if (hasFocus && m_follow_filter_content.getVisibility() == View.VISIBLE) {
                    showOrHidLevelLayout(m_follow_filter_content);
                }
            }
        });

        m_follow_filter_layout_bg = findViewById(R.id.follow_filter_layout_bg);
        m_filter_level_layout = (LinearLayout) findViewById(R.id.filter_level_layout);
        m_follow_filter_content = (ListView) findViewById(R.id.follow_filter_content);
        m_filter_level_name = (TextView) findViewById(R.id.filter_level_name);
        m_filter_level_guide = (ImageView) findViewById(R.id.filter_level_guide);

        m_follow_filter_layout_bg.setOnClickListener(this);
        m_filter_level_layout.setOnClickListener(this);

        final List<NNLevelName> levelList = new ArrayList<>();
        // The first entry carries NNContract.ALL_LEVEL as both value and label, so choosing it
        // clears the level restriction.
        levelList.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));
        //获取认证列表
        LinkedHashMap<String, NNIconInfo> iconVerifications = NNIconUtils.getInstance().getVerificationIcons();
        if (iconVerifications != null && !iconVerifications.isEmpty()) {
            for (Map.Entry<String, NNIconInfo> entry : iconVerifications.entrySet()) {
                NNIconInfo verification = entry.getValue();
                levelList.add(new NNLevelName(verification.level, verification.title_display));
            }
        }
        levelFiltrateAdapter = new LevelFiltrateAdapter(NNMyFollowSearchAty.this, levelList, R.layout.view_level_filtrate_item);
        m_follow_filter_content.setAdapter(levelFiltrateAdapter);
        m_follow_filter_content.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        m_follow_filter_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the header label, closes the panel, stores the new level and marks it in
                // the adapter before queueing a search with the current text.
                m_filter_level_name.setText(levelList.get(position).showName);
                showOrHidLevelLayout(m_follow_filter_content);
                level_name = levelList.get(position).name;
                levelFiltrateAdapter.setFilterName(levelList.get(position).showName);
                searchHandler.post(searchRunnable);
            }
        });
    }

    /**
     * Splits on single spaces and requires every non-empty keyword to be a case-sensitive
     * substring of result, so extra spaces are ignored and an empty or all-space query matches
     * everything. Example: "Zhang Audi" against "ZhangBeijingAudi" is true, "Zhang BMW" is false.
     */
    private boolean containsKeys(String keys, String result) {
        boolean issuccess = true;
        String[] keywords = keys.split(" ");
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword) && !result.contains(keyword)) {
                //所有关键词都需要匹配
                issuccess = false;
            }
        }
        return issuccess;
    }

    /**
     * Filters the whole map by the query and the selected level, rebuilds the sorted rows from the
     * matches, then updates the empty views, the count and the scroll position.
     */
    private void searchEditOnTextChanged(String content) {
        if (repository1 == null) {
            repository1 = new ArrayList<>();
        }
        repository1.clear();
        for (Map.Entry<Integer, NNUserInfo> nnUserInfo : nnUserInfoFollows.entrySet()) {
            String mName = convertString(nnUserInfo.getValue().getName());
            String mArea = convertString(nnUserInfo.getValue().getArea());
            String mBrand = convertString(nnUserInfo.getValue().getMain_brand());
            String mLevel = convertString(nnUserInfo.getValue().getLevel());
            String mProvince = convertString(nnUserInfo.getValue().getProv());
            String mNAName = convertString(nnUserInfo.getValue().getName_area());
            // Both the pinyin and the query are lower-cased with spaces removed, so "Zhang S"
            // becomes "zhangs" and matches the pinyin "Zhang San" as a prefix.
            String mPinYin = convertString(nnUserInfo.getValue().getPinyin()).toLowerCase().replace(" ", "");
            String mCharacter = content.toLowerCase().replace(" ", "");
            // Name, area, main brand, province and name_area are joined with no separator, so a
            // keyword can match across a field boundary; the level is not part of this text.
            String result = String.format("%s%s%s%s%s",
                    mName,
                    mArea,
                    mBrand,
                    mProvince,
                    mNAName);
            // Four cases: level and text need a keyword or pinyin match plus the level; level
            // alone needs only the level; text alone needs a keyword or pinyin match; neither
            // keeps every user. A query of only spaces counts as text, but containsKeys and the
            // empty prefix then match everyone.
            if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(content)) {
                if ((containsKeys(content, result) || mPinYin.startsWith(mCharacter)) && mLevel.contains(level_name)) {
                    repository1.add(nnUserInfo.getValue());
                }
            } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(content)) {
                if (mLevel.contains(level_name)) {
                    repository1.add(nnUserInfo.getValue());
                }
            } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(content)) {
                if (containsKeys(content, result) || mPinYin.startsWith(mCharacter)) {
                    repository1.add(nnUserInfo.getValue());
                }
            }  else {
                 repository1.add(nnUserInfo.getValue());
            }
        }
        setPinYinAndSortByNNUserInfo(repository1);

        if (follow_list_layout != null) {
            follow_list_layout.setVisibility(View.VISIBLE);
        }

        // Empty views change directly here, while the adapter notify, count and scroll below are
        // posted to the UI thread.
        if (mSourceDateList.size() == 0) {
            if (null != search_nodata){
                search_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != search_nodata){
                search_nodata.setVisibility(View.GONE);
            }
            if (mFollowList != null) {
                mFollowList.setVisibility(View.VISIBLE);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.notifyDataSetChanged();
                refreshResultCount();
                if (mFollowList != null) {
                    // Each search jumps back to the first row.
                    mFollowList.setSelection(0);//默认显示在顶部
                }
            }
        });
    }

    private void refreshResultCount() {
        try{
            // With no rows the whole count bar is hidden rather than showing zero; any exception
            // is caught and printed.
            if (mSourceDateList.size() == 0) {
                filter_select_layout.setVisibility(View.GONE);
            } else {
                result_count.setText(String.format("%d人符合条件", mSourceDateList.size()));
                filter_select_layout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //缓存加载完成后刷新列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 shows the filtered repository1 from the cache loader, 2 means the
            // cache was empty and starts a server update, 3 only refreshes the adapter, 4 shows
            // the whole map. Codes 1, 2 and 4 also hide the progress bar.
            switch (msg.what) {
                case 1:
                    setPinYinAndSortByNNUserInfo(repository1);
                    refreshAdapter();
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    refreshData();
                    break;
                case 3:
                    refreshAdapter();
                    break;
                case 4:
                    setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
                    refreshAdapter();
                    if (page_progress != null) {
                        page_progress.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    /**
     * Message 2 starts a server update only while this is false; both server callbacks reset it to
     * false.
     */
    private boolean requestFollowsLock = false;

    private List<NNUserInfo> addUsers = new ArrayList<>();
    private List<NNUserInfo> delUsers = new ArrayList<>();
    /**
     * Ids of users the server reports as deleted, collected for the cache update after each
     * response.
     */
    private List<Integer> delIds = new ArrayList<>();

    //更新关注列表
    private void requestUpdateFollowsNew(final String version_emotion, final String version_model) {
        // The two arguments go out as user_ids and no_time_user_ids; the callers here pass empty
        // strings. The progress bar shows until either callback hides it.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_ids", version_emotion);
        params.put("no_time_user_ids", version_model);
        if (page_progress != null) {
            page_progress.setVisibility(View.VISIBLE);
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_UPDATE_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseHandler<UpdateFollows>(new TypeReference<Result<UpdateFollows>>(){}) {
            @Override
            public void onSuccess(int statusCode, UpdateFollows updateFollows) {
                if (addUsers != null) {
                    addUsers.clear();
                }
                if (delUsers != null) {
                    delUsers.clear();
                }
                // The response lists may be null, so each later use checks them first.
                addUsers = updateFollows.getAdd_users();
                delUsers = updateFollows.getDel_users();
                delIds.clear();
                if (delUsers != null && delUsers.size() > 0) {
                    for (NNUserInfo nnUserInfo:delUsers) {
                        delIds.add(nnUserInfo.getId());
                    }
                }
                // Additions are applied before deletions, so an id present in both lists ends up
                // removed from the map.
                if(addUsers != null && addUsers.size() > 0){
                    for(NNUserInfo nnUserInfo:addUsers){
                        nnUserInfoFollows.put(nnUserInfo.getId(),nnUserInfo);
                    }
                }
                if (delUsers != null && delUsers.size() > 0){
                    for(NNUserInfo nnUserInfo:delUsers){
                        nnUserInfoFollows.remove(nnUserInfo.getId());
                    }
                }
                if(nnUserInfoFollows != null) {
                    // Rebuilds from the whole map, so any active search text or level filter is
                    // not reapplied to these rows.
                    setPinYinAndSortByNNUserInfo(new ArrayList<>(nnUserInfoFollows.values()));
                    refreshAdapter();
                }
                if (page_progress != null) {
                    page_progress.setVisibility(View.GONE);
                }
                // The local cache is written only when the server reported at least one added or
                // deleted user, passing the added users and the deleted ids.
                if ((addUsers != null && addUsers.size() > 0) || (delUsers != null && delUsers.size() > 0)) {
                    //同步本地缓存
                    UsersCacheHelper.getInstance().updateUsers(addUsers, delIds, NNApplication.getContext(), null);
                }
                requestFollowsLock = false;
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorCode, String msg) {
                if (page_progress != null) {
                    page_progress.setVisibility(View.GONE);
                }
                requestFollowsLock = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        HashMap<String, Object> data = null;
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.follow_btn:
            // Both buttons open the same scheme route with index 0.
            case R.id.pub_add_user:
                data = new HashMap<>();
                data.put("index", 0);
                SchemeUtil.getInstance().initData(this, "niuniu://47", data).schemeProcessing();
                break;
            case R.id.filter_level_layout:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            // Tapping the dimmed backdrop toggles the panel just like the header, which closes it
            // when open.
            case R.id.follow_filter_layout_bg:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
        }
    }

    @Override
    public String convertString(String content, String... defaultValue) {
        // Returns content unless it is null or empty; then the first default if one is given and
        // non-empty, else "". Example: convertString(null) gives "", convertString("", "x") gives
        // "x", convertString("a", "x") gives "a".
        String resultValue = "";
        if (TextUtils.isEmpty(content)) {
            if (defaultValue.length > 0 && !TextUtils.isEmpty(defaultValue[0])) {
                resultValue = defaultValue[0];
            }
        } else {
            resultValue = content;
        }
        return resultValue;
    }

    /**
     * Full server update with no id lists; message 2 calls it when the cache holds no follows.
     */
    private void refreshData() {
        requestUpdateFollowsNew("", "");
    }

    /**
     * Set while a cache load runs; further calls return at once until the worker thread resets it.
     */
    private boolean isRefreshingFromCache = false;//防止多次刷新

    /**
     * Loads every cached user, rebuilds the map on a worker thread and sends the handler message
     * 1, 4 or 2 depending on whether a filter is active or the cache was empty.
     */
    private void refreshDataFromCache() {
        if (isRefreshingFromCache) return;
        isRefreshingFromCache = true;
        if (page_progress != null) {
            page_progress.setVisibility(View.VISIBLE);
        }
        UsersCacheHelper usersCacheHelper = new UsersCacheHelper();
        usersCacheHelper.getAllUsers(new UsersCacheHelper.CallBack() {
            @Override
            public void onLoadDataComplete(final List<NNUserInfo> users) {
                // The map rebuild and filtering run off the UI thread, and results return only
                // through handler messages.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The map is cleared before refilling, so users absent from the cache
                            // drop out of the list.
                            nnUserInfoFollows.clear();
                            for (NNUserInfo nnUserInfo : users) {
                                nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                            }
                            if (nnUserInfoFollows != null && nnUserInfoFollows.size() > 0) {
                                String content = follow_search_edit.getText().toString();
                                // Filtering runs only when the search box has text or a level is
                                // chosen; otherwise message 4 shows the whole map.
                                if (content.length() != 0 || !level_name.equals(NNContract.ALL_LEVEL)){
                                    repository1.clear();
                                    for (int key : nnUserInfoFollows.keySet()) {
                                        String mName = convertString(nnUserInfoFollows.get(key).getName());
                                        String mArea = convertString(nnUserInfoFollows.get(key).getArea());
                                        String mBrand = convertString(nnUserInfoFollows.get(key).getMain_brand());
                                        String mLevel = convertString(nnUserInfoFollows.get(key).getLevel());
                                        String mProvince = convertString(nnUserInfoFollows.get(key).getProv());
                                        String result = String.format("%s%s%s%s%s",
                                                mName,
                                                mArea,
                                                mBrand,
                                                mProvince,
                                                convertString(nnUserInfoFollows.get(key).getName_area()));
                                        // Same four cases as searchEditOnTextChanged, except that
                                        // text matching uses keywords only, without the pinyin
                                        // prefix test.
                                        if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                            if (containsKeys(content, result) && mLevel.contains(level_name)) {
                                                repository1.add(nnUserInfoFollows.get(key));
                                            }
                                        } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                            if (mLevel.contains(level_name)) {
                                                repository1.add(nnUserInfoFollows.get(key));
                                            }
                                        } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                                            if (containsKeys(content, result)) {
                                                repository1.add(nnUserInfoFollows.get(key));
                                            }
                                        } else {
                                            repository1.add(nnUserInfoFollows.get(key));
                                        }
                                    }
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(4);
                                }
                                //防止快速重复刷新时触发
                                isRefreshingFromCache = false;
                            } else {
                                // An empty cache asks the server for the list, unless
                                // requestFollowsLock is set.
                                if (!requestFollowsLock) {
                                    handler.sendEmptyMessage(2);
                                }
                                isRefreshingFromCache = false;
                            }
                        } catch (Exception e) {
                            isRefreshingFromCache = false;
                        } finally {
                            // The finally block resets the guard on every path, including after an
                            // exception.
                            isRefreshingFromCache = false;
                        }
                    }
                }.start();
            }
        }, NNApplication.getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restores the side bar to the pinyin index each time the screen returns; any
            // exception is caught and printed.
            FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSourceDateList != null && mSourceDateList.size() > 0) {
            if (null != search_nodata) {
                search_nodata.setVisibility(View.GONE);
            }
            mFollowList.setVisibility(View.VISIBLE);
        }
        // Reloads from the cache when the map is empty or an event marked the data stale; the flag
        // is reset before the load starts.
        if (nnUserInfoFollows == null || nnUserInfoFollows.size() <= 0 || refreshDataFromCache) {
            refreshDataFromCache = false;
            refreshDataFromCache();
        }
    }

    /**
     * Fades the backdrop alpha from 0 to 1 or 1 to 0, making it visible at the start of a fade-in
     * and removing it at the end of a fade-out so it stops catching taps.
     */
    private void showOrHidLevelLayoutBg(final View layoutBg, final boolean isShow) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutBg, "alpha", isShow ? 0.0f : 1.0f, isShow ? 1.0f : 0.0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    layoutBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow && layoutBg != null) {
                    layoutBg.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Toggles the level panel by its current visibility: a gone panel slides down into place, a
     * visible one slides up and is set gone when the animation ends. The header color and arrow
     * image are updated on each call.
     */
    private void showOrHidLevelLayout(final View view) {
        //是否为默认的全部认证
        m_filter_level_name.setTextColor(m_filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? getResources().getColor(R.color.colorGray1) : getResources().getColor(R.color.colorOrange1));
        if (View.GONE == view.getVisibility()) {
            // Moves focus from the search box to the header so the box's focus listener can fire
            // again later.
            m_filter_level_name.setFocusable(true);
            m_filter_level_name.setFocusableInTouchMode(true);
            m_filter_level_name.requestFocus();
            m_filter_level_guide.setImageResource(m_filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? R.drawable.btn_screen_up : R.drawable.arrow_enable_up);
            // Starts the panel at minus half the screen height, for example -960 px on a 1920 px
            // tall screen, and slides it to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -heightPixels / 2, 0.0f);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    closeIme();
                    // The keyboard is closed and the backdrop fade-in starts as the slide begins.
                    showOrHidLevelLayoutBg(m_follow_filter_layout_bg, true);
                }
            });
            animator.start();
        } else {
            m_filter_level_guide.setImageResource(R.drawable.btn_screen_down);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -heightPixels / 2);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The backdrop fades out as the panel starts to rise.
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
            animator.start();
        }
    }

    @Override
    protected void closeIme() {
        // Hides the keyboard only when there is a focused view with a window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters from EventBus and the broadcast receiver, then clears the shared
        // collections.
        EventBus.getDefault().unregister(this);
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);
        if(nnUserInfoFollows != null){
            nnUserInfoFollows.clear();
        }

        if(mSourceDateList != null){
            mSourceDateList.clear();
        }

        if(repository1 != null){
            repository1.clear();
        }
    }
}
