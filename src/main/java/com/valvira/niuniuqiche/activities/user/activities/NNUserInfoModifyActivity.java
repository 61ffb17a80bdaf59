/*
 * Displays the current user's profile and lets each row be edited, sending changes to the users
 * update endpoint. onCreate loads an edit bundle through RequestUserShow; its user and read-only
 * flags feed initUserData, setViewControl and setDataToViews, and later refetches go through
 * requestGetUserInfo, which also refreshes the RongIM user cache. Taps in onClick open an editor,
 * picker or scheme screen for a result, or start image selection that ends in onPhotoCropped.
 * onActivityResult mirrors returned values into myUserInfo and the rows, then sends one of two
 * requestUpdateUserInfo forms: a multipart form for avatar, QR code and area, or a single
 * key/value form. Both forms may call AccountUtil.setStatus(2) when checkModify finds the name or
 * company changed since the last render.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNBackupMobileModifyAty;
import com.valvira.niuniuqiche.activities.NNBusinessTypeAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseProvinceAty;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.models.CompanyContacts;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.helper.Helpers;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.models.user.Contact;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserEditInfo;
import com.valvira.niuniuqiche.models.user.UserUpdateInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此activity展现用户个人资料
 *
 */
public class NNUserInfoModifyActivity extends NNBaseActivity implements View.OnClickListener{

    /**
     * Request code shared by every NNUserInfoEditActivity launch (name, brand, position, company
     * address, self introduction). onActivityResult tells these apart by the UPLOAD_KEY extra the
     * editor returns.
     */
    public static final int REQUST_CODE_1 = 17;
    /**
     * Request code for the backup mobile screen. Its OK result only triggers a refetch.
     */
    public static final int REQUST_CODE_2 = 18;
    public static final int REQUST_CODE_COMPANY = 19; // 公司变更的请求码

    //需要填写的信息
    private LinearLayout mBackBtn;
    private TextView mTitle_text;
    /**
     * Header text set by initViews.
     */
    private String mPageTitle = "编辑个人信息";
    private LinearLayout mFaq_title_layout;
    private LinearLayout modify_name_layout;/** 姓名 */
    private TextView modify_name;
    private TextView main_brand;/** 品牌*/
    private RelativeLayout modify_code_layout;
    private ImageView modify_code;
    private TextView modify_phone;/** 手机号*/
    private TextView modify_register_add;/** 注册地区*/
    private LinearLayout register_city_layout;
    private LinearLayout modify_certification_layout;
    private TextView modify_certification;/** 认证*/
    private LinearLayout modify_position_layout;
    private TextView modify_position;/** 职位*/
    private TextView self_evaluation;/** 自我评价*/
    private LinearLayout self_evaluation_layout;
    private LinearLayout modify_company_layout;
    private TextView modify_company;/** 公司*/
    private LinearLayout modify_company_add_layout;
    private TextView modify_company_add;/** 公司地址*/
    private RoundedImageView modify_user_icon;
    private RelativeLayout modify_icon_layout;
    private ImageView modify_register_add_arr;
    private ImageView modify_company_add_arr;
    private ImageView modify_company_arr;
    private ImageView modify_name_arr;
    private ImageView modify_phone_arr;
    private ImageView modify_certification_img;
    private TextView check_cer_text;
    private LinearLayout company_mobiles_layout;
    private TextView company_mobiles;/** 公司添加预留电话*/
    private TextView contact_service;//用户联系客服TextView
    private LinearLayout main_brand_layout;
    private LinearLayout tip_layout;
    private TextView tip_text;

    /**
     * Loading overlay. It is shown during the first load and during each update request, and
     * hidden again in their success and failure callbacks.
     */
    private NNLoading layout_loading;//加载 页面

    private LinearLayout backup_mobile_layout;
    private TextView backup_mobile;
    private TextView backup_mobile_add;
    private LinearLayout backup_mobile_added_layout;

    private LinearLayout modify_phone_layout;

    /**
     * Current user model. It is null until the first edit-info load succeeds, and setDataToViews
     * returns early while it is null.
     */
    private NNUserInfo myUserInfo = null;

    /**
     * Selectors for the multipart requestUpdateUserInfo. Each one decides which single extra part
     * is added to the request: the area id, the avatar file or the QR code file.
     */
    private final int TYPE_MODIFY_REGISTER_AREA = 0;
    private final int TYPE_MODIFY_AVATER = 1;
    private final int TYPE_MODIFY_CODE = 2;
    /**
     * Last object built by getUpdateInfo. A new one is created on every call, so no state carries
     * over between updates.
     */
    private UserUpdateInfo userUpdateInfo = null; 


    /**
     * Name and company as shown by the last setDataToViews. checkModify compares the current row
     * text with these to decide whether a change happened.
     */
    private String user_name,company_name;
    /**
     * Level and status copied from myUserInfo by initUserData. setDataToViews uses myLevel to
     * choose the certification control.
     */
    private String myLevel;
    private int myStatus;
    
    public static final String USER_INFO = "user_info";

    /**
     * Values for photoType, which records whether the image being picked is the avatar or the QR
     * code. onPhotoCropped reads it after the crop returns to route the bitmap.
     */
    private final String PHOTO_TYPE_USER = "PHOTO_TYPE_USER";
    private final String PHOTO_TYPE_CODE = "PHOTO_TYPE_CODE";
    private String photoType;
    /**
     * File name prefix for avatar crops. onClick appends the current time in milliseconds and
     * stores the result in CropHelper.currentFileName.
     */
    private String userIconName = "userIcon";
    /**
     * Path of the last cropped avatar file. It stays empty until a crop succeeds; while it is
     * empty, a tap on the avatar previews the remote URL instead.
     */
    private String userIconNamePath = "";
    private String userIconUrl = ""; //用户头像地址
    private String codeIconName = "codeIcon"; //二维码截图文件名前缀
    /**
     * Path of the last cropped QR code file, used in the same way as userIconNamePath.
     */
    private String codeIconNamePath = "";
    /**
     * Small and full QR code URLs from the user model. Loading the thumbnail prefers the small
     * one; previewing prefers the full one.
     */
    private String codeUrlSmall = "";
    private String codeUrl = "";

