/*
 * Shows a person's profile page for a user id taken from the launch intent, filled from a server
 * request. onCreate resolves the id, sends the request and then looks up the views; the response
 * is stored in userInfo and setDataToViews writes names, level badges, company details, a
 * credit-report WebView and a deposit icon placed on one of two rows by measured width. Tapping
 * the contact row fetches phone numbers and shows a dialing action sheet, and tapping the members
 * row opens the company member list. userInfo is the shared state for all of this, and each
 * handler that reads it first returns early while it is null.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNCompanyMembersActivity;
import com.valvira.niuniuqiche.activities.NNDetailCompanyNewAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 包商的个人详情
 */
public class NNDetailUserActivity extends NNBaseActivity implements View.OnClickListener{

    /**
     * Used both as the int extra key and as the query parameter name in a data URI, so the page
     * can be opened by an intent or by a link.
     */
    public static final String USER_ID = "user_id";

    private String mPageTitle = "个人资料";
    private LinearLayout mBackbtn;
    private LinearLayout mFaq_title_layout;
    private TextView mTitle_text;



    private TextView d_user_name;
    private TextView d_user_level0;
    private TextView d_user_level_name;
    private TextView d_user_main_brand;
    private TextView d_user_company_name;
    private TextView d_company_members;
    private LevelImg d_user_level_icon;
    private LinearLayout d_user_level_layout;

    private LinearLayout c_l_i_layout;
    private LevelImg c_l_i_icon;
    private LinearLayout c_v_i_layout;
    private ImageView c_v_i_icon;
    private ImageView share_arr;
    private LinearLayout res_promotion_1;//这个icon是跟vip和level等级在一起的
    private LinearLayout res_promotion_2;//这个icon是另外一整排的
    private ImageView ic_promotion1;
    private ImageView ic_promotion2;
    private LinearLayout jump_company;
    private TextView c_l_i_name;//公司的等级

    private TextView d_user_position;//职位
    private TextView d_user_mobile;
    private LinearLayout d_user_mobile_layout;
    private TextView d_user_introduce;//个人介绍
    private LinearLayout d_members_super_layout;//成员电话super
    private LinearLayout d_members_layout;//成员电话点击

