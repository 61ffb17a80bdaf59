/*
 * Searches chat groups for a typed query and shows the results page by page in a pull-to-refresh
 * list. Tapping a group either opens its group chat or opens a scheme page for it. The query can
 * arrive in the launching intent under BY_DATA, which starts a search at once, or be typed and
 * sent with the confirm button or the keyboard search action. Every search goes through
 * requestSearchUser, whose handler merges each response into mDataSet, the list the adapter
 * renders, and records the last loaded page in currentPage. A new search reloads page 1, and
 * loading more by pulling from the end is enabled only after a successful page of 20 or more
 * groups.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.RecommendGroupAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter.ItemStatus;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNSearchGroupActivity extends NNBaseActivity implements View.OnClickListener {
    private EditText search_edit;
    private ImageView btn_clear;
    private TextView search_confirm;
    private PullToRefreshListView join_group_lv;
    private LinearLayout page_progress;
    private RecommendGroupAdapter mRecommendGroupAdapter;
    private ListView listView;
    private InputMethodManager inputMethodManager;
    /**
     * The query actually sent. It is set from the intent, then overwritten from the edit box only
     * when a search is triggered, so typing alone does not change it.
     */
    private String searchContent = "";
    private static final String BY_DATA = "BY_DATA";
    /**
     * The first page number sent to the server. currentPage is the last page merged into mDataSet:
     * it is 0 until the first success, and the next load-more asks for currentPage + 1.
     */
    private final int DEFAULT_PAGE = 1;
    private int currentPage = 0;
    /**
     * Holds only the groups of the most recent response. Both the merge and the 20-item full-page
     * checks read it.
     */
    private final List<GroupBean> groups_temp = new ArrayList<>();
    /**
     * Backing list shared with the adapter. It mixes GroupBean rows with ItemStatus rows that
     * serve as an empty marker or an end-of-results footer, so readers must check each item's
     * type.
     */
    private final List<Object> mDataSet = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        // initData must run before initViews, because initViews hands mRecommendGroupAdapter to
        // the list view.
        initData();
        initViews();
        if (!TextUtils.isEmpty(searchContent)) {
            search_edit.setText(searchContent);
            search_confirm.setVisibility(View.VISIBLE);
            // A query passed in by the launcher is put in the box and searched at once, with the
            // full-screen spinner shown.
            requestSearchUser(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
        } else {
            search_confirm.setVisibility(View.GONE);
        }

    }

    private void initData() {
        searchContent = getIntent().getStringExtra(BY_DATA);
        searchContent = convertString(searchContent);
        // The adapter is built over mDataSet, so every change to that list needs
        // notifyDataSetChanged before the view shows it.
        mRecommendGroupAdapter = new RecommendGroupAdapter(this, mDataSet, R.layout.view_item_group);
        mRecommendGroupAdapter.setmType("TYPE_SEARCH");
    }

    private void initViews() {
        page_progress = (LinearLayout) findViewById(R.id.search_progress);
        page_progress.setVisibility(View.GONE);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        btn_clear.setVisibility(View.GONE);

        LinearLayout search_header_layout = (LinearLayout) findViewById(R.id.header_search_layout);
        LinearLayout search_cancel = (LinearLayout) search_header_layout.findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_confirm = (TextView) search_header_layout.findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);
        search_edit = (EditText) search_header_layout.findViewById(R.id.search_edit);
        inputMethodManager = (InputMethodManager) search_edit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        search_edit.setHint("输入群名/品牌/省市查找群聊");
        //限制输入文字的个数
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps the query at 50 characters; the filter cuts longer input.
        int length = 50;
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(length)};
        search_edit.setFilters(filter);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shows the confirm and clear buttons only while the box holds text. Clearing the box
            // through btn_clear hides both again via this same callback.
            public void afterTextChanged(Editable text) {
                if (!TextUtils.isEmpty(text)) {
                    if (search_confirm != null) {
                        search_confirm.setVisibility(View.VISIBLE);
                    }

                    if (btn_clear != null) {
                        btn_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (search_confirm != null) {
                        search_confirm.setVisibility(View.GONE);
                    }

                    if (btn_clear != null) {
                        btn_clear.setVisibility(View.GONE);
                    }
                }
            }

        });
        search_edit.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeIme();
                    if (search_edit != null) {
                        searchContent = search_edit.getText().toString().trim();
                        requestSearchUser(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
                    }
                }
                // Returning false reports the action as not handled by this listener.
                return false;
            }
        });

        join_group_lv = (PullToRefreshListView) findViewById(R.id.search_user_listview);
        // Pulling stays off until a successful page of 20 or more groups switches the list to
        // PULL_FROM_END.
        join_group_lv.setMode(Mode.DISABLED);
        join_group_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts at page 1, and any other mode asks for the page
                // after currentPage: with page 2 loaded, it requests page 3. No full-screen
                // spinner is shown here because the list shows its own indicator.
                requestSearchUser(false, refreshView.getCurrentMode(), refreshView.getCurrentMode() != Mode.PULL_FROM_START ? (currentPage + 1) : DEFAULT_PAGE);
            }
        });

        listView = join_group_lv.getRefreshableView();
        listView.setDivider(new ColorDrawable(this.getResources()
                .getColor(R.color.line_color)));
        listView.setDividerHeight(0);
        listView.setAdapter(mRecommendGroupAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object barrierBean = parent.getItemAtPosition(position);
                // Status rows in mDataSet are not GroupBean, so taps on the empty marker or the
                // footer do nothing.
                if (barrierBean instanceof GroupBean) {
                    GroupBean groups = (GroupBean) barrierBean;
                    if (mRecommendGroupAdapter != null) {
                        // Records the tapped group on the adapter before the screen is left;
                        // onResume later calls requestUpdateSingle on the same adapter.
                        mRecommendGroupAdapter.setCurGroupsBean(groups);
                    }

                    // Only an approved application status opens the group chat directly, using the
                    // group's chat id and name. Any other status, null included, goes to the
                    // scheme page with the group's chat_group_id as "id".
                    if ("approved".equals(groups.getApply_status())) {
                        RongIM.getInstance().startGroupChat(NNSearchGroupActivity.this, groups.getRongyun_group_id(), groups.getRongyun_group_name());
                    } else {
                        HashMap<String, Object> mdata = new HashMap<String, Object>();
                        mdata.put("id", groups.getChat_group_id());
                        SchemeUtil.getInstance().initData(NNSearchGroupActivity.this, "niuniu://55", mdata).schemeProcessing();

                    }

                }

            }
        });

    }

    private void requestSearchUser(boolean showloading, final Mode mMode, int page) {
        // An empty query returns before any UI change, so no spinner appears and the list keeps
        // its rows.
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }

        if (showloading == true) {
            page_progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("query", searchContent);
        requestParams.put("page", page);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_SEARCH(), requestParams,
                new NNOkHttpResponseHandler<NNGroupCell>(new TypeReference<Result<NNGroupCell>>() {
                }) {
                    public void onSuccess(int result, NNGroupCell mmGroupInfos) {
                        page_progress.setVisibility(View.GONE);
                        // A null response leaves groups_temp empty, so the merge steps below do
                        // not reuse the previous page.
                        groups_temp.clear();
                        if (mmGroupInfos != null) {
                            if (mmGroupInfos.getGroups() != null) {
                                groups_temp.addAll(mmGroupInfos.getGroups());
                            }
                        }

                        // A top refresh replaces the whole list, dropping old status rows, and
                        // resets currentPage to 1.
                        if (mMode == Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            mDataSet.addAll(groups_temp);
                            currentPage = DEFAULT_PAGE;
                        } else if (mMode == Mode.PULL_FROM_END) {// 加载更多
                            // Load-more first removes the first ItemStatus row found, if there is
                            // one. It then appends the new groups after the existing rows and
                            // advances currentPage by one.
                            int selete = mDataSet.size();
                            for (int i = 0; i < selete; i++) {
                                Object mBarrierBean = mDataSet.get(i);
                                // 分两种，1数据，2状态
                                if (mBarrierBean instanceof ItemStatus) {
                                    // 找到加载的条目状态并移除.
                                    mDataSet.remove(i);
                                    break;
                                }
                            }

                            mDataSet.addAll(groups_temp);
                            currentPage++;
                        }

                        // An empty list gets a default ItemStatus as its only row; otherwise a
                        // page shorter than 20 adds an end footer. For example, a search returning
                        // 7 groups ends with 7 GroupBean rows plus a STATUS_END row, while one
                        // returning 20 gets no footer.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new ItemStatus());
                        } else if (groups_temp.size() < 20) {// 无更多数据
                            ItemStatus mItemStatus = new ItemStatus();
                            mItemStatus.status = ItemStatus.STATUS_END;
                            mDataSet.add(mItemStatus);
                        }

                        mRecommendGroupAdapter.notifyDataSetChanged();
                        join_group_lv.onRefreshComplete();

                        // After a new search, the list scrolls back to the first row.
                        if (mMode == Mode.PULL_FROM_START) {
                            listView.setSelection(0);
                        }

                        // 20 is treated as the full-page size. Exactly 20 groups enables pulling
                        // from the end for page currentPage + 1, and fewer disables pulling.
                        // Neither mode allows pulling from the top.
                        if (groups_temp.size() < 20) {// 无更多数据
                            join_group_lv.setMode(Mode.DISABLED);
                        } else {
                            join_group_lv.setMode(Mode.PULL_FROM_END);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int key, String content) {
                        // Only the spinner and the pull indicator are reset here, after the base
                        // handler runs; the list, currentPage and the pull mode stay as they were.
                        super.onFailure(statusCode, error, key, content);
                        // Only the spinner and the pull indicator are reset here. The list and
                        // currentPage stay as they were.
                        page_progress.setVisibility(View.GONE);
                        join_group_lv.onRefreshComplete();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecommendGroupAdapter != null) {
            // Runs on every return to the screen, including after the chat or scheme page opened
            // by a tap.
            mRecommendGroupAdapter.requestUpdateSingle();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_confirm:
                if (search_edit != null) {
                    searchContent = search_edit.getText().toString().trim();
                    requestSearchUser(true, Mode.PULL_FROM_START, DEFAULT_PAGE);
                }
                break;
            case R.id.btn_clear:
                if (search_edit != null) {
                    // Setting empty text also hides the confirm and clear buttons through
                    // afterTextChanged. searchContent and the shown results stay unchanged.
                    search_edit.setText("");
                    search_edit.requestFocus();
                    if (inputMethodManager != null) {
                        // toggleSoftInput flips the keyboard state rather than forcing it open.
                        inputMethodManager.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the inherited closeIme on every pause, just as the keyboard search action does
        // before searching.
        closeIme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties both lists when the screen is destroyed. The fields are final and initialised at
        // declaration, so these checks always pass.
        if (groups_temp != null) {
            groups_temp.clear();
        }

        if (mDataSet != null) {
            mDataSet.clear();
        }

    }

}
