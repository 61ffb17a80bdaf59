/*
 * Shows one user's posts of type 1 under the title 他的寻车 in a pull-to-refresh list. The user id
 * comes from the launching intent. requestResOrFindCarList fetches the posts with the session
 * token and refills searchCarItems in place, which the adapter reads directly, and then appends a
 * status item that marks an empty or finished list. Brands that come back with the posts are kept
 * for the filter screen, and onActivityResult applies the brand picked there to the items already
 * loaded.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.HisResOrFindCarAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 他的寻车
 */
public class NNHisFindCarActivity extends NNBaseActivity implements
		View.OnClickListener {

	// 标题栏
	// 标题栏布局
	private LinearLayout mTitle_layout;
	// 标题
	private TextView mTitle_text;
	// 返回
	private LinearLayout mBackbtn;
	// 过滤
	private ImageView pub_filtrate;
	// 页面标题文字
	private String mPageTitle = "";

	/**
	 * The wrapper that handles refresh gestures; actualListView is the ListView inside it, and
	 * every refresh reloads the whole list.
	 */
	private PullToRefreshListView rf_list_view;
	@SuppressWarnings("rawtypes")
	private ListView actualListView;
	// 适配器
	private HisResOrFindCarAdapter hisResOrFindCarAdapter;
	// 用户id
	public static final String USER_ID = "USER_ID";
	/**
	 * Filled from the USER_ID extra in onCreate and sent as user_id on every request; it is -1
	 * when the extra is missing.
	 */
	private int userId;
	// 页面加载
	private LinearLayout mPage_progress;
	/**
	 * Shared with the adapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced. It holds SearchCarItem posts plus one trailing
	 * WNBaseAdapter.ItemStatus, which is why the element type is Object.
	 */
	private List<Object> searchCarItems = new ArrayList<Object>();
	// 过滤
	private List<Object> filtrateItems = new ArrayList<Object>();
	private TreeSet<String> resFiltrate = new TreeSet<String>();
	// 过滤参数
	public static final int BACK_CODE = 1;
	public static final String BACK_DATA_TAG = "BACK_DATA_TAG";
	/**
	 * Brand choices passed to the filter screen as BY_DATA. It is rebuilt only when a response
	 * carries brands, and "全部" is always first.
	 */
	private List<String> resFiltrateList = new ArrayList<String>();
	public static final String BY_TYPE_HIS_FIND_CAR = "BY_TYPE_HIS_FIND_CAR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_res_findcar);
		userId = getIntent().getIntExtra(USER_ID, -1);
		initViews();
	}

	private void initViews() {

		mTitle_layout = (LinearLayout) this.findViewById(R.id.hrf_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout
				.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

		mBackbtn.setOnClickListener(this);

		// Must be bound before the request below, because requestResOrFindCarList makes this
		// progress view visible as its first step.
		mPage_progress = (LinearLayout) this.findViewById(R.id.page_progress);
		mPage_progress.setVisibility(View.GONE);

		mPageTitle = "他的寻车";
		// Loads type 1, page 0, with up to 999 posts in one request. The refresh listener repeats
		// the same call, so every pull replaces the whole list instead of loading another page.
		requestResOrFindCarList(1, 0,
				999);

		mTitle_text.setText(mPageTitle);

		// 下拉刷新控件
		rf_list_view = (PullToRefreshListView) this
				.findViewById(R.id.rf_list_view);
		rf_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current date and time, abbreviated, shown as the "last updated" text
						// of the refresh header.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setPullLabel(
								"下拉可以刷新");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在刷新数据中...");
						refreshView.getLoadingLayoutProxy().setReleaseLabel(
								"松开立即刷新");
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						requestResOrFindCarList(
								1, 0,
								999);
					}
				});
		actualListView = rf_list_view.getRefreshableView();

		actualListView.setDivider(new ColorDrawable(this.getResources()
				.getColor(R.color.line_color)));
		actualListView.setDividerHeight(1);
		// 设置适配器
		hisResOrFindCarAdapter = new HisResOrFindCarAdapter(this,
				searchCarItems, R.layout.view_his_res_findcar_item, BY_TYPE_HIS_FIND_CAR);
		actualListView.setAdapter(hisResOrFindCarAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				// Subtracts one because the pull-to-refresh list places its loading header before
				// the adapter rows, so list position 1 is adapter item 0. The instanceof check
				// skips the trailing status item.
				if (hisResOrFindCarAdapter.getItem(position-1) instanceof SearchCarItem) {
					SearchCarItem searchCarItem = (SearchCarItem) hisResOrFindCarAdapter.getItem(position-1);
				}
			}
		});
	}

	/**
	 * 
	 * 请求该用户的资源列表或寻车列表
	 * 
	 * @param _type
	 */
	private void requestResOrFindCarList(int _type, int page, int per) {

		mPage_progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("user_id", userId);
		params.put("_type", _type);
		params.put("page", page);
		params.put("per", per);

		NNOkHttpClient
				.instance()
				.get(NNOkHttpClient.API_V2_POSTS_USER_LIST(),
						params,
						new NNOkHttpResponseHandler<Posts<SearchCarItem>>(
								new TypeReference<Result<Posts<SearchCarItem>>>() {
								}) {

							@Override
							public void onSuccess(
									int statusCode,
									Posts<SearchCarItem> mSearchCarItems) {

								mPage_progress.setVisibility(View.GONE);

								// Cleared and refilled rather than reassigned, so the adapter
								// built on this same list sees the new data.
								searchCarItems.clear();
								// 设置数据
								List<SearchCarItem> mySearchCarItems = mSearchCarItems
										.getPosts();
								searchCarItems.addAll(mySearchCarItems);
								// 如果该列表请求下来为空，在该页面上显示没有数据的状态布局
								if (searchCarItems.size() < 1) {
									// An empty response gets a default ItemStatus, which the
									// adapter shows as the no-data row.
									WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
									searchCarItems.add(itemStatus);
								} else {
									// 设置过滤数据
									setFiltrateData(searchCarItems);
									
									// 添加加载完毕状态项
									WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
									// Otherwise STATUS_END after the last post marks the list as
									// fully loaded.
									itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
									searchCarItems.add(itemStatus);
								}

								hisResOrFindCarAdapter.notifyDataSetChanged();

								// When brands is null, the previous filter choices are kept.
								if (mSearchCarItems.getBrands() != null) {
									resFiltrateList.clear();
									resFiltrateList.add("全部");
									resFiltrateList.addAll(mSearchCarItems.getBrands());
								} 
								rf_list_view.onRefreshComplete();
								
								// 如果每页数量小于10，强制下拉刷新
								if (searchCarItems.size() < 10) {
									// The size counted here includes the status item. For example,
									// 9 posts plus the end marker make 10 and allow pulling from
									// both ends, while 8 posts make 9 and allow only pull-down
									// refresh.
									rf_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									rf_list_view.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable throwable, int localErrorCode,
									String rawJsonData) {
								// On failure the list keeps its previous contents; the progress
								// view and the refresh header are closed before the base handler
								// runs.
								mPage_progress.setVisibility(View.GONE);
								hisResOrFindCarAdapter.notifyDataSetChanged();
								// 关闭下拉刷新提示
								rf_list_view.onRefreshComplete();
								super.onFailure(statusCode, throwable,
										localErrorCode, rawJsonData);
							}
						});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pub_filtrate:
			// Opens NNFiltrateActivity with the current brand list; its answer comes back to
			// onActivityResult under BACK_CODE.
			Intent intent = new Intent(this, NNFiltrateActivity.class);
			intent.putExtra("BY_DATA", (Serializable) resFiltrateList);
			this.startActivityForResult(intent, BACK_CODE);
			break;

		case R.id.pub_title_back_btn:

			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode
				&& requestCode == BACK_CODE ) {
				// The chosen brand is applied locally to the items already loaded, with no new
				// request. searchCarItems stays the full list, so choosing "全部" later restores
				// everything.
				String modelBrand = data.getStringExtra(BACK_DATA_TAG);
				// 过滤前，封装过滤数据
				filtrateItems.clear();
				if (modelBrand.equals("全部")) {
					// "全部" copies every item, the status item included.
					filtrateItems.addAll(searchCarItems);
				} else {
					for (Object order : searchCarItems) {
						// Brands are compared with equals, so only an exact, case-sensitive match
						// is kept.
						if (((SearchCarItem) order).getBrand().equals(modelBrand)) {
							filtrateItems.add(order);
						}
					}
				}
						
				// 存在状态对象
				if (filtrateItems.size() < 1) {
					// When nothing matches, filtrateItems gets only a status item and the current
					// adapter is left in place.
					WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
					filtrateItems.add(itemStatus);
				} else {
					// 设置适配器
					hisResOrFindCarAdapter = new HisResOrFindCarAdapter(this,
							filtrateItems, R.layout.view_his_res_findcar_item, BY_TYPE_HIS_FIND_CAR);
					// The new adapter over filtrateItems replaces the old one, so
					// hisResOrFindCarAdapter now refers to the filtered list.
					actualListView.setAdapter(hisResOrFindCarAdapter);
				}
			}
	}

	private void setFiltrateData(List<Object> items) {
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
