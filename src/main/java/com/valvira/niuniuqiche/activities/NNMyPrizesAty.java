/*
 * Shows a paged list of prizes for the current account, fetched from the server with the account
 * token, under a navigation bar and an optional top tip whose texts and links come from each
 * response. initViews builds the views and requests page one, and pull-to-refresh stays disabled
 * until a callback sets which pull directions are allowed. Pulling from the start reloads page one
 * and replaces the list, while pulling from the end asks for the page after currentPage and
 * appends to it. Taps on prize items, the tip and the two right-hand nav buttons pass a scheme URL
 * to SchemeUtil for routing.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.MyPrizesAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.MyPrizes;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNMyPrizesAty extends NNBaseActivity implements View.OnClickListener {

	private LinearLayout common_back_layout;
	private LinearLayout common_right_layout;
	private TextView common_title_text;
	private TextView common_right_title1;
	private TextView common_right_title2;

	/**
	 * Shown as the title until a response carries a nav, which renderNav then uses instead.
	 */
	private String mPageTitle = "我的奖品";
	private LinearLayout progress;

	private LinearLayout layout_top_tip;
	private TextView text_top_tip;

	private NNEmptyStateView msgs_empty;

	private PullToRefreshListView mcuListView;

	private MyPrizesAdapter cAdapter = null;
	/**
	 * Typed as Object because it holds MyPrizes.Item entries and may also hold a
	 * WNBaseAdapter.ItemStatus end marker; the adapter reads this same list.
	 */
	private List<Object> mDataSet;

	private final int DEFAULT_PAGE = 1;
	/**
	 * Page number of the last successful load; a successful pull from the start sets it to 1 and
	 * each successful append adds 1, so failures leave it unchanged.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prizes);
		initViews();
	}

	private void initViews() {
		common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
		common_back_layout.setOnClickListener(this);

		common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText(mPageTitle);

		common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
		common_right_title1.setOnClickListener(this);
		common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
		common_right_title2.setOnClickListener(this);

		progress = (LinearLayout) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
		layout_top_tip.setOnClickListener(this);

		text_top_tip = (TextView) findViewById(R.id.text_top_tip);

		mDataSet = new ArrayList<Object>();
		cAdapter = new MyPrizesAdapter(this, mDataSet, R.layout.layout_my_prize_item);

		mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
		// Pulling starts disabled; onSuccess and onFailure choose the allowed directions once the
		// first request answers.
		mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Any mode other than pulling from the start asks for the next page: with
				// currentPage at 2, a pull from the end requests page 3, and because currentPage
				// moves only on success, a failed load asks for page 3 again.
				int page = DEFAULT_PAGE;
				if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
					page = currentPage + 1;
				}
				requestPrizes(refreshView.getCurrentMode(), page);
			}
		});

		mcuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Object object = parent.getItemAtPosition(position);
					// The instanceof check skips the end marker and any other non-prize row, and
					// any exception thrown while routing is printed rather than rethrown.
					if (object instanceof MyPrizes.Item) {
						MyPrizes.Item item = (MyPrizes.Item) object;
						SchemeUtil.getInstance().initData(NNMyPrizesAty.this, item.scheme_url).schemeProcessing();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ListView actualListView = mcuListView.getRefreshableView();
		actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
		// A height of zero keeps the coloured divider set above from being drawn.
		actualListView.setDividerHeight(0);
		actualListView.setAdapter(cAdapter);

		// msgs_empty is looked up only after this request is issued, so the callbacks that use it
		// depend on running after initViews has returned.
		requestPrizes(PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);

		msgs_empty = (NNEmptyStateView) findViewById(R.id.msgs_empty);
	}

	private void requestPrizes(final PullToRefreshBase.Mode currentMode, final int page) {
		// Shown for every request and hidden again in both onSuccess and onFailure.
		progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("page", page);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_TASK_MY_PRIZES(), params,
				new NNOkHttpResponseHandler<MyPrizes>(new TypeReference<Result<MyPrizes>>() {
				}) {
					@Override
					public void onSuccess(int statusCode, final MyPrizes response) {
						progress.setVisibility(View.GONE);
						// A null body only hides the progress view, leaving the list, the pull
						// mode and the refresh state as they were.
						if (response == null) {
							return;
						}
						renderNav(response.nav);
						if (response.top_tip_info != null && !TextUtils.isEmpty(response.top_tip_info.text)) {
							layout_top_tip.setVisibility(View.VISIBLE);
							text_top_tip.setText(NNMyPrizesAty.this.convertString(response.top_tip_info.text));
							// The tip may be as wide as the screen minus 36dp; on a 1080px screen
							// at density 3 that is 1080 - 108 = 972px, passed with the sizes 14
							// and 12.
							int rightMaxWidth = ViewUtils.getScreenWidthPixels(NNMyPrizesAty.this)
									- ViewUtils.dip2px(NNMyPrizesAty.this, 36f);
							ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14f, 12f, rightMaxWidth);
							if (!TextUtils.isEmpty(response.top_tip_info.scheme_url)) {
								// Each response with a tip URL replaces the listener with one
								// bound to that response's URL; without a URL the earlier listener
								// stays, and for the first load that is the activity, whose
								// onClick has no case for this view.
								layout_top_tip.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SchemeUtil.getInstance()
												.initData(NNMyPrizesAty.this, response.top_tip_info.scheme_url)
												.schemeProcessing();
									}
								});
							}
						} else {
							layout_top_tip.setVisibility(View.GONE);
						}
						if (response.items != null) {
							// Only the two pull modes change the data; any other mode leaves the
							// list and currentPage as they are but still runs the steps below.
							if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
								mDataSet.clear();
								mDataSet.addAll(response.items);
								currentPage = 1;
							} else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
								mDataSet.addAll(response.items);
								currentPage = currentPage + 1;
							}
							// The empty check runs before any end marker is added, so a list
							// holding only the marker is never counted as filled.
							if (mDataSet.size() < 1) {
								msgs_empty.setVisibility(View.VISIBLE);
							} else {
								msgs_empty.setVisibility(View.GONE);
							}
							// The end marker is added only for a partly filled page of 1 to 19
							// items: 7 items give 7 rows plus the marker, while an empty page adds
							// none.
							if (response.items.size() > 0 && response.items.size() < 20) {
								WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
								status.status = WNBaseAdapter.ItemStatus.STATUS_END;
								mDataSet.add(status);
							}
							cAdapter.notifyDataSetChanged();
							mcuListView.onRefreshComplete();
							// Fewer than 20 items means no further page, so pulling from the end
							// is turned off; a full page of 20 enables both directions. Failure
							// only enables pulling from the start while pulling is still off.
							if (response.items.size() < 20) {
								mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, int errorCode, String rawJsonString) {
						super.onFailure(statusCode, error, errorCode, rawJsonString);
						progress.setVisibility(View.GONE);
						if (mDataSet.size() < 1) {
							msgs_empty.setVisibility(View.VISIBLE);
						} else {
							msgs_empty.setVisibility(View.GONE);
						}
						cAdapter.notifyDataSetChanged();
						mcuListView.onRefreshComplete();
						// Only a failure while pulling is still disabled, as on a failed first
						// load, turns on pulling from the start so the user can retry; any mode
						// set earlier is kept.
						if (mcuListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
							mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}

		);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back_layout:
			finish();
			break;
		case R.id.common_right_title1:
			try {
				// The tag is the button's scheme_url set by renderNav; a failed cast or a routing
				// error is printed and the tap is ignored.
				String schemeUrl = (String) view.getTag();
				SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.common_right_title2:
			try {
				String schemeUrl = (String) view.getTag();
				SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Takes at most the first two nav buttons and hides each slot that gets none, and a null nav
	 * leaves the whole bar as it was.
	 */
	private void renderNav(NNCommonNav nav) {
		if (nav != null) {
			common_title_text.setText(TUtils.convertString(nav.title));
			NNCommonNav.ButtonBean buttonBean1 = null;
			NNCommonNav.ButtonBean buttonBean2 = null;
			if (nav.buttons != null && !nav.buttons.isEmpty()) {
				buttonBean1 = nav.buttons.get(0);
				if (nav.buttons.size() > 1) {
					buttonBean2 = nav.buttons.get(1);
				}
			}
			if (buttonBean1 != null) {
				common_right_title1.setVisibility(View.VISIBLE);
				common_right_title1.setText(TUtils.convertString(buttonBean1.text));
				common_right_title1.setTag(buttonBean1.scheme_url);
			} else {
				common_right_title1.setVisibility(View.GONE);
			}
			if (buttonBean2 != null) {
				common_right_title2.setVisibility(View.VISIBLE);
				common_right_title2.setText(TUtils.convertString(buttonBean2.text));
				common_right_title2.setTag(buttonBean2.scheme_url);
			} else {
				common_right_title2.setVisibility(View.GONE);
			}
			resetNavigationBarTitle();
		}
	}

	/**
	 * Gives the title a width that keeps it centred: both sides are measured with unspecified
	 * specs, and the wider side is taken off the screen width twice, so a 1080px screen with a
	 * 150px back area and a 200px right area leaves 1080 - 400 = 680px.
	 */
	private void resetNavigationBarTitle() {
		int leftParamWidth = 0;
		int rightParamWidth = 0;
		if (common_back_layout != null) {
			common_back_layout.measure(0, 0);
			leftParamWidth = common_back_layout.getMeasuredWidth();
		}
		if (common_right_layout != null) {
			common_right_layout.measure(0, 0);
			rightParamWidth = common_right_layout.getMeasuredWidth();
		}
		if (common_title_text != null) {
			int maxPaddingWidth = (rightParamWidth > leftParamWidth) ? rightParamWidth : leftParamWidth;
			int titleMaxWidth = ViewUtils.getScreenWidthPixels(this) - maxPaddingWidth * 2;
			ViewGroup.LayoutParams params = common_title_text.getLayoutParams();
			params.width = titleMaxWidth;
			TUtils.adaptiveTextSize(common_title_text, 17, 14, titleMaxWidth);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the list contents that the adapter also refers to once the screen is destroyed.
		if (mDataSet != null) {
			mDataSet.clear();
		}
	}
}
