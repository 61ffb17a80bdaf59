/*
 * Lets the user pick recipients for a group message from their follow list, narrowing it by brand,
 * area and certification-level tag buttons or by search text. When the launch intent asks for it,
 * doStartAnimation seeds the list and any earlier selection from static NNContract fields.
 * refreshData then indexes that list by user id into nnUserInfoFollows, and each tag click or
 * clear runs searchOnFilterChanged, which rebuilds repository1 from that map and re-sorts the
 * adapter. Brand and area tags arrive asynchronously from the filter API and are laid out by
 * fillFilterData; the level tags are built locally. Selection lives in the adapter's
 * mSelectGroupUserStates: refreshViews mirrors it into the add button and the select-all label,
 * and the add action copies it into NNContract.groupUserStates before finishing.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.ISelectUserChengeListener;
import com.valvira.niuniuqiche.models.BrandAndAreaFilters;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reuses the follow-list screen of its parent, hiding the parent's title bar, list and add-user
 * button until a search or filter result is shown.
 */
public class NNGroupMembersFilterActivity extends NNMyFollowActivity {
    private TextView keywords;
    private TextView clear_filter;
    private TextView search_filter;
    private LinearLayout brands_layout;
    private LinearLayout areas_layout;
    private LinearLayout level_layout;
    private TextView mGroupCreateText;
    private TextView filter_cancel;
    private TextView filter_select;
    private TextView result_count;
    private FrameLayout filter_select_layout;
    private LinearLayout filter_layout;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Value of the "byClick" intent extra. "SEARCH_CONTENT" makes initSubView toggle the level
     * layout instead of forcing the soft keyboard to stay visible.
     */
    private String mByClick;
    /**
     * Request code that onActivityResult matches before merging a returned selection map.
     */
    private final int RESULT = 1;
    /**
     * Rebuilt from the adapter's selection keys each time the add action runs; mGroupName receives
     * the matching map values in the same order.
     */
    private List mIds = new ArrayList(); //选中Ids
    private List mGroupName = new ArrayList();//选中 Names
    /**
     * Stays null unless the intent flag "isGetData_selectGroupUserStates" is set; it is then
     * handed to the adapter as its starting selection.
     */
    private Map<Integer, Boolean> selectGroupUserStates; //以前是否已添加列表
    /**
     * Filled from the server response and then padded in place with "empty" placeholders by
     * fillFilterData, so after layout it can hold more entries than the server sent.
     */
    private List<String> areaList = new ArrayList<>();
    private List<String> brandsList = new ArrayList<>();
    /**
     * Type codes passed to fillFilterData. They choose the row width and which selected-set a tag
     * click updates.
     */
    final int FILTER_TYPE_BRAND = 0;//品牌
    final int FILTER_TYPE_AREA = 1;//区域
    final int FILTER_TYPE_LEVEL = 2;//认证类型
    /**
     * Tags currently chosen in each category. searchOnFilterChanged treats an empty set as
     * matching every user.
     */
    Set<String> selectedAreas = new HashSet<>();
    Set<String> selectedBrands = new HashSet<>();
    Set<String> selectedLevels = new HashSet<>();
    /**
     * All chosen tags across the three categories, in click order. It is joined into the keywords
     * text view.
     */
    List<String> keywords_list = new ArrayList<>();
    private LinearLayout search_sub_layout;
    private LinearLayout mGroupCreateTextLayout;
    /**
     * Tag views currently highlighted, kept so that clearFilters can restore their unselected
     * look.
     */
    List<TextView> selectedFilter = new ArrayList<>();

    @Override
    protected void doStartAnimation() {
        overridePendingTransition(R.anim.activity_alpha_in, -1);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent()
                .getBooleanExtra("isGetData_selectGroupUserStates",
                        false)) {
            selectGroupUserStates = NNContract.selectGroupUserStates;
            // The list is cleared first so that the seeded models replace, rather than append to,
            // anything already there.
            mSourceDateList.clear();
            mSourceDateList.addAll(NNContract.followSortModels);
        }

