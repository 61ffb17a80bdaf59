package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.NNEvaluation;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNHttpClient;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.openapi.catogory.NNHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.catogory.NNJsonHttpResponseHandler;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNGeeTestHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.rong.eventbus.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Detail screen for one dealer, loaded by id; what is shown depends on display_contact,
 * show_manager_mobile and vip_level from the server.
 */
@NBSInstrumented
public class NNDetail4SDealerActivity extends NNBaseActivity implements View.OnClickListener {

    public static final String DEALER_ID = "dealer_id";

    private String id;
    private NNDealer dealer;
    private CommonDialogInfo commonDialogInfo;

    private TextView company;
    private TextView address;
    private TextView manager_mobile;
    private TextView main_brand;
    private TextView area;
    private TextView brand;
    private TextView manager_name;
    private ImageView mobile_img;

    private LinearLayout phone_layout;
    private LinearLayout vip_tip_layout;
    private LinearLayout d4s_c_service; //联系客服
    private LinearLayout d4s_info_error;//信息有误
    private LinearLayout d4s_collection;//收藏
    private TextView d4s_collection_tv;
    private ImageView d4s_collection_iv;
    private LinearLayout d4s_upgrade;   //升级会员
    private LinearLayout manager_mobile_layout;

    private CommonDialog evaluation4sDialog;

