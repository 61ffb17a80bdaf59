/*
 * Shows a paged, pull-to-refresh list of browsing-history records for the post_id passed in the
 * intent, and opens a record's detail when it is tapped. onCreate reads post_id and triggers the
 * first load. Pulling down reloads page 1; pulling up or reaching the last item asks for page
 * currentPage_res + 1. The success callback replaces searchCarItems with the newest page, appends
 * it to listData with an empty or end marker, advances currentPage_res, and picks the pull mode by
 * whether a full page of 20 arrived.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNBrowseRecordsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.NNRecommendRes;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NNBrowseRecordsAty extends NNBaseActivity implements View.OnClickListener{
	private LinkedList<Object> listData;
	private NNBrowseRecordsAdapter browseRecordsAdapter;
	public static final String POST_ID = "post_id";
	/**
	 * Stays -1 when the intent has no POST_ID extra, and is sent as id either way.
	 */
	private int post_id = -1;
	/**
	 * Count of pages loaded so far: 0 before the first success, and 1 after a pull-from-start
	 * success.
	 */
	private int currentPage_res = 0;//资源的分页
	
	private NNLoading res_page_progress;
	
	private PullToRefreshListView mResLv;
	private ListView resList;
	/**
	 * Holds only the latest page, not everything loaded. Its size decides whether more pages may
	 * exist.
	 */
	private List<SearchCarItem> searchCarItems = new ArrayList<SearchCarItem>();
	private LinearLayout pub_title_back_btn;

	/**
	 * Taken from the latest response and forwarded as list_unique_key when a record's detail is
	 * opened.
	 */
	private String curResUniqueKey;

	public static final int REQUEST_CODE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_records);
		initViews();
		post_id = getIntent().getIntExtra(POST_ID, -1);

		currentPage_res = 0;
		// The first load shows the full-screen spinner and always asks for page 1.
		requestResInfoList(true, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	protected void initViews() {
		// 加载中的菊花
		res_page_progress = (NNLoading) findViewById(R.id.res_page_progress);
		res_page_progress.setVisibility(View.GONE);

		pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
		pub_title_back_btn.setOnClickListener(this);
		TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
		pub_title_text.setText("浏览记录");

		mResLv = (PullToRefreshListView) findViewById(R.id.my_res_listview);
		mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The pull direction decides the page: from the start reloads page 1, from the end
				// loads the next page.
				requestResInfoList(false, refreshView.getCurrentMode());
			}
		});

		resList = mResLv.getRefreshableView();
		resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
		resList.setDividerHeight(0);
		listData = new LinkedList<>();
		browseRecordsAdapter = new NNBrowseRecordsAdapter(this, listData);
		resList.setAdapter(browseRecordsAdapter);
		// Listview条目点击事件
		resList.setOnItemClickListener(getOnItemClickListener());

		// Shows the refreshing header as soon as the screen opens.
		mResLv.setRefreshing(true); // 首次进入该界面立即出现刷新效果

		mResLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// Can be null if a response's getPosts gave null.
				if (searchCarItems == null) {
					return;
				}
				// A last page shorter than 20 is taken to mean there are no more pages. Example:
				// with 20 items, it requests page currentPage_res + 1.
				if (searchCarItems.size() < 20) {
					return;
				}
				requestResInfoList(false, PullToRefreshBase.Mode.PULL_FROM_END);
			}
		});
	}

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// 从车源列表中的车源进入车源详情
				Object object = arg0.getItemAtPosition(position);
				// The NNListEmpty and NNListEnd marker rows are ignored.
				if (object instanceof SearchCarItem) {
					// 车源进入车源详情
					SearchCarItem item = (SearchCarItem) object;
					//存在车源详情跳转
					if (!TextUtils.isEmpty(item.scheme_url)) {
						// A record's scheme_url takes priority; otherwise the detail opens through
						// the fixed scheme with the extras map below.
						SchemeUtil.getInstance().initData(NNBrowseRecordsAty.this, item.scheme_url).schemeProcessing();
					} else {
						//车源详情跳转
						HashMap<String, Object> map = new HashMap<>();

						map.put("from_activity", "from_res");
						map.put("post_id", item.id);
						map.put("list_unique_key", curResUniqueKey);
						map.put("from", "history_resources");

						SchemeUtil.getInstance().initData(NNBrowseRecordsAty.this, "niuniu://1", map).schemeProcessing();

					}
				}
			}
		};
	}
	protected void requestResInfoList(final boolean isloading,
			final PullToRefreshBase.Mode mode) {
		if (isloading) {
			res_page_progress.setVisibility(View.VISIBLE,true);
        }
		NNRequestParams requestParams = new NNRequestParams();
		requestParams.put("token", AccountUtil.getToken());
		requestParams.put("id",post_id);
		// Example: with currentPage_res at 2, PULL_FROM_END asks for page 3, while PULL_FROM_START
		// always asks for page 1.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			requestParams.put("page", 1);
        } else {
            requestParams.put("page", 1 + currentPage_res);
        }

		NNOkHttpClient.instance().get(NNOkHttpClient.API_HISTORY_RESOURCES(),requestParams, new NNOkHttpResponseHandler<NNRecommendRes>(new TypeReference<Result<NNRecommendRes>>(){}) {
			@Override
			public void onSuccess(int statusCode, NNRecommendRes searchCarItemList) {
				res_page_progress.setVisibility(View.GONE);
				// Clearing empties only the previous page's list, whose items are already copied
				// into listData. With a null response, searchCarItems stays empty.
				searchCarItems.clear();
				if (searchCarItemList != null) {
					searchCarItems = searchCarItemList.getPosts();
					curResUniqueKey = searchCarItemList.getList_unique_key();
				}

				// A reload resets the count to 1 and drops old rows; a load-more adds one.
				// Example: 1 becomes 2 after the second page.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					listData.clear();
					currentPage_res = 1;
				} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					currentPage_res += 1;
				}

				listData.addAll(searchCarItems);
				// The empty marker appears only when nothing has been loaded at all. The end
				// marker follows a short final page.
				if (listData.size() < 1) {
					listData.add(new NNListEmpty("暂无浏览记录"));
				} else if (searchCarItems.size() < 20) {
					listData.add(new NNListEnd());
				}

				browseRecordsAdapter.notifyDataSetChanged();
				mResLv.onRefreshComplete();
				// Pull-up loading is allowed only after a full page of 20, so a short page turns
				// load-more off.
				if (searchCarItems.size() < 20) {
					mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mResLv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
				super.onFailure(statusCode, error, errorCode, content);
				res_page_progress.setVisibility(View.GONE);
				// Any failure, including a failed load-more, replaces the whole list with the
				// empty message; currentPage_res is left unchanged.
				listData.clear();
				listData.add(new NNListEmpty("暂无浏览记录"));
				browseRecordsAdapter.notifyDataSetChanged();
				mResLv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pub_title_back_btn) {
			finish();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
