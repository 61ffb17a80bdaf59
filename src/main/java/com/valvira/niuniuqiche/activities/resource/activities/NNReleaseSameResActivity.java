/*
 * Prefills the resource-release form from an existing resource so the user can publish another one
 * like it. onCreate restores any "recoverData" JSON and works out a tender id from an intent extra
 * or URI query. It then fetches details by tender id, or else by mResId. Either response handler
 * passes the MyResource to processIntent, which copies it into inherited fields, mPostForRelease
 * and the views, and then calls requestResSundries; its success hook onSundriesRequestSuccess
 * fills the insurance name and remark tags. checkAuthority runs the account-status check, and a
 * confirmed dialog makes onResume run it again once.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 再发一辆
 */
public class NNReleaseSameResActivity extends NNCommonResEditActivity {

	/**
	 * Latest resource loaded from the server. onSundriesRequestSuccess reads its insurance value,
	 * so it must be set before the sundries response arrives.
	 */
	MyResource myResource;
	/**
	 * Set when the user confirms the account-status dialog. onResume then reruns checkAuthority
	 * once and clears it.
	 */
	private boolean needCheckOnResume = false;

	public static final String FROM_ATY = "FROM_ATY"; // 来源
	public static final String NEED_BACK="need_back";
	public static final String TENDER_ID = "tender_id";

