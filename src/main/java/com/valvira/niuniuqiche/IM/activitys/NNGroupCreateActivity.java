/*
 * Lets the user pick contacts from the inherited follow list and creates a group from them on the
 * server. The selection lives in the adapter's mSelectGroupUserStates map, which refreshViews
 * reads to label the create button and the select-all toggle. Before opening
 * NNGroupMembersFilterActivity the selection is copied into NNContract statics, and onResume reads
 * it back after a search. Creating a group goes from a click, to a worker thread that collects the
 * ids, to the main-thread handler, to requestCreateGroups. A close broadcast or a successful
 * creation finishes the screen, and onDestroy clears the shared statics.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyFollowActivity;
import com.valvira.niuniuqiche.customview.followlist.FollowSortAdapter;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.interfaces.ISelectUserChengeListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNIMGroupResult;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.TypeReference;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNGroupCreateActivity extends NNMyFollowActivity {

    private LinearLayout search_edit_layout;
    private LinearLayout mGroupCreateTextLayout;
    private TextView     mGroupCreateText, mPubTitleText;
    /**
     * Holds the comma-joined member id string built by the most recent requestCreateGroups call.
     */
    private StringBuffer sb;

    /**
     * Request code that onActivityResult answers; results with any other code are ignored.
     */
    private final int RESULT = 1;

    /**
     * Set when the search screen is opened, so that the next onResume replaces the local selection
     * with NNContract.groupUserStates.
     */
    private boolean mFromSearch;

    /**
     * Raw lists that the worker thread in onSubClick replaces; the handler reads mIds after
     * message 0.
     */
    private List mIds;
    private List mGroupName;

    /**
     * Both lists start empty, so the handler's size check never meets null.
     */
    public NNGroupCreateActivity() {
        mIds = new ArrayList();
        mGroupName = new ArrayList();
    }

    @Override
    protected void initSubView() {
        pub_add_user.setVisibility(View.GONE);
        mTitle_text.setText("选择收信人");
        mTitle_text.setFocusable(true);
        mTitle_text.setFocusableInTouchMode(true);
        mGroupCreateTextLayout = (LinearLayout) findViewById(R.id.group_create_text_layout);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setOnClickListener(this);
        // The create button starts disabled; refreshViews enables it once at least one user is
        // selected.
        mGroupCreateTextLayout.setEnabled(false);
        mGroupCreateText = (TextView) findViewById(R.id.group_create_text);
        mFollow_search_jump.setOnClickListener(this);
        mFollow_filter_jump.setOnClickListener(this);

        mPubTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_im_group_text);
        mPubTitleText.setText("全选");
        mPubTitleText.setVisibility(View.VISIBLE);
        mPubTitleText.setOnClickListener(this);

        follow_search.setOnClickListener(this);
        // Any selection change reported by the adapter recomputes the button label and the
        // select-all text.
        followSortAdapter.setISelectUserChengeListener(new ISelectUserChengeListener() {
            @Override
            public void onChenged() {
                refreshViews();
            }
        });

        // Every step in this block sits inside one try, so a failed cast of the search layout's
        // params to FrameLayout.LayoutParams skips the rest of the block but not the receiver
        // registration below.
        try {
            m_filter_level_layout.setVisibility(View.GONE);
            mFollow_filter_jump.setVisibility(View.GONE);
            search_divider.setVisibility(View.GONE);
            search_edit_layout = (LinearLayout) findViewById(R.id.search_edit_layout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) search_edit_layout.getLayoutParams();
            params.gravity = Gravity.CENTER;

        } catch (Exception e) {
            e.printStackTrace();
        }
        initBroadcastReceiver();
    }

    private BroadcastReceiver mReceiver;

    /**
     * Any broadcast on this action finishes the screen; onDestroy unregisters the receiver.
     */
    private void initBroadcastReceiver() {
        mReceiver = NNBroadcastReceiver.registerReceiver(this, "com.valvira.niuniuqiche.action.select.grpup.members.close", new IBroadcastReceiver() {
            @Override
            public void onChangeData(Bundle bundle) {
                NNGroupCreateActivity.this.finish();
            }
        });
    }

    @Override
    protected void nnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        FollowSortModel followSortModel = (FollowSortModel) followSortAdapter.getItem(position);
        NNUserInfo      nnUserInfo      = followSortModel.getNnUserInfo();
        followSortAdapter.selectUser(nnUserInfo);
    }

    @Override
    protected FollowSortAdapter getAdapter() {
        // Builds the list adapter with this screen's row layout and the inherited groupUserStates
        // map.
        return new FollowSortAdapter(this, mSourceDateList, R.layout.view_follow_item,
                "CONTACTS_QCY_ADD", groupUserStates);
    }

    @Override
    protected void haveDataSetViews() {
        super.haveDataSetViews();
        mPubTitleText.setVisibility(View.VISIBLE);
        mGroupCreateTextLayout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.VISIBLE);
        mFollowList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void noDataSetViews() {
        super.noDataSetViews();
        mPubTitleText.setVisibility(View.GONE);
        mGroupCreateTextLayout.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
        mFollowList.setVisibility(View.GONE);
    }

    @Override
    protected void listNotifyDataSetChanged() {
        refreshAdapter();
    }

    @Override
    protected void onSubClick(View v) {
        switch (v.getId()) {
            case R.id.follow_filter_jump:
                // The full list is published to NNContract only once, so a list already set by an
                // earlier jump is kept.
                if (NNContract.followSortModels == null) {
                    NNContract.followSortModels = mSourceDateList;
                }
                // Assigns the adapter's own map object, so the filter screen sees and changes the
                // same selection instead of a copy.
                NNContract.selectGroupUserStates = followSortAdapter.mSelectGroupUserStates;
                Intent intent = new Intent(this, NNGroupMembersFilterActivity.class);
                intent.putExtra("isGetData_selectGroupUserStates", true);
                intent.putExtra("byClick", "SEARCH_CONTENT");
                startActivity(intent);
                break;

            case R.id.follow_search_jump:
                if (NNContract.followSortModels == null) {
                    NNContract.followSortModels = mSourceDateList;
                }

                Intent searchIntent = new Intent(this, NNGroupMembersFilterActivity.class);

                // The search path copies the entries into the shared map rather than sharing the
                // map, and sets mFromSearch so that onResume copies them back.
                NNContract.groupUserStates.clear();
                NNContract.groupUserStates.putAll(followSortAdapter.mSelectGroupUserStates);

                searchIntent.putExtra("isGetData_groupUserStates", true);
                searchIntent.putExtra("byClick", "BY_CLICK_SEARCH_FILTER");
                mFromSearch = true;
                startActivity(searchIntent);
                break;

            case R.id.group_create_text_layout:
                BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-创建");
                // The progress view is shown and the button is made unclickable until the request
                // finishes, which blocks a second submission.
                page_progress.setVisibility(View.VISIBLE, false);
                mGroupCreateTextLayout.setClickable(false);

                new Thread() {
                    @Override
                    public void run() {
                        Map selectGroupUserStates = followSortAdapter.mSelectGroupUserStates;
                        mIds.clear();
                        mGroupName.clear();
                        // The ids are the key set of the selection map, so each selected user
                        // appears once.
                        mIds = new ArrayList(selectGroupUserStates.keySet());
                        mGroupName = followSortAdapter.getSelectUserNameList();
                        // Message 0 moves control back to the main thread, where the handler may
                        // show a toast and start the request.
                        handler.sendEmptyMessage(0);
                    }
                }.start();
                break;

            case R.id.pub_title_im_group_text:

                if (followSortAdapter.getCount() == 0) {
                    toast("请先关注好友");
                    return;
                }

                if (followSortAdapter.mSelectGroupUserStates.size() < followSortAdapter.getCount()) {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-全选");
                    followSortAdapter.selectAllFilter();
                    refreshViews();
                } else {
                    followSortAdapter.unSelectAllFilter();
                    refreshViews();
                }
                break;

            default:
                break;
        }
    }

    // Message 0: the selected ids have been collected, create the group on the main thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // An empty selection stops here with a toast and hides the progress view;
                // otherwise the request is sent with an empty name and a fixed description.
                if (mIds.size() > 0) {
                    String groupName = "";
                    requestCreateGroups(groupName, "TEST DESCRIPTION", mIds);
                } else {
                    toast("请选择要添加的联系人");
                    page_progress.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The label falls back to the plain "创建" text first, so it is correct even when the early
     * return below fires.
     */
    private void refreshViews() {
        mGroupCreateText.setText("创建");
        if (followSortAdapter == null || followSortAdapter.mSelectGroupUserStates == null) return;
        if (followSortAdapter.mSelectGroupUserStates.size() > 0) {
            // For example, 3 selected users give "创建(3人)"; the toggle turns into "取消全选" only when
            // the selected count equals the adapter count.
            mGroupCreateText.setText("创建" + "(" + followSortAdapter.mSelectGroupUserStates.size() + "人)");
            mGroupCreateTextLayout.setEnabled(true);

            if (followSortAdapter.mSelectGroupUserStates.size() == followSortAdapter.getCount()) {
                mPubTitleText.setText("取消全选");
            } else {
                mPubTitleText.setText("全选");
            }

        } else {
            mPubTitleText.setText("全选");
            mGroupCreateTextLayout.setEnabled(false);
        }
    }

    /**
     * 获取群名称
     *
     * @param groupNames 群名称集合
     * @param i          循环标识
     * @return 群名称
     */
    private String getGroupName(List groupNames, int i) {

        if (groupNames == null || groupNames.size() <= 0) return "";

        String name;
        // When i passes the size, one fewer entry is taken so that subList stays in range.
        if (i <= groupNames.size()) {
            name = groupNames.subList(0, i).toString();
        } else {
            name = groupNames.subList(0, i - 1).toString();
        }

        // List.toString wraps the entries in brackets and separates them with ", ", so the first
        // and last characters are removed.
        name = name.substring(1, name.length() - 1);

        if (name.length() > 20) {
            // A name longer than 20 characters is cut to 20, and a comma left at the cut point is
            // dropped.
            name = name.substring(0, 20);
            if (name.endsWith(",")) {
                name = name.substring(0, name.length() - 1);
            }
            return name;
        } else if (i == groupNames.size()) {
            return name;
        } else {
            return getGroupName(groupNames, ++i);
        }
    }

    /**
     * 创建群请求
     *
     * @param idList idList
     */
    public void requestCreateGroups(String groupName, String description, List idList) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("group[name]", groupName);
        params.put("group[description]", description);
        sb = new StringBuffer();
        // The ids are joined with commas and no trailing separator, so [3, 7, 9] becomes "3,7,9"
        // and an empty list gives an empty string.
        for (int i = 0; i < idList.size(); i++) {
            sb.append(idList.get(i)).append(i == idList.size() - 1 ? "" : ",");
        }

        params.put("array{group[member_ids]}", sb.toString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_GROUPS_CEEATE(), params,
                new NNOkHttpResponseHandler<NNIMGroupResult>(new TypeReference<Result<NNIMGroupResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNIMGroupResult result) {
                        page_progress.setVisibility(View.GONE);
                        // A success callback without a parsed body is still reported as a failure.
                        if (result == null) {
                            toast("创建失败");
                        } else {
                            toast("创建成功");
                            // Other screens listening on this action are told to refresh their
                            // group lists before this screen closes.
                            NNBroadcastReceiver.sendBroadcast(NNGroupCreateActivity.this, "com.valvira.niuniuqiche.action.create.group.refresh");

                            // When the result is marked multi_group, the screen simply closes;
                            // otherwise a private-type conversation URI is built with the target
                            // id "group_" plus the new id and the title set to the group name, and
                            // opened.
                            if (result.multi_group) {
                                finish();

                            } else {
                                Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                        .appendQueryParameter("targetId", "group_" + result.id).appendQueryParameter("title", result.name).build();
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                intent.putExtra("targetId", "group_" + result.id);
                                intent.putExtra("userName", result.name);
                                intent.putExtra("membersCount", result.members_count);
                                startActivity(intent);
                                finish();
                            }
                        }
                        // Restores the button that was made unclickable before the request;
                        // onFailure does the same.
                        mGroupCreateTextLayout.setClickable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int code, String desc) {
                        super.onFailure(statusCode, throwable, code, desc);
                        page_progress.setVisibility(View.GONE);
                        mGroupCreateTextLayout.setClickable(true);

                        // Only a non-empty server description is shown, so a failure without one
                        // just hides the progress view.
                        if (!TextUtils.isEmpty(desc)) {
                            toast(desc);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the search screen, the shared selection replaces the local one.
        if (mFromSearch && NNContract.groupUserStates != null && followSortAdapter != null) {
            mFromSearch = false;
            followSortAdapter.mSelectGroupUserStates.clear();
            followSortAdapter.mSelectGroupUserStates.putAll(NNContract.groupUserStates);
        }

        // isGroupCreateNeedRefresh is an inherited flag that forces a reload once and is then
        // cleared.
        if (isGroupCreateNeedRefresh) {
            isGroupCreateNeedRefresh = false;
            refreshData(true, false);
        }
        // The list and labels are redrawn on every resume, because the filter screens may have
        // changed the shared selection.
        followSortAdapter.notifyDataSetChanged();
        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned entries are merged into the current selection, not swapped for it; a null or
        // empty map leaves it unchanged.
        if (data == null) return;
        HashMap groupUserStates = (HashMap) data.getSerializableExtra("GROUP_USERS_STATE");
        if (requestCode == RESULT) {
            if (groupUserStates == null) return;
            if (groupUserStates.size() == 0) return;
            followSortAdapter.mSelectGroupUserStates.putAll(groupUserStates);
            followSortAdapter.notifyDataSetChanged();
            refreshViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared follow data published by onSubClick and removes the receiver
        // registered in initSubView.
        NNContract.clearTempFollowData();
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);
    }


    @Override
    public void onClick(View v) {
        // Back, add-user, filter and follow ids are handled here, and every click is then also
        // passed to onSubClick, whose default case ignores the ids already handled here.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;

            case R.id.pub_add_user:
                HashMap<String, Object> param = new HashMap<>();
                param.put("index", 0);
                // The add-user and follow buttons both open the same scheme with index 0.
                SchemeUtil.getInstance().initData(this, "niuniu://47", param).schemeProcessing();
                break;
            case R.id.filter_level_layout:
                showOrHidLevelLayout(m_follow_filter_content);
                break;
            case R.id.follow_filter_layout_bg:
                showOrHidLevelLayout(m_follow_filter_content);
                break;

            case R.id.follow_btn:
                BaiDuEvent.getInstance().onEvent(this, "E_V1_MYGROUP", "新建群发-立即关注");
                HashMap<String, Object> param_follow = new HashMap<>();
                param_follow.put("index", 0);
                SchemeUtil.getInstance().initData(this, "niuniu://47", param_follow).schemeProcessing();
                break;
            default:
                break;
        }
        onSubClick(v);
    }
}
