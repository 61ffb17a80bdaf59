/*
 * Shows a paged, filterable list of common posts for a search keyword, taken from the launching
 * intent's extras or, when a data URI is present, from its query parameters. Each load goes
 * through requestList and then requestResInfoList, which sends the keyword, page number and any
 * chosen area or sort filters to the search API. A first-page response replaces the list and can
 * reload the filter menus; a next-page response appends to it. Two copies of the area/sort tab
 * menu are kept in step: one is a list header and the other is pinned at the top of the page once
 * the header scrolls away. The isRefreshing flag lets only one request run at a time.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNCommonResAdapter;
import com.valvira.niuniuqiche.adaptor.CommonPostOrderTypeAdapter;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuHeader;
import com.valvira.niuniuqiche.customview.doublelv.DoubleListView;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenu;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenuContainer;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyPost;
import com.valvira.niuniuqiche.models.res.CommonPostResult;
import com.valvira.niuniuqiche.models.resfilter.RFAreaNames;
import com.valvira.niuniuqiche.models.resfilter.RFAreasBean;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 通用资源搜索
 */
public class NNCommonResSearchActivity extends NNBaseActivity implements View.OnClickListener {

	/**
	 * 参数中的请求关键字
	 */
	public static final String QUERY = "query";
	private TextView res_edit_text;
	private ImageView release_group_res;

	/**
	 * Backing list shared with resourceAdapter; holds post items, or a single NNListEmptyPost
	 * placeholder when nothing is loaded.
	 */
	protected LinkedList<Object> mListData;
	protected PullToRefreshListView mResListView;
	protected NNCommonResAdapter resourceAdapter;
	protected BaseCarResource tmp_baseCarResource;

	/**
	 * Last page number loaded successfully; the next-page request asks for currentPage + 1, and it
	 * is reset to 1 on every first-page success.
	 */
	protected int currentPage = 0;
	private LinearLayout pub_title_back_btn;
	protected String mExtStyle = "";

	// 带搜索的头部
	protected LinearLayout res_header_search_layout;
	protected LinearLayout pub_search_layout;
	protected TextView pub_search_keyword;
	/**
	 * Request code used when the search screen is opened with a keyword; only results for this
	 * code are handled in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE_BASECAR = 2;
	public static final int RESULT_CODE_AREAS = 3;
	public static final int SEARCH_RESULT_CODE = 4;
    protected String searchContent = "";

    // 搜索结果
	private List<CommonPostResult.PostBean> searchCarItems = new ArrayList<CommonPostResult.PostBean>();

    private String mFrom;
	
	// 通用结构体数据
	private boolean isFirstRequest = true; //是否第一次加载
	/**
	 * True when the last successful response had at least one item; while false, the scroll
	 * listener leaves the pinned menu alone.
	 */
	private boolean canShowMenu;
	public static final String[] mWeightType = {"WEIGHT", "WEIGHT"};
	/**
	 * Typed null passed as the inflate parent so the menu layouts are created detached, then
	 * handed to the menu container.
	 */
	private final ViewGroup nullParent = null;
	private List<View> menuViews = new ArrayList<>();
	/**
	 * Tab titles in the same order as menuViews: index 0 is the area menu and index 1 the sort
	 * menu, and the item click handlers fall back to these titles by index.
	 */
	private final String[] mTitlesCommonPost = {"区域","排序方式"};
	private final float[] mWeight = {1, 1};
	private List<DMenuHeader> ddMenuHeaders;
	
	// 筛选参数
	private String param_region_name = "";
	private String param_area_name = "";
	private String param_area_type = "";
	private String param_order_type = "";
	/**
	 * Filter options from the last first-page response that reset the menus; the menus are
	 * clickable only while this is non-null.
	 */
	private CommonPostResult.Filters filterTemp;
	
	// 自定义底部
	private PullToRefreshBase.Mode lastMode;
	private View footerView;
	private ProgressBar footerMorePb;
	private TextView footerMoreTv;
	protected LinearLayout res_page_progress; // 标题下面的加载提示
	protected LinearLayout res_title_layout; // 主界面资源标题布局
	protected TextView mResTitle; // 主界面的标题
	protected TextView tv_introduce;
	protected boolean needRefresh; // 标识是否需要刷新