        mByClick = getIntent().getStringExtra("byClick");
    }

    @Override
    protected void refreshData(boolean needReset, boolean needReadCache) {
        // With no seeded list, the parent loads the data. Otherwise the network load is skipped
        // and only the id-keyed map is rebuilt from the seeded models; a repeated id keeps the
        // last model seen.
        if (mSourceDateList == null || mSourceDateList.size() <= 0) {
            super.refreshData(needReset, needReadCache);
        } else {
            nnUserInfoFollows.clear();
            for (FollowSortModel followSortModel : mSourceDateList) {
                int key = followSortModel.getNnUserInfo().getId();
                nnUserInfoFollows.put(key, followSortModel.getNnUserInfo());
            }
            listNotifyDataSetChanged();
        }
    }

    /**
     * Empty override, so the parent's handling for this case does not run. List visibility is
     * driven by listNotifyDataSetChanged and refreshViews instead.
     */
    @Override
    protected void haveDataSetViews() {

    }

    /**
     * Empty override for the no-data case, for the same reason as the one above.
     */
    @Override
    protected void noDataSetViews() {

    }

    @Override
    protected void initSubView() {
        // Fixes the search bar row to 56dp, converted to pixels for the current screen density.
        layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this,
                        56));
        search_sub_layout = (LinearLayout) findViewById(R.id.search_sub_layout);
        search_sub_layout.setLayoutParams(layoutParams);

        // An empty level_name together with empty search text makes listNotifyDataSetChanged keep
        // the list hidden, so the screen opens on the filter panel.
        level_name = "";
        mFollowList.setVisibility(View.GONE);

        mTitle_layout.setVisibility(View.GONE);
        pub_add_user.setVisibility(View.GONE);

        // title
        mTitle_text.setText("选择收信人");
        mTitle_text.setFocusable(true);
        mTitle_text.setFocusableInTouchMode(true);


        mGroupCreateTextLayout = (LinearLayout) findViewById(R.id.group_create_text_layout);
        // Starts disabled; refreshViews enables it once the adapter holds at least one selected
        // user.
        mGroupCreateTextLayout.setEnabled(false);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setOnClickListener(this);

        mGroupCreateText = (TextView) findViewById(R.id.group_create_text);
        mGroupCreateText.setText("添加");

        result_count = (TextView) findViewById(R.id.result_count);

        filter_cancel = (TextView) findViewById(R.id.filter_cancel);
        filter_cancel.setOnClickListener(this);
        filter_cancel.setVisibility(View.VISIBLE);

        filter_select_layout = (FrameLayout) findViewById(R.id.filter_select_layout);
        filter_select_layout.setVisibility(View.GONE);

        filter_select = (TextView) findViewById(R.id.filter_select);
        filter_select.setOnClickListener(this);
        filter_select.setText("全选");

        // onClick
        page_progress.setOnClickListener(this);
        // 选择联系人 状态改变事件监听
        followSortAdapter.setISelectUserChengeListener(new ISelectUserChengeListener() {
            @Override
            public void onChenged() {
                refreshViews();
            }
        });
        // Only passed on when the intent asked for the shared state; otherwise the adapter keeps
        // the selection it was built with.
        if (null != selectGroupUserStates) {
            followSortAdapter.setmSelectGroupUserStates(selectGroupUserStates);
        }

        if ("SEARCH_CONTENT".equals(mByClick)) {
            showOrHidLevelLayout(m_follow_filter_content);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        filter_layout = (LinearLayout) findViewById(R.id.filter_layout);
        filter_layout.setVisibility(View.VISIBLE);
        areas_layout = (LinearLayout) findViewById(R.id.areas_layout);
        brands_layout = (LinearLayout) findViewById(R.id.brands_layout);
        List<String> levels = new ArrayList<>();
        // Five local level labels. At four per row, fillFilterData pads them with three blanks,
        // which gives two rows of four.
        String[] levelStrs = new String[]{"4S认证", "综合展厅", "资源公司", "身份认证", "手机认证",};
        levels.addAll(Arrays.asList(levelStrs));

        level_layout = (LinearLayout) findViewById(R.id.level_layout);
        fillFilterData(level_layout, levels, FILTER_TYPE_LEVEL);
        keywords = (TextView) findViewById(R.id.keywords);
        keywords.setVisibility(View.GONE);
        clear_filter = (TextView) findViewById(R.id.clear_filter);
        clear_filter.setOnClickListener(this);
        search_filter = (TextView) findViewById(R.id.search_filter);
        search_filter.setOnClickListener(this);

        // If any of these views is absent, or the search box's params are not FrameLayout params,
        // the exception is printed and the rest of setup still runs.
        try {
            m_filter_level_layout.setVisibility(View.GONE);
            mFollow_filter_jump.setVisibility(View.GONE);
            search_divider.setVisibility(View.GONE);

            FrameLayout.LayoutParams searchEditParams =
                    (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.search_edit_layout))
                            .getLayoutParams();//取搜索框布局当前的布局参数
            searchEditParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;// 控件的位置位居水平居中垂直居中。
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (follow_search_edit != null) {
            follow_search_edit.requestFocus();
        }

        // Brand and area tag rows appear later, when this request's callback returns; only the
        // level rows exist at this point.
        requestBrandsAndAreasFilter();
    }

    /**
     * @param type   0:品牌，1:区域，2:认证类型
     */
    private void fillFilterData(LinearLayout layout, List<String> data, final int type) {
        // Empty or null data adds nothing. Otherwise tags are laid out in rows of four, or three
        // for brands. The list is padded in place with "empty" spacers so the last row's cells
        // keep the same weighted width as full rows.
        if (data == null || data.size() == 0) {
            return;
        }
        int allempty = 4;
        if (type == FILTER_TYPE_BRAND) {
            allempty = 3;
        }
        // Worked case: seven brands gives 7 % 3 = 1, so empty = 2 and nine cells in three rows.
        // Six brands gives remainder 0, so empty equals allempty and is reset to 0.
        int xData = data.size() % allempty;
        int empty = allempty - xData;// 默认需要填充的空格数
        if (empty == allempty) {//不需要
            empty = 0;
        }
        for (int i = 0; i < empty; i++) {
            data.add("empty");
        }
        LinearLayout linearLayout = null;
        for (int i = 0; i < data.size(); i++) {
            final String filter = data.get(i);
            final TextView tv = new TextView(NNGroupMembersFilterActivity.this);
            // Each cell has weight 1 and a fixed 39dp height, with 6dp side margins and a 12dp top
            // margin, so cells in a row share its width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(NNGroupMembersFilterActivity.this, 39));
            layoutParams.weight = 1;
            layoutParams.setMargins(ViewUtils.dip2px(NNGroupMembersFilterActivity.this, 6), ViewUtils.dip2px(NNGroupMembersFilterActivity.this, 12), ViewUtils.dip2px(NNGroupMembersFilterActivity.this, 6), ViewUtils.dip2px(NNGroupMembersFilterActivity.this, 0));
            tv.setLayoutParams(layoutParams);
            // Any entry equal to "empty", padded or not, becomes a blank spacer with no text,
            // background or click listener.
            if (!filter.equals("empty")) {
                tv.setGravity(Gravity.CENTER);
                tv.setText(filter);
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.bg_histroy_tag_click);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(getResources().getColor(R.color.colorGray0));
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each click toggles the tag in its own category set. It is also added to
                        // or removed from the shared keywords_list and selectedFilter, and the
                        // colours switch between the selected and unselected look.
                        switch (type) {
                            case FILTER_TYPE_BRAND:
                                if (!selectedBrands.contains(filter)) {
                                    selectedBrands.add(filter);
                                    keywords_list.add(filter);
                                    selectedFilter.add(tv);
                                    tv.setBackgroundResource(R.drawable.bg_myfollow_filter_tab);
                                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                                } else {
                                    selectedBrands.remove(filter);
                                    keywords_list.remove(filter);
                                    selectedFilter.remove(tv);
                                    tv.setBackgroundResource(R.drawable.bg_histroy_tag_click);
                                    tv.setTextColor(getResources().getColor(R.color.colorGray1));
                                }
                                break;
                            case FILTER_TYPE_AREA:
                                if (!selectedAreas.contains(filter)) {
                                    selectedAreas.add(filter);
                                    keywords_list.add(filter);
                                    selectedFilter.add(tv);
                                    tv.setBackgroundResource(R.drawable.bg_myfollow_filter_tab);
                                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                                } else {
                                    selectedAreas.remove(filter);
                                    keywords_list.remove(filter);
                                    selectedFilter.remove(tv);
                                    tv.setBackgroundResource(R.drawable.bg_histroy_tag_click);
                                    tv.setTextColor(getResources().getColor(R.color.colorGray1));
                                }
                                break;
                            case FILTER_TYPE_LEVEL:
                                if (!selectedLevels.contains(filter)) {
                                    selectedLevels.add(filter);
                                    keywords_list.add(filter);
                                    selectedFilter.add(tv);
                                    tv.setBackgroundResource(R.drawable.bg_myfollow_filter_tab);
                                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                                } else {
                                    selectedLevels.remove(filter);
                                    keywords_list.remove(filter);
                                    selectedFilter.remove(tv);
                                    tv.setBackgroundResource(R.drawable.bg_histroy_tag_click);
                                    tv.setTextColor(getResources().getColor(R.color.colorGray1));
                                }
                                break;
                        }
                        // List.toString gives "[a, b]"; stripping the brackets leaves "a, b" for
                        // display. An empty list gives "[]", which becomes "" and hides the
                        // keywords view.
                        String string = keywords_list.toString();
                        if (!TextUtils.isEmpty(string)) {
                            string = string.replace("[", "").replace("]", "");
                        }
                        if (TextUtils.isEmpty(string)) {
                            keywords.setVisibility(View.GONE);
                        } else {
                            keywords.setVisibility(View.VISIBLE);
                            keywords.setText(string);
                        }
                        // The result list is recomputed after every toggle, so the count label is
                        // always current.
                        searchOnFilterChanged();
                    }
                });
            }
            // A new horizontal row starts at every multiple of allempty. Index 0 always creates
            // one, so linearLayout is set before the first addView.
            int x = i % allempty;
            if (x == 0) {
                linearLayout = new LinearLayout(NNGroupMembersFilterActivity.this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(linearLayout);
            }
            linearLayout.addView(tv);
        }
    }

    private void clearFilters() {
        // Clears only the selection state and the tag colours. Callers hide the keywords view and
        // rerun searchOnFilterChanged themselves.
        selectedAreas.clear();
        selectedBrands.clear();
        selectedLevels.clear();
        keywords_list.clear();
        keywords.setText("");
        for (TextView tv : selectedFilter) {
            tv.setBackgroundResource(R.drawable.bg_histroy_tag_click);
            tv.setTextColor(getResources().getColor(R.color.colorGray1));
        }
    }

    protected void searchOnFilterChanged() {
        // Rebuilds repository1 from every indexed user. Within a category a user matches if any
        // chosen tag is a substring of the user's value; across categories all three must match.
        // Example: areas {A} and brands {B, C} keep a user whose prov contains A and whose
        // main_brand contains B or C, whatever their level.
        repository1.clear();
        Iterator<Map.Entry<Integer, NNUserInfo>> it =
                nnUserInfoFollows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, NNUserInfo> entry = it.next();
            String city = entry.getValue().getProv();//城市
            city = convertString(city);
            String brand = entry.getValue().getMain_brand();
            brand = convertString(brand);
            String level = entry.getValue().getLevel();
            level = convertString(level);
            // The level code is mapped to a display name for comparison with the level tags. If
            // that name is empty, the raw level string is used instead.
            String levelName = NNContract.UserLevel.getSubName(level);

            boolean isCityContains = false, isBrandContains = false, isLevelContains = false;
            if (selectedAreas != null && selectedAreas.size() > 0) {
                Iterator<String> iterator = selectedAreas.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // The test is a substring match, so one area tag selects every prov string
                    // that contains it.
                    if (city.contains(next)) {
                        isCityContains = true;
                        break;
                    }
                }
            } else {
                isCityContains = true;
            }
            if (selectedBrands != null && selectedBrands.size() > 0) {
                Iterator<String> iterator = selectedBrands.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (brand.contains(next)) {
                        isBrandContains = true;
                        break;
                    }
                }
            } else {
                isBrandContains = true;
            }
            if (selectedLevels != null && selectedLevels.size() > 0) {
                Iterator<String> iterator = selectedLevels.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (TextUtils.isEmpty(levelName)) {
                        levelName = level;
                    }
                    if (levelName.contains(next)) {
                        isLevelContains = true;
                        break;
                    }
                }
            } else {
                isLevelContains = true;
            }
            if (isCityContains && isBrandContains && isLevelContains) {
                repository1.add(entry.getValue());
            }
        }
        // The search button shows the match count and is disabled at zero, so an empty result
        // cannot be opened.
        search_filter.setText(repository1.size() + "人符合筛选条件");
        if (repository1.size() <= 0) {
            search_filter.setEnabled(false);
        } else {
            search_filter.setEnabled(true);
        }
        // The filtered users are given pinyin sort keys and pushed into the adapter before the
        // counts and labels are recomputed.
        setPinYinAndSortByNNUserInfo(repository1);
        refreshAdapter();
        followSortAdapter.notifyDataSetChanged();
        refreshViews();
        filter_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Users already present in groupUserStates cannot be toggled here; a click on them returns
        // without changing the selection.
        FollowSortModel model = (FollowSortModel) followSortAdapter.getItem(position);

        NNUserInfo user = model.getNnUserInfo();
        if (null !=  groupUserStates) {
            if (null != groupUserStates.get(user.id) ) {
                return;
            }
        }
        followSortAdapter.selectUser(user);
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // The adapter is built over mSourceDateList in the "CONTACTS_QCY_ADD" mode, with
        // groupUserStates passed in as well.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item,
                "CONTACTS_QCY_ADD", groupUserStates);
    }

    @Override
    protected void listNotifyDataSetChanged() {
        // Posted to the UI thread because this refresh can be triggered from data-load callbacks
        // as well as from the UI.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 标记列表选中操作 { 初始化查询操作 }
                followSortAdapter.setCurrentListSelectedOperation();

                // There are three visibility states. With no level name and no search text, both
                // the list and the no-data view are hidden; with a query but no rows, only the
                // no-data view shows; otherwise the list shows.
                if (TextUtils.isEmpty(level_name)
                        && TextUtils.isEmpty(follow_search_edit.getText())) {
                    search_nodata.setVisibility(View.GONE);
                    mFollowList.setVisibility(View.GONE);
                } else if (mSourceDateList.size() == 0) {
                    search_nodata.setVisibility(View.VISIBLE);
                    mFollowList.setVisibility(View.GONE);
                } else {
                    search_nodata.setVisibility(View.GONE);
                    mFollowList.setVisibility(View.VISIBLE);
                }

                refreshAdapter();
                followSortAdapter.notifyDataSetChanged();
                refreshViews();
                String searchText = "";
                if (follow_search_edit != null && follow_search_edit.getText() != null) {
                    searchText = follow_search_edit.getText().toString();
                }
                // Spaces are stripped first, so text made only of spaces still counts as empty and
                // keeps the filter panel visible.
                String temp = searchText.replace(" ", "");
                if (TextUtils.isEmpty(temp)) {
                    filter_layout.setVisibility(View.VISIBLE);
                } else {
                    filter_layout.setVisibility(View.GONE);
                }

                if (mSourceDateList != null && mSourceDateList.size() > 0) {
                    search_filter.setText(mSourceDateList.size() + "人符合筛选条件");
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSubClick(View v) {
        switch (v.getId()) {
            case R.id.filter_cancel:
                // Cancel drops the whole selection and refreshes the labels before closing the
                // screen.
                followSortAdapter.unSelectAllFilter();
                refreshViews();
                finish();
                break;

            case R.id.filter_select:
                // Acts as a toggle: when fewer rows are selected than the adapter shows, it
                // selects all; when every row is already selected, it deselects all. Analytics
                // failures are printed and do not block the selection.
                if (followSortAdapter.getCurListSelectedCount() < followSortAdapter.getCount()) {
                    try {
                        BaiDuEvent.getInstance().onEvent(this,
                                "E_CG_FILTER_S_ALL");
                        if (!TextUtils.isEmpty(follow_search_edit.getText().toString())) {
                            BaiDuEvent.getInstance().onEvent(this,
                                    "E_V1_MYGROUP", "搜索结果-全选");
                        } else {
                            BaiDuEvent.getInstance().onEvent(this,
                                    "E_V1_MYGROUP", "筛选结果-全选");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    followSortAdapter.selectAllFilter();
                    refreshAdapter();
                    refreshViews();
                } else {
                    followSortAdapter.unSelectAllFilter();
                    refreshAdapter();
                    refreshViews();
                }
                break;

            case R.id.group_create_text_layout:
                Map mCurSelectGroupUser =
                        followSortAdapter.mSelectGroupUserStates;

                if (null != mCurSelectGroupUser) {
                    if (mCurSelectGroupUser.size() > 0) {
                        // The current selection is merged into the static
                        // NNContract.groupUserStates, where other screens can read it after this
                        // one finishes.
                        NNContract.groupUserStates.putAll(mCurSelectGroupUser);
                    }
                }
                // A group maximum of -1 means no limit. Otherwise a selection larger than the
                // limit shows a toast and the screen stays open.
                if (isJudgeLimit) {
                    // 群最大人数限制
                    if (AccountUtil.groupMaxMembers() != -1
                            && mCurSelectGroupUser.size() > AccountUtil.groupMaxMembers()) {
                        toast("收信人不能超过" + AccountUtil.groupMaxMembers() + "人");
                        return;
                    }
                }

                mIds.clear();
                mGroupName.clear();
                for (Integer id : (Set<Integer>) mCurSelectGroupUser.keySet()) {
                    mIds.add(id);
                    mGroupName.add(mCurSelectGroupUser.get(id));
                }
                // The screen finishes only when at least one user is selected. The button is made
                // unclickable first so a second tap cannot run this again while finishing.
                if (mIds.size() > 0) {
                    mGroupCreateTextLayout.setClickable(false);
                    finish();
                } else {
                    toast("请选择联系人");
                }
                break;
        }
    }

    private void refreshViews() {
        // 联系人列表
        filter_select.setBackgroundResource(R.drawable.btn_select_all);
        filter_select.setClickable(true);

        // 添加
        mGroupCreateText.setText("添加");
        result_count.setText("0人符合条件");

        if (null != followSortAdapter) {
            // add
            if (null != followSortAdapter.mSelectGroupUserStates) {
                // The add button shows the selected count, for example "添加(3人)" for three users,
                // and is enabled only when that count is above zero.
                if (followSortAdapter.mSelectGroupUserStates.size() > 0) {
                    mGroupCreateText.setText("添加(" + followSortAdapter.mSelectGroupUserStates.size()
                            + "人)");
                    mGroupCreateTextLayout.setEnabled(true);
                } else {
                    mGroupCreateTextLayout.setEnabled(false);
                }
            }
            // Select-all only applies while the result list is visible. When the list is hidden,
            // the button is shown in its focus style, made unclickable and its layout hidden.
            if (mFollowList.getVisibility() == View.VISIBLE) {
                // 筛选结果统计
                result_count.setText(String.format("%s人符合条件",
                        followSortAdapter.getCount()));
                // 全选
                int selectCount = followSortAdapter.getCurListSelectedCount();
                int totalCount = followSortAdapter.getCount();
                // The counts are compared for equality. A visible list with zero rows (0 == 0)
                // therefore also shows the deselect-all label.
                if (selectCount == totalCount) {
                    filter_select.setText("取消全选");
                } else {
                    filter_select.setText("全选");
                }
                filter_select_layout.setVisibility(View.VISIBLE);
            } else {
                filter_select.setText("全选");
                filter_select.setBackgroundResource(R.drawable.btn_select_all_focus);
                filter_select.setClickable(false);
                filter_select_layout.setVisibility(View.GONE);
            }
        }
    }

    public void requestBrandsAndAreasFilter() {
        // Sends the account token to the brand-and-area filter API. On success, each non-empty
        // list is appended to its field and laid out as tag rows.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_BRAND_ADN_AREA_FILTER(), params,
                new NNOkHttpResponseHandler<BrandAndAreaFilters>(
                        new TypeReference<Result<BrandAndAreaFilters>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, BrandAndAreaFilters brandAndAreaFilters) {
                        // A null payload leaves both tag sections empty.
                        if (brandAndAreaFilters == null) {
                            return;
                        }
                        if (brandAndAreaFilters.areas != null && brandAndAreaFilters.areas.size() > 0) {
                            areaList.addAll(brandAndAreaFilters.areas);
                            fillFilterData(areas_layout, areaList, FILTER_TYPE_AREA);
                        }
                        if (brandAndAreaFilters.brands != null && brandAndAreaFilters.brands.size() > 0) {
                            brandsList.addAll(brandAndAreaFilters.brands);
                            fillFilterData(brands_layout, brandsList, FILTER_TYPE_BRAND);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int retCode, String
                            msg) {
                        // Failure handling is left to the parent response handler; no tag rows are
                        // added.
                        super.onFailure(statusCode, throwable, retCode, msg);
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for the RESULT request code that carries a non-empty "GROUP_USERS_STATE"
        // map changes anything. Its entries are merged into the adapter's selection, overwriting
        // entries with the same keys.
        if (data == null) {
            return;
        }
        HashMap mCreateGroupUser =
                (HashMap) data.getSerializableExtra("GROUP_USERS_STATE");

        switch (requestCode) {
            case RESULT: {
                if (mCreateGroupUser == null) {
                    return;
                }
                if (mCreateGroupUser.size() == 0) {
                    return;
                }
                followSortAdapter.mSelectGroupUserStates.putAll(mCreateGroupUser);
                followSortAdapter.notifyDataSetChanged();
                refreshViews();
            }
            break;
        }
    }

    @Override
    protected void doEndAnimation() {
        // Plays the alpha fade-out when the screen closes; the -1 is passed for the entry
        // animation.
        overridePendingTransition(-1, R.anim.activity_alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Handles the view ids specific to this screen, then always forwards the same click to
        // onSubClick.
        switch (v.getId()) {
            case R.id.follow_btn:
                startActivity(new Intent(this, NNMyFollowActivity.class));
                break;
            //点击mFollowFilterLayout背景是否隐藏等级筛选布局
            case R.id.follow_filter_layout_bg:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            // Going back from the result view restores the filter panel and search bar and clears
            // the selection.
            case R.id.pub_title_back_btn://返回
                filter_layout.setVisibility(View.VISIBLE);
                mTitle_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                followSortAdapter.unSelectAllFilter();
                refreshViews();
                break;

            // Switches to the result view titled with the filter-result label. It sends one
            // analytics event, plus one for each category that has a chosen tag.
            case R.id.search_filter:
                mTitle_layout.setVisibility(View.VISIBLE);
                mTitle_text.setText("筛选结果");
                filter_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.GONE);
                try {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-筛选");
                    if (selectedBrands.size() > 0) {
                        BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-筛选-按品牌");
                    }
                    if (selectedAreas.size() > 0) {
                        BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-筛选-按区域");
                    }
                    if (selectedLevels.size() > 0) {
                        BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-筛选-按认证等级");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clear_filter:
                // After the reset, the search reruns with empty sets, so every indexed user
                // matches again.
                clearFilters();
                keywords.setVisibility(View.GONE);
                searchOnFilterChanged();
                break;
            case R.id.pub_add_user:
                HashMap<String, Object> data = new HashMap<>();
                data.put("index", 0);
                SchemeUtil.getInstance()
                        .initData(this, "niuniu://47", data)
                        .schemeProcessing();
                break;
            case R.id.search_layout:
                // Makes the search box focusable, focuses it and asks the input method manager to
                // show the keyboard for it.
                if (follow_search_edit != null) {
                    follow_search_edit.setFocusable(true);
                    follow_search_edit.setFocusableInTouchMode(true);
                    follow_search_edit.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(follow_search_edit, 0);
                }
                break;
        }
        onSubClick(v);
    }

    @Override
    protected void searchEditOnTextChanged(String editSearch) {
        if (TextUtils.isEmpty(editSearch)) {
            searchOnFilterChanged();
        } else {
            super.searchEditOnTextChanged(editSearch);
        }
    }
}
