/*
 * Searches locally stored chat text messages for a keyword as the user types, groups the matches
 * by conversation target, and lets the results be narrowed by province and by level. Each edit to
 * the search box calls searchMessgeBykeyword. It scans a first block of messages on the UI thread,
 * then has one worker thread read further blocks and post each back through searchHandler to
 * processMessages. processMessages merges new matches into msgMap, messages and filterMessages,
 * but only while its keyword still equals currentKeyword. The filter panels change area and level
 * and re-run filterByAreaOrLevel over messages without searching again.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.adapter.NNMessageSearchAdapter;
import com.valvira.niuniuqiche.IM.adapter.NNMessageSearchAreasFilterAdapter;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.LevelFiltrateAdapter;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.rong_db.NNRongMessage;
import com.valvira.niuniuqiche.cache.rong_db.RongDbHelper;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.NNIconUtils;

import io.rong.imkit.models.NNIMUserHistoryMessages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息搜索
 */
public class NNMessageSearchActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mSearch_title_layout = null;

    private EditText search_edit = null;

    private LinearLayout search_cancel;

    private TextView search_confirm;

    /**
     * Renders filterMessages. That list is cleared and refilled in place and never reassigned, so
     * the adapter keeps seeing the current results.
     */
    private NNMessageSearchAdapter messageSearchAdapter;

    private ListView search_result_list;

    /**
     * Level choices for the level panel: an all-levels entry first, then one per verification icon
     * in the icon map's iteration order.
     */
    private List<NNLevelName> levelList = new ArrayList<>();

    /**
     * Keyword of the latest search, or null after the box is emptied. Worker loops and
     * processMessages compare their own keyword against it, and stop or discard their work once it
     * differs.
     */
    private String currentKeyword = "";

    // 区域过滤
    private RelativeLayout area_filter;       // 筛选：区域
    private ImageView area_arrow;             // 区域 箭头
    private ImageView arrow_area;             // 显示出来的 区域 箭头
    private TextView area_text;
    private ImageView arrow_level;             // 显示出来的 级别 箭头
    private LinearLayout area_filter_layout;  // 所有区域的layout，默认设置为隐藏

    // 等级过滤
    private LinearLayout level_filter_layout; // 所有等级的layout，默认设置为隐藏
    private RelativeLayout level_filter;      // 筛选：级别
    private ImageView level_arrow;
    private TextView level_text;
    private View level_curtain;               // 点击下面的区域，隐藏筛选框
    private ListView filter_content;          // 筛选项

    private LevelFiltrateAdapter levelFiltrateAdapter;          // 筛选等级的适配器

    //---------------------------------------------------------
    // 显示 省份 的布局
    private Button all_area_button;           // "全部" 的按钮
    private GridView areas_grid;              // 区域grid
    /**
     * The grid cell or all-areas button currently drawn as selected, kept so the next pick can
     * reset its look. Button extends TextView, so both fit here.
     */
    private TextView lastSelectedAreaItem;          // 最后选择的区域select状态的颜色设置为normal
    private TextView lastSelectedLevelItem;

    /**
     * Backs the area grid. It is always refilled from areas in the same order, so a grid position
     * also indexes areas.
     */
    private List<String> areaList = new ArrayList<>();        // 地区
    /**
     * Area value meaning no province filter; the all-areas button sets it.
     */
    private static final String ALL_AREA = "全国";

    // 筛选出的消息列表
    private List<NNIMUserHistoryMessages> filterMessages = new ArrayList<>();   // 过滤后的消息列表
    // 省份列表
    private String[] areas = {"北京", "上海", "天津", "重庆", "安徽省", "福建省", "甘肃省", "广东省", "广西壮族", "贵州省", "海南省", "河北省", "河南省", "黑龙江省", "湖北省", "湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "内蒙古", "宁夏回族","青海省", "山东省", "山西省", "陕西省", "四川省", "西藏", "新疆维吾尔", "云南省", "浙江省", "香港", "澳门"};
    /**
     * Provinces of the users found by the current search. Each new search clears it and
     * processMessages fills it. It is passed to the area adapter and decides which grid cells
     * respond to taps.
     */
    private Set<String> enableProvs = new HashSet<>();          // 每次查询的省份列表

    /**
     * Selected province; empty or ALL_AREA turns the province filter off.
     */
    private String area = "";
    /**
     * Selected level name; empty or NNContract.ALL_LEVEL turns the level filter off.
     */
    private String level = "";

    private TextView empty;
    private LinearLayout msg_filter;

    /**
     * Main-thread handler used only for message 1, sent with a delay from initViews, which focuses
     * the search box and opens the soft keyboard.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                search_edit.setFocusable(true);
                search_edit.setFocusableInTouchMode(true);
                search_edit.requestFocus();
                InputMethodManager manager =  (InputMethodManager)search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(search_edit,0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade transition; the same animation pair is used when leaving through cancel or the back
        // key.
        overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
        setContentView(R.layout.activity_msg_search);
        initViews();
    }

    /**
     * Looks up and wires every view, builds the level and area lists, and attaches the adapters.
     * all_area_button and areas_grid are found inside area_filter_layout, and level_curtain inside
     * level_filter_layout, so those panels must be found first.
     */
    private void initViews() {
        mSearch_title_layout = (LinearLayout) findViewById(R.id.search_title_layout);
        search_cancel = (LinearLayout) mSearch_title_layout.findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_confirm = (TextView) mSearch_title_layout.findViewById(R.id.search_confirm);
        search_confirm.setVisibility(View.GONE);
        search_edit = (EditText) mSearch_title_layout.findViewById(R.id.search_edit);
        search_edit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setHint(getString(R.string.hint_query_search_car));
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping into the box closes whichever filter panel is open, passing whether a
                // choice exists so the arrow icon reflects it.
                if (area_filter_layout != null && area_filter_layout.getVisibility() == View.VISIBLE) {
                    showOrHidFilter(area_filter_layout, area_arrow, !TextUtils.isEmpty(area));
                    arrow_area.setVisibility(View.GONE);
                }

                if (level_filter_layout != null && level_filter_layout.getVisibility() == View.VISIBLE) {
                    showOrHidFilter(level_filter_layout, level_arrow, !TextUtils.isEmpty(level));
                    arrow_level.setVisibility(View.GONE);
                }
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // An emptied box resets to the start state: no results, every province back in the
                // grid, and currentKeyword null. With the keyword null, any running block loop
                // stops and any queued processMessages call for the old keyword drops its results.
                if (TextUtils.isEmpty(s1)) {
                    messages.clear();
                    filterMessages.clear();
                    messageSearchAdapter.notifyDataSetChanged();
                    arrow_area.setVisibility(View.GONE);
                    arrow_level.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("请输入关键字进行搜索");
                    currentKeyword = null;
                    enableProvs.clear();

                    areaList.clear();
                    areaList.addAll(Arrays.asList(areas));
                    messageSearchAreasFilterAdapter.notifyDataSetChanged();
                } else {
                    // Every non-empty change starts a fresh search, so each typed character
                    // restarts the scan.
                    searchMessgeBykeyword(s1);
                }
            }
        });

        // Focuses the box and shows the keyboard 500ms after setup, through message 1 of the
        // handler above.
        handler.sendEmptyMessageDelayed(1, 500);

        search_edit.setHint("搜索聊天记录");

        search_result_list = (ListView) findViewById(R.id.search_result_list);
        search_result_list.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));

        messageSearchAdapter = new NNMessageSearchAdapter(this, filterMessages, R.layout.view_search_msg_item);
        search_result_list.setAdapter(messageSearchAdapter);

        search_result_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard; flings and the idle state do
                // not.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        area_filter_layout = (LinearLayout) findViewById(R.id.area_filter_layout);
        // Both filter panels start hidden. showOrHidFilter decides between showing and hiding by
        // checking for GONE, so this starting state matters.
        area_filter_layout.setVisibility(View.GONE);
        all_area_button = (Button) area_filter_layout.findViewById(R.id.all_area_button);
        all_area_button.setOnClickListener(this);

        area_filter = (RelativeLayout) findViewById(R.id.area_filter);
        area_filter.setOnClickListener(this);
        area_arrow = (ImageView) area_filter.findViewById(R.id.area_arrow);
        arrow_area = (ImageView) area_filter.findViewById(R.id.arrow_area);

        level_filter_layout = (LinearLayout) findViewById(R.id.level_filter_layout);
        level_filter_layout.setVisibility(View.GONE);
        filter_content = (ListView) findViewById(R.id.filter_content);

        // The all-levels entry uses ALL_LEVEL for both its name and its shown title, and choosing
        // it turns the level filter off.
        levelList.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));
        LinkedHashMap<String, NNIconInfo> verificationIcons = NNIconUtils.getInstance().getVerificationIcons();
        if (null != verificationIcons && !verificationIcons.isEmpty()) {
            Set<Map.Entry<String, NNIconInfo>> entries = verificationIcons.entrySet();
            for (Map.Entry<String, NNIconInfo> entry : entries) {
                NNIconInfo iconInfo = entry.getValue();
                levelList.add(new NNLevelName(iconInfo.level, iconInfo.title_display));
            }
        }

        levelFiltrateAdapter = new LevelFiltrateAdapter(this, levelList, R.layout.view_level_filtrate_item);
        filter_content.setAdapter(levelFiltrateAdapter);
        filter_content.setOverScrollMode(View.OVER_SCROLL_NEVER);

        filter_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof NNLevelName) {
                    NNLevelName levelName = (NNLevelName) itemAtPosition;
                    // Logs an event for the level held before this tap; the second call, after the
                    // assignment, logs the new one.
                    BaiduEvent(level);
                    levelFiltrateAdapter.setFilterName(levelName.showName);

                    hideSoftInput();
                    // name drives filtering and showName is only displayed. level must be set
                    // before filterByAreaOrLevel reads it.
                    level = levelName.name;
                    BaiduEvent(level);
                    filterByAreaOrLevel();
                    level_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                    showOrHidFilter(level_filter_layout, level_arrow, true);
                    level_text.setText(levelName.showName);
                    arrow_level.setVisibility(View.GONE);
                }
            }
        });

        level_filter = (RelativeLayout) findViewById(R.id.level_filter);
        level_filter.setOnClickListener(this);
        level_arrow = (ImageView) level_filter.findViewById(R.id.level_arrow);
        arrow_level = (ImageView) level_filter.findViewById(R.id.arrow_level);
        level_curtain = level_filter_layout.findViewById(R.id.curtain);
        level_curtain.setOnClickListener(this);

        // 地区选项
        areaList.clear();
        areaList.addAll(Arrays.asList(areas));
        messageSearchAreasFilterAdapter = new NNMessageSearchAreasFilterAdapter(NNMessageSearchActivity.this, areaList, enableProvs, R.layout.view_msg_search_areas_item);
        areas_grid = (GridView) area_filter_layout.findViewById(R.id.areas_grid);
        areas_grid.setNumColumns(4);
        areas_grid.setAdapter(messageSearchAreasFilterAdapter);

        areas_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only provinces found among this search's matched users respond; with no results
                // enableProvs is empty and every tap is ignored. areas[position] is valid because
                // areaList mirrors areas. Example: if every match comes from users in 广东省, only
                // that cell filters.
                if (enableProvs.size() > 0 && enableProvs.contains(areas[position])) {
                    area = areas[position];
                    BaiDuEvent.getInstance().onEvent(NNMessageSearchActivity.this, "E_SCR_AREA_" + area, area);
                    filterByAreaOrLevel();
                    showOrHidFilter(area_filter_layout, area_arrow, true);
                    area_text.setText(area);
                    arrow_area.setVisibility(View.GONE);

                    hideSoftInput();
                    area_text.setTextColor(getResources().getColor(R.color.colorOrange1));

                    // Highlights the tapped cell and resets the previously selected one, which may
                    // be the all-areas button.
                    TextView viewById = (TextView) view.findViewById(R.id.area);
                    viewById.setBackgroundResource(R.drawable.msg_search_filter_area_select);
                    viewById.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (lastSelectedAreaItem != null && lastSelectedAreaItem != viewById) {
                        lastSelectedAreaItem.setBackgroundResource(R.drawable.msg_search_filter_area_normal);
                        lastSelectedAreaItem.setTextColor(getResources().getColor(R.color.colorGray1));
                    }
                    lastSelectedAreaItem = viewById;
                }
            }
        });

        msg_filter = (LinearLayout) findViewById(R.id.msg_filter);
        msg_filter.setVisibility(View.VISIBLE);
        area_text = (TextView) findViewById(R.id.area_text);
        level_text = (TextView) findViewById(R.id.level_text);
        empty = (TextView) findViewById(R.id.empty);
    }

    @Override
    public void onClick(View v) {
        // Handles cancel, the two filter tabs, the all-areas button and the level curtain.
        switch (v.getId()) {
            case R.id.search_cancel:
                hideSoftInput();
                finish();
                this.overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
                break;
            // 筛选--> 地区
            case R.id.area_filter:
                hideSoftInput();
                // 如果级别的筛选框开着，先把它隐藏
                if (level_filter_layout.getVisibility() == View.VISIBLE && View.GONE == area_filter_layout.getVisibility()) {
                    showOrHidFilter(level_filter_layout, level_arrow, !TextUtils.isEmpty(level));
                }

                // The extra arrow shows only while the area panel is opening. Visibility is read
                // here before the animation below changes it.
                if (area_filter_layout.getVisibility() == View.VISIBLE) {
                    arrow_area.setVisibility(View.GONE);
                } else {
                    arrow_area.setVisibility(View.VISIBLE);
                    arrow_level.setVisibility(View.GONE);
                }
                showOrHidFilter(area_filter_layout, area_arrow, !TextUtils.isEmpty(area));
                break;
            // Mirrors the area case with the two panels swapped.
            case R.id.level_filter:
                hideSoftInput();
                // 如果地区的筛选框开着，先把它隐藏
                if (View.GONE == level_filter_layout.getVisibility() && area_filter_layout.getVisibility() == View.VISIBLE) {
                    showOrHidFilter(area_filter_layout, area_arrow, !TextUtils.isEmpty(area));
                }

                if (level_filter_layout.getVisibility() == View.VISIBLE) {
                    arrow_level.setVisibility(View.GONE);
                } else {
                    arrow_level.setVisibility(View.VISIBLE);
                    arrow_area.setVisibility(View.GONE);
                }
                showOrHidFilter(level_filter_layout, level_arrow, !TextUtils.isEmpty(level));
                break;
            case R.id.all_area_button:
                hideSoftInput();
                // ALL_AREA lets every message through the area check.
                area = ALL_AREA;
                BaiDuEvent.getInstance().onEvent(NNMessageSearchActivity.this, "E_SCR_AREA_" + area, area);
                filterByAreaOrLevel();
                // Passes true so the arrow is drawn in its enabled form after a choice.
                showOrHidFilter(area_filter_layout, area_arrow, true);
                area_text.setText(area);
                area_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                all_area_button.setTextColor(getResources().getColor(R.color.colorWhite));
                all_area_button.setBackgroundResource(R.drawable.msg_search_filter_area_select);
                arrow_area.setVisibility(View.GONE);

                if (lastSelectedAreaItem != null && lastSelectedAreaItem != all_area_button) {
                    lastSelectedAreaItem.setBackgroundResource(R.drawable.msg_search_filter_area_normal);
                    lastSelectedAreaItem.setTextColor(getResources().getColor(R.color.colorGray1));
                }
                lastSelectedAreaItem = all_area_button;
                break;
            // Tapping the shaded space under the level list closes the panel and keeps the current
            // level.
            case R.id.curtain:
                hideSoftInput();
                showOrHidFilter(level_filter_layout, level_arrow, !TextUtils.isEmpty(level));
                arrow_level.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a level event to the analytics helper, with the level in the event name.
     */
    private void BaiduEvent(String level) {
        BaiDuEvent.getInstance().onEvent(NNMessageSearchActivity.this, "E_SCR_LEVEL_" + level, level);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Back is handled on key release and finishes with the fade transition. Returning true
        // consumes the release, so the default back handling does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
            finish();
            this.overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     *  搜索消息
     */
    private void searchMessgeBykeyword(String keyword) {
        // Set first, so that earlier worker loops and queued processMessages calls see the changed
        // keyword and stop.
        currentKeyword = keyword;
        // Drops the previous keyword's results. The per-target counts restart as well, because
        // they count from the first message of this search.
        messages.clear();
        filterMessages.clear();
        enableProvs.clear();
        msgMap.clear();
        msgIndexMap.clear();
        // The first block of up to CACHE_COUNT messages is read from the database only while
        // cacheMsgs is empty. It is read on this thread and kept for later searches; after that
        // only the later blocks are read again.
        if (cacheMsgs != null && cacheMsgs.size() > 0) {
            processMessages(cacheMsgs, keyword);
        } else {
            List<NNRongMessage> msgs = RongDbHelper.instance(this).findMessagesByCount(0, CACHE_COUNT);
            cacheMsgs.addAll(msgs);
            processMessages(cacheMsgs, keyword);
        }

        // Shows the first block's matches at once, before the worker reads more.
        if (filterMessages != null && filterMessages.size() > 0) {
            searchHandler.sendEmptyMessage(MSG_SEARCH_REFRESH_LIST);
        }

        // One worker thread means a new search's loop waits for the old one, which exits after its
        // next read sees the changed keyword.
        if (pool == null) {
            pool = Executors.newFixedThreadPool(1);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (cacheMsgs != null && cacheMsgs.size() > 0) {
                    int i = 0;
                    // Reads the blocks after the cached one, INC_COUNT messages each: i = 0 reads
                    // from offset 5000, i = 1 from 10000. It stops when a block comes back empty
                    // or the keyword changes.
                    while (!TextUtils.isEmpty(keyword) && keyword.equals(currentKeyword)) {
                        List<NNRongMessage> msgs = RongDbHelper.instance(NNMessageSearchActivity.this).findMessagesByCount(CACHE_COUNT + INC_COUNT * i++, INC_COUNT);
                        // Checked again after the read, since typing may have changed the keyword
                        // while the database call ran.
                        if (TextUtils.isEmpty(keyword) || !keyword.equals(currentKeyword)) {
                            break;
                        }
                        if (msgs != null && msgs.size() > 0) {
                            // Matching runs on the main thread. The refresh message queues behind
                            // the posted runnable on the same handler, so the list is redrawn
                            // after the block is merged.
                            searchHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processMessages(msgs, keyword);
                                }
                            });
                            searchHandler.sendEmptyMessage(MSG_SEARCH_REFRESH_LIST);
                        } else {
                            // An empty block ends the scan; the final refresh shows the no-result
                            // text if nothing matched.
                            searchHandler.sendEmptyMessage(MSG_SEARCH_REFRESH);
                            break;
                        }
                    }
                } else {
                    // With nothing cached there is nothing further to scan, so only the
                    // empty-state text is refreshed.
                    searchHandler.sendEmptyMessage(MSG_SEARCH_REFRESH);
                }
            }
        });
    }

    /**
     * Runs on the UI thread; pages read by the pool thread are posted here. It builds the new maps and lists in locals
     * and copies them into the fields only if the keyword is still current at the end, so a search
     * that was overtaken by newer typing never replaces the newer results.
     */
    private void processMessages(List<NNRongMessage> cacheMsgs, String keyword) {
        // Drops blocks for a keyword that is no longer current, including blocks posted by an
        // overtaken worker loop.
        if (TextUtils.isEmpty(keyword) || !keyword.equals(currentKeyword)) {
            return;
        }
        Map<String, NNIMUserHistoryMessages> newMsgMap = new HashMap<>();
        Map<String, Integer> newMsgIndexMap = new HashMap<>();
        List<NNIMUserHistoryMessages> newMessages = new ArrayList<>();
        List<NNIMUserHistoryMessages> newFilterMessages = new ArrayList<>();
        // Starts from the current maps, so a later block adds to the conversations and counts
        // found in earlier blocks.
        if (msgMap != null && msgMap.size() > 0) {
            newMsgMap.putAll(msgMap);
        }
        if (msgIndexMap != null && msgIndexMap.size() > 0) {
            newMsgIndexMap.putAll(msgIndexMap);
        }

        processLock = true;
        if (cacheMsgs != null && cacheMsgs.size() != 0) {
            // Equal to keyword here, since the check at the top returns otherwise.
            String tempKeyword = currentKeyword;
            if (TextUtils.isEmpty(tempKeyword)) {
                return;
            }
            // All space-separated words must occur, ignoring case. Example: "red car" matches "Red
            // Car sold" but not "red bike".
            String[] keys = tempKeyword.split(" ");
            for (int ki = 0; ki < keys.length; ki ++) {
                if (!TextUtils.isEmpty(keys[ki])) {
                    keys[ki] = keys[ki].replace(" ", "");
                }
            }

            // 需要补充用户信息的历史对象id
            List<String> historyIds = new ArrayList<>();
            // Each message raises its target's count whether it matches or not. The count is
            // therefore the message's 1-based position among that target's messages scanned so
            // far.
            for (NNRongMessage message : cacheMsgs) {
                String targetId = message.getTargetId();
                if (newMsgIndexMap.containsKey(targetId)) {
                    newMsgIndexMap.put(targetId, newMsgIndexMap.get(targetId) + 1);
                } else {
                    newMsgIndexMap.put(targetId, 1);
                }

                // Only text messages of type "RC:TxtMsg" or "RCN:TxtMsg" are searched, and only
                // when the target id does not start with "csr".
                if ((!message.getTargetId().startsWith("csr")) && (message.getConversationType().equals("RC:TxtMsg") || message.getConversationType().equals("RCN:TxtMsg"))) {
                    String content = message.getContent();
                    //判断消息是包含关键字
                    boolean matchKeyWord = false;
                    // The first absent word ends the loop with false; if every word is present it
                    // stays true.
                    for (String key1 : keys) {
                        if (!(TextUtils.isEmpty(key1) || TextUtils.isEmpty(content)) && content.toLowerCase().contains(key1.toLowerCase())) {
                            matchKeyWord = true;
                        } else {
                            matchKeyWord = false;
                            break;
                        }
                    }

                    if (matchKeyWord) {
                        // Later matches for a known target join its existing entry; only the first
                        // match creates an entry.
                        if (newMsgMap.containsKey(targetId)) {
                            //一个历史人对应多条消息
                            NNIMUserHistoryMessages msgs = newMsgMap.get(targetId);
                            msgs.addHistoryMsg(message);
                        } else {
                            // Only targets that are new in this call are looked up for user
                            // details below.
                            historyIds.add(targetId);
                            List<NNRongMessage> tmpMsgs = new ArrayList<>();
                            // The first match stores its position as the extra. Example: if target
                            // A's first two messages do not match and the third does, the extra is
                            // "3".
                            message.setExtra(String.valueOf(newMsgIndexMap.get(targetId)));
                            tmpMsgs.add(message);
                            // The target id fills two fields until user or group details replace
                            // them; the other text fields start empty.
                            NNIMUserHistoryMessages messages = new NNIMUserHistoryMessages(tmpMsgs, "", "", "", targetId, targetId, "");
                            // Category "3" marks a group chat, whose avatar and name come from the
                            // cached group info.
                            if ("3".equals(message.getCategoryId())) {
                                //群聊名称
                                IMGroupInfoDB group_ = UsersCacheHelper.getInstance().getGroupInfoById(NNApplication.getContext(), message.getTargetId());
                                if (group_ != null) {
                                    messages.setAvatar(group_.getIcon());
                                    if (!TextUtils.isEmpty(group_.getName())) {
                                        messages.setName(group_.getName());
                                    }
                                }
                            }

                            newMsgMap.put(targetId, messages);
                        }
                    }
                }
            }
            // Every returned user's province enables its grid cell, even for group entries.
            // Non-group entries also take the user's area, avatar, level, name and province.
            List<IMHistoryUserNew> historyUserByIds = UsersCacheHelper.getInstance().getHistoryUserByIds_New(NNMessageSearchActivity.this, historyIds);
            if (historyUserByIds != null && historyUserByIds.size() > 0) {
                for (IMHistoryUserNew user : historyUserByIds) {
                    String id = user.getId();
                    enableProvs.add(user.getProv());
                    NNIMUserHistoryMessages nnimUserHistoryMessages = newMsgMap.get(id);

                    boolean isGroupChat = false;
                    // isGroupChat stays false if the entry is missing or has no history. In that
                    // case the null check on the next condition decides whether user info is
                    // applied.
                    try {
                        isGroupChat = "3".equals(nnimUserHistoryMessages.getHistoryMessage().get(0).getCategoryId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Group entries keep the group details set above.
                    if (nnimUserHistoryMessages != null && !isGroupChat) {
                        nnimUserHistoryMessages.setArea(user.getArea());
                        nnimUserHistoryMessages.setAvatar(user.getSmall_avatar());
                        nnimUserHistoryMessages.setLevel(user.getLevel());
                        nnimUserHistoryMessages.setName(user.getName());
                        nnimUserHistoryMessages.setProv(user.getProv());
                    }
                }
            }

            // messages holds every matched conversation unfiltered, so a filter change can
            // re-filter without searching again.
            newMessages.clear();
            newMessages.addAll(newMsgMap.values());

            // Refills the grid with every province; whether a cell responds depends on
            // enableProvs.
            areaList.clear();
            areaList.addAll(Arrays.asList(areas));

            newFilterMessages.clear();
            // Applies the same area and level rule as filterByAreaOrLevel, to the local lists.
            for (NNIMUserHistoryMessages newMessage : newMessages) {
                if (area.equals(ALL_AREA) || TextUtils.isEmpty(area) || area.equals(newMessage.getProv())) {
                    //过滤消息的区域
                } else {
                    continue;
                }
                if (level.equals(NNContract.ALL_LEVEL) || TextUtils.isEmpty(level) || level.equals(newMessage.getLevel())) {
                    newFilterMessages.add(newMessage);
                }
            }

            sortMessages(newFilterMessages);

            // Commits only if the keyword is still current. The maps use putAll because the locals
            // began as copies of them.
            if (!TextUtils.isEmpty(keyword) && keyword.equals(currentKeyword)) {
                this.messages.clear();
                this.messages.addAll(newMessages);
                this.filterMessages.clear();
                this.filterMessages.addAll(newFilterMessages);
                this.msgIndexMap.putAll(newMsgIndexMap);
                this.msgMap.putAll(newMsgMap);
            }
            processLock = false;
        }
    }

    /**
     * Settles the empty-text view once a scan ends. filterMessages decides its final visibility,
     * and the text depends on whether a keyword is set.
     */
    private void refreshListUI() {
        if (messages.size() > 0) {
            msg_filter.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
        if (filterMessages.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentKeyword)) {
                empty.setText("未找到相关结果，您可以更换\n关键字或筛选条件");
            } else {
                empty.setText("请输入关键字进行搜索");
            }
        }
    }

    /**
     * 根据区域/等级进行过滤数据
     */
    private void filterByAreaOrLevel() {
        // Rebuilds the shown list from messages using the current area and level. Example: area
        // "广东省" with level ALL_LEVEL keeps only conversations whose province is 广东省.
        filterMessages.clear();
        for (NNIMUserHistoryMessages newMessage : messages) {
            if (area.equals(ALL_AREA) || TextUtils.isEmpty(area) || area.equals(newMessage.getProv())) {
                //过滤消息的区域
            } else {
                continue;
            }
            if (level.equals(NNContract.ALL_LEVEL) || TextUtils.isEmpty(level) || level.equals(newMessage.getLevel())) {
                filterMessages.add(newMessage);
            }
        }
        sortMessages(filterMessages);
        messageSearchAdapter.notifyDataSetChanged();
        if (filterMessages.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentKeyword)) {
                empty.setText("未找到相关结果，您可以更换\n关键字或筛选条件");
            } else {
                empty.setText("请输入关键字进行搜索");
            }
        }
    }

    private boolean processLock;

    /**
     * Sorts newest first by the received time of the first message in each history list. A
     * conversation without messages counts as time 0 and goes last.
     */
    private void sortMessages(List<NNIMUserHistoryMessages> newFilterMessages) {
        Collections.sort(newFilterMessages, new Comparator<NNIMUserHistoryMessages>() {
            @Override
            public int compare(NNIMUserHistoryMessages o1, NNIMUserHistoryMessages o2) {
                Long t1 = 0L;
                List<NNRongMessage> historyMessage1 = o1.getHistoryMessage();
                if (historyMessage1 != null && historyMessage1.size() > 0) {
                    t1 = historyMessage1.get(0).getReceivedTime();
                }
                Long t2 = 0L;
                List<NNRongMessage> historyMessage2 = o2.getHistoryMessage();
                if (historyMessage2 != null && historyMessage2.size() > 0) {
                    t2 = historyMessage2.get(0).getReceivedTime();
                }
                return t2.compareTo(t1);
            }
        });
    }

    /**
     * Adapter for the area grid; searchHandler notifies it after each result update.
     */
    private NNMessageSearchAreasFilterAdapter messageSearchAreasFilterAdapter;

    /**
     * 显示或者隐藏筛选
     *
     * @param filter   筛选
     * @param arrow    箭头
     * @param haveTier 是否已选择筛选条件
     */
    private void showOrHidFilter(final View filter, final ImageView arrow, final boolean haveTier) {
        // The panel slides 500px down into place when shown and back up when
        // hidden, taking 200ms either way. The curtain stays hidden while the panel moves, so a
        // tap cannot land mid-animation. The panel is set to GONE only after the hide animation
        // ends.
        if (View.GONE == filter.getVisibility()) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(filter, "translationY",
                    -500.0f, 0);
            animShow.setDuration(200);
            animShow.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The arrow points up while the panel is open, and is drawn enabled when
                    // haveTier says a choice exists.
                    arrow.setImageResource(haveTier ? R.drawable.arrow_enable_up : R.drawable.arrow_disable_up);
                    filter.setVisibility(View.VISIBLE);
                    filter.findViewById(R.id.curtain).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    filter.findViewById(R.id.curtain).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animShow.start();
        } else {
            ObjectAnimator animHide = ObjectAnimator.ofFloat(filter, "translationY",
                    0, -500.0f);
            animHide.setDuration(200);
            animHide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    arrow.setImageResource(haveTier ? R.drawable.arrow_enable_down : R.drawable.arrow_disable_down);
                    filter.findViewById(R.id.curtain).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    filter.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animHide.start();
        }
    }

    /**
     * Hides the keyboard for the focused view. Failures, such as having no focused view, are
     * caught and only printed.
     */
    private void hideSoftInput() {
        try {
            if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Size of the first block, read on the UI thread and kept in cacheMsgs.
     */
    private final int CACHE_COUNT = 5000;

    /**
     * Size of each later block the worker reads.
     */
    private final int INC_COUNT = 5000;

    /**
     * First block of messages, loaded by the first search and reused by every later one.
     */
    private List<NNRongMessage> cacheMsgs = new ArrayList<>();

    /**
     * Codes for searchHandler: REFRESH settles the empty state when a scan ends, and REFRESH_LIST
     * redraws the lists after new matches.
     */
    private static final int MSG_SEARCH_REFRESH = 1;
    private static final int MSG_SEARCH_REFRESH_LIST = 0;

    /**
     * Single worker thread for the block reads.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);
    /**
     * Matched conversations of the current search, keyed by target id.
     */
    private Map<String, NNIMUserHistoryMessages> msgMap = new HashMap<>();
    /**
     * For each target, the number of messages scanned so far in the current search.
     */
    private Map<String, Integer> msgIndexMap = new HashMap<>();
    private List<NNIMUserHistoryMessages> messages = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there.
     */
    private MsgSearchHandler searchHandler = new MsgSearchHandler(this);

    /**
     * Holds the activity weakly, so queued refreshes do not keep a finished activity alive; they
     * are skipped once it has been collected.
     */
    static class MsgSearchHandler extends Handler {
        WeakReference<NNMessageSearchActivity> msgSearch;

        MsgSearchHandler(NNMessageSearchActivity activity) {
            msgSearch = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                NNMessageSearchActivity searchActivity = msgSearch.get();
                if (searchActivity == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_SEARCH_REFRESH:
                        searchActivity.refreshListUI();
                        break;
                    case MSG_SEARCH_REFRESH_LIST:
                        // Hides the empty text when there are results, passes the keyword to the
                        // adapter, and redraws both the result list and the area grid.
                        if (searchActivity.filterMessages != null && searchActivity.filterMessages.size() > 0) {
                            searchActivity.empty.setVisibility(View.GONE);
                        }
                        searchActivity.messageSearchAdapter.setKeyword(searchActivity.currentKeyword);
                        searchActivity.messageSearchAdapter.notifyDataSetChanged();
                        searchActivity.messageSearchAreasFilterAdapter.notifyDataSetChanged();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
