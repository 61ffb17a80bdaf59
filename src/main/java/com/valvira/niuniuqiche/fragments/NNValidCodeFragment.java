/*
 * Runs an SMS verification-code screen inside NNValidCodeAty. onCreate copies the type, phone
 * number, editability, texts and target scheme URL from the host activity, and initView binds them
 * to the views. Tapping the code timer checks the number with checkMobile and requests a code by
 * GET; a status of 200 starts the countdown and clears the code input. Tapping submit checks both
 * inputs with checkDataIsLegal(true) and posts the number, code, type and login token; on success
 * the target scheme is handled and the activity finishes. Both requests show the host's loading
 * overlay, and every callback hides it again.
 */
package com.valvira.niuniuqiche.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNValidCodeAty;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.customview.edittext.SeparatedEditText;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.Animations.MoveAnimation;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

public class NNValidCodeFragment extends NNBaseFragment implements View.OnClickListener{

    private NNValidCodeAty validCodeAty;

    private boolean runAnimation;

    private TextView text_title;
    private TextView text_sub_title;

    private TextView valid_code_time;
    private CountDownTimerUtils countDownTimerUtils;

    private EditTextField mobile_et;
    private SeparatedEditText code_et;
    private View mobile_et_shade;
    private TextView text_submit;

    private String type;
    private String mobile;
    private boolean mobile_editable;
    private String title;
    private String message;
    private String button_title;
    private String target_scheme_url;

    public NNValidCodeFragment() {
    }

