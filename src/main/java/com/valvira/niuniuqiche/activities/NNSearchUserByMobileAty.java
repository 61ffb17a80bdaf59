/*
 * Lets the user look up a seller by registered mobile number and returns the chosen user to the
 * calling screen. A number passed in the BY_DATA extra fills the box and starts a search at once.
 * Otherwise the user types up to 11 digits or taps a saved history entry. requestSearchUser
 * validates the number, saves it to history and issues a GET with the token and mobile. The reply
 * fills a results list, and tapping a user who can trade finishes the activity with that user
 * under RESULT_DATA. A follow event sets a flag so the search runs again on the next onResume.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.valvira.niuniuqiche.adaptor.SearchUserByMobileAdapter;
import com.valvira.niuniuqiche.models.NNUserInfos;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the cancel and confirm views in the search header,
 * dispatching on view id in onClick.
 */
public class NNSearchUserByMobileAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Prefilled query read from the BY_DATA extra at creation; it only decides whether a search
     * runs on launch.
     */
    private String searchContent = "";

    private LinearLayout mFindcar_page_progress = null;
    private LinearLayout mFindcar_header_search_layout = null;
    private LinearLayout search_cancel;
    private EditText search_edit;
    private TextView search_confirm;
    private ListView search_user_listview;

    private SearchUserByMobileAdapter searchUserByMobileAdapter;

    private SearchHistory searchHistory;
    private ListView searchHistoryLv;
    private SearchResAdapter searchResAdapter;
    private LayoutInflater mLayoutInflater;
    private View footerView;
    /**
     * Same list instance handed to searchResAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<String> historyData;
    private LinearLayout result_views;
    private TextView no_search_user;
    private ImageView default_img;

    /**
     * Same list instance handed to SearchUserByMobileAdapter; each successful search replaces its
     * contents in place.
     */
    private List<NNUserInfo> userInfos = new ArrayList<>();
    /**
     * Set by follow events that may arrive while this screen is in the background, and consumed
     * once in onResume.
     */
    private boolean isRefresh;
    /**
     * Intent keys: BY_DATA carries an optional prefilled mobile in, RESULT_DATA carries the
     * selected NNUserInfo back out.
     */
    public static final String BY_DATA = "BY_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_by_mobile);
        // Registration is paired with unregister in onDestroy so the bus stops delivering events
        // after the activity is gone.
        EventBus.getDefault().register(this);
        searchContent = convertString(getIntent().getStringExtra(BY_DATA));
        // initViews must run before the branch below, which uses search_edit and search_confirm.
        initViews();

        // A prefilled number shows the confirm button and searches immediately; otherwise the
        // screen opens on the history list.
        if (searchContent != "") {
            search_edit.setText(searchContent);
            search_confirm.setVisibility(View.VISIBLE);
            requestSearchUser();
        } else {
            search_confirm.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        // Only the TYPE_REFRESH_LIST type matters, and it just marks a refresh, so several events
        // before resuming still cause a single search.
        if (event != null && "TYPE_REFRESH_LIST".equals(event.getType())) {
            isRefresh = true;
        }
    }

    /**
     * Finds the views, restricts input to phone digits, wires the listeners and binds both lists
     * to their adapters, with history loaded from storage.
     */
    private void initViews() {
        mFindcar_page_progress = (LinearLayout) findViewById(R.id.search_progress);
        mFindcar_page_progress.setVisibility(View.GONE);
        result_views = (LinearLayout) findViewById(R.id.result_views);
        default_img = (ImageView) findViewById(R.id.default_img);
        default_img.setImageResource(R.drawable.view_empty_data2);
        no_search_user = (TextView) findViewById(R.id.no_search_user);

        mFindcar_header_search_layout = (LinearLayout) findViewById(R.id.header_search_layout);
        search_cancel = (LinearLayout) mFindcar_header_search_layout
                .findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_confirm = (TextView) mFindcar_header_search_layout
                .findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);

        search_edit = (EditText) mFindcar_header_search_layout.findViewById(R.id.search_edit);

        // 获得焦点
        search_edit.setFocusable(true);
        search_edit.setFocusableInTouchMode(true);

        // Caps input at 11 characters, the same length the mobile check in requestSearchUser
        // expects.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(11)
        };
        search_edit.setFilters(filters);
        search_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        search_edit.setHint("输入注册手机号搜索用户");
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Confirm shows only while there is text; deleting the last digit hides it again.
                if (!TextUtils.isEmpty(s)) {
                    search_confirm.setVisibility(View.VISIBLE);
                } else {
                    search_confirm.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearchUser();
                }
                return false;
            }
        });
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches back to history mode and hides results and the empty
                // state; losing focus changes nothing here.
                if (hasFocus) {
                    try {
                        // search_user_listview and searchHistoryLv are assigned only after
                        // requestFocus below, so the try block covers this listener running before
                        // they exist.
                        search_user_listview.setVisibility(View.GONE);
                        searchHistoryLv.setVisibility(View.VISIBLE);
                        result_views.setVisibility(View.GONE);
                        no_search_user.setVisibility(View.GONE);
                        default_img.setVisibility(View.GONE);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        });
        search_edit.requestFocus();
        search_user_listview = (ListView) findViewById(R.id.search_user_listview);
        search_user_listview.setDivider(new ColorDrawable(getResources().getColor(
                R.color.line_color)));
        search_user_listview.setDividerHeight(1);
        // Results are only returned when the user can trade; otherwise the tap is tracked and the
        // server's reason is shown if one was sent.
        search_user_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = searchUserByMobileAdapter.getItem(position);
                if (obj instanceof NNUserInfo) {
                    NNUserInfo userInfo = (NNUserInfo) obj;
                    if (userInfo.can_trade) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Passed as Serializable, so NNUserInfo must stay serializable for the
                        // result to reach the caller.
                        bundle.putSerializable(RESULT_DATA, userInfo);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ZhugeIOHelper.track("发起定金担保交易Click", "点击", "卖家等级不够");
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.can_trade_error_msg)) {
                            toast(userInfo.can_trade_error_msg);
                        }
                    }
                }
            }
        });
        searchUserByMobileAdapter = new SearchUserByMobileAdapter(this, userInfos,
                R.layout.view_search_user_by_mobile_item);
        search_user_listview.setAdapter(searchUserByMobileAdapter);
        historyData = new ArrayList<>();
        // The storage key includes the user id, so each account keeps its own history.
        searchHistory = new SearchHistory(this, "RECENTLY_SEARCH_SELLER_HISTORY"
                + AccountUtil.getUserId());
        historyData.clear();
        // History is loaded once here; later addSearchHistory calls persist entries but do not
        // refresh this in-memory list.
        historyData.addAll(searchHistory.getSearchHistory());

        searchHistoryLv = (ListView) findViewById(R.id.searchhistory);
        searchHistoryLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A height of 0 hides the divider in the history list even though a drawable is set.
        searchHistoryLv.setDividerHeight(0);
        searchResAdapter = new SearchResAdapter(this, historyData, R.layout.view_search_res_item);
        searchHistoryLv.setAdapter(searchResAdapter);
        searchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj != null && obj instanceof String) {
                    String data = (String) obj;
                    searchHistory.addSearchHistory(data);
                    search_edit.setText(data);
                    try {
                        search_edit.setSelection(data.length());
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                    requestSearchUser();
                }
            }
        });
        // The clear footer is added only when history exists at startup.
        if (historyData.size() > 0) {
            footerView = getFooterView();
            searchHistoryLv.addFooterView(footerView);
        }
        searchResAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the clear-history footer, creating the inflater lazily on first use.
     */
    private View getFooterView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View footerView = mLayoutInflater.inflate(R.layout.view_search_res_clear, null);
        Button btn = (Button) footerView.findViewById(R.id.search_history_clear);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored history, then the shared list, then refreshes the adapter, so the
                // stored and shown history stay in step.
                searchHistory.clearSearchHistory();
                historyData.clear();
                searchResAdapter.notifyDataSetChanged();
                try {
                    // Removing the footer hides the clear button once nothing is left to clear.
                    searchHistoryLv.removeFooterView(footerView);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
        return footerView;
    }

    /**
     * 按手机号搜索卖家
     */
    private void requestSearchUser() {
        // Empty text falls back to history mode, and an invalid number only shows a toast and
        // leaves the views unchanged. A valid number switches to results mode, shows progress and
        // sends the request.
        String search = search_edit.getText().toString();
        // Dropping focus lets a later tap on the box regain it, which fires the focus listener and
        // returns to history mode.
        search_edit.clearFocus();
        if (TextUtils.isEmpty(search)) {
            search_user_listview.setVisibility(View.GONE);
            searchHistoryLv.setVisibility(View.VISIBLE);
            return;
        }
        if (!(InputUtil.isMobileValid(search))) {
            ToastUtil.show(NNSearchUserByMobileAty.this, "请输入合法的11位手机号码！", ToastUtil.LENGTH_SHORT);
            return;
        }
        searchHistoryLv.setVisibility(View.GONE);
        search_user_listview.setVisibility(View.VISIBLE);
        mFindcar_page_progress.setVisibility(View.VISIBLE);
        // Saved before the reply arrives, so numbers whose search fails are still kept in history.
        searchHistory.addSearchHistory(search_edit.getText().toString());
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("mobile", search);

        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_CONTRACTS_SEARCH_SELLER(), params,
                new NNOkHttpResponseHandler<NNUserInfos>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String url) {
                        // Kept so that, after the user passes the code check, progress is hidden
                        // and the search is run again with the current text.
                        captchaCallback = new CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                mFindcar_page_progress.setVisibility(View.GONE);
                                requestSearchUser();
                            }
                        };
                        SchemeUtil.jumpToCodeCheck(NNSearchUserByMobileAty.this, url);
                    }
                }, new TypeReference<Result<NNUserInfos>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, final NNUserInfos mTrips) {
                        // Hides progress and replaces the shared list's contents; an empty reply
                        // shows the no-user message and image instead.
                        mFindcar_page_progress.setVisibility(View.GONE);
                        userInfos.clear();
                        userInfos.addAll(mTrips.users);
                        if (userInfos.size() > 0) {
                            result_views.setVisibility(View.GONE);
                            no_search_user.setVisibility(View.GONE);
                            default_img.setVisibility(View.GONE);
                        } else {
                            result_views.setVisibility(View.VISIBLE);
                            no_search_user.setVisibility(View.VISIBLE);
                            default_img.setVisibility(View.VISIBLE);
                        }
                        searchUserByMobileAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int requestCode, Throwable error, int statusCode,
                            String content) {
                        mFindcar_page_progress.setVisibility(View.GONE);
                        // Progress is hidden before default failure handling, and earlier results
                        // remain in the list.
                        super.onFailure(requestCode, error, statusCode, content);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before searching, so one resume consumes one refresh even if several
        // events arrived.
        if (isRefresh) {
            isRefresh = false;
            requestSearchUser();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_cancel) {
            finish();
        } else if (i == R.id.search_confirm) {
            // Empty text is ignored here, matching the text watcher that hides confirm when the
            // box is empty.
            if (search_edit != null && !TextUtils.isEmpty(search_edit.getText().toString())) {
                requestSearchUser();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the last search results along with the bus registration when the activity is
        // destroyed.
        if (userInfos != null) {
            userInfos.clear();
        }
    }
}