    private LinearLayout mFaq_title_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private CustomerService serviceUserInfo;
    private final String TIP_OPEN_UP = "开通该品牌名录后即可查看";
    private String mPageTitle = "详情";
    private boolean isNeedRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_4s_dealer);
        EventBus.getDefault().register(this);
        // initDatas must run before requestDealerData because it fills id; with no id the screen
        // stays on its empty views.
        initDatas();
        initViews();
        if(!TextUtils.isEmpty(id)){
            requestDealerData(id);
        }
    }

    private void initDatas() {
        // A deep-link query parameter overrides the intent extra, and replaces it with null when
        // the link lacks dealer_id.
        id = getIntent().getStringExtra(DEALER_ID);
        try{
            if(getIntent().getData()!=null){
                id = getIntent().getData().getQueryParameter(DEALER_ID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * VIP or brand activation only marks the page stale; the reload waits until onResume so it
     * happens when the screen is visible again.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event){
        isNeedRefresh = true;
    }

    public void onEventMainThread(NNEventType.NNBrandOpenedEvent event){
        isNeedRefresh = true;
    }

    /**
     * On a captcha challenge the same request is retried with the same id after the check passes,
     * so each challenge can trigger one extra request.
     */
    private void requestDealerData(final String id) {
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        params.put("id",id);
        NNHttpClient.instance().get(NNHttpClient.API_DEALERS_INFO(), params, new NNHttpResponseHandler<NNDealer>(new NNHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck() {
                new NNGeeTestHelper().GeeTest(NNDetail4SDealerActivity.this, new NNGeeTestHelper.Callback() {
                    @Override
                    public void onCheckSuccess() {
                        requestDealerData(id);
                    }
                });
            }
        },new TypeReference<Result<NNDealer>>(){}) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, NNDealer response) {
                dealer = response;
                // The dialog info is kept from the latest dealer response; showEvaluationDialog
                // does nothing while it is null.
                commonDialogInfo = response.evaluate_dialog_info;
                setDataToViews();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status, String notice) {
                super.onFailure(statusCode, headers, throwable, status, notice);
            }
        });
    }

    /**
     * Reports wrong dealer info; nothing is sent without an id or a conclusion, and mobile is only
     * added when present.
     */
    private void requestDealersSham(String id,String mobile,String conclusion){
        if(TextUtils.isEmpty(id)||TextUtils.isEmpty(conclusion)) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        params.put("id",id);
        params.put("conclusion",conclusion);
        if(!TextUtils.isEmpty(mobile)) params.put("mobile",mobile);
        NNHttpClient.instance().post(NNHttpClient.API_DEALERS_SHAM(), params,new NNJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                NNDetail4SDealerActivity.this.toast("发送失败！");
            }
        });
    }

    /**
     * All action buttons start hidden and become visible only once setDataToViews has dealer data,
     * so taps before loading are limited to the back button and tip areas.
     */
    private void initViews() {
        mFaq_title_layout= (LinearLayout) findViewById(R.id.faq_title_layout);
        mBackbtn = (LinearLayout) mFaq_title_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mFaq_title_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        company = (TextView) findViewById(R.id.company);
        address = (TextView) findViewById(R.id.address);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        manager_mobile_layout = (LinearLayout) findViewById(R.id.manager_mobile_layout);
        manager_mobile_layout.setOnClickListener(this);
        manager_mobile = (TextView) findViewById(R.id.manager_mobile);
        main_brand = (TextView) findViewById(R.id.main_brand);
        area = (TextView) findViewById(R.id.area);
        brand = (TextView) findViewById(R.id.brand);
        manager_name = (TextView) findViewById(R.id.manager_name);
        mobile_img = (ImageView) findViewById(R.id.mobile_img);
        vip_tip_layout = (LinearLayout) findViewById(R.id.vip_tip_layout);

        vip_tip_layout.setVisibility(View.GONE);
        vip_tip_layout.setOnClickListener(this);
        d4s_c_service = (LinearLayout) findViewById(R.id.d4s_c_service);
        d4s_info_error = (LinearLayout) findViewById(R.id.d4s_info_error);
        d4s_collection = (LinearLayout) findViewById(R.id.d4s_collection);
        d4s_collection_tv = (TextView) findViewById(R.id.d4s_collection_tv);
        d4s_collection_iv = (ImageView) findViewById(R.id.d4s_collection_iv);
        d4s_upgrade = (LinearLayout) findViewById(R.id.d4s_upgrade);
        d4s_c_service.setVisibility(View.GONE);
        d4s_info_error.setVisibility(View.GONE);
        d4s_collection.setVisibility(View.GONE);
        d4s_upgrade.setVisibility(View.GONE);
        d4s_c_service.setOnClickListener(this);
        d4s_info_error.setOnClickListener(this);
        d4s_collection.setOnClickListener(this);
        d4s_upgrade.setOnClickListener(this);
    }

    /**
     * Safe to call repeatedly after a refresh: every visibility is reset first, then set by the
     * branches below.
     */
    private void setDataToViews() {
        if(dealer == null) return;
        company.setText(convertString(dealer.company));
        address.setText(convertString(dealer.address));
        main_brand.setText(convertString(dealer.main_brand));
        area.setText(convertString(dealer.area));
        brand.setText(convertString(dealer.brand));
        manager_name.setText(convertString(dealer.manager_name));
        if(dealer.has_collect){
            d4s_collection_tv.setText("已收藏");
            d4s_collection_iv.setImageResource(R.drawable.img_collection_down);
        }else{
            d4s_collection_tv.setText("收藏");
            d4s_collection_iv.setImageResource(R.drawable.img_collection_up);
        }
        vip_tip_layout.setVisibility(View.GONE);
        d4s_c_service.setVisibility(View.GONE);
        d4s_info_error.setVisibility(View.GONE);
        d4s_collection.setVisibility(View.GONE);
        d4s_upgrade.setVisibility(View.GONE);
        if(dealer.display_contact){
            d4s_c_service.setVisibility(View.GONE);
            d4s_info_error.setVisibility(View.VISIBLE);
            d4s_collection.setVisibility(View.VISIBLE);
            d4s_upgrade.setVisibility(View.GONE);
            // Without show_manager_mobile the display text is shown in gray and the click listener
            // is removed, so the layout does nothing when tapped.
            if(dealer.show_manager_mobile){
                mobile_img.setVisibility(View.VISIBLE);
                manager_mobile.setText(convertString(dealer.manager_mobile));
                manager_mobile.setTextColor(0xffda4e4e);
                manager_mobile_layout.setOnClickListener(this);
            }else{
                mobile_img.setVisibility(View.GONE);
                manager_mobile.setText(convertString(dealer.manager_display_text));
                manager_mobile.setTextColor(0xff3B3B3B);
                manager_mobile_layout.setOnClickListener(null);
            }
        }else{
            mobile_img.setVisibility(View.GONE);
            manager_mobile.setText(TIP_OPEN_UP);
            // The upgrade tip is hidden only for the senior level; any other or null vip_level
            // shows it.
            if(!NNContract.VipLevel.SENIOR.getName_eng().equals(dealer.vip_level)){
                vip_tip_layout.setVisibility(View.VISIBLE);
            }
            d4s_c_service.setVisibility(View.VISIBLE);
            d4s_info_error.setVisibility(View.GONE);
            d4s_collection.setVisibility(View.VISIBLE);
            d4s_upgrade.setVisibility(View.VISIBLE);
        }
        // Phone rows are cleared before rebuilding so a refresh does not duplicate them; an empty
        // or null list leaves the section empty.
        phone_layout.removeAllViews();
        if(dealer.phones==null || dealer.phones.isEmpty()) return;
        for(final String phone:dealer.phones){
            // Blank numbers are skipped, so the row count can be lower than the list size.
            if(TextUtils.isEmpty(phone)) continue;
            View view = LayoutInflater.from(this).inflate(R.layout.activity_detail_4s_phone_item, null);
            final ImageView phone_img = (ImageView) view.findViewById(R.id.phone_img);
            TextView phone_tv = (TextView) view.findViewById(R.id.phone);
            if(dealer.display_contact){
                phone_img.setVisibility(View.VISIBLE);
                phone_tv.setText(phone);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	NBSEventTraceEngine.onClickEventEnter(v, this);
                        // checkRules may either pass synchronously (returning true) or call
                        // onCheckPass later; both paths start the same call.
                        if(SchemeUtil.getInstance().checkRules("call_4s_contact",new SchemeUtil.CallBack() {
                            @Override
                            public void onCheckPass() {
                                MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this,String.valueOf( AccountUtil.getUserId()),AccountUtil.getMobile(),""+ NNDetail4SDealerActivity.this.dealer.dealer_contact_id,"-1",phone,false,true);
                            }
                        })){
                            MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this,String.valueOf( AccountUtil.getUserId()),AccountUtil.getMobile(),""+ NNDetail4SDealerActivity.this.dealer.dealer_contact_id,"-1",phone,false,true);
                        }
                    NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }else{
                phone_img.setVisibility(View.GONE);
                // Without contact access the number is masked and a tap opens the upgrade scheme
                // instead of dialing.
                phone_tv.setText(TIP_OPEN_UP);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	NBSEventTraceEngine.onClickEventEnter(v, this);
                        final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("from", "dealer_detail_mobile");
                        SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, "niuniu://46", paramsMap).schemeProcessing();
                    NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            phone_layout.addView(view);
        }

    }

    /**
     * Skipped when the activity is finishing or no dialog info has arrived; a tapped button sends
     * its parameter as the conclusion.
     */
    private void showEvaluationDialog(final String mobile) {
        if(!isFinishing()&&commonDialogInfo!=null){
            evaluation4sDialog = new CommonDialog(this);
            evaluation4sDialog.setDialogContent(commonDialogInfo);
            evaluation4sDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View buttonView, CommonDialogButton buttonBean) {
                    if(buttonBean!=null){
                        // The dealer is read at click time, so a dealer replaced by a refresh is
                        // used by a dialog opened earlier.
                        requestDealersSham(NNDetail4SDealerActivity.this.dealer.dealer_contact_id,mobile,buttonBean.parameter);
                    }
                }
            });
            evaluation4sDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every early return below must call onClickEventExit itself to keep enter and exit
        // paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.manager_mobile_layout: // 展示大客户经理
                if(dealer==null){
                NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // A tap without contact access goes to the upgrade scheme rather than dialing.
                if(!dealer.display_contact){
                    final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("from", "dealer_detail_mobile");
                    SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, "niuniu://46", paramsMap).schemeProcessing();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(TextUtils.isEmpty(dealer.manager_mobile)){
                    toast("暂无大客户经理电话");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(SchemeUtil.getInstance().checkRules("call_4s_contact",new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this,String.valueOf( AccountUtil.getUserId()),AccountUtil.getMobile(),""+ NNDetail4SDealerActivity.this.dealer.dealer_contact_id,"-1",NNDetail4SDealerActivity.this.dealer.manager_mobile,false,true);
                    }
                })){
                    MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this,String.valueOf( AccountUtil.getUserId()),AccountUtil.getMobile(),""+dealer.dealer_contact_id,"-1",dealer.manager_mobile,false,true);
                }
                break;
            case R.id.vip_tip_layout:
                ZhugeIOHelper.track("4S名录详情页Click", "点击", "会员广告");
                final HashMap<String, Object> levelParamsMap = new HashMap<String, Object>();
                levelParamsMap.put("from", "4s_dealer_detail_bottom");
                SchemeUtil.getInstance().initData(this, "niuniu://12", levelParamsMap).schemeProcessing();
                break;
            case R.id.d4s_c_service:    //联系客服
                try {
                    AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNDetail4SDealerActivity.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    ZhugeIOHelper.track("联系客服点击Click", "点击", "4S名录详情页");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.d4s_info_error:   //信息有误
                if(dealer==null){
                NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showEvaluationDialog(null);
                break;
            case R.id.d4s_collection://收藏
                if(dealer==null){
                NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Fast repeated taps are dropped so add and del requests do not race on
                // has_collect.
                if(DateConvert.isFastDoubleClick()){
                NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if(dealer.has_collect){
                    requestAddOrDelCollect(dealer.dealer_contact_id, "del", new IAddOrDelListener() {
                        @Override
                        public void listener(boolean ok) {
                            // The local state, the broadcast event and the icon change only after
                            // the server confirms; on failure they stay unchanged.
                            if (ok) {
                                dealer.has_collect = false;
                                EventBus.getDefault().post(new NNEventType.NNCollectEvent(dealer.dealer_contact_id,false));
                                d4s_collection_tv.setText("收藏");
                                d4s_collection_iv.setImageResource(R.drawable.img_collection_up);
                            }
                        }
                    });
                }else{
                    requestAddOrDelCollect(dealer.dealer_contact_id, "add", new IAddOrDelListener() {
                        @Override
                        public void listener(boolean ok) {
                            if (ok) {
                                dealer.has_collect = true;
                                EventBus.getDefault().post(new NNEventType.NNCollectEvent(dealer.dealer_contact_id,true));
                                d4s_collection_tv.setText("已收藏");
                                d4s_collection_iv.setImageResource(R.drawable.img_collection_down);
                            }
                        }
                    });
                }
                break;
            case R.id.d4s_upgrade: //升级会员
                final HashMap<String, Object> paramsMap1 = new HashMap<String, Object>();
                paramsMap1.put("from", "dealer_detail_bottom");
                SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, "niuniu://46", paramsMap1).schemeProcessing();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The flag is cleared before requesting so one event causes at most one reload.
        if(isNeedRefresh){
            isNeedRefresh = false;
            if(!TextUtils.isEmpty(id)){
                requestDealerData(id);
            }
        }
        if (AccountUtil.isNeedEvaluation4sDealer()){
            requestEvaluation4sDealer();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
    * 查询是否需要弹出信息有误的评价框。
    */
    public void requestEvaluation4sDealer(){
        // The flag is cleared before the request, so a failed query is not retried on the next
        // resume.
        AccountUtil.setNeedEvaluation4sDealer(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        NNHttpClient.instance().get(NNHttpClient.API_LOG_PHONES_EVALUATION_DEALER(), params, new NNHttpResponseHandler<NNEvaluation>(new TypeReference<Result<NNEvaluation>>(){}) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, NNEvaluation response) {
                // can_evaluation is compared as the string "true"; any other value, including
                // null, shows nothing.
                if("true".equals(response.can_evaluation)){
                    showEvaluationDialog(response.mobile);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status, String notice) {
                super.onFailure(statusCode, headers, throwable, status, notice);
            }
        });
    }

    /**
     * 收藏、取消收藏
     */
    private void requestAddOrDelCollect(String id, String method, final IAddOrDelListener listener){
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        params.put("id",id);
        params.put("method",method);
        NNHttpClient.instance().get(NNHttpClient.API_DEALERS_COLLECT(), params, new NNHttpResponseHandler<NNDealer>(new TypeReference<Result<NNDealer>>(){}) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, NNDealer response) {
                listener.listener(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status, String notice) {
                super.onFailure(statusCode, headers, throwable, status, notice);
                listener.listener(false);
            }
        });
    }

    interface IAddOrDelListener{
        void listener(boolean ok);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