	/**
	 * When true, the next first-page success clears the chosen filters and rebuilds both menus
	 * from the response; it is set false for pull-to-refresh and filter picks so those selections
	 * survive the reload.
	 */
	private boolean needResetParam;

	// 新菜单部分
	private int filterViewTopMargin = -1;
	/**
	 * Position in the list view of the inline filter header, used to find its child view and as
	 * the smooth-scroll target.
	 */
	private int filterViewPosition = 2;
	private boolean isStickyTop = false;
	private boolean isSmooth = false;
	/**
	 * Tab index that was opened from the inline header menu, waiting to be reopened on the pinned
	 * menu once it sticks; -1 means none is pending.
	 */
	private int openMenuIndex;

	private ResourceAreas tmp_resourceArea;
	private DoubleListView area_double_lv;
	private ListView order_type_lv;
	private CommonPostOrderTypeAdapter orderTypeAdapter;
	private List<RFOba> order_types = new ArrayList<RFOba>();
	protected List<String> mFilterData;
	protected ArrayList<ResourceAreas> areas;
	private boolean isAutoLoading; // 控制滑动加载
	private boolean isRefreshing; // 控制是否正在刷新，防止重复请求

	private View list_tab_menu_layout;
	private NNListTabMenuContainer list_tab_menu_page_container;
	private NNListTabMenu list_tab_menu_header;
	private NNListTabMenu list_tab_menu_page;
	protected ListView resList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The order matters: ddMenuHeaders must be built before either menu renders it, and
		// initOtherView must run before requestList, which shows res_page_progress.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_resource);
		getWindow().setBackgroundDrawable(null);
		initData(getIntent());

		/* 初始化菜单 */
		refreshMenuTitle(mTitlesCommonPost);

		// Builds the pinned menu and its container with the area and sort panels;
		// initResListLayout then adds the inline copy as a list header.
		initMenuView();

		initResListLayout();

		// 初始化其它
		initOtherView();

		if (getTitle() != null) {
			mResTitle.setText(getTitle());

		} else {
			mResTitle.setText("");
		}
		if (!TextUtils.isEmpty(searchContent)) {
			pub_search_keyword.setText(searchContent);
		}
		res_edit_text.setVisibility(View.GONE);

		// A first load must fill the filter menus from the response, so filters are reset and
		// reloaded from it.
		this.needResetParam = true;
		requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * Extras are read first; if the intent carries a data URI, both values are replaced by its
	 * query parameters, even when a parameter is absent and so becomes null.
	 */
	private void initData(Intent intent) {
		mFrom = intent.getStringExtra("from");
		searchContent = getIntent().getStringExtra(QUERY);
		Uri uri = intent.getData();
		if (uri != null) {
			mFrom = uri.getQueryParameter("from");
			searchContent = uri.getQueryParameter(QUERY);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only EXT_STYLE is read from the new intent; the reload below reuses the current keyword
		// and filter parameters.
		setIntent(intent);
		mExtStyle = intent.getStringExtra("EXT_STYLE");

		// A missing EXT_STYLE, or any value other than "res_style", restarts from page one.
		if (mExtStyle == null || !mExtStyle.equals("res_style")) {
			this.currentPage = 0;
			requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}


	/**
	 * 初始化其它View
	 */
	protected void initOtherView(){

		res_edit_text = (TextView) findViewById(R.id.res_edit_text);
		res_edit_text.setOnClickListener(this);
		release_group_res = (ImageView) findViewById(R.id.release_group_res);
		release_group_res.setOnClickListener(this);
		mFilterData = new ArrayList<>();

		res_page_progress = (LinearLayout) findViewById(R.id.res_page_progress);
		res_page_progress.setVisibility(View.GONE);

		res_header_search_layout = (LinearLayout) findViewById(R.id.res_header_search_layout);
		pub_search_layout = (LinearLayout) res_header_search_layout.findViewById(R.id.pub_search_layout);
		pub_search_layout.setOnClickListener(this);
		pub_search_keyword = (TextView) pub_search_layout.findViewById(R.id.pub_search_keyword);

		res_title_layout = (LinearLayout) res_header_search_layout.findViewById(R.id.res_title_layout);
		mResTitle = (TextView)res_header_search_layout.findViewById(R.id.res_title);
		tv_introduce = (TextView) res_header_search_layout.findViewById(R.id.tv_introduce);
		pub_title_back_btn = (LinearLayout) res_header_search_layout.findViewById(R.id.pub_title_back_btn);
		pub_title_back_btn.setOnClickListener(this);
	}

	/**
	 * Maps the pull mode to a page number: PULL_FROM_START always asks for page 1, PULL_FROM_END
	 * for currentPage + 1, e.g. page 4 after three loaded pages; any other mode sends no request.
	 */
	protected void requestList(boolean showProgress, final PullToRefreshBase.Mode mode) {

		if (showProgress) {
			res_page_progress.setVisibility(View.VISIBLE);
		}

		// 加载数据
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			final int curPage = 1;
			requestResInfoList(mode, curPage);

		} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			final int curPage = currentPage + 1;
			requestResInfoList(mode, curPage);
		}
	}

