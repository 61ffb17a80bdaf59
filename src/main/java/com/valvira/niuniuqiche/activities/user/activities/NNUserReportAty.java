/*
 * Shows a user's statistics report fetched from the users-stat-info endpoint: a header with a name
 * and info rows, an expandable history list and a daily-stat table. onCreate registers with
 * EventBus, builds the history adapter, binds the views and then requests data with an empty
 * mobile. Each successful response replaces userStatInfo, and refreshData2Views rebuilds every
 * section from it. The search bar asks again for a typed mobile, which is kept in mobileTemp so
 * the table's "more" action uses the same number. A merchandise-pay event sets needRefresh so the
 * next onResume reloads, and server-sent dialogs go through showServiceDialog, which shows one at
 * a time.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;
import com.valvira.niuniuqiche.customview.vhtableview.UserReportVHTableAdapter;
import com.valvira.niuniuqiche.customview.vhtableview.VHTableView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UserStatInfo;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNUserReportAty extends NNBaseActivity implements View.OnClickListener{
	private LinearLayout mBackbtn,search_layout;
	private TextView mTitle_text,text_name;
	private LinearLayout layout_daily_stat_header_more,mTitle_layout,user_report_progress,layout_user_info_content;
	private UserReportVHTableAdapter tableAdapter;
	private UserStatInfo userStatInfo;
	private VHTableView vht_table;
	private ArrayList<ArrayList<String>> contentAllData = new ArrayList<>();
	private ArrayList<String> titleData = new ArrayList<>();
	private TextView text_daily_stat_header_title,search_tv;
	private EditTextField mobile_et;
	private LinearLayout layout_daily_stat_header;
	private FrameLayout parent_layout;
	private NoScrollListView extended_info;
	private ExpandableLayout expandable_layout;
	private ImageView arrows;
	private TextView arrows_tip;
	private LinearLayout arrows_layout;
	private HistoryAdapter historyAdapter;
	/**
	 * Mobile used by the latest request, empty for the initial load; the "more" header click
	 * forwards it when non-empty.
	 */
	private String mobileTemp;
	/**
	 * Read from the launching URI's query and attached to the page-view event in onResume when
	 * present.
	 */
	private String from;
	/**
	 * Backing list of historyAdapter; it is cleared and refilled in place so the adapter keeps
	 * seeing the same instance.
	 */
	private ArrayList<UserStatInfo.UserStatInfoBean> historyStats = new ArrayList<>();
	/**
	 * Non-null while a dialog is on screen, which makes showServiceDialog drop any further dialog
	 * until this one is dismissed.
	 */
	private CommonDialog serviceDialog;
	/**
	 * Set by the pay event and consumed by the next onResume, so the reload happens once the user
	 * is back on this screen.
	 */
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_report);
		// Needed for onEventMainThread to receive events; onDestroy unregisters to match.
		EventBus.getDefault().register(this);
		// initData must come before initView because initView hands historyAdapter to the list,
		// and the request must follow initView because it shows user_report_progress.
		initData();
		initView();
		requestUserStatInfo();
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent != null && intent.getData() != null){
			from = intent.getData().getQueryParameter("from");
		}
        historyAdapter = new HistoryAdapter(this, historyStats, R.layout.view_user_report_history_item1);
	}

	private void requestUserStatInfo(){
		// The search path never sends an empty mobile, since it rejects empty input; this overload
		// does.
		requestUserStatInfo("");
	}

	private void requestUserStatInfo(String mobileTemp){
		// Stored before the request is sent, so mobileTemp reflects the last attempt even if that
		// request fails.
		this.mobileTemp = mobileTemp;
		user_report_progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token",AccountUtil.getToken());
		params.put("mobile",mobileTemp);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_STAT_INFO(), params, new NNOkHttpResponseHandler<UserStatInfo>(new NNOkHttpResponseHandler.Callback(){
			@Override
			public void onPubDialog(CommonDialogInfo commonDialogInfo) {
				super.onPubDialog(commonDialogInfo);
				// A dialog pushed with the response is shown through the same one-at-a-time guard
				// as the "more" dialog.
				showServiceDialog(commonDialogInfo);
			}
		},new TypeReference<Result<UserStatInfo>>(){}) {
			@Override
			public void onSuccess(int statusCode, UserStatInfo data) {
				// A null body leaves the previous userStatInfo and views untouched.
				if(data != null){
					userStatInfo = data;
					refreshData2Views();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, int i, String exception) {
				super.onFailure(statusCode, throwable, i, exception);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the spinner is always hidden when the request
				// ends.
				user_report_progress.setVisibility(View.GONE);
			}
		});
	}


	private void initView() {
		mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mBackbtn.setOnClickListener(this);

		parent_layout = (FrameLayout) findViewById(R.id.parent_layout);
		// Kept hidden until the first successful response makes refreshData2Views show it.
		parent_layout.setVisibility(View.GONE);
		text_name = (TextView) findViewById(R.id.text_name);
		layout_user_info_content = (LinearLayout) findViewById(R.id.layout_user_info_content);
		vht_table = (VHTableView) findViewById(R.id.vht_table);
		text_daily_stat_header_title = (TextView) findViewById(R.id.text_daily_stat_header_title);
		layout_daily_stat_header_more = (LinearLayout) findViewById(R.id.layout_daily_stat_header_more);
		user_report_progress = (LinearLayout) findViewById(R.id.user_report_progress);
		layout_daily_stat_header = (LinearLayout) findViewById(R.id.layout_daily_stat_header);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.GONE);
		mobile_et = (EditTextField) findViewById(R.id.mobile_et);
		search_tv = (TextView) findViewById(R.id.search_tv);
		search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String search = mobile_et.getText().toString();
				// Empty input only shows a toast and sends no request.
				if(!TextUtils.isEmpty(search)){
					requestUserStatInfo(search);
				}else{
					ToastUtil.show(NNUserReportAty.this, "请输入手机号", Toast.LENGTH_LONG);
				}
			}
		});
        expandable_layout = (ExpandableLayout) findViewById(R.id.expandable_layout);
        extended_info = (NoScrollListView) findViewById(R.id.extended_info);
		extended_info.setDividerHeight(0);
		extended_info.setAdapter(historyAdapter);
        arrows_layout = (LinearLayout) findViewById(R.id.arrows_layout);
        arrows_tip = (TextView) findViewById(R.id.arrows_tip);
        arrows = (ImageView) findViewById(R.id.arrows);
		arrows_layout.setVisibility(View.GONE);
		arrows_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Label and arrow are chosen from the state before toggling: a collapsed section
				// gets the collapse label and the "less" arrow, then expands.
				arrows_tip.setText(expandable_layout.isExpanded() ? "查看详情" : "收起详情");
				arrows.setImageResource(expandable_layout.isExpanded() ? R.drawable.ic_expand_more1 : R.drawable.ic_expand_less1);
				expandable_layout.toggleExpansion();
			}
		});
		arrows_tip.setText("查看详情");
		arrows.setImageResource(R.drawable.ic_expand_more1);
		// Starts collapsed to match the label and arrow just set.
		this.expandable_layout.closeExpansion();
	}

	private void refreshData2Views(){
		if(parent_layout != null){
			parent_layout.setVisibility(userStatInfo != null ? View.VISIBLE : View.GONE);
		}
		if(userStatInfo == null){
			return;
		}
		mTitle_text.setText(convertString(userStatInfo.title));
		if(userStatInfo.user_info != null){
			text_name.setText(convertString(userStatInfo.user_info.name));
			// Cleared first so repeated loads do not stack duplicate info rows.
			layout_user_info_content.removeAllViews();
			LinearLayout itemView;
			for(UserStatInfo.UserStatInfoBean item : userStatInfo.user_info.infos){
				// Null entries are skipped; the infos list itself is iterated without a null
				// check.
				if(item != null){
					itemView = (LinearLayout) View.inflate(this,R.layout.view_user_report_top_info_item,null);
					((TextView) itemView.findViewById(R.id.text_title)).setText(convertString(item.title + "： "));
					((TextView) itemView.findViewById(R.id.text_value)).setText(convertString(item.value));
					layout_user_info_content.addView(itemView);
				}
			}
		}
        if(userStatInfo.history_stat != null){
            if(arrows_layout != null){
                // The expand toggle is hidden when there are no history entries to reveal.
                arrows_layout.setVisibility((userStatInfo.history_stat.stats == null || userStatInfo.history_stat.stats.isEmpty()) ? View.GONE : View.VISIBLE);
            }
			this.historyStats.clear();
			if(userStatInfo.history_stat.stats != null){
				this.historyStats.addAll(userStatInfo.history_stat.stats);
			}
			if(this.historyAdapter != null){
				this.historyAdapter.notifyDataSetChanged();
			}
		}
		if(userStatInfo.daily_stat != null){
			layout_daily_stat_header.setVisibility(View.VISIBLE);
			text_daily_stat_header_title.setText(convertString(userStatInfo.daily_stat.title));
			layout_daily_stat_header_more.setVisibility(userStatInfo.daily_stat.show_more ? View.VISIBLE : View.GONE);
			// The listener is attached only here, after userStatInfo is set, so onClick can read
			// more_dialog without a null check on userStatInfo.
			layout_daily_stat_header_more.setOnClickListener(this);
			titleData.clear();
			titleData.addAll(userStatInfo.daily_stat.table_titles);
			contentAllData.clear();
			contentAllData.addAll(userStatInfo.daily_stat.table_items);
			// A new adapter is built on every refresh over the shared, refilled lists.
			tableAdapter = new UserReportVHTableAdapter(NNUserReportAty.this, contentAllData, titleData);
			vht_table.setListViewCanScroll(false);
			vht_table.setAdapter(tableAdapter);
			tableAdapter.setFooterText("");
			vht_table.setCurrentTouchView(vht_table.getFirstHListViewScrollView());
		}
		if(search_layout != null){
			search_layout.setVisibility(userStatInfo.show_search ? View.VISIBLE : View.GONE);
		}
	}

	private void showServiceDialog(CommonDialogInfo commonDialogInfo){
		if(isFinishing()){ return; }
		if(serviceDialog == null && commonDialogInfo != null){
			serviceDialog = new CommonDialog(NNUserReportAty.this).setDialogContent(commonDialogInfo);
			serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					serviceDialog = null;
				}
			});
			serviceDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pub_title_back_btn : {
				finish();
				break;
			}
			case R.id.layout_daily_stat_header_more : {
				// A server-provided dialog takes priority; otherwise the scheme is opened,
				// carrying the mobile only when a search was made.
				if(this.userStatInfo.more_dialog != null){
					showServiceDialog(this.userStatInfo.more_dialog);
				}else{
					HashMap<String,Object> params = new HashMap<>();
					if(!TextUtils.isEmpty(mobileTemp)){
						params.put("mobile",mobileTemp);
					}
					SchemeUtil.getInstance().initData(NNUserReportAty.this, "niuniu://94", params).schemeProcessing();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before requesting, so one pay event causes only one reload.
		if(needRefresh){
			needRefresh = false;
			requestUserStatInfo();
		}
		if(!TextUtils.isEmpty(from)){
			ZhugeIOHelper.track("资源统计页PV", "from", from);
		}else{
			ZhugeIOHelper.track("资源统计页PV");
		}
	}

	/**
	 * EventBus finds this method by name and delivers the pay event on the main thread.
	 */
	public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
		needRefresh = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

    /**
     * Renders each history entry as its value and its title followed by a colon.
     */
    class HistoryAdapter extends WNBaseAdapter<UserStatInfo.UserStatInfoBean> {

        public HistoryAdapter(Context mContext, List<UserStatInfo.UserStatInfoBean> mDatas, int layoutId) {
            super(mContext, mDatas, layoutId);
        }

        @Override
        public void convertView(WNViewHolder viewHolder, UserStatInfo.UserStatInfoBean item, int position) {
            TextView text_count = (TextView) viewHolder.getView(R.id.text_count);
            TextView text_title = (TextView) viewHolder.getView(R.id.text_title);
            text_count.setText(convertString(item.value));
            text_title.setText(convertString(item.title) + ":");
        }
    }
}
