/*
 * Looks up users by a typed query and lists the matches, with an empty-state image and message
 * when nothing matches. requestSearchUser sends the current text of the edit box to the user
 * search endpoint. A query passed in the intent under BY_DATA is searched as soon as the screen
 * opens. If the server asks for a captcha, the handler opens the check page and stores a callback
 * that repeats the search once the check passes. A TYPE_REFRESH_LIST follow event on the event bus
 * marks the results stale, and the next onResume runs the search again.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.RecommendUserAdapter;
import com.valvira.niuniuqiche.models.NNUserInfos;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNSearchUserActivity extends NNBaseActivity implements View.OnClickListener {
    public static final String BY_DATA = "BY_DATA";
    private LinearLayout mFindcar_page_progress = null;
    private ListView search_user_listview;
    private RecommendUserAdapter mRecommendUserAdapter;
    private EditText search_edit;
    private LinearLayout mFindcar_header_search_layout;
    private TextView search_confirm;
    private String searchContent = "";
    /**
     * The adapter's backing list; each successful search replaces its contents.
     */
    private List<NNUserInfo> userInfos = new ArrayList<>();
    /**
     * Set by a follow event, possibly while the screen is in the background, and consumed and
     * reset in onResume.
     */
    private boolean isRefresh;
    private TextView no_search_user;
    private LinearLayout result_views;
    private ImageView default_img;
    private LinearLayout search_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        // Registered here and unregistered in onDestroy, so follow events reach onEventMainThread
        // for the whole life of the screen, whether paused or not.
        EventBus.getDefault().register(this);
        searchContent = getIntent().getStringExtra(BY_DATA);
        searchContent = convertString(searchContent);
        initViews();
        if (!TextUtils.isEmpty(searchContent)) {
            search_edit.setText(searchContent);
            search_confirm.setVisibility(View.VISIBLE);
            // requestSearchUser reads the edit box, not searchContent, so the text must be set
            // before this call.
            requestSearchUser();
        } else {
            search_confirm.setVisibility(View.GONE);
        }

    }

    /**
     * Only sets the flag. The search itself waits for onResume, so it runs when the screen is
     * visible again.
     */
    public void onEventMainThread(NNEventType.NNFollowOperationEvent result) {
        if (result != null) {
            if ("TYPE_REFRESH_LIST".equals(result.getType())){
                isRefresh = true;
            }
        }
    }

    private void initViews() {
        mFindcar_page_progress = (LinearLayout) findViewById(R.id.search_progress);
        mFindcar_page_progress.setVisibility(View.GONE);
        result_views = (LinearLayout) findViewById(R.id.result_views);
        default_img = (ImageView) findViewById(R.id.default_img);
        default_img.setImageResource(R.drawable.view_empty_data2);
        no_search_user = (TextView) findViewById(R.id.no_search_user);
        mFindcar_header_search_layout = (LinearLayout) findViewById(R.id.header_search_layout);
        search_cancel = (LinearLayout) mFindcar_header_search_layout.findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_confirm = (TextView) mFindcar_header_search_layout.findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);
        search_edit = (EditText) mFindcar_header_search_layout.findViewById(R.id.search_edit);
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        search_edit.requestFocus();
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is visible only while the box holds text, and this is updated
                // on every change.
                if (!TextUtils.isEmpty(s)) {
                    search_confirm.setVisibility(View.VISIBLE);
                } else {
                    search_confirm.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard search action sends the text without the emptiness check that the
                // confirm button applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearchUser();
                }
                return false;
            }
        });
        search_user_listview = (ListView) findViewById(R.id.search_user_listview);
        search_user_listview.setDivider(new ColorDrawable(this.getResources()
                .getColor(R.color.line_color)));
        search_user_listview.setDividerHeight(1);
        mRecommendUserAdapter = new RecommendUserAdapter(this, userInfos, R.layout.view_person_item);
        mRecommendUserAdapter.setNeedCheck(false);
        search_user_listview.setAdapter(mRecommendUserAdapter);
    }

    private void requestSearchUser() {
        // Success and failure both hide the spinner. On the captcha path it stays up until the
        // check passes, then is hidden just before the retry.
        mFindcar_page_progress.setVisibility(View.VISIBLE);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        // The raw, untrimmed text is sent as the query.
        requestParams.put("query", search_edit.getText().toString());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_BY_MOBILE(), requestParams,
                new NNOkHttpResponseHandler<NNUserInfos>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String url) {
                        // captchaCallback is a field of the base activity. Its onSuccess hides the
                        // spinner and repeats the search with whatever text the box holds at that
                        // moment.
                        captchaCallback = new CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                mFindcar_page_progress.setVisibility(View.GONE);
                                requestSearchUser();
                            }
                        };

                        SchemeUtil.jumpToCodeCheck(NNSearchUserActivity.this, url);
                    }
                }, new TypeReference<Result<NNUserInfos>>(){}) {
                    public void onSuccess(int result, NNUserInfos mmNickNameInfos) {
                        mFindcar_page_progress.setVisibility(View.GONE);

                        // The list is cleared and refilled in place because the adapter holds this
                        // same instance.
                        userInfos.clear();
                        userInfos.addAll(mmNickNameInfos.users);
                        // Empty results show the result_views container together with the message
                        // and the default image; any match hides all three.
                        if (userInfos.size() > 0) {
                            result_views.setVisibility(View.GONE);
                            no_search_user.setVisibility(View.GONE);
                            default_img.setVisibility(View.GONE);
                        } else {
                            result_views.setVisibility(View.VISIBLE);
                            no_search_user.setVisibility(View.VISIBLE);
                            default_img.setVisibility(View.VISIBLE);
                        }

                        mRecommendUserAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int key, String content) {
                        // The spinner is hidden before the base handler's own failure handling
                        // runs.
                        mFindcar_page_progress.setVisibility(View.GONE);
                        super.onFailure(statusCode, error, key, content);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh){
            // Reset before requesting, so a later resume does not repeat the search unless another
            // follow event arrives.
            isRefresh = false;
            requestSearchUser();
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
                    // Confirm searches only for non-empty text, and requestSearchUser then reads
                    // the box again itself.
                    if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                        requestSearchUser();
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
        // Calls the inherited closeIme on every pause.
        closeIme();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus no longer delivers to this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        if (userInfos != null) {
            userInfos.clear();
        }

    }


}