	/**
	 * A call made while another request is in flight is dropped; the flag is cleared in onSuccess,
	 * onFailure and onFinish. The mode and page are captured so the callbacks and a captcha retry
	 * use the same values.
	 */
	protected synchronized void requestResInfoList(final PullToRefreshBase.Mode mode, final int curPage) {

		if(isRefreshing == true)
			return;
		isRefreshing = true;
		lastMode = mode;

		// Disabling pull while a next page loads stops a second pull-up; onSuccess or onFailure
		// sets the mode again afterwards.
		if (lastMode == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 加载更多期间禁用上拉
			mResListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		// Optional values are added only when non-empty: the keyword, each filter from
		// getAdvancedParam, and the source tag.
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("page", curPage);
		if (!TextUtils.isEmpty(searchContent)) {
			params.put(QUERY, searchContent);
		}
		getAdvancedParam(params);
		if (!TextUtils.isEmpty(mFrom)) {
			params.put("from", mFrom);
		}

		NNOkHttpClient.instance().get(NNOkHttpClient.API_COMMON_POST_SEARCH(), params, new NNOkHttpResponseHandler<CommonPostResult>(new NNOkHttpResponseHandler.Callback() {
			@Override
			public void onNeedCodeCheck(String url) {
				// When the server asks for a code check, a callback that repeats this same request
				// with the same mode and page is stored before opening the check screen.
				captchaCallback = new CaptchaCallback() {
					@Override
					public void onSuccess() {
						requestResInfoList(mode, curPage);
					}
				};
				SchemeUtil.jumpToCodeCheck(NNCommonResSearchActivity.this, url);
			}
		}, new TypeReference<Result<CommonPostResult>>() {}){

			@Override
			public void onSuccess(int statusCode, CommonPostResult response) {

				// Loading flags are cleared first so a new request can start even if the handling
				// below returns early.
				isAutoLoading = false;
				isRefreshing = false;
				res_page_progress.setVisibility(View.GONE);

				if (response != null && response.list != null) {
					// searchCarItems is then replaced by the response list, so it always holds
					// only the latest page; the last-item and footer checks use its size.
					searchCarItems.clear();
					searchCarItems = response.list;
					canShowMenu = response.list.size() > 0;
					// Tab menu visibility is decided only once per keyword: on the first response,
					// or after a new search or adapter callback sets isFirstRequest again.
					if (isFirstRequest) {
						isFirstRequest = false;
						if (list_tab_menu_page != null && !canShowMenu) {
							list_tab_menu_page.setVisibility(View.GONE);
						}
						if (list_tab_menu_header != null) {
							list_tab_menu_header.setVisibility(canShowMenu ? View.VISIBLE : View.GONE);
						}
					}
				}

				// A first page replaces all rows and resets the page counter; the next-page branch
				// only counts one more page.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					mListData.clear();
					currentPage = 1;
					// Filters are reset and menus rebuilt from response.filters only when
					// needResetParam allows it, so a filter pick keeps its selection across the
					// reload.
					if (response != null && needResetParam) {
						resetAdvancedParam();
						resetAdvancedMenu();
						filterTemp = response.filters;
						area_double_lv.refreshDataToView(filterTemp.area_names);
						order_types.clear();
						orderTypeAdapter.refreshData(filterTemp.order_type);
						refreshMenu();
					}
					// After a first-page load, both tab menus can be opened only if filter options
					// have been received at some point.
					list_tab_menu_page.setMenuClickable(filterTemp != null);
					list_tab_menu_header.setMenuClickable(filterTemp != null);

				} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					currentPage++;
				}

				// The new page's items are appended after the clear above (first page) or after
				// the rows already shown (next page).
				mListData.addAll(searchCarItems);

				// The load-more footer is shown only when this page was full; with 20 items it
				// shows, with 7 it hides, taking 20 as the page size.
				if (mListData.size() < 1) {
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
						footerMorePb.setVisibility(View.GONE);
					}
				} else if (searchCarItems.size() < 20) {
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
						footerMorePb.setVisibility(View.GONE);
					}
				} else {
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
						footerMorePb.setVisibility(View.VISIBLE);
					}
				}

