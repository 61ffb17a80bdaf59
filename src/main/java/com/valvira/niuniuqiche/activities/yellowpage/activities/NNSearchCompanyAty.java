/*
 * Runs the company search screen: a text box with confirm and clear buttons, a list of this user's
 * past searches, and a grid of up to 12 hot words shown as that list's header. Typing and pressing
 * the keyboard's search key, tapping confirm, tapping a history row or tapping a hot word all lead
 * to jumpToActivity. Each of those paths except a null history row saves the keyword to history
 * first. jumpToActivity either hands the keyword back to the caller or opens a scheme link, then
 * closes the screen. onCreate must fill historyData before initViews, because initViews adds the
 * footer only when history exists. getHeaderView must run before that check, because it assigns
 * history_section. requestHotWords runs last, since its callback fills the header adapter that
 * initViews created.
 */
package com.valvira.niuniuqiche.activities.yellowpage.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.SearchResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.search.TopSearch;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNSearchCompanyAty extends NNBaseActivity implements View.OnClickListener {
    private ListView searchHistoryLv;
    private SearchResAdapter searchResAdapter;
    private ImageView sr_default_img;
    private LinearLayout search_results_layout;
    private EditText search_edit = null;
    private ImageView btn_clear;
    private TextView search_confirm;
    private TextView tempTextView;

    private LinearLayout nav_menu_section;
    private LinearLayout history_section;
    private NoScrollGridView recommend_function_gv;
    private WNBaseAdapter<String> headerBaseAdapter;
    /**
     * Widest a hot-word cell's text may be: one third of the screen width minus 20 dp. For
     * example, on a 1080 px screen where 20 dp is 60 px, this gives 360 - 60 = 300 px.
     */
    private int itemMaxW;
    private View footerView;
    private LayoutInflater mLayoutInflater;
    /**
     * Never assigned here, so every inflate call passes a null root and gets back the inflated
     * view unattached.
     */
    private ViewGroup viewGroup;
    private View headerView;
    private TextView header_title_tv;
    private LinearLayout header_layout;
    /**
     * Set once the list scrolls past its first row, so the hot-word grid is rebuilt only once when
     * the list returns to the top.
     */
    private boolean needResetMenu = false;
    /**
     * Full hot-word list from the server; headerData holds at most its first 12 entries, and the
     * grid adapter shows headerData.
     */
    private List<String> mNavMenuBeans = new ArrayList<>();
    private List<String> headerData = new ArrayList<>();

    /**
     * The same list instance backs searchResAdapter, so it is changed in place and never replaced.
     */
    private List<String> historyData;//所有历史
    private SearchHistory searchHistory;//控制历史记录

    private String fromPage;//当前页面;
    /**
     * Non-empty only when the caller passed "search_key"; it prefills the box and makes
     * jumpToActivity return a result instead of opening a link.
     */
    private String fromPageKeywords;//跳转关键字搜索;
    private String endCon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        historyData = new ArrayList<>();
        // Appending the user id keeps a separate history table for each account.
        String history_table_key = "COMPANY_SEARCH_HISTORY" + AccountUtil.getUserId();
        searchHistory = new SearchHistory(this, history_table_key);
        historyData.clear();
        historyData.addAll(searchHistory.getSearchHistory());
        fromPageKeywords = getIntent().getStringExtra("search_key");
        initViews();
        requestHotWords();
    }

    private void initViews() {
        search_results_layout = (LinearLayout) findViewById(R.id.sr_search_results);
        sr_default_img = (ImageView) findViewById(R.id.sr_default_img);
        LinearLayout sr_header_search_layout = (LinearLayout) findViewById(R.id.sr_header_search_layout);
        LinearLayout cancel_layout = (LinearLayout) sr_header_search_layout.findViewById(R.id.search_cancel);
        cancel_layout.setOnClickListener(this);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        btn_clear.setVisibility(View.GONE);
        search_confirm = (TextView) sr_header_search_layout.findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);
        search_edit = (EditText) sr_header_search_layout.findViewById(R.id.search_edit);
        search_edit.setHint(getString(R.string.search_company_hint));
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Confirm and clear appear together when the box has any text and hide together when it is
        // empty; clearing the box through btn_clear therefore hides both.
        search_edit.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        if (!TextUtils.isEmpty(s)) {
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
        search_edit.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME search action is handled. Returning false lets the editor's
                        // default handling run as well. Whitespace-only input is rejected with a
                        // toast, while the saved keyword keeps its untrimmed text.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String keys = search_edit.getText().toString();
                            if (!TextUtils.isEmpty(keys.trim())) {
                                searchHistory.addSearchHistory(keys);
                                ZhugeIOHelper.track("公司黄页搜索Click", "点击", "手动点击搜索");
                                jumpToActivity(keys);
                            } else {
                                toast("请" + getString(R.string.search_company_hint));
                            }
                        }
                        return false;
                    }
                });
        // Set after the watcher is attached, so a prefilled keyword also shows the confirm and
        // clear buttons; the cursor is placed at the end.
        if (!TextUtils.isEmpty(fromPageKeywords)) {
            search_edit.setText(fromPageKeywords);
            search_edit.setSelection(fromPageKeywords.length());
        }
        searchHistoryLv = (ListView) findViewById(R.id.searchhistory);
        searchHistoryLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A zero height hides the dividers even though a color is set.
        searchHistoryLv.setDividerHeight(0);
        // The header is added before setAdapter, as older ListView versions require; getHeaderView
        // also assigns history_section, which is used just below.
        searchHistoryLv.addHeaderView(getHeaderView());
        searchResAdapter = new SearchResAdapter(NNSearchCompanyAty.this, historyData, R.layout.view_search_res_item);
        searchHistoryLv.setAdapter(searchResAdapter);
        searchHistoryLv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions count the header and footer too; for those rows the wrapped
                        // adapter yields null data, so taps on them return here without searching.
                        String tag = (String) parent.getItemAtPosition(position);
                        if (tag == null) {
                            return;
                        }
                        searchHistory.addSearchHistory(tag);
                        ZhugeIOHelper.track("公司黄页搜索Click", "点击", "历史记录-搜索");
                        jumpToActivity(tag);
                    }
                });
        // The footer, which holds the clear-history button, is added only when saved history
        // exists; in that case the default image is hidden and the history section shown.
        if (historyData.size() > 0) {
            sr_default_img.setVisibility(View.GONE);
            footerView = getFooterView();
            searchHistoryLv.addFooterView(footerView);
            history_section.setVisibility(View.VISIBLE);
        }
        search_results_layout.setVisibility(View.VISIBLE);
        searchResAdapter.notifyDataSetChanged();
        searchHistoryLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                onSubScroll(firstVisibleItem);
            }
        });
    }

    /**
     * Re-attaches the grid's adapter and click listener once the list comes back to the top after
     * being scrolled. For example, scrolling to first item 3 sets the flag; returning to 0 resets
     * the grid once and clears the flag; further scroll events at 0 do nothing.
     */
    protected void onSubScroll(int firstVisibleItem) {
        if (firstVisibleItem <= 0 && needResetMenu) {
            needResetMenu = false;
            if (recommend_function_gv != null && headerBaseAdapter != null) {
                recommend_function_gv.setAdapter(headerBaseAdapter);
                recommend_function_gv.setOnItemClickListener(new MyOnItemClickListener());
            }
        } else if (firstVisibleItem >= 1) {
            needResetMenu = true;
        }
    }

    private View getHeaderView() {
        itemMaxW = (ViewUtils.getScreenWidthPixels(this) / 3) - ViewUtils.dip2px(this, 20);
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // With a null root, the whole inflated header is returned, and it becomes the list's
        // header view.
        headerView = mLayoutInflater.inflate(R.layout.view_search_top_header, viewGroup);
        header_layout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        nav_menu_section = (LinearLayout) header_layout.findViewById(R.id.nav_menu_section);
        history_section = (LinearLayout) header_layout.findViewById(R.id.history_section);
        header_layout.setVisibility(View.VISIBLE);
        header_title_tv = (TextView) headerView.findViewById(R.id.header_title_tv);
        header_title_tv.setText("热门搜索");
        recommend_function_gv = (NoScrollGridView) headerView.findViewById(R.id.recommend_function_gv);
        // Each cell starts at 14 sp and shrinks by 1 sp at a time until its text fits itemMaxW or
        // reaches 11 sp.
        headerBaseAdapter =
                new WNBaseAdapter<String>(this, headerData, R.layout.view_search_top_word) {
                    @Override
                    public void convertView(WNViewHolder holder, String item, int position) {
                        TextView mText = (TextView) holder.getView(R.id.header_item_text);
                        mText.setText(item);
                        resetTvSizeByMaxWidth(mText, 14, 11, itemMaxW);
                    }
                };
        recommend_function_gv.setAdapter(headerBaseAdapter);
        recommend_function_gv.setOnItemClickListener(new MyOnItemClickListener());
        return headerView;
    }

    /**
     * Measures the text in a fresh, unattached TextView with an unspecified measure spec, so the
     * width is the text's natural width at that size, not mText's. If it is wider than mMaxWidth
     * and sp is still above minSp, it recurses with sp - 1. Otherwise it applies sp to mText.
     * Example with limits 14 and 11: too wide at 14, 13 and 12 reaches 11, where 11 is applied
     * whether or not it fits. A null mText is ignored.
     */
    private void resetTvSizeByMaxWidth(final TextView mText, float sp, final float minSp, int mMaxWidth) {
        if (mText != null) {
            tempTextView = new TextView(this);
            tempTextView.setText(mText.getText());
            tempTextView.setTextSize(sp);
            tempTextView.measure(0, 0);
            int realWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;
            if (realWidth > mMaxWidth && sp > minSp) {
                resetTvSizeByMaxWidth(mText, sp - 1, minSp, mMaxWidth);
            } else {
                mText.setTextSize(sp);
            }
        }
    }

    /**
     * The footer's clear button erases the stored history and the in-memory list, refreshes the
     * adapter, removes the footer and hides the history section. The default image stays hidden
     * afterwards.
     */
    private View getFooterView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final View footerView =
                mLayoutInflater.inflate(R.layout.view_search_res_clear, viewGroup);
        Button search_history_clear = (Button) footerView.findViewById(R.id.search_history_clear);
        search_history_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistory.clearSearchHistory();
                historyData.clear();
                searchResAdapter.notifyDataSetChanged();
                // A ClassCastException here is only printed, so the clear still finishes and the
                // last line still runs.
                try {
                    if (footerView != null) {
                        searchHistoryLv.removeFooterView(footerView);
                    }
                    history_section.setVisibility(View.GONE);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                sr_default_img.setVisibility(View.GONE);
            }
        });
        return footerView;
    }

    /**
     * Fetches hot words with the user's token. On success, mNavMenuBeans takes the full list, and
     * headerData takes its first 12 entries (for example, 20 words leave 12). An empty result
     * hides the hot-word section. On failure, the base handler's behavior is kept unchanged.
     */
    private void requestHotWords() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_SEARCH_TOP_SEARCH(), params,
                new NNOkHttpResponseHandler<TopSearch>("SEARCH_COMPANY_HOT", new TypeReference<Result<TopSearch>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, TopSearch response) {
                        if (response != null && mNavMenuBeans != null) {
                            mNavMenuBeans.clear();
                            mNavMenuBeans.addAll(response.getTop_search_words());
                            // headerData is cleared before it is refilled, so repeated responses
                            // replace earlier words rather than adding to them.
                            if (mNavMenuBeans != null) {
                                headerData.clear();
                                if (mNavMenuBeans.size() > 12) {
                                    headerData.addAll(mNavMenuBeans.subList(0, 12));
                                } else {
                                    headerData.addAll(mNavMenuBeans);
                                }
                                if (headerData.size() > 0) {
                                    nav_menu_section.setVisibility(View.VISIBLE);
                                    recommend_function_gv.setVisibility(View.VISIBLE);
                                } else {
                                    nav_menu_section.setVisibility(View.GONE);
                                    recommend_function_gv.setVisibility(View.GONE);
                                }
                            }
                            headerBaseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                }
        );
    }

    private void jumpToActivity(String keyword) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(fromPageKeywords)) {
            intent.putExtra("query", keyword);
            setResult(4, intent);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("query", keyword);
            SchemeUtil.getInstance().initData(this, "niuniu://51", map).schemeProcessing();
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            // Same checks, history save and navigation as the keyboard search action, with the
            // tracking call made before the save.
            case R.id.search_confirm:
                String keys = search_edit.getText().toString();
                if (!TextUtils.isEmpty(keys.trim())) {
                    ZhugeIOHelper.track("公司黄页搜索Click", "点击", "手动点击搜索");
                    searchHistory.addSearchHistory(keys);
                    jumpToActivity(keys);
                } else {
                    toast("请" + getString(R.string.search_company_hint));
                }
                break;
            case R.id.btn_clear:
                if (search_edit != null) {
                    // Emptying the text fires the watcher, which hides the confirm and clear
                    // buttons.
                    search_edit.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not just the first.
        ZhugeIOHelper.track("公用搜索页PV", "from", "黄页");
    }

    @Override
    public void EventListener(MotionEvent ev) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The base activity's closeIme is called on every pause.
        closeIme();
    }

    /**
     * Handles taps on the hot-word grid. The grid has no header rows, so a position maps straight
     * to headerData and there is no null check. It is attached in getHeaderView and again in
     * onSubScroll whenever the grid is rebuilt.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String tag = (String) parent.getItemAtPosition(position);

            // Hot-word taps are saved to search history as well, so they show up in the history
            // list next time.
            searchHistory.addSearchHistory(tag);
            ZhugeIOHelper.track("公司黄页搜索Click", "点击", "热门-搜索");
            jumpToActivity(tag);
        }
    }
}
