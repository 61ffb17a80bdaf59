/*
 * Shows a paged daily-stat table from the users-stats endpoint, optionally filtered by a mobile
 * taken from the launching URI. Page 1 replaces the table through refreshData2Views. Later pages
 * are asked for by the list's scroll listener when the last row is visible, and loadMore appends
 * them. A page with fewer than 20 rows sets loadMoreLock and shows the finished footer; otherwise
 * the lock is released for the next scroll. A failed or empty later page steps page back and
 * resets currentItemCount so the same page can be requested again.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.vhtableview.UserReportVHTableAdapter;
import com.valvira.niuniuqiche.customview.vhtableview.VHTableView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UserStatInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

public class NNUserReportDetailAty extends NNBaseActivity implements View.OnClickListener{
	private UserStatInfo userStatInfo;
	private LinearLayout mBackbtn;
	private TextView mTitle_text;
	private LinearLayout mTitle_layout,user_report_progress;
	private UserReportVHTableAdapter tableAdapter;
	private VHTableView vht_table;
	private ArrayList<ArrayList<String>> contentAllData = new ArrayList<>();
	private ArrayList<String> titleData = new ArrayList<>();
	/**
	 * Item count when the last load was triggered; a new request fires only when the total has
	 * grown past it, so repeated onScroll calls at the bottom do not send duplicates.
	 */
	private int currentItemCount = 0;
	private String mobile;
	/**
	 * One-based; incremented before each load-more request and decremented again when that request
	 * yields nothing.
	 */
	private int page = 1;
	/**
	 * True once a short page shows there is nothing more to load, which stops the scroll listener
	 * from requesting.
	 */
	private boolean loadMoreLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_report_detail);
		initData();
		initViews();
		requestUserStats();
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent != null && intent.getData() != null){
			mobile = intent.getData().getQueryParameter("mobile");
		}
	}

	private void initViews(){
		mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mBackbtn.setOnClickListener(this);
		vht_table = (VHTableView) findViewById(R.id.vht_table);
		user_report_progress = (LinearLayout) findViewById(R.id.user_report_progress);
	}

	private void requestUserStats(){
		// Only the first page shows the full-screen spinner, while later pages rely on the table
		// footer.
		if(page == 1){
			user_report_progress.setVisibility(View.VISIBLE);
		}
		NNRequestParams params = new NNRequestParams();
		params.put("token",AccountUtil.getToken());
		params.put("page",page);
		if(!TextUtils.isEmpty(mobile)){
			params.put("mobile",mobile);
		}
		NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_STATS(), params, new NNOkHttpResponseHandler<UserStatInfo>(new TypeReference<Result<UserStatInfo>>(){}) {
			@Override
			public void onSuccess(int statusCode, UserStatInfo data) {
				if(data != null){
					// Page 1 rebuilds the table and its scroll listener; later pages are appended.
					if(page <= 1){
						userStatInfo = data;
						refreshData2Views();
					}else{
						loadMore(data.daily_stat);
					}
				}else if(page > 1){
					page--;
					currentItemCount = 0;
				}
				user_report_progress.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, int i, String exception) {
				super.onFailure(statusCode, throwable, i, exception);
				if(page > 1){
					page--;
					currentItemCount = 0;
				}
				user_report_progress.setVisibility(View.GONE);
			}
		});
	}

	private void refreshData2Views(){
		if(userStatInfo == null){
			return;
		}
		if(userStatInfo.daily_stat != null){
			mTitle_text.setText(convertString(userStatInfo.daily_stat.title));
			titleData.clear();
			titleData.addAll(userStatInfo.daily_stat.table_titles);
			contentAllData.clear();
			contentAllData.addAll(userStatInfo.daily_stat.table_items);
			tableAdapter = new UserReportVHTableAdapter(NNUserReportDetailAty.this, contentAllData, titleData);
			vht_table.setAdapter(tableAdapter);
			vht_table.setCurrentTouchView(vht_table.getFirstHListViewScrollView());
			vht_table.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Fires only when the last item is visible, the list has grown since the
					// previous trigger and loading is not locked.
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > currentItemCount && !loadMoreLock) {
						currentItemCount = totalItemCount;
						page++;
						requestUserStats();
					}
				}
			});
			// Fewer than 20 rows is taken as the last page and locks further loading.
			if(userStatInfo.daily_stat.table_items.size() < 20){
				tableAdapter.setFooterText("已经全部加载完毕");
				loadMoreLock = true;
			}else{
				tableAdapter.setFooterText("正在加载更多...");
				loadMoreLock = false;
			}
		}
	}

	private void loadMore(UserStatInfo.DailyStat dailyStat){
		if(dailyStat == null){ return; }
		ArrayList<ArrayList<String>> table_items = dailyStat.table_items;
		// An empty page appends nothing, but since 0 is below 20 it still locks loading below.
		if (table_items.size() > 0) {
			this.contentAllData.addAll(table_items);
			this.vht_table.notifyContentDateChange();
		}
		if(table_items.size() < 20){
			tableAdapter.setFooterText("已经全部加载完毕");
			loadMoreLock = true;
		}else{
			tableAdapter.setFooterText("正在加载更多...");
			loadMoreLock = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhugeIOHelper.track("资源统计列表页PV");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pub_title_back_btn : {
				finish();
				break;
			}
		}
	}
}
