/*
 * Shows the dealer search start screen. The user picks a brand, a plate-registration area and a
 * pickup distance, then searches. The same screen shows a top tip, search history and favourite
 * dealers loaded from the server. onCreate builds the views and calls requestStart(true), whose
 * response fills both the search conditions and the content sections. Brand and area come back
 * from picker screens through onActivityResult, and the distance comes from an action sheet built
 * from server options. Event-bus events and taps that leave the screen set needRefresh, and
 * onResume then reloads with requestStart(false), which refreshes only the tip, history and
 * favourites so the user's chosen conditions stay.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseProvinceAty;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNView4S;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.models.DealerStart;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNDealersStartAty extends NNBaseActivity implements View.OnClickListener {
	/**
	 * Empty here; the visible title is set later when requestStart renders the server navigation
	 * data through TUtils.renderNavigationBar.
	 */
	protected final String mPageTitle = "";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker returned.
	 */
	public static final int EXT_CHOOSE_BRAND = 0x101;
	public static final int EXT_CHOOSE_CAR_LICENSE_AREA = 0x102;


	protected LinearLayout common_back_layout;    //返回键
	protected TextView common_title_text;         //标题
	private NNLoading fc_progress;
	protected LinearLayout layout_top_tip;
	protected TextView text_info;     //顶部提示的文字内容
	protected TextView text_buy;      //顶部提示的右按钮


	protected LinearLayout common_right_layout;

	protected TextView common_right_title1;     //右侧按钮
	protected TextView common_right_title2;     //右侧按钮

	private LinearLayout layout_brand;  //选择品牌
	private TextView text_brand;//选择品牌
	private TextView text_brand_title;//选择品牌
	private LinearLayout layout_car_license_area;  //上牌地
	private TextView text_car_license_area;//上牌地
	private TextView text_car_license_area_title;//上牌地

	protected float base_price = 0;
	private LinearLayout layout_take_car_distance;  //提车距离
	private TextView text_take_car_distance;//提车距离
	private TextView text_take_car_distance_title;//提车距离

	private TextView btn_search;//搜索

	private LinearLayout layout_history_section;//搜索历史版块
	private LinearLayout layout_history_content;
	private LinearLayout layout_fav_section;//收藏版块
	private LinearLayout layout_fav_content;
	private LinearLayout layout_fav_bottom;

	private TextView text_history_section;
	private TextView text_fav_section;
	private TextView text_more_button;

	private int activityCloseEnterAnimation;
	private int activityCloseExitAnimation;
	private int activityOpenEnterAnimation;
	private int activityOpenExitAnimation;


	/**
	 * brand, carLicenseArea and distance hold display names; preRequestPost requires all three to
	 * be non-empty before a search.
	 */
	private String brand;
	private String carLicenseArea;
	private String distance;//车的距离
	/**
	 * This is what the search sends as take_car_distance, while distance is the shown name; both
	 * are set together from one option or both cleared by resetTakeCarDistance.
	 */
	private String distanceValue;//透传固定的value值
	/**
	 * Filled from the server in requestStart and used as the action sheet's items; until the first
	 * successful response it is empty and tapping the distance row does nothing.
	 */
	private List<AutoQuoteChooseItem> takeCarDistanceOptions = new ArrayList<>();

	/**
	 * -1 marks no id yet, and it is sent as-is in the search data if nothing replaced it.
	 */
	private int brandId = -1;//车的品牌id
	private int carLicenseAreaId = -1;//牌照所在地地区id


	/**
	 * Set when the user leaves for another screen or an event signals changed data; onResume
	 * consumes it with a partial reload and resets it.
	 */
	private boolean needRefresh = false;
	/**
	 * 更改activity动画
	 */
	private void animationInit() {
		TypedArray ta = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle});
		int window_open_anim_styleRes = ta.getResourceId(0, 0);
		ta.recycle();
		// Both lookups read the same style resource, so the close pair and the open pair come from
		// one style.
		ta = getTheme().obtainStyledAttributes(window_open_anim_styleRes, new int[] {
				android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation,
		});
		activityCloseEnterAnimation = ta.getResourceId(0, 0);
		activityCloseExitAnimation = ta.getResourceId(1, 0);
		ta = getTheme().obtainStyledAttributes(window_open_anim_styleRes, new int[] {
				android.R.attr.activityOpenEnterAnimation,
				android.R.attr.activityOpenExitAnimation,
		});
		activityOpenEnterAnimation = ta.getResourceId(0, 0);
		activityOpenExitAnimation = ta.getResourceId(1, 0);

		ta.recycle();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied right after super.finish so this close animation replaces the default
		// transition.
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dealers_start);
		// Registered here and unregistered in onDestroy, so the two onEventMainThread handlers get
		// events only while the activity exists.
		EventBus.getDefault().register(this);
		// Must run before overridePendingTransition, which reads the fields this fills.
		animationInit();
		overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
		fc_progress = (NNLoading) findViewById(R.id.fc_progress);
		fc_progress.setVisibility(View.GONE);

		initViews();

		// Full load that also fills the navigation bar and search conditions, which the later
		// onResume reloads skip.
		requestStart(true);
	}


	/**
	 * Only flags a reload; the request itself waits until onResume.
	 */
	public void onEventMainThread(NNEventType.NNBrandOpenedEvent data) {
		needRefresh = true;
	}

	public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
		if(event != null && !TextUtils.isEmpty(event.getOperation())) {
			// Only the pay-success operation that asks for a refresh sets the flag; other
			// operations and a null or empty operation are ignored.
			if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
				needRefresh = true;
			}
		}
	}

	/**
	 * 初始化views
	 */
	private void initViews(){
		common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
		common_back_layout.setOnClickListener(this);
		common_right_layout = (LinearLayout)findViewById(R.id.common_right_layout);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText(mPageTitle);
		common_right_title1 = (TextView)findViewById(R.id.common_right_title1);
		common_right_title1.setOnClickListener(this);
		common_right_title2 = (TextView)findViewById(R.id.common_right_title2);
		common_right_title2.setOnClickListener(this);
		layout_brand = (LinearLayout) findViewById(R.id.layout_brand);
		layout_brand.setOnClickListener(this);
		text_brand = (TextView) findViewById(R.id.text_brand);
		text_brand_title = (TextView) findViewById(R.id.text_brand_title);
		layout_car_license_area = (LinearLayout) findViewById(R.id.layout_car_license_area);
		layout_car_license_area.setOnClickListener(this);
		text_car_license_area = (TextView) findViewById(R.id.text_car_license_area);
		text_car_license_area_title = (TextView) findViewById(R.id.text_car_license_area_title);

		//如果存在默认的上牌地，则展示
		String car_license_area = AccountUtil.getUserInfo()!=null?AccountUtil.getUserInfo().getArea():null;
		if(!TextUtils.isEmpty(car_license_area)){
			text_car_license_area.setText(car_license_area);
			this.carLicenseArea = car_license_area;
		}

		// The stored id goes only onto the view's tag; carLicenseAreaId stays -1 until the server
		// response or the area picker sets it.
		int car_license_area_id = AccountUtil.getUserInfo()!=null?AccountUtil.getUserInfo().getArea_id():-1;
		if(car_license_area_id != -1){
			text_car_license_area.setTag(car_license_area_id);
		}

		layout_take_car_distance = (LinearLayout) findViewById(R.id.layout_take_car_distance);
		layout_take_car_distance.setOnClickListener(this);
		text_take_car_distance = (TextView) findViewById(R.id.text_take_car_distance);
		text_take_car_distance_title = (TextView) findViewById(R.id.text_take_car_distance_title);
		btn_search = (TextView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		layout_history_section = (LinearLayout) findViewById(R.id.layout_history_section);
		layout_history_content = (LinearLayout) findViewById(R.id.layout_history_content);
		layout_fav_section = (LinearLayout) findViewById(R.id.layout_fav_section);
		layout_fav_content = (LinearLayout) findViewById(R.id.layout_fav_content);
		layout_fav_bottom = (LinearLayout) findViewById(R.id.layout_fav_bottom);
		text_history_section = (TextView) findViewById(R.id.text_history_section);
		text_fav_section = (TextView) findViewById(R.id.text_fav_section);
		text_more_button = (TextView) findViewById(R.id.text_more_button);
		layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
		text_info = (TextView) findViewById(R.id.text_info);
		text_buy = (TextView) findViewById(R.id.text_buy);
	}



	/**
	 * Checks brand, area and distance in that order and stops at the first empty one with a toast,
	 * so only one message shows at a time; the ids are not checked.
	 */
	private boolean preRequestPost() {
		if (TextUtils.isEmpty(brand)) {
			ToastUtil.show(this, "请选择品牌", Toast.LENGTH_LONG);
			return false;
		}
		if(TextUtils.isEmpty(carLicenseArea)){
			ToastUtil.show(this, "请选择上牌地点", Toast.LENGTH_LONG);
			return false;
		}
		if (TextUtils.isEmpty(distance)) {
			ToastUtil.show(this, "请选择距离", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.common_back_layout://返回键
				finish();
				break;
			// The tag holds the scheme set when the navigation bar was rendered; a missing or
			// non-string tag is caught and only logged.
			case R.id.common_right_title1://动态配置右侧按钮的跳转
				try {
					String scheme = (String) v.getTag();
					SchemeUtil.getInstance().initData(this,scheme).schemeProcessing();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.common_right_title2://动态配置右侧按钮的跳转
				try {
					String scheme = (String) v.getTag();
					SchemeUtil.getInstance().initData(this,scheme).schemeProcessing();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.layout_brand: //选择品牌
				intent = new Intent(this, NNDealerChooseBrandsAty.class);
				startActivityForResult(intent, EXT_CHOOSE_BRAND);
				break;
			case R.id.layout_car_license_area: //上牌地点
				intent = new Intent(this, NNChooseProvinceAty.class);
				startActivityForResult(intent, EXT_CHOOSE_CAR_LICENSE_AREA);
				break;
			case R.id.layout_take_car_distance: //提车距离
				showTakeCarDistanceDialog(takeCarDistanceOptions);
				break;
			// Hands the chosen conditions to SchemeUtil and marks the page for reload, so onResume
			// refreshes history and favourites when the user returns.
			case R.id.btn_search: //搜索
				if(preRequestPost()) {
					Map<String,Object> data = new HashMap<>();
					data.put("bname", brand);
					data.put("brand_id", brandId);
					data.put("car_license_area_id", carLicenseAreaId);
					data.put("take_car_distance", distanceValue);
					SchemeUtil.getInstance().initData(this,"niuniu://16",data).schemeProcessing(true);
					needRefresh = true;
				}
				break;
			default:
				// Any other view routed here throws; the tip, history and favourite rows use their
				// own listeners and never reach this switch.
				throw new IllegalStateException("????");
		}
	}

	private void showTakeCarDistanceDialog(final List<AutoQuoteChooseItem> titleArr) {
		// A null or empty option list shows no dialog.
		if(titleArr == null || titleArr.size() == 0){
			return ;
		}

		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
		// Adds one sheet item per option, each with the same listener, which looks the option up
		// by the position it is given.
		for (int i=0; i < titleArr.size();i++) {
			dialog.addSheetItem(titleArr.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// which is treated as 1-based: tapping the first item gives which = 1
							// and reads index 0.
							String data = titleArr.get(which-1).getName();
							String value = titleArr.get(which-1).getValue();

							text_take_car_distance.setText(data);
							distance = data;
							distanceValue = value;
						}
					});
		}
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		// The area picker returns a CityInfo under the "ADD" extra; a result with an empty name is
		// ignored and the previous area is kept.
		if (requestCode == EXT_CHOOSE_CAR_LICENSE_AREA) {
			if (resultCode == RESULT_OK && data != null) {
				Serializable bundles = data.getSerializableExtra("ADD");
				if(bundles != null && bundles instanceof CityInfo){
					CityInfo info = (CityInfo) bundles;
					if (!TextUtils.isEmpty(info.getName())) {
						carLicenseArea = info.getName();
						carLicenseAreaId = info.getId();
						text_car_license_area.setText(carLicenseArea);
					}

				}
			}
		} else if (requestCode == EXT_CHOOSE_BRAND) {
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundles = data.getExtras();
				if(bundles != null){
					// The brand picker returns "brand" and "brand_id" in the extras; getInt yields
					// 0 if the id key is absent.
					brand = bundles.getString("brand");
					brandId = bundles.getInt("brand_id");
					text_brand.setText(convertString(brand));
				}
			}
		}
	}

	//请求页面数据，refreshAll 为 false 时不刷新导航栏和搜索条件
	private void requestStart(final boolean refreshAll) {
		// Shows the loading view before the request; both the success and the failure callback
		// hide it again.
		fc_progress.setVisibility(View.VISIBLE, true);
		fc_progress.setTip("");

		NNRequestParams params = new NNRequestParams();
		// Only the account token is sent; the response decides which defaults, history and
		// favourites are shown.
		params.put("token", AccountUtil.getToken());
		NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_START(), params, new NNOkHttpResponseHandler<DealerStart>(new TypeReference<Result<DealerStart>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, final DealerStart respose) {
				fc_progress.setVisibility(View.GONE);
				if (respose != null) {

					// Skipped on onResume reloads (refreshAll false), so the user's picked brand,
					// area and distance are not replaced by server defaults.
					if (refreshAll) {
						NNCommonNav nav = respose.nav;
						TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2, NNDealersStartAty.this, common_back_layout, common_right_layout);

						DealerStart.SearchSection search_section = respose.search_section;
						if (search_section != null) {
							if (search_section.brand != null) {
								text_brand_title.setText(convertString(search_section.brand.title));
								text_brand.setText(convertString(search_section.brand.default_name));
								text_brand.setHint(convertString(search_section.brand.place_holder));
								// The server default becomes the selected value as well as the
								// shown text; if default_value is not a number, the parse error is
								// logged and brandId keeps its prior value, which is -1 at first.
								brand = search_section.brand.default_name;
								try {
									brandId = Integer.parseInt(search_section.brand.default_value);
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							if (search_section.car_license_area != null) {
								text_car_license_area_title.setText(convertString(search_section.car_license_area.title));
								text_car_license_area.setText(convertString(search_section.car_license_area.default_name));
								text_car_license_area.setHint(convertString(search_section.car_license_area.place_holder));
								carLicenseArea = search_section.car_license_area.default_name;
								try {
									// Same rule as brandId: an unparsable default_value leaves
									// carLicenseAreaId unchanged.
									carLicenseAreaId = Integer.parseInt(search_section.car_license_area.default_value);
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							DealerStart.TakeCarDistance takeCarDistance = search_section.take_car_distance;
							if (takeCarDistance != null) {
								text_take_car_distance.setHint(convertString(takeCarDistance.place_holder));
								// Options are replaced, not appended, on each full load.
								takeCarDistanceOptions.clear();

								if(takeCarDistance.options != null){
									takeCarDistanceOptions.addAll(takeCarDistance.options);
									// A non-negative default_index selects that option; for
									// example, default_index 1 with three options shows the second
									// option's name and keeps its value for the search. A negative
									// index, an empty list, null options or a missing distance
									// section all clear the selection.
									if (takeCarDistanceOptions.size() > 0 && takeCarDistance.default_index >= 0) {
										AutoQuoteChooseItem item = takeCarDistanceOptions.get(takeCarDistance.default_index);
										text_take_car_distance.setText(item.getName());
										distanceValue = item.getValue();
										distance = item.getName();
									} else {
										resetTakeCarDistance();
									}
								}else {
									resetTakeCarDistance();
								}
							}else {
								resetTakeCarDistance();
							}

						}
					}

					// The tip bar is shown only when the response carries one; its button and the
					// whole-bar tap each get a listener only when they have a scheme url.
					if(respose.top_tip_info != null){
						layout_top_tip.setVisibility(View.VISIBLE);
						text_info.setText(convertString(respose.top_tip_info.text));
						if(respose.top_tip_info.right_button != null){
							text_buy.setVisibility(View.VISIBLE);
							text_buy.setText(NNDealersStartAty.this.convertString(respose.top_tip_info.right_button.text));
							if (!TextUtils.isEmpty(respose.top_tip_info.right_button.scheme_url)) {
								text_buy.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SchemeUtil.getInstance().initData(NNDealersStartAty.this, respose.top_tip_info.right_button.scheme_url).schemeProcessing();
									}
								});
							}
						}else {
							// Clearing the listener stops a button from an earlier load from
							// keeping its old action; the same applies to the bar listener below.
							text_buy.setVisibility(View.GONE);
							text_buy.setOnClickListener(null);
						}

						if(!TextUtils.isEmpty(respose.top_tip_info.scheme_url)){
							layout_top_tip.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SchemeUtil.getInstance().initData(NNDealersStartAty.this, respose.top_tip_info.scheme_url).schemeProcessing();
								}
							});
						}else {
							layout_top_tip.setOnClickListener(null);
						}
					}else {
						layout_top_tip.setVisibility(View.GONE);
					}

					// History and favourites are refreshed on every load, including the partial
					// ones from onResume.
					if(respose.history_section != null){
						layout_history_section.setVisibility(View.VISIBLE);
						renderHistorySection(respose.history_section);
					}else {
						layout_history_section.setVisibility(View.GONE);
					}

					if(respose.fav_section != null){
						layout_fav_section.setVisibility(View.VISIBLE);
						renderFavSection(respose.fav_section);
					}else {
						layout_fav_section.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailure(int statuCode, Throwable error, int errorcode, String errormsg) {
				super.onFailure(statuCode, error, errorcode, errormsg);
				fc_progress.setVisibility(View.GONE);
			}
		});
	}

	private void renderHistorySection(DealerStart.HistorySection history_section) {
		text_history_section.setText(convertString(history_section.section_title));
		// Rows are cleared and rebuilt only when the list has entries; a null or empty list leaves
		// the earlier rows in place while the section title still updates.
		if(history_section.items != null && history_section.items.size() > 0 ){
			layout_history_content.removeAllViews();
			for (final DealerStart.Item item:history_section.items) {
				LinearLayout historyItem;

				// title_html is passed through Html.fromHtml, so markup from the server styles the
				// row text.
				historyItem = (LinearLayout) View.inflate(this, R.layout.view_dealer_history_item, null);
				((TextView)historyItem.findViewById(R.id.text_title)).setText(Html.fromHtml(convertString(item.title_html)));

				historyItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.getInstance().initData(NNDealersStartAty.this, item.scheme_url).schemeProcessing();
						// Marks the page for reload so the history reflects this visit when the
						// user comes back.
						needRefresh = true;
					}
				});

				layout_history_content.addView(historyItem);
			}
		}
	}

	private void renderFavSection(DealerStart.FavSection fav_section) {
		text_fav_section.setText(convertString(fav_section.section_title));
		// Same rule as history: dealer views are rebuilt only when the list is non-empty.
		if(fav_section.dealers != null && fav_section.dealers.size() > 0 ){
			layout_fav_content.removeAllViews();
			for (final Company4S company4S:fav_section.dealers) {
				// Each dealer gets a full-width NNView4S filled by renderDataToView.
				NNView4S view4S = new NNView4S(NNDealersStartAty.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				view4S.setLayoutParams(params);
				view4S.renderDataToView(company4S);
				view4S.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.getInstance().initData(NNDealersStartAty.this, company4S.scheme_url).schemeProcessing();
						needRefresh = true;
					}
				});
				layout_fav_content.addView(view4S);
			}
		}
		// The bottom bar shows whenever section_bottom exists; its text is set only when there is
		// a show-more button, and its tap action only when that button has a scheme url.
		if(fav_section.section_bottom != null){
			layout_fav_bottom.setVisibility(View.VISIBLE);
			if(fav_section.section_bottom.show_more_button != null ){
				text_more_button.setText(convertString(fav_section.section_bottom.show_more_button.text));
				if(!TextUtils.isEmpty(fav_section.section_bottom.show_more_button.scheme_url)){
					layout_fav_bottom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SchemeUtil.getInstance().initData(NNDealersStartAty.this, fav_section.section_bottom.show_more_button.scheme_url).schemeProcessing();
							needRefresh = true;
						}
					});
				}
			}
		}else {
			layout_fav_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * 置空距离选择，显示提示文字
	 */
	private void resetTakeCarDistance() {
		// The null check covers a call made before initViews has found the view.
		if(text_take_car_distance != null){
			text_take_car_distance.setText("");
		}
		distance = "";
		distanceValue = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared after the request starts, so one return to the screen causes one reload however
		// many triggers set the flag.
		if(needRefresh){
			requestStart(false);
			needRefresh = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
