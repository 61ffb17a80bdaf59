/*
 * Runs the screen that starts a deposit-guaranteed trade. On creation it reads the entry channel
 * and source id from the launching intent or its URI query, asks the server for prefilled car,
 * counterpart-user and trade-identity data, and renders them. The user edits the car, colours,
 * counterpart and identity on other screens. Car and colour choices return through onNewIntent and
 * the user choice through onActivityResult, and all of them land in the shared mPostForRelease,
 * userInfo, selectedIdentitiesBean and colour-list fields. After each change, checkSubmitBtnStatus
 * re-runs the validation that guards the submit click, and submitting posts the collected fields
 * and follows the scheme URL the server returns.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.legacy.widget.Space;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.TradeUserInfoCard;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.mask.Component;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.ContractOrderStart;
import com.valvira.niuniuqiche.models.OrderResult;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TradeIdentityBean;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every view registered in initView reports to the single onClick below, which dispatches on the
 * view id.
 */
public class NNLaunchDepositTradeAty extends NNBaseActivity implements View.OnClickListener {

	/**
	 * These are values of the EXT_COMPLETE_CHOOSE_TYPE extra that processIntent switches on. Any
	 * other value, including the -1 it reads when the extra is absent, leaves the screen
	 * unchanged.
	 */
	public static final int EXT_CHOOSE_STANDARD_COMPLETE = 0;

	public static final int EXT_CHOOSE_INNER_OUTER_COMPLETE = 1;

	public static final int EXT_SEARCH_BY_PRICE_COMPLETE = 4;  //search by price;

	public static final String EXT_COMPLETE_CHOOSE_TYPE = "complete_choose_type";

	/**
	 * 渠道的key
	 */
	public static final String FROM = "from";

	/**
	 * 资源
	 */
	public static final String FROM_RESOURCE = "resource";

	/**
	 * 买车订单
	 */
	public static final String FROM_BUYER_ORDER = "buyer_order";

	/**
	 * 卖车订单
	 */
	public static final String FROM_SELLER_ORDER = "seller_order";

	/**
	 * 用户
	 */
	public static final String FROM_USER = "user";

	/**
	 * 发布
	 */
	public static final String FROM_QUICK_PUBLISH = "quick_publish";

	/**
	 * Key for the source record id. It is read as an int extra or, failing that, as a digits-only
	 * URI query parameter, and it is sent to the server only when it is positive.
	 */
	public static final String FROM_ID = "from_id";

	/**
	 * Taken from the basecar_price extra, or -1 when that extra is missing.
	 */
	protected float base_price = 0.0f;
	private TextView mSureToRelease;
	/**
	 * Holds the catalog car returned by the price search; it is only set when that result type
	 * arrives.
	 */
	private BaseCarResource baseCarResource;
	private TextView mStandardBrandModelStyleTextView;
	private TextView mOuterInnerEditTextView;
	private LinearLayout mStandardBrandModelStyleLayout;
	private LinearLayout mOuterInnerLayout;
	/**
	 * Carries the ids and colours that requestCreateOrderInfo posts. The server prefill fills it
	 * first, and processIntent overwrites it as choices come back.
	 */
	private PostForRelease mPostForRelease; // post info.
	private String mPageTitle = "发起定金担保交易";
	private View mBackbtn;
	private TextView mPub_title_text;
	private TextView pub_right_title;
	/**
	 * Counterpart user. While it is null, preRequestPost rejects submission; its can_edit flag
	 * decides whether the user row reacts to clicks.
	 */
	private NNUserInfo userInfo;
	private NNLoading progress;
	private LinearLayout layout_user_empty;
	/**
	 * Car prefill from the server. When it is non-null and can_edit is false, the car and colour
	 * rows ignore clicks; when it is null, both rows stay editable.
	 */
	private ContractOrderStart.CarInfo carInfo;
	private TradeUserInfoCard userCard;
	/**
	 * When true, the colour row opens the picker in custom mode without colour lists, and the
	 * style text is also put under post[base_car_id] on submit.
	 */
	private boolean isCustom = false;
	private String brandName;
	/**
	 * Starts empty, so in custom mode the colour row shows the choose-car dialog until a model
	 * name arrives.
	 */
	private String modelName = "";
	private String standardName;
	/**
	 * A non-empty style satisfies the car check even when baseCarId is 0.
	 */
	private String style = "";//车型款式
	private String number;
	/**
	 * Result of the last checkAuthority; the guide mask over the title button is only scheduled
	 * when it is true.
	 */
	private boolean userStatusPass;
	/**
	 * Set by the status dialog's confirm callback; onResume re-runs the check once and then clears
	 * it.
	 */
	private boolean needCheckOnResume = false;

