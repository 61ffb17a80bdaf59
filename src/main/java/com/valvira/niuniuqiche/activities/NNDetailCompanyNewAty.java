/*
 * Shows a company profile page: a ListView whose header holds the photos, badges, intro, brand and
 * addresses, whose rows are the staff members, and whose footer holds a bank account card and a
 * credit report web page. onCreate builds every view first through initViews, then reads the
 * company id and origin and calls requestCompanyInfo. The request's success handler fills the
 * shared fields companyDetail, ypPhotes and staffs, then runs renderNav, checkDialog, renderHeader
 * and renderFooter in turn. Taps on staff rows, QR codes, phone numbers, nav buttons and links are
 * mostly handed to SchemeUtil scheme strings, and photo taps open NNPreviewPictureActivity.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.CompanyStaffAdapter;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNPromotionCell;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.dialog.NNYpShareDialog;
import com.valvira.niuniuqiche.customview.photoview.NavigationDot;
import com.valvira.niuniuqiche.customview.user.NNBankAccount;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.company_detail.CompanyDetail;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.models.yellowpage.YPPhoto;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNDetailCompanyNewAty extends NNBaseActivity implements View.OnClickListener{

	/**
	 * Company id taken from the intent extra or the deep-link query; it is sent as the "id"
	 * request parameter and returned by getmUserId.
	 */
	private String id;
	public static String ID = "id";

	/**
	 * Origin of the page, read like id; it is forwarded to the server and, when it equals
	 * FROM_COMPANY_DETAIL, makes the "more" row close this page instead of opening the company
	 * scheme.
	 */
	private String from;
	public static final String FROM = "from";
	public static final String FROM_COMPANY_DETAIL = "company";
	public static final String FROM_YP_LIST = "yellow_page";
	public static final String FROM_USER = "user";

	private NNLoading page_progress;

	private LinearLayout common_back_layout;

	private LinearLayout common_right_layout;

	private TextView common_title_text;//标题

	private final String mPageTitle = "";//标题-AB
	private TextView common_right_title1;
	private TextView common_right_title2;

	private ListView staff_lv;
	private CompanyStaffAdapter staffAdapter;
	/**
	 * Backing list of CompanyStaffAdapter; it is refilled in place on each successful response so
	 * the adapter's reference stays valid.
	 */
	private List<NNUserInfo> staffs = new ArrayList<>();

	/**
	 * Photos for the header pager, shared by ImageAdapter and PictureToViewOnClickListener; it is
	 * cleared and refilled before renderHeader runs.
	 */
	private ArrayList<YPPhoto> ypPhotes = new ArrayList<>();

	private LinearLayout res_promotion;                     //结保移动端显示图标
	private NNPromotionCell res_promotion_view;             //附加卡片移动端显示
	private ImageView ic_promotion;                         //结保图标

	/**
	 * Company payload of the last successful response; renderHeader, renderFooter and several
	 * click listeners read it, and both render methods return early while it is null.
	 */
	private CompanyDetail.Company companyDetail;

	private ViewPager viewPager;
	private NavigationDot navigationDot;
	private TextView text_title;
	private LevelImg user_level;
	private ImageView vip_level;
	private TextView text_level;
	private TextView text_info;
	private TextView text_main;
	private LinearLayout layout_addresses_content;
	private View v_address_divider;
	private LinearLayout layout_staffs_title;
	private TextView text_staffs_title;
	private LinearLayout layout_more;
	private FrameLayout viewpager_layout;
    private View footerView;
    private NNBankAccount bankAccount;
    private LinearLayout account_layout;
    private WebView credit_report;
    private FrameLayout layout_credit_report_section;
	private View headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail_new);
		initViews();

		// The extra takes priority; the query parameter of the launching URI is only consulted
		// when the extra is missing or empty, which lets the page open both from an intent and
		// from a link.
		id = getIntent().getStringExtra(ID);
		try {
			if(TextUtils.isEmpty(id) && getIntent().getData() != null){
				id = getIntent().getData().getQueryParameter(ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		from = getIntent().getStringExtra(FROM);
		try {
			if(TextUtils.isEmpty(from) && getIntent().getData() != null){
				from = getIntent().getData().getQueryParameter(FROM);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The request runs even if neither source supplied an id.
		requestCompanyInfo(id);
	}

	private void initViews(){
		page_progress = (NNLoading) findViewById(R.id.page_progress);
		page_progress.setVisibility(View.GONE);

		common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);

		common_back_layout.setOnClickListener(this);

		common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText(mPageTitle);

		common_right_title1 = (TextView)findViewById(R.id.common_right_title1);
		common_right_title1.setOnClickListener(this);
		common_right_title2 = (TextView)findViewById(R.id.common_right_title2);
		common_right_title2.setOnClickListener(this);

		staff_lv = (ListView) findViewById(R.id.staff_lv);
		staff_lv.setDividerHeight(0);
		// Rows are looked up through the adapter view, so header and footer positions are included
		// too; the instanceof check means only staff rows react, and only when they carry a
		// scheme.
		staff_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object itemAtPosition = parent.getItemAtPosition(position);
				if (itemAtPosition instanceof NNUserInfo){
					NNUserInfo userInfo = (NNUserInfo)itemAtPosition;
					if (!TextUtils.isEmpty(userInfo.getUser_schema())){
						SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this,userInfo.getUser_schema()).schemeProcessing();
					}
				}
			}
		});
		staffAdapter = new CompanyStaffAdapter(this, staffs, R.layout.view_company_staff_item);
		staffAdapter.setCallback(new CompanyStaffAdapter.Callback(){
			@Override
			public void onCodeClicked(final String imageUrl, final View view) {
				// checkRules either passes at once and returns true, so the action runs here, or
				// later reports a pass through onCheckPass, which repeats the same preview and
				// tracking call.
				if (SchemeUtil.getInstance().checkRules("qr_code_company_profile", new SchemeUtil.CallBack() {
					@Override
					public void onCheckPass() {
						showBigImage(imageUrl, view, true);
						ZhugeIOHelper.track("公司黄页详情Click","点击","二维码");
					}
				})){
					showBigImage(imageUrl, view, true);
					ZhugeIOHelper.track("公司黄页详情Click","点击","二维码");
				}
			}

			@Override
			public void onPhoneClicked(final String mobileId, final String mobileScheme, final String mobileType) {
				// Same two-path pattern as the QR code: the call action runs either on an
				// immediate true from checkRules or inside onCheckPass.
				if (SchemeUtil.getInstance().checkRules("call_company_profile",new SchemeUtil.CallBack(){
					@Override
					public void onCheckPass() {
						// A type of "user" looks numbers up through requestUserMobile and
						// "yellow_page" through requestYellowMobile; any other type does nothing.
						// A non-empty scheme always wins over the lookup.
						if ("user".equals(mobileType)){
							if (!TextUtils.isEmpty(mobileScheme)){
								SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this,mobileScheme).schemeProcessing();
							}else{
								AccountUtil.requestUserMobile(NNDetailCompanyNewAty.this, "", mobileId, new AccountUtil.CallBackMobile() {
									@Override
									public void onSuccess(UserMobiles userMobiles) {
										showMobileDialog(userMobiles);
									}

									@Override
									public void onFailure(String msg) {
										toast(msg);
									}

									@Override
									public void onDenied() {

									}
								});
							}
						}else if ("yellow_page".equals(mobileType)){
							if (!TextUtils.isEmpty(mobileScheme)){
								SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this,mobileScheme).schemeProcessing();
							}else{
								AccountUtil.requestYellowMobile(NNDetailCompanyNewAty.this, mobileId, new AccountUtil.CallBackMobile() {
									@Override
									public void onSuccess(UserMobiles userMobiles) {
										showMobileDialog(userMobiles);
									}

									@Override
									public void onFailure(String msg) {
										toast(msg);
									}

									@Override
									public void onDenied() {

									}
								});
							}
						}
					}
				}))
				{
					if ("user".equals(mobileType)) {
						if (!TextUtils.isEmpty(mobileScheme)) {
							SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this, mobileScheme).schemeProcessing();
						} else {
							AccountUtil.requestUserMobile(NNDetailCompanyNewAty.this, "", mobileId, new AccountUtil.CallBackMobile() {
								@Override
								public void onSuccess(UserMobiles userMobiles) {
									showMobileDialog(userMobiles);
								}

								@Override
								public void onFailure(String msg) {
									toast(msg);
								}

								@Override
								public void onDenied() {

								}
							});
						}
					} else if ("yellow_page".equals(mobileType)) {
						if (!TextUtils.isEmpty(mobileScheme)) {
							SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this, mobileScheme).schemeProcessing();
						} else {
							AccountUtil.requestYellowMobile(NNDetailCompanyNewAty.this, mobileId, new AccountUtil.CallBackMobile() {
								@Override
								public void onSuccess(UserMobiles userMobiles) {
									showMobileDialog(userMobiles);
								}

								@Override
								public void onFailure(String msg) {
									toast(msg);
								}

								@Override
								public void onDenied() {

								}
							});
						}
					}
				}
			}
		});
		// The header and footer are added before setAdapter, which older ListView versions
		// require; getHeadView and getFooterView also assign the view fields that the render
		// methods use later.
		staff_lv.addHeaderView(getHeadView());
        staff_lv.addFooterView(getFooterView());
		staff_lv.setAdapter(staffAdapter);
	}

	/**
	 * Applies the server's nav block: the first button goes to common_right_title1 and the second
	 * to common_right_title2, each storing its scheme_url as the view tag for onClick; a missing
	 * button hides its view, and a null nav changes nothing.
	 */
	private void renderNav(NNCommonNav nav) {
		if (nav != null) {


			common_title_text.setText(TUtils.convertString(nav.title));
			NNCommonNav.ButtonBean buttonBean_left = null;
			NNCommonNav.ButtonBean buttonBean_right = null;
			if (nav.buttons != null && !nav.buttons.isEmpty()) {
				buttonBean_left = nav.buttons.get(0);
				if (nav.buttons.size() > 1) {
					buttonBean_right = nav.buttons.get(1);
				}

			}

			if (buttonBean_left != null) {
				common_right_title1.setVisibility(View.VISIBLE);
				common_right_title1.setText(TUtils.convertString(buttonBean_left.text));
				common_right_title1.setTag(buttonBean_left.scheme_url);
			} else {
				common_right_title1.setVisibility(View.GONE);
			}
			if (buttonBean_right != null) {
				common_right_title2.setVisibility(View.VISIBLE);
				common_right_title2.setText(TUtils.convertString(buttonBean_right.text));
				common_right_title2.setTag(buttonBean_right.scheme_url);
			} else {
				common_right_title2.setVisibility(View.GONE);
			}

			resetNavigationBarTitle();
		}
	}

	/**
	 * Makes the title as wide as the screen minus twice the wider side block, so it stays centred
	 * without overlapping either side; for example, a 1080 px screen with a 150 px back block and
	 * a 300 px right block gives 1080 - 2 * 300 = 480 px.
	 */
	private void resetNavigationBarTitle() {
		//导航标题宽度适应的处理
		int left_measuredWidth = 0;
		int right_measuredWidth = 0;
		if (common_back_layout != null) {
			// measure(0, 0) passes an UNSPECIFIED spec in both directions, so the measured width
			// is the block's natural width even before layout.
			common_back_layout.measure(0, 0);
			left_measuredWidth = common_back_layout.getMeasuredWidth();
		}

		if (common_right_layout != null) {
			common_right_layout.measure(0, 0);
			right_measuredWidth = common_right_layout.getMeasuredWidth();
		}
		if (common_title_text != null) {
			int titleSize = ViewUtils.getScreenWidthPixels(this) - (right_measuredWidth > left_measuredWidth ? right_measuredWidth : left_measuredWidth) * 2;
			ViewGroup.LayoutParams layoutParams = common_title_text.getLayoutParams();
			layoutParams.width = titleSize;
			// Passes the computed width together with the sizes 17 and 14 so the text size can be
			// fitted between them.
			TUtils.adaptiveTextSize(common_title_text, 17, 14, titleSize);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.common_back_layout:
				finish();
				break;
			case R.id.common_right_title1:
				try {
					// The tag is the scheme_url stored by renderNav; a failing cast or scheme call
					// is caught so a bad button cannot crash the page.
					String schemeUrl = (String) v.getTag();
					SchemeUtil.getInstance().initData(this,schemeUrl).schemeProcessing();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.common_right_title2:
				try {
					String schemeUrl = (String) v.getTag();
					SchemeUtil.getInstance().initData(this,schemeUrl).schemeProcessing();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			    break;
		}

	}
	/**
	 * Inflates the header layout and keeps references to its views in fields; the promotion row
	 * starts hidden until renderHeader decides whether a deposit icon exists.
	 */
	private View getHeadView(){
		headView = View.inflate(this,R.layout.view_company_detail_header,null);
		viewpager_layout = headView.findViewById(R.id.viewpager_layout);
		viewPager = (ViewPager)headView.findViewById(R.id.viewpager);
		navigationDot = (NavigationDot)headView.findViewById(R.id.navigationDot);
		text_title = (TextView)headView.findViewById(R.id.text_title);
		user_level = (LevelImg)headView.findViewById(R.id.img_level);
		vip_level = (ImageView) headView.findViewById(R.id.vip_level);
		text_level = (TextView)headView.findViewById(R.id.text_level);
		text_info = (TextView)headView.findViewById(R.id.text_info);
		text_main = (TextView)headView.findViewById(R.id.text_main);
		res_promotion = (LinearLayout) headView.findViewById(R.id.res_promotion);
		res_promotion.setVisibility(View.GONE);
		res_promotion_view = (NNPromotionCell) headView.findViewById(R.id.res_promotion_view);
		ic_promotion = (ImageView) headView.findViewById(R.id.ic_promotion);
		layout_addresses_content = (LinearLayout)headView.findViewById(R.id.layout_addresses_content);
		v_address_divider = headView.findViewById(R.id.v_address_divider);
		layout_staffs_title = (LinearLayout)headView.findViewById(R.id.layout_staffs_title);
		text_staffs_title = (TextView)headView.findViewById(R.id.text_staffs_title);
		layout_more = (LinearLayout)headView.findViewById(R.id.layout_more);
		return headView;
	}

	/**
	 * Inflates the footer with the bank account and credit report sections hidden; renderFooter
	 * shows them only when the response has data for them.
	 */
	private View getFooterView(){
        footerView = View.inflate(this,R.layout.view_company_detail_footer,null);
        account_layout = footerView.findViewById(R.id.account_layout);
        account_layout.setVisibility(View.GONE);
        bankAccount = footerView.findViewById(R.id.bank_account);
        layout_credit_report_section = footerView.findViewById(R.id.layout_credit_report_section);
        layout_credit_report_section.setVisibility(View.GONE);
        credit_report = footerView.findViewById(R.id.credit_report);
        // JavaScript, the app's user agent and no caching make each load fetch the report fresh;
        // wide viewport plus overview mode scale the page to the view's width.
        credit_report.getSettings().setJavaScriptEnabled(true); // 启用javascript
        credit_report.getSettings().setUserAgentString(AccountUtil.getUserAgent()); // user-agent
        credit_report.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        credit_report.getSettings().setUseWideViewPort(true);
		credit_report.getSettings().setLoadWithOverviewMode(true);
        credit_report.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (s.startsWith("niuniu://")){
                    try {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
        return footerView;
    }

	/**
	 * Fills the header from companyDetail; each optional section (deposit icon, VIP icon, intro,
	 * main brand, addresses, photos, more row) is shown only when its data is present and hidden
	 * otherwise.
	 */
	private void renderHeader(){
		if (companyDetail == null){
			return;
		}
		text_title.setText(convertString(companyDetail.getName()));
		text_level.setText(NNContract.UserLevel.getSubName(companyDetail.getLevel()));

		user_level.setImageResource(companyDetail.getLevel());

		// The deposit icon is shown only when a deposit level exists and NNIconUtils returns an
		// icon for it; its size comes from the icon's own width and height.
		if (!TextUtils.isEmpty(companyDetail.deposit_level)){
			//获取结保图标
			NNIconInfo otherIcon =  NNIconUtils.getInstance().getOtherIconForLevel(companyDetail.deposit_level);

			if (otherIcon != null){
				res_promotion.setVisibility(View.VISIBLE);
				ic_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(this,otherIcon.icon_width,otherIcon.icon_height, 3));
				Picasso.with(this).load(otherIcon.icon_url).into(ic_promotion);
			}else{
				res_promotion.setVisibility(View.GONE);
			}
		}else{
			res_promotion.setVisibility(View.GONE);
		}
		res_promotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.getInstance().depositIconJump(NNDetailCompanyNewAty.this);
			}
		});
		// The promotion cell receives the deposit, co-agent and promotion fields together and
		// decides its own content from them.
		res_promotion_view.renderDataToView(companyDetail.deposit_level, companyDetail.is_coagent, companyDetail.coagent_title, companyDetail.coagent_image_url,
				companyDetail.coagent_schema_url, companyDetail.getOwner_id(), companyDetail.promotion_info, null);

		//认证图标
		String vLevel = companyDetail.vip_level;
		NNIconInfo vipIcon = NNIconUtils.getInstance().getVipIconForLevelAndYear(vLevel, companyDetail.vip_year);
		if (vipIcon != null){
			vip_level.setVisibility(View.VISIBLE);
			vip_level.setLayoutParams(LayoutParamsUtils.getVipIconParams(this,vipIcon.icon_width,vipIcon.icon_height, 0));
			// RGB_565 decoding uses two bytes per pixel and drops the alpha channel.
			Picasso.with(this).load(vipIcon.icon_url).config(Bitmap.Config.RGB_565).into(vip_level);
		}else{
			vip_level.setVisibility(View.GONE);
		}
		// The click listener is set even when the icon is hidden; it tracks the tap and opens the
		// scheme with the company's VIP level and a fixed origin as extra parameters.
		vip_level.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZhugeIOHelper.track("icon点击Click","点击","认证等级");
				HashMap<String,Object> map = new HashMap<String, Object>();
				map.put("from_level",companyDetail.getVip_level());
				map.put("from","vip_level_small_icons");
				SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this,"niuniu://12",map).schemeProcessing();
			}
		});
		//公司简介
		if (TextUtils.isEmpty(companyDetail.getIntro())){
			text_info.setVisibility(View.GONE);
		}else {
			text_info.setVisibility(View.VISIBLE);
			text_info.setText(convertString(companyDetail.getIntro()));
		}
		//主营
		if (TextUtils.isEmpty(companyDetail.getMain_brand())){
			text_main.setVisibility(View.GONE);
		}else {
			text_main.setVisibility(View.VISIBLE);
			text_main.setText(convertString(companyDetail.getMain_brand()));
		}
		//地址
		if (companyDetail.getAddresses() != null && companyDetail.getAddresses().size() > 0){
			v_address_divider.setVisibility(View.VISIBLE);
			layout_addresses_content.setVisibility(View.VISIBLE);
			// Old address rows are removed first so a repeated render does not append duplicates;
			// one inflated row is added per address string.
			layout_addresses_content.removeAllViews();
			for (String s : companyDetail.getAddresses()){
				View view = View.inflate(NNDetailCompanyNewAty.this,R.layout.view_company_address,null);
				TextView text_address = (TextView)view.findViewById(R.id.text_address);
				text_address.setText(s);
				layout_addresses_content.addView(view);
			}
		}else {
			v_address_divider.setVisibility(View.GONE);
			layout_addresses_content.setVisibility(View.GONE);
		}

		//顶部多图
		if (companyDetail.getPhotos() != null && companyDetail.getPhotos().size() > 0){
            viewpager_layout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			// Keeps a 375:200 aspect ratio relative to the screen width; for a 1080 px screen,
			// 1080 * 200 / 375 = 576 px. The multiplication happens before the integer division,
			// so only the final remainder is lost.
			viewPager.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this)*200/375;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					navigationDot.moveToPosition(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// A new adapter is built on each render over the shared ypPhotes list, which onSuccess
			// has already refilled.
			ImageAdapter adapter = new ImageAdapter(this,ypPhotes);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
			// Dots only appear for two or more photos; in every case the indicator is moved back
			// to the first page to match setCurrentItem(0).
			if (ypPhotes.size() > 1){
				navigationDot.setVisibility(View.VISIBLE);
				navigationDot.setTotalDot(ypPhotes.size());
			}else{
				navigationDot.setVisibility(View.GONE);
			}
			navigationDot.moveToPosition(0);
		}else {
            viewpager_layout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}
		//底部更多
		if (TextUtils.isEmpty(companyDetail.getCompany_schema())){
			layout_more.setVisibility(View.GONE);
		}else {
			layout_more.setVisibility(View.VISIBLE);
			layout_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When this page was opened from a company detail page, going back is enough,
					// so the page closes instead of opening another one on top of it.
					if (FROM_COMPANY_DETAIL.equals(from)){
						finish();
					}else {
						String company_schema = companyDetail.getCompany_schema();
						if (!TextUtils.isEmpty(company_schema)){
							if (!company_schema.contains(FROM)){
								if (company_schema.contains("?")){
									company_schema = company_schema + "&" + FROM + "=company_detail";
								}else {
									company_schema = company_schema  + "?" + FROM + "=company_detail";
								}
							}
							SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this,company_schema).schemeProcessing();
						}
					}
				}
			});
		}

	}

    /**
     * Shows the bank account card only when the response has a bank account section, and loads the
     * credit report URL into the WebView only when it is non-empty.
     */
    private void renderFooter(){
	    if (companyDetail == null){
            return;
        }
        BankAccountSectionBean bankAccountSectionBean = companyDetail.bank_account_section;
        if (bankAccountSectionBean != null){
            account_layout.setVisibility(View.VISIBLE);
            bankAccount.setVisibility(View.VISIBLE);
            bankAccount.renderDataToView(bankAccountSectionBean);
        }else {
            account_layout.setVisibility(View.GONE);
            bankAccount.setVisibility(View.GONE);
        }

		if (TextUtils.isEmpty(companyDetail.getCredit_report_url())){
			layout_credit_report_section.setVisibility(View.GONE);
			credit_report.setVisibility(View.GONE);
		}else {
			layout_credit_report_section.setVisibility(View.VISIBLE);
			credit_report.setVisibility(View.VISIBLE);
			credit_report.loadUrl(companyDetail.getCredit_report_url());
		}
    }

	/**
	 * Kept in a field so the share callback, which runs later, can dismiss the dialog it belongs
	 * to.
	 */
	NNYpShareDialog nnYpShareDialog;
	/**
	 * The dialog appears only when candisplay is false. The left button and the back key close the
	 * page; the right button fetches share data and, once that data arrives, enables the yellow
	 * page, opens the share sheet and dismisses the dialog.
	 */
	private void checkDialog(boolean candisplay, final CompanyDetail.Dialog dialog){
		if (!candisplay){
			nnYpShareDialog = new NNYpShareDialog(this)
					.setLeftBtnListener(new NNYpShareDialog.ClickListener(){

						@Override
						public void onClick(NNYpShareDialog dialog, View v) {
							finish();
						}
					})
					.setRightBtnListener(new NNYpShareDialog.ClickListener(){

						@Override
						public void onClick(NNYpShareDialog nnShareDialog, View v) {
							// Repeated quick taps are ignored so only one share request starts.
							if (DateConvert.isFastDoubleClick()) {
								return;
							}
							ShareUtils.getSingleton().getShareData(-1, "yellow_page_list", new ShareUtils.IGetShareDataListener() {
								@Override
								public void resultData(ShareInfo shareInfo) {
									// A null share result, like a failure, leaves the dialog open.
									if (shareInfo != null) {
										requestEableYellowPage();
										ShareUtils.getSingleton().showShare(NNDetailCompanyNewAty.this, shareInfo, "yellow_page_list", -1);
										nnYpShareDialog.dismiss();
									}
								}

								@Override
								public void resultFailure() {
								}
							});
						}
					})
					.setBackKeyListener(new NNYpShareDialog.ClickListener() {
						@Override
						public void onClick(NNYpShareDialog nnYpShareDialog, View v) {
							finish();
						}
					})
					.setTitleText(dialog.getTitle())
					.setContentText1(dialog.getContent1())
					.setContentText2(dialog.getContent2());
			nnYpShareDialog.show();
		}
	}



	/**
	 * Loads the company profile with the user token, the id and, when present, the origin, showing
	 * page_progress until the request succeeds, fails or needs a code check.
	 */
	private void requestCompanyInfo(final String id) {
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("id", id);
		if (!TextUtils.isEmpty(from)){
			params.put(FROM, from);
		}
		page_progress.setVisibility(View.VISIBLE);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANIES_COMPANY_INFO_LEGACY(), params,
				new NNOkHttpResponseHandler<CompanyDetail>(new NNOkHttpResponseHandler.Callback(){

					@Override
					public void onNeedCodeCheck(String url) {
						// Before jumping to the code-check page, this stores a callback that hides
						// the loading view and repeats the same request with the same id once the
						// check succeeds.
						captchaCallback = new CaptchaCallback(){

							@Override
							public void onSuccess() {
								page_progress.setVisibility(View.GONE);
								requestCompanyInfo(id);
							}
						};
						SchemeUtil.jumpToCodeCheck(NNDetailCompanyNewAty.this, url);
					}
				}, new TypeReference<Result<CompanyDetail>>() {}){

					@Override
					public void onSuccess(int statusCode, CompanyDetail response) {
						page_progress.setVisibility(View.GONE);
						if (response != null) {

							// The nav block is applied first; companyDetail and ypPhotes must be
							// set before renderHeader and renderFooter, because both read those
							// fields.
							renderNav(response.nav);
							companyDetail = response.getCompany_info();
							if (companyDetail != null) {
								// Photos are cleared only when a company object came back, so a
								// response without one keeps the earlier list.
								ypPhotes.clear();
							}
							if (companyDetail != null && companyDetail.getPhotos() != null) {
								ypPhotes.addAll(companyDetail.getPhotos());
							}

							checkDialog(response.isCan_display(),response.getDialog());

							renderHeader();
							renderFooter();

							// The staff list is replaced only when the response has a staff list;
							// the title shows the count, for example three staff give "公司员工(3)",
							// and an empty or missing list hides the title.
							if (companyDetail != null && companyDetail.getStaffs() != null){
								staffs.clear();
								staffs.addAll(companyDetail.getStaffs());
								if (companyDetail.getStaffs().size() > 0){
									layout_staffs_title.setVisibility(View.VISIBLE);
									text_staffs_title.setText(String.format("公司员工(%d)",companyDetail.getStaffs().size()));
								}else {
									layout_staffs_title.setVisibility(View.GONE);
								}
								staffAdapter.notifyDataSetChanged();
							}else {
								layout_staffs_title.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
						// The base handler runs first, then the loading view is hidden.
						super.onFailure(statusCode, error, errorCode, content);

						page_progress.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Opens the preview screen for one image at index 0 and passes the source view's screen
	 * position and size, so the preview can animate from where the image sits; empty paths are
	 * ignored.
	 */
	private void showBigImage(String imagePath, View view, boolean can_download) {
		if(TextUtils.isEmpty(imagePath))return;

		List<String> list = new ArrayList<String>();
		list.add(imagePath);

		Intent intent = new Intent(NNDetailCompanyNewAty.this, NNPreviewPictureActivity.class);
		intent.putExtra("IMAGE_INDEX", 0);
		intent.putStringArrayListExtra("IMAGE_DATA",(ArrayList<String>) list);

		// The preview reads positions as arrays, one entry per image, so a single image still
		// needs arrays of length one.
		int[] locationX = new int[1];
		int[] locationY = new int[1];
		int[] ints = new int[2];
		view.getLocationOnScreen(ints);
		locationX[0] = ints[0];
		locationY[0] = ints[1];
		intent.putExtra("locationX", locationX);
		intent.putExtra("locationY", locationY);
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		intent.putExtra("NEED_TAP_RETURN",true);
		intent.putExtra("CAN_DOWNLOAD",can_download);
		startActivity(intent);
		// Passing 0 for both animations turns off the default activity transition, leaving only
		// the preview's own animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns the id read in onCreate, which is the id sent in the company request.
	 */
	public String getmUserId() {
		return id;
	}

	//显示多号
	private void showMobileDialog(final UserMobiles response){
		// Null responses, null mobile lists and empty mobile lists all end without showing
		// anything.
		if (response == null){
			return;
		}
		final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
		if (mobiles == null){
			return;
		}
		if (mobiles.size() == 0){
			return;
		}
		if (mobiles.size() >= 1) {


			String userMobileTitle = response.getTitle();
			String userMobileSubTitle = response.getSub_title();
			String icon = response.getIcon();


			// Builds a cancelable action sheet with the response's title data and, when the
			// response has a scheme_url, a clickable rich title that opens it.
			ActionSheetDialog builder = new ActionSheetDialog(this);
			builder.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true);

			builder.setUserMobile(response);

			if (!TextUtils.isEmpty(response.scheme_url)) {
				builder.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						SchemeUtil.getInstance().initData(NNDetailCompanyNewAty.this, response.scheme_url).schemeProcessing();
					}
				});
			}

			// One sheet row is added per number; the listener reads mobiles.get(which - 1), so a
			// which of 1 dials the first number and 2 dials the second.
			for (int i = 0; i < mobiles.size(); i++) {
				builder.addSheetItem(mobiles.get(i).getMobile(), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								final String mobile = mobiles.get(which - 1).getMobile();
								MobileTransaction.CallMobile(NNDetailCompanyNewAty.this, String.valueOf(AccountUtil.getUserId()),
										AccountUtil.getMobile(), "-1", "-1", mobile, false);
							}
						});
			}

			// The sheet is not shown once the activity is finishing, since a dialog cannot be
			// attached to a closing window.
			if(!isFinishing())builder.show();
		}else {
			String mobile =  mobiles.get(0).getMobile();
			MobileTransaction.CallMobile(NNDetailCompanyNewAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "-1", "-1", mobile, true);
		}
	}

	//启用黄页
	public void requestEableYellowPage(){
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		NNOkHttpClient.instance().post(NNOkHttpClient.API_ENABLE_YP(), params, new NNOkHttpResponseJsonHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
			}
		});
	}

	/**
	 * Opens the full photo gallery at the tapped page index, passing large URLs as the main images
	 * and small URLs as the thumbnails, both in ypPhotes order.
	 */
	class PictureToViewOnClickListener implements View.OnClickListener{
		int index;

		public PictureToViewOnClickListener(int index){
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(NNDetailCompanyNewAty.this, NNPreviewPictureActivity.class);
			intent.putExtra("IMAGE_INDEX", this.index);
			ArrayList<String> bigUrls = new ArrayList<String>();
			ArrayList<String> smallUrls = new ArrayList<>();
			for(YPPhoto photo : ypPhotes){
				bigUrls.add(photo.getLarge_photo());
				smallUrls.add(photo.getSmall_photo());
			}

			intent.putStringArrayListExtra("IMAGE_DATA",bigUrls);
			intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smallUrls);

			// Each slot in the position arrays gets the screen position of the tapped view, so the
			// arrays match the number of photos.
			int[] locationX = new int[ypPhotes.size()];
			int[] locationY = new int[ypPhotes.size()];
			for (int i=0; i<ypPhotes.size(); i++) {
				int[] ints = new int[2];
				v.getLocationOnScreen(ints);
				locationX[i] = ints[0];
				locationY[i] = ints[1];
			}
			intent.putExtra("locationX", locationX);
			intent.putExtra("locationY", locationY);
			intent.putExtra("width", v.getWidth());
			intent.putExtra("height", v.getHeight());
			intent.putExtra("NEED_TAP_RETURN", true);
			startActivity(intent);
			overridePendingTransition(0, 0);
			ZhugeIOHelper.track("公司黄页详情Click","点击","顶部图片");
		}
	}

	/**
	 * 支持多张图的Adapter
	 */
	private class ImageAdapter extends PagerAdapter {

		/**
		 * Pager over the list it is given; pages are created and removed on demand and the page
		 * view itself serves as the page key.
		 */
		private LayoutInflater inflater;
		private List<YPPhoto> imageList;

		private ImageAdapter(Context mContext,List<YPPhoto> imageList) {
			inflater = LayoutInflater.from(mContext);
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.view_picture_res_detail, view, false);

			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			// Each page keeps its own position so a tap opens the gallery at that page.
			imageView.setOnClickListener(new PictureToViewOnClickListener(position));

			// The pager shows the small photo with a default drawable as placeholder; the larger
			// image is only loaded in the preview screen.
			ImageUtils.getInstance().loadHomeAd(NNDetailCompanyNewAty.this,imageList.get(position).getSmall_photo(),imageView,R.drawable.img_topics_header_default);

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view as the key, so a page matches when the
			// view and the key are the same object.
			return view.equals(object);
		}
	}

}