				// An empty result shows one placeholder row instead, which records whether the
				// network was down so the adapter can tell no results from no connection.
				if (null != mListData && mListData.isEmpty()){
					NNListEmptyPost post = new NNListEmptyPost();
					post.noNet = !NetworkUtils.isNetworkAvailable(NNCommonResSearchActivity.this);
					mListData.add(post);
				}

				resourceAdapter.notifyDataSetChanged();

				mResListView.onRefreshComplete();

				// Pull-up paging stays on only after a full page; a short page means the end was
				// reached, so pulling is disabled.
				if (searchCarItems.size() < 20) {
					mResListView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					mResListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}

				// Jumps back to the top so a new keyword or filter starts from the first row.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					resList.setSelection(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
				super.onFailure(statusCode, error, errorCode, errorMessage);
				isAutoLoading = false;
				isRefreshing = false;
				res_page_progress.setVisibility(View.GONE);

				// A failed first page leaves nothing valid to show, so rows are cleared and both
				// tab menus hidden; a failed next page keeps the rows already loaded.
				if (curPage == 1) {
					mListData.clear();
					if (list_tab_menu_page != null) {
						list_tab_menu_page.setVisibility(View.GONE);
					}
					if (list_tab_menu_header != null) {
						list_tab_menu_header.setVisibility(View.GONE);
					}
				}
				if (null != mListData && mListData.isEmpty()){
					NNListEmptyPost post = new NNListEmptyPost();
					post.noNet = !NetworkUtils.isNetworkAvailable(NNCommonResSearchActivity.this);
					mListData.add(post);
				}
				resourceAdapter.notifyDataSetChanged();
				mResListView.onRefreshComplete();

				// Puts back the mode that was disabled for a next-page load, so the user can pull
				// up to try again.
				if (lastMode != null && lastMode != PullToRefreshBase.Mode.PULL_FROM_START) {
					mResListView.setMode(lastMode);
				}

