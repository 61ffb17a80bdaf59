/*
 * Collects the fields needed to finish a new account: real name, company, registration city and
 * business type, plus acceptance of the user agreement, then posts them to the complete-info
 * endpoint. Company, city and business type come back from picker screens through
 * onActivityResult, which writes the display text and, for city and type, a tag holding the value
 * later submitted. When the view is created it also requests a city from the server to prefill the
 * area field unless the user has already picked one. After a successful submit it either opens
 * brand setup and finishes the host activity, or calls AccountUtil.closeAllActivity.
 */
package com.valvira.niuniuqiche.activities.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNBusinessTypeAty;
import com.valvira.niuniuqiche.activities.NNSetBrandsAty;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.account.RegisterAndLoginAty;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseProvinceAty;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.models.RegisterArea;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.Animations.MoveAnimation;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * 完善用户信息
 */
public class PerfectUserInfoFragment extends NNBaseFragment implements View.OnClickListener {

    /**
     * Request codes let onActivityResult tell the pickers apart; the two below are 0x100|0x01 =
     * 257 and 0x100|0x02 = 258, so neither collides with 1.
     */
    private static final int REQUEST_CODE_COMPANY = 1; // 公司名称
    private static final int REQUEST_CODE_AREA = 0x100 | 0x01;// 城市
    private static final int REQUEST_CODE_BUSINUESS_TYPE = 0x100 | 0x02;// 商户类型

    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException there; the null checks below guard the loading overlay and
     * agreement link.
     */
    private RegisterAndLoginAty registerAndLoginAty;

    /**
     * Read from the arguments in onCreate and consulted in onCreateAnimation to choose the custom
     * slide over the default transition.
     */
    private boolean runAnimation; //是否执行入场动画
    private EditTextField user_name_et;
    private TextView company_name_et;
    private LinearLayout company_name_layout;
    private LinearLayout register_area_layout;
    private LinearLayout business_type_layout;
    private TextView register_area_et;
    private TextView business_type_et;
    private ImageView agreement_cb;
    private TextView service_agreement; //服务协议
    private TextView finish_tv;
    /**
     * Reused for every navigation from onClick; each case builds a fresh Intent before starting
     * it.
     */
    private Intent jumpIntent;

    public static final String COMPANY_NAME = "company_name";
    public static final String BUSINESS_TYPE_VALUE = "business_type_value";
    public static final String BUSINESS_TYPE_NAME = "business_type_name";
    /**
     * Code returned by the business type picker; it is sent back to the picker when reopened and
     * becomes the tag of business_type_et that is submitted.
     */
    private String business_type_value;

    /**
     * Toggled by tapping agreement_cb; submission is refused while false.
     */
    private boolean mIsAcceptAgreement = false;

    /**
     * Runs the delayed finish of the host activity after brand setup is opened.
     */
    private Handler mHandler = new Handler();

    /**
     * 创建Fragment实例
     *
     * @return 实例
     */
    public static PerfectUserInfoFragment newInstance(boolean runAnimation) {
        // The flag travels in the arguments Bundle, so onCreate can read it; creating the fragment
        // without this factory leaves getArguments null and onCreate would throw.
        PerfectUserInfoFragment perfectUserInfoFrg = new PerfectUserInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("runAnimation", runAnimation);
        perfectUserInfoFrg.setArguments(args);
        return perfectUserInfoFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runAnimation = getArguments().getBoolean("runAnimation");
        registerAndLoginAty = (RegisterAndLoginAty) getActivity();

        ZhugeIOHelper.track("完善个人信息页PV");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (runAnimation) {
            // Uses MoveAnimation with the LEFT direction, the enter flag and 500 for both entering
            // and leaving whenever runAnimation is set.
            return MoveAnimation.create(MoveAnimation.LEFT, enter, 500);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfect_user_info, container, false);
        // initView must run before requestAreaInfo, because the location callback writes to
        // register_area_et.
        initData();
        initView(view);
        requestAreaInfo();
        return view;
    }

