/*
 * Lets the user enter a company name, suggests matches from the server while they type, and hands
 * the chosen name on. Launch extras or URI query parameters give the initial name, the type and
 * fromRegister, which must be read before initView because the button label, the hint and the
 * result path depend on it. Every text change sends a search whose results refill historyData, the
 * list behind the suggestion adapter, or, when there are none, hide the list and may show an
 * empty-state ad image. A picked suggestion or the right button either returns the name as the
 * activity result when fromRegister is set, or opens the fixed niuniu scheme with the name and
 * type company. An NNInfoUploadEvent sets closeThis, and the next onResume finishes the activity.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.attestation.adapter.NNCompanySearchAdapter;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.search.HotWords;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNCompanySearchAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Used as the intent extra key, the query parameter name, the scheme map key and the result
     * extra key.
     */
    public static final String COMPANY_NAME = "company_name";
    /**
     * Extra and query parameter key; when true, the chosen name is returned to the caller as the
     * activity result instead of opening the next step.
     */
    public static final String FROM_REGISTER = "from_register";
    public static final String FROM_VERIFICATION = "from_verification";

    private LinearLayout mTitle_layout, mBackBtn;
    private EditText company_edit;
    private ListView keyWordLv;

    private List<String> historyData;
    private NNCompanySearchAdapter searchAdapter;

    private LinearLayout clear_con_layout;
    private TextView mRightText;
    private String companyName;
    private String type;
    /**
     * Key read for the type extra or query parameter, and written as type=company into the scheme
     * map.
     */
    private final String TYPE = "type";

    private String mPageTitle = "公司名称";
    private LinearLayout progress;
    private TextView mTitle_text;
    private ImageView img_empty;
    /**
     * The first non-null empty-state ad received; renderEmptyView does not replace it once it is
     * set.
     */
    private Posts.EmptyAd empty_view_ad;
    private boolean fromRegister;
    /**
     * Set by NNInfoUploadEvent, possibly while this screen is in the background; onResume consumes
     * it by finishing.
     */
    private boolean closeThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search);
        EventBus.getDefault().register(this);

        getIntentInfo(getIntent());
        initView();
        // Runs after initView so that company_edit exists; setting the text fires the TextWatcher,
        // so a prefilled name starts a search and enables the right button at once.
        setCompanyName();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of the running instance rereads the launch values and replaces the text,
        // which again fires a search.
        getIntentInfo(intent);
        setCompanyName();
    }

    private void setCompanyName() {
        try {
            if (company_edit != null) {
                company_edit.setText(convertString(companyName));
                // Puts the cursor after the prefilled name so typing continues from the end.
                company_edit.setSelection(company_edit.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bus delivers this on the main thread by its onEventMainThread naming; it only flags the
     * screen, and the finish happens in onResume.
     */
    public void onEventMainThread(NNEventType.NNInfoUploadEvent event) {
        closeThis = true;
    }

    private void getIntentInfo(Intent intent) {
        if (intent != null) {
            companyName = intent.getStringExtra(COMPANY_NAME);
            type = intent.getStringExtra(TYPE);
            if (intent.getData() != null) {
                // Extras take precedence; a query parameter fills in only an empty name or type.
                if (TextUtils.isEmpty(companyName))
                    companyName = intent.getData().getQueryParameter(COMPANY_NAME);
                if (TextUtils.isEmpty(type))
                    type = intent.getData().getQueryParameter(TYPE);
            }
            fromRegister = intent.getBooleanExtra(FROM_REGISTER, false);
            // fromRegister starts from the extra. With no data URI, getData() is null, the call
            // throws and the catch keeps the extra's value. With a data URI, the parsed value
            // replaces the extra, and parseBoolean gives false for anything but true in any letter
            // case, an absent parameter included.
            try {
                String string = intent.getData().getQueryParameter(FROM_REGISTER);
                fromRegister = Boolean.parseBoolean(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        mRightText = (TextView) mTitle_layout.findViewById(R.id.pub_right_title);
        mRightText.setVisibility(View.VISIBLE);
        // fromRegister switches the button text and the hint between the registration wording and
        // the verification wording.
        mRightText.setText(fromRegister ? "完成" : "下一步");
        // Stays disabled until the trimmed text is non-empty; afterTextChanged toggles it.
        mRightText.setEnabled(false);
        mRightText.setOnClickListener(this);

        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        company_edit = (EditText) findViewById(R.id.company_edit);
        company_edit.setHint(fromRegister ? "请输入公司名称" : "请输入营业执照上的公司全称");
        clear_con_layout = (LinearLayout) findViewById(R.id.clear_con_layout);
        clear_con_layout.setOnClickListener(this);
        company_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        company_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text drives both the button state and the query; whitespace-only
                // input disables the button but still sends an empty query.
                String editable = s.toString().trim();
                if (TextUtils.isEmpty(editable)) mRightText.setEnabled(false);
                else mRightText.setEnabled(true);
                // A search is sent on every change, one request per edit.
                searchThinkWords(editable);
            }
        });

        historyData = new ArrayList<>();
        keyWordLv = (ListView) findViewById(R.id.search_keywords);

        keyWordLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        keyWordLv.setDividerHeight(0);

        searchAdapter = new NNCompanySearchAdapter(NNCompanySearchAty.this, historyData, R.layout.view_search_company_item);
        keyWordLv.setAdapter(searchAdapter);
        keyWordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                // Only String items are acted on; the item text becomes the company name.
                if (itemAtPosition != null && itemAtPosition instanceof String) {
                    String s = (String) itemAtPosition;
                    // Same two outcomes as the right button: a result intent for the registration
                    // caller, or the next step through the scheme with type company.
                    if (fromRegister) {
                        Intent intent = new Intent();
                        intent.putExtra(COMPANY_NAME, s);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(COMPANY_NAME, s);
                        map.put(TYPE, "company");
                        SchemeUtil.getInstance().initData(NNCompanySearchAty.this, "niuniu://41", map).schemeProcessing();
                    }
                }
            }
        });

        img_empty = (ImageView) findViewById(R.id.img_empty);
        // The empty-state image height is half the screen width; for example, a 1080 px wide
        // screen gives a 540 px tall image.
        img_empty.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this) / 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("选择公司名称");
        if (closeThis) {
            closeThis = false;
            finish();
        }
    }

    private void searchThinkWords(String query) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("query", query);
        // Sends the trimmed text, possibly empty, with the token and the fromRegister flag.
        params.put("from_register", fromRegister);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_VERIFICATIONS_SEARCH_COMPANY(), params, new NNOkHttpResponseHandler<HotWords>(new TypeReference<Result<HotWords>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, HotWords obj) {
                if (obj != null) {
                    // Offered on every non-null response, but renderEmptyView keeps only the first
                    // non-null ad.
                    renderEmptyView(obj.empty_view_ad);
                }
                if (obj != null && obj.getResult() != null && !obj.getResult().isEmpty()) {
                    keyWordLv.setVisibility(View.VISIBLE);
                    img_empty.setVisibility(View.GONE);
                    // Refilled in place because searchAdapter was built on this list.
                    historyData.clear();
                    historyData.addAll(obj.getResult());
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no results, old suggestions stay in historyData but the list is hidden;
                    // the empty image shows only if the stored ad has an image URL. For example,
                    // if the first response carried ad A with an image, later empty results keep
                    // showing A.
                    keyWordLv.setVisibility(View.GONE);
                    img_empty.setVisibility(empty_view_ad == null || TextUtils.isEmpty(empty_view_ad.image_url) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                super.onFailure(statusCode, error, errorCode, message);
                // A failed search hides the suggestions but leaves img_empty as it was.
                keyWordLv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                try {
                    if (company_edit != null) {
                        String text = company_edit.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            String s = text.trim();
                            // Text that is only whitespace is non-empty before trimming and empty
                            // after, so it returns here without navigating.
                            if (TextUtils.isEmpty(s)) return;
                            if (fromRegister) {
                                Intent intent = new Intent();
                                intent.putExtra(COMPANY_NAME, s);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(COMPANY_NAME, s);
                                map.put(TYPE, "company");
                                SchemeUtil.getInstance().initData(NNCompanySearchAty.this, "niuniu://41", map).schemeProcessing();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clear_con_layout:
                if (company_edit != null) {
                    // Setting empty text fires afterTextChanged, which disables the button and
                    // sends an empty search.
                    company_edit.setText("");
                }
                if (historyData != null) {
                    // The backing list is cleared and the adapter is notified, so the rows go
                    // at once.
                    historyData.clear();
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                }

                break;

            default:
                break;
        }
    }

    private void renderEmptyView(Posts.EmptyAd empty_view_ad) {
        // Once an ad is stored, every later call returns here. A null argument leaves the field
        // null, so a later response can still set it; for example, responses carrying null, then
        // A, then B store only A.
        if (this.empty_view_ad != null) return;
        this.empty_view_ad = empty_view_ad;
        if (empty_view_ad != null) {
            if (!TextUtils.isEmpty(this.empty_view_ad.image_url) && img_empty != null) {
                Picasso.with(this).load(this.empty_view_ad.image_url).config(Bitmap.Config.RGB_565).into(img_empty);
                // only a non-empty scheme makes the empty-state image clickable
                if (!TextUtils.isEmpty(this.empty_view_ad.scheme_url)) {
                    img_empty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the captured parameter, the same object just stored in the
                            // field.
                            SchemeUtil.getInstance().initData(NNCompanySearchAty.this, empty_view_ad.scheme_url).schemeProcessing();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus after super.onDestroy, ending the NNInfoUploadEvent deliveries
        // that began in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
