/*
 * Shows the signed-in user's approved chat groups in a pull-to-refresh list and pages through them
 * from the server. onCreate reads an optional force_turn_off_push query flag from the launching
 * URI, then initViews builds the list and requests the first page. requestMyChatGroups either
 * reloads page 1 or appends the next page, keeping only approved groups. On a reload with the flag
 * set, it also puts each of those groups into do-not-disturb through RongIM. mDataSet is shared
 * with the adapter and may end with an ItemStatus row that marks an empty or finished list.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.GroupChatPushSetAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class NNGroupChatPushSettingAty extends NNBaseActivity implements View.OnClickListener{
	/** title text */
	private String mPageTitle = "群聊消息通知";
	/** title back button */
	private LinearLayout mBackbtn;
	/** title text view */
	private TextView mTitle_text;
	/** title layout */
	private LinearLayout mTitle_layout;
	/*** loading */
	private NNLoading progress;
    private ListView listView;
    private PullToRefreshListView group_list;
    private TextView text_top_tip;
    private GroupChatPushSetAdapter myGroupsAdapter;
    /**
     * Holds the rows the adapter draws: GroupBean entries, sometimes followed by one
     * WNBaseAdapter.ItemStatus placeholder row, so code reading it must check each element's type.
     */
    private List<Object> mDataSet = new ArrayList<Object>();
    /**
     * Scratch list refilled from each response with only the approved groups, before they are
     * merged into mDataSet.
     */
    private List<GroupBean> groupsTemp = new ArrayList<GroupBean>();
    /**
     * Number of the last page merged into mDataSet; it stays 0 until the first load succeeds.
     */
    private int current_page = 0;
    /**
     * Set from the launching URI; when true, every approved group on a reloaded page 1 is switched
     * to do-not-disturb.
     */
    private boolean force_turn_off_push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_push);
		if (getIntent()!=null&&getIntent().getData()!=null) {
			// getQueryParameter gives null when the flag is absent, and Boolean.parseBoolean
			// treats null or any text other than "true" (case ignored) as false.
			String parameter = getIntent().getData().getQueryParameter("force_turn_off_push");
			try {
				force_turn_off_push =Boolean.parseBoolean(parameter);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		initViews();
	}

	private void initViews() {
		/**
		 * title
		 */
		mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout
				.findViewById(R.id.pub_title_back_btn);
		mBackbtn.setOnClickListener(this);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mTitle_text.setText(mPageTitle);
        progress = (NNLoading) findViewById(R.id.groups_progress);
        progress.setVisibility(View.GONE);
	    // The list is created before the adapter so both hold the same instance; replacing
	    // mDataSet later would leave the adapter drawing the old list.
	    mDataSet = new ArrayList<Object>();
        myGroupsAdapter = new GroupChatPushSetAdapter(NNGroupChatPushSettingAty.this,mDataSet,R.layout.view_item_group_chat_push);

		text_top_tip = (TextView) findViewById(R.id.text_top_tip);

        group_list = (PullToRefreshListView) findViewById(R.id.group_list);
        // Pulling stays disabled until a page arrives; onSuccess then enables pull-from-end only
        // when that page held 20 groups, and a failed first load enables pull-from-start.
        group_list.setMode(Mode.DISABLED);
        group_list.setOnRefreshListener(new OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh mode decides the page: pull-from-start reloads page 1, and
                // pull-from-end asks for the next one.
                requestMyChatGroups(false,refreshView.getCurrentMode());
            }
        });
        listView = group_list.getRefreshableView();
	    listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
	    listView.setDividerHeight(0);

	    listView.setAdapter(myGroupsAdapter);

	    // The first load shows the loading view and counts as a reload, so it requests page 1.
	    requestMyChatGroups(true,PullToRefreshBase.Mode.PULL_FROM_START);


	}


	private void requestMyChatGroups(boolean showdialog, final Mode curMode) {

        if (showdialog) {
            progress.setVisibility(View.VISIBLE, true);
        }

		NNRequestParams nnRequestParams = new NNRequestParams();
		nnRequestParams.put("token", AccountUtil.getToken());
		// Example: with current_page 2, a pull-from-end asks for page 3, while a pull-from-start
		// always asks for page 1 whatever current_page holds.
		nnRequestParams.put("page", curMode == Mode.PULL_FROM_START ? 1 : current_page+1);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_CHAT_GROUPS(),
				nnRequestParams,
				new NNOkHttpResponseHandler<NNGroupCell>(new TypeReference<Result<NNGroupCell>>() {
				}) {
                    @Override
					public void onSuccess(int statusCode, NNGroupCell nnDocument) {
                        progress.setVisibility(View.GONE);
						if (nnDocument!=null) {
							groupsTemp.clear();
							try {
								// Groups whose apply_status is anything but "approved" are dropped
								// here, so a page can add fewer rows than the server returned.
								if (nnDocument.getGroups() != null && nnDocument.getGroups().size()>0) {
									for (GroupBean group : nnDocument.getGroups()) {
										/**
										 * 显示用户已经申请并且已经被批准的圈子
										 */
										if ("approved".equals(group.getApply_status())) {
											groupsTemp.add(group);
                                        }
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
                        if(curMode == Mode.PULL_FROM_START) {
                            // A reload replaces all rows, including any placeholder row, and
                            // resets paging to page 1.
                            mDataSet.clear();
							mDataSet.addAll(groupsTemp);
							current_page = 1;
							if (force_turn_off_push){
								for (GroupBean bean:groupsTemp){
									// The result of each do-not-disturb call is ignored because
									// both callbacks are empty, so a failure for one group does
									// not stop the others and shows nothing.
									RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
											bean.getRongyun_group_id(),
											Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
											new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
												@Override
												public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

												}

												@Override
												public void onError(RongIMClient.ErrorCode errorCode) {

												}
											});
								}
							}
                        }else if(curMode == Mode.PULL_FROM_END){
							// A placeholder row of the last page goes, so the new page follows the groups.
							if (!mDataSet.isEmpty() && mDataSet.get(mDataSet.size() - 1) instanceof WNBaseAdapter.ItemStatus) {
								mDataSet.remove(mDataSet.size() - 1);
							}
							mDataSet.addAll(groupsTemp);
                            // current_page grows only after a successful append, so a failed
                            // pull-from-end asks for the same page again.
                            current_page++;
                        }

						// The row count decides the footer. No rows gives a default ItemStatus row
						// and hides the top tip. Fewer than 10 adds an ItemStatus marked
						// STATUS_END, so 4 groups become 5 rows. Ten or more adds no footer.
						if (mDataSet.size()<1){
							WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
							mDataSet.add(itemStatus);
							text_top_tip.setVisibility(View.GONE);
						}else if (mDataSet.size() < 10) {
							WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
							itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
							mDataSet.add(itemStatus);
							text_top_tip.setVisibility(View.VISIBLE);
						}else{
							text_top_tip.setVisibility(View.VISIBLE);
						}

                        myGroupsAdapter.notifyDataSetChanged();
                        group_list.onRefreshComplete();
						// The 20-group test counts the groups the server sent before filtering, so
						// a page of 20 with only 15 approved still allows pulling for more.
						if(nnDocument == null || nnDocument.getGroups() == null || nnDocument.getGroups().size() < 20) {
							group_list.setMode(Mode.DISABLED);
						}else{
							group_list.setMode(Mode.PULL_FROM_END);
						}
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String reason) {
                        progress.setVisibility(View.GONE);
                        // A placeholder row is added only when nothing is shown, so a failed page
                        // after earlier success keeps the rows already loaded.
                        if(mDataSet.size() ==0){
							WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            mDataSet.add(itemStatus);
                        }
                        myGroupsAdapter.notifyDataSetChanged();
                        group_list.onRefreshComplete();
                        // A failed first load turns on pulling from the start, so the user can retry.
                        if (group_list.getMode() == Mode.DISABLED) {
                            group_list.setMode(Mode.PULL_FROM_START);
                        }
                    }
                });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends this analytics event on every resume, not only on first display.
		ZhugeIOHelper.track("交易提醒PV");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			// The case has no break and falls into default, which only breaks, so finishing is the
			// sole effect.
			NNGroupChatPushSettingAty.this.finish();
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        if (mDataSet!=null){
            // The adapter shares this list, so after clearing it the adapter holds no rows.
            mDataSet.clear();
        }
	}

}