    /**
     * -1 means no city chosen yet; both the picker result and the location prefill set it, and the
     * prefill only applies while it is still -1, so a late server reply cannot overwrite the
     * user's choice.
     */
    private int register_area_id = -1;

    private void initView(View view) {

        user_name_et = (EditTextField) view.findViewById(R.id.user_name_et);
        // The name field gets focus and the soft keyboard is shown right away, since it is the
        // only field typed by hand.
        user_name_et.requestFocus();
        user_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-runs the silent validation after each edit, so no toast is shown while
                // typing.
                checkUserData(false);
            }
        });

        InputUtil.showSoftInputFromWindow(getActivity(), user_name_et);

        company_name_et = (TextView) view.findViewById(R.id.company_name_et);
        company_name_layout = (LinearLayout) view.findViewById(R.id.company_name_layout);
        register_area_layout = (LinearLayout) view.findViewById(R.id.register_area_layout);
        business_type_layout = (LinearLayout) view.findViewById(R.id.business_type_layout);
        company_name_layout.setOnClickListener(this);
        register_area_layout.setOnClickListener(this);
        business_type_layout.setOnClickListener(this);
        register_area_et = (TextView) view.findViewById(R.id.register_area_et);
        business_type_et = (TextView) view.findViewById(R.id.business_type_et);

        agreement_cb = (ImageView) view.findViewById(R.id.agreement_cb);
        service_agreement = (TextView) view.findViewById(R.id.service_agreement);
        agreement_cb.setOnClickListener(this);
        service_agreement.setOnClickListener(this);

        finish_tv = (TextView) view.findViewById(R.id.finish_tv);
        finish_tv.setOnClickListener(this);
        // Runs once with every field empty, before any picker or prefill has filled anything.
        checkUserData(false);
    }

    /**
     * Checks name, company, area and business type in that order by their displayed text only.
     * With isTost true it stops at the first empty field, shows its toast and returns false (the
     * name field also takes focus); with isTost false it checks all four and returns false if any
     * is empty. A view that is still null is skipped, counting as filled. Example: name filled,
     * company empty, area empty, with isTost true, only the company toast appears.
     */
    private boolean checkUserData(boolean isTost) {

        boolean isChecked = true;

        if (user_name_et != null) {
            String userNameStr = user_name_et.getText().toString();
            if (TextUtils.isEmpty(userNameStr)) {
                if (isTost) {
                    ToastUtil.show(getActivity(), "请输入您的真实姓名", 0);
                    user_name_et.requestFocus();
                    return false;
                } else {
                    isChecked = false;
                }
            }
        }

        if (company_name_et != null) {
            String companyNameStr = company_name_et.getText().toString();
            if (TextUtils.isEmpty(companyNameStr)) {
                if (isTost) {
                    ToastUtil.show(getActivity(), "请输入公司名称", 0);
                    return false;
                } else {
                    isChecked = false;
                }
            }
        }

        if (register_area_et != null) {
            String registerStr = register_area_et.getText().toString();
            if (TextUtils.isEmpty(registerStr)) {
                if (isTost) {
                    ToastUtil.show(getActivity(), "请选择注册省市", 0);
                    return false;
                } else {
                    isChecked = false;
                }
            }
        }

        if (business_type_et != null) {
            String businessTypeStr = business_type_et.getText().toString();
            if (TextUtils.isEmpty(businessTypeStr)) {
                if (isTost) {
                    ToastUtil.show(getActivity(), "请选择车商类别", 0);
                    return false;
                } else {
                    isChecked = false;
                }
            }
        }

        return isChecked;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_type_layout:
                jumpIntent = new Intent(getActivity(), NNBusinessTypeAty.class);
                jumpIntent.putExtra(BUSINESS_TYPE_VALUE, business_type_value);
                jumpIntent.putExtra("from", "perfect_user_info");
                // The result arrives in onActivityResult under REQUEST_CODE_BUSINUESS_TYPE (258).
                startActivityForResult(jumpIntent, REQUEST_CODE_BUSINUESS_TYPE);
                break;
            case R.id.company_name_layout:
                HashMap<String, Object> map = new HashMap<>();
                map.put("from_register", true);
                // The current company name is passed along only when one is already shown, so the
                // first visit sends just the from_register flag.
                if (company_name_et != null && !TextUtils.isEmpty(company_name_et.getText())) {
                    map.put(COMPANY_NAME, company_name_et.getText().toString());
                }
                // Opens the company screen through SchemeUtil with REQUEST_CODE_COMPANY, whose
                // reply is read in onActivityResult from the company_name extra.
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://42", map)
                        .schemeProcessing(true, REQUEST_CODE_COMPANY);
                break;
            case R.id.register_area_layout:
                jumpIntent = new Intent(getActivity(), NNChooseProvinceAty.class);
                // The province picker gets a page type and replies under REQUEST_CODE_AREA with a
                // CityInfo in the ADD extra.
                jumpIntent.putExtra("PAGE_TYPE", "PAGE_TYPE_REGISTER");
                startActivityForResult(jumpIntent, REQUEST_CODE_AREA);
                break;
            case R.id.agreement_cb:
                mIsAcceptAgreement = !mIsAcceptAgreement;
                // The image is the only visible state of the agreement, switching between the
                // selected and unselected drawables.
                agreement_cb.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
                break;
            case R.id.finish_tv: // 完成
                // Field validation with toasts comes first, then the agreement check, so an empty
                // field is reported before a missing agreement.
                if (checkUserData(true)) {
                    if (!mIsAcceptAgreement) {
                        ToastUtil.show(getActivity(), "请阅读并同意用户协议", 0);
                        return;
                    }
                    // The area id and business type are taken from the view tags set by the
                    // pickers or the location prefill, not from the displayed text.
                    requestCompleteInfo(user_name_et.getText().toString(), company_name_et.getText().toString(), (Integer) register_area_et.getTag(), (String) business_type_et.getTag());
                }
                break;
            case R.id.service_agreement:
                if (registerAndLoginAty != null) {
                    jumpIntent = new Intent(registerAndLoginAty.getContext(), NNWebViewActivity.class);
                    jumpIntent.putExtra("webtitletext", "用户协议");
                    jumpIntent.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_USER_PROTOCOL);
                    startActivity(jumpIntent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 选择页面返回结果的回调处理
     *
     * @param requestCode 跳转的code
     * @param resultCode  返回的resultCode
     * @param data        返回的intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Cancelled or failed pickers are ignored, so the previously shown values and tags stay in
        // place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_COMPANY:
                if (data != null) {
                    String company = data.getStringExtra("company_name");
                    company_name_et.setText(TUtils.convertString(company));
                    // Width left for the company name is the screen width minus 141 dp; for
                    // example, on a 1080 px wide screen where 141 dp converts to 423 px, 657 px is
                    // passed to adaptiveTextSize with 16 and 12.
                    int maxTextWidth = ViewUtils.getScreenWidthPixels(getActivity()) - ViewUtils.dip2px(getActivity(), 141);
                    TUtils.adaptiveTextSize(company_name_et, 16, 12, maxTextWidth);
                    checkUserData(false);
                }
                break;
            case REQUEST_CODE_AREA:
                if (data != null) {
                    Object object = data.getSerializableExtra("ADD");
                    // instanceof already rejects null, so any other payload type or a missing
                    // extra leaves the area untouched.
                    if (object != null && object instanceof CityInfo) {
                        CityInfo cityInfo = (CityInfo) object;
                        // A city with an empty name is ignored, which keeps the id and the text in
                        // step with each other.
                        if (!TextUtils.isEmpty(cityInfo.getName())) {
                            register_area_id = cityInfo.getId();
                            register_area_et.setTag(register_area_id);
                            register_area_et.setText(cityInfo.getName());
                            // The darker color replaces the placeholder look once a real value is
                            // shown; the same color is applied by the location prefill and the
                            // business type result.
                            register_area_et.setTextColor(getResources().getColor(R.color.colorGray1));
                            checkUserData(false);
                        }
                    }
                }
                break;
            case REQUEST_CODE_BUSINUESS_TYPE:
                if (data != null) {
                    //取出请求参数构建下一页的请求参数
                    business_type_value = data.getStringExtra(BUSINESS_TYPE_VALUE);
                    String businessTypeName = data.getStringExtra(BUSINESS_TYPE_NAME);
                    // Without a display name nothing is shown, but business_type_value has already
                    // been replaced by the returned extra, which may be null.
                    if (!TextUtils.isEmpty(businessTypeName)) {
                        business_type_et.setTag(business_type_value);
                        business_type_et.setText(businessTypeName);
                        business_type_et.setTextColor(getResources().getColor(R.color.colorGray1));
                        checkUserData(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 完成提交
    private void requestCompleteInfo(String user_name, String company, int register_area_id, String business_type) {
        if (registerAndLoginAty != null) {
            registerAndLoginAty.setLoadingVisibility(View.VISIBLE, "正在提交");
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user[name]", user_name);
        params.put("user[company]", company);
        params.put("user[area_id]", register_area_id);
        params.put("user[business_type]", business_type);

        // The request runs asynchronously; the callbacks refer to this fragment's activity and
        // context after the reply arrives.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_USERS_COMPLETE_INFO(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (registerAndLoginAty != null) {
                    registerAndLoginAty.setLoadingVisibility(View.GONE, "");
                }
                boolean showBrandSetting = false;
                try {
                    // A status other than 200 ends the callback with the overlay hidden and the
                    // user still on this screen; if reading the status throws, the trace is
                    // printed and processing continues to the data block.
                    int status = jsonObject.getIntValue("status");
                    if (status != 200) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject data = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                    // Brand setup is shown only when data exists and its show_brand_selection is
                    // true; any parse error leaves it false.
                    showBrandSetting = data != null && data.getBooleanValue("show_brand_selection");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (showBrandSetting) {
                    Intent intent = new Intent(getContext(), NNSetBrandsAty.class);
                    intent.putExtra(NNSetBrandsAty.AFTER_REGISTER, true);
                    startActivity(intent);
                    // The host activity is finished 300 ms after NNSetBrandsAty is started rather
                    // than at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    }, 300);
                } else {
                    // With no brand step, AccountUtil.closeAllActivity is called with false.
                    AccountUtil.closeAllActivity(getContext(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                // On failure only the overlay is hidden; the entered values remain so the user can
                // tap finish again.
                if (registerAndLoginAty != null) {
                    registerAndLoginAty.setLoadingVisibility(View.GONE, "");
                }
            }
        });
    }

    /**
     * 请求定位接口
     */
    private void requestAreaInfo() {
        NNRequestParams params = new NNRequestParams();

        // The handler is typed through a TypeReference of Result<RegisterArea>, so onSuccess
        // receives the RegisterArea itself.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_PROV_CITY(), params, new NNOkHttpResponseHandler<RegisterArea>(new TypeReference<Result<RegisterArea>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, RegisterArea registerAreaInfo) {
                if (registerAreaInfo != null) {
                    // The prefill needs a non-empty city name, a city id above 0, and no earlier
                    // choice (register_area_id still -1); it then writes the id as the tag exactly
                    // like a picker result.
                    if (!TextUtils.isEmpty(registerAreaInfo.getCity_name()) && registerAreaInfo.getCity_id() > 0 && PerfectUserInfoFragment.this.register_area_id == -1) {
                        PerfectUserInfoFragment.this.register_area_id = registerAreaInfo.getCity_id();
                        register_area_et.setTag(register_area_id);
                        register_area_et.setText(TUtils.convertString(registerAreaInfo.getCity_name()));
                        register_area_et.setTextColor(getResources().getColor(R.color.colorGray1));
                        checkUserData(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int stateCode, String error_msg) {

            }
        });
    }

    /**
     * Called from onCreateView before initView, while no views exist yet.
     */
    private void initData() {
    }

}
