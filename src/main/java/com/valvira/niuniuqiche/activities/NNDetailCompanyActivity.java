/*
 * Shows a company's detail page. onCreate reads an NNUserInfo from the intent extra "userInfo"
 * and, when its id is not -1, requests the company detail from the server with the current token.
 * On success the returned user is kept in companyDetail and passed to setDataToViews, which fills
 * the text fields, vip and level icons, one contact row per company mobile, the bank-account block
 * and a credit-report WebView. setDataToViews also hands the photo paths to setDataToPage, which
 * builds a ViewPager with dot indicators. Tapping a photo opens a preview with the image lists and
 * the index map built there, and tapping the members row opens a member list taken from
 * companyDetail.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.photoview.NavigationDot;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.user.CompanyMobile;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.openapi.NNHttpClient;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.openapi.catogory.NNHttpResponseHandler;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNGeeTestHelper;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.squareup.picasso.Picasso;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 经纪公司详情页面
 */
@NBSInstrumented
public class NNDetailCompanyActivity extends NNBaseActivity implements View.OnClickListener {

	/**
	 * userInfo comes from the intent and supplies the id, level and report user id; companyDetail
	 * holds the server response, stays null until a request succeeds, and is checked by the
	 * members-row click.
	 */
	private NNUserInfo userInfo,companyDetail;
	private String mPageTitle = "公司资料";
	private LinearLayout mBackbtn;
	private TextView mTitle_text,company_name,company_add,introduction,company_bank_name,
		company_bank_account,company_bank_number,main_brand,company_members;
	private LinearLayout mFaq_title_layout,contact_layout,contact_list,account_layout,company_members_layout;
	private ViewPager viewPager;
	private NavigationDot navigationDot;
	private LevelImg c_l_i_icon;
	private ImageView c_v_i_icon;
	private TextView c_l_i_name;
	private FrameLayout viewpager_layout;
	private WebView credit_report;
	// 显示大图集合
	private ArrayList<String> bigImg = new ArrayList<String>();
	// 显示小图集合
	private ArrayList<String> medImg = new ArrayList<String>();
	//图片相对位置	
	private Map<Integer, Integer> imgIndex = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_company);
		// If the extra is missing, userInfo is null, the check below skips the request, and the
		// page shows only the static title.
		userInfo = (NNUserInfo) getIntent().getSerializableExtra("userInfo");
		initViews();
		if (userInfo != null && userInfo.id!=-1) {
			requestCompanyDetail(userInfo.id);
		}
	}

	/**
	 * Sends a GET with the token and id and parses the body as Result<User<NNUserInfo>> through
	 * the TypeReference. When the server asks for a code check, a GeeTest check runs, and each
	 * check that passes calls this method again with the same id.
	 */
	private void requestCompanyDetail(final int id) {
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("id", id);
		NNHttpClient.instance().get(NNHttpClient.API_USERS_COMPANY_DETAIL(),
				params, new NNHttpResponseHandler<User<NNUserInfo>>(
						new NNHttpResponseHandler.Callback() {
							@Override
							public void onNeedCodeCheck() {
								new NNGeeTestHelper().GeeTest(
										NNDetailCompanyActivity.this, null,
										new NNGeeTestHelper.Callback() {

											@Override
											public void onCheckSuccess() {
												requestCompanyDetail(id);
											}

										});
							}
						}, new TypeReference<Result<User<NNUserInfo>>>() {
						}) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					User<NNUserInfo> response) {
				// response.user may be null; setDataToViews then skips every field and only hides
				// the account block.
				companyDetail = response.user;
				setDataToViews(companyDetail);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, int status, String notice) {
				// Failure is left to the base handler, so the page keeps whatever initViews set.
				super.onFailure(statusCode, headers, throwable, status,
						notice);
			}
		});
	}

	
	/**
	 * Must run after setContentView because every view is looked up in that layout; the back
	 * button and title come from the title bar inside faq_title_layout.
	 */
	private void initViews() {
		mFaq_title_layout = (LinearLayout) this
				.findViewById(R.id.faq_title_layout);
		mBackbtn = (LinearLayout) mFaq_title_layout
				.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mFaq_title_layout
				.findViewById(R.id.pub_title_text);
		mBackbtn.setOnClickListener(this);
		mTitle_text.setText(mPageTitle);

		this.viewpager_layout = (FrameLayout)findViewById(R.id.viewpager_layout);
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.navigationDot = (NavigationDot) findViewById(R.id.navigationDot);
		this.company_name = (TextView) findViewById(R.id.company_name);
		this.c_v_i_icon = (ImageView) findViewById(R.id.c_v_i_icon);
		this.c_l_i_icon =  (LevelImg)findViewById(R.id.c_l_i_icon);
		this.c_l_i_name = (TextView)findViewById(R.id.c_l_i_name);
		this.company_add = (TextView) findViewById(R.id.company_add);
		this.main_brand = (TextView) findViewById(R.id.main_brand);
		this.introduction = (TextView) findViewById(R.id.introduction);
		this.account_layout = (LinearLayout) findViewById(R.id.account_layout);
		// Hidden at first; setDataToViews shows it only when at least one bank field has text.
		this.account_layout.setVisibility(View.GONE);
		this.company_bank_name = (TextView) findViewById(R.id.company_bank_name);
		this.company_bank_account = (TextView) findViewById(R.id.company_bank_account);
		this.company_bank_number = (TextView) findViewById(R.id.company_bank_number);
		this.contact_layout = (LinearLayout) this.findViewById(R.id.contact_layout);
		this.contact_list = (LinearLayout) this.findViewById(R.id.contact_list);
		this.company_members =  (TextView) this.findViewById(R.id.company_members);
		this.company_members_layout = (LinearLayout) this.findViewById(R.id.company_members_layout);
		this.company_members_layout.setOnClickListener(this);
		this.credit_report = (WebView) this
				.findViewById(R.id.credit_report);
	}
	
	/**
	 * isHaveAccount can only become true inside the company_info branch, so a null detail or null
	 * company_info leaves the account block hidden.
	 */
	private void setDataToViews(NNUserInfo detail){
		boolean isHaveAccount = false;
		if(detail!=null){
			this.main_brand.setText(convertString(detail.main_brand));
			if(detail.company_info!=null){
				setDataToPage(detail.company_info.company_photos);
				this.company_add.setText(convertString(detail.company_info.company_address));
				this.company_bank_name.setText(convertString(detail.company_info.company_bank_name));
				this.company_bank_account.setText(convertString(detail.company_info.company_bank_account));
				this.company_bank_number.setText(convertString(detail.company_info.company_bank_number));
				this.company_name.setText(convertString(detail.company_info.company_name));
				
				//公司认证标识
				NNIconInfo vipIcon = NNIconUtils.getInstance().getVipIconForLevel(detail.vip_level);
				// A null icon means this vip_level has no icon, so the image is hidden. Otherwise
				// the size comes from the icon info through LayoutParamsUtils, and the image loads
				// in RGB_565.
				if (vipIcon != null) {
					c_v_i_icon.setVisibility(View.VISIBLE);
					c_v_i_icon.setLayoutParams(LayoutParamsUtils
							.getVipIconParams(this, vipIcon.icon_width,
									vipIcon.icon_height));
					Picasso.with(this).load(vipIcon.icon_url).config(Bitmap.Config.RGB_565)
							.into(c_v_i_icon);
				} else {
					c_v_i_icon.setVisibility(View.GONE);
				}
				//设置等级
				c_l_i_name.setText(NNContract.UserLevel.getSubName(userInfo.level));
				// The level name and icon come from the intent's userInfo, not from the server
				// detail.
				c_l_i_icon.setImageResource(userInfo.level);
				
				//联系人
				List<CompanyMobile> mobileList = null;
				if(detail.company_info!=null){
					mobileList = detail.company_info.company_mobile;
				}
				
				// A non-null but empty list still shows contact_layout with no rows. Each call
				// adds rows to contact_list without removing earlier ones.
				if(mobileList!=null){
					this.contact_layout.setVisibility(View.VISIBLE);
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(int i=0;i<mobileList.size();i++){
						final CompanyMobile companyMobile = mobileList.get(i);
						View contract = mLayoutInflater.inflate(R.layout.view_company_member_item, null);
						TextView user_name = (TextView) contract.findViewById(R.id.user_name);
						TextView user_mobile = (TextView) contract.findViewById(R.id.user_mobile);
						View user_line = contract.findViewById(R.id.user_line);
						// Hides the divider under the last row; with three mobiles, the row at i =
						// 2 gives indexOf 2 == size-1, so its divider is gone.
						if(mobileList.indexOf(companyMobile)==mobileList.size()-1){
							user_line.setVisibility(View.GONE);
						}
						user_name.setText(convertString(companyMobile.name));
						user_mobile.setText("立即沟通");
						// The tag carries the CompanyMobile so the click handler reads the number
						// from the clicked view, not from the loop variable.
						contract.setTag(companyMobile);
						contract.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								CompanyMobile mobile = (CompanyMobile) v.getTag();
								// Places the call through MobileTransaction with the current
								// account's id and mobile, the company id from userInfo and the
								// tapped contact's number.
								MobileTransaction.CallMobile(NNDetailCompanyActivity.this, String.valueOf(AccountUtil.getUserId()),
										AccountUtil.getMobile(), String.valueOf(userInfo.id),"-1", mobile.mobile,false);
								NBSEventTraceEngine.onClickEventExit();
							}
						});
						this.contact_list.addView(contract);
					}
				}else{
					this.contact_layout.setVisibility(View.GONE);
				}
				
				//公司成员
				if(detail.company_info.company_members!=null){
					// The text is the list size with the 人 suffix; five members show "5人".
					this.company_members.setText(convertString(detail.company_info.company_members.size()+"人"));
				}
			
				// Any one non-empty bank field is enough; for example, only a bank number still
				// shows the account block.
				if(!TextUtils.isEmpty(detail.company_info.company_bank_name)){
					isHaveAccount = true;
				}else if(!TextUtils.isEmpty(detail.company_info.company_bank_account)){
					isHaveAccount = true;
				}else if(!TextUtils.isEmpty(detail.company_info.company_bank_number)){
					isHaveAccount = true;
				}
				
			}
			
			// The introduction comes from detail.contact; when contact is null the field keeps its
			// layout text.
			if(detail.contact!=null){
				String self_introduction = detail.contact.self_introduction;
				this.introduction.setText(convertString(self_introduction));
			}
			
			// 信用报告
			WebSettings settings = credit_report.getSettings();
			// JavaScript is enabled so the report page can call the bridge object registered under
			// the name "zhugeTracker".
			credit_report.getSettings().setJavaScriptEnabled(true);
			credit_report.addJavascriptInterface(
					new ZhugeSDK.ZhugeJS(), "zhugeTracker");
			settings.setUserAgentString(AccountUtil.getUserAgent());
			// 不使用缓存
			credit_report.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			// Wide viewport together with overview mode zooms the report out to fit the screen
			// width.
			credit_report.getSettings().setUseWideViewPort(true);
			credit_report.getSettings().setLoadWithOverviewMode(true);
			WebViewClient webViewClient = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String uri) {

					if (uri.startsWith("niuniu://")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(uri));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
					return super.shouldOverrideUrlLoading(view, uri);
				}

			};
			// The client is installed through NBSWebLoadInstrument rather than by calling
			// setWebViewClient on the WebView directly.
			NBSWebLoadInstrument.setWebViewClient(credit_report, webViewClient);
			// "token=" is appended straight onto API_USERS_REPORT, so that constant must already
			// end where the query string begins; user_id is the intent's id.
			String reportUrl = NNHttpClient.API_USERS_REPORT
					+ "token="
					+ AccountUtil.getToken()
					+ "&user_id="
					+ userInfo.id;
			credit_report.loadUrl(reportUrl);
		}
		
		if(isHaveAccount){
			account_layout.setVisibility(View.VISIBLE);
		}else{
			account_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null list leaves the pager as it is, and an empty list hides it. Otherwise empty paths are
	 * skipped and the rest go into bigImg and medImg. For example, ["a", "", "b"] gives bigImg [a,
	 * b] and imgIndex {0→0, 2→1}. The lists are appended to and are not cleared first.
	 */
	private void setDataToPage(List<String> company_photos) {
		if(company_photos!=null){
			if (company_photos.size() == 0) {
				viewpager_layout.setVisibility(View.GONE);
			}else{
				int index = 0;
				for (int i = 0; i < company_photos.size(); i++) {
					String path = company_photos.get(i);
					if (!TextUtils.isEmpty(path)) {
						bigImg.add(path);
						medImg.add(path);
						//map key是原始下标 value是有效图片新下标
						imgIndex.put(i, index++);
					}
				}
				
				// If every path was empty, the pager is still shown, with an adapter of zero
				// pages.
				viewpager_layout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				// 高度为屏幕宽度的2/3
				viewPager.getLayoutParams().height = ViewUtils
						.getScreenWidthPixels(this) * 2 / 3;
				// Keeps the dot indicator on the page the user swipes to.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int i) {
						NBSEventTraceEngine.onPageSelectedEnter(i, this);
						navigationDot.moveToPosition(i);
						NBSEventTraceEngine.onPageSelectedExit();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int idx) {

					}

				});
				// The adapter holds the same bigImg list object, so it shows exactly the valid
				// paths collected above.
				viewPager.setAdapter(new ImageAdapter(this,bigImg));
				viewPager.setCurrentItem(0);
				
				// Dots are shown only for two or more images; a single photo needs no indicator.
				if (bigImg.size() >1) {
					navigationDot.setVisibility(View.VISIBLE);
					navigationDot.setTotalDot(bigImg.size());
				} else {
					navigationDot.setVisibility(View.GONE);
				}
				navigationDot.moveToPosition(0);
			}
		}
	}

	/**
	 * The back button finishes the activity. The members row opens NNCompanyMembersActivity only
	 * when companyDetail, company_info and a non-empty member list all exist; otherwise the tap
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			finish();
			break;
		case R.id.company_members_layout:
			if(companyDetail!=null&&companyDetail.company_info!=null&&companyDetail.company_info.company_members!=null){
				if(companyDetail.company_info.company_members.size()==0){
					// The early return needs its own exit call so every onClickEventEnter still
					// has a matching onClickEventExit.
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				Intent intent = new Intent(this,NNCompanyMembersActivity.class);
				// The cast requires the member list's runtime class to be Serializable, or
				// putExtra will not accept it as a serializable extra.
				intent.putExtra("company_members", (Serializable) companyDetail.company_info.company_members);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 大图预览
	 */
	@NBSInstrumented
	class PictureToViewOnClickListener implements View.OnClickListener {

		/**
		 * Page position given by ImageAdapter, used as a key into imgIndex to get the index sent
		 * to the preview.
		 */
		int index = 0;

		public PictureToViewOnClickListener(int idx) {
			this.index = idx;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(imgIndex!=null){
				Intent detailIntent = new Intent(NNDetailCompanyActivity.this,
						NNPreviewPictureActivity.class);
				// 只传当前索引值，通过map获取相对索引的下标
				detailIntent.putExtra(
						"IMAGE_INDEX",imgIndex.get(index));
				// bigImg and medImg hold the same paths, so the preview gets the same list for
				// both the full and the small images.
				detailIntent.putStringArrayListExtra(
						"IMAGE_DATA", bigImg);
				detailIntent.putStringArrayListExtra(
						"SMALL_IMAGE_DATA", medImg);
				// The arrays are sized to the number of valid images and filled at each map value.
				// Every slot gets the screen position of the tapped view, read into a fresh
				// two-int array.
				int[] xLocationInScreen = new int[imgIndex.size()];
				int[] yLocationInScreen = new int[imgIndex.size()];
				for(int key:imgIndex.keySet()){
					// 记录图片相对位置
					int[] location = new int[2];
					
					int idx = imgIndex.get(key);
					
					v.getLocationOnScreen(location);
					xLocationInScreen[idx] = location[0];
					yLocationInScreen[idx] = location[1];
				}
				detailIntent.putExtra("locationX", xLocationInScreen);
				detailIntent.putExtra("locationY", yLocationInScreen);
				detailIntent.putExtra("width", v.getWidth());
				detailIntent.putExtra("height", v.getHeight());
				detailIntent.putExtra("NEED_TAP_RETURN", true);
				startActivity(detailIntent);
				// Passing 0, 0 turns off the default activity transition for the preview.
				overridePendingTransition(0, 0);
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}
	
	/**
	 * Pages are inflated on demand from the shared image list. Each page gets a click listener
	 * carrying its position, and its image loads through ImageUtils.loadBrand.
	 */
	private class ImageAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private List<String> imageList;

		private ImageAdapter(Context context, List<String> imageList) {
			inflater = LayoutInflater.from(context);
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so a page matches its key
			// only by identity.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//回收
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.view_picture_res_detail,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// 大图预览
			imageView.setOnClickListener(new PictureToViewOnClickListener(position));
			ImageUtils.getInstance().loadBrand(
					NNDetailCompanyActivity.this,
					imageList.get(position), imageView);
			view.addView(imageLayout, 0);
			return imageLayout;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu StatService's onResume and onPause calls are paired so the time on this page is
		// measured.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