	/**
	 * The same key is used as the intent extra name, the URI query name and the request parameter
	 * name.
	 */
	private static final String TENDER_Type = "tender_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			String recoverData = intent.getStringExtra("recoverData");
			if (!TextUtils.isEmpty(recoverData)) {
				JSONObject jsonObject = JSONObject.parseObject(recoverData);
				recoverData(jsonObject);
			}
			// A value of -1 means no tender. The extra wins, and the URI query is read only when
			// the extra is missing. For example, "123" becomes 123 and "12a" leaves -1. An
			// all-digit value too large for int makes parseInt throw, which is caught, so tenderId
			// stays -1.
			tenderId = intent.getIntExtra(TENDER_ID, -1);
			try {
				if (tenderId == -1 && null != getIntent() && null != getIntent().getData()) {

					String ids = getIntent().getData().getQueryParameter(TENDER_ID);
					if (!TextUtils.isEmpty(ids) && TextUtils.isDigitsOnly(ids)) {
						tenderId = Integer.parseInt(ids);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tenderType = intent.getStringExtra(TENDER_Type);
			try {
				if (TextUtils.isEmpty(tenderType) && null != getIntent() && null != getIntent().getData()) {
					tenderType = getIntent().getData().getQueryParameter(TENDER_Type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only one detail request is made, and the tender id takes priority. If both ids are
			// -1, nothing is fetched and the form stays as restored.
			if (tenderId != -1) {
				requestResDetailByTenderId(tenderId);
			} else if(mResId != -1){
				requestResDetail(mResId);
			}
			fromAty = intent.getStringExtra(FROM_ATY);
			if (null != getIntent() && null != getIntent().getData()) {

				String need_back = getIntent().getData().getQueryParameter(NEED_BACK);
				// Only the exact string "true" turns off isJumpResManage. A missing or different
				// value leaves the inherited setting.
				if (!TextUtils.isEmpty(need_back) && "true".equals(need_back)) {
					this.isJumpResManage = false;
				}
			}
		}

		checkAuthority();
		pub_title_release_text.setVisibility(View.VISIBLE);

	}

	/**
	 * Shows the loading overlay while AccountUtil.checkUserStatus runs and hides it on both
	 * outcomes. The callback only sets needCheckOnResume, so the recheck happens when the activity
	 * resumes.
	 */
	private void checkAuthority(){
		layout_loading.setVisibility(View.VISIBLE,true);
		layout_loading.setTip("");
		if(!AccountUtil.checkUserStatus(this,new AccountUtil.CallBack() {
			@Override
			public void dialogConfirmed() {
				NNReleaseSameResActivity.this.needCheckOnResume = true;
			}
		},true)){
			layout_loading.setVisibility(View.GONE);
			return;
		}
		layout_loading.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		rr_action_sure_button.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from both detail-request success handlers. The order matters: the price fields are
	 * set before renderConfigPrice. showOrHideViewsByStandardAndResType runs before the layout
	 * visibility checks further down, because those checks decide which text views get filled.
	 */
	private void processIntent(MyResource myResource) {
		isCustom = myResource.is_custom_res;

		this.myResource = myResource;
		standardName = this.myResource.getStandard();
		base_price = this.myResource.getBase_price();
		history_base_price = this.myResource.getHistory_base_price();
		history_base_price_display = this.myResource.getHistory_base_price_display();
		use_history_base_price = this.myResource.isUse_history_base_price();

		modelName = this.myResource.getModel();
		style = this.myResource.getStyle();
		String standardPrice = "";
		if (base_price > 0) {
			// The decimal point is removed for the summary text. For example, a base_price of 25.8
			// gives "258" and 25.0 gives "250". A price of zero or less leaves the string empty
			// and marks that there is no base price.
			standardPrice = String.valueOf(base_price).replace(".", "");
			isHaveBasePrice = true;
		} else {
			isHaveBasePrice = false;
		}
		is_chinese_standard = this.myResource.is_chinese_standard;
		has_configuration = this.myResource.has_configuration;

		String frame_number = this.myResource.frame_number;
		carframe_num_edit.setText(frame_number);

		String title = "";
		float price = 0;
		if (null != this.myResource.configuration) {
			title = this.myResource.configuration.remark;
			price = this.myResource.configuration.price;
		}
		renderConfigPrice(title, price, base_price, false, history_base_price, use_history_base_price,
				history_base_price_display);
		setViewIsShowByStatus();

		mPostForRelease.standardId = this.myResource.getStandard_id();
		brandName = this.myResource.getBrand();
		mPostForRelease.brandId = this.myResource.getBrand_id();

		try {
			// A non-numeric model id falls back to 0, while modelIdStr still keeps the raw string.
			// The style id is handled the same way below.
			mPostForRelease.modelId = Integer.parseInt(this.myResource.getModel_id());
		} catch (Exception e) {
			mPostForRelease.modelId = 0;
		}
		mPostForRelease.modelIdStr = this.myResource.getModel_id();

		try {
			mPostForRelease.baseCarId = Integer.parseInt(this.myResource.getStyle_id());
		} catch (Exception e) {
			mPostForRelease.baseCarId = 0;
		}
		mPostForRelease.baseCarIdStr = this.myResource.getStyle_id();
		mPostForRelease.remark = this.myResource.getRemark();

		String mStandardPrice = standardPrice;
		// The leading space is added only when there is a price, so the summary reads "A B C D
		// 258" or "A B C D" with no trailing space.
		if (!TextUtils.isEmpty(mStandardPrice)) {
			mStandardPrice = " " + mStandardPrice;
		}
		rr_choose_standard_brand_model_style.setText(String.format("%s %s %s %s%s", standardName, brandName, modelName, style,
				mStandardPrice));

		//加载内饰，外饰
		mPostForRelease.innerColor = myResource.getInner_color();
		mPostForRelease.outerColor = myResource.getOuter_color();

		rr_choose_outer_inner.setText(String.format("%s/%s", mPostForRelease.outerColor,
                mPostForRelease.innerColor));

		requestAutoTenderData();

		//内饰
		mInners = new ArrayList<>();
		// Fresh lists replace any colour options held from an earlier load before the resource's
		// colours are copied in.
		mInners.clear();
		mInners.addAll(this.myResource.inner_colors);

		//外饰
		mOuters = new ArrayList<>();
		mOuters.clear();
		mOuters.addAll(this.myResource.outer_colors);

		mPostForRelease.insurance = this.myResource.insurance;

		// After this line remark_list is never null, so onSundriesRequestSuccess can safely build
		// a HashSet from it.
		mPostForRelease.remark_list = new ArrayList<>();
		if (null != this.myResource.remark_list) {
			mPostForRelease.remark_list.addAll(this.myResource.remark_list);
		}

		//报价
		discountWayTemp = QuoteDialog.MOBILE_CONFER;
		if (!TextUtils.isEmpty(myResource.getDiscount_way())) {
			if ("优惠点数".equals(myResource.getDiscount_way())) {
				discountWayTemp = QuoteDialog.POINT;
			} else if ("优惠金额".equals(myResource.getDiscount_way())) {
				discountWayTemp = QuoteDialog.AMOUNT;
			} else if ("加价金额".equals(myResource.getDiscount_way())) {
				discountWayTemp = QuoteDialog.ADD_AMOUNT;
			} else if ("直接报价".equals(myResource.getDiscount_way())) {
				discountWayTemp = QuoteDialog.DIRECT;
			}

			discountConTemp = myResource.getDiscount_content() + "";

			// discountConTemp is converted through convertString with "0" as the fallback and then
			// parsed as a Float to request the quote options.
			requestResTypeOptions(discountWayTemp, Float.valueOf(convertString(discountConTemp, "0")), use_history_base_price,true);

			// The quote is restored only if quoteDialog already exists. The item index is set only
			// for Chinese-standard cars, and an empty result from setCurPrice clears the price
			// text.
			if (null != quoteDialog) {
				if(is_chinese_standard) {
					quoteDialog.setQuoteItemIndex(discountWayTemp);
				}
				String result = quoteDialog.setCurPrice(discountConTemp);
				if (!TextUtils.isEmpty(result)) {
					result_price.setText(result);
				} else {
					result_price.setText("");
				}
			}
		}

		if (!TextUtils.isEmpty(myResource.remark)) {
			rr_note.setText(myResource.remark);
		}

		// 资源有效期
		if (expiry_date_tv != null && tenderId == -1) {
			if (this.myResource.remaining_duration_highlight) {
				expiry_date_tv.setTextColor(getResources().getColor(R.color.nnc_text_F24948));
			} else {
				expiry_date_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
			}
			expiry_date_tv.setText(convertString(myResource.remaining_duration_display));
			expiry_date_tv.setTag(myResource.remaining_duration_value);
			mPostForRelease.expiry_date = this.myResource.remaining_duration_value;
		}

		showOrHideViewsByStandardAndResType();

		// 车源所在地、取车地、提档时间
		mPostForRelease.take_car_area = myResource.take_car_area;
		// currentSellArea is built from take_car_area and its region id. currentTakeCarArea is
		// built from the car_in_* area, region and name.
		currentSellArea = new AutoQuoteChooseItem();
		currentSellArea.name = myResource.take_car_area;
		currentSellArea.value = myResource.take_car_region_id;

		mPostForRelease.car_in_area = myResource.car_in_area;
		currentTakeCarArea = new AutoQuoteChooseItem();
		currentTakeCarArea.setArea_id(myResource.car_in_area_id);
		currentTakeCarArea.setRegion_id(myResource.car_in_region_id);
		currentTakeCarArea.setName(myResource.car_in_area);
		mPostForRelease.ticket_pack_time = myResource.ticket_pack_time;
		mPostForRelease.arrival_time_port= myResource.arrival_time_port;
		mPostForRelease.arrival_time_store = myResource.arrival_time_store;
		//展示
		if (layout_car_in_area.getVisibility() == View.VISIBLE) {
			text_car_in_area.setText(convertString(mPostForRelease.car_in_area));
		}
		if (layout_sell_area.getVisibility() == View.VISIBLE) {
			text_sell_area.setText(convertString(mPostForRelease.take_car_area));
		}
		if (layout_procedure.getVisibility() == View.VISIBLE) {
			text_procedure.setText(convertString(mPostForRelease.ticket_pack_time));
		}
		if (layout_arrival_time_store.getVisibility() == View.VISIBLE) {
			text_arrival_time_store.setText(convertString(mPostForRelease.arrival_time_store));
		}
		if (layout_arrival_time_port.getVisibility() == View.VISIBLE) {
			text_arrival_time_port.setText(convertString(mPostForRelease.arrival_time_port));
		}

		// Runs after every field is filled, so the submit button reflects the complete prefilled
		// form.
		checkSubmitBtnStatus();

		resPromotionResource = myResource.res_promotion;
		renderResPromotion();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(this.needCheckOnResume){
			checkAuthority();
			this.needCheckOnResume = false;
		}
	}

	/**
	 * Because super is not called, not even the view-hierarchy state is stored. On recreation the
	 * form is rebuilt from the intent and a new request.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is intentionally not saved
	}

	@Override
	protected boolean showSelectTip() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		closeIme();
	}

	/**
	 * Sends a GET with the token, the resource id and from=same.
	 */
	private void requestResDetail(int id) {
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("id", id);
		params.put("from","same");

		NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_EDIT(), params,
				new NNOkHttpResponseHandler<Post<MyResource>>(new TypeReference<Result<Post<MyResource>>>() {
				}) {
					@Override
					public void onSuccess(int statusCode, Post<MyResource> myResourcePost, boolean cached) {
						// The assignment happens before the null check, so a response without a
						// post also clears myResource.
						myResource = myResourcePost.post;
						if (null != myResource) {
							// Clearing mResId makes getResId report -1 once the copy is loaded.
							// requestResSundries still receives the original id through the
							// captured parameter.
							mResId = -1;
							processIntent(myResource);
							requestResSundries(myResource.brand_id, myResource.style_id, id);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable e, int rawJsonData, String responseBody) {
						super.onFailure(statusCode, e, rawJsonData, responseBody);
					}
				});
	}

	//请求到配件数据后需要进行初始化的地方
	@Override
	protected void onSundriesRequestSuccess(){
		// Scans every insurance option and keeps the name of the last one whose value equals the
		// resource's insurance. If none match, the name is empty.
		String insurance_name = "";
		if (this.insuranceDates != null && this.insuranceDates.size() > 0) {
			for (AutoQuoteChooseItem aqi : this.insuranceDates) {

				if (myResource != null && !TextUtils.isEmpty(myResource.insurance)
						&& myResource.insurance.equals(aqi.getValue())) {
					insurance_name = aqi.getName();
				}
			}
		}
		if (null != insurance_tv) {
			insurance_tv.setText(convertString(insurance_name));
			// The tag holds the raw insurance value and is set only when the resource has one, so
			// an earlier tag survives otherwise.
			if (myResource!=null&&!TextUtils.isEmpty(myResource.insurance)) {
				insurance_tv.setTag(myResource.insurance);
			}
		}

		// Remark tags are marked selected from a set, so duplicate entries in remark_list
		// collapse.
		fillTags(tagsLayout,remarkList, new HashSet<>(mPostForRelease.remark_list));
	}

	/**
	 * 通过标单id请求资源详情
	 *
	 * @param id
	 */
	private void requestResDetailByTenderId(int id) {
		// The tender type may be null when neither the extra nor the URI supplied it. Unlike
		// requestResDetail, this path keeps mResId and passes it to the sundries request.
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("tender_id", id);
		params.put(TENDER_Type, tenderType);

		NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_QUICK_RES(), params,
				new NNOkHttpResponseHandler<Post<MyResource>>(new TypeReference<Result<Post<MyResource>>>() {
				}) {
					@Override
					public void onSuccess(int statusCode, Post<MyResource> myResourcePost, boolean cached) {
						MyResource resource = myResourcePost.post;
						if (null != resource) {
							processIntent(resource);
							requestResSundries(resource.brand_id, resource.style_id, mResId);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable e, int rawJsonData, String responseBody) {
						super.onFailure(statusCode, e, rawJsonData, responseBody);
					}
				});
	}
	@Override
	protected void checkSubmitBtnStatus() {

		// checkRequestPostData(false) decides the state. A valid form gets the orange button and
		// the dark title colour; otherwise both are grey.
		if (checkRequestPostData(false)) {
			rr_action_sure_button.setEnabled(true);
			rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));

			pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_030303));
			pub_title_release_text.setEnabled(true);
		} else {
			rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_bg));

			pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
		}
	}

	@Override
	protected int getResId() {
		// Returns -1 after requestResDetail succeeds, because its handler clears mResId.
		return mResId;
	}

	@Override
	protected int getBY_TAG() {
		// Identifies this screen to NNChooseCarActivity.
		return NNChooseCarActivity.byReleaseSameResActivity;
	}

}