				if (footerView != null) {
					footerView.setVisibility(View.GONE);
					footerMorePb.setVisibility(View.GONE);
				}
				// Menus stay clickable if filter options from an earlier success are still held.
				list_tab_menu_page.setMenuClickable(filterTemp != null);
				list_tab_menu_header.setMenuClickable(filterTemp != null);


			}


			@Override
			public void onFinish() {
				// Clears the loading flags as well, so a later request can start.
				super.onFinish();
				isAutoLoading = false;
				isRefreshing = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
        // The search box reopens the search screen with the keyword shown now; the back button
        // closes this screen.
        int i = v.getId();

        if (i == R.id.pub_search_layout) {
            String searchKey = pub_search_keyword != null ? pub_search_keyword
                    .getText().toString() : "";

            headerSearchLayoutClickListener(searchKey);


        } else if (i == R.id.pub_title_back_btn) {
            //关闭当前界面
            finish();

        }
	}


	/**
	 * With a keyword, the search screen is started for a result under REQUEST_CODE, so a new query
	 * returns through onActivityResult; without one it is opened with no result expected. Both
	 * pass "resource_list" as the source.
	 */
	protected void headerSearchLayoutClickListener(String searchKey) {

		HashMap<String, Object> extData = new HashMap<>();
		extData.put("from", "resource_list");
		if (!TextUtils.isEmpty(searchKey)) {
			extData.put("search_key", searchKey);
			SchemeUtil.getInstance().initData(this, "niuniu://64", extData)
					.schemeProcessing(true, REQUEST_CODE);
		} else {
			// 跳转到通用资源搜索
			SchemeUtil.getInstance().initData(this, "niuniu://64", extData)
					.schemeProcessing();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for REQUEST_CODE are handled, and only when both data and its extras are
		// present.
		switch (requestCode) {
		case REQUEST_CODE:
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras == null) {
				return;
			}
			if (resultCode == RESULT_CODE_BASECAR) {
				tmp_baseCarResource = (BaseCarResource) extras.getSerializable(BACK_STYLE_DATA);
				needRefresh = data.getBooleanExtra("NeedRefresh", false) ? true : true;

			} else if (resultCode == RESULT_CODE_AREAS) {
				// An area with a non-empty name but a negative id is cleared to null, so later
				// code can treat it as no area chosen.
				tmp_resourceArea = (ResourceAreas) extras.getSerializable(BACK_AREA_DATA);

				if (tmp_resourceArea != null && !TextUtils.isEmpty(tmp_resourceArea.getName()) && tmp_resourceArea.getId() < 0) {
					// 赋值为null方便后面判断
					tmp_resourceArea = null;
				}
			} else if(resultCode == SEARCH_RESULT_CODE){
                // A new query from the search screen restarts the list: the open menu closes, the
                // menus are re-checked and the filters reset from the new response.
                searchContent = data.getStringExtra("query");
                if(!TextUtils.isEmpty(searchContent)){
                    pub_search_keyword.setText(searchContent);
                }

                if(list_tab_menu_page != null) {
                    list_tab_menu_page.closeMenuSetTabStatus(true);
                }
				isFirstRequest = true;
				needResetParam = true;
                requestList(true,PullToRefreshBase.Mode.PULL_FROM_START);
            }else {
                // For any other result code, needRefresh is set only when the result is RESULT_OK
                // and carries NeedRefresh=true.
                if (resultCode == RESULT_OK) {
                    if (data.getBooleanExtra("NeedRefresh", false)) {
                        needRefresh = true;
                    }
                }
            }

			break;
		default:
			break;
		}
	}


	public static final String BACK_STYLE_DATA = "BACK_STYLE_DATA";
	public static final String BACK_AREA_DATA = "BACK_AREA_DATA";


	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onBackPressed() {

		boolean isClose = false;

		// While a filter panel is open, Back closes it and the screen stays; otherwise Back
		// finishes the activity.
		if (list_tab_menu_page_container != null && list_tab_menu_page_container.isShowing()) {
			if (list_tab_menu_page != null) {
				list_tab_menu_page.closeMenuSetTabStatus(true);
			}
			isClose = true;
		}

		if (!isClose) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// Clears the data lists on destroy; each is null-checked before clearing.
		super.onDestroy();
		if (mListData != null) {
			mListData.clear();
		}
		if (areas != null) {
			areas.clear();
		}
		if (searchCarItems != null) {
			searchCarItems.clear();
		}
	}

	/**
	 * Clears every filter so the next request carries only the keyword, page and source.
	 */
	private void resetAdvancedParam() {
		param_region_name = "";
		param_area_name = "";
		param_area_type = "";
		param_order_type = "";
	}

	/**
	 * Adds each non-empty filter under its server key and returns true if at least one was added.
	 */
	private boolean getAdvancedParam(NNRequestParams params) {
		boolean isNotEmpty = false;
		if (!TextUtils.isEmpty(param_region_name)) {
			isNotEmpty = true;
			params.put("region_name", param_region_name);
		}
		if (!TextUtils.isEmpty(param_area_name)) {
			isNotEmpty = true;
			params.put("area_name", param_area_name);
		}
		if (!TextUtils.isEmpty(param_area_type)) {
			isNotEmpty = true;
			params.put("area_type", param_area_type);
		}
		if (!TextUtils.isEmpty(param_order_type)) {
			isNotEmpty = true;
			params.put("order_type", param_order_type);
		}
		return isNotEmpty;
	}

	/***************************筛选菜单-搜索界面模块*****************************/
	private void refreshMenuTitle(String[] Titles) {
		if (ddMenuHeaders == null) {
			ddMenuHeaders = new ArrayList<DMenuHeader>();
		} else {
			ddMenuHeaders.clear();
		}
		// Headers are built only when titles, weights and weight types have the same length; two
		// of each gives two headers, and otherwise the list stays empty.
		if (Titles.length == mWeight.length && mWeight.length == mWeightType.length) {
			for (int i = 0, len = Titles.length; i < len; i++) {
				ddMenuHeaders.add(new DMenuHeader(Titles[i], mWeight[i], mWeightType[i]));
			}

		}

	}

	/**
	 * Pushes the current headers to both tab menus and the panels to the container; each part is
	 * null-checked because it can be called before the views exist.
	 */
	private void refreshMenu() {
		if (list_tab_menu_page != null) {
			list_tab_menu_page.refreshDataToView(ddMenuHeaders);
		}
		if (list_tab_menu_header != null) {
			list_tab_menu_header.refreshDataToView(ddMenuHeaders);
		}
		if (list_tab_menu_page_container != null) {
			list_tab_menu_page_container.refreshDataToView(menuViews);
		}
	}

	private void initMenuView() {

		// Panels are added in tab order, area first and sort second, so a tab index picks the
		// matching panel in the container.
		menuViews.add(initAreaLayout());

		menuViews.add(initOrderTypeLayout());

		// 第一个 菜单
		list_tab_menu_page = (NNListTabMenu) findViewById(R.id.list_tab_menu_page);
		list_tab_menu_page.setMenuClickable(true);
		list_tab_menu_page.renderDataToView(ddMenuHeaders);
		// The pinned menu opens and closes the panel container directly and mirrors each tab
		// switch onto the inline header copy so both show the same state.
		list_tab_menu_page.setMenuStatusListener(new NNListTabMenu.IMenuStatusListener() {
			@Override
			public void open(int index, boolean isSmooth) {
				list_tab_menu_page_container.showMenuContainer(index, isSmooth);
			}

			@Override
			public void close(int index, boolean isSmooth) {
				list_tab_menu_page_container.closeMenuContainer(index, isSmooth);
			}

			@Override
			public void otherClickClose(int index) {
				list_tab_menu_header.switchMenu(index);
			}

			@Override
			public void menuClick(int index) {
				list_tab_menu_header.switchMenu(index);
			}

		});

		// 菜单内容
		list_tab_menu_page_container = (NNListTabMenuContainer) findViewById(R.id.list_tab_menu_page_container);
		// The container and the pinned menu are given to each other so either can drive opening or
		// closing the other.
		list_tab_menu_page_container.renderDataToView(menuViews);
		list_tab_menu_page_container.setListTabMenu(list_tab_menu_page);
		list_tab_menu_page.setListTabMenuContainer(list_tab_menu_page_container);

	}

	private void initResListLayout() {
		//inflate 加载底部加载更多
		footerView = View.inflate(this, R.layout.layout_lv_footer_load_more, null);
		footerMorePb = (ProgressBar) footerView.findViewById(R.id.load_more_pb);
		footerMorePb.setVisibility(View.GONE);
		footerMoreTv = (TextView) footerView.findViewById(R.id.load_more_tv);
		footerMoreTv.setVisibility(View.GONE);
		mResListView = (PullToRefreshListView) findViewById(R.id.my_res_listview);
		mResListView.setMode(PullToRefreshBase.Mode.DISABLED); // 禁掉刷新功能

		//刷新监听
		mResListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh keeps the chosen filters and menu selections, and shows no
				// progress bar.
				NNCommonResSearchActivity.this.needResetParam = false;
				requestList(false, refreshView.getCurrentMode());
			}
		});
		// Loads the next page when the last row comes into view, but only after a full page (20
		// items or more) and while no automatic load is already pending.
		mResListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (searchCarItems == null) {
					return;
				}

				if (searchCarItems.size() < 20) {
					return;
				}
				if (NNCommonResSearchActivity.this.isAutoLoading == true) {
					return;
				}
				NNCommonResSearchActivity.this.isAutoLoading = true;
				requestList(false, PullToRefreshBase.Mode.PULL_FROM_END);
			}
		});
		mResListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (!canShowMenu) {
					return;
				}

				// Otherwise the inline header view is looked up from the visible children by its
				// list position.
				if (list_tab_menu_layout == null) {
					list_tab_menu_layout = resList.getChildAt(filterViewPosition - firstVisibleItem);
				}
				if (list_tab_menu_layout != null) {
					// The header's top is converted from pixels to dp; at 0 or below it has
					// reached the top edge.
					filterViewTopMargin = ViewUtils.px2dip(NNCommonResSearchActivity.this, list_tab_menu_layout.getTop());
					// The menu sticks when the header has reached the top or scrolled past it;
					// then the pinned copy is shown unless the only row is the empty placeholder.
					if (filterViewTopMargin <= 0 || firstVisibleItem > filterViewPosition) {
						isStickyTop = true;
						if (mListData != null && mListData.size() > 0) {
							if (mListData.size() == 1) {
								if (!(mListData.get(0) instanceof NNListEmptyPost)) {
									list_tab_menu_page.setVisibility(View.VISIBLE);
								} else {
									list_tab_menu_page.setVisibility(View.GONE);
								}
							} else {
								list_tab_menu_page.setVisibility(View.VISIBLE);
							}
						}
					} else {
						isStickyTop = false;
						list_tab_menu_page.setVisibility(View.GONE);
					}

					// Finishes an open started from the inline header: once the smooth scroll
					// makes the menu stick, the stored tab is opened on the pinned menu, the
					// inline copy is synced, and the pending index is cleared.
					if (isSmooth && isStickyTop) {
						if (openMenuIndex > -1) {
							list_tab_menu_page.switchMenu(openMenuIndex);
							list_tab_menu_page_container.showMenuContainer(openMenuIndex, true);
							list_tab_menu_header.switchMenu(openMenuIndex);
							openMenuIndex = -1;
						}
						isSmooth = false;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// The inner ListView gets the filter menu as header and the load-more view as footer
		// before its adapter is set.
		resList = mResListView.getRefreshableView();
		resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
		resList.setDividerHeight(0);
		resList.addHeaderView(initFilterMenu());
		resList.addFooterView(footerView);
        mListData = new LinkedList<>();
		// When the adapter reports success, the menus are re-checked and page one is reloaded with
		// progress shown; needResetParam is left as it is.
		resourceAdapter = new NNCommonResAdapter(this, mListData, new ICallBackListener<String>() {
			@Override
            public void onSuccess(String s) {
                isFirstRequest = true;
				requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onFailure(String s) {
            }
        });
		resList.setAdapter(resourceAdapter);
	}

	private View initFilterMenu() {
		// 列表头部菜单
		list_tab_menu_layout = View.inflate(this, R.layout.layout_list_menu, null);
		// Inline tab menu that scrolls with the list; opening a tab here shows no panel, it only
		// starts the scroll that lets the pinned copy open it.
		list_tab_menu_header = (NNListTabMenu) list_tab_menu_layout.findViewById(R.id.list_tab_menu);
		list_tab_menu_header.setIdentity();
		list_tab_menu_header.setMenuClickable(true);
		list_tab_menu_header.renderDataToView(ddMenuHeaders);
		list_tab_menu_header.setMenuStatusListener(new NNListTabMenu.IMenuStatusListener() {
			@Override
			public void open(int index, boolean isSmooth) {
				// Records the tab and smoothly scrolls the header to the top; the scroll listener
				// reopens it on the pinned menu once it sticks.
				NNCommonResSearchActivity.this.isSmooth = true;
				openMenuIndex = index;
				resList.smoothScrollToPositionFromTop(filterViewPosition, 0);
			}

			@Override
			public void close(int index, boolean isSmooth) {

			}

			@Override
			public void otherClickClose(int index) {

			}

			@Override
			public void menuClick(int index) {

			}

		});
		return list_tab_menu_layout;
	}

	/**
	 * Clears the selected area and the selected sort item; a check position of -1 means none.
	 */
	private void resetAdvancedMenu() {
		if (area_double_lv != null) {
			// 默认实现不选
			area_double_lv.resetDefault();
		}
		if (orderTypeAdapter != null) {
			// 默认不选
			orderTypeAdapter.setCheckItem(-1);
		}
	}

	/***************************区域筛选菜单********************************/

	private View initAreaLayout() {
		// 区域菜单
		View areaLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_area,
				nullParent);
		// Two-level area list; only picks on the right list change filters and reload, while left
		// list clicks are ignored.
		area_double_lv = (DoubleListView) areaLayout.findViewById(R.id.double_lv);
		area_double_lv.setDoubleListViewListener(new DoubleListView.IDoubleListViewListener() {
			@Override
			public void onRightItemClick(RFAreasBean area) {
				//记录点击的区域等信息
				param_region_name = area.getRegion_name();
				// The region, area name and type are all taken from the picked item and sent with
				// the next request.
				param_area_name = area.getArea_name();
				param_area_type = area.getArea_type();

				// An item with both region and area name empty counts as the default, so the tab
				// shows its original title and is marked unselected.
				boolean isNonDefault = true;
				if (TextUtils.isEmpty(area.getRegion_name()) && TextUtils.isEmpty(area.getArea_name())) {
					isNonDefault = false;
				}

				if (list_tab_menu_page != null) {
					list_tab_menu_page.setTabText(isNonDefault ? area.getArea_display() : ddMenuHeaders.get(0).title, isNonDefault);
					if (list_tab_menu_header != null) {
						list_tab_menu_header.setTabText(isNonDefault ? area.getArea_display() : ddMenuHeaders.get(0).title, isNonDefault);
					}
					list_tab_menu_page.closeMenuSetTabStatus(true);
				}

				//刷新请求列表
				NNCommonResSearchActivity.this.needResetParam = false;
				// Reloads page one with the new area while keeping the menus as built.
				requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
			}

			@Override
			public void onLeftItemClick(RFAreaNames modelItem) {
			}
		});
		return areaLayout;
	}

	// ----------------------- 订单排序筛选 -------------------------
	private View initOrderTypeLayout() {
		// The adapter is built over order_types, which the click handler reads by position.
		orderTypeAdapter = new CommonPostOrderTypeAdapter(NNCommonResSearchActivity.this, order_types, R.layout.layout_res_filter_oba_item);

		View obaLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_oba,
				nullParent);
		order_type_lv = (ListView) obaLayout.findViewById(R.id.oba_lv);
		order_type_lv.setAdapter(orderTypeAdapter);
		order_type_lv.setOnItemClickListener(new OrderTypeItemClick());
		return obaLayout;
	}

	/**
	 * 订单类型点击
	 */
	private class OrderTypeItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The picked item's value becomes the sort filter, item 0 included; position 0 only
			// changes how the tab is labeled.
			param_order_type = order_types.get(position).value;
			if (orderTypeAdapter != null) {
				orderTypeAdapter.setCheckItem(position);
			}

			if (list_tab_menu_page != null) {
				// Position 0 puts back the default "排序方式" title and marks the tab unselected; any
				// other position shows the item name as selected.
				list_tab_menu_page.setTabText( position == 0 ? ddMenuHeaders.get(1).title : order_types.get(position).name, position != 0);
				if (list_tab_menu_header != null) {
					list_tab_menu_header.setTabText( position == 0 ? ddMenuHeaders.get(1).title : order_types.get(position).name, position != 0);
				}
				list_tab_menu_page.closeMenuSetTabStatus(true);
			}
			//刷新请求列表
			NNCommonResSearchActivity.this.needResetParam = false;
			// Reloads page one with the new sort order while keeping the menus as built.
			requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

}
