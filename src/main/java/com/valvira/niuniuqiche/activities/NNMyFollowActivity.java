/*
 * Shows the signed-in user's followed users as a pinyin-sorted list with a letter side bar, a
 * free-text search box and a drop-down filter by verification level. The users are loaded first
 * from UsersCacheHelper, or from the follow-list API when the cache is still being built or comes
 * back empty. They are kept in nnUserInfoFollows, keyed by user id. Each search or level change
 * filters that map into repository1, and setPinYinAndSortByNNUserInfo turns the result into the
 * sorted mSourceDateList that the adapter displays. On resume, if LibAccoutUtils says the follows
 * are stale, an incremental add/delete update is fetched, merged into the map and written back to
 * the cache. Protected no-op hooks at the end let subclasses reuse this screen.
 */
package com.valvira.niuniuqiche.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.LevelFiltrateAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.followlist.FollowPinyinComparator;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UpdateFollows;
import com.valvira.niuniuqiche.models.contacts.ResultContacts;
import com.valvira.niuniuqiche.models.follow.Follows;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 我的关注列表
 */
public class NNMyFollowActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Only CONTACTS_TAG and SEARCH_CONTENT are read as intent extras in this class; CONTACTS_TAG
     * becomes byPage, which is handed to the adapter.
     */
    public static final String CONTACTS_TAG = "CONTACTS_TAG";
    public static final String CONTACTS_QCY = "CONTACTS_QCY";
    public static final String CONTACTS_QCY_SEARCH = "CONTACTS_QCY_SEARCH";
    public static final String CONTACTS_QCY_ADD = "CONTACTS_QCY_ADD";
    public static final String CONTACTS_QCY_DEL = "CONTACTS_QCY_DEL";
    public static final String GROUP_USERS_STATE = "GROUP_USERS_STATE";
    public static final String BY_CLICK_LEVEL_FILTER = "SEARCH_CONTENT";
    public static final String SEARCH_CONTENT = "SEARCH_CONTENT";
    public static final String BY_CLICK_SEARCH_FILTER = "BY_CLICK_SEARCH_FILTER";
    /**
     * Compared with the current text of the level label to choose between the gray and orange
     * label colors and between the two arrow icons.
     */
    protected final String DEFAULT_TIP_LEVEL = "全部认证";
    /**
     * Duration in milliseconds shared by the drop-down slide and the background fade.
     */
    private final int duration = 200;
    /**
     * Scratch fields that setPinYinAndSortByNNUserInfo overwrites for each element; after a call
     * they hold the values of the last element processed.
     */
    private String _pinyin;
    private String _sortPinyin;
    private NNUserInfo _userInfo;
    protected String byPage = "";
    /**
     * Filled with a copy (putAll) of NNContract.groupUserStates only when the intent asks for it,
     * so clearing it in onDestroy leaves the shared map alone.
     */
    protected Map<Integer, Boolean> groupUserStates = new HashMap<>();
    /**
     * A non-zero value makes refreshAdapter(String) show the loading tip instead of the caller's
     * tip when the list is empty.
     */
    protected int groupCount = 0;
    protected String targetID;
    protected String mPageTitle = "";//页面标题
    /**
     * Either the same list object as NNContract.members (no copy is made) or a new
     * CopyOnWriteArrayList, depending on an intent flag.
     */
    protected List<NNUserInfo> members;

    /**
     * Master set of followed users keyed by id, so a repeated id keeps only the last entry put;
     * every filter pass and every rebuild starts from this map.
     */
    protected Map<Integer, NNUserInfo> nnUserInfoFollows = new ConcurrentHashMap<>();

    /**
     * The adapter holds this exact list, so it is always cleared and refilled in place rather than
     * replaced; a new list object would not reach the adapter.
     */
    protected List<FollowSortModel> mSourceDateList = new ArrayList<>();
    protected FollowSortAdapter followSortAdapter;
    private FollowPinyinComparator pinyinComparator;
    protected FollowSideBar sideBar;
    private TextView dialog;

    protected ListView mFollowList;

    protected LinearLayout follow_list_layout;

    protected boolean isJudgeLimit;
    protected NNLoading page_progress;

    protected FrameLayout search_layout;
    protected LinearLayout mBackbtn;
    protected LinearLayout mTitle_layout;
    protected TextView mTitle_text;
    protected ImageView pub_add_user;
    private Button follow_btn;
    protected LinearLayout follow_no_data;
    protected EditText follow_search_edit;
    protected LinearLayout follow_search;
    private String searchContent;
    protected boolean isGroupCreateNeedRefresh;
    protected NNEmptyStateView empty;
    protected NNEmptyStateView search_nodata;
    protected View mFollow_search_jump;
    protected View mFollow_filter_jump;
    protected TextView m_filter_level_name;
    protected ImageView m_filter_level_guide;
    protected ListView m_follow_filter_content;
    protected LinearLayout m_filter_level_layout;
    /**
     * Current level filter; NNContract.ALL_LEVEL turns level matching off in filterFollowData.
     */
    protected String level_name = NNContract.ALL_LEVEL;
    protected View mfollow_filter_layout_bg;
    /**
     * Screen height, half of which is the slide distance of the level drop-down.
     */
    private int heightPixels;
    private int widthPixels;
    protected View search_divider;
    protected View icon_search;

    /**
     * Output of filterFollowData, which only appends, so every filter pass must clear it first or
     * the previous matches stay in.
     */
    protected List<NNUserInfo> repository1 = new ArrayList<>();

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity.
     * Message 1 reruns the search using the edit text as it reads when the message is handled.
     */
    protected Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                searchEditOnTextChanged(follow_search_edit.getText().toString());
            }
        }
    };
    protected List<ResultContacts> resultContactses = new ArrayList<>();
    private FollowSortModel sort = null;
    protected LevelFiltrateAdapter levelFiltrateAdapter;
    private List<NNLevelName> levelList;
    protected List<ResultContacts> repository2 = new ArrayList<>();
    /**
     * On success the screen is refreshed, then two events are posted. The refresh-list event also
     * reaches this activity's own onEventMainThread while it is registered, where it only sets
     * isGroupCreateNeedRefresh. Failures are ignored.
     */
    protected IFollowStateListener iFollowStateListener = new IFollowStateListener() {
        @Override
        public void onSuccess(String result) {
            refreshData(false, true);

            NNEventType.NNFollowOperationEvent event = new NNEventType.NNFollowOperationEvent();
            event.setType("TYPE_REFRESH_LIST");
            EventBus.getDefault().post(event);
            EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoEvent());

        }

        @Override
        public void onFailure(String msg) {

        }
    };
    /**
     * Runs on the UI thread, so it can be called from network or cache callbacks. After notifying
     * the adapter it swaps between the list and search_nodata with a fixed no-match tip, depending
     * on whether the adapter has any rows. Nothing happens while the adapter is null.
     */
    protected void refreshAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (followSortAdapter != null) {
                    followSortAdapter.notifyDataSetChanged();
                    follow_list_layout.setVisibility(View.VISIBLE);
                    if(followSortAdapter.getCount() == 0){
                        search_nodata.setVisibility(View.VISIBLE);
                        search_nodata.setTip("没有符合条件的用户");
                        mFollowList.setVisibility(View.GONE);
                    }else{
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Same as refreshAdapter(), but with a tip supplied by the caller. Example: groupCount 3 and
     * an empty adapter show the loading tip whatever tipStr says; groupCount 0 shows tipStr.
     */
    protected void refreshAdapter(final String tipStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (followSortAdapter != null) {
                    followSortAdapter.notifyDataSetChanged();
                    follow_list_layout.setVisibility(View.VISIBLE);
                    if(followSortAdapter.getCount() == 0){
                        search_nodata.setVisibility(View.VISIBLE);
                        if(groupCount != 0){
                            search_nodata.setTip("收信人正在加载，请稍候再来！");
                        }else {
                            search_nodata.setTip(tipStr);
                        }
                        mFollowList.setVisibility(View.GONE);
                    }else{
                        search_nodata.setVisibility(View.GONE);
                        mFollowList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * The order matters. initIntent sets byPage before getAdapter uses it, and initViews binds
     * page_progress and follow_search_edit before refreshData(true, false) reads them during the
     * cache load, so the load must come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doStartAnimation();
        setContentView(R.layout.activity_my_follow);
        EventBus.getDefault().register(this);
        widthPixels = ViewUtils.getScreenWidthPixels(this);
        heightPixels = ViewUtils.getScreenHeightPixels(this);
        initIntent();
        initFollowViews();
        initViews();
        refreshData(true, false);
    }

    /**
     * Only records that a refresh is needed; no reload happens here.
     */
    public void onEventMainThread(final NNEventType.NNFollowOperationEvent event){
        if (event != null) {
            if ("TYPE_REFRESH_LIST".equals(event.getType())) {
                isGroupCreateNeedRefresh = true;
            }
        }
    }

    /**
     * 获取群投人或是群用户状态列表
     */
    private void initIntent() {
        // Null when the extra is absent, and passed on to the adapter as is.
        byPage = getIntent().getStringExtra(CONTACTS_TAG);
        if(getIntent().getBooleanExtra("isGetData_groupUserStates",false)){
            groupUserStates.clear();
            groupUserStates.putAll(NNContract.groupUserStates);
        }
        if(getIntent().getBooleanExtra("isGetData_members",false)){
            members = NNContract.members;
        }else {
            members = new CopyOnWriteArrayList<>();
        }
        // The intent value is used only when targetID has not already been set.
        if (TextUtils.isEmpty(targetID))
            targetID = getIntent().getStringExtra("targetId");
        searchContent = getIntent().getStringExtra(SEARCH_CONTENT);
        isJudgeLimit = getIntent()
                .getBooleanExtra("judge", false);
        // Defaults to 0, which keeps the caller's tip in refreshAdapter(String).
        groupCount = getIntent().getIntExtra("groupCount",0);
    }

    private void initFollowViews() {
        pinyinComparator = new FollowPinyinComparator();
        mFollowList = (ListView) findViewById(R.id.follow_list);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (FollowSideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        // The first character of the touched letter is mapped to the adapter's first row for that
        // section. A result of -1 means no row starts with that letter, and the list stays where
        // it is. followSortAdapter is assigned below, before any touch can arrive.
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = followSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mFollowList.setSelection(position);
                }
            }
        });
        mFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nnOnItemClick(parent, view, position, id);
            }
        });

        // Builds the sorted rows from whatever the map holds when the adapter is created.
        if(nnUserInfoFollows != null && nnUserInfoFollows.size() > 0){
            setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
        }

        followSortAdapter = getAdapter();
        mFollowList.setAdapter(followSortAdapter);
        // Called from onCreate on the UI thread, so runOnUiThread runs this at once rather than
        // queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followSortAdapter.notifyDataSetChanged();
            }
        });

    }

    protected void nnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
        NNUserInfo nnUserInfo = ((FollowSortModel) followSortAdapter.getItem(position)).getNnUserInfo();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("user_id", nnUserInfo.getId());
        SchemeUtil.getInstance().initData(NNMyFollowActivity.this, "niuniu://2", data).schemeProcessing(true, 256 + 16 + 1);
    }

    /**
     * Overriding this changes the adapter for the whole screen; any replacement must still be
     * backed by mSourceDateList, because every refresh path rebuilds only that list.
     */
    protected FollowSortAdapter getAdapter() {
        return new FollowSortAdapter(this, mSourceDateList,
                R.layout.view_follow_item, byPage);
    }

    /**
     * Replaces the contents of mSourceDateList with one type-0 row per user, with the trimmed name
     * (getName must not return null) and the user object attached. The sort letters are the whole
     * pinyin in upper case when it starts with a letter, otherwise "#". Example: "zhang san" gives
     * "ZHANG SAN", "3abc" gives "#", and empty or null pinyin gives "#". The list is sorted with
     * FollowPinyinComparator at the end.
     */
    protected void setPinYinAndSortByNNUserInfo(List<NNUserInfo> list) {

        mSourceDateList.clear();
        for (int i = 0, c = list.size(); i < c; i++) {
            _userInfo = list.get(i);
            _pinyin = _userInfo.getPinyin();
            sort = new FollowSortModel();
            sort.setType(0);
            sort.setName(_userInfo.getName().trim());
            sort.setNnUserInfo(_userInfo);

            if (!TextUtils.isEmpty(_pinyin)) {
                // substring(0, length) returns the whole pinyin string, not a prefix.
                String sortString = _pinyin.substring(0, _pinyin.length())
                        .toUpperCase();
                _sortPinyin = sortString;
            } else {
                _sortPinyin = "#";
            }

            sort.setSortLetters(_sortPinyin.substring(0, 1).matches(
                    "[a-zA-Z]+") ? _sortPinyin.toUpperCase() : "#");
            mSourceDateList.add(sort);
        }

        sortListData();
    }

    /**
     * Held only around the sort; the clear and add steps in setPinYinAndSortByNNUserInfo do not
     * take it.
     */
    private final Object mLock = new Object();

    private void sortListData() {
        synchronized (mLock) {
            Collections.sort(mSourceDateList, pinyinComparator);
        }
    }


    /**
     * Binds the title bar, the empty-state views, the search box and the level drop-down, then
     * calls initSubView once every field here is set.
     */
    private void initViews() {
        search_layout = (FrameLayout) findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        page_progress = (NNLoading) findViewById(R.id.page_progress);
        page_progress.setVisibility(View.GONE);
        mTitle_layout = (LinearLayout) findViewById(R.id.follow_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);

        mBackbtn.setOnClickListener(this);
        pub_add_user = (ImageView) mTitle_layout.findViewById(R.id.pub_add_user);
        pub_add_user.setVisibility(View.VISIBLE);
        pub_add_user.setOnClickListener(this);
        mPageTitle = "我的关注";
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);
        follow_no_data = (LinearLayout) findViewById(R.id.follow_no_data);
        follow_no_data.setVisibility(View.GONE);
        follow_btn = (Button) follow_no_data.findViewById(R.id.follow_btn);
        empty = (NNEmptyStateView) follow_no_data.findViewById(R.id.empty);
        follow_no_data.findViewById(R.id.follow_btn).setOnClickListener(this);
        search_nodata = (NNEmptyStateView) findViewById(R.id.search_nodata);
        follow_list_layout = (LinearLayout) findViewById(R.id.follow_list_layout);
        follow_search = (LinearLayout) findViewById(R.id.follow_search);
        follow_search_edit = (EditText) findViewById(R.id.follow_search_edit);
        // The initial search text is set before the TextWatcher is attached, so prefilling it does
        // not trigger a search on its own; the first cache load applies it instead.
        if(!TextUtils.isEmpty(searchContent))
        {
            follow_search_edit.setText(searchContent);
        }

        follow_search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // Each edit posts searchRunnable, which in turn sends message 1, so the filter
                // runs two handler hops later and reads the text at that moment. Nothing removes
                // earlier posts, so every keystroke produces its own filter pass.
                searchHandler.post(searchRunnable);
            }
        });

        // Acts only when the search box gains focus: an open level drop-down is closed, so the box
        // and the drop-down are not active together.
        follow_search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(m_follow_filter_content.getVisibility() == View.VISIBLE){
                        showOrHidLevelLayout(m_follow_filter_content);
                    }
                }
            }
        });
        mFollow_search_jump = findViewById(R.id.follow_search_jump);
        mFollow_filter_jump = findViewById(R.id.follow_filter_jump);

        mfollow_filter_layout_bg = findViewById(R.id.follow_filter_layout_bg);
        mfollow_filter_layout_bg.setOnClickListener(this);

        m_filter_level_layout = (LinearLayout) findViewById(R.id.filter_level_layout);
        m_filter_level_layout.setOnClickListener(this);
        m_follow_filter_content = (ListView) findViewById(R.id.follow_filter_content);
        m_filter_level_name = (TextView) findViewById(R.id.filter_level_name);
        m_filter_level_guide = (ImageView) findViewById(R.id.filter_level_guide);

        // The first entry is ALL_LEVEL, used as both the value and the label. It is followed by
        // one entry per verification icon, in the LinkedHashMap's insertion order. A null or empty
        // icon map leaves only the first entry.
        levelList = new ArrayList<>();
        levelList.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));
        LinkedHashMap<String, NNIconInfo> verificationIcons = NNIconUtils.getInstance().getVerificationIcons();
        if (verificationIcons != null && !verificationIcons.isEmpty()) {
            for (Map.Entry<String, NNIconInfo> entry : verificationIcons.entrySet()) {
                NNIconInfo value = entry.getValue();
                levelList.add(new NNLevelName(value.level, value.title_display));
            }
        }
        levelFiltrateAdapter = new LevelFiltrateAdapter(this, levelList, R.layout.view_level_filtrate_item);
        m_follow_filter_content.setAdapter(levelFiltrateAdapter);

        m_follow_filter_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m_follow_filter_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is updated before toggling, so the color and arrow chosen in
                // showOrHidLevelLayout reflect the new level. level_name is set before
                // searchRunnable is posted, and the filter pass reads it when it runs.
                m_filter_level_name.setText(levelList.get(position).showName);
                showOrHidLevelLayout(m_follow_filter_content);
                level_name = levelList.get(position).name;
                searchHandler.post(searchRunnable);
                levelFiltrateAdapter.setFilterName(levelList.get(position).showName);
            }
        });

        icon_search = findViewById(R.id.icon_search);
        search_divider = findViewById(R.id.search_divider);
        initSubView();
    }


    /**
     * Fades alpha from 0 to 1 when showing, or from 1 to 0 when hiding. The view becomes VISIBLE
     * at the start of a fade-in and GONE only at the end of a fade-out, so it stays on screen for
     * the whole animation in both directions.
     */
    private void showOrHidLevelLayoutBg(final View v, final boolean isShow) {
        ObjectAnimator animator;

        animator = ObjectAnimator.ofFloat(v, "alpha", isShow ? 0.0f : 1f, isShow ? 1f : 0.0f);

        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    v.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    v.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Toggles according to whether the view is GONE. Opening slides it from -heightPixels/2 to 0,
     * and closing slides it back up. Example: with a height of 1920 the view moves between -960
     * and 0, computed with integer division before the conversion to float. The background fade
     * starts at the beginning of either slide.
     */
    protected void showOrHidLevelLayout(final View v) {
        // Gray while the label still shows the default text, orange once a level is chosen.
        m_filter_level_name.setTextColor(m_filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? getResources().getColor(R.color.colorGray1) : getResources().getColor(R.color.colorOrange1));
        ObjectAnimator animator;

        if (View.GONE == v.getVisibility()) {
            // Moving focus to the label takes it away from the search box; the box's focus
            // listener acts only on gaining focus, so this does not reopen or close anything.
            m_filter_level_name.setFocusable(true);
            m_filter_level_name.setFocusableInTouchMode(true);
            m_filter_level_name.requestFocus();
            m_filter_level_guide.setImageResource(m_filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? R.drawable.btn_screen_up : R.drawable.arrow_enable_up);
            animator = ObjectAnimator.ofFloat(v, "translationY", -heightPixels / 2, 0F);

            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    v.setVisibility(View.VISIBLE);
                    closeIme();
                    showOrHidLevelLayoutBg(mfollow_filter_layout_bg, true);
                }
            });
            animator.start();
        } else {
            m_filter_level_guide.setImageResource(R.drawable.btn_screen_down);
            closeIme();
            // The closing branch always shows the down arrow, whichever level is selected.
            animator = ObjectAnimator.ofFloat(v, "translationY", 0F, -heightPixels / 2);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showOrHidLevelLayoutBg(mfollow_filter_layout_bg, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Returns true only when every space-separated token of the search text occurs as a substring
     * of content. Consecutive spaces produce empty tokens, which are skipped, so a search made
     * only of spaces matches everything. The comparison is case-sensitive; neither argument is
     * lower-cased here. Example: "li bj" matches "libeijingbj" but not "LIbj".
     */
    protected boolean containsKeys(String searchLowCase, String content) {
        boolean contains = true;
        for (String searchKey : searchLowCase.split(" ")) {
            // 判断content是否包含searchLowCase中的所有的单词
            if (!TextUtils.isEmpty(searchKey)) {
                if (!content.contains(searchKey)) {
                    contains = false;
                }
            }
        }
        return contains;
    }

    /**
     * Full rebuild: clears the previous matches, filters every user in the map, then rebuilds and
     * redraws the rows.
     */
    protected void searchEditOnTextChanged(String searchContent) {
        repository1.clear();
        for (Map.Entry<Integer, NNUserInfo> entry : nnUserInfoFollows.entrySet()) {
            filterFollowData(searchContent, entry.getValue());
        }
        setPinYinAndSortByNNUserInfo(repository1);
        listNotifyDataSetChanged();
    }

    // 从网络获取关注列表
    protected void requestSearchCarList() {
        // Resets the side bar to the pinyin index, then fetches the followings with the current
        // token. An empty or null response switches to the no-data layout. Otherwise the map is
        // replaced by the server list, and matches are collected while the loop runs if search
        // text is present.
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FOLLW_SHIPS_V2(), params,
                new NNOkHttpResponseHandler<Follows<NNUserInfo>>(
                        new TypeReference<Result<Follows<NNUserInfo>>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, Follows<NNUserInfo> userInfo) {
                        page_progress.setVisibility(View.GONE);
                        if (userInfo == null || userInfo.getFollowings() == null || userInfo.getFollowings().size() == 0) {
                            noDataSetViews();
                        } else {
                            haveDataSetViews();

                            nnUserInfoFollows.clear();
                            String searchContent = follow_search_edit.getText().toString();
                            for (NNUserInfo nnUserInfo : userInfo.getFollowings()) {
                                nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                                if (searchContent.length() != 0) {
                                    filterFollowData(searchContent, nnUserInfo);
                                }
                            }
                            // With search text the filtered matches are shown; with none, every
                            // user in the map is shown.
                            if (follow_search_edit.getText().toString().length() != 0) {
                                setPinYinAndSortByNNUserInfo(repository1);
                            } else {
                                setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
                            }
                            listNotifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable
                            error, int failedCode, String content) {
                        // On failure only the spinner is hidden; the current list and the no-data
                        // state stay as they were.
                        page_progress.setVisibility(View.GONE);
                    }

                });
    }

    protected void haveDataSetViews() {
        follow_no_data.setVisibility(View.GONE);
        follow_list_layout.setVisibility(View.VISIBLE);
    }

    protected void noDataSetViews() {
        follow_no_data.setVisibility(View.VISIBLE);
        follow_list_layout.setVisibility(View.GONE);
    }


    /**
     * follow_btn opens another instance of this same activity. onSubClick runs after the switch
     * for every click, including the back button, after finish() has been called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.follow_btn:
                startActivity(new Intent(this, NNMyFollowActivity.class));
                break;
            case R.id.filter_level_layout:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            case R.id.follow_filter_layout_bg:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            case R.id.pub_add_user:
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("index", 0);
                SchemeUtil.getInstance().initData(NNMyFollowActivity.this, "niuniu://47", data).schemeProcessing();
                break;
            default:
                break;
        }
        onSubClick(v);

    }

    /**
     * onResumeDo runs first. The incremental update is requested only while the stale flag is set,
     * and it stays set until an update comes back with no changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResumeDo();
        if (LibAccoutUtils.getNeedUpdateFollows(NNMyFollowActivity.this))
            requestUpdateFollows();
    }

    protected void onResumeDo() {
        // refreshData(false, true) takes no data path, so on resume this only resets the side bar
        // and records a start time.
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);
        refreshData(false, true);
    }

    /**
     * Always stores the start time in useTime. Only isNotFromNet == true loads anything, from the
     * cache; isNeedBack is not read here.
     */
    protected void refreshData(boolean isNotFromNet, boolean isNeedBack) {
        this.useTime = System.currentTimeMillis();
        if (isNotFromNet) {
            refreshDataFromCache();
        }
    }
    /**
     * Holds the start timestamp until a cache load completes, then the elapsed milliseconds.
     * Example: 1000 at the start and 1250 at completion leaves 250.
     */
    long useTime = 0;//耗时

    /**
     * 从数据库刷新数据
     */
    private void refreshDataFromCache() {
        // While the cache is still being created, the network list is used and the cache is not
        // read at all.
        if(UsersCacheHelper.isCreattingCache){
            requestSearchCarList();
            return;
        }
        page_progress.setVisibility(View.VISIBLE, true);
        // The callback replaces the map and the matches. A non-empty result is shown, and
        // dataToLoad runs. An empty result falls back to the network. The spinner is hidden here
        // only when the cache is not being built.
        new UsersCacheHelper().getAllUsers(new UsersCacheHelper.CallBack() {
            @Override
            public void onLoadDataComplete(List<NNUserInfo> list) {

                nnUserInfoFollows.clear();
                repository1.clear();
                String searchContent = follow_search_edit.getText().toString();

                for (NNUserInfo nnUserInfo : list) {
                    nnUserInfoFollows.put(nnUserInfo.getId(), nnUserInfo);
                    if (searchContent.length() != 0) {
                        filterFollowData(searchContent, nnUserInfo);
                    }
                }
                // With search text the filtered matches are shown; otherwise every user in the map
                // is shown.
                if (nnUserInfoFollows != null && nnUserInfoFollows.size() > 0) {
                    if (follow_search_edit.getText().toString().length() != 0) {
                        setPinYinAndSortByNNUserInfo(repository1);
                    } else {
                        setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
                    }
                    listNotifyDataSetChanged();
                    dataToLoad();
                }else{
                    // The network request hides the spinner itself when its response arrives.
                    requestSearchCarList();
                }
                if (!UsersCacheHelper.isCreattingCache) {
                    page_progress.setVisibility(View.GONE);
                }
                useTime = System.currentTimeMillis() - useTime;
            }
        }, NNApplication.getContext());
    }

    /**
     * 根据关键字过滤数据
     */
    protected void filterFollowData(String searchContent, NNUserInfo nnUserInfo) {
        String name = convertString(nnUserInfo.getName());
        String area = convertString(nnUserInfo.getArea());
        String main_brand = convertString(nnUserInfo.getMain_brand());
        String level = convertString(nnUserInfo.getLevel());
        String prov = convertString(nnUserInfo.getProv());
        String name_area = convertString(nnUserInfo.getName_area());
        String pinyin = convertString(nnUserInfo.getPinyin());
        String content = String.format("%s%s%s%s%s", name, area, main_brand, prov, name_area);
        if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(searchContent)) {
            if ((containsKeys(searchContent, content) || matcherPinYin(searchContent, pinyin)) && level.contains(level_name)) {
                repository1.add(nnUserInfo);
            }
        } else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(searchContent)) {
            if (level.contains(level_name)) {
                repository1.add(nnUserInfo);
            }
        } else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(searchContent)) {
            if (containsKeys(searchContent, content) || matcherPinYin(searchContent, pinyin)) {
                repository1.add(nnUserInfo);
            }
        } else {
            repository1.add(nnUserInfo);
        }
    }

    /**
     * Removes all whitespace from both strings, then tests for a case-insensitive prefix. Example:
     * pinyin "zhang san" and search "ZhangS" become "zhangsan" and "zhangs", which matches; the
     * search "san" does not. Empty or null pinyin never matches.
     */
    private boolean matcherPinYin(String searchContent, String pinyin) {
        if(!TextUtils.isEmpty(pinyin)){
            pinyin = pinyin.replaceAll("\\s*", "");
            searchContent = searchContent.replaceAll("\\s*", "");
        }else{
            return false;
        }
        if(pinyin.toLowerCase().startsWith(searchContent.toLowerCase())){
            return true;
        }
        return false;
    }

    /**
     * Hook that subclasses can override to redraw differently; by default it only runs the
     * fixed-tip refreshAdapter.
     */
    protected void listNotifyDataSetChanged() {
        refreshAdapter();
    }
    private List<Integer> userIds;

    /**
     * Sends the cached user ids as a comma-separated list (ids 3, 7 and 9 give "3,7,9"; none gives
     * an empty string) and receives the users to add and to delete. Additions are applied before
     * deletions, so an id present in both lists ends up removed. The rows are rebuilt with the
     * current search and the change is written back to UsersCacheHelper.
     */
    private void requestUpdateFollows() {
        page_progress.setVisibility(View.VISIBLE, true);

        userIds = UsersCacheHelper.getInstance().getAllUserIds(this);

        String ids = "";
        if (userIds != null && userIds.size() > 0) {
            int size = userIds.size();
            for (int i = 0; i < size; i++) {
                ids += userIds.get(i) + (i == size - 1 ? "" : ",");
            }

        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_ids", ids);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_NEW_MY_FOLLWINGS_V2(), params,
                new NNOkHttpResponseHandler<UpdateFollows>(
                        new TypeReference<Result<UpdateFollows>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, UpdateFollows updateFollowsInfo) {
                        // Kept in fields so that onDestroy can clear them.
                        addUsers = updateFollowsInfo.getAdd_users();
                        delUsers = updateFollowsInfo.getDel_users();

                        // Only the ids of deleted users are passed to the cache update.
                        delIds = new ArrayList<>();
                        if (delUsers != null && delUsers.size() > 0) {
                            for (NNUserInfo updateUser : delUsers) {
                                delIds.add(updateUser.getId());
                            }
                        }

                        if (addUsers != null && addUsers.size() > 0) {
                            for (NNUserInfo updateUser : addUsers) {
                                nnUserInfoFollows.put(updateUser.getId(), updateUser);
                            }
                        }

                        if (delUsers != null && delUsers.size() > 0) {
                            for (NNUserInfo updateUser : delUsers) {
                                nnUserInfoFollows.remove(updateUser.getId());
                            }
                        }
                        if(nnUserInfoFollows != null){
                            String searchContent = follow_search_edit.getText().toString();
                            if(searchContent.length() != 0){
                                repository1.clear();
                                for (Map.Entry<Integer, NNUserInfo> entry : nnUserInfoFollows.entrySet()) {
                                    filterFollowData(searchContent, entry.getValue());
                                }
                                setPinYinAndSortByNNUserInfo(repository1);
                            }else {
                                setPinYinAndSortByNNUserInfo(new ArrayList<NNUserInfo>(nnUserInfoFollows.values()));
                            }
                            // This path notifies the adapter directly and does not go through
                            // refreshAdapter, so search_nodata and the list visibility are left
                            // unchanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    followSortAdapter.notifyDataSetChanged();
                                }
                            });
                            dataToLoad();
                        }

                        page_progress.setVisibility(View.GONE);
                        // The stale flag is cleared only when both lists are empty; any change
                        // leaves it set, so the next resume requests another update.
                        if ((delUsers == null || delUsers.size() == 0) && (addUsers == null || addUsers.size() == 0)) {
                            LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), false);
                        }
                        // Runs after the map has been updated, with the same add list and the
                        // delete ids.
                        UsersCacheHelper.getInstance().updateUsers(addUsers, delIds, NNApplication.getContext(), null);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int failedCode, String content) {
                        // A failed request keeps the update flag set, so the next resume
                        // retries it.
                        LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);
                        page_progress.setVisibility(View.GONE);
                    }
                });
    }

    private List<NNUserInfo> addUsers;
    private List<NNUserInfo> delUsers;
    private List<Integer> delIds;

    /**
     * Runs the subclass end-animation hook, then hides the keyboard.
     */
    @Override
    protected void onPause() {
        super.onPause();
        doEndAnimation();
        closeIme();
    }

    /**
     * Unregisters from EventBus to match the registration in onCreate, then clears the collections
     * it owns. members is not cleared; it may be the same list object as NNContract.members.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (groupUserStates != null){
            groupUserStates.clear();
        }
        if (nnUserInfoFollows != null){
            nnUserInfoFollows.clear();
        }
        if (mSourceDateList != null){
            mSourceDateList.clear();
        }
        if (repository1 != null){
            repository1.clear();
        }
        if (resultContactses != null){
            resultContactses.clear();
        }
        if (repository2 != null){
            repository2.clear();
        }
        if (levelList != null){
            levelList.clear();
        }
        if (userIds != null){
            userIds.clear();
        }
        if (addUsers != null){
            addUsers.clear();
        }
        if (delUsers != null){
            delUsers.clear();
        }
        if (delIds != null){
            delIds.clear();
        }
    }

    /**
     * Lets the adapter compute its selected members, then calls the subclass hook. It runs after a
     * cache load and after an incremental update, but not after requestSearchCarList.
     */
    private void dataToLoad() {
        followSortAdapter.calculateSelectedMembers();
        dataToLoadStatus();
    }

    /**
     * All touch dispatch for the activity goes through dTEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dTEvent(ev);
    }

    /**
     * Sends message 1 instead of filtering directly, so the filter runs on the handler's thread
     * after the current event finishes.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Called at the end of initViews, once every view field above is bound.
     */
    protected void initSubView() {
    }

    /**
     * Called in onCreate before setContentView.
     */
    protected void doStartAnimation() {
    }


    protected void doEndAnimation() {
    }

    /**
     * Receives every click after the default handling in onClick.
     */
    protected void onSubClick(View v) {
    }

    /**
     * Called after the adapter's calculateSelectedMembers in dataToLoad.
     */
    protected void dataToLoadStatus() {
    }
}
