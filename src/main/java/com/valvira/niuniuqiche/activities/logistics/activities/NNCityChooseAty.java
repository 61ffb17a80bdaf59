/*
 * City picker for the logistics flow. It requests cities from the API, sending origin_id only when
 * the intent supplies one, and shows hot cities in a grid header above a list grouped under
 * pinyin-initial sections. The fetched Cities model is kept in cities. Both setDataToViews and the
 * search watcher rebuild the shared cityInfoList through fixCityData, which sorts the cities and
 * inserts section rows. The side letter bar jumps to a section, and typing filters by keyword.
 * Picking a city in either the list or the grid posts an NNLogisticsAtyEvent of type 1 with that
 * CityInfo and finishes.
 */
package com.valvira.niuniuqiche.activities.logistics.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityGvAdapter;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityLvAdapter;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.logistics.Cities;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.KeywordsSearchUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NNCityChooseAty extends NNBaseActivity implements View.OnClickListener {
	private LinearLayout mTitle_layout, mBackBtn;
	private TextView mTitleText;
	private LinearLayout page_progress;
	private EditText search_et;
	private TextView cancel_tv, dialog;
	/**
	 * -1 means no origin was passed, and the request then leaves out origin_id.
	 */
	private int origin_id = -1;

	private SideBar sideBar;
	private ListView city_lv;
	private CityLvAdapter cityLvAdapter;

	private GridView gridView;
	private CityGvAdapter cityGvAdapter;

	private LayoutInflater mLayoutInflater = null;
	private View hotCityLayout;
	/**
	 * Side-bar label for the hot-city entry; touching it scrolls to the top, where the hot-city
	 * header sits.
	 */
	private String hotLabel = "热";

	private Cities cities;
	private List<CityInfo> hotCityInfo;
	/**
	 * Rows for the city list: Section headers mixed with CityInfo entries, or a single ItemStatus
	 * row when a search finds nothing.
	 */
	private List<Object> cityInfoList;


	private String mPageTitle = "选择城市";

	private KeywordsSearchUtil<CityInfo> keywordsSearchUtil;
	private List<CityInfo> searchResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		getWindow().setBackgroundDrawable(null);

		initData();

		initViews();

		setDataToViews();

		// The request goes last because its callbacks use page_progress and the views that
		// initViews sets up.
		requestLogisticsData();
	}

	private void initData() {
		keywordsSearchUtil = new KeywordsSearchUtil(new KeywordsSearchUtil.CityInfoSearchMatcher());
		origin_id = getIntent().getIntExtra("origin_id", -1);
		// mPyIndex and the comparator are fields declared further down, and they must exist before
		// setDataToViews or fixCityData run.
		pinyinComparator = new CityPinyinComparator();
		mPyIndex = new ArrayList<>();
	}

	private void initViews() {
		mTitle_layout = (LinearLayout) findViewById(R.id.header_layout);
		mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mBackBtn.setOnClickListener(this);
		mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mTitleText.setText(mPageTitle);
		page_progress = (LinearLayout) findViewById(R.id.page_progress);
		page_progress.setVisibility(View.GONE);
		search_et = (EditText) findViewById(R.id.search_et);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setVisibility(View.GONE);
		cancel_tv.setOnClickListener(this);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		sideBar.setPinyinIndex(-1);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (hotLabel.equals(s)) {
					city_lv.setSelection(0);
				} else {
					// The adapter position does not count the ListView header, so the header count
					// is added; a result of -1 is treated as no section for that letter, and the
					// list stays where it is.
					int position = cityLvAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						city_lv.setSelection(position + city_lv.getHeaderViewsCount());
					}
				}
			}
		});

		cityInfoList = new ArrayList<>();
		cityLvAdapter = new CityLvAdapter(this, cityInfoList, R.layout.layout_city_item);
		city_lv = (ListView) findViewById(R.id.city_lv);
		// This creates hotCityLayout, so it must run before addHeaderView, and the header goes in
		// before setAdapter, as older Android releases require.
		getOptionsView();
		city_lv.addHeaderView(hotCityLayout);
		city_lv.setAdapter(cityLvAdapter);
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here include the header, so tapping the header (no data) or a Section
				// row yields no CityInfo and is ignored.
				Object object = parent.getItemAtPosition(position);
				if (object != null && object instanceof CityInfo) {
					CityInfo cityInfo = (CityInfo) object;
					EventBus.getDefault().post(new NNEventType.NNLogisticsAtyEvent(1, cityInfo));
					finish();
				}
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String keywords = s.toString();
				cancel_tv.setVisibility(TextUtils.isEmpty(keywords) ? View.GONE : View.VISIBLE);
				// Until a response has arrived there is nothing to filter, though the cancel
				// button still shows or hides with the text.
				if (cities == null || cities.getCities() == null) {
					return;
				}
				// Clearing the keyword restores the full list and, if the model has at least one
				// hot city, the header.
				if (TextUtils.isEmpty(keywords)) {
					sideBar.setVisibility(View.VISIBLE);
					if (cities != null && cities.getHot_cities() != null && cities.getHot_cities().size()>0) {
						hotCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
						hotCitySuperLayout.setVisibility(View.VISIBLE);
					}
					fixCityData(cities.getCities());
				} else {
					// The header is collapsed by zero height as well as GONE, the same way
					// getOptionsView hides it, and the restore path sets WRAP_CONTENT back.
					hotCitySuperLayout.getLayoutParams().height = 0;
					hotCitySuperLayout.setVisibility(View.GONE);
					searchResult = keywordsSearchUtil.searchByKeyword(cities.getCities(), keywords, "");
					if (searchResult.isEmpty()) {
						sideBar.setVisibility(View.GONE);
						cityInfoList.clear();
						// A single ItemStatus row replaces the contents for the no-match case.
						// fixCityData is not used here because with an empty source it would leave
						// the old rows in place.
						cityInfoList.add(new WNBaseAdapter.ItemStatus());
						cityLvAdapter.notifyDataSetChanged();
					} else {
						sideBar.setVisibility(View.VISIBLE);
						fixCityData(searchResult);
					}
				}
			}
		});
	}

	/**
	 * Inner container of the hot-city header; its height and visibility switch together between
	 * shown and collapsed.
	 */
	private LinearLayout hotCitySuperLayout;

	/**
	 * Inflates the hot-city header, binds its grid to hotCityInfo, routes grid taps to the same
	 * result event as list taps, and leaves it collapsed until hot cities arrive.
	 */
	private View getOptionsView() {
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		hotCityLayout = mLayoutInflater.inflate(R.layout.layout_hot_city, null);

		hotCitySuperLayout = (LinearLayout) hotCityLayout.findViewById(R.id.hot_city_superlayout);
		hotCityInfo = new ArrayList<>();
		cityGvAdapter = new CityGvAdapter(this, hotCityInfo, R.layout.layout_hot_city_item);
		cityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
			@Override
			public void click(CityInfo cityInfo) {
				if (cityInfo != null) {
					EventBus.getDefault().post(new NNEventType.NNLogisticsAtyEvent(1, cityInfo));
					finish();
				}
			}
		});
		gridView = (GridView) hotCityLayout.findViewById(R.id.hot_city_gv);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setAdapter(cityGvAdapter);

		// Collapsed by default; setDataToViews expands it only when the response holds at least
		// one hot city.
		hotCitySuperLayout.getLayoutParams().height = 0;
		hotCitySuperLayout.setVisibility(View.GONE);

		return hotCityLayout;
	}

	/**
	 * Called from onCreate, where cities is still null so it returns at once, and again from each
	 * successful response with the fetched model.
	 */
	private void setDataToViews() {
		if (cities == null) {
			return;
		}
		if (cities.getHot_cities() != null && cities.getHot_cities().size() > 0) {
			hotCityInfo.clear();
			hotCityInfo.addAll(cities.getHot_cities());
			cityGvAdapter.notifyDataSetChanged();

			hotCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			hotCitySuperLayout.setVisibility(View.VISIBLE);

			// Only the hot label is ever added to mPyIndex in this class, so it is the single
			// entry this screen gives the side bar.
			setPyIndex(hotLabel);
		}
		if (cities.getCities() != null) {
			fixCityData(cities.getCities());
		}
	}

	private List<String> mPyIndex;
	private CityPinyinComparator pinyinComparator;

	/**
	 * Sorts the source in place with the pinyin comparator, then rebuilds cityInfoList by putting
	 * a Section before each city whose initial differs from the one before it. For example,
	 * initials a, a, b give Section A, city, city, Section B, city. An empty source leaves
	 * cityInfoList untouched, but the list is still notified and scrolled to the top.
	 */
	private void fixCityData(List<CityInfo> cityInfoSource) {
		Collections.sort(cityInfoSource, pinyinComparator);
		if (cityInfoSource.size() > 0) {
			cityInfoList.clear();
			int length = cityInfoSource.size();
			for (int i = 0; i < length; i++) {
				int prevIndex = i - 1;
				if (prevIndex >= 0) {
					oneCityInfo = cityInfoSource.get(prevIndex);
				} else {
					// For the first city an empty CityInfo acts as the previous entry, so the
					// first city's initial is compared against an empty one.
					oneCityInfo = new CityInfo();
				}
				twoCityInfo = cityInfoSource.get(i);
				String oneStr = convertString(oneCityInfo.getPy_initial());
				String twoStr = twoCityInfo.getPy_initial();
				if (!oneStr.equals(twoStr)) {
					section = new CityLvAdapter.Section();
					// The section title is the upper-cased initial, or empty when the city has
					// none.
					section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
					cityInfoList.add(section);
				}
				cityInfoList.add(twoCityInfo);
			}
		}
		cityLvAdapter.notifyDataSetChanged();
		// Every rebuild, including each change to the search text, returns the list to the top.
		city_lv.setSelection(0);
	}

	/**
	 * Scratch state for the loop in fixCityData, kept as fields; it only means something during a
	 * single call.
	 */
	private CityInfo oneCityInfo;
	private CityInfo twoCityInfo;
	private CityLvAdapter.Section section;

	private void setPyIndex(String letter) {
		// Duplicates are skipped, so a repeated successful response does not add the hot label
		// twice.
		if (!mPyIndex.contains(letter)) {
			mPyIndex.add(letter);
		}
		if (sideBar != null && mPyIndex != null) {
			sideBar.setPinyin(mPyIndex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pub_title_back_btn:
				finish();
				break;
			case R.id.cancel_tv:
				search_et.setText("");
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		keywordsSearchUtil.clearCache();
	}

	/**
	 * Shows the progress bar, sends the token and the optional origin_id to the city endpoint, and
	 * parses the reply as Result<Cities>. On success the model replaces cities and setDataToViews
	 * refreshes the header and the list; on failure only the progress bar is hidden.
	 */
	private void requestLogisticsData() {
		page_progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token",AccountUtil.getToken());
		if (origin_id != -1) {
			params.put("origin_id", origin_id);
		}
		NNOkHttpClient.instance().get(NNOkHttpClient.API_LOGISTICS_GET_CITY(), params, new NNOkHttpResponseHandler<Cities>(
				new NNOkHttpResponseHandler.Callback() {
					@Override
					public void onNeedCodeCheck(String codeCheckUrl) {
						// When the server asks for a code check, a retry callback is stored in
						// captchaCallback and the check page is opened; its onSuccess hides the
						// progress bar and runs this request again.
						captchaCallback = new CaptchaCallback() {
							@Override
							public void onSuccess() {
								page_progress.setVisibility(View.GONE);
								requestLogisticsData();
							}
						};
						SchemeUtil.jumpToCodeCheck(NNCityChooseAty.this, codeCheckUrl);
					}
				}, new TypeReference<Result<Cities>>() {
		}) {

			@Override
			public void onSuccess(int statusCode, Cities model) {
				page_progress.setVisibility(View.GONE);
				cities = model;

				setDataToViews();

			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
				super.onFailure(statusCode, throwable, errorNo, strMsg);
				page_progress.setVisibility(View.GONE);
			}

		});
	}
}