    /**
     * Holds the read-only flags used by setViewControl and the onClick guards. While it is null,
     * no row is treated as read-only.
     */
    private UserEditInfo userEditInfo;//编辑页面请求返回的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_modify);

        // The crop parameters must exist before any tap can start image selection, because
        // getCropParams hands this object to the crop flow.
        mCropParams = new CropParams(300, 2, 2);
        // myUserInfo is still null here, so initUserData does nothing, and the setDataToViews call
        // at the end of initViews returns at once. The real fill happens in the load callback
        // below.
        initUserData();
        initViews();
        layout_loading.setVisibility(View.VISIBLE, true);
        layout_loading.setTip("");
        // First load of the edit bundle, with false as the last flag. On success the callback
        // stores the bundle and its user, copies level, status and area id, then fills the views.
        // On failure only the overlay is hidden, so the rows stay empty.
        RequestUserShow.getInstance(NNUserInfoModifyActivity.this).requestEditUserInfo("", new RequestUserShow.IGetEditUserInfoListener() {
            @Override
            public void onSuccess(boolean cached, UserEditInfo userEditInfo) {
                layout_loading.setVisibility(View.GONE);
                NNUserInfoModifyActivity.this.userEditInfo = userEditInfo;
                myUserInfo = userEditInfo.user;
                // initUserData must run before setDataToViews, which reads myLevel without a null
                // check of its own.
                initUserData();
                setDataToViews();
            }

            @Override
            public void onFailure(String errinfo) {
                layout_loading.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Copies the area id, level and status from myUserInfo into fields. The area id is taken only
     * when the area name is present, so a user with no area keeps register_area_id at its previous
     * value, which starts at 0.
     */
    private void initUserData(){
        if(myUserInfo != null){
        	if(myUserInfo.area != null){
	            register_area_id = myUserInfo.area_id;
        	}
            myLevel = myUserInfo.getLevel();
            myStatus = myUserInfo.getStatus();
        }
    }

    /**
     * Binds the views and makes this activity the click listener for the editable rows. The
     * company mobiles row gets its listener only later, in requestCompanyMobiles, so it does not
     * respond to taps until that request shows it.
     */
    private void initViews() {

        //初始化标题
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        mFaq_title_layout = (LinearLayout) findViewById(R.id.faq_title_layout);
        mBackBtn = (LinearLayout) mFaq_title_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mFaq_title_layout.findViewById(R.id.pub_title_text);
        contact_service = (TextView) findViewById(R.id.contact_service);
        // The contact service entry in the header is forced visible and handled in onClick.
        contact_service.setVisibility(View.VISIBLE);
        contact_service.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        modify_icon_layout = (RelativeLayout) findViewById(R.id.modify_icon_layout);
        modify_icon_layout.setOnClickListener(this);
        modify_code_layout = (RelativeLayout) findViewById(R.id.modify_code_layout);
        modify_code_layout.setOnClickListener(this);

        register_city_layout = (LinearLayout) findViewById(R.id.register_city_layout);
        register_city_layout.setOnClickListener(this);

        modify_user_icon = (RoundedImageView) findViewById(R.id.modify_user_icon);
        modify_user_icon.setOnClickListener(this);
        modify_code = (ImageView) findViewById(R.id.modify_code);
        modify_code.setOnClickListener(this);

        modify_name_layout = (LinearLayout) findViewById(R.id.modify_name_layout);
        modify_name = (TextView) findViewById(R.id.modify_name);
        main_brand = (TextView) findViewById(R.id.main_brand);
        modify_phone = (TextView) findViewById(R.id.modify_phone);
        modify_register_add = (TextView) findViewById(R.id.modify_register_add);
        modify_certification_layout = (LinearLayout) findViewById(R.id.modify_certification_layout);
        modify_certification = (TextView) findViewById(R.id.modify_certification);
        modify_certification_img = (ImageView) findViewById(R.id.modify_certification_img);
        check_cer_text = (TextView) findViewById(R.id.check_cer_text);

        modify_company_layout = (LinearLayout) findViewById(R.id.modify_company_layout);
        modify_company = (TextView) findViewById(R.id.modify_company);
        modify_company_add_layout = (LinearLayout) findViewById(R.id.modify_company_add_layout);
        modify_company_add = (TextView) findViewById(R.id.modify_company_add);
        modify_position_layout = (LinearLayout) findViewById(R.id.modify_position_layout);
        modify_position = (TextView) findViewById(R.id.modify_position);
        self_evaluation_layout = (LinearLayout) findViewById(R.id.self_evaluation_layout);
        self_evaluation_layout.setOnClickListener(this);
        self_evaluation = (TextView) findViewById(R.id.self_evaluation);

        modify_name_layout.setOnClickListener(this);
        modify_certification_layout.setOnClickListener(this);
        modify_certification.setOnClickListener(this);
        modify_certification_img.setOnClickListener(this);
        check_cer_text.setOnClickListener(this);
        modify_company_layout.setOnClickListener(this);
        modify_company_add_layout.setOnClickListener(this);
        modify_position_layout.setOnClickListener(this);
        modify_register_add_arr = (ImageView) findViewById(R.id.modify_register_add_arr);
        modify_company_add_arr = (ImageView) findViewById(R.id.modify_company_add_arr);
        modify_company_arr = (ImageView) findViewById(R.id.modify_company_arr);
        modify_name_arr = (ImageView) findViewById(R.id.modify_name_arr);
        modify_phone_arr = (ImageView) findViewById(R.id.modify_phone_arr);

        main_brand_layout = (LinearLayout) findViewById(R.id.main_brand_layout);
        main_brand_layout.setOnClickListener(this);

        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        tip_text = (TextView) findViewById(R.id.tip_text);

        backup_mobile_layout = (LinearLayout) findViewById(R.id.backup_mobile_layout);
        backup_mobile_layout.setOnClickListener(this);
        backup_mobile = (TextView) findViewById(R.id.backup_mobile);
        backup_mobile_added_layout = (LinearLayout) findViewById(R.id.backup_mobile_added_layout);
        backup_mobile_add = (TextView) findViewById(R.id.backup_mobile_add);
        company_mobiles_layout = (LinearLayout) findViewById(R.id.company_mobiles_layout);
        company_mobiles = (TextView) findViewById(R.id.company_mobiles);
        modify_phone_layout = (LinearLayout) findViewById(R.id.modify_phone_layout);
        modify_phone_layout.setOnClickListener(this);
        business_type_layout = (LinearLayout) findViewById(R.id.business_type_layout);
        business_type_layout.setOnClickListener(this);
        business_type = (TextView) findViewById(R.id.business_type);
        business_type_arr = (ImageView) findViewById(R.id.business_type_arr);
        setDataToViews();
    }


    /**
     * First gives the name, area, company, company address and phone rows the white editable look
     * with their arrows. It then greys out, and hides the arrow of, each row whose read-only flag
     * is set. Resetting first lets a refetch that clears a flag bring back the editable look for
     * those five rows.
     */
    private void setViewControl(int myStatus, String myLevel){
        this.myStatus = myStatus;
        this.myLevel = myLevel;

        modify_name_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        register_city_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        modify_company_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        modify_company_add_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        modify_phone_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        modify_register_add_arr.setVisibility(View.VISIBLE);
        modify_company_add_arr.setVisibility(View.VISIBLE);
        modify_company_arr.setVisibility(View.VISIBLE);
        modify_name_arr.setVisibility(View.VISIBLE);
        modify_phone_arr.setVisibility(View.VISIBLE);
        // With no edit info yet, the rows keep the editable look set above.
        if(userEditInfo!=null) {
            if(userEditInfo.area_readonly) {
                register_city_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                modify_register_add_arr.setVisibility(View.GONE);
            }
            if(userEditInfo.name_readonly) {
                modify_name_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                modify_name_arr.setVisibility(View.GONE);
            }
            if(userEditInfo.mobile_readonly) {
                modify_phone_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                modify_phone_arr.setVisibility(View.GONE);
            }
            if(userEditInfo.company_address_readonly) {
                modify_company_add_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                modify_company_add_arr.setVisibility(View.GONE);
            }
            if(userEditInfo.company_title_readonly) {
                modify_company_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                modify_company_arr.setVisibility(View.GONE);
            }
            if(userEditInfo.business_type_readonly) {
                business_type_layout.setBackgroundColor(Color.parseColor("#f9f8f6"));
                business_type_arr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the rows from myUserInfo in a set order: setViewControl first, then the certification
     * control, the images and the basic text rows. The contact rows, QR tip, mobile rows and
     * business type come only after the contact null check.
     */
    private void setDataToViews(){
        if(myUserInfo == null){
            return;
        }
        setViewControl(myStatus, myLevel);
        //认证控制
        if(myLevel.equals(NNContract.level[3]) || myLevel.equals(NNContract.level[4])){
            modify_certification_img.setVisibility(View.GONE);
            check_cer_text.setVisibility(View.VISIBLE);
        }else{
            modify_certification_img.setVisibility(View.VISIBLE);
            check_cer_text.setVisibility(View.GONE);
        }

        //获取用户头像
        userIconUrl = "" + myUserInfo.avatar;
        if(!TextUtils.isEmpty(userIconUrl)){
            ImageUtils.getInstance().loadAvatar(this, userIconUrl, modify_user_icon);
        }
        
        //二维码信息
        if(myUserInfo.isDisplay_qr_code()){
        	modify_code_layout.setVisibility(View.VISIBLE);
        	codeUrlSmall = myUserInfo.getSmall_qr_code();
        	codeUrl = myUserInfo.getQr_code();
        	if(!TextUtils.isEmpty(codeUrlSmall)){
        		ImageUtils.getInstance().loadAvatar(this, codeUrlSmall, modify_code);		
        	}else if(!TextUtils.isEmpty(codeUrl)){
        		ImageUtils.getInstance().loadAvatar(this, codeUrl, modify_code);	
        	}
        }else{
        	modify_code_layout.setVisibility(View.GONE);
        }
        
        modify_name.setText(convertString(myUserInfo.name, ""));//姓名
        // Baseline for checkModify. It is replaced on every render, including renders after a
        // refetch.
        user_name = convertString(myUserInfo.name, "");//记录姓名,判断是否修改
        modify_phone.setText(convertString(myUserInfo.mobile, ""));/** 手机号*/
        
        main_brand.setText(convertString(myUserInfo.main_brand, ""));/** 品牌*/
        modify_company.setText(convertString(myUserInfo.company, ""));/** 公司*/
        company_name = convertString(myUserInfo.company, "");//记录公司名称,判断是否修改
        modify_register_add.setText(convertString(myUserInfo.area, ""));/** 注册地区*/
        // The certification row shows the sub-name that NNContract.UserLevel gives for the raw
        // level.
        modify_certification.setText(convertString(NNContract.UserLevel.getSubName(myUserInfo.level), ""));/** 认证信息*/
        // Exiting early leaves the remaining rows as they were.
        if(myUserInfo.contact == null){
            return;
        }
        modify_position.setText(convertString(myUserInfo.contact.position_header, ""));/** 职位*/
        modify_company_add.setText(convertString(myUserInfo.contact.company_address, ""));/** 公司地址*/
        self_evaluation.setText(convertString(myUserInfo.contact.self_introduction, ""));/** 自我评价*/
        // A non-empty illegal-content text from the user model opens the tip bar; otherwise the
        // bar is hidden.
        String qr_code_illegal_tip = myUserInfo.getIllegal_text();
        if(!TextUtils.isEmpty(qr_code_illegal_tip)){
        	tip_layout.setVisibility(View.VISIBLE);
        	tip_text.setText(qr_code_illegal_tip);
        }else{
        	tip_layout.setVisibility(View.GONE);
        }
        // Company level "user" shows the backup mobile row. It displays only the first stored
        // number, or the add prompt when the list is null or empty. Any other level hides that row
        // and asks the server for the company contacts count, and that response decides the
        // company mobiles row.
        if("user".equals(myUserInfo.getCompany_level())){
        	backup_mobile_layout.setVisibility(View.VISIBLE);
        	company_mobiles_layout.setVisibility(View.GONE);
            if(null!=myUserInfo.getBackup_mobiles() && myUserInfo.getBackup_mobiles().size()>0){
            	backup_mobile_add.setVisibility(View.GONE);
            	backup_mobile_added_layout.setVisibility(View.VISIBLE);
            	backup_mobile.setText(myUserInfo.getBackup_mobiles().get(0));
            }else{
            	backup_mobile_add.setVisibility(View.VISIBLE);
            	backup_mobile_added_layout.setVisibility(View.GONE);
            }
        }else{
        	backup_mobile_layout.setVisibility(View.GONE);
        	requestCompanyMobiles();//获取公司显示预留电话条数
        } 
        // Like the contact rows above, the business type is written only when contact is present.
        business_type.setText(convertString(myUserInfo.business_type_display));
    }
    
    //修改个人资料
    private void requestUpdateUserInfo(final UserUpdateInfo userUpdateInfo, final int type){
    	layout_loading.setVisibility(View.VISIBLE, false);
        // The tip wording depends on whether the AccountUtil status is 1.
        layout_loading.setTip(AccountUtil.getStatus() == 1 ? "正在提交个人资料..." : "正在修改个人资料...");
    	NNRequestParams params = new NNRequestParams();
        Map<String, Object> filePathMap = new HashMap<String, Object>();
        params.put("token", AccountUtil.getToken());
        params.put("_type", userUpdateInfo.getU_type());
        if(type == TYPE_MODIFY_AVATER){
        	if(userUpdateInfo.getUavatar() != null){
            	try {
            		filePathMap.put("avatar", userUpdateInfo.getUavatar());
                } catch (Exception e) {
                    e.printStackTrace();
                }       		
        	}
        }else if(type == TYPE_MODIFY_CODE){
        	if(userUpdateInfo.getUqr_code() != null){
            	try {
            		filePathMap.put("qr_code", userUpdateInfo.getUqr_code());
                } catch (Exception e) {
                    e.printStackTrace();
                }       		
        	}
        } else if(type == TYPE_MODIFY_REGISTER_AREA){
        	params.put("user[area_id]", userUpdateInfo.getUarea_id());
        }
        // On success, status 2 is set when checkModify reports a changed name or company, except
        // for QR code uploads. Unlike the key/value form, no refetch follows, so the rows keep the
        // local crop or the picked area name.
        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params, filePathMap, new NNOkHttpResponseHandler<Helpers<NNHelper>>(
                new TypeReference<Result<Helpers<NNHelper>>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, Helpers<NNHelper> result) {
            	//如果修改了姓名或者公司，更新状态
        		if(checkModify() && type != TYPE_MODIFY_CODE ){
        			AccountUtil.setStatus(2);
                }
            	layout_loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String failureMessage) {
                super.onFailure(statusCode, throwable, errorCode, failureMessage);
            	layout_loading.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 校验用户修改信息
     */
    private boolean checkModify(){
    	// Returns true when the name row or the company row holds non-empty text that differs from
    	// its baseline. Empty text never counts. Example: baseline name "Li" with row text "Wang"
    	// gives true; row text "" gives false even though it differs.
    	boolean isModify = false;
    	String name = null;
    	String company = null;
    	if(modify_name.getText()!=null){
    		name = modify_name.getText().toString();
    	}
    	if(modify_company.getText()!=null){
    		company = modify_company.getText().toString();
    	}
	    if( (!TextUtils.isEmpty(name) && !name.equals(user_name)) || (!TextUtils.isEmpty(company) && !company.equals(company_name)) ){
	    	isModify = true;
	    }
	    return isModify;
    }
    /**
     * 网络请求头像和姓名
     */
    private void requestUserInfoFromNN(final String user_id){
		// Fetches the display name and portrait for user_id and passes them to RongIM
		// refreshUserInfoCache. A missing data object or field raises an exception that is caught
		// and printed, and the cache is left unchanged.
		NNRequestParams params=new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("user_id", user_id);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_IM_GET_USER_INFO_GET_V2(), params , new NNOkHttpResponseJsonHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					String user_id = data.getString("user_id");
					// The IM entry uses the server's name_area as the display name, not the plain
					// name.
					String name_area = data.getString("name_area");
					String portrait_uri = data.getString("portrait_uri");
					UserInfo userInfo = new UserInfo(user_id, name_area, Uri.parse(portrait_uri));
					RongIM.getInstance().refreshUserInfoCache(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, throwable, errorResponse);
			}
		});
    }

	/**
	 * 重新获取个人信息并刷新页面
	 */
    private void requestGetUserInfo(){
        // Refetches the edit bundle with true as the last flag. On success it stores the bundle,
        // writes the user into the AccountUtil cache, refreshes the RongIM entry for the user's
        // own id and redraws. It does not call initUserData, so myLevel, myStatus and
        // register_area_id keep their values from the first load while setDataToViews uses them.
        // Failure leaves the page unchanged.
        RequestUserShow.getInstance(NNUserInfoModifyActivity.this).requestEditUserInfo("", new RequestUserShow.IGetEditUserInfoListener() {
            @Override
            public void onSuccess(boolean cached, UserEditInfo userEditInfo) {
                NNUserInfoModifyActivity.this.userEditInfo = userEditInfo;
                myUserInfo = userEditInfo.user;
                AccountUtil.setUserInfoToCache(userEditInfo.user);
                requestUserInfoFromNN(String.valueOf(AccountUtil.getUserId()));
                setDataToViews();
            }
            @Override
            public void onFailure(String errinfo) {
            }
        }, true);
    }
    
    /**
     * Collects the current row text and any cropped files into a new UserUpdateInfo. A file is
     * attached only when its path exists on disk. An empty path names no existing file, so before
     * any crop no file is set.
     */
    private UserUpdateInfo getUpdateInfo(){
    	userUpdateInfo = new UserUpdateInfo();
        File userIconFile = new File(userIconNamePath);
        File codeIconFile = new File(codeIconNamePath);
        if(userIconFile.exists()){
        	userUpdateInfo.setUavatar(new File(userIconNamePath));
        }
        if(codeIconFile.exists()){
            userUpdateInfo.setUqr_code(new File(codeIconNamePath));
        }
        userUpdateInfo.setU_type("avatar");
        userUpdateInfo.setUname(convertString(modify_name.getText().toString(), ""));
        userUpdateInfo.setUrole("normal");
        userUpdateInfo.setUcompany(convertString(modify_company.getText().toString(), ""));
        // register_area_id holds the area picked in onActivityResult, or the id copied at the
        // first load.
        userUpdateInfo.setUarea_id(register_area_id);
        userUpdateInfo.setUcompany_address(convertString(modify_company_add.getText().toString(), ""));
        userUpdateInfo.setUself_introduction(convertString("", ""));
        userUpdateInfo.setUposition_header(convertString(modify_position.getText().toString(), ""));
        userUpdateInfo.setUphone(convertString(modify_phone.getText().toString(), ""));
        userUpdateInfo.setUmain_brand(convertString(main_brand.getText().toString(), ""));
        userUpdateInfo.setUself_introduction(convertString(self_evaluation.getText().toString(), ""));
        return userUpdateInfo;
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.modify_icon_layout:
            	// photoType and CropHelper.currentFileName must be set before selectImg, because
            	// onPhotoCropped rebuilds the file path from that static name and routes the
            	// bitmap by photoType. Example: a tap produces a name of "userIcon" followed by
            	// the current milliseconds, so each crop writes a new file.
            	photoType = PHOTO_TYPE_USER;
            	CropHelper.currentFileName = userIconName + System.currentTimeMillis();
                selectImg();
            break;

            case R.id.modify_code_layout:
                photoType = PHOTO_TYPE_CODE;
            	CropHelper.currentFileName = codeIconName + System.currentTimeMillis();
                selectImg();
                break;

            case R.id.register_city_layout: {//选择city

                // A read-only area returns without opening the picker. Otherwise the picker's
                // selection comes back under REQUEST_CODE_AREA.
                if(userEditInfo != null && userEditInfo.area_readonly) {
                    return;
                }
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNChooseProvinceAty.class);
                intent.putExtra("PAGE_TYPE", "PAGE_TYPE_REGISTER");
                startActivityForResult(intent, REQUEST_CODE_AREA);
            }
            break;

            case R.id.pub_title_back_btn: {
                onCloseClick();
            }
            break;

            case R.id.backup_mobile_layout: {//跳转到备用手机号
                // The try also catches the failure when myUserInfo is still null before the first
                // load, so the tap does nothing in that case.
                try {
                    Intent intent = new Intent(NNUserInfoModifyActivity.this, NNBackupMobileModifyAty.class);
                    if(null!=myUserInfo.getBackup_mobiles() && myUserInfo.getBackup_mobiles().size()>0){
                    	intent.putExtra("LAST_MOBILE", myUserInfo.getBackup_mobiles().get(0));
                    }
                    startActivityForResult(intent, REQUST_CODE_2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.contact_service://联系客服

                // The cached serviceUserInfo, which is null on the first tap, is passed in. The
                // one returned on success is stored for the next tap.
                AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNUserInfoModifyActivity.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            break;
            case R.id.modify_certification_img:
            case R.id.check_cer_text:
                // Both certification controls open the same scheme. Which one is visible depends
                // on the level check in setDataToViews.
                SchemeUtil.getInstance().initData(this, "niuniu://11").schemeProcessing();
            break;
            case R.id.modify_position_layout:
            {
                //职务编辑
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNUserInfoEditActivity.class);
                intent.putExtra("TITLE", "职务抬头");
                // The null check covers both myUserInfo and its contact.
                if(myUserInfo!=null && myUserInfo.contact!=null && !TextUtils.isEmpty(myUserInfo.contact.position_header)){
                    intent.putExtra("LASTCONTENT", myUserInfo.contact.position_header);
                }
                intent.putExtra("HINT", modify_position.getHint());
                intent.putExtra("LIMIT", 15);
                intent.putExtra("UPLOAD_KEY", "user[contact][position_header]");
                startActivityForResult(intent, REQUST_CODE_1);
            }
            break;

            case R.id.self_evaluation_layout:
            {
                //简介编辑
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNUserInfoEditActivity.class);
                intent.putExtra("TITLE", "简介");
                if(myUserInfo!=null && myUserInfo.contact!=null && !TextUtils.isEmpty(myUserInfo.contact.self_introduction)){
                    intent.putExtra("LASTCONTENT", myUserInfo.contact.self_introduction);
                }
                intent.putExtra("HINT", self_evaluation.getHint());
                // Self introduction uses a LIMIT of 50. The other extras follow the position case.
                intent.putExtra("LIMIT", 50);
                intent.putExtra("UPLOAD_KEY", "user[contact][self_introduction]");
                startActivityForResult(intent, REQUST_CODE_1);
            }
            break;

            case R.id.modify_phone_layout:
            {
            	//跳转至修改手机号
                if(userEditInfo != null && userEditInfo.mobile_readonly) {
                    break;
                }
                SchemeUtil.getInstance().initData(NNUserInfoModifyActivity.this, "niuniu://87").schemeProcessing();
            }
            break;

            case R.id.modify_name_layout:
            {
                // break leaves the switch without acting when the name is read-only.
                if(userEditInfo != null && userEditInfo.name_readonly) {
                    break;
                }
                //姓名编辑
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNUserInfoEditActivity.class);
                intent.putExtra("TITLE", "姓名");
                if(myUserInfo != null && !TextUtils.isEmpty(myUserInfo.name)){
                    intent.putExtra("LASTCONTENT", myUserInfo.name);
                }
                intent.putExtra("HINT", modify_name.getHint());
                // Name uses a LIMIT of 12, brand 20 and company address 40. The echoed UPLOAD_KEY
                // picks the row to update on return.
                intent.putExtra("LIMIT", 12);
                intent.putExtra("UPLOAD_KEY", "user[name]");
                startActivityForResult(intent, REQUST_CODE_1);
            }
            break;

            case R.id.modify_company_add_layout:
            {
                if(userEditInfo != null && userEditInfo.company_address_readonly) {
                    break;
                }
                //公司地址编辑
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNUserInfoEditActivity.class);
                intent.putExtra("TITLE", "公司地址");
                if(myUserInfo != null && myUserInfo.contact != null && !TextUtils.isEmpty(myUserInfo.contact.company_address)){
                    intent.putExtra("LASTCONTENT", myUserInfo.contact.company_address);
                }
                intent.putExtra("HINT", modify_company_add.getHint());
                intent.putExtra("LIMIT", 40);
                intent.putExtra("UPLOAD_KEY", "user[contact][company_address]");
                startActivityForResult(intent, REQUST_CODE_1);
            }
            break;

            case R.id.modify_company_layout: {

                if(userEditInfo != null && userEditInfo.company_title_readonly) {
                    break;
                }

                // The company picker opens through a scheme with from_register set and, when
                // known, the current company name as its default search. Its selection comes back
                // as REQUST_CODE_COMPANY.
                HashMap<String, Object> otherData = new HashMap<String, Object>();
                otherData.put("from_register", true);
                if(myUserInfo != null && !TextUtils.isEmpty(myUserInfo.company)) {
                    otherData.put("company_name", myUserInfo.company);//列表页默认搜索公司 名称
                }
                SchemeUtil.getInstance().initData(NNUserInfoModifyActivity.this, "niuniu://42", otherData).schemeProcessing(true, REQUST_CODE_COMPANY);
            }
            break;


            case R.id.company_mobiles_layout:
            {
                //跳转至公司联系方式
                SchemeUtil.getInstance().initData(NNUserInfoModifyActivity.this, "niuniu://88").schemeProcessing(true, REQUEST_CODE_CONTACTS);

            }
            break;

            case R.id.main_brand_layout:
            {
                //品牌编辑
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNUserInfoEditActivity.class);
                intent.putExtra("TITLE", "主营");
                if(myUserInfo!=null && !TextUtils.isEmpty(myUserInfo.main_brand)){
                    intent.putExtra("LASTCONTENT", myUserInfo.main_brand);
                }
                intent.putExtra("HINT", main_brand.getHint());
                intent.putExtra("LIMIT", 20);
                intent.putExtra("UPLOAD_KEY", "user[main_brand]");
                startActivityForResult(intent, REQUST_CODE_1);
            }
            break;

            case R.id.modify_user_icon:
                if(!TextUtils.isEmpty(userIconNamePath)) {
                    showBigImage("file://" + userIconNamePath, view);
                } else if(!TextUtils.isEmpty(userIconUrl)) {
                    showBigImage(userIconUrl, view);
                } else {
                    photoType = PHOTO_TYPE_USER;
                    CropHelper.currentFileName = userIconName + System.currentTimeMillis();
                    selectImg();
                }
            break;

            case R.id.modify_code:
                // The QR preview prefers the local crop, then the full URL, then the small one. It
                // starts QR selection when none of them is set.
                if(!TextUtils.isEmpty(codeIconNamePath)) {
                    showBigImage("file://" + codeIconNamePath, view);
                } else if(!TextUtils.isEmpty(codeUrl)) {
                    showBigImage(codeUrl, view);
                } else if(!TextUtils.isEmpty(codeUrlSmall)) {
                    showBigImage(codeUrlSmall, view);
                } else {
                    photoType = PHOTO_TYPE_CODE;
                    CropHelper.currentFileName = codeIconName + System.currentTimeMillis();
                    selectImg();
                }
            break;
            case R.id.business_type_layout:
            {
                // A read-only business type ignores the tap. Otherwise the chosen type's name and
                // value come back under REQUEST_CODE_BUSINUESS_TYPE.
                if(null!=userEditInfo && userEditInfo.business_type_readonly){
                    break;
                }
                Intent intent = new Intent(NNUserInfoModifyActivity.this, NNBusinessTypeAty.class);
                startActivityForResult(intent, REQUEST_CODE_BUSINUESS_TYPE);
            }
            break;
        }
    }

    private TextView business_type;
    private ImageView business_type_arr;
    private LinearLayout business_type_layout;

    /**
     * 0x101 to 0x103 are 257 to 259, distinct from 17 to 19 above, so each result can be routed by
     * its request code alone.
     */
    private static final int REQUEST_CODE_AREA = 0X101;
    private static final int REQUEST_CODE_CONTACTS = 0X102;
    private static final int REQUEST_CODE_BUSINUESS_TYPE = 0X103;
    /**
     * Area id sent by the area update. It is set from the picker result or by initUserData.
     */
    private int register_area_id;//修改后的地区名称ID  

    /**
     * Customer service info kept between taps on the contact row.
     */
    private CustomerService serviceUserInfo;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; results from cancelled screens change nothing.
        if(resultCode == NNBaseActivity.RESULT_OK){
        	switch (requestCode) {
        	case REQUEST_CODE_AREA:
        		if(data != null) {
                    Serializable selectedCity = data.getSerializableExtra("ADD");
                    // The picker returns a CityInfo under "ADD". An empty name skips the update,
                    // so the row and register_area_id stay as they were.
                    if(selectedCity != null && selectedCity instanceof CityInfo) {
                        CityInfo area = (CityInfo) selectedCity;
                        if (!TextUtils.isEmpty(area.getName())) {
                                register_area_id = area.getId();
                            modify_register_add.setText(area.getName());
                            // getUpdateInfo must run after register_area_id is assigned, because
                            // it copies that field into the request.
                            requestUpdateUserInfo(getUpdateInfo(), TYPE_MODIFY_REGISTER_AREA);
                        }
                    }
                }
                break;
        		
        	case REQUST_CODE_1:
    	        {
                	// The editor returns the edited text and echoes the UPLOAD_KEY it was given,
                	// and that key selects the field to mirror.
                	String lastContent = data.getStringExtra("CONTENT_RESULT");// 获取修改后的内容
            		String upload_key = data.getStringExtra("UPLOAD_KEY");
            		if(!TextUtils.isEmpty(upload_key)){
            			// A contact key on a user without a contact gets a new Contact first, so
            			// the three contact branches below have an object to assign to.
            			if(upload_key.startsWith("user[contact]") && myUserInfo.contact == null){
            				myUserInfo.contact = new Contact();
            			}
            			if(upload_key.equals("user[main_brand]")){
            				myUserInfo.main_brand = lastContent;
            				main_brand.setText(convertString(lastContent));
            			}else if(upload_key.equals("user[name]")){
            				myUserInfo.name = lastContent;
            				modify_name.setText(convertString(lastContent));
            			}else if(upload_key.equals("user[company]")){
            				myUserInfo.company = lastContent;
            				modify_company.setText(convertString(lastContent));
        				}else if(upload_key.equals("user[contact][company_address]")){
                            myUserInfo.contact.company_address = lastContent;
                            modify_company_add.setText(convertString(lastContent));
                        }else if(upload_key.equals("user[contact][position_header]")){
                            myUserInfo.contact.position_header = lastContent;
                            modify_position.setText(convertString(lastContent));
                        }else if(upload_key.equals("user[contact][self_introduction]")){
                            myUserInfo.contact.self_introduction = lastContent;
                            self_evaluation.setText(convertString(lastContent));
                        }
            		}
    	            // No update is sent from here for these keys. The local model and row are set,
    	            // then the user is refetched and the IM profile is set again, so both follow
    	            // the server.
    	            requestGetUserInfo();//修改后重新获取个人资料
    	            IMInitHelper.setIMUserInfo();//调用IM设置自身用户信息


                    // checkModify compares against the baseline as it stands when it runs. The
                    // setDataToViews in the refetch replaces that baseline later.
                    if(checkModify()){
                        AccountUtil.setStatus(2);
                    }
    	        }
    	        break;
    	        
	        case REQUST_CODE_2:
	    		// After the backup mobile screen returns OK, only a refetch is needed to show the
	    		// new number.
	    		requestGetUserInfo();//修改手机号后重新获取个人资料
	    		break;
		    case REQUST_CODE_COMPANY:
                if(data != null) {
                    final String selectedCompanyName = data.getStringExtra("company_name");
                    // The company is sent as user[company]. In the success handler the callback
                    // runs before checkModify, so the comparison already sees the new name in the
                    // row.
                    requestUpdateUserInfo("user[company]", selectedCompanyName, new UserInfoModifyCallback(){

                        @Override
                        public void onModifySuccess() {
                            myUserInfo.company = selectedCompanyName;
                            modify_company.setText(convertString(selectedCompanyName));
                        }
                    });
                }
		    	break;

            case REQUEST_CODE_CONTACTS://联系人数据发生变化
            if(data != null) {
                // The contacts screen returns the visible count. For example, 3 shows "3个显示",
                // while 0 or a missing extra clears the text.
                int visibleStatus = data.getIntExtra("showCount", 0);
                String showCount = "";
                if(visibleStatus > 0) {
                    showCount = visibleStatus +"个显示";
                }
                company_mobiles.setText(showCount);
            }
            break;

            case REQUEST_CODE_BUSINUESS_TYPE:
                if(data != null) {
                    final String business_type_name = data.getStringExtra("business_type_name");
                    String business_type_value = data.getStringExtra("business_type_value");
                    // An empty name skips the request. The value is what gets sent, and the name
                    // is shown only after the update succeeds.
                    if(!TextUtils.isEmpty(business_type_name)){
                        requestUpdateUserInfo("user[business_type]", business_type_value, new UserInfoModifyCallback(){

                            @Override
                            public void onModifySuccess() {
                                business_type.setText(convertString(business_type_name));
                            }

                        });
                    }
                }
            break;
	    	}
        }
    }
    

