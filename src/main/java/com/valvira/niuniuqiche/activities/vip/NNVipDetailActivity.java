/*
 * Shows the privilege grid for one VIP level, with a header, a bank-account footer and a row of
 * bottom buttons, all filled from one server request. The level and source come from intent extras
 * or the launch URI and are used for the request, the privilege links and the tracking events.
 * onCreate must read the intent first, then build the views, then call requestInfo, because the
 * response callback writes into the views and the footer that initView creates. A NNVipOpenedEvent
 * received on the EventBus marks the page stale, and the next onResume fetches it again.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNVipDetailAdapter;
import com.valvira.niuniuqiche.customview.GridViewWithHeaderAndFooter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.user.NNBankAccount;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.vip.NNBottomButtonsBean;
import com.valvira.niuniuqiche.models.vip.NNVipPrivilege;
import com.valvira.niuniuqiche.models.vip.NNVipPrivilegesBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNVipDetailActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Key for the level, used both as an intent extra and as a URI query parameter.
     */
    public static final String VIP_LEVEL = "vip_level";
    private LayoutInflater mLayoutInflater = null;
    private LinearLayout mBackBtn;
    private TextView mTitle_text;
    private LinearLayout mTitle_layout;
    private NNLoading loading_layout;
    private GridViewWithHeaderAndFooter mBrandGv;
    /**
     * Created once in initData and handed to the adapter; responses refill this same list in
     * place.
     */
    private List<NNVipPrivilege> vipPrivileges;
    private NNVipDetailAdapter vipDetailAdapter;
    private String curVipLevel;
    private LinearLayout level_cs_super_layout;
    private String from;
    private NNBankAccount bankAccount;
    /**
     * Set by the EventBus handler and cleared by onResume, which then calls requestInfo once.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        getWindow().setBackgroundDrawable(null);
        initData();
        initView();
        requestInfo();
    }

    /**
     * EventBus calls this on the main thread for each NNVipOpenedEvent while the activity is
     * registered, from initData until onDestroy, so it can arrive while another screen covers this
     * one. It only sets a flag; the reload waits for onResume.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event){
        if(event != null){
            needRefresh = true;
        }
    }

    /**
     * Registers with EventBus before reading input, so events are caught for the whole life of the
     * activity.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            curVipLevel = intent.getStringExtra(VIP_LEVEL);
            from = intent.getStringExtra("from");
            Uri uri = intent.getData();
            // Values in the URI query are only a fallback: an extra that is present and non-empty
            // wins. For example, a URI with vip_level=3 and no extra gives level "3".
            if (uri != null){
                if (TextUtils.isEmpty(curVipLevel))
                    curVipLevel = uri.getQueryParameter(VIP_LEVEL);
                if (TextUtils.isEmpty(from))
                    from = uri.getQueryParameter("from");
            }
        }
        // Must exist before initView, which passes this list to the adapter.
        vipPrivileges = new ArrayList<>();
    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);

        loading_layout = (NNLoading) findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.GONE);
        mBrandGv = (GridViewWithHeaderAndFooter) findViewById(R.id.vip_det_gv);
        // INVISIBLE rather than GONE, so the grid keeps its space until the response holds at
        // least one privilege.
        mBrandGv.setVisibility(View.INVISIBLE);
        mBrandGv.addHeaderView(getHeaderView());
        mBrandGv.addFooterView(getMoreView());
        vipDetailAdapter = new NNVipDetailAdapter(this, vipPrivileges, R.layout.view_vip_detail_item);
        mBrandGv.setAdapter(vipDetailAdapter);
        mBrandGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Positions at or past the list size are ignored, so only cells backed by a
                // privilege open the page.
                if (vipPrivileges != null && pos < vipPrivileges.size()) {
                    Intent intent = new Intent(NNVipDetailActivity.this, NNVipPrivilegeWebActivity.class);
                    intent.putExtra("webtitletext", "");
                    // The detail URL carries the token, the current level and the clicked
                    // privilege's id as query parameters.
                    intent.putExtra("weburlpath", NNOkHttpClient.API_VIP_DETAIL + "?token=" + AccountUtil.getToken() + "&level=" + curVipLevel + "&id=" + vipPrivileges.get(pos).getId());
                    startActivity(intent);
                }
            }
        });
        level_cs_super_layout = (LinearLayout) findViewById(R.id.level_cs_super_layout);
    }

    /**
     * Shares one lazily created inflater with getMoreView. Inflating with a null parent means the
     * grid sets the header's layout parameters.
     */
    private View getHeaderView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(this);
        }
        return mLayoutInflater.inflate(R.layout.view_vip_header, null);
    }

    /**
     * Also stores the bank-account view, which onSuccess later shows or hides, so this must run
     * before any response arrives.
     */
    private View getMoreView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(this);
        }
        View moreView = mLayoutInflater.inflate(R.layout.view_vip_payinfo, null);
        bankAccount = (NNBankAccount) moreView.findViewById(R.id.bank_account);
        bankAccount.setSection_left_line_color(getResources().getColor(R.color.nnc_FF8500));
        bankAccount.setVisibility(View.GONE);
        return moreView;
    }

    /**
     * With no level, nothing is requested, so the spinner stays hidden and the grid stays
     * invisible.
     */
    private void requestInfo() {
        if (TextUtils.isEmpty(curVipLevel)) {
            return;
        }

        loading_layout.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("vip_level", curVipLevel);
        // from may be null when neither the extra nor the URI gave one.
        params.put("from", from);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_VIP_DEDAIL(), params, new NNOkHttpResponseHandler<NNVipPrivilegesBean>(new TypeReference<Result<NNVipPrivilegesBean>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNVipPrivilegesBean responseBean) {
                loading_layout.setVisibility(View.GONE);
                if (responseBean != null) {
                    if (responseBean.nav != null && mTitle_text != null) {
                        mTitle_text.setText(responseBean.nav.title);
                    }
                    // Clearing rather than replacing keeps the list instance the adapter was built
                    // with, so notifyDataSetChanged below sees the new items.
                    if (vipPrivileges == null) {
                        vipPrivileges = new ArrayList<>();
                    } else {
                        vipPrivileges.clear();
                    }
                    if (responseBean.privileges != null) {
                        vipPrivileges.addAll(responseBean.privileges);
                    }
                    // An empty privilege list leaves the grid in whatever visibility it already
                    // had.
                    if (vipPrivileges.size() > 0) {
                        mBrandGv.setVisibility(View.VISIBLE);
                    }

                    // The footer appears only when the response has a bank-account section, and is
                    // hidden again if a later response lacks one.
                    if (bankAccount != null ) {
                        if (responseBean.bank_account_section != null) {
                            bankAccount.setVisibility(View.VISIBLE);
                            bankAccount.renderDataToView(responseBean.bank_account_section);
                        } else {
                            bankAccount.setVisibility(View.GONE);
                        }
                    }

                    renderBottomButtons(responseBean.bottom_buttons);

                }

                // Runs even when the body is null, so the adapter still reflects the list as it
                // is.
                if (vipDetailAdapter != null) {
                    vipDetailAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                loading_layout.setVisibility(View.GONE);
                // Shows the grid only if earlier data is still in the list, for example when a
                // refresh after opening VIP fails.
                if (vipPrivileges != null && vipPrivileges.size() > 0) {
                    mBrandGv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the bottom row from scratch on each response; removeAllViews first keeps a second
     * request from adding duplicate buttons.
     */
    private void renderBottomButtons(List<NNBottomButtonsBean> buttons) {
        if (level_cs_super_layout != null) {
            level_cs_super_layout.removeAllViews();
            if (buttons != null) {
                for (int i = 0; i < buttons.size(); i++) {
                    final NNBottomButtonsBean bottomButtonsBean = buttons.get(i);
                    View bottomButtonsView = View.inflate(NNVipDetailActivity.this, R.layout.layout_vip_detail_bottom_button, null);
                    // Each button is 49dp tall and gets layout weight 1.0 within the row.
                    bottomButtonsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 49), 1.0f));
                    TextView backgroundTv = bottomButtonsView.findViewById(R.id.background_tv);
                    TextView singleTitle = bottomButtonsView.findViewById(R.id.single_title);
                    LinearLayout priceLayout = bottomButtonsView.findViewById(R.id.price_layout);
                    TextView currentPrice = bottomButtonsView.findViewById(R.id.current_price);
                    TextView originPrice = bottomButtonsView.findViewById(R.id.origin_price);
                    TextView title = bottomButtonsView.findViewById(R.id.title);

                    int backgroundColor;
                    // Color.parseColor throws on a null or malformed string, so a bad
                    // background_color falls back to #FFFFFF.
                    try {
                        backgroundColor = Color.parseColor(bottomButtonsBean.background_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        backgroundColor = Color.parseColor("#FFFFFF");
                    }
                    backgroundTv.setBackgroundColor(backgroundColor);

                    int textColor;
                    try {
                        textColor = Color.parseColor(bottomButtonsBean.text_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        textColor = Color.parseColor("#E3E3E3");
                    }


                    // Without a current price, any original price is dropped. This changes the
                    // bean itself, so current "" with original "199" takes the single-title branch
                    // below.
                    if (TextUtils.isEmpty(bottomButtonsBean.current_price)) bottomButtonsBean.origin_price = "";

                    // Single-title mode applies only when both prices are empty; otherwise the
                    // price layout shows the current price, the title and, if present, the
                    // struck-through original price.
                    if (TextUtils.isEmpty(bottomButtonsBean.current_price)
                            && TextUtils.isEmpty(bottomButtonsBean.origin_price)) {
                        singleTitle.setVisibility(View.VISIBLE);
                        priceLayout.setVisibility(View.GONE);
                        singleTitle.setText(TUtils.convertString(bottomButtonsBean.title));
                        singleTitle.setTextColor(textColor);
                    } else {
                        singleTitle.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.VISIBLE);
                        currentPrice.setText(TUtils.convertString(bottomButtonsBean.current_price));
                        originPrice.setText(TUtils.convertString(bottomButtonsBean.origin_price));
                        // With current "99" and original "", only the current price and the title
                        // show.
                        originPrice.setVisibility(TextUtils.isEmpty(bottomButtonsBean.origin_price) ? View.GONE : View.VISIBLE);
                        originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        originPrice.getPaint().setAntiAlias(true);//抗锯齿
                        title.setText(TUtils.convertString(bottomButtonsBean.title));

                        currentPrice.setTextColor(textColor);
                        originPrice.setTextColor(textColor);
                        title.setTextColor(textColor);
                    }
                    FrameLayout buttonLayout = (FrameLayout) bottomButtonsView.findViewById(R.id.button_layout);
                    final String btnName = TUtils.convertString(bottomButtonsBean.title);
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //诸葛IO：底部按钮点击
                            Map<String, Object> map = new HashMap<>();
                            // The tracked value joins the title and any current price; title "A"
                            // with price "99" gives "底部按钮_A 99".
                            map.put("点击", "底部按钮_" + btnName + (TextUtils.isEmpty(bottomButtonsBean.current_price)?"":" " + bottomButtonsBean.current_price));
                            if (!TextUtils.isEmpty(from)){
                                map.put("from", from);
                            }
                            map.put("vip_level", curVipLevel);
                            ZhugeIOHelper.track("会员特权列表页Click", map);

                            // After tracking, the button's scheme_url is handed to SchemeUtil to
                            // perform the action.
                            SchemeUtil.getInstance().initData(NNVipDetailActivity.this, bottomButtonsBean.scheme_url).schemeProcessing();
                        }
                    });
                    level_cs_super_layout.addView(bottomButtonsView);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event on every resume, including returns from the privilege page.
        Map<String, Object> map = new HashMap<>();
        map.put("vip_level", curVipLevel);
        if (!TextUtils.isEmpty(from)) {
            map.put("from", from);
        }
        ZhugeIOHelper.track("会员特权列表页PV", map);
        // The flag is cleared before the request so that one event leads to only one reload.
        if (needRefresh){
            needRefresh = false;
            requestInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener.
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the event handler is no longer called after
        // the activity is gone.
        EventBus.getDefault().unregister(this);
    }
}
