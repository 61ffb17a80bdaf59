/*
 * Shows the signed-in user's find-car requests in three tabs (on-going, deal, all), each an
 * NNFCFragment page in a ViewPager whose arguments carry its index and type. onCreate must run
 * initData, initView, initFragment and initTabLineWidth in that order, then requests page 0 with
 * an empty type, which replaces the lists of all three tabs at once. A non-empty type instead
 * appends one page to a single tab. EventBus events only set flags or update the tab counts and
 * loading view. Those flags trigger a reload on the next page selection or onResume. The selected
 * tab is stored per user id and restored when JUMP_HISTORY is true.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCFragmentAdapter;
import com.valvira.niuniuqiche.activities.findcar.fragments.NNFCFragment;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.FcOrQuoteList;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的寻车
 **/
public class NNMyFindCarAty extends NNBaseActivity implements
		View.OnClickListener {

	/**
	 * Key read first as a boolean intent extra, then as a query parameter of the intent's data
	 * URI; when either is true, initData restores the stored tab index.
	 */
	public static final String JUMP_HISTORY = "jump_history";
	/**
	 * The order of these three values in types fixes the tab index (0, 1, 2); each is passed to
	 * its fragment and compared against requestList's type argument.
	 */
	public static final String TYPE_ON_GOING = "on_going";
	public static final String TYPE_DEAL = "deal";
	public static final String TYPE_ALL = "all";

	private LinearLayout mTitle_layout;
	private LinearLayout mBackBtn,release_findcar,release_auctions_findcar;
	private TextView mTitle_text;

	private ViewPager mPageVp;
	private ImageView mTabLineIv;
	private LinearLayout mTabFcIng,mTabFcDeal,mTabFcAll;
	private TextView mTabFcIngTv,mTabFcDealTv,mTabFcAllTv;

	/**
	 * Screen width in pixels, set by initTabLineWidth; it stays 0 until then, so the indicator
	 * math in onPageScrolled depends on that call.
	 */
	private int screenWidth;
	/**
	 * Tab count, overwritten in initData with the fragment list size (3) and used as the divisor
	 * for the indicator width and offset.
	 */
	private int pageCount = 3;

	private String mPageTitle = "我的寻车";
	private NNFCFragment fcFragment;
	private List<NNFCFragment> mFragmentList;
	private FCFragmentAdapter mFragmentAdapter;
    private Bundle bundle;
    private String[] types = new String[]{NNMyFindCarAty.TYPE_ON_GOING,NNMyFindCarAty.TYPE_DEAL,NNMyFindCarAty.TYPE_ALL};
    /**
     * Selected tab; onPageScrolled reads it to pick an indicator formula, and onPageSelected
     * updates it and writes it to storage.
     */
    private int currentIndex;
	/**
	 * Latest response, replaced on every success, so it holds null after a null response.
	 */
	private FcOrQuoteList fcOrQuoteList;
	private NNLoading fc_progress;
	private boolean isJumpHistory = false;
	/**
	 * Set by list or count events, consumed by onPageSelected; requestList clears it at its start.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * Set after a release event; onResume consumes it so one reload happens when the user returns
	 * here.
	 */
	private boolean moveOrRefresh = false;

	/**
	 * Left with its default status, this row marks an empty tab; endStatus is given STATUS_END in
	 * initData and marks the end of the data.
	 */
	private WNBaseAdapter.ItemStatus emptyStatus = new WNBaseAdapter.ItemStatus();
	private WNBaseAdapter.ItemStatus endStatus = new WNBaseAdapter.ItemStatus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fc);
		// Registration routes the onEventMainThread handlers below; it is undone in onDestroy.
		EventBus.getDefault().register(this);

		initData();
		initView();
		initFragment();
		initTabLineWidth();
		// isClear true shows the loading overlay; an empty type with PULL_FROM_START means a full
		// reload of all three tabs from page 0.
		requestList(true, PullToRefreshBase.Mode.PULL_FROM_START,0,"");

	}

	/**
	 * Only flags the reload; it runs in onResume, after the user comes back from a release page.
	 */
	public void onEventMainThread(NNEventType.NNReleaseEvent event) {
		if (null != event) {
			if (!TextUtils.isEmpty(event.getOperation())) {
				if ("RELEASE_FC_SUC".equals(event.getOperation()) || "RELEASE_AFC_SUC".equals(event.getOperation())) {
					moveOrRefresh = true;
				}
			}

		}
	}

	public void onEventMainThread(NNEventType.NNMyFcListEvent event) {
		if (null != event) {
			// List and count events defer the reload to the next tab change instead of requesting
			// now; a count event also relabels the tabs at once.
			if ("TYPE_REFRESH_LIST".equals(event.getType())) {
				isNeedRefresh = true;
			} else if ("TYPE_REFRESH_COUNT".equals(event.getType())) {
				isNeedRefresh = true;
				setTitleCount(event.getOn_going_count(), event.getDealed_count(), event.getAll_count());
			} else if ("TYPE_SHOW_LOADING_VIEW".equals(event.getType())) {
				if (null != fc_progress) {
					fc_progress.setVisibility(View.VISIBLE,false);
				}
			} else if ("TYPE_HIDE_LOADING_VIEW".equals(event.getType())) {
				if (null != fc_progress) {
					fc_progress.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initData() {
		isJumpHistory = getIntent().getBooleanExtra(NNMyFindCarAty.JUMP_HISTORY, false);
		if (!isJumpHistory) {
			if (getIntent().getData() != null) {
				// Lets a scheme link carrying jump_history=true restore the stored tab as well.
				isJumpHistory = getIntent().getData().getBooleanQueryParameter(NNMyFindCarAty.JUMP_HISTORY, false);
			}
		}

		if (isJumpHistory) {
			// The key includes the user id so each account keeps its own last tab; 0 is the
			// default when nothing was stored.
			currentIndex = NNApplication.getInstance().asp.read("MEMORY_INDEX_MY_FIND_CAR" + AccountUtil.getUserId(), 0);
		} else {
			currentIndex = 0;
		}

		endStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;

		fcOrQuoteList = new FcOrQuoteList();
        mFragmentList = new ArrayList<NNFCFragment>();
        mFragmentList.clear();
    // Builds one fragment per type; the loop position becomes the "index" argument, so the
    // fragment list and types share the same order.
    for (int i = 0,length = types.length;i < length ;i++){

        bundle = new Bundle();
        bundle.putInt("index",i);
        bundle.putString("type",types[i]);
        fcFragment = new NNFCFragment();
        fcFragment.setArguments(bundle);

        mFragmentList.add(fcFragment);

	  }
      pageCount = mFragmentList.size();

	}

	private void initView() {

		mTitle_layout = findViewById(R.id.cu_title_layout);
		mBackBtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mBackBtn.setOnClickListener(this);
		mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);
		mTitle_text.setText(mPageTitle);
		fc_progress = findViewById(R.id.fc_progress);
		fc_progress.setVisibility(View.GONE);

		release_findcar = findViewById(R.id.release_findcar);
		release_auctions_findcar = findViewById(R.id.release_auctions_findcar);
		release_findcar.setOnClickListener(this);
		release_auctions_findcar.setOnClickListener(this);

		mTabFcIng = findViewById(R.id.tab_fc_ing);
		mTabFcDeal = findViewById(R.id.tab_fc_deal);
		mTabFcAll = findViewById(R.id.tab_fc_all);
		mTabFcIngTv = findViewById(R.id.tab_fc_ing_tv);
		mTabFcDealTv = findViewById(R.id.tab_fc_deal_tv);
		mTabFcAllTv = findViewById(R.id.tab_fc_all_tv);
		mTabFcIng.setOnClickListener(this);
		mTabFcDeal.setOnClickListener(this);
		mTabFcAll.setOnClickListener(this);

		mTabLineIv = findViewById(R.id.id_tab_line_iv);
        mPageVp = findViewById(R.id.id_page_vp);

	}


	private void initFragment() {

		mFragmentAdapter = new FCFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(currentIndex);
        // A limit of 3 with three pages keeps every fragment alive, so requestList can fill tabs
        // that are not on screen.
        mPageVp.setOffscreenPageLimit(3);

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Indicator offset is the start of the current tab plus the drag fraction of one
				// tab width. With screenWidth 1080 and 3 tabs (360 each), currentIndex 0, position
				// 0, offset 0.5 gives 180; currentIndex 1, position 0, offset 0.25 gives
				// -0.75*360+360 = 90. Pairs not listed leave the margin unchanged.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
				if(currentIndex == 0 && position == 0){
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
				} else if(currentIndex == 1 && position == 0){
					lp.leftMargin = (int) (-(1- positionOffset) * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
				} else if(currentIndex == 1 && position == 1){
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
				} else if (currentIndex == 2 && position == 1){
                    lp.leftMargin = (int) (-(1- positionOffset) * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                } else if (currentIndex == 2 && position == 2){
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageCount) + currentIndex * (screenWidth / pageCount));
                }

				mTabLineIv.setLayoutParams(lp);

			}

			@Override
			public void onPageSelected(int position) {
				// Stores the new tab for the current user, lets the fragment run its resume logic,
				// then runs a pending full reload if an event set isNeedRefresh.
				setTitleStyle(position);
				currentIndex = position;
				NNApplication.getInstance().asp.write("MEMORY_INDEX_MY_FIND_CAR" + AccountUtil.getUserId(), Integer.valueOf(currentIndex));
				if (null != mFragmentList && position < mFragmentList.size()) {

					mFragmentList.get(position).doOnResume();

					if (isNeedRefresh) {
						requestList(false, PullToRefreshBase.Mode.PULL_FROM_START,0,"");
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setTitleStyle(currentIndex);
	}

	/**
	 * Resets all three labels to grey, then highlights one; an index outside 0..2 leaves every
	 * label grey.
	 */
	private void setTitleStyle(int index) {
		mTabFcIngTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
		mTabFcDealTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
		mTabFcAllTv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
		switch (index) {
		case 0:
			mTabFcIngTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
			break;
		case 1:
			mTabFcDealTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
			break;
		case 2:
			mTabFcAllTv.setTextColor(getResources().getColor(R.color.nnc_FF8500));
			break;
		}
	}

	/**
	 * Counts are formatted into the labels, e.g. 5 gives "寻车中(5)"; the null checks allow a call
	 * before initView has run.
	 */
	public void setTitleCount(int onGoingCount,int dealCount, int allCount) {
		if (null != mTabFcIngTv) {
			mTabFcIngTv.setText(String.format("寻车中(%1$s)", onGoingCount));
		}
		if (null != mTabFcDealTv) {
			mTabFcDealTv.setText(String.format("交易中(%1$s)", dealCount));
		}
		if (null != mTabFcAllTv) {
			mTabFcAllTv.setText(String.format("全部(%1$s)", allCount));
		}
	}


	private void initTabLineWidth() {
		screenWidth = ViewUtils.getScreenWidthPixels(this);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// Each tab gets an equal share, e.g. 1080 / 3 = 360 pixels.
		lp.width = screenWidth / pageCount;
		mTabLineIv.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			finish();
			break;

			case R.id.release_auctions_findcar:

				ZhugeIOHelper.track("我的寻车列表Click","点击","发布竞价寻车");
				HashMap<String, Object> extrasAFC = new HashMap<>();
				extrasAFC.put("from_page", "from_my_findcar");
				// Opens the release page through the scheme router; from_page tells that page it
				// was opened from this list.
				SchemeUtil.getInstance().initData(this, "niuniu://26",  extrasAFC).schemeProcessing();
				break;

				case R.id.release_findcar:
					ZhugeIOHelper.track("我的寻车列表Click","点击","发布普通寻车");
					HashMap<String, Object> extrasFC = new HashMap<>();
					extrasFC.put("jump_page_title", "发布寻车");
					extrasFC.put("from_page", "from_my_findcar");
					SchemeUtil.getInstance().initData(this, "niuniu://6", extrasFC).schemeProcessing();

					break;

		case R.id.tab_fc_ing:
			// Tab clicks only move the pager; onPageSelected then does the styling, storing and
			// any pending reload when the item changes.
			mPageVp.setCurrentItem(0);
			break;
		case R.id.tab_fc_deal:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.tab_fc_all:
			mPageVp.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * pagesNext is the page number sent to the server. The type parameter is sent only when mode
	 * is not PULL_FROM_START. In onSuccess, a matching type appends to that one tab; any other
	 * value replaces all three tabs.
	 */
	public void requestList(boolean isClear, final PullToRefreshBase.Mode mode, final int pagesNext, final String type) {
		// Cleared before the request, so a pending refresh is consumed even if the request fails.
		isNeedRefresh = false;

		if (isClear) {
			fc_progress.setVisibility(View.VISIBLE,true);
		}

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("page", pagesNext);

		if (mode != PullToRefreshBase.Mode.PULL_FROM_START) {
			if(!TextUtils.isEmpty(type)){
				params.put("type", type);
			}
		}

		NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_MY_FINDCARS(), params, new NNOkHttpResponseHandler<FcOrQuoteList>(new TypeReference<Result<FcOrQuoteList>>(){}) {
			@Override
			public void onSuccess(int statusCode, FcOrQuoteList response) {
				fc_progress.setVisibility(View.GONE);
				fcOrQuoteList = response;
				if (response != null) {
					setTitleCount(response.getOn_going_count(), response.getDealed_count(), response.getAll_count());
					try {
						// The size check protects the fixed indexes 0 to 2 used below.
						if (mFragmentList != null && mFragmentList.size() == pageCount) {
							if (TYPE_ON_GOING.equals(type)) {
								// Appends to the existing rows for a load-more; setLoadPage(true)
								// marks the tab as paged, while a full reload below passes false.
								mFragmentList.get(0).mDataSet.addAll(response.getOn_going_items());
								mFragmentList.get(0).setLoadPage(true);
							} else if (TYPE_DEAL.equals(type)) {
								mFragmentList.get(1).mDataSet.addAll(response.getDeal_items());
								mFragmentList.get(1).setLoadPage(true);
							} else if (TYPE_ALL.equals(type)) {
								mFragmentList.get(2).mDataSet.addAll(response.getAll_items());
								mFragmentList.get(2).setLoadPage(true);
							} else {
								//寻车中
									mFragmentList.get(0).mDataSet.clear();
									mFragmentList.get(0).mDataSet.addAll(fcOrQuoteList.getOn_going_items());
									mFragmentList.get(0).setLoadPage(false);
									mFragmentList.get(0).setTopTip(response.on_going_tip);
								//交易中
									mFragmentList.get(1).mDataSet.clear();
									mFragmentList.get(1).mDataSet.addAll(fcOrQuoteList.getDeal_items());
									mFragmentList.get(1).setLoadPage(false);
									mFragmentList.get(1).setTopTip(response.deal_tip);
								//全部
									mFragmentList.get(2).mDataSet.clear();
									mFragmentList.get(2).mDataSet.addAll(fcOrQuoteList.getAll_items());
									mFragmentList.get(2).setLoadPage(false);
									mFragmentList.get(2).setTopTip(response.all_tip);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// This is skipped when response is null, since fcOrQuoteList then holds null and
				// the getter calls here would throw.
				if (fcOrQuoteList != null && mFragmentList != null && mFragmentList.size() == pageCount) {
					if (TYPE_ON_GOING.equals(type)) {
						// The size passed is the count in this response, not the tab's total, and
						// decides the end row and the refresh mode.
						setListStatus(fcOrQuoteList.getOn_going_items().size(), 0);
					} else if (TYPE_DEAL.equals(type)) {
						setListStatus(fcOrQuoteList.getDeal_items().size(), 1);
					} else if (TYPE_ALL.equals(type)) {
						setListStatus(fcOrQuoteList.getAll_items().size(), 2);
					} else {
						setListStatus(fcOrQuoteList.getOn_going_items().size(), 0);
						setListStatus(fcOrQuoteList.getDeal_items().size(), 1);
						setListStatus(fcOrQuoteList.getAll_items().size(), 2);
						if (mFragmentList != null) {
							// After a full reload every list scrolls back to its top.
							for (NNFCFragment fc : mFragmentList) {
								fc.listMoveToTop();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
				fc_progress.setVisibility(View.GONE);
				// Mirrors the type dispatch of onSuccess, so a failed load-more only touches its
				// own tab.
				if (mFragmentList != null && mFragmentList.size() == pageCount) {
					if (TYPE_ON_GOING.equals(type)) {
						setFailureStatus(0);
					} else if (TYPE_DEAL.equals(type)) {
						setFailureStatus(1);
					}else if (TYPE_ALL.equals(type)) {
						setFailureStatus(2);
					} else {
						setFailureStatus(0);
						setFailureStatus(1);
						setFailureStatus(2);
					}
				}
				}
		});
	}

	/**
	 * Adds emptyStatus when the tab has no rows. Otherwise it adds endStatus when fewer than 20
	 * items came back; e.g. 12 items add an end row and allow only pull-from-start, while 20 items
	 * allow BOTH so more can load. A load-more that returns 0 items on a non-empty tab still adds
	 * the end row.
	 */
	private void setListStatus(int size, int index) {
		if (null == mFragmentList) {
			return;
		}
		if (mFragmentList.get(index).mDataSet.size() < 1) {
			mFragmentList.get(index).mDataSet.add(emptyStatus);
		} else if (size < 20) {
			mFragmentList.get(index).mDataSet.add(endStatus);
		}

		mFragmentList.get(index).refreshList();

		if (size < 20) {
			mFragmentList.get(index).setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mFragmentList.get(index).setRefreshMode(PullToRefreshBase.Mode.BOTH);
		}

	}

	private void setFailureStatus(int index) {
		if (null == mFragmentList) {
			return;
		}
		if (index < mFragmentList.size()) {
			// Only a tab with no rows gets the default status row; a tab that already shows data
			// keeps it after a failed request.
			if (mFragmentList.get(index).mDataSet.size() == 0) {
				mFragmentList.get(index).mDataSet.clear();
				mFragmentList.get(index).mDataSet.add(new WNBaseAdapter.ItemStatus());
				mFragmentList.get(index).refreshList();
				mFragmentList.get(index).setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhugeIOHelper.track("我的寻车PV");
		if (moveOrRefresh) {
			// The flag is cleared before the reload, and the pager returns to the first tab, where
			// a new release is listed.
			moveOrRefresh = false;
			if (mPageVp != null) {
				mPageVp.setCurrentItem(0);
			}
			requestList(false, PullToRefreshBase.Mode.PULL_FROM_START,0,"");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

}
