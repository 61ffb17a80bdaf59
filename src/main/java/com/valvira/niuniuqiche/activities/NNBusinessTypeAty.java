/*
 * Shows a server-supplied list of business-type options, lets the user pick one and hands the
 * choice back to the caller as an activity result. onCreate reads the incoming extras, builds the
 * views (including a list footer that holds the tip text) and then starts the request. A
 * successful response refills the shared option list, marks any preselected value, fills the
 * footer tip, and renders the title and up to two right-hand buttons. Each button's tag holds a
 * scheme URL that onClick passes to SchemeUtil. initViews must run before requestStart, because
 * the callbacks use the views and adapter it creates.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNBusinessTypeAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.BusinessTypeBean;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNBusinessTypeAty extends NNBaseActivity implements View.OnClickListener {

    private final String mPageTitle = "";

    /**
     * The same key carries the preselected value in the starting intent and the chosen value in
     * the result intent.
     */
    public static final String BUSINESS_TYPE_VALUE = "business_type_value";

    private LinearLayout common_back_layout;
    private TextView common_title_text;
    private LinearLayout common_right_layout;
    private TextView common_right_title1;
    private TextView common_right_title2;

    private NNBusinessTypeAdapter businessTypeAdapter;
    /**
     * The adapter is built on this exact list instance, so responses clear and refill it in place
     * rather than replacing it.
     */
    private List<BusinessTypeBean.Option> datas = new ArrayList<>();

    private ListView list;

    private NNLoading progress;

    /**
     * Assigned only by getFooterView, so it stays null until initViews has run.
     */
    private TextView tip;

    /**
     * from is compared only against "perfect_user_info", which decides whether a selection closes
     * the screen.
     */
    private String business_type_value, from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_type);

        // business_type_value must be read before the request, because the success callback uses
        // it to preselect a row.
        initDatas();
        initViews();
        requestStart();
    }

    private void initDatas() {
        Intent i = getIntent();
        this.business_type_value = i.getStringExtra(BUSINESS_TYPE_VALUE);
        this.from = i.getStringExtra("from");
    }

    private void initViews() {

        common_back_layout = findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = findViewById(R.id.common_right_layout);

        common_title_text = findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);
        common_right_title1 = findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        progress = findViewById(R.id.progress);

        businessTypeAdapter = new NNBusinessTypeAdapter(this, datas, R.layout.layout_business_type_item);
        list = findViewById(R.id.list);
        // The footer is added before the adapter is set, which older platform versions require.
        list.addFooterView(getFooterView());
        list.setAdapter(businessTypeAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer row does not return an Option, so the type check makes such
                // taps do nothing.
                Object o = parent.getItemAtPosition(position);
                if (o != null && o instanceof BusinessTypeBean.Option) {
                    BusinessTypeBean.Option option = (BusinessTypeBean.Option) o;
                    selectOption(option.value);
                    Intent i = new Intent();
                    i.putExtra("business_type_name", option.name);
                    i.putExtra(BUSINESS_TYPE_VALUE, option.value);
                    // Each tap overwrites the pending result, so the last option tapped is what
                    // the caller receives.
                    setResult(RESULT_OK, i);
                    // For any other caller the screen stays open, and the result is delivered when
                    // the user leaves by back.
                    if ("perfect_user_info".equals(from)) finish();
                }
            }
        });

    }


    /**
     * With a null nav the title keeps the empty initial text and the buttons keep their layout
     * visibility. Only the first two entries are used: with three buttons, the third is ignored,
     * and with one, the second view is hidden.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean buttonBean1 = null;
            NNCommonNav.ButtonBean buttonBean2 = null;
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                buttonBean1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    buttonBean2 = nav.buttons.get(1);
                }
            }
            if (buttonBean1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(buttonBean1.text));
                // onClick reads this tag back as the scheme URL to open.
                common_right_title1.setTag(buttonBean1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (buttonBean2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(buttonBean2.text));
                common_right_title2.setTag(buttonBean2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            // Button text and visibility change the right layout's width, so the title width is
            // recomputed afterwards.
            resetNavigationBarTitle();
        }
    }

    private void resetNavigationBarTitle() {
        int backBtnWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) uses UNSPECIFIED specs, which gives the view's natural width even
            // before layout has run.
            common_back_layout.measure(0, 0);
            backBtnWidth = common_back_layout.getMeasuredWidth();
        }

        int rightBtnWidth = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightBtnWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            // Both sides reserve the wider of the two widths so the title stays centred. For
            // example, a 1080 px screen with a 120 px back button and 200 px of buttons leaves
            // 1080 - 2*200 = 680 px.
            int maxWidth = backBtnWidth > rightBtnWidth ? backBtnWidth : rightBtnWidth;
            int screenWidth = ViewUtils.getScreenWidthPixels(this);
            int textAreaWidth = screenWidth - maxWidth * 2;
            common_title_text.getLayoutParams().width = textAreaWidth;
            TUtils.adaptiveTextSize(common_title_text, 17,14,textAreaWidth);
        }
    }

    /**
     * Every option whose value equals the argument is marked, and all others are cleared. A null
     * argument therefore clears every selection.
     */
    private void selectOption(String value) {
        for (BusinessTypeBean.Option option : datas) {
            option.selected = option.value.equals(value);
        }
        businessTypeAdapter.notifyDataSetChanged();
    }

    private void requestStart() {
        // The spinner is shown before the call and hidden in both callbacks.
        progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_BUSINESS_TYPE(), params, new NNOkHttpResponseHandler<BusinessTypeBean>(
                new TypeReference<Result<BusinessTypeBean>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, BusinessTypeBean data) {
                progress.setVisibility(View.GONE);
                if (data != null) {
                    if (data.options != null) {
                        // Clearing first means a repeated response replaces the rows instead of
                        // appending duplicates.
                        datas.clear();
                        datas.addAll(data.options);
                        // With no preselected value the list is simply redrawn; otherwise
                        // selectOption marks the row and redraws.
                        if (TextUtils.isEmpty(business_type_value)) {
                            businessTypeAdapter.notifyDataSetChanged();
                        } else {
                            selectOption(business_type_value);
                        }
                    }
                    if (tip != null) {
                        tip.setText(NNBusinessTypeAty.this.convertString(data.bottom_text));
                    }
                    renderNav(data.nav);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errCode, String errMsg) {
                // On failure the list keeps its previous contents (empty on first load) and no
                // message is shown.
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // Any exception from the cast or from scheme handling is caught and logged, so
                    // a bad URL does not crash the screen.
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Inflates the footer with no parent and, as a side effect, rebinds tip to this footer's text
     * view. If it is called again, tip points at the newest footer.
     */
    public View getFooterView() {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_business_type_footer, null);
        tip = view.findViewById(R.id.tip);
        return view;
    }
}