    public static NNValidCodeFragment newInstance(boolean runAnimation) {
        NNValidCodeFragment fragment = new NNValidCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("runAnimation", runAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance, which always sets the bundle.
        runAnimation = getArguments().getBoolean("runAnimation");
        // The cast requires the host to be NNValidCodeAty, and any other activity throws
        // ClassCastException here. The copied values are read only once, at creation.
        validCodeAty = (NNValidCodeAty) getActivity();
        if(validCodeAty != null){
            type = validCodeAty.getType();
            mobile = validCodeAty.getMobile();
            mobile_editable = validCodeAty.isMobile_editable();
            title = validCodeAty.getNavTitle();
            message = validCodeAty.getMessage();
            button_title = validCodeAty.getButton_title();
            target_scheme_url = validCodeAty.getTarget_scheme_url();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only fragments created with runAnimation true slide in and out through MoveAnimation,
        // which is given the enter flag and 500. Other fragments use the default transition.
        return runAnimation?MoveAnimation.create(MoveAnimation.LEFT, enter, 500):super.onCreateAnimation(transit,enter,nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_valid_code, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        text_title = (TextView) view.findViewById(R.id.text_title);
        if(!TextUtils.isEmpty(title)){
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }else{
            text_title.setVisibility(View.GONE);
        }

        text_sub_title = (TextView) view.findViewById(R.id.text_sub_title);
        if(!TextUtils.isEmpty(message)){
            text_sub_title.setVisibility(View.VISIBLE);
            text_sub_title.setText(message);
        }else{
            text_sub_title.setVisibility(View.GONE);
        }

        mobile_et_shade = view.findViewById(R.id.mobile_et_shade);
        // On Android, setting even a null listener makes the shade clickable, so taps on it are
        // consumed and do not reach views behind it.
        mobile_et_shade.setOnClickListener(null);
        mobile_et = (EditTextField) view.findViewById(R.id.mobile_et);
        // When the number is editable, the field is prefilled with the known number as text and
        // rechecked on each edit. Otherwise the number is only a hint in a disabled field, and
        // validation uses the mobile field instead of the field's text.
        if(mobile_editable){
            mobile_et.setEnabled(true);
            if(!TextUtils.isEmpty(mobile)){
                mobile_et.setText(mobile);
            }
            mobile_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Passes isTip false, so edits never show a toast or move the keyboard.
                    NNValidCodeFragment.this.checkDataIsLegal(false);
                }
            });
        }else{
            mobile_et.setEnabled(false);
            if(!TextUtils.isEmpty(mobile)){
                mobile_et.setHint(mobile);
            }
        }

        valid_code_time = (TextView) view.findViewById(R.id.valid_code_time);
        valid_code_time.setOnClickListener(this);
        // The countdown is bound to the same view that requests codes, and it is started only
        // after a successful request in requestValidCodes.
        countDownTimerUtils = new CountDownTimerUtils(valid_code_time, 60000, 1000);
        code_et = (SeparatedEditText) view.findViewById(R.id.code_view);
        text_submit = (TextView) view.findViewById(R.id.text_submit);
        if(!TextUtils.isEmpty(button_title)){
            text_submit.setText(button_title);
        }
        text_submit.setOnClickListener(this);
        // The keyboard goes to the phone field only when the user may edit it and the known number
        // is missing or not 11 characters long, for example an editable 7-character number.
        // Otherwise it goes to the code input. The 150 delay makes the call run after onCreateView
        // has returned.
        if(mobile_editable && (TextUtils.isEmpty(mobile) || mobile.length() != 11 )){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputUtil.showSoftInputFromWindow(getActivity(),mobile_et);
                }
            }, 150);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputUtil.showSoftInputFromWindow(getActivity(),code_et);
                }
            }, 150);
        }
    }

    private boolean checkDataIsLegal(boolean isTip){
        // Starts from the number passed in by the host and uses the typed text instead only when
        // the field is editable.
        String mobile_edit = mobile;
        if(mobile_editable && mobile_et != null ) {
            mobile_edit = mobile_et.getText().toString().trim();
        }
        if(!checkMobile(mobile_edit,isTip)){
            return false;
        }

        // When the code view is missing, the code check is skipped and only the number decides the
        // result.
        if(code_et != null) {
            String code_content = code_et.getText().toString();
            if (!InputUtil.isSMSCodeFormatValidLimit4(code_content)) {
                // Toasts and refocusing happen only when isTip is true; the returned result is the
                // same either way.
                if (isTip) {
                    ToastUtil.show(getActivity(), "请输入有效的验证码", Toast.LENGTH_SHORT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputUtil.showSoftInputFromWindow(getActivity(),code_et);
                        }
                    }, 150);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The parameter shadows the mobile field. An empty number and a number failing
     * TUtils.isMobileLength each get their own toast, and the keyboard is reopened on the phone
     * field only when it is editable.
     */
    private boolean checkMobile(String mobile,boolean isTip){
        if (TextUtils.isEmpty(mobile)) {
            if(isTip) {
                ToastUtil.show(getActivity(), "请输入手机号", Toast.LENGTH_SHORT);
                if(mobile_editable) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputUtil.showSoftInputFromWindow(getActivity(),mobile_et);
                        }
                    }, 150);
                }
            }
            return false;
        }
        if (!TUtils.isMobileLength(mobile)){
            if(isTip){
                ToastUtil.show(getActivity(), "请输入11位合法手机号码", Toast.LENGTH_SHORT);
                if(mobile_editable) {
                    // Moves the cursor to the end of the typed number before the keyboard reopens.
                    mobile_et.setSelection(mobile_et.getText().length());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputUtil.showSoftInputFromWindow(getActivity(),mobile_et);
                        }
                    }, 150);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_submit:
                // isFastDoubleClick guards both buttons against repeated taps that would send
                // duplicate requests.
                if(DateConvert.isFastDoubleClick()){
                    return;
                }
                if(!checkDataIsLegal(true)){
                    return;
                }
                // The inputs are read again the same way checkDataIsLegal reads them, because that
                // method returns only a boolean.
                String mobile_edit = mobile_editable?mobile_et.getText().toString().trim():mobile;
                String code_content = code_et.getText().toString();
                requestValidCodeCheck(mobile_edit,code_content);
                break;
            case R.id.valid_code_time:
                if(DateConvert.isFastDoubleClick()){
                    return;
                }
                String mobile_temp = mobile;
                if(mobile_editable){
                    mobile_temp = mobile_et.getText().toString().trim();
                }
                if(!checkMobile(mobile_temp,true)){
                    return;
                }
                requestValidCodes(mobile_temp);
                break;
        }
    }

    private void requestValidCodeCheck(final String mobile, String sms_code) {
        // Returns when checkNetAndTip returns true, which is the opposite sense from
        // isNetworkAvailableToast in requestValidCodes.
        if(NetworkUtils.checkNetAndTip(getActivity())){
            return;
        }
        if(validCodeAty != null){
            validCodeAty.setLoadingVisibility(View.VISIBLE,"正在验证");
        }

        NNRequestParams params = new NNRequestParams();
        // Unlike the code request, this request sends the account token. The type is added only
        // when it is non-empty.
        params.put("token",AccountUtil.getToken());
        params.put("mobile", mobile);
        if(!TextUtils.isEmpty(type)){
            params.put("type",type);
        }
        params.put("valid_code",sms_code);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_VALID_CODES_VALIDATE_CODE(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {}) {
            @Override
            public void onSuccess(int statusCode, Object object) {
                if(validCodeAty != null){
                    validCodeAty.setLoadingVisibility(View.GONE,"");
                    if(!TextUtils.isEmpty(target_scheme_url)) {
                        // When a target scheme is set, it is handled with the host activity as
                        // context before the host finishes. With no scheme, the screen just
                        // closes.
                        SchemeUtil.getInstance().initData(validCodeAty, target_scheme_url).schemeProcessing(false);
                    }
                    validCodeAty.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorResponse, String errorMsgJson) {
                // A failure only hides the overlay; the inputs and the countdown are left as they
                // were.
                if(validCodeAty != null){
                    validCodeAty.setLoadingVisibility(View.GONE,"");
                }
            }
        });
    }

    private void requestValidCodes(String mobile) {
        if(!NetworkUtils.isNetworkAvailableToast(getActivity())){
            return;
        }
        if(validCodeAty != null){
            validCodeAty.setLoadingVisibility(View.VISIBLE,"正在获取验证码");
        }

        NNRequestParams params = new NNRequestParams();
        params.put("mobile",mobile);
        if(!TextUtils.isEmpty(type)){
            params.put("type",type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), params, new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject jo) {
                if(validCodeAty != null){
                    validCodeAty.setLoadingVisibility(View.GONE,"");
                }
                if (jo != null) {
                    int status = jo.getIntValue("status");
                    String message = jo.getString("message");
                    // The default "sent" toast appears only on status 200 when the server gives no
                    // message; the handler shows a server message itself.
                    if(TextUtils.isEmpty(message) && status == 200) {
                        ToastUtil.show(getActivity(), "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                    }
                    // For any status other than 200 the countdown is not started and the code
                    // input is not cleared.
                    if(status == 200){
                        if(countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        // The code input is cleared and refocused only when it is visible, ready
                        // for the newly sent code.
                        if(code_et != null && code_et.getVisibility() == View.VISIBLE) {
                            code_et.setText("");
                            code_et.selfRequestFocus();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable error) {
                // The superclass handling runs first, and then the overlay is hidden.
                super.onFailure(statusCode, responseString, error);
                if(validCodeAty != null){
                    validCodeAty.setLoadingVisibility(View.GONE,"");
                }
            }
        });
    }

    private void initData() {
    }
}
