/*
 * Shows one user's posts of type 0 under the title "Ta的资源" in a pull-to-refresh list that pages
 * ten posts at a time. requestResOrFindCarList either reloads the first page or asks for the next
 * one. Its callback replaces or extends searchCarItems, the list the adapter reads, then appends a
 * status item and sets the pull modes from whether a full page came back. The fields page and
 * filter_brand are shared by the refresh listener, the callback and onActivityResult, which resets
 * paging and reloads with a new brand. Tapping a post opens its scheme_url, or a link built from
 * its id.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 他的资源
 */
public class NNHisResActivity extends NNBaseActivity implements
		View.OnClickListener
{

	// 标题栏
	// 标题栏布局
	private LinearLayout mTitle_layout;
	// 标题
	private TextView mTitle_text;
	// 返回
	private LinearLayout mBackbtn;
	// 页面标题文字
	private String mPageTitle = "";

	private PullToRefreshListView rf_list_view;
	@SuppressWarnings("rawtypes")
	private ListView actualListView;
	// 适配器
	private HisResOrFindCarAdapter hisResOrFindCarAdapter;
	// 用户id
	public static final String USER_ID = "USER_ID";
	/**
	 * Filled from the USER_ID extra and sent as user_id; it is -1 when the extra is missing.
	 */
	private int userId;
	// 页面加载
	private LinearLayout mPage_progress;
	/**
	 * The adapter's own list, changed in place. It holds posts plus at most one trailing
	 * WNBaseAdapter.ItemStatus, hence the element type Object.
	 */
	private List<Object> searchCarItems = new ArrayList<Object>();
	// 过滤
	// 车型过滤
	private ImageView pub_filtrate;
	// 过滤参数
	public static final int BACK_CODE = 1;
	public static final String BACK_DATA_TAG = "BACK_DATA_TAG";
	private List<String> resFiltrateList = new ArrayList<String>();

	public static final String BY_TYPE_HIS_RES = "BY_TYPE_HIS_RES";
	/**
	 * The last page number loaded. It is raised before each load-more request, lowered again on
	 * failure, and reset to 1 on every reload.
	 */
	private int page = 1;
	/**
	 * Sent as brand_name. It starts from the BACK_DATA_TAG extra of the launching intent and may
	 * be null; a null, empty or "全部" value sends no brand.
	 */
	private String filter_brand = "";
	/**
	 * Holds only the posts of the latest response; its size decides whether another page exists.
	 */
	private List<SearchCarItem> mySearchCarItems = new ArrayList<SearchCarItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_res_findcar);
		userId = getIntent().getIntExtra(USER_ID, -1);
		filter_brand = getIntent().getStringExtra(BACK_DATA_TAG);
		initViews();
	}

	private void initViews()
	{

		mTitle_layout = (LinearLayout) this.findViewById(R.id.hrf_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout
				.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

		mBackbtn.setOnClickListener(this);

		mPage_progress = (LinearLayout) this.findViewById(R.id.page_progress);
		mPage_progress.setVisibility(View.GONE);

		mPageTitle = "Ta的资源";
		// First load: a reload sends no page parameter and sets page to 1 on success.
		requestResOrFindCarList(0,
				false);
		// 过滤按钮
		pub_filtrate = (ImageView) mTitle_layout
				.findViewById(R.id.pub_filtrate);
		// Hidden at start; its click listener opens the brand filter screen.
		pub_filtrate.setVisibility(View.GONE);
		pub_filtrate.setOnClickListener(this);

		mTitle_text.setText(mPageTitle);

		// 下拉刷新控件
		rf_list_view = (PullToRefreshListView) this
				.findViewById(R.id.rf_list_view);
		// Both directions are allowed until the first response sets the mode from the page size.
		rf_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		
		rf_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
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
						// Pulling down reloads the first page; pulling up from the end asks for
						// the next page and appends it.
						if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
						requestResOrFindCarList(
								0,
								false);
						else
							requestResOrFindCarList(
									0,
									true);
					}
				});
		actualListView = rf_list_view.getRefreshableView();

		actualListView.setDivider(new ColorDrawable(this.getResources()
				.getColor(R.color.line_color)));
		actualListView.setDividerHeight(0);
		// 设置适配器
		hisResOrFindCarAdapter = new HisResOrFindCarAdapter(this,
				searchCarItems, R.layout.view_his_res_findcar_item, BY_TYPE_HIS_RES,
				ViewUtils.getScreenWidthPixels(this));
		actualListView.setAdapter(hisResOrFindCarAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Subtracts one because the pull-to-refresh list places its loading header before
				// the adapter rows; the instanceof check skips the status item.
				if (hisResOrFindCarAdapter.getItem(position - 1) instanceof SearchCarItem)
				{
					SearchCarItem searchCarItem = (SearchCarItem) hisResOrFindCarAdapter.getItem(position - 1);
					// 有 scheme_url 时直接跳转，否则按帖子 id 跳转
					if (!TextUtils.isEmpty(searchCarItem.scheme_url))
						SchemeUtil.getInstance()
						.initData(NNHisResActivity.this, searchCarItem.scheme_url)
						.schemeProcessing();
					else
					{
						HashMap<String, Object> targetParams = new HashMap<String, Object>();
						// 隐藏用户信息
						targetParams.put("hidden_user_info", true);
						targetParams.put("post_id", searchCarItem.id);
						SchemeUtil.getInstance()
								.initData(NNHisResActivity.this,
										"niuniu://1", targetParams)
								.schemeProcessing();
					}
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
	private void requestResOrFindCarList(int _type, final boolean isPullload)
	{

		mPage_progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("user_id", userId);
		params.put("_type", _type);
		// Load-more increments page before sending it, so after page 1 it sends 2. A reload sends
		// no page parameter at all.
		if (isPullload)
			params.put("page", ++page);
		params.put("per", 10);
		if (!TextUtils.isEmpty(filter_brand) && !"全部".equals(filter_brand)){
			params.put("brand_name", filter_brand);
		}
		NNOkHttpClient
				.instance()
				.get(NNOkHttpClient.API_V2_POSTS_USER_LIST(),
						params,
						new NNOkHttpResponseHandler<Posts<SearchCarItem>>(
								new TypeReference<Result<Posts<SearchCarItem>>>()
								{
								})
						{

							@Override
							public void onSuccess(
									int statusCode,
									Posts<SearchCarItem> mSearchCarItems)
							{

								mPage_progress.setVisibility(View.GONE);
								// Cleared first so that a null response or null posts count as an
								// empty page below; otherwise the field is pointed at the
								// response's own list.
								mySearchCarItems.clear();
								if (null != mSearchCarItems)
								{
									// 设置数据
									if (mSearchCarItems.getPosts() != null)
									{
										mySearchCarItems = mSearchCarItems.getPosts();
									}
								}
								// A reload drops the old items and resets page; load-more keeps
								// them and appends the new page.
								if (!isPullload)
								{
									searchCarItems.clear();
									page = 1;
								}
								searchCarItems.addAll(mySearchCarItems);
								// 空列表显示状态布局，最后一页添加加载完毕状态项
								if (searchCarItems.size() < 1)
								{
									// An empty combined list gets the default ItemStatus, the
									// no-data row.
									WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
									searchCarItems.add(itemStatus);
								} else if (mySearchCarItems.size() < 10)
								{
									// A page of fewer than 10 posts means no next page exists, so
									// STATUS_END is appended after the last post.
									WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
									itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
									searchCarItems.add(itemStatus);
								}
								hisResOrFindCarAdapter.notifyDataSetChanged();

								// Brands rebuild the filter choices with "全部" first; a response
								// without brands keeps the old choices.
								if (mSearchCarItems != null && mSearchCarItems.getBrands() != null)
								{
									resFiltrateList.clear();
									resFiltrateList.add("全部");
									resFiltrateList.addAll(mSearchCarItems.getBrands());
								}
								rf_list_view.onRefreshComplete();
								// 如果每页数量小于10，强制下拉刷新
								if (mySearchCarItems.size() < 10)
								{
									// Unlike the check above, this counts only the new page. Ten
									// posts keep BOTH, so pulling up loads the next page; 4 posts
									// on page 2 leave only pull-down, so no load-more follows the
									// end marker.
									rf_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else
								{
									rf_list_view.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable throwable, int localErrorCode,
									String rawJsonData)
							{
								mPage_progress.setVisibility(View.GONE);
								hisResOrFindCarAdapter.notifyDataSetChanged();
								// 关闭下拉刷新提示
								rf_list_view.onRefreshComplete();
								// Undoes the increment made before sending, so a retry asks for
								// the same page. For example, page 2 became 3, the request failed,
								// and page returns to 2.
								if (isPullload)
									page--;
								super.onFailure(statusCode, throwable,
										localErrorCode, rawJsonData);
							}
						});

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.pub_filtrate:
			// Opens NNFiltrateActivity with the current brand list; the choice returns to
			// onActivityResult under BACK_CODE.
			Intent intent = new Intent(this, NNFiltrateActivity.class);
			intent.putExtra("BY_DATA",
					(Serializable) resFiltrateList);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Activity.RESULT_OK == resultCode && requestCode == BACK_CODE)
		{
			String modelBrand = data.getStringExtra(BACK_DATA_TAG);
			// Choosing "全部" clears the brand so brand_name is left out of the request; any other
			// choice becomes the new filter.
			if (modelBrand.equals("全部"))
				filter_brand = null;
			else
				filter_brand = data.getStringExtra(BACK_DATA_TAG);

			// Reset before the reload so that a later load-more continues from page 2.
			page = 1;
			requestResOrFindCarList(0,
					false);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