	//交易身份
	private LinearLayout identity_layout;
	private LinearLayout identities_layout;
	/**
	 * Set from the server item flagged selected or by a tap in changedIdentity; while it is null,
	 * submission is blocked.
	 */
	private TradeIdentityBean.IdentitiesBean selectedIdentitiesBean;
	/**
	 * Holds only the identity TextViews, not the Space separators, so index i matches the i-th
	 * server identity and the position passed to changedIdentity.
	 */
	private List<TextView> identitiesViews = new ArrayList<>();

	/**
	 * Applies the theme's close animations after finishing; the ids come from animationInit and
	 * are 0 if the theme defines none.
	 */
	@Override
	public void finish() {
		// 执行Activity关闭切换动画
		super.finish();
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	/**
	 * Looks up the window animation style from the theme, then reads that style's open and close
	 * animation attributes. It must run before the open override in onCreate and before any
	 * finish.
	 */
	private void animationInit() {
		TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		// Yields 0 when the theme sets no windowAnimationStyle.
		int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
				android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation
		});
		activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
		activityCloseExitAnimation = typedArray.getResourceId(1, 0);

		typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
				android.R.attr.activityOpenEnterAnimation,
				android.R.attr.activityOpenExitAnimation
		});
		activityOpenEnterAnimation = typedArray.getResourceId(0, 0);
		activityOpenExitAnimation = typedArray.getResourceId(1, 0);
		typedArray.recycle();
	}

	/**
	 * Filled only by animationInit and left at 0 until it runs.
	 */
	private int activityCloseEnterAnimation;
	private int activityCloseExitAnimation;
	private int activityOpenEnterAnimation;
	private int activityOpenExitAnimation;

	private String from;
	private int from_id;

	/**
	 * The order matters. The layout must exist before initView looks up views, progress must exist
	 * before checkAuthority uses it, and initData must set from and from_id before
	 * requestOrderStart sends them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lauch_deposit_trade);
		// Registration lets onEventMainThread receive wallet events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		animationInit();
		overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);

		mPostForRelease = new PostForRelease();
		initData();
		initView();
		checkAuthority(true);
		requestOrderStart();
	}

	/**
	 * Intent extras take precedence over the URI query. For example, a URI with
	 * from=user&from_id=12 and no extras gives from "user" and from_id 12. A value like "12a"
	 * fails isDigitsOnly, and a digit string too large for int throws inside parseInt and is
	 * caught; in both cases from_id stays -1.
	 */
	private void initData() {
		from = getIntent().getStringExtra(FROM);
		if (TextUtils.isEmpty(from) && getIntent().getData() != null) {
			from = getIntent().getData().getQueryParameter(FROM);
		}
		from_id = getIntent().getIntExtra(FROM_ID, -1);
		if (from_id == -1) {
			try {
				if (getIntent().getData() != null) {
					String value = getIntent().getData().getQueryParameter(FROM_ID);
					if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
						from_id = Integer.parseInt(value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Optionally shows the loading view, stores whether AccountUtil.checkUserStatus passes, and
	 * then hides the loading view. The callback only flags a recheck, which onResume later
	 * performs without fetching.
	 */
	private void checkAuthority(boolean needFetchUserInfo) {
		if (needFetchUserInfo) {
			progress.setVisibility(View.VISIBLE, false);
			progress.setTip("");
		}
		userStatusPass = AccountUtil.checkUserStatus(NNLaunchDepositTradeAty.this, new AccountUtil.CallBack() {
			@Override
			public void dialogConfirmed() {
				needCheckOnResume = true;
			}
		}, true);
		if (!userStatusPass) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	private ImageView layout_user_empty_arr;
	private ImageView car_info_layout_arr, outer_inner_layout_arr;

	/**
	 * The image back button is hidden and the text back button is shown. Loading and the identity
	 * section start hidden until the server replies.
	 */
	private void initView() {
		mBackbtn = findViewById(R.id.pub_title_back_btn);
		mBackbtn.setVisibility(View.GONE);
		mBackbtn.setOnClickListener(this);
		findViewById(R.id.pub_title_back_text).setVisibility(View.VISIBLE);
		findViewById(R.id.pub_title_back_text).setOnClickListener(this);
		mPub_title_text = findViewById(R.id.pub_title_text);
		mPub_title_text.setText(mPageTitle);
		pub_right_title = findViewById(R.id.pub_right_title);
		pub_right_title.setText("交易说明");
		mStandardBrandModelStyleTextView = findViewById(R.id.choose_standard_brand_model_style);
		mStandardBrandModelStyleLayout = findViewById(R.id.car_info_layout);
		mStandardBrandModelStyleLayout.setOnClickListener(this);
		mOuterInnerEditTextView = findViewById(R.id.choose_outer_inner);
		mOuterInnerLayout = findViewById(R.id.outer_inner_layout);
		mOuterInnerLayout.setOnClickListener(this);
		mSureToRelease = findViewById(R.id.action_sure_button);
		mSureToRelease.setOnClickListener(this);
		layout_user_empty = findViewById(R.id.layout_user_empty);
		layout_user_empty.setOnClickListener(this);
		userCard = findViewById(R.id.user_card);
		userCard.setOnClickListener(this);
		progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		identity_layout = findViewById(R.id.identity_layout);
		identity_layout.setVisibility(View.GONE);
		identities_layout = findViewById(R.id.identities_layout);

		layout_user_empty_arr = findViewById(R.id.layout_user_empty_arr);
		car_info_layout_arr = findViewById(R.id.car_info_layout_arr);
		outer_inner_layout_arr = findViewById(R.id.outer_inner_layout_arr);
	}

	/**
	 * Validates silently through preRequestPost(false) and only swaps the background: orange when
	 * ready, grey otherwise. The button stays clickable, and the click validates again with
	 * toasts.
	 */
	private void checkSubmitBtnStatus() {
		if (preRequestPost(false)) {
			mSureToRelease.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
		} else {
			mSureToRelease.setBackgroundResource(R.drawable.nn_btn_5_c3c3c3);
		}
	}

	/**
	 * Applies a choice returned from a chooser screen, identified by the EXT_COMPLETE_CHOOSE_TYPE
	 * extra.
	 */
	private void processIntent(Intent intent) {
		int completeChooseType = intent.getIntExtra(EXT_COMPLETE_CHOOSE_TYPE, -1);
		switch (completeChooseType) {
			case EXT_CHOOSE_STANDARD_COMPLETE: // choose complete.
				// clean old data;
				mPostForRelease.standardId = 0;
				mPostForRelease.outerColor = "";
				mStandardBrandModelStyleTextView.setText("");
				mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
				mOuterInnerEditTextView.setText("");
				checkSubmitBtnStatus();
				isCustom = intent.getBooleanExtra("IS_CUSTOM", false);
				standardName = intent.getStringExtra("standard_name");
				brandName = intent.getStringExtra("brand_name");
				if (!TextUtils.isEmpty(brandName)) {
					// Records the brand in a history list keyed per user id and capped at 8
					// entries.
					SearchHistory mSearchHistory = new SearchHistory(NNLaunchDepositTradeAty.this, "RECENTLY_RELEASE_FC_HISTORY" + AccountUtil.getUserId());
					mSearchHistory.setDefaultCapacity(8);
					mSearchHistory.addSearchHistory(brandName);
				}
				modelName = intent.getStringExtra("model_name");

				style = intent.getStringExtra("basecar_style");
				number = intent.getStringExtra("basecar_number");
				// A missing number or "0" becomes empty so the label below omits it.
				if (number == null || "0".equals(number)) {
					number = "";
				}
				// Each id falls back to -1 when its extra is missing.
				mPostForRelease.standardId = intent.getIntExtra("standard_id", -1);
				mPostForRelease.brandId = intent.getIntExtra("brand_id", -1);
				mPostForRelease.modelId = intent.getIntExtra("model_id", -1);
				mPostForRelease.baseCarId = intent.getIntExtra("basecar_id", -1);
				base_price = intent.getFloatExtra("basecar_price", -1f);
				// The colour lists are kept for the colour row, which passes them to the picker.
				mInners = intent.getStringArrayListExtra("inner_list");
				mOuters = intent.getStringArrayListExtra("outer_list");

				// stand brand model basecar.
				String standard_brand_model_str = String.format("%s %s %s %s%s", standardName, brandName, modelName, style, TextUtils.isEmpty(number) ? "" : " " + number);
				mStandardBrandModelStyleTextView.setText(standard_brand_model_str);
				mStandardBrandModelStyleTextView.setTextColor(getResources().getColor(R.color.colorGray0));
				mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
				mOuterInnerEditTextView.setText("");
				break;

			// Stores both colours and shows them as outer/inner, for example "Black/Red".
			case EXT_CHOOSE_INNER_OUTER_COMPLETE:
				mPostForRelease.innerColor = intent.getStringExtra("inner_color");
				mPostForRelease.outerColor = intent.getStringExtra("outer_color");
				mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
				mOuterInnerEditTextView.setTextColor(getResources().getColor(R.color.colorGray0));
				break;

			// Only a present serialized result replaces the car; otherwise the method just
			// refreshes the button.
			case EXT_SEARCH_BY_PRICE_COMPLETE://search by price.
				baseCarResource = (BaseCarResource) intent.getSerializableExtra("BACK_SEARCH_DATA");
				if (baseCarResource != null) {
					// clean old data;
					mPostForRelease.standardId = 0;
					mPostForRelease.outerColor = "";
					mStandardBrandModelStyleTextView.setText("");
					mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
					mStandardBrandModelStyleTextView.setTextColor(getResources().getColor(R.color.colorGray4));
					mOuterInnerEditTextView.setText("");

					standardName = baseCarResource.getStandard_name();
					brandName = baseCarResource.getBrand_name();
					modelName = baseCarResource.getCar_model_name();
					style = baseCarResource.getStyle();
					mPostForRelease.standardId = baseCarResource.getStandard_id();
					mPostForRelease.brandId = baseCarResource.getBrand_id();
					mPostForRelease.modelId = baseCarResource.getCar_model_id();
					mPostForRelease.baseCarId = baseCarResource.getId();
					// Search results come from the catalog, so custom mode is switched off.
					isCustom = false;

					mInners = baseCarResource.getInner_color();
					mOuters = baseCarResource.getOuter_color();
					number = baseCarResource.getNumber();
					// stand brand model basecar.
					standard_brand_model_str = String.format("%s %s %s %s%s", standardName, brandName, modelName, style,
							(number != null && !"0".equals(number)) ? " " + number : "");
					mStandardBrandModelStyleTextView.setText(standard_brand_model_str);
					mStandardBrandModelStyleTextView.setTextColor(getResources().getColor(R.color.colorGray1));
					mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
					mOuterInnerEditTextView.setText("");
				}
				checkSubmitBtnStatus();
				break;
		}
	}

	/**
	 * setIntent makes later getIntent calls see this latest intent before processIntent applies it
	 * and the button state is refreshed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		processIntent(intent);
		checkSubmitBtnStatus();
	}

	/**
	 * Checks identity, user, car and colour in that order, and only the first failure sets the
	 * tip. For example, with identity and user chosen but baseCarId 0 and an empty style, the tip
	 * asks for the car. The method returns true only when no tip was set.
	 */
	private boolean preRequestPost(boolean showToast) {
		String tip = null;

		if (selectedIdentitiesBean == null) {
			tip = "请选择您的交易身份";
		} else if (userInfo == null) {
			tip = "请选择用户";
		} else if (mPostForRelease.baseCarId == 0 && TextUtils.isEmpty(style)) {
			tip = "请选择车型/款式";
		} else if (TextUtils.isEmpty(mPostForRelease.outerColor)) {
			tip = "请选择外观/内饰";
		}

		if (showToast && !TextUtils.isEmpty(tip))
			ToastUtil.show(NNLaunchDepositTradeAty.this, tip, Toast.LENGTH_LONG);
		return tip == null;
	}

	/**
	 * Confirming opens the brand chooser tagged with this screen, and the dialog is then
	 * dismissed.
	 */
	private void showCarInfoUnselectedDialog() {
		new SweetAlertDialog(NNLaunchDepositTradeAty.this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText("提示")
				.setContentText("请先选择车型/款式")
				.setConfirmText("确定")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Intent intent = new Intent(NNLaunchDepositTradeAty.this, NNChooseBrandsWithSearchAty.class);
						intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
						intent.putExtra("by_tag", NNChooseCarActivity.byLaunchDepositTradeActivity);
						startActivity(intent);
						sweetAlertDialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Disables submit until a response arrives, and both callbacks re-enable it. It reads
	 * userInfo.getId() without a null check, relying on the caller having passed preRequestPost.
	 */
	private void requestCreateOrderInfo() {
		progress.setVisibility(View.VISIBLE, false);
		progress.setTip("正在发起...");
		mSureToRelease.setEnabled(false);

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("post[standard_id]", mPostForRelease.standardId);
		params.put("post[brand_id]", mPostForRelease.brandId);
		params.put("post[car_model_id]", mPostForRelease.modelId);
		params.put("post[base_car_id]", mPostForRelease.baseCarId);
		params.put("post[outer_color]", mPostForRelease.outerColor);
		params.put("post[inner_color]", mPostForRelease.innerColor);
		if (!TextUtils.isEmpty(from)) {
			params.put("from", from);
		}
		if (selectedIdentitiesBean != null) {
			params.put("identity", selectedIdentitiesBean.identity);
		}
		// deal_id is sent only for a positive user id.
		if (userInfo.getId() > 0) {
			params.put("deal_id", userInfo.getId());
		}

		// In custom mode, the style text is put under post[base_car_id] a second time, after the
		// numeric id.
		if (isCustom) {
			if (!TextUtils.isEmpty(style)) {
				params.put("post[base_car_id]", style);
			}
		}

		NNOkHttpClient.instance().post(NNOkHttpClient.API_CONTRACTS_CREATE_ORDER_INFO(), params, new NNOkHttpResponseHandler<OrderResult>(new TypeReference<Result<OrderResult>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, OrderResult dataObj, boolean internal_error_tip) {
				super.onSuccess(statusCode, dataObj, internal_error_tip);
				progress.setVisibility(View.GONE);
				mSureToRelease.setEnabled(true);
				if (dataObj != null && !TextUtils.isEmpty(dataObj.getSchema_url())) {
					SchemeUtil.getInstance().initData(NNLaunchDepositTradeAty.this, dataObj.getSchema_url()).schemeProcessing();
					ZhugeIOHelper.track("发起定金担保交易Click", "点击", "去发起合同");
				} else if (dataObj != null) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("id", dataObj.getPost_id());
					map.put("type", dataObj.getType());
					map.put("buyer_id", dataObj.getBuyer_id());
					map.put("seller_id", dataObj.getSeller_id());
					SchemeUtil.getInstance().initData(NNLaunchDepositTradeAty.this, "niuniu://39", map).schemeProcessing();
					ZhugeIOHelper.track("发起定金担保交易Click", "点击", "去发起合同");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int internal_code, String msg) {
				progress.setVisibility(View.GONE);
				mSureToRelease.setEnabled(true);
			}
		});
	}

	/**
	 * Fetches the prefill using the same from and from_id values that initData resolved.
	 */
	private void requestOrderStart() {
		progress.setVisibility(View.VISIBLE, true);
		progress.setTip("");

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		if (!TextUtils.isEmpty(from)) {
			params.put("from", from);
		}
		if (from_id > 0) {
			params.put("from_id", from_id);
		}
		NNOkHttpClient.instance().get(NNOkHttpClient.API_CONTRACTS_ORDER_BASE_INFO_START(), params, new NNOkHttpResponseHandler<ContractOrderStart>(new TypeReference<Result<ContractOrderStart>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, ContractOrderStart dataObj, boolean internal_error_tip) {
				progress.setVisibility(View.GONE);
				if (dataObj != null) {
					// Any field missing in the reply leaves the matching section in its empty
					// state.
					carInfo = dataObj.getCar_info();
					userInfo = dataObj.getUser();
					// Identities are rendered before checkSubmitBtnStatus runs at the end, so a
					// server-selected identity counts toward readiness.
					renderIdentityView(dataObj.trade_identity);
					if (userInfo != null) {
						layout_user_empty.setVisibility(View.GONE);
						userCard.setVisibility(View.VISIBLE);
						userCard.renderDataToView(userInfo, userInfo.can_edit);
						// The arrow is shown only when the server allows changing the user.
						layout_user_empty_arr.setVisibility(userInfo.can_edit ? View.VISIBLE : View.GONE);
					} else {
						layout_user_empty.setVisibility(View.VISIBLE);
						userCard.setVisibility(View.GONE);
					}

					// The car prefill overwrites ids, colours, colour lists and custom mode all
					// together.
					if (carInfo != null) {
						mPostForRelease.standardId = carInfo.standard_id;
						mPostForRelease.brandId = carInfo.brand_id;
						mPostForRelease.modelId = carInfo.car_model_id;
						mPostForRelease.baseCarId = carInfo.base_car_id;
						mPostForRelease.innerColor = carInfo.inner_color;
						mPostForRelease.outerColor = carInfo.outer_color;
						mInners = carInfo.select_inner_color;
						mOuters = carInfo.select_outer_color;
						isCustom = carInfo.base_car_is_custom;

						mStandardBrandModelStyleTextView.setText(convertString(carInfo.base_car_info).trim());
						// The colour label is filled only when both colours are present.
						if (!TextUtils.isEmpty(mPostForRelease.outerColor) && !TextUtils.isEmpty(mPostForRelease.innerColor)) {
							mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
						}
						car_info_layout_arr.setVisibility(carInfo.can_edit ? View.VISIBLE : View.GONE);
						outer_inner_layout_arr.setVisibility(carInfo.can_edit ? View.VISIBLE : View.GONE);
					}
					// A mask schema makes the title button visible and routes its click to that
					// scheme.
					if (!TextUtils.isEmpty(dataObj.getMask_schema())) {
						pub_right_title.setVisibility(View.VISIBLE);
						pub_right_title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SchemeUtil.getInstance().initData(NNLaunchDepositTradeAty.this, dataObj.getMask_schema()).schemeProcessing();
							}
						});
						if (!TextUtils.isEmpty(dataObj.getMask_text()) && userStatusPass) {
							// The guide is posted 300 ms later on the main thread. Its tag joins
							// the title with the user id and is the key showGuideView checks.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showGuideView(pub_right_title, dataObj.getMask_text(), "交易说明" + AccountUtil.getUserId());
								}
							}, 300);
						}
					}
					// Runs only when data arrived, since this is the point where the prefill can
					// make the form complete.
					checkSubmitBtnStatus();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int internal_code, String msg) {
				super.onFailure(statusCode, error, internal_code, msg);
				progress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rebuilds the identity row from the server list. A null or empty list hides the section and
	 * leaves selectedIdentitiesBean as it was. Buttons share width by weight 1, are 60dp tall, and
	 * are separated by 20dp Spaces placed only between them, so three identities give five
	 * children.
	 */
	private void renderIdentityView(final TradeIdentityBean trade_identity) {
		if (trade_identity != null) {
			if (trade_identity.identities == null || trade_identity.identities.isEmpty()) {
				identity_layout.setVisibility(View.GONE);
				return;
			}
			identity_layout.setVisibility(View.VISIBLE);
			identities_layout.removeAllViews();
			identitiesViews.clear();
			final int size = trade_identity.identities.size();
			for (int i = 0; i < size; i++) {
				TradeIdentityBean.IdentitiesBean identitiesBean = trade_identity.identities.get(i);
				TextView textView = (TextView) View.inflate(this, R.layout.layout_identity, null);
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 60), 1.0f));
				textView.setText(TUtils.convertString(identitiesBean.title));
				textView.setTag(identitiesBean);
				final int finalI = i;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored when the server marks identities as not editable.
						if (trade_identity.can_edit) {
							changedIdentity(finalI);
						}
					}
				});
				// Each item flagged selected assigns selectedIdentitiesBean, so if several are
				// flagged, the last one wins.
				if (identitiesBean.selected) {
					selectedIdentitiesBean = identitiesBean;
					textView.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
					textView.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
				} else {
					// Unselected items are outlined orange when editable and plain grey when
					// locked.
					if (trade_identity.can_edit) {
						textView.setBackground(getResources().getDrawable(R.drawable.nn_btn_14_ff8500));
						textView.setTextColor(getResources().getColor(R.color.nnc_FF8500));
					} else {
						textView.setBackground(getResources().getDrawable(R.drawable.nn_btn_5_c3c3c3));
						textView.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
					}
				}
				identities_layout.addView(textView);
				identitiesViews.add(textView);
				if (i != size - 1) {
					Space space = new Space(this);
					space.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dip2px(this, 20), ViewGroup.LayoutParams.WRAP_CONTENT));
					identities_layout.addView(space);
				}
			}
		} else {
			identity_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the selection to position and restyles every identity view. An out-of-range position
	 * only refreshes the button. Unselected views always get the editable style because this is
	 * only reached when can_edit is true.
	 */
	private void changedIdentity(int position) {
		int size = identitiesViews.size();
		if (position < 0 || position >= size) {
			checkSubmitBtnStatus();
			return;
		}
		for (int i = 0; i < size; i++) {
			TextView textView = identitiesViews.get(i);
			Object tag = textView.getTag();
			// Views without an identity tag are skipped and keep their style.
			if (tag != null && tag instanceof TradeIdentityBean.IdentitiesBean) {
				TradeIdentityBean.IdentitiesBean identitiesBean = (TradeIdentityBean.IdentitiesBean) tag;
				if (i == position) {
					selectedIdentitiesBean = identitiesBean;
					textView.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
					textView.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
				} else {
					textView.setBackground(getResources().getDrawable(R.drawable.nn_btn_14_ff8500));
					textView.setTextColor(getResources().getColor(R.color.nnc_FF8500));
				}
			}
		}
		checkSubmitBtnStatus();
	}

	/**
	 * Receives wallet events through the EventBus registered in onCreate. A payment or
	 * order-created operation only sets a flag; onResume performs the actual finish.
	 */
	public void onEventMainThread(NNEventType.NNWalletEvent event) {
		if (event == null || TextUtils.isEmpty(event.getOperation())) return;
		if ("pay_suc".equals(event.getOperation()) || "order_create_suc".equals(event.getOperation()))
			isCloseThis = true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.outer_inner_layout:
				// Only an explicit non-editable prefill locks the row; a null carInfo leaves it
				// open.
				if (carInfo != null && !carInfo.can_edit) {
					return;
				}
				// Custom cars need a model name before the colour picker opens. Catalog cars need
				// the colour list, and a null list means no car has been chosen yet.
				if (isCustom) {
					if (TextUtils.isEmpty(modelName)) {
						showCarInfoUnselectedDialog();
						return;
					}
					Intent intent = new Intent(NNLaunchDepositTradeAty.this, NNChooseCarActivity.class);
					intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
					intent.putExtra("EXT_IS_COLOR_CUSTOM", true);
					intent.putExtra("by_tag", NNChooseCarActivity.byLaunchDepositTradeActivity);
					startActivity(intent);
				} else {
					if (mInners == null) {
						showCarInfoUnselectedDialog();
						return;
					}
					Intent intent = new Intent(NNLaunchDepositTradeAty.this, NNChooseCarActivity.class);
					intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
					intent.putStringArrayListExtra("inner_list", mInners);
					intent.putStringArrayListExtra("outer_list", mOuters);
					intent.putExtra("by_tag", NNChooseCarActivity.byLaunchDepositTradeActivity);
					startActivity(intent);
				}
				break;

			case R.id.car_info_layout:
				if (carInfo != null && !carInfo.can_edit) {
					return;
				}
				Intent intent = new Intent(NNLaunchDepositTradeAty.this, NNChooseBrandsWithSearchAty.class);
				intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
				intent.putExtra("by_tag", NNChooseCarActivity.byLaunchDepositTradeActivity);
				startActivity(intent);
				break;
			case R.id.action_sure_button: {
				// Validates with toasts first, then checks the account status again with no
				// callback before posting.
				if (preRequestPost(true) && AccountUtil.checkUserStatus(this, null)) {
					requestCreateOrderInfo();
				}
			}
			break;

			case R.id.pub_title_back_text:
				finish();
				ZhugeIOHelper.track("发起定金担保交易Click", "点击", "返回");
				break;
			case R.id.layout_user_empty:
			// The empty placeholder and the filled card both open the user search. A non-editable
			// server user blocks it, and the result arrives in onActivityResult.
			case R.id.user_card: {
				if (userInfo != null && !userInfo.can_edit) {
					return;
				}
				Intent userIntent = new Intent(this, NNSearchUserByMobileAty.class);
				startActivityForResult(userIntent, REQUEST_CODE_SELECT_USER);
				break;
			}
			default:
				throw new IllegalStateException("????");
		}
	}

	/**
	 * Request code that ties the user search result back to onActivityResult.
	 */
	public static final int REQUEST_CODE_SELECT_USER = 5;

	/**
	 * Shows the highlight mask only when NNApplication.asp holds no true flag under tag. This
	 * method reads that flag but never writes it.
	 */
	public void showGuideView(View target, String tip, String tag) {
		if (!NNApplication.asp.read(tag, false)) {
			GuideMaskBuilder builder = new GuideMaskBuilder();
			builder.setTargetView(target)//设置高亮的view
					.setHighTargetGraphStyle(Component.ROUND_RECT_TIP_BELOW)
					.setAlpha(70)//设置镂空以外灰色背景透明度
					.setHighTargetCorner(ViewUtils.dip2px(this, 5))
					.setTargetTip(tip)
					.setTargetTipGravity(Gravity.RIGHT)
					.setHighLightedText(tag)
					.setHiddenTargetRadiate(true)
					.setHighTargetPaddingLeft(-5)
					.setHighTargetPaddingTop(-5)
					.setHighTargetPaddingRight(-5)
					.setHighTargetPaddingBottom(-5);
			GuideMask guideMask = builder.createGuide();
			guideMask.setShouldCheckLocInWindow(true);
			guideMask.show(this);
		}
	}

	/**
	 * Logs a page view on every resume, mapping known channels to readable labels and logging
	 * unknown ones raw. It then performs any pending status recheck and any close deferred by a
	 * wallet event.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(from)) {
			if (FROM_RESOURCE.equals(from)) {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", "资源");
			} else if (FROM_BUYER_ORDER.equals(from)) {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", "买车订单");
			} else if (FROM_SELLER_ORDER.equals(from)) {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", "卖车订单");
			} else if (FROM_USER.equals(from)) {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", "用户");
			} else if (FROM_QUICK_PUBLISH.equals(from)) {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", "发布");
			} else {
				ZhugeIOHelper.track("发起定金担保交易PV", "from", from);
			}
		} else {
			ZhugeIOHelper.track("发起定金担保交易PV");
		}
		if (needCheckOnResume) {
			checkAuthority(false);
			needCheckOnResume = false;
		}
		if (isCloseThis) {
			// The flag is cleared before finishing so a later resume cannot finish again.
			isCloseThis = false;
			finish();
		}
	}

	/**
	 * Only a successful user search is applied. The returned card is shown as editable, and a null
	 * user brings back the empty placeholder and fails validation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SELECT_USER) {
			if (resultCode == RESULT_OK) {
				userInfo = (NNUserInfo) data.getSerializableExtra("RESULT_DATA");
				if (userInfo != null) {
					layout_user_empty.setVisibility(View.GONE);
					userCard.setVisibility(View.VISIBLE);
					userCard.renderDataToView(userInfo, true);
				} else {
					layout_user_empty.setVisibility(View.VISIBLE);
					userCard.setVisibility(View.GONE);
				}
				checkSubmitBtnStatus();
			}
		}
	}

	/**
	 * Adds nothing beyond the base class.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Colour choices for the selected catalog car, filled by the server prefill or a car choice.
	 * Null means no list has been loaded yet.
	 */
	private ArrayList<String> mInners;
	private ArrayList<String> mOuters;
	/**
	 * Set by a wallet event and consumed by onResume.
	 */
	private boolean isCloseThis;

	/**
	 * Unregisters so the bus no longer delivers events to this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