    private TextView d_user_company_title;
    private WebView credit_report;//信用报告
    /**
     * Stays -1 when neither the extra nor the URI gives an id; onCreate treats -1 as "no user" and
     * stops.
     */
    private int userId;
    /**
     * Null until the detail request succeeds; set only in the request's onSuccess.
     */
    private NNUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_user);
        // The extra is read first and a numeric query parameter then overrides it. For example,
        // extra 12 with a URI holding user_id=34 loads user 34, while user_id=abc is ignored by
        // the isDigitsOnly check and 12 is kept.
        userId = getIntent().getIntExtra(USER_ID, -1);
        if(getIntent().getData()!=null){
            String sId = getIntent().getData().getQueryParameter(USER_ID);
            if(!TextUtils.isEmpty(sId)&&TextUtils.isDigitsOnly(sId)){
                userId = Integer.parseInt(sId);
            }
        }
        // With no id the method returns before initViews, so the title is never set and the back
        // button gets no listener.
        if(userId==-1){
            return;
        }
        // The request is sent before the views are looked up. setDataToViews needs every field
        // from initViews, so the response must be handled after initViews has run.
        requestUserDetail(userId);
        initViews();
    }

    private void initViews() {
        mFaq_title_layout = findViewById(R.id.faq_title_layout);
        mBackbtn = mFaq_title_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = mFaq_title_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        d_user_name = findViewById(R.id.d_user_name);
        d_user_level0 = findViewById(R.id.d_user_level0);
        d_user_level_layout = findViewById(R.id.d_user_level_layout);
        d_user_level_icon = findViewById(R.id.d_user_level_icon);
        d_user_level_name = findViewById(R.id.d_user_level_name);
        d_user_main_brand = findViewById(R.id.d_user_main_brand);
        d_user_company_title = findViewById(R.id.d_user_company_title);
        d_user_company_name = findViewById(R.id.d_user_company_name);
        c_v_i_layout = findViewById(R.id.c_v_i_layout);
        c_v_i_icon = findViewById(R.id.c_v_i_icon);
        c_l_i_layout = findViewById(R.id.c_l_i_layout);
        c_l_i_icon = findViewById(R.id.c_l_i_icon);
        res_promotion_1 = findViewById(R.id.res_promotion_1);
        ic_promotion1 = findViewById(R.id.ic_promotion1);
        res_promotion_2 = findViewById(R.id.res_promotion_2);
        ic_promotion2 = findViewById(R.id.ic_promotion2);
        // Both promotion rows start hidden. setDataToViews later shows at most one of them, once
        // the deposit icon and the widths are known.
        res_promotion_1.setVisibility(View.GONE);
        res_promotion_2.setVisibility(View.GONE);
        res_promotion_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstance().depositIconJump(NNDetailUserActivity.this);
            }
        });
        res_promotion_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstance().depositIconJump(NNDetailUserActivity.this);
            }
        });
        c_l_i_name = findViewById(R.id.c_l_i_name);
        share_arr = findViewById(R.id.share_arr);
        d_user_position = findViewById(R.id.d_user_position);
        d_user_mobile = findViewById(R.id.d_user_mobile);
        d_user_mobile_layout = findViewById(R.id.d_user_mobile_layout);
        d_user_mobile_layout.setOnClickListener(this);
        d_user_introduce = findViewById(R.id.d_user_introduce);
        jump_company = findViewById(R.id.jump_company);
        d_members_super_layout = findViewById(R.id.d_members_super_layout);
        d_members_layout = findViewById(R.id.d_members_layout);
        d_members_layout.setOnClickListener(this);
        d_company_members = findViewById(R.id.d_company_members);
        credit_report = findViewById(R.id.credit_report);

    }

    private void setDataToViews() {
        if(userInfo==null){
            return;
        }
        d_user_name.setText(convertString(userInfo.name));
        // An unverified level shows the plain d_user_level0 view and hides the icon layout. A
        // verified level shows the icon, with the raw level value passed to the LevelImg.
        if(!NNContract.UserLevel.isVerification(userInfo.level)){
            d_user_level0.setVisibility(View.VISIBLE);
            d_user_level_layout.setVisibility(View.GONE);
        }else{
            d_user_level0.setVisibility(View.GONE);
            d_user_level_layout.setVisibility(View.VISIBLE);
            d_user_level_icon.setImageResource(userInfo.level);
        }
        // The sub-name is set in both branches, so it shows whether or not the level is verified.
        d_user_level_name.setText(NNContract.UserLevel.getSubName(userInfo.level));
        // Position and introduction are written only when contact is present. Otherwise those
        // views keep the text they already had.
        if(userInfo.contact!=null){
            d_user_position.setText(convertString(userInfo.contact.position_header));
        }
        d_user_main_brand.setText(convertString(userInfo.main_brand,"未填写"));
        d_user_company_name.setText(convertString(userInfo.company));
        // A fixed call-to-action label is shown in place of the number. The real numbers are
        // fetched only on tap, through requestMobile.
        d_user_mobile.setText("立即沟通");
        if(userInfo.contact!=null){
            d_user_introduce.setText(convertString(userInfo.contact.self_introduction));
        }
        // Only the exact value "company_staff" selects the staff layout. Null, empty or any other
        // value falls to the "公司全称" branch.
        if(!TextUtils.isEmpty(userInfo.is_company_staff)&&userInfo.is_company_staff.equals("company_staff")){
            d_user_company_title.setText("所属公司");
            //认证的icon
            NNIconInfo iconInfo = userInfo.company_info==null?null:NNIconUtils.getInstance().getVipIconForLevelAndYear(userInfo.company_info.vip_level,userInfo.company_info.vip_year);
            if(iconInfo!=null){
                c_v_i_icon.setVisibility(View.VISIBLE);
                // The icon's pixel size comes from the icon info rather than the layout, so badges
                // of different shapes keep their proportions.
                c_v_i_icon.setLayoutParams(LayoutParamsUtils.getVipIconParams(this,iconInfo.icon_width,iconInfo.icon_height));
                // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
                Picasso.with(this).load(iconInfo.icon_url).config(Bitmap.Config.RGB_565).into(c_v_i_icon);
            }else{
                c_v_i_icon.setVisibility(View.GONE);
            }
            //认证的左下角展示的“合作公司等级”
            c_l_i_layout.setVisibility(View.VISIBLE);

            //是否显示跳转到公司
            share_arr.setVisibility(View.VISIBLE);
            //设置跳转点击事件
            jump_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click checks company_info but sends company_id, so a staff member whose
                    // company_info is missing gets a link that does nothing.
                    if(userInfo.company_info==null){
                        return;
                    }
                    HashMap<String,Object> extras = new HashMap<>();
                    extras.put("from","user");
                    // The company id is sent as a String under the company page's ID key, together
                    // with from=user, through SchemeUtil rather than a direct Intent.
                    extras.put(NNDetailCompanyNewAty.ID,String.valueOf(userInfo.company_id));
                    SchemeUtil.getInstance().initData(NNDetailUserActivity.this,"niuniu://53",extras).schemeProcessing();

                }
            });
        }else{
            //不认证就显示为 公司全称，并且消失其他参数
            d_user_company_title.setText("公司全称");
            // This branch hides the whole VIP container, while the staff branch only toggles the
            // icon inside it. The staff branch never makes the container visible again.
            c_v_i_layout.setVisibility(View.GONE);
            c_l_i_layout.setVisibility(View.GONE);
            share_arr.setVisibility(View.GONE);
        }

        //刷新左下角的公司等级
        if(userInfo.company_info!=null){
            // This runs in both branches, but in the non-staff branch its layout is already
            // hidden, so the values are set without being shown.
            c_l_i_icon.setImageResource(userInfo.company_info.level);
            c_l_i_name.setText(NNContract.UserLevel.getSubName(userInfo.company_info.level));
        }

        credit_report.getSettings().setJavaScriptEnabled(true);
        credit_report.getSettings().setUserAgentString(AccountUtil.getUserAgent());
        // LOAD_NO_CACHE fetches the report from the network on every load.
        credit_report.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Wide viewport and overview mode together scale the page so it fits the WebView's width.
        credit_report.getSettings().setUseWideViewPort(true);
        credit_report.getSettings().setLoadWithOverviewMode(true);
        credit_report.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("niuniu://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The report page receives the session token and the viewed user's id as query parameters
        // appended to the base URL.
        credit_report.loadUrl(NNOkHttpClient.API_USERS_REPORT+"token="+AccountUtil.getToken()+"&user_id="+userInfo.id);


        // The deposit icon rows are used only when a deposit level exists. Otherwise both rows
        // stay hidden by the else branch.
        if(userInfo.company_info!=null&&!TextUtils.isEmpty(userInfo.company_info.deposit_level)){
            NNIconInfo depositLogo_res = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.company_info.deposit_level);
            if(depositLogo_res!=null){
                // The same icon is loaded into both rows so that whichever row is chosen below
                // already shows it.
                if(ic_promotion1!=null) {
                    ic_promotion1.setLayoutParams(LayoutParamsUtils.getOtherIconParams(this,depositLogo_res.icon_width, depositLogo_res.icon_height,0));
                    Picasso.with(this).load(depositLogo_res.icon_url).into(ic_promotion1);
                }
                if(ic_promotion2!=null) {
                    ic_promotion2.setLayoutParams(LayoutParamsUtils.getOtherIconParams(this,depositLogo_res.icon_width, depositLogo_res.icon_height,0));
                    Picasso.with(this).load(depositLogo_res.icon_url).into(ic_promotion2);
                }


            }
            // The space available to the badge row is the screen width in pixels minus a fixed 140
            // dp, converted to pixels.
            int screenWidth = ViewUtils.getScreenWidthPixels(this)-ViewUtils.dip2px(this,140)/*这里的140是固定的dp*/;
            // measure(0,0) passes an UNSPECIFIED spec, so getMeasuredWidth gives the view's
            // natural width before layout. A hidden block adds 0.
            c_v_i_layout.measure(0,0);
            int c_vWidth = 0;
            if(c_v_i_layout.getVisibility()==View.VISIBLE) {
                c_vWidth = c_v_i_layout.getMeasuredWidth();
            }
            c_l_i_layout.measure(0,0);
            int c_lWidth = 0;
            if(c_l_i_layout.getVisibility()==View.VISIBLE){
                c_lWidth = c_l_i_layout.getMeasuredWidth();
            }
            res_promotion_1.measure(0,0);
            int promotion_1_width = res_promotion_1.getMeasuredWidth();
            // The check uses >=, so an exact fit also counts as overflow. Example: with 600 px
            // available and the VIP, level and promotion blocks measuring 250, 200 and 160, the
            // sum is 610, so the icon moves to its own row in res_promotion_2. With a promotion
            // width of 140 the sum is 590 and the icon stays inline.
            if((c_vWidth+c_lWidth+promotion_1_width)>=screenWidth){
                res_promotion_1.setVisibility(View.GONE);
                res_promotion_2.setVisibility(View.VISIBLE);
            }else{
                res_promotion_1.setVisibility(View.VISIBLE);
                res_promotion_2.setVisibility(View.GONE);
            }

        }else{
            res_promotion_1.setVisibility(View.GONE);
            res_promotion_2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.d_user_mobile_layout:
                if(userInfo == null){
                    return;
                }
                /*防止短时间内多次点击*/
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // requestMobile runs right away when checkRules returns true. Otherwise it runs
                // from onCheckPass if the rule check passes later. Each path calls it once.
                if (SchemeUtil.getInstance().checkRules("call_user_profile", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        requestMobile();
                    }
                })) {
                    requestMobile();
                }
                break;
            case R.id.d_members_layout:
                // The member list opens only for a non-null, non-empty list. Any missing link in
                // the chain returns silently.
                if(userInfo==null||userInfo.company_info==null||userInfo.company_info.company_members==null){
                    return;
                }
                if(userInfo.company_info.company_members.size()==0){
                    return;
                }
                Intent intent = new Intent(this, NNCompanyMembersActivity.class);
                // The cast requires the list object to implement Serializable at runtime, or it
                // throws ClassCastException.
                intent.putExtra("company_members", (Serializable) userInfo.company_info.company_members);
                startActivity(intent);
                break;
        }
    }

    private void requestMobile() {
        if(userInfo==null){
            return;
        }
        // A preset mobile_scheme wins over the server lookup and is processed as a scheme jump.
        if(!TextUtils.isEmpty(userInfo.mobile_scheme)){
            SchemeUtil.getInstance().initData(NNDetailUserActivity.this,userInfo.mobile_scheme).schemeProcessing();
        }else {
            AccountUtil.requestUserMobile(NNDetailUserActivity.this, "", userInfo.getMobile_id(), new AccountUtil.CallBackMobile() {
                @Override
                public void onSuccess(UserMobiles response) {
                    if (response != null) {
                        // "company" shows each member's name with the number and "user" shows the
                        // number alone. Any other level, or a null response, shows no dialog.
                        if ("company".equals(response.getCompany_level())) {
                            showMobileDialog(response, true);
                        } else if ("user".equals(response.getCompany_level())) {
                            showMobileDialog(response, false);
                        }
                    }
                }

                @Override
                public void onFailure(String error_code) {
                    // The error code itself is shown as the toast text. A denial does nothing.
                    toast(error_code);
                }

                @Override
                public void onDenied() {
                }
            });
        }

    }

    private void showMobileDialog(final UserMobiles response, final boolean showPosition) {
        if(response==null){
            return;
        }
        // A null or empty mobile list returns before a dialog is built, so the user sees no
        // feedback.
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if(mobiles==null){
            return;
        }
        if(mobiles.size()==0){
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheetDialog.setUserMobile(response);
        // The dialog title becomes a link only when scheme_url is non-empty.
        if (!TextUtils.isEmpty(response.scheme_url)) {
            /*有scheme跳转*/
            actionSheetDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().initData(NNDetailUserActivity.this, response.scheme_url).schemeProcessing();
                }
            });
        }

        for(int i=0;i<mobiles.size();i++){
            // The label is the name or an empty string, then a space, then the number. For
            // example, "Li 138…" when showPosition is true and " 138…" when it is false.
            actionSheetDialog.addSheetItem((showPosition ? mobiles.get(i).getName() : "") + " " + mobiles.get(i).getMobile()
                    , ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The code treats which as one-based, so item 1 reads mobiles.get(0).
                            // The final list captured here is the same list the items were built
                            // from.
                            String phone = mobiles.get(which - 1).getMobile();
                            // The call passes the signed-in user's id and mobile, the viewed
                            // user's id, an empty string, the chosen number and false.
                            MobileTransaction.CallMobile(NNDetailUserActivity.this,
                                    String.valueOf(AccountUtil.getUserId()),
                                    AccountUtil.getMobile(), String.valueOf(userInfo.id), "", phone, false);
                        }
                    });
        }
        // The dialog is skipped if the activity is finishing, because showing a window on a
        // finishing activity can fail.
        if(!isFinishing()){
            actionSheetDialog.show();
        }
    }

    private void requestUserDetail(final int id) {
        NNRequestParams params = new NNRequestParams();
        // The session token and the requested id are sent as query parameters on a GET.
        params.put("token", AccountUtil.getToken());
        params.put("id",id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_INFORMATION(),params,new NNOkHttpResponseHandler<User<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String cookieStr) {
                // The callback is stored in the inherited captchaCallback field before the check
                // screen opens. Its onSuccess repeats the same request with the same id.
                NNDetailUserActivity.this.captchaCallback = new NNBaseActivity.CaptchaCallback() {

                    @Override
                    public void onSuccess() {
                        requestUserDetail(id);
                    }
                };
                SchemeUtil.jumpToCodeCheck(NNDetailUserActivity.this, cookieStr);
            }
        },new TypeReference<Result<User<NNUserInfo>>>(){}){

            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> response) {
                // Each successful response replaces userInfo and rebinds all views. Because
                // response.user is read directly, a null response would throw here.
                userInfo = response.user;
                setDataToViews();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                // Only the base handler runs on failure, so the views keep their layout defaults.
                super.onFailure(statusCode, e, code, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