    @Override
    public void onBackPressed() {
        onCloseClick();
    }

    /**
     * Hides the keyboard, returns RESULT_OK with the launching intent, and finishes. The back key
     * and the header back button both end here.
     */
    public void onCloseClick() {
        closeIme();
        setResult(RESULT_OK, getIntent());
        finish();
    }

    
    /**
     * Key/value update with no callback.
     */
    private void requestUpdateUserInfo(String key, String value) {
        requestUpdateUserInfo(key, value, null);
    }

    /**
     * Sends a single key/value field. On success it refetches the user, refreshes the IM info, runs
     * the optional callback, and finally may set status 2.
     */
    private void requestUpdateUserInfo(String key, String value, final UserInfoModifyCallback modifyCallback){
    	// The overlay and tip follow the same rule as in the multipart form.
    	layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip(AccountUtil.getStatus() == 1 ? "正在提交个人资料..." : "正在修改个人资料...");
    	NNRequestParams params = new NNRequestParams();
    	
        params.put("token", AccountUtil.getToken());
        // Only the token and this one key are sent, and the value passes through convertString
        // first.
        params.put(key, convertString(value));
        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params, new NNOkHttpResponseHandler<Helpers<NNHelper>>(
                new TypeReference<Result<Helpers<NNHelper>>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, Helpers<NNHelper> result) {
            	layout_loading.setVisibility(View.GONE);
            	requestGetUserInfo();//修改后重新获取个人资料
            	IMInitHelper.setIMUserInfo();//调用IM设置自身用户信息
                if(modifyCallback != null) {
                    modifyCallback.onModifySuccess();
                }
                if(checkModify()){
                    AccountUtil.setStatus(2);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String failureMessage) {
                super.onFailure(statusCode, throwable, errorCode, failureMessage);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 查询公司联系方式
     */
    private void requestCompanyMobiles() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANY_CONTACTS(), params, new NNOkHttpResponseHandler<CompanyContacts>(
                new TypeReference<Result<CompanyContacts>>() {
                }) {

            @Override
            public void onSuccess(int statusCode, CompanyContacts contacts, boolean isUsingCache) {
                try{
                    if("company".equals(myUserInfo.getCompany_level())) {
                        int visibleCount = contacts.getVisible_count();
                        company_mobiles_layout.setVisibility(View.VISIBLE);
                        company_mobiles_layout.setOnClickListener(NNUserInfoModifyActivity.this);
                        if(visibleCount > 0) {
                            // Example: a visible count of 2 shows "2个显示".
                            company_mobiles.setText(visibleCount + "个显示");
                        } else {
                            company_mobiles.setText("");
                        }
                    }else {
                        company_mobiles_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String failureMessage) {
                super.onFailure(statusCode, throwable, errorCode, failureMessage);
            }
        });
    }
    /**
     * A cancelled crop changes nothing: photoType, the stored paths and the shown images stay as
     * they were.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public CropParams getCropParams() {
        // Returns the parameters built in onCreate.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri imageUri) {
        // Ignores imageUri and rebuilds the file path from CropHelper.currentFileName, which was
        // set before selection. An OutOfMemoryError while decoding is caught before any field
        // changes, so the old image stays and no update is sent.
        Bitmap mBitmap = null;
        try {
          	String path = CropHelper.getSavePathFromName(CropHelper.currentFileName);
         	mBitmap = CropHelper.decodeFileAsBitmap(this, path);
        	if(PHOTO_TYPE_USER.equals(photoType)){
        		modify_user_icon.setImageBitmap(mBitmap);
        		// The path must be stored before getUpdateInfo, which attaches the file only if it
        		// exists at this path; the preview in onClick also reads it.
        		userIconNamePath = path;
                requestUpdateUserInfo(getUpdateInfo(), TYPE_MODIFY_AVATER);
        	} else if(PHOTO_TYPE_CODE.equals(photoType)){
        		modify_code.setImageBitmap(mBitmap);
        		codeIconNamePath = path;
                requestUpdateUserInfo(getUpdateInfo(), TYPE_MODIFY_CODE);
        	}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }

    /**
     * Opens the full-screen preview for a single image at index 0. An empty url returns at once.
     */
    private void showBigImage(String url, View clickThumb) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        Intent intent = new Intent(NNUserInfoModifyActivity.this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", urls);
        // The thumbnail's screen x and y go into one-element arrays, together with its width and
        // height, so the preview receives where the tapped image sits.
        int[] localLocationX = new int[1];
        int[] localLocationY = new int[1];
        int[] clickThumbLocationOnScreen = new int[2];
        clickThumb.getLocationOnScreen(clickThumbLocationOnScreen);
        localLocationX[0] = clickThumbLocationOnScreen[0];
        localLocationY[0] = clickThumbLocationOnScreen[1];
        intent.putExtra("locationX", localLocationX);
        intent.putExtra("locationY", localLocationY);
        intent.putExtra("width", clickThumb.getWidth());
        intent.putExtra("height", clickThumb.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        // Passing zero for both animations replaces the default activity transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Records a page-view event on every resume, including each return from a screen this page
        // opened.
        ZhugeIOHelper.track("编辑个人信息PV");
    }
    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event is passed to dTEvent, and its result is returned as the dispatch
        // outcome.
        return dTEvent(ev);
    }

    /**
     * Callback for the key/value update. It is called only from that update's success handler,
     * after the refetch has been started.
     */
    private interface UserInfoModifyCallback{

        public void onModifySuccess();
    }
}
